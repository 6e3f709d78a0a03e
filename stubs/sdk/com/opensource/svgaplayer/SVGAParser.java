// Stand-in for SVGAPlayer (not served by any registry): a small working replacement of the
// parser. It downloads the file on a background thread, opens it (an SVGA 1.x zip or an SVGA 2.x
// zlib stream), takes every PNG image stored in it and hands them over as an SVGAVideoEntity.
// The completion runs on the main thread; a failed download or a file without images ends in
// onError().
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SVGAParser {

    private static final String TAG = "SVGAParser";
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final byte[] PNG_MAGIC = {(byte) 0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A};
    private static final byte[] PNG_END = {'I', 'E', 'N', 'D'};

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public void decodeFromURL(final URL url, final ParseCompletion callback) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                SVGAVideoEntity entity = null;
                try {
                    entity = decode(download(url));
                } catch (Exception e) {
                    Log.e(TAG, "decode " + url + " failed", e);
                }
                final SVGAVideoEntity result = entity;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (result != null) {
                            callback.onComplete(result);
                        } else {
                            callback.onError();
                        }
                    }
                });
            }
        });
    }

    public void decodeFromInputStream(final InputStream inputStream, final ParseCompletion callback) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                SVGAVideoEntity entity = null;
                try {
                    entity = decode(readAll(inputStream));
                } catch (Exception e) {
                    Log.e(TAG, "decode stream failed", e);
                }
                final SVGAVideoEntity result = entity;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (result != null) {
                            callback.onComplete(result);
                        } else {
                            callback.onError();
                        }
                    }
                });
            }
        });
    }

    private static byte[] download(URL url) throws IOException {
        URLConnection connection = url.openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        if (connection instanceof HttpURLConnection) {
            int code = ((HttpURLConnection) connection).getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
        }
        InputStream in = connection.getInputStream();
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Returns the entity, or null when the data holds no image. */
    static SVGAVideoEntity decode(byte[] data) throws IOException {
        List<byte[]> parts = new ArrayList<>();
        if (data.length > 4 && data[0] == 'P' && data[1] == 'K') {
            ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data));
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (!entry.isDirectory()) {
                    parts.add(readAll(zip));
                }
            }
            zip.close();
        } else {
            parts.add(inflate(data));
        }
        List<Bitmap> images = new ArrayList<>();
        for (byte[] part : parts) {
            // Images are found by scanning every entry's bytes for PNG signatures, unlike
            // SVGAPlayer, which loads the images named in the file's movie spec and lays out
            // sprites per frame.
            findPngs(part, images);
        }
        if (images.isEmpty()) {
            return null;
        }
        // The frame rate is fixed at 2 here, whatever the file says. SVGAPlayer takes the FPS from
        // the file's movie parameters.
        return new SVGAVideoEntity(images, 2);
    }

    private static byte[] inflate(byte[] data) {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            // Not a zlib stream: the data is searched as it is.
            return data;
        } finally {
            inflater.end();
        }
        return out.size() == 0 ? data : out.toByteArray();
    }

    private static void findPngs(byte[] data, List<Bitmap> images) {
        int from = 0;
        while (true) {
            int start = indexOf(data, PNG_MAGIC, from);
            if (start < 0) {
                return;
            }
            int end = indexOf(data, PNG_END, start + PNG_MAGIC.length);
            if (end < 0) {
                return;
            }
            // IEND is followed by its 4-byte CRC.
            int length = Math.min(data.length, end + PNG_END.length + 4) - start;
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, start, length);
            if (bitmap != null) {
                images.add(bitmap);
            }
            from = start + length;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
