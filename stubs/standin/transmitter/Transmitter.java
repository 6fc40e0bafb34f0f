/*
 * Stand-in for the BLE glucose transmitter (a device that isn't here): plays one transmitter inside
 * the Robolectric phone through its Bluetooth shadows.
 *
 * It advertises service 6e400001-b5a3-f393-e0a9-e50e24dcca9e under its name to every startLeScan
 * callback (ShadowBluetoothAdapter.getLeScanCallbacks()), once a second on the main looper while
 * nobody is connected to it. connectGatt on its BluetoothDevice (the adapter's cached one for its
 * address) is taken over through ShadowBluetoothDevice's connection interceptor: the connection is
 * answered on the main looper 300 ms later (ShadowBluetoothGatt.notifyConnection), discovery finds
 * the service with 6e400002 (write) and 6e400003 (notify, with its 2902 descriptor), and the app's
 * callback is relayed so that what the app writes reaches the transmitter.
 *
 * Frames, both ways, have the layout of com.tools.Protocol01: A5, protocol type (1 or 2), command
 * or status, payload length n, payload, checksum (low byte of the sum of the bytes before it).
 *   status (on 6e400003 when notifications are switched on, and as answers): A5 t ss 00 sum,
 *     ss = 01 start accepted, 06 reset (no working cycle, ready to start); 04 working (busy)
 *     carries the number n of packets measured so far: A5 t 04 02 n0 n1 sum
 *   01 confirm start with initialisation (Protocol01/02): a reset transmitter clears its packets,
 *     starts a working cycle and answers 01; a working one answers 04
 *   06 reset (Protocol01/02): ends the cycle, no answer; the next connection hears 06
 *   07 packet request A5 t 07 02 p0 p1 sum (BloodGlucoseData_Service): answers the packet
 *     A5 t 07 05 p0 p1 c0 c1 b sum (packet number p from 1, sensor current c in raw units, both
 *     little-endian, battery b in %), or 04 when packet p isn't measured yet, or 06 out of a cycle
 * Answers use the protocol type of the last command (1 before any). Garbled commands are ignored.
 *
 * A packet stands for 3 minutes of the cycle; produce(n) measures n more at once, taking the
 * current from the curve (repeated from its start when used up); the battery falls 1% per 72.
 */
package standin.transmitter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public class Transmitter {
    static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID RX = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID TX = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static Transmitter installed;

    private final String name;
    private final String mac;
    private final double[] curve;
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Link> links = new ArrayList<>();
    private final List<int[]> packets = new ArrayList<>();  // {current, battery}, packet n at n-1
    private boolean working;
    private boolean present = true;
    private boolean corrupt;
    private int type = 1;

    /**
     * Puts the transmitter (reset, in range) next to the phone, switches the phone's Bluetooth on
     * and starts advertising. A transmitter installed before is taken away.
     */
    public static Transmitter install(Context context, String name, String mac, double[] currentCurve) {
        if (installed != null) {
            installed.handler.removeCallbacksAndMessages(null);
        }
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        installed = new Transmitter(adapter, name, mac, currentCurve);
        return installed;
    }

    private Transmitter(BluetoothAdapter adapter, String name, String mac, double[] curve) {
        this.adapter = adapter;
        this.name = name;
        this.mac = mac;
        this.curve = curve.clone();
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::connecting);
        handler.post(new Runnable() {
            @Override
            public void run() {
                advertise();
                handler.postDelayed(this, 1000);
            }
        });
    }

    /** Measures n more packets (only in a working cycle). */
    public void produce(int n) {
        for (int i = 0; working && i < n; i++) {
            int number = packets.size() + 1;
            packets.add(new int[]{(int) Math.round(curve[(number - 1) % curve.length]), Math.max(0, 100 - number / 72)});
        }
    }

    /** 0x04 puts the transmitter in a working cycle (a new one, if it was reset); 0x06 resets it. */
    public void setStatus(int status) {
        if (status == 0x04 && !working) {
            working = true;
            packets.clear();
        } else if (status == 0x06) {
            working = false;
            packets.clear();
        }
    }

    /** Out of range (false): drops its connections, stops advertising, answers no connection. */
    public void setPresent(boolean present) {
        this.present = present;
        if (!present) {
            for (Link link : new ArrayList<>(links)) {
                if (!shadowOf(link.gatt).isClosed()) {
                    shadowOf(link.gatt).notifyDisconnection(mac);
                }
            }
            links.clear();
        }
    }

    /** The next packet answered goes out with a wrong checksum. */
    public void corruptNextPacket() {
        corrupt = true;
    }

    /** One advertisement to every scan running now, unless out of range or connected. */
    public void advertise() {
        for (Link link : new ArrayList<>(links)) {
            if (shadowOf(link.gatt).isClosed()) {
                links.remove(link);
            } else if (shadowOf(link.gatt).isConnected()) {
                return;
            }
        }
        if (!present) {
            return;
        }
        byte[] text = name.getBytes(StandardCharsets.US_ASCII);
        ByteBuffer record = ByteBuffer.allocate(23 + text.length).order(ByteOrder.LITTLE_ENDIAN);
        record.put(new byte[]{2, 0x01, 0x06, 17, 0x07});  // flags; complete list of 128-bit services
        record.putLong(SERVICE.getLeastSignificantBits()).putLong(SERVICE.getMostSignificantBits());
        record.put((byte) (text.length + 1)).put((byte) 0x09).put(text);  // complete local name
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(device, -60, record.array());
        }
    }

    /** Runs inside the app's connectGatt, on the app's thread; the answer comes on the main looper. */
    private void connecting(BluetoothGatt gatt) {
        if (!present) {
            return;
        }
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        Link link = new Link(gatt, shadow.getGattCallback());
        shadow.setGattCallback(link);
        // The link takes a moment to come up, as over the air: the app's thread goes on past connectGatt first.
        handler.postDelayed(() -> {
            links.add(link);
            shadow.addDiscoverableService(link.service);
            shadow.allowCharacteristicNotification(link.tx);
            shadow.notifyConnection(mac);
        }, 300);
    }

    private void received(Link link, byte[] command) {
        int sum = 0;
        for (int i = 0; i < command.length - 1; i++) {
            sum += command[i] & 0xff;
        }
        if (command.length < 5 || (command[0] & 0xff) != 0xA5 || command.length != (command[3] & 0xff) + 5
                || (byte) sum != command[command.length - 1]) {
            return;
        }
        type = command[1];
        if (command[2] == 0x01) {
            if (working) {
                send(link, workingStatus());
            } else {
                working = true;
                packets.clear();
                send(link, frame(0x01));
            }
        } else if (command[2] == 0x06) {
            working = false;
            packets.clear();
        } else if (command[2] == 0x07 && command[3] == 2) {
            int n = (command[4] & 0xff) | (command[5] & 0xff) << 8;
            if (!working) {
                send(link, frame(0x06));
            } else if (n < 1 || n > packets.size()) {
                send(link, workingStatus());
            } else {
                int[] packet = packets.get(n - 1);
                byte[] frame = frame(0x07, n, n >> 8, packet[0], packet[0] >> 8, packet[1]);
                if (corrupt) {
                    corrupt = false;
                    frame[frame.length - 1] ^= 0x5A;
                }
                send(link, frame);
            }
        }
    }

    private byte[] workingStatus() {
        return frame(0x04, packets.size(), packets.size() >> 8);
    }

    private byte[] frame(int command, int... payload) {
        byte[] frame = new byte[payload.length + 5];
        frame[0] = (byte) 0xA5;
        frame[1] = (byte) type;
        frame[2] = (byte) command;
        frame[3] = (byte) payload.length;
        for (int i = 0; i < payload.length; i++) {
            frame[4 + i] = (byte) payload[i];
        }
        for (int i = 0; i < frame.length - 1; i++) {
            frame[frame.length - 1] += frame[i];
        }
        return frame;
    }

    /** Notifies on 6e400003, on the main looper, as the phone's Bluetooth stack does. */
    private void send(Link link, byte[] frame) {
        handler.post(() -> {
            if (link.notifying && shadowOf(link.gatt).isConnected()) {
                link.tx.setValue(frame);
                link.app.onCharacteristicChanged(link.gatt, link.tx, frame.clone());
            }
        });
    }

    /** One connection: the transmitter's service as this GATT client sees it, and the relayed callback. */
    private class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        final BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(TX, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        boolean notifying;

        Link(BluetoothGatt gatt, BluetoothGattCallback app) {
            this.gatt = gatt;
            this.app = app;
            tx.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(new BluetoothGattCharacteristic(RX,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE));
            service.addCharacteristic(tx);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            app.onMtuChanged(gatt, mtu, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] command = characteristic.getValue().clone();
            app.onCharacteristicWrite(gatt, characteristic, status);
            if (RX.equals(characteristic.getUuid())) {
                handler.post(() -> received(this, command));
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(gatt, descriptor, status);
            if (CCCD.equals(descriptor.getUuid()) && descriptor.getCharacteristic() == tx) {
                notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                if (notifying) {
                    send(this, working ? workingStatus() : frame(0x06));
                }
            }
        }
    }
}
