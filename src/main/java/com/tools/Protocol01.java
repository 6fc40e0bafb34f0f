package com.tools;

/**
 * Commands written to transmitters of protocol type 1 (findByBleId "type", kept in
 * SystemInformation.StartPageNum) on characteristic 6e400002-b5a3-f393-e0a9-e50e24dcca9e.
 *
 * Frame (Protocol01 and Protocol02 alike, never over 20 bytes, so each goes in one write):
 *   [0]       0xA5 header
 *   [1]       protocol type: 0x01 here, 0x02 in Protocol02
 *   [2]       command (the place where the transmitter's answers carry their status)
 *   [3]       payload length n
 *   [4..3+n]  payload
 *   [4+n]     checksum: low byte of the sum of bytes [0..3+n]
 * Commands:
 *   0x01 confirm start with initialisation, sent on status 0x06 (reset, waiting): payload is the
 *        phone's time, Unix seconds, 4 bytes little-endian. The transmitter clears its old data,
 *        starts a new working cycle from that time and answers status 0x01 (accepted).
 *   0x06 reset, sent on status 0x04 (busy in a working cycle): no payload. The transmitter ends its
 *        cycle; on the next connection it reports status 0x06.
 */
public class Protocol01 {
    static final int HEADER = 0xA5;
    static final int CMD_CONFIRM_START = 0x01;
    static final int CMD_RESET = 0x06;

    public static byte[] getConfirmWithInit() {
        return frame(0x01, CMD_CONFIRM_START, timeStamp());
    }

    public static byte[] getConfirmeset() {
        return frame(0x01, CMD_RESET, new byte[0]);
    }

    static byte[] timeStamp() {
        long seconds = System.currentTimeMillis() / 1000;
        return new byte[]{(byte) seconds, (byte) (seconds >> 8), (byte) (seconds >> 16), (byte) (seconds >> 24)};
    }

    static byte[] frame(int type, int command, byte[] payload) {
        byte[] frame = new byte[payload.length + 5];
        frame[0] = (byte) HEADER;
        frame[1] = (byte) type;
        frame[2] = (byte) command;
        frame[3] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 4, payload.length);
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            sum += frame[i] & 0xff;
        }
        frame[frame.length - 1] = (byte) sum;
        return frame;
    }
}
