// Stand-in for CJT2325's cameralibrary (not served by any registry): file helpers the app calls.
package com.cjt2325.cameralibrary.util;

import java.io.File;

public class FileUtil {

    /** Size of a file or of everything under a folder, in whole megabytes (0 for none). */
    public static long getFolderSize(File file) {
        return sizeInBytes(file) / (1024 * 1024);
    }

    private static long sizeInBytes(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeInBytes(child);
            }
        }
        return size;
    }
}
