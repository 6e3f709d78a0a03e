package com.syvovio.superapp.binddevice.utils;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * CRC-16 check code of a device SN. A 28-character SN in a QR code is the 24-character SN
 * followed by this code as four upper-case hex digits (CRC-16/CCITT-FALSE: polynomial 0x1021,
 * start value 0xFFFF).
 */
public class Crc16 {

    public static String ComputeChecksum(String value) {
        int crc = 0xFFFF;
        byte[] bytes = value.getBytes(StandardCharsets.US_ASCII);
        for (byte b : bytes) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                if ((crc & 0x8000) != 0) {
                    crc = (crc << 1) ^ 0x1021;
                } else {
                    crc <<= 1;
                }
                crc &= 0xFFFF;
            }
        }
        return String.format(Locale.ROOT, "%04X", crc);
    }
}
