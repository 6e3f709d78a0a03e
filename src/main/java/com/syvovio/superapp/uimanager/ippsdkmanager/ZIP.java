/*
 * Unzips a downloaded UI package into a folder, entry by entry, and refuses any entry whose path
 * would land outside that folder.
 */
package com.syvovio.superapp.uimanager.ippsdkmanager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Unpacks a downloaded UI package. */
public class ZIP {

    /** Unzips the file at zipFileString into the folder outPathString. */
    public static void UnZipFolder(String zipFileString, String outPathString) throws IOException {
        File outDir = new File(outPathString);
        try (InputStream file = new FileInputStream(zipFileString);
             ZipInputStream in = new ZipInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File out = new File(outDir, entry.getName());
                // Canonical paths resolve .. parts and links, so an entry named ../a.html ends up
                // outside the folder and throws, while files already written stay on disk. The
                // added separator stops a sibling folder such as ui2 from passing as being inside
                // ui.
                String base = outDir.getCanonicalPath();
                String path = out.getCanonicalPath();
                if (!path.equals(base) && !path.startsWith(base + File.separator)) {
                    throw new IOException("Entry is outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Entries may come without entries for their folders, so the parent folders are
                // made here.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
