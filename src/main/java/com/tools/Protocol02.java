package com.tools;

/**
 * Commands written to transmitters of any protocol type other than 1 (findByBleId "type", kept in
 * SystemInformation.StartPageNum). Same frame and commands as Protocol01 (see its layout), with
 * 0x02 in byte [1]:
 *   confirm start with initialisation: A5 02 01 04 t0 t1 t2 t3 sum (t = Unix seconds, little-endian)
 *   reset:                             A5 02 06 00 sum
 */
public class Protocol02 {

    public static byte[] getConfirmWithInit() {
        return Protocol01.frame(0x02, Protocol01.CMD_CONFIRM_START, Protocol01.timeStamp());
    }

    public static byte[] getConfirmeset() {
        return Protocol01.frame(0x02, Protocol01.CMD_RESET, new byte[0]);
    }
}
