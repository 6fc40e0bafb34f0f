/*
 * Runs one read pass per service instance. onCreate loads the settings row and the newest stored
 * rows, then starts a filtered LE scan; the scan callback connects, the GATT callbacks turn on
 * notifications, and onFrame checks each frame and hands it to store, request or end. All of these
 * run on the main-thread handler and do nothing once done is set. watch restarts a 15-second
 * timeout at every step, so a silent transmitter also ends the pass. end is the single exit: it
 * closes the link, writes Battery and WearedTime, runs summarise when a valid reading was written,
 * and stops the service, whose onDestroy closes the database.
 */
package com.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.Soldevan.GlucoseCalculationArray;
import com.pelnetor.DatabaseSqliteHelper;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * 血糖数据采集：每次启动（MyService/MyService2/MyService3 的定时器）连接一次发射器，读出新的数据包，
 * 写入 BloodGlucoseData，更新当天的 WearingCycleShort、本周期的 WearingCycleLong 和电量，然后自行停止。
 *
 * Link: service 6e400001-b5a3-f393-e0a9-e50e24dcca9e, the phone writes on 6e400002, the transmitter
 * notifies on 6e400003. Every frame has the layout of com.tools.Protocol01:
 *   A5, protocol type (1 when SystemInformation.StartPageNum is 1, else 2), command or status,
 *   payload length n, payload, checksum (low byte of the sum of the bytes before it).
 * Status answers, byte [2]: 01 start accepted, 04 working, 06 reset (no cycle); 04 carries the
 * number of the newest packet measured (A5 t 04 02 n0 n1 sum), 01 and 06 no payload.
 * Packets are numbered from 1, one every 3 minutes of the working cycle (480 a day):
 *   request (phone, 6e400002):  A5 t 07 02 p0 p1 sum           p = packet number wanted, LE
 *   packet  (6e400003):         A5 t 07 05 p0 p1 c0 c1 b sum   c = sensor current (raw units,
 *                                                              IniCurrent), LE; b = battery %
 *   no such packet yet: status 04; no working cycle: status 06.
 * A pass: scan for the transmitter named in IdentNumber at SystemInformation.Mac, connect, enable
 * notifications (the transmitter then tells its status), ask for BgPacketNum+1, +2 ... until
 * status 04. The newest packet n was measured when the first status came, packet p (n - p) * 3
 * minutes before (BGDTime). The packets of the initialisation (InitialStartOrNot seconds, as
 * New_Interface_init counts, and at least 8 packets: 24 minutes, as the reference screens want)
 * and every packet while there is no K (no sensitivity and no reference yet) get ThrowAway=1. BloodBlucose (tenths) comes from GlucoseCalculationArray with the newest row's
 * ReviseCurrent2, K_value and B_value; until a reference sets them, K is the sensitivity (spare02)
 * and B is 0.
 * "action.updateUI" gets Equipmentstatus 1002 when the transmitter is not found, stops answering,
 * drops the link or was reset, and 1003 when a frame can't be read.
 */
public class BloodGlucoseData_Service extends Service {

    private static final UUID SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID WRITE_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID NOTIFY_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * The standard Client Characteristic Configuration descriptor. Writing
     * ENABLE_NOTIFICATION_VALUE to it turns on notifications at the transmitter.
     */
    private static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final long PACKET_MS = 180000;  // 每3分钟一包
    private static final int INIT_PACKETS = 8;      // 初始化至少24分钟
    private static final long TIMEOUT_MS = 15000;   // 发射器无应答的时间上限

    private DatabaseSqliteHelper dbsqliHelper;
    private SQLiteDatabase db;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    // GATT callbacks, scan results and the timeout all run on the main thread, one at a time.
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * done is set once by end or onDestroy and stops every later callback. requested stays false
     * until the first packet request, which is how onFrame tells the first 04 status from a later
     * one. validWritten means a ThrowAway 0 row was inserted this pass.
     */
    private boolean done, requested, validWritten;
    private String Mac, bleName, NowWearSign, CurrentUser, snapshotId, NowReference, BgUnit;
    private int protocolType, initTime, BgUpLimit, BgLowerLimit, BgULRemind, RepeatReminder, ReminderIntervalTime;
    /**
     * -1 means unknown. For lastBg that is no stored valid reading, for prevBg no earlier reading,
     * and for battery no packet frame yet. newest is the packet number from the first status.
     */
    private int lastPacket, lastRevise, newest, lastBg = -1, prevBg = -1, battery = -1;
    /**
     * statusTime is the clock at the first status and anchors every packet's time. lastTime is the
     * time of the newest row written, or 0 if none. Broadcast_bg is when the last alert was sent.
     */
    private long statusTime, lastTime, Broadcast_bg;
    private double sensitivity, K_value, B_value;
    /**
     * Days (yyyy-MM-dd) of the valid readings written this pass; being a set, each day's row is
     * recomputed once.
     */
    private final Set<String> days = new HashSet<>();
    /**
     * Used both to format and to parse days in the default time zone, so a day parses back to its
     * local midnight.
     */
    private final SimpleDateFormat sfDay = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    @Override
    public void onCreate() {
        super.onCreate();
        // Without the database file there is nothing to write to, so the pass stops before any
        // Bluetooth work.
        File database = new File(getApplicationContext().getFilesDir().getAbsolutePath() + "/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");
        if (!database.exists()) {
            stopSelf();
            return;
        }
        dbsqliHelper = new DatabaseSqliteHelper(this, database, null, 1);
        db = dbsqliHelper.getWritableDatabase();
        Cursor cursor = db.query("SystemInformation", new String[]{"ID,Wear,Mac,IdentNumber,CurrentUser,NowWearSign,snapshotId,spare02,StartPageNum,InitialStartOrNot,NowReference,BgUpLimit,BgLowerLimit,BgUnit,BgULRemind,RepeatReminder,ReminderIntervalTime,Broadcast_bg"}, "ID=?", new String[]{"1"}, null, null, null);
        // Row ID 1 holds the settings. A missing row or a Wear other than "1" stops the service.
        if (!cursor.moveToFirst() || !"1".equals(get(cursor, "Wear"))) {  //未佩戴，不采集
            cursor.close();
            stopSelf();
            return;
        }
        Mac = get(cursor, "Mac");
        bleName = get(cursor, "IdentNumber").substring(4);  //去掉"识别号："
        CurrentUser = get(cursor, "CurrentUser");
        NowWearSign = get(cursor, "NowWearSign");
        snapshotId = get(cursor, "snapshotId");
        String spare02 = get(cursor, "spare02");
        // An empty or null spare02 gives sensitivity 0. While no K exists, that marks every
        // reading ThrowAway.
        sensitivity = spare02 == null || spare02.equals("") ? 0 : Double.parseDouble(spare02);
        String StartPageNum = get(cursor, "StartPageNum");
        protocolType = StartPageNum == null || StartPageNum.equals("1") ? 1 : 2;  //同 Begin_Wearing07
        String initial = get(cursor, "InitialStartOrNot");
        // Example: "3600" gives 60 minutes, so store throws away packets up to max(8, 60 / 3) =
        // 20. A null value gives 59 minutes and 19 packets.
        initTime = initial == null ? 59 : Integer.parseInt(initial) / 60;  //秒转分钟，同参比计算
        NowReference = get(cursor, "NowReference");
        BgUpLimit = Integer.parseInt(get(cursor, "BgUpLimit"));
        BgLowerLimit = Integer.parseInt(get(cursor, "BgLowerLimit"));
        BgUnit = get(cursor, "BgUnit");
        BgULRemind = Integer.parseInt(get(cursor, "BgULRemind"));
        RepeatReminder = Integer.parseInt(get(cursor, "RepeatReminder"));
        ReminderIntervalTime = Integer.parseInt(get(cursor, "ReminderIntervalTime"));
        // With no earlier alert, 0 lets the first repeat check pass at once.
        Broadcast_bg = get(cursor, "Broadcast_bg") == null ? 0 : Long.parseLong(get(cursor, "Broadcast_bg"));
        cursor.close();

        // 上一包：序号、修正电流和K、B值都从这里接着算
        Cursor last = db.query("BloodGlucoseData", new String[]{"ID,BgPacketNum,ReviseCurrent2,K_value,B_value"}, "WearSign=? and WearUser=?", new String[]{NowWearSign, CurrentUser}, null, null, "BgPacketNum desc", "1");
        // With no stored row, lastPacket stays 0, so the first request asks for packet 1, and
        // lastRevise, K and B stay 0.
        if (last.moveToFirst()) {
            lastPacket = last.getInt(last.getColumnIndexOrThrow("BgPacketNum"));
            lastRevise = (int) Double.parseDouble(get(last, "ReviseCurrent2"));
            K_value = Double.parseDouble(get(last, "K_value"));
            B_value = Double.parseDouble(get(last, "B_value"));
        }
        last.close();
        // The newest valid reading seeds lastBg, so alert can tell whether the level was already
        // out of range before this pass.
        Cursor lastValid = db.query("BloodGlucoseData", new String[]{"ID,BloodBlucose"}, "WearSign=? and WearUser=? and ThrowAway=?", new String[]{NowWearSign, CurrentUser, "0"}, null, null, "BgPacketNum desc", "1");
        if (lastValid.moveToFirst()) {
            lastBg = lastValid.getInt(lastValid.getColumnIndexOrThrow("BloodBlucose"));
        }
        lastValid.close();

        BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        mBluetoothAdapter = manager == null ? null : manager.getAdapter();
        // No adapter, or Bluetooth turned off, counts as the transmitter not found.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            end(1002);
            return;
        }
        // The scan reports only devices advertising the service UUID. watch ends the pass with
        // 1002 if none matches within 15 seconds.
        mBluetoothAdapter.startLeScan(new UUID[]{SERVICE_UUID}, scanCallback);
        watch();
    }

    private static String get(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    /**
     * Posted by watch; when it runs, 15 seconds have passed with no progress.
     */
    private final Runnable lost = new Runnable() {
        @Override
        public void run() {
            end(1002);
        }
    };

    /** Starts the wait for the transmitter's next answer again. */
    private void watch() {
        // Removing the old timeout before posting keeps a single pending timeout, counted from the
        // latest step.
        handler.removeCallbacks(lost);
        handler.postDelayed(lost, TIMEOUT_MS);
    }

    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Scan results may arrive off the main thread; posting them keeps all state changes on
            // the handler's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Once a connection exists, repeated reports are ignored. Both the stored
                    // address and the name must match.
                    if (done || mBluetoothGatt != null || !device.getAddress().equals(Mac) || !bleName.equals(device.getName())) {
                        return;
                    }
                    mBluetoothAdapter.stopLeScan(scanCallback);
                    // autoConnect false makes one direct attempt; a failure comes back through
                    // onConnectionStateChange.
                    mBluetoothGatt = device.connectGatt(BloodGlucoseData_Service.this, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
                    watch();
                }
            });
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (done) {
                        return;
                    }
                    // Any other status or state ends the pass, including a disconnect part way
                    // through it.
                    if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                        watch();
                        gatt.discoverServices();
                    } else {
                        end(1002);  //连接断开
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The discovery status is not read; a missing service or descriptor is caught
                    // in enableNotification.
                    if (!done) {
                        enableNotification(gatt);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // The bytes are copied before posting, because the characteristic may hold a later
            // notification by the time the runnable runs.
            final byte[] value = characteristic.getValue().clone();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onFrame(value);
                }
            });
        }
    };

    private void enableNotification(BluetoothGatt gatt) {
        BluetoothGattService service = gatt.getService(SERVICE_UUID);
        BluetoothGattCharacteristic notify = service == null ? null : service.getCharacteristic(NOTIFY_UUID);
        BluetoothGattDescriptor cccd = notify == null ? null : notify.getDescriptor(CCCD_UUID);
        // setCharacteristicNotification only turns on local delivery; the descriptor write below
        // turns notifications on at the transmitter.
        if (cccd == null || !gatt.setCharacteristicNotification(notify, true)) {
            end(1003);
            return;
        }
        cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(cccd);
        watch();
    }

    private void onFrame(byte[] frame) {
        if (done) {
            return;
        }
        // Any frame restarts the timeout, even one about to be rejected.
        watch();
        int sum = 0;
        // Checksum example for a reset status A5 01 06 00: 0xA5 + 0x01 + 0x06 + 0x00 = 0xAC, the
        // expected last byte. The (byte) cast compares only the low 8 bits.
        for (int i = 0; i < frame.length - 1; i++) {
            sum += frame[i] & 0xff;
        }
        // The length check comes first, so frame[3] is only read when it exists. A packet frame
        // must carry exactly 5 payload bytes.
        if (frame.length < 5 || (frame[0] & 0xff) != 0xA5 || frame.length != (frame[3] & 0xff) + 5
                || (byte) sum != frame[frame.length - 1] || (frame[2] == 0x07 && frame[3] != 5)) {
            end(1003);  //数据包解析错误
            return;
        }
        // A packet is stored, and the next one is asked for as its own number plus 1, so a skipped
        // packet still moves the requests on. Status 01 and any unknown status byte only restart
        // the timeout.
        if (frame[2] == 0x07) {
            store(frame);
            request(u16(frame, 4) + 1);
        } else if (frame[2] == 0x04) {
            // After a request, status 04 means the packet asked for does not exist yet, which ends
            // the pass with no fault.
            if (requested) {
                end(0);  //没有更新的数据包了
            } else {
                // On the first status, a 2-byte payload gives the newest packet; without one, the
                // newest is taken to be the last stored packet.
                newest = frame[3] == 2 ? u16(frame, 4) : lastPacket;
                statusTime = System.currentTimeMillis();
                request(lastPacket + 1);
            }
        } else if (frame[2] == 0x06) {
            end(1002);  //发射器已被复位，不在工作周期中
        }
    }

    private static int u16(byte[] frame, int at) {
        // Little-endian: bytes 2C 01 give 0x012C = 300.
        return (frame[at] & 0xff) | (frame[at + 1] & 0xff) << 8;
    }

    private void request(int packet) {
        requested = true;
        // Packet numbers above 65535 keep only their low 16 bits.
        byte[] frame = {(byte) 0xA5, (byte) protocolType, 0x07, 2, (byte) packet, (byte) (packet >> 8), 0};
        // The checksum byte accumulates with byte overflow, that is modulo 256. Example, type 1
        // asking for packet 1: A5+01+07+02+01+00 = 0xB0.
        for (int i = 0; i < frame.length - 1; i++) {
            frame[frame.length - 1] += frame[i];
        }
        // The service and characteristic were found in enableNotification, before any request
        // could be sent.
        BluetoothGattCharacteristic write = mBluetoothGatt.getService(SERVICE_UUID).getCharacteristic(WRITE_UUID);
        write.setValue(frame);
        mBluetoothGatt.writeCharacteristic(write);
    }

    /** One packet becomes one BloodGlucoseData row. */
    private void store(byte[] frame) {
        int packet = u16(frame, 4);
        int current = u16(frame, 6);
        // The battery level is kept even from a packet that is then skipped as already stored.
        battery = frame[8] & 0xff;
        // Duplicate or older packets are not inserted again.
        if (packet <= lastPacket) {
            return;
        }
        // K 0 means there is no calibrated K yet. If sensitivity is also 0, K stays 0 and the row
        // is thrown away.
        if (K_value == 0) {
            K_value = sensitivity;  //没有参比校准时用传感器灵敏度
        }
        // 0 init minutes, 1 packet, 2 current, 4 last revised current, 5 K, 6 no reference, 7 B
        double[] result = GlucoseCalculationArray.GlucoseCalculation(new double[]{initTime, packet, current, 0, lastRevise, K_value, 0, B_value, 0});
        // result[2] becomes the revised current, kept as lastRevise for the next packet; result[7]
        // is the glucose in tenths.
        int revise = (int) result[2];
        int bg = (int) result[7];
        // Example with initTime 60: packets 1 to 20 are thrown away, and packet 21 is the first
        // one kept.
        boolean throwAway = packet <= Math.max(INIT_PACKETS, initTime / 3) || K_value == 0;
        // Example: newest 100 and packet 97 give a time 3 × 180000 ms = 9 minutes before
        // statusTime.
        long time = statusTime - (newest - packet) * PACKET_MS;
        StringBuilder hex = new StringBuilder();
        // The whole raw frame is kept as lowercase hex, two digits per byte.
        for (byte b : frame) {
            hex.append(String.format("%02x", b & 0xff));
        }
        ContentValues values = new ContentValues();
        values.put("WearSign", NowWearSign);
        values.put("snapshotId", snapshotId);
        values.put("WearUser", CurrentUser);
        values.put("Mac", Mac);
        values.put("IniBytDataBg", hex.toString());
        values.put("BgPacketNum", packet);
        values.put("IniCurrent", Integer.toString(current));
        values.put("ReviseCurrent", current);
        values.put("ReviseCurrent2", revise);
        // Ratio to the previous revised current: 120 after 100 gives "1.20". With no previous one
        // it is "1.0".
        values.put("ReviseCurrentVIX", lastRevise > 0 ? String.format(Locale.US, "%.2f", revise / (double) lastRevise) : "1.0");  //趋势
        values.put("K_value", Double.toString(K_value));
        values.put("B_value", Double.toString(B_value));
        values.put("BloodBlucose", bg);
        values.put("Battery", Integer.toString(battery));
        values.put("BGDTime", Long.toString(time));
        values.put("RecordingTime", Long.toString(System.currentTimeMillis()));
        values.put("XMarker", new SimpleDateFormat("HH:mm", Locale.US).format(time));
        values.put("UpData", 0);
        values.put("Eventmarker", 0);
        values.put("ThrowAway", throwAway ? "1" : "0");
        db.insert("BloodGlucoseData", null, values);
        // These values carry forward within the pass, as the query in onCreate carried them from
        // the previous pass.
        lastPacket = packet;
        lastRevise = revise;
        lastTime = time;
        if (!throwAway) {
            validWritten = true;
            // prevBg keeps the reading before the newest, so alert can tell a new excursion from
            // one still going on.
            prevBg = lastBg;
            lastBg = bg;
            days.add(sfDay.format(time));
        }
    }

    /** Ends the pass: closes the link, tells the screens about a fault, sums up and stops. */
    private void end(int equipmentStatus) {
        if (done) {
            return;
        }
        done = true;
        // Clears the pending timeout and any posted callbacks or frames not yet handled.
        handler.removeCallbacksAndMessages(null);
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(scanCallback);
        }
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        // Status 0, the normal end when no newer packet exists, sends no broadcast.
        if (equipmentStatus != 0) {
            Intent intent = new Intent("action.updateUI");
            intent.putExtra("Equipmentstatus", equipmentStatus);
            sendBroadcast(intent);
        }
        // battery is set only once a packet frame has arrived, and lastTime only once a row has
        // been written.
        if (battery >= 0) {
            db.execSQL("update SystemInformation set Battery=? where ID=1", new String[]{Integer.toString(battery)});
        }
        if (lastTime > 0) {
            db.execSQL("update WearingCycleLong set WearedTime=? where WearSign=?", new String[]{Long.toString(lastTime), NowWearSign});
        }
        // Statistics and alerts follow only when this pass wrote at least one valid reading.
        if (validWritten) {
            summarise();
        }
        stopSelf();
    }

    /** Day rows of the days written to, the cycle's statistics, NowReference and the alert. */
    private void summarise() {
        for (String day : days) {
            long from;
            try {
                // sfDay.parse gives local midnight; adding 86399999 ms reaches 23:59:59.999 of the
                // same day.
                from = sfDay.parse(day).getTime();
            } catch (ParseException e) {
                continue;
            }
            ContentValues values = statistics(from, from + 86399999);
            values.put("WearSign", NowWearSign);
            values.put("snapshotId", snapshotId);
            values.put("WearUser", CurrentUser);
            values.put("WearDate", day);
            // Insert-or-update by WearSign and WearDate. Each day keeps one row, recomputed from
            // all of that day's valid readings, not only this pass's.
            Cursor cursor = db.query("WearingCycleShort", new String[]{"ID"}, "WearSign=? and WearDate=?", new String[]{NowWearSign, day}, null, null, null);
            if (cursor.moveToFirst()) {
                db.update("WearingCycleShort", values, "ID=?", new String[]{cursor.getString(0)});
            } else {
                db.insert("WearingCycleShort", null, values);
            }
            cursor.close();
        }
        // The cycle figures span every valid reading of the wear. WearTime is left out of the
        // cycle row, whose WearedTime is set by end.
        ContentValues cycle = statistics(0, Long.MAX_VALUE);
        cycle.remove("WearTime");
        db.update("WearingCycleLong", cycle, "WearSign=?", new String[]{NowWearSign});
        if (!"1".equals(NowReference)) {
            db.execSQL("update SystemInformation set NowReference=? where ID=1", new String[]{"1"});  //已有可显示的血糖值
        }
        alert();
    }

    /** Average, highest, lowest (tenths) and high/low shares (%) of the valid readings in a time range. */
    private ContentValues statistics(long from, long to) {
        // Comparisons inside sum() give 1 or 0, so the fifth and sixth columns count readings at
        // or above the upper limit and at or below the lower. BGDTime is cast because it is stored
        // as text.
        Cursor cursor = db.rawQuery("select count(*),avg(BloodBlucose),max(BloodBlucose),min(BloodBlucose),sum(BloodBlucose>=?),sum(BloodBlucose<=?),max(cast(BGDTime as integer)) from BloodGlucoseData where WearSign=? and WearUser=? and ThrowAway=? and cast(BGDTime as integer) between ? and ?",
                new String[]{Integer.toString(BgUpLimit), Integer.toString(BgLowerLimit), NowWearSign, CurrentUser, "0", Long.toString(from), Long.toString(to)});
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        ContentValues values = new ContentValues();
        values.put("AverageBg", Long.toString(Math.round(cursor.getDouble(1))));
        values.put("HighestBg", cursor.getInt(2));
        values.put("MinimumBg", cursor.getInt(3));
        // Shares are rounded percentages: 12 of 48 readings at or above the limit give 25.
        values.put("HBGPro", Integer.toString(Math.round(cursor.getInt(4) * 100f / count)));
        values.put("MBGPro", Integer.toString(Math.round(cursor.getInt(5) * 100f / count)));
        values.put("WearTime", Long.toString(cursor.getLong(6)));
        cursor.close();
        return values;
    }

    /**
     * 血糖超限提醒：最新的血糖值达到上限或下限、提醒已开启时，提醒一次；仍在超限中的，只在开启了重复提醒
     * 且距上次提醒已满提醒间隔时再提醒。
     */
    private void alert() {
        boolean high = lastBg >= BgUpLimit;
        // Nothing happens when alerts are off or the reading is inside the limits. A reading equal
        // to a limit counts as out of range.
        if (BgULRemind != 1 || !(high || lastBg <= BgLowerLimit)) {
            return;
        }
        long now = System.currentTimeMillis();
        // A previous reading that was also out of range, on either side, makes this a continuing
        // excursion. An unknown previous reading (-1) does not.
        boolean stillOut = prevBg >= 0 && (prevBg >= BgUpLimit || prevBg <= BgLowerLimit);
        // A continuing excursion alerts again only when repeat is on and the interval has passed;
        // for example, 30 minutes is 1800000 ms since Broadcast_bg.
        if (stillOut && !(RepeatReminder == 1 && now - Broadcast_bg >= ReminderIntervalTime * 60000L)) {
            return;
        }
        // Values are in tenths: 123 shows as "12.3" followed by the unit.
        String value = String.format(Locale.US, "%.1f", lastBg / 10.0) + BgUnit;
        String limit = String.format(Locale.US, "%.1f", (high ? BgUpLimit : BgLowerLimit) / 10.0) + BgUnit;
        Intent intent = new Intent(this, BroadcastReceiver_go.class);
        intent.putExtra("content", high ? "当前血糖" + value + "，高于上限" + limit + "，请注意！" : "当前血糖" + value + "，低于下限" + limit + "，请及时处理！");
        sendBroadcast(intent);
        // The send time is stored so the next pass measures the repeat interval from it.
        db.execSQL("update SystemInformation set Broadcast_bg=? where ID=1", new String[]{Long.toString(now)});
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each pass runs from onCreate. A start command sent to a running instance only returns
        // here and starts no second pass.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marks the pass ended so late Bluetooth callbacks do nothing. Unlike end, it writes
        // nothing and sends no broadcast.
        done = true;
        handler.removeCallbacksAndMessages(null);
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(scanCallback);
        }
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        if (dbsqliHelper != null) {
            // The database opened in onCreate is closed only here.
            dbsqliHelper.close();
        }
    }
}
