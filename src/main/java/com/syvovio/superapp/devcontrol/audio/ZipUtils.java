/*
 * Writes each regular file of the array into one zip file as a flat entry named by the file name
 * alone. Folders, missing files and the output zip itself are skipped. The output is opened first
 * and closed in finally, so a failure midway leaves a partly written zip.
 */
package com.syvovio.superapp.devcontrol.audio;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class ZipUtils {

    /**
     * Packs the given files (no folders) into one zip file.
     */
    static void zipFiles(File[] files, File zipFile) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            byte[] buf = new byte[4096];
            for (File file : files) {
                // Skipping zipFile lets the zip be written into the same folder whose files are
                // being listed.
                if (!file.isFile() || file.equals(zipFile)) {
                    continue;
                }
                // Two files with the same name from different folders make putNextEntry throw a
                // duplicate-entry ZipException.
                out.putNextEntry(new ZipEntry(file.getName()));
                BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
                try {
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    // Each input is closed per file, so only one is open at a time.
                    in.close();
                }
                out.closeEntry();
            }
        } finally {
            out.close();
        }
    }
}
