/*
 * Writes a message to android.util.Log in order, as pieces of at most 3500 characters. It also
 * holds the platform line separator, computed once when the class loads.
 */
package com.syvovio.superapp.utility.log;

import android.os.Build;
import android.util.Log;

public class XPrinter {

    static final int MAX_LENGTH_OF_SINGLE_MESSAGE = 3500;
    public static String lineSeparator = lineSeparator();

    public static void println(int level, String tag, String msg) {
        // Ceiling division: 7001 characters give (7001 + 3499) / 3500 = 3 chunks of 3500, 3500 and
        // 1. An empty message still prints one empty chunk, and a null message throws.
        int chunkCount = msg.length() <= MAX_LENGTH_OF_SINGLE_MESSAGE ? 1 : (msg.length() + MAX_LENGTH_OF_SINGLE_MESSAGE - 1) / MAX_LENGTH_OF_SINGLE_MESSAGE; // split into chunks that each fit into Log's maximum length.
        for (int i = 0, max = chunkCount; i < max; i++) {
            int offset = MAX_LENGTH_OF_SINGLE_MESSAGE * i;
            // This is an end index for substring, not a length, and is capped at the message
            // length for the last chunk.
            int count = Math.min(offset + MAX_LENGTH_OF_SINGLE_MESSAGE, msg.length());
            String finalMsg = msg.substring(offset, count);
            printChunk(level, tag, finalMsg);
        }
    }

    private static void printChunk(int level, String tag, String msg) {
        Log.println(level, tag, msg);
    }

    /**
     * Returns the system line separator without throwing, falling back to "\n".
     */
    private static String lineSeparator() {
        // Below KITKAT, or if the lookup throws, the method falls through to "\n".
        try {
            Class.forName("android.os.Build");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Android...
                return System.lineSeparator();
            }
        } catch (Exception e) {
            // Not Android...
        }
        return "\n";
    }
}
