/*
 * Runs one upload pass each time an instance of this background service is created, using the
 * single settings row of a local SQLite file. onCreate reads that row into fields, derives a
 * compact MAC, an id without its first four characters and a phone number without its first dash,
 * then starts worker threads that read those fields. When the wear flag is set and a reference is
 * pending, one thread posts the oldest reference record older than five minutes as an event. A
 * second thread packs unsent glucose rows into 21-character hex records, posts them as one JSON
 * batch and flags them sent once the server answers code 200. Before posting discarded rows, it
 * may first ask the server to start monitoring and store the returned snapshot id.
 */
package com.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.pelnetor.DatabaseSqliteHelper;
import com.bravozo.Ping_Utils;
import com.bravozo.Submint_Url;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A started service only: onBind returns null, and all the work begins in onCreate, not in
 * onStartCommand.
 */
public class BGD_UpData_Service extends Service {

    /**
     * Path of the BGrecord.db file under the app's private files directory; nothing runs unless
     * this file exists.
     */
    private File database;
    /**
     * NowTime is the wall-clock time in milliseconds when the instance was created, and it is the
     * reference for the five-minute age check on reference records.
     */
    private long NowTime, PolarTime;
    /**
     * String fields are copied from row ID=1 of SystemInformation in onCreate; Mac_str,
     * IdentNumber and internat_CurrentUser are reformatted copies, and the worker threads read
     * them later without synchronization.
     */
    private String path_private, IMEI, Mac, Mac_str, IdentNumber, IdentNumber_str, Battery_String, Token_String, SignIn_String, Wear_String, NowReference_String, PolarTime_String, CurrentUser, RecordingTime, internat_CurrentUser;
    private String NowWearSign, Polarization_String, CurrentUserId, WearUpData_String, SensorBatchNumber, snapshotId;
    /**
     * Writable handle opened in onCreate, used by the worker threads to read unsent rows and
     * closed in onDestroy.
     */
    private SQLiteDatabase db_thread;
    private DatabaseSqliteHelper dbsqliHelper;
    /**
     * Integer forms of the numeric text columns; Wear, NowReference and WearUpData choose which
     * upload branch runs.
     */
    private int Battery, SignIn, Wear, Polarization, NowReference, WearUpData;
    private static final String TAG = "BGD_UpData_Service";


    /**
     * Does the whole upload pass: it loads settings on the main thread, then hands network and
     * batch work to up to two background threads, which stop the service when they finish
     * normally.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Changes the default locale for the whole process, so later locale-sensitive formatting,
        // such as the String.format hex calls in the threads, follows US rules.
        Locale.setDefault(Locale.US);  //时间格式转换为英文格式
        // Captured once per instance; a START_STICKY restart creates a new instance and takes a
        // fresh time.
        NowTime = new Date().getTime();
        RecordingTime = Long.toString(NowTime);
        path_private = getApplicationContext().getFilesDir().getAbsolutePath(); //  /data/user/0/com.mq.app.extremespeed/files
        // The path is fixed under the app's own files directory; if the file is absent, none of
        // the code below runs.
        database = new File(path_private + "/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/" + "BGrecord.db");
        if (database.exists() == true) {  //数据库是否存在
            // Helper for the existing file with schema version 1; db_thread comes from it and is
            // reused by both worker threads.
            dbsqliHelper = new DatabaseSqliteHelper(this, database, null, 1);
            db_thread = dbsqliHelper.getWritableDatabase();
            // The projection is a single string holding a comma-separated column list, which
            // SQLite gets as an ordinary column list; only the row with ID 1 is selected.
            Cursor cursor_pairstate = db_thread.query("SystemInformation", new String[]{"ID, IdentNumber,Mac,IMEI,Battery,SignIn,Wear,Polarization,PolarTime,CurrentUser,NowWearSign,NowReference,WearUpData,CurrentUserId,SensorBatchNumber,Token,snapshotId"}, "ID=?", new String[]{"1"}, null, null, null);
            // Reads only the first matching row; with the ID=1 filter there is at most one.
            if (cursor_pairstate.moveToFirst()) {
                IdentNumber_str = cursor_pairstate.getString(cursor_pairstate.getColumnIndexOrThrow("IdentNumber"));
                Mac = cursor_pairstate.getString(cursor_pairstate.getColumnIndexOrThrow("Mac"));
                IMEI = cursor_pairstate.getString(cursor_pairstate.getColumnIndexOrThrow("IMEI"));
                Battery_String = cursor_pairstate.getString(cursor_pairstate.getColumnIndexOrThrow("Battery"));
                SignIn_String = cursor_pairstate.getString(cursor_pairstate.getColumnIndexOrThrow("SignIn"));
                Wear_String = cursor_pairstate.getString(cursor_pairstate.getColumnIndexOrThrow("Wear"));
                Polarization_String = cursor_pairstate.getString(cursor_pairstate.getColumnIndexOrThrow("Polarization"));
                PolarTime_String = cursor_pairstate.getString(cursor_pairstate.getColumnIndexOrThrow("PolarTime"));
                CurrentUser = cursor_pairstate.getString(cursor_pairstate.getColumnIndexOrThrow("CurrentUser"));
                NowWearSign = cursor_pairstate.getString(cursor_pairstate.getColumnIndexOrThrow("NowWearSign"));
                NowReference_String = cursor_pairstate.getString(cursor_pairstate.getColumnIndexOrThrow("NowReference"));
                CurrentUserId = cursor_pairstate.getString(cursor_pairstate.getColumnIndexOrThrow("CurrentUserId"));
                WearUpData_String = cursor_pairstate.getString(cursor_pairstate.getColumnIndexOrThrow("WearUpData"));
                SensorBatchNumber = cursor_pairstate.getString(cursor_pairstate.getColumnIndexOrThrow("SensorBatchNumber"));
                Token_String = cursor_pairstate.getString(cursor_pairstate.getColumnIndexOrThrow("Token"));
                snapshotId = cursor_pairstate.getString(cursor_pairstate.getColumnIndexOrThrow("snapshotId"));
                // Closed here on the success path; the else branch closes it separately before
                // stopping.
                cursor_pairstate.close();
                internat_CurrentUser = CurrentUser;  //国家码+号码格式
                // Needs a non-empty CurrentUser. When it starts with "+", the text must also
                // contain a "-", because indexOf returns -1 otherwise and substring then throws.
                if (internat_CurrentUser.substring(0, 1).equals("+")) {
                    int index = CurrentUser.indexOf("-");
                    // Removes only the first dash: "+1-5550100" becomes "+15550100", and later
                    // dashes are kept.
                    internat_CurrentUser = CurrentUser.substring(0, index) + CurrentUser.substring(index + 1, CurrentUser.length());
                }

                // Keeps everything after the first four characters, so "ABCD1234" becomes "1234";
                // a shorter value throws.
                IdentNumber = IdentNumber_str.substring(4, IdentNumber_str.length()); //删掉前面4个字节
                // Takes the two characters at offsets 0, 3, 6, 9, 12 and 15 and skips the
                // separators between them, so "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF"; the
                // value needs at least 17 characters.
                Mac_str = Mac.substring(0, 2) + Mac.substring(3, 5) + Mac.substring(6, 8) + Mac.substring(9, 11) + Mac.substring(12, 14) + Mac.substring(15, 17);
            } else {
                cursor_pairstate.close();
                // No settings row means nothing to upload; the return skips all parsing and
                // threads below.
                stopService(new Intent(getApplicationContext(), BGD_UpData_Service.class));
                return;
            }
            //从之前字符串格式转换成整型，方便运算
            Battery = Integer.parseInt(Battery_String);
            SignIn = Integer.parseInt(SignIn_String);
            Wear = Integer.parseInt(Wear_String);
            Polarization = Integer.parseInt(Polarization_String);
            NowReference = Integer.parseInt(NowReference_String);
            PolarTime = Long.parseLong(PolarTime_String);
            WearUpData = Integer.parseInt(WearUpData_String);

            // The reference event is sent only during an active wear that is in reference mode;
            // the batch upload below checks Wear on its own.
            if (Wear == 1 && NowReference == 1) {  //校准值上传
                 //---------------------------基准上传---------------------------
                Cursor cursor_reforence = db_thread.query("ReforenceRecord", new String[]{"ID", "SnapshotId", "UpDataTime"}, "WearSign=? and Calculation=? and Participation=? ", new String[]{NowWearSign, "0","1"}, null, null, "ID", null);
                // At most one reference record is sent per service instance: only the first row of
                // this cursor is used.
                if (cursor_reforence.getCount() != 0){  //该佩戴周期是否有多余的校准值数据数据可上传
                    cursor_reforence.moveToFirst();
                    String Ref_Id = cursor_reforence.getString(cursor_reforence.getColumnIndexOrThrow("ID"));
                    String Ref_UpDataTime = cursor_reforence.getString(cursor_reforence.getColumnIndexOrThrow("UpDataTime"));
                    String Ref_snapshotid = cursor_reforence.getString(cursor_reforence.getColumnIndexOrThrow("SnapshotId"));

                    // UpDataTime holds epoch milliseconds as text; a value that is not numeric
                    // throws on the main thread.
                    long Ref_timestamp = Long.parseLong(Ref_UpDataTime); //转换为整型方便运算
                    long Ref_timeDifference= NowTime - Ref_timestamp;
                    // The record must carry a real snapshot string and be at least 300000 ms old.
                    // For example, UpDataTime 1000000 with NowTime 1299999 gives 299999 and is
                    // skipped, while NowTime 1300000 sends it.
                    if (Ref_snapshotid !=null && !Ref_snapshotid.equals("") && !Ref_snapshotid.equals("null") && Ref_timeDifference>=5*1000*60) {  //超过5分钟才
                        // The SnapshotId column packs comma-separated fields in the order snapshot
                        // id, packet number, value, B and K; at least five parts are needed, and
                        // extra parts are ignored.
                        String[] s = Ref_snapshotid.split(",");
                        if (s.length > 4) {
                            String sn_ref_snapshotid = s[0];
                            String sn_ref_bgPacketNum = s[1];
                            String BgValue = s[2];
                            String B_ref_value = s[3];
                            String K_ref_value = s[4];
                            // The stored value is in tenths: "123" gives 12.3, and Float.toString
                            // sends "12.3".
                            float ref_float_bg = Float.parseFloat(BgValue) / 10f;
                            String ref_value_bg = Float.toString(ref_float_bg);
                            // The network call runs off the main thread, which Android requires;
                            // the thread reads only the final local strings taken from the cursor,
                            // so closing the cursor below does not affect it.
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        // When ping() returns false, the thread ends without a
                                        // request, and the row keeps Calculation=0 for a later
                                        // run.
                                        if (Ping_Utils.ping()) {
                                            // POST to the event endpoint held in Submint_Url, with
                                            // 5-second connect and read timeouts.
                                            URL url_Request = new URL(Submint_Url.Upload_event_url);
                                            HttpURLConnection connection_Request = (HttpURLConnection) url_Request.openConnection();
                                            connection_Request.setRequestMethod("POST");
                                            connection_Request.setReadTimeout(5000);
                                            connection_Request.setConnectTimeout(5000);
                                            //设置编码格式
                                            String data = "bagIndex=" + URLEncoder.encode(sn_ref_bgPacketNum, "utf-8") + "&bagTime=" + URLEncoder.encode(Ref_UpDataTime, "utf-8")  + "&eventType=" + URLEncoder.encode("1", "utf-8") + "&snapshotId=" + URLEncoder.encode(sn_ref_snapshotid, "utf-8") + "&bgValue=" + URLEncoder.encode(ref_value_bg, "utf-8") + "&referenceB=" + URLEncoder.encode(B_ref_value, "utf-8") + "&referenceK=" + URLEncoder.encode(K_ref_value, "utf-8");
                                            connection_Request.setRequestProperty("X-Access-Token", Token_String);
                                            connection_Request.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");  //头字段设置
                                            // Using the character count is correct only because
                                            // the encoded body is pure ASCII, so characters and
                                            // bytes match.
                                            connection_Request.setRequestProperty("Content-Length", "" + data.length());
                                            connection_Request.setDoInput(true);
                                            connection_Request.setDoOutput(true);
                                            connection_Request.connect();
                                            // IOExceptions inside this block are swallowed without
                                            // a log, so the row keeps Calculation=0 and is tried
                                            // again on a later instance.
                                            try {
                                                OutputStream outputStream = connection_Request.getOutputStream();
                                                outputStream.write(data.getBytes()); //通过输出流写入data数据
                                                // Reading the status code completes the request, so
                                                // the body must be written before this call.
                                                int requestcode = connection_Request.getResponseCode();
                                                if (requestcode == 200) {
                                                    InputStream is = connection_Request.getInputStream();
                                                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                                                    String coad = null, message = null;
                                                    String readline;
                                                    // Every line of the reply is parsed as JSON and the
                                                    // last line wins; an empty reply leaves coad null,
                                                    // parseInt then throws, and the outer catch logs it
                                                    // without marking the row.
                                                    while ((readline = br.readLine()) != null) {  //方法提前读取一行读取到的字符串
                                                        JSONObject jb = new JSONObject(readline);
                                                        coad = jb.get("code").toString();
                                                        message = jb.get("message").toString();
                                                    }
                                                    br.close();
                                                    is.close();
                                                    // The HTTP status and the JSON code must both be 200
                                                    // before the row counts as delivered.
                                                    if (Integer.parseInt(coad) == 200) { //数据上传成功 本地Calculation置1
                                                        SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
                                                        // Setting Calculation to 1 drops the row from the
                                                        // query above, so the next instance moves on to the
                                                        // next reference record.
                                                        db.execSQL("update ReforenceRecord set Calculation=1 where ID=?", new String[]{Ref_Id});
                                                    } else {  //返回其他错误码，等待下一轮再上传
                                                    }
                                                } else {
                                                    connection_Request.disconnect();
                                                }
                                                connection_Request.disconnect();
                                            } catch (IOException e) {
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Covers JSON errors, a missing code key and a null coad;
                                        // the row stays unsent, and this thread never calls
                                        // stopService.
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                        }
                    }
                }
                // Closed on the main thread right after the sender thread starts, and also when no
                // row qualified.
                cursor_reforence.close();
            }

            // Runs at the same time as the reference thread when both start; each thread opens its
            // own connection.
            if ( Wear==1){
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            if (Ping_Utils.ping()) {
                                // Reference mode uploads every unsent row of the wear with full
                                // fields; the other branch uploads only rows flagged ThrowAway.
                                if (NowReference == 1){ //需要读取基准值的情况
                                    // Unsent rows of the current wear and user, in ID order, read
                                    // through the shared db_thread handle from this background
                                    // thread.
                                    Cursor cursor_BgData = db_thread.query("BloodGlucoseData", new String[]{"ID, IniCurrent,BgPacketNum,BloodBlucose,ReviseCurrent2,Battery"}, "WearSign=? and WearUser=? and UpData=?", new String[]{NowWearSign, CurrentUser, "0"}, null, null, "ID");
                                    if (cursor_BgData.getCount() != 0) {
                                        JSONObject JSBean_all = null;
                                        JSONArray jsarry_all = new JSONArray();
                                        // Holds the row IDs in the same order as the JSON records,
                                        // so a confirmed upload flags exactly the rows that were
                                        // sent.
                                        List<String> equipmenmtid_all = new ArrayList<String>();
                                        // A fresh cursor sits before the first row, so moveToNext
                                        // visits every row once.
                                        while (cursor_BgData.moveToNext()) {
                                            try {
                                                String database_id = cursor_BgData.getString(cursor_BgData.getColumnIndexOrThrow("ID"));
                                                String Bg_PacketNum = cursor_BgData.getString(cursor_BgData.getColumnIndexOrThrow("BgPacketNum"));
                                                String ReviseData = cursor_BgData.getString(cursor_BgData.getColumnIndexOrThrow("IniCurrent"));
                                                String Battery = cursor_BgData.getString(cursor_BgData.getColumnIndexOrThrow("Battery"));
                                                String Re_s = cursor_BgData.getString(cursor_BgData.getColumnIndexOrThrow("ReviseCurrent2"));
                                                String BloodGlucose = cursor_BgData.getString(cursor_BgData.getColumnIndexOrThrow("BloodBlucose"));
                                                // Although named ReviseCurrent2, this variable holds
                                                // the packet number in hex. The padding below brings
                                                // it to exactly four digits, which the byte swap
                                                // needs, so packet numbers from 0 to 65535 are
                                                // expected.
                                                String ReviseCurrent2 = Integer.toHexString(Integer.parseInt(Bg_PacketNum));
                                                if (ReviseCurrent2.length() == 1) {
                                                    ReviseCurrent2 = "000" + ReviseCurrent2;
                                                } else if (ReviseCurrent2.length() == 2) {
                                                    ReviseCurrent2 = "00" + ReviseCurrent2;
                                                } else if (ReviseCurrent2.length() == 3) {
                                                    ReviseCurrent2 = "0" + ReviseCurrent2;
                                                }
                                                // Swaps the two bytes, so 4660 gives "1234" and is
                                                // sent as "3412".
                                                String left_bgPack=ReviseCurrent2.substring(2,4);
                                                String right_bgPack =ReviseCurrent2.substring(0,2);


                                                // The cast drops the fraction toward zero: "45.6"
                                                // becomes 45, then "2d", then "002d".
                                                String BloodGlucose_hex = Integer.toHexString((int) Double.parseDouble(ReviseData));  //去掉小数位
                                                if (BloodGlucose_hex.length() == 1) {
                                                    BloodGlucose_hex = "000" + BloodGlucose_hex;
                                                } else if (BloodGlucose_hex.length() == 2) {
                                                    BloodGlucose_hex = "00" + BloodGlucose_hex;
                                                } else if (BloodGlucose_hex.length() == 3) {
                                                    BloodGlucose_hex = "0" + BloodGlucose_hex;
                                                }
                                                String left_originBg=BloodGlucose_hex.substring(2,4);
                                                String right_originBg =BloodGlucose_hex.substring(0,2);

                                                // Battery is one byte, two hex digits wide, e.g. 5
                                                // gives "05" and 100 gives "64", so every field after
                                                // it keeps its place in the record.
                                                String NewBattery = String.format("%02x", Integer.parseInt(Battery));
                                                // The reserve field comes from the ReviseCurrent2
                                                // column, truncated and padded to four hex digits
                                                // like the fields above.
                                                String Re_s2_String = Integer.toHexString((int) Double.parseDouble(Re_s));
                                                if (Re_s2_String.length() == 1) {
                                                    Re_s2_String = "000" + Re_s2_String;
                                                } else if (Re_s2_String.length() == 2) {
                                                    Re_s2_String = "00" + Re_s2_String;
                                                } else if (Re_s2_String.length() == 3) {
                                                    Re_s2_String = "0" + Re_s2_String;
                                                }
                                                String left_reserve2=Re_s2_String.substring(2,4);
                                                String right_reserve2 =Re_s2_String.substring(0,2);

                                                // The final value comes from the BloodBlucose
                                                // column, with the same truncation, padding and byte
                                                // swap.
                                                String BloodGlucose_hex2 = Integer.toHexString((int) Double.parseDouble(BloodGlucose));  //去掉小数位
                                                if (BloodGlucose_hex2.length() == 1) {
                                                    BloodGlucose_hex2 = "000" + BloodGlucose_hex2;
                                                } else if (BloodGlucose_hex2.length() == 2) {
                                                    BloodGlucose_hex2 = "00" + BloodGlucose_hex2;
                                                } else if (BloodGlucose_hex2.length() == 3) {
                                                    BloodGlucose_hex2 = "0" + BloodGlucose_hex2;
                                                }
                                                String left_finalBg=BloodGlucose_hex2.substring(2,4);
                                                String right_finalBg =BloodGlucose_hex2.substring(0,2);
                                                // A one-digit placeholder, so each record is
                                                // 2+4+4+2+4+4+1 = 21 characters long.
                                                String Crc="0";
                                                // Record layout: "40", then packet number (4), raw
                                                // current (4), battery (2), reserve (4),
                                                // final value (4), then Crc "0". Each 4-digit part
                                                // is low byte first. For example, packet 300,
                                                // current 123.9, battery 100, reserve 0 and final 95
                                                // give "40" "2c01" "7b00" "64" "0000" "5f00" "0" =
                                                // "402c017b00640000005f000".
                                                String sendOutCmd="40"+left_bgPack+right_bgPack+left_originBg+right_originBg+NewBattery+left_reserve2+right_reserve2+left_finalBg+right_finalBg+Crc;
                                                // The ID is added only after its record is built, so
                                                // the two lists stay the same length.
                                                equipmenmtid_all.add(database_id);
                                                JSBean_all = new JSONObject();
                                                JSBean_all.put("calculateData", sendOutCmd);
                                                jsarry_all.put(JSBean_all);
                                            } catch (Exception e){
                                                e.printStackTrace();
                                                cursor_BgData.close();
                                                return;
                                            }
                                        }
                                        // Closed before the network call; the IDs in the list are
                                        // enough to mark the rows afterwards.
                                        cursor_BgData.close();
                                        //----------------------------得到所有需要上传的style的jsonArray
                                        JSONObject JSBEAN_final=null;
                                        try {
                                            JSBEAN_final = new JSONObject();
                                            // The batch has the form
                                            // {"dataInfoList":[{"calculateData":"40..."},...]}.
                                            JSBEAN_final.put("dataInfoList", jsarry_all);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            return;
                                        }
                                        // The value is the snapshotId field read in onCreate, sent
                                        // under the key snapshopId as written.
                                        JSBEAN_final.put("snapshopId", snapshotId);
                                        String jsonString_dataArry = JSBEAN_final.toString();


                                        //----------------------------得到所有需要上传的style的jsonArray----- urlconnection方法上传
                                        URL url_request_request = new URL(Submint_Url.Upload_data_url);
                                        HttpURLConnection connection_request = (HttpURLConnection) url_request_request.openConnection();
                                        connection_request.setRequestMethod("POST");
                                        connection_request.setReadTimeout(5000);
                                        connection_request.setConnectTimeout(5000);
                                        connection_request.setRequestProperty("X-Access-Token", Token_String);
                                        connection_request.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                                        connection_request.setDoOutput(true);
                                        connection_request.setDoInput(true);
                                        connection_request.setUseCaches(false);
                                        //根据传输数据判断post
                                        if (jsonString_dataArry != null && !TextUtils.isEmpty(jsonString_dataArry)) {
                                            // On Android the default charset is UTF-8, and
                                            // Content-Length is taken from this same byte array,
                                            // so the header matches the body.
                                            byte[] data = jsonString_dataArry.getBytes();
                                            connection_request.setRequestProperty("Content-Length", String.valueOf(data.length));
                                            OutputStream outputStream = connection_request.getOutputStream();
                                            outputStream.write(data);
                                            outputStream.flush();
                                            outputStream.close();
                                        }
                                        try {
                                            // Any IOException from here on is swallowed, and the
                                            // rows stay UpData=0 for the next instance.
                                            int requestcode_request = connection_request.getResponseCode();
                                            if (requestcode_request == 200) {
                                                InputStream is_request = connection_request.getInputStream();
                                                BufferedReader br_request = new BufferedReader(new InputStreamReader(is_request));
                                                String coad = null, message = null;
                                                String readline;
                                                while ((readline = br_request.readLine()) != null) {  //方法提前读取一行读取到的字符串
                                                    JSONObject jb = new JSONObject(readline);
                                                    message = jb.get("message").toString();
                                                    coad = jb.get("code").toString();
                                                }
                                                br_request.close();
                                                is_request.close();

                                                // An empty reply leaves coad null, so parseInt
                                                // throws into the outer catch, which also skips the
                                                // stopService call below.
                                                if (Integer.parseInt(coad) == 200) { //数据上传成功 本地UpData1字段参数
                                                    SQLiteDatabase dbpload = dbsqliHelper.getWritableDatabase();  //设置上传标志位
                                                    final int list_size = equipmenmtid_all.size();
                                                    // One UPDATE per row ID, issued without a
                                                    // surrounding transaction.
                                                    for (int i = 0; i < list_size; i++) {
                                                        dbpload.execSQL("update BloodGlucoseData set UpData=1 where ID=?", new String[]{equipmenmtid_all.get(i)});
                                                    }
                                                    dbpload.close();
                                                } else {  //返回其他错误码，等待下一轮再上传
                                                }
                                            } else {
                                                connection_request.disconnect();
                                            }
                                            connection_request.disconnect();
                                        } catch (IOException e) {
                                        }
                                        // Stops after any completed attempt, successful or not, so
                                        // rows that were not confirmed are picked up by the next
                                        // created instance.
                                        Intent stopIntent = new Intent(getApplicationContext(), BGD_UpData_Service.class);
                                        stopService(stopIntent);
                                    }else {
                                        cursor_BgData.close();
                                        // No unsent rows: nothing to post, so the service stops at
                                        // once.
                                        Intent stopIntent= new Intent(getApplicationContext(), BGD_UpData_Service.class);
                                        stopService(stopIntent);
                                    }
                                }else { //上传前面扔掉的部分
                                    // WearUpData is set to 1 only after a successful
                                    // start-monitoring request, so this branch uploads directly
                                    // and the else branch first starts monitoring.
                                    if (WearUpData==1){
                                        // Only discarded rows (ThrowAway=1) that are still unsent;
                                        // their records carry no reserve or final value.
                                        Cursor cursor_BgData = db_thread.query("BloodGlucoseData", new String[]{"ID, BgPacketNum,IniCurrent,Battery"}, "WearSign=? and WearUser=? and ThrowAway=? and UpData=?", new String[]{NowWearSign, CurrentUser,"1", "0"}, null, null, "ID");
                                        if (cursor_BgData.getCount() !=0) {
                                            JSONArray jsarry_all = new JSONArray();
                                            List<String> equipmenmtid_all = new ArrayList<String>();
                                            while (cursor_BgData.moveToNext()) {
                                                try {
                                                    String database_id = cursor_BgData.getString(cursor_BgData.getColumnIndexOrThrow("ID"));
                                                    String Bg_PacketNum = cursor_BgData.getString(cursor_BgData.getColumnIndexOrThrow("BgPacketNum"));
                                                    String ReviseData = cursor_BgData.getString(cursor_BgData.getColumnIndexOrThrow("IniCurrent"));
                                                    String Battery = cursor_BgData.getString(cursor_BgData.getColumnIndexOrThrow("Battery"));
                                                    // Same four-digit padding and byte swap of the
                                                    // packet number as in the reference-mode loop.
                                                    String ReviseCurrent2 = Integer.toHexString(Integer.parseInt(Bg_PacketNum));
                                                    if (ReviseCurrent2.length() == 1) {
                                                        ReviseCurrent2 = "000" + ReviseCurrent2;
                                                    } else if (ReviseCurrent2.length() == 2) {
                                                        ReviseCurrent2 = "00" + ReviseCurrent2;
                                                    } else if (ReviseCurrent2.length() == 3) {
                                                        ReviseCurrent2 = "0" + ReviseCurrent2;
                                                    }
                                                    String left_bgPack=ReviseCurrent2.substring(2,4);
                                                    String right_bgPack =ReviseCurrent2.substring(0,2);
                                                    // Raw current, with the fraction dropped and the
                                                    // bytes swapped as before.
                                                    String BloodGlucose_hex = Integer.toHexString((int) Double.parseDouble(ReviseData));  //去掉小数位
                                                    if (BloodGlucose_hex.length() == 1) {
                                                        BloodGlucose_hex = "000" + BloodGlucose_hex;
                                                    } else if (BloodGlucose_hex.length() == 2) {
                                                        BloodGlucose_hex = "00" + BloodGlucose_hex;
                                                    } else if (BloodGlucose_hex.length() == 3) {
                                                        BloodGlucose_hex = "0" + BloodGlucose_hex;
                                                    }
                                                    String left_originBg=BloodGlucose_hex.substring(2,4);
                                                    String right_originBg =BloodGlucose_hex.substring(0,2);

                                                    String NewBattery = String.format("%02x", Integer.parseInt(Battery));
                                                    // The nine zeros stand in for the reserve, the final
                                                    // value and the check digit, so these records also
                                                    // come to 21 characters.
                                                    String sendOutCmd="40"+left_bgPack+right_bgPack+left_originBg+right_originBg+NewBattery+"000000000";
                                                    equipmenmtid_all.add(database_id);
                                                    JSONObject JSBean_all = new JSONObject();
                                                    JSBean_all.put("calculateData", sendOutCmd);
                                                    jsarry_all.put(JSBean_all);
                                                } catch (Exception e){
                                                    e.printStackTrace();
                                                    cursor_BgData.close();
                                                    return;
                                                }
                                            }
                                            //----------------------------得到所有需要上传的style的jsonArray
                                            JSONObject JSBEAN_final=null;
                                            try {
                                                JSBEAN_final = new JSONObject();
                                                JSBEAN_final.put("dataInfoList", jsarry_all);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                return;
                                            }
                                            // Uses the snapshot id loaded in onCreate, which an
                                            // earlier successful start request stored in the
                                            // settings row.
                                            JSBEAN_final.put("snapshopId", snapshotId);
                                            String jsonString_dataArry = JSBEAN_final.toString();


                                            //----------------------------得到所有需要上传的style的jsonArray----- urlconnection方法上传
                                            URL url_request_request = new URL(Submint_Url.Upload_data_url);
                                            HttpURLConnection connection_request = (HttpURLConnection) url_request_request.openConnection();
                                            connection_request.setRequestMethod("POST");
                                            connection_request.setReadTimeout(5000);
                                            connection_request.setConnectTimeout(5000);
                                            connection_request.setRequestProperty("X-Access-Token", Token_String);
                                            connection_request.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                                            connection_request.setDoOutput(true);
                                            connection_request.setDoInput(true);
                                            connection_request.setUseCaches(false);
                                            //根据传输数据判断post
                                            if (jsonString_dataArry != null && !TextUtils.isEmpty(jsonString_dataArry)) {
                                                byte[] data = jsonString_dataArry.getBytes();
                                                connection_request.setRequestProperty("Content-Length", String.valueOf(data.length));
                                                OutputStream outputStream = connection_request.getOutputStream();
                                                outputStream.write(data);
                                                outputStream.flush();
                                                outputStream.close();
                                            }
                                            try {
                                                int requestcode_request = connection_request.getResponseCode();
                                                if (requestcode_request == 200) {
                                                    InputStream is_request = connection_request.getInputStream();
                                                    BufferedReader br_request = new BufferedReader(new InputStreamReader(is_request));
                                                    String coad = null, message = null;
                                                    String readline;
                                                    while ((readline = br_request.readLine()) != null) {  //方法提前读取一行读取到的字符串
                                                        JSONObject jb = new JSONObject(readline);
                                                        message = jb.get("message").toString();
                                                        coad = jb.get("code").toString();
                                                    }
                                                    br_request.close();
                                                    is_request.close();

                                                    if (Integer.parseInt(coad) == 200) { //数据上传成功 本地UpData1字段参数
                                                        SQLiteDatabase dbpload = dbsqliHelper.getWritableDatabase();  //设置上传标志位
                                                        final int list_size = equipmenmtid_all.size();
                                                        for (int i = 0; i < list_size; i++) {
                                                            dbpload.execSQL("update BloodGlucoseData set UpData=1 where ID=?", new String[]{equipmenmtid_all.get(i)});
                                                        }
                                                        dbpload.close();
                                                    } else {  //返回其他错误码，等待下一轮再上传
                                                    }
                                                } else {
                                                    connection_request.disconnect();
                                                }
                                                connection_request.disconnect();
                                            } catch (IOException e) {
                                            }
                                            // Here the cursor stays open through the network call
                                            // and is closed only afterwards.
                                            cursor_BgData.close();
                                            Intent stopIntent = new Intent(getApplicationContext(), BGD_UpData_Service.class);
                                            stopService(stopIntent);
                                        }else {
                                            cursor_BgData.close();
                                            Intent stopIntent= new Intent(getApplicationContext(), BGD_UpData_Service.class);
                                            stopService(stopIntent);
                                        }
                                    } else {
                                        //--------------------------------------------------向服务器请求开启监测，再上传扔掉部分
                                        URL url_start = new URL(Submint_Url.Start_monitoring_url);
                                        HttpURLConnection connection_start = (HttpURLConnection) url_start.openConnection();
                                        connection_start.setRequestMethod("POST");
                                        connection_start.setReadTimeout(5000);
                                        connection_start.setConnectTimeout(5000);
                                        // Sends the derived id, the MAC without separators, the
                                        // phone without its first dash, the batch number and the
                                        // wear sign as startDate.
                                        String data_start = "bleId=" + URLEncoder.encode(IdentNumber, "utf-8") + "&mac=" + URLEncoder.encode(Mac_str, "utf-8") + "&phone=" + URLEncoder.encode(internat_CurrentUser, "utf-8") + "&qrCode=" + URLEncoder.encode(SensorBatchNumber, "utf-8") + "&startDate=" + URLEncoder.encode(NowWearSign, "utf-8");
                                        connection_start.setRequestProperty("X-Access-Token", Token_String);
                                        connection_start.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                        // Character count equals byte count here because every
                                        // value is URL-encoded to ASCII.
                                        connection_start.setRequestProperty("Content-Length", "" + data_start.length());
                                        connection_start.setDoInput(true);
                                        connection_start.setDoOutput(true);
                                        connection_start.connect();
                                        try {
                                            // If this write or the status read fails, the
                                            // IOException is swallowed, nothing is saved, and the
                                            // upload below still runs with the old stored snapshot
                                            // id.
                                            connection_start.getOutputStream().write(data_start.getBytes());
                                            if (connection_start.getResponseCode() == 200) {
                                                InputStream is_start = connection_start.getInputStream();
                                                BufferedReader br_start = new BufferedReader(new InputStreamReader(is_start));
                                                String result = null, coad = null;
                                                String readline;
                                                while ((readline = br_start.readLine()) != null) {
                                                    JSONObject jb = new JSONObject(readline);
                                                    // result is itself a JSON object and is parsed again
                                                    // below; a JSON null turns into the text "null",
                                                    // which the check below rejects.
                                                    result = jb.get("result").toString();
                                                    coad = jb.get("code").toString();
                                                }
                                                br_start.close();
                                                is_start.close();
                                                if (Integer.parseInt(coad) == 200) {
                                                    // The settings are updated only when the server code
                                                    // is 200 and a result object came back.
                                                    if (result != null && !result.equals("null")) {  //保存服务器返回的snapshotId
                                                        JSONObject jb_result = new JSONObject(result);
                                                        String start_snapshotId = jb_result.get("snapshotId").toString();
                                                        String initialTime = jb_result.get("initialTime").toString();
                                                        // The value is discarded, but the key must be
                                                        // present: JSONObject.get throws when it is missing,
                                                        // which ends the thread before either UPDATE runs.
                                                        jb_result.get("initialEndDate").toString();
                                                        SQLiteDatabase db_start = dbsqliHelper.getWritableDatabase();
                                                        // Sets WearUpData to 1, so later instances take the
                                                        // direct discarded-row branch, and stores the new
                                                        // snapshot id and initial time in the settings row.
                                                        db_start.execSQL("update SystemInformation set WearUpData=1,snapshotId=?,InitialStartOrNot=? where ID=1", new String[]{start_snapshotId, initialTime});
                                                        // Copies the snapshot id onto the current wear
                                                        // cycle's row as well.
                                                        db_start.execSQL("update WearingCycleLong set snapshotId=? where WearSign=?", new String[]{start_snapshotId, NowWearSign});
                                                    }
                                                } else {
                                                    Log.i("net", "开启监测返回错误码coad500等");
                                                }
                                            } else {
                                                connection_start.disconnect();
                                            }
                                            connection_start.disconnect();
                                        } catch (IOException e) {
                                        }
                                        // The snapshot id is read again from the database, because
                                        // the field still holds the value from onCreate and the
                                        // start request may just have replaced it.
                                        SQLiteDatabase db_upload = dbsqliHelper.getWritableDatabase();
                                        Cursor cursor_snapshot = db_upload.query("SystemInformation", new String[]{"ID, snapshotId"}, "ID=?", new String[]{"1"}, null, null, null);
                                        // Assumes row 1 still exists, since onCreate found it
                                        // earlier in this instance.
                                        cursor_snapshot.moveToFirst();
                                        String upload_snapshotId = cursor_snapshot.getString(cursor_snapshot.getColumnIndexOrThrow("snapshotId"));
                                        cursor_snapshot.close();
                                        // Same selection as the direct discarded-row branch:
                                        // unsent ThrowAway rows of this wear and user, in ID
                                        // order.
                                        Cursor cursor_BgData = db_upload.query("BloodGlucoseData", new String[]{"ID, BgPacketNum,IniCurrent,Battery"}, "WearSign=? and WearUser=? and ThrowAway=? and UpData=?", new String[]{NowWearSign, CurrentUser, "1", "0"}, null, null, "ID");
                                        if (cursor_BgData.getCount() != 0) {
                                            JSONArray jsarry_all = new JSONArray();
                                            List<String> equipmenmtid_all = new ArrayList<String>();
                                            // This loop has no per-row catch, so a bad row throws
                                            // straight to the outer handler, which skips the
                                            // cursor close and the stopService calls below.
                                            while (cursor_BgData.moveToNext()) {
                                                String database_id = cursor_BgData.getString(cursor_BgData.getColumnIndexOrThrow("ID"));
                                                String Bg_PacketNum = cursor_BgData.getString(cursor_BgData.getColumnIndexOrThrow("BgPacketNum"));
                                                String ReviseData = cursor_BgData.getString(cursor_BgData.getColumnIndexOrThrow("IniCurrent"));
                                                String Battery = cursor_BgData.getString(cursor_BgData.getColumnIndexOrThrow("Battery"));
                                                String ReviseCurrent2 = Integer.toHexString(Integer.parseInt(Bg_PacketNum));
                                                if (ReviseCurrent2.length() == 1) {
                                                    ReviseCurrent2 = "000" + ReviseCurrent2;
                                                } else if (ReviseCurrent2.length() == 2) {
                                                    ReviseCurrent2 = "00" + ReviseCurrent2;
                                                } else if (ReviseCurrent2.length() == 3) {
                                                    ReviseCurrent2 = "0" + ReviseCurrent2;
                                                }
                                                String left_bgPack=ReviseCurrent2.substring(2,4);
                                                String right_bgPack =ReviseCurrent2.substring(0,2);
                                                String BloodGlucose_hex = Integer.toHexString((int) Double.parseDouble(ReviseData));  //去掉小数位
                                                if (BloodGlucose_hex.length() == 1) {
                                                    BloodGlucose_hex = "000" + BloodGlucose_hex;
                                                } else if (BloodGlucose_hex.length() == 2) {
                                                    BloodGlucose_hex = "00" + BloodGlucose_hex;
                                                } else if (BloodGlucose_hex.length() == 3) {
                                                    BloodGlucose_hex = "0" + BloodGlucose_hex;
                                                }
                                                // Same layout as the discarded-data branch above,
                                                // built inline: packet number, raw current, two-digit
                                                // battery, then nine zeros.
                                                String sendOutCmd="40"+left_bgPack+right_bgPack+BloodGlucose_hex.substring(2,4)+BloodGlucose_hex.substring(0,2)+String.format("%02x", Integer.parseInt(Battery))+"000000000";
                                                equipmenmtid_all.add(database_id);
                                                JSONObject JSBean_all = new JSONObject();
                                                JSBean_all.put("calculateData", sendOutCmd);
                                                jsarry_all.put(JSBean_all);
                                            }
                                            JSONObject JSBEAN_final = new JSONObject();
                                            JSBEAN_final.put("dataInfoList", jsarry_all);
                                            // Sends the freshly read snapshot id, not the field
                                            // from onCreate.
                                            JSBEAN_final.put("snapshopId", upload_snapshotId);
                                            String jsonString_dataArry = JSBEAN_final.toString();

                                            URL url_request_request = new URL(Submint_Url.Upload_data_url);
                                            HttpURLConnection connection_request = (HttpURLConnection) url_request_request.openConnection();
                                            connection_request.setRequestMethod("POST");
                                            connection_request.setReadTimeout(5000);
                                            connection_request.setConnectTimeout(5000);
                                            connection_request.setRequestProperty("X-Access-Token", Token_String);
                                            connection_request.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                                            connection_request.setDoOutput(true);
                                            connection_request.setDoInput(true);
                                            connection_request.setUseCaches(false);
                                            //根据传输数据判断post
                                            if (jsonString_dataArry != null && !TextUtils.isEmpty(jsonString_dataArry)) {
                                                byte[] data = jsonString_dataArry.getBytes();
                                                connection_request.setRequestProperty("Content-Length", String.valueOf(data.length));
                                                OutputStream outputStream = connection_request.getOutputStream();
                                                outputStream.write(data);
                                                outputStream.flush();
                                                outputStream.close();
                                            }
                                            try {
                                                // Same handling as the other batches: the rows are
                                                // flagged only when both the HTTP status and the
                                                // JSON code are 200.
                                                int requestcode_request = connection_request.getResponseCode();
                                                if (requestcode_request == 200) {
                                                    InputStream is_request = connection_request.getInputStream();
                                                    BufferedReader br_request = new BufferedReader(new InputStreamReader(is_request));
                                                    String coad = null, message = null;
                                                    String readline;
                                                    while ((readline = br_request.readLine()) != null) {  //方法提前读取一行读取到的字符串
                                                        JSONObject jb = new JSONObject(readline);
                                                        message = jb.get("message").toString();
                                                        coad = jb.get("code").toString();
                                                    }
                                                    br_request.close();
                                                    is_request.close();

                                                    if (Integer.parseInt(coad) == 200) { //数据上传成功 本地UpData1字段参数
                                                        SQLiteDatabase dbpload = dbsqliHelper.getWritableDatabase();  //设置上传标志位
                                                        final int list_size = equipmenmtid_all.size();
                                                        for (int i = 0; i < list_size; i++) {
                                                            dbpload.execSQL("update BloodGlucoseData set UpData=1 where ID=?", new String[]{equipmenmtid_all.get(i)});
                                                        }
                                                        dbpload.close();
                                                    }
                                                } else {
                                                    connection_request.disconnect();
                                                }
                                                connection_request.disconnect();
                                            } catch (IOException e) {
                                            }
                                            // Stops the service after the attempt, whatever the
                                            // outcome.
                                            cursor_BgData.close();
                                            Intent stopIntent = new Intent(getApplicationContext(), BGD_UpData_Service.class);
                                            stopService(stopIntent);
                                        } else {
                                            cursor_BgData.close();
                                            Intent stopIntent = new Intent(getApplicationContext(), BGD_UpData_Service.class);
                                            stopService(stopIntent);
                                        }
                                        // Closes the handle taken at the start of this branch,
                                        // after both the snapshot query and the batch upload are
                                        // done.
                                        db_upload.close();
                                    }
                                }
                            } else {  //无网络请求，stop service
                                // Without network nothing is read or sent; unsent rows stay
                                // flagged for the next created instance.
                                Intent stopIntent = new Intent(getApplicationContext(), BGD_UpData_Service.class);
                                stopService(stopIntent);
                            }
                        }catch (Exception e){
                            // Any uncaught failure in the branches ends the thread here, after
                            // only a stack trace, and the service is not stopped.
                            e.printStackTrace();
                        }
                    }
                }.start();
            }else { //stop service
                // Outside an active wear there is nothing to upload; the reference thread also
                // needs Wear == 1, so no thread was started.
                stopService(new Intent(getApplicationContext(), BGD_UpData_Service.class));
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    /**
     * All upload work lives in onCreate, so further startService calls on a running instance do
     * nothing new. A system restart after the service is killed creates a new instance and runs a
     * new pass.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //flag=1，系统杀死service后尽快会其进行重启
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Runs after any of the stopService calls above; worker threads that are still running are
        // not waited for.
        super.onDestroy();
        // Null when the database file or the settings row was missing and no handle was opened.
        if (db_thread != null) {
            db_thread.close();
        }
        if (dbsqliHelper != null) {
            dbsqliHelper.close();
        }
        // Only a hint to the runtime after the handles are released.
        System.gc();
    }
}
