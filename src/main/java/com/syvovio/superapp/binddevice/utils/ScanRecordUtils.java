package com.syvovio.superapp.binddevice.utils;

import com.syvovio.superapp.binddevice.bean.BleDevice;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

/**
 * 解析广播内容
 */
public class ScanRecordUtils {

    /**
     * 基于标准包头解析
     *
     * @param scanRecord 广播数据
     * @return 解析出的设备信息
     */
    public static BleDevice parseData(byte[] scanRecord) {
        // Parses a sequence of advertising structures, each laid out as [length][type][length-1
        // payload bytes]. Fields that are not found stay at the BleDevice defaults.
        BleDevice bleDevice = new BleDevice();

        ByteBuffer buffer = ByteBuffer.wrap(scanRecord).order(ByteOrder.LITTLE_ENDIAN);
        // Parsing stops when two or fewer bytes remain, so a trailing structure holding only a
        // length and type is never read.
        while (buffer.remaining() > 2) {
            int length = buffer.get() & 0xFF;
            // A zero length ends parsing, so zero padding after the last structure is ignored. A
            // length that runs past the buffer stops parsing rather than reading a truncated
            // payload.
            if (length == 0 || length > buffer.remaining())
                break;
            byte type = buffer.get();
            // The length byte counts the type byte too. After this, length is the payload size
            // only.
            length -= 1;
            switch (type) {
                case 0x01://Flags（属于fff0）
                    // Flags format should be one byte long.
                    if (length >= 1) {
                        bleDevice.setFlags(buffer.get());
                        length--;
                    }
                    break;
                case 0x08: // Shortened Local Name
                case 0x09: // Complete Local Name
                    byte[] bytes = new byte[length];
                    buffer.get(bytes, 0, length);
                    length = 0;
                    String localName = new String(bytes).trim();
                    bleDevice.setLocalName(localName);
                    break;
                case 0x03:// Complete list of 16-bit Service UUIDs
                case 0x02: // Incomplete List of 16-bit Service Class UUIDs
                case 0x14: // List of 16-bit Service Solicitation UUIDs
                    while (length >= 2) {
                        // Formatter prints a negative Short as unsigned 16-bit, so 0xFFF0 becomes
                        // "0000fff0-0000-1000-8000-00805f9b34fb" on the Bluetooth base UUID.
                        bleDevice.getUuids().add(UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", buffer.getShort())));
                        length -= 2;
                    }
                    break;
                case 0x05: // List of 32 bit UUID's
                case 0x04: // List of 32 bit UUID's
                    while (length >= 4) {
                        bleDevice.getUuids().add(UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", buffer.getInt())));
                        length -= 4;
                    }
                    break;
                case 0x07:
                case 0x06:
                case 0x15: // List of 128-bit Service Solicitation UUIDs
                    while (length >= 16) {
                        // 128-bit UUIDs are little-endian, so the low half comes first in the
                        // buffer.
                        long bitsLow = buffer.getLong();
                        long bitsHigh = buffer.getLong();
                        bleDevice.getUuids().add(new UUID(bitsHigh, bitsLow));
                        length -= 16;
                    }

                    break;
                case (byte) 0xFF: // Manufacturer Specific data
                    if (length >= 2) {
                        // Only the little-endian company identifier is kept; for example, bytes 4C
                        // 00 give 0x004C. The rest of the payload is skipped below.
                        bleDevice.setManufacturer(buffer.getShort());
                        length -= 2;
                    }
                    break;
                default: // skip
                    break;
            }

            // Skips unread payload so the next pass starts on a length byte. For example, a 0xFF
            // structure of length 5 reads 1 type and 2 id bytes, then skips 2.
            if (length > 0)
                buffer.position(buffer.position() + length);
        }

        return bleDevice;
    }
}
