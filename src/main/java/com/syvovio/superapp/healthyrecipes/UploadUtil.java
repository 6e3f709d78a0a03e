/*
 * Runs one multipart POST per uploadFile call on a new thread, writing the form fields first, then
 * the file in 4096-byte chunks, then the closing boundary. Every callback goes through a
 * main-looper Handler, so the listener is always called on the main thread, and it is read only
 * when each posted task runs. The single shared instance holds one listener, so uploads running at
 * the same time report to the same listener.
 */
package com.syvovio.superapp.healthyrecipes;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads one file as multipart/form-data on a worker thread and reports start, progress, the
 * server's answer or the failure on the main thread to the registered listener.
 */
public class UploadUtil {

    /**
     * Sizes are byte counts. A failure code is -1 for a missing file, -2 for an exception, or the
     * HTTP status when it is not 200.
     */
    public interface OnUploadProcessListener {
        void initUpload(int fileSize);

        void onUploadProcess(int uploadSize);

        void onUploadDone(String responseMessage);

        void onUploadFail(int responseCode, String message);
    }

    private static UploadUtil instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnUploadProcessListener listener;

    public static synchronized UploadUtil getInstance() {
        if (instance == null) {
            instance = new UploadUtil();
        }
        return instance;
    }

    public void registerOnUploadProcessListener(OnUploadProcessListener listener) {
        this.listener = listener;
    }

    public void uploadFile(final String filePath, final String fileKey, final String requestURL,
                           final Map<String, String> param) {
        final File file = new File(filePath);
        // A missing file fails at once, with no thread and no initUpload call; the failure still
        // reaches the listener later through the handler.
        if (!file.exists()) {
            post(-1, "文件不存在", null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(file, fileKey, requestURL, param);
            }
        }).start();
    }

    private void upload(File file, String fileKey, String requestURL, Map<String, String> param) {
        final int size = (int) file.length();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.initUpload(size);
            }
        });
        // A random UUID serves as the boundary, and the multipart body depends on it not appearing
        // inside the file.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(requestURL).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            // Both timeouts are 10 seconds; a timeout throws and ends in the catch below as code
            // -2.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            if (param != null) {
                for (Map.Entry<String, String> e : param.entrySet()) {
                    out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n");
                    // Values are written as UTF-8 bytes, while names and headers written by
                    // writeBytes keep only the low byte of each char.
                    out.write(e.getValue().getBytes("UTF-8"));
                    out.writeBytes("\r\n");
                }
            }
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileKey
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            byte[] buf = new byte[4096];
            int n;
            int sent = 0;
            try {
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    sent += n;
                    // Progress is the running total, not the chunk size: a 10000-byte file reports
                    // 4096, 8192, then 10000.
                    final int done = sent;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onUploadProcess(done);
                        }
                    });
                }
            } finally {
                in.close();
            }
            // The leading CRLF ends the file part before the closing boundary.
            out.writeBytes("\r\n--" + boundary + "--\r\n");
            out.flush();
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                InputStream rin = conn.getInputStream();
                // The buffer is reused for the answer; the whole body is collected and then
                // decoded as UTF-8.
                while ((n = rin.read(buf)) != -1) {
                    answer.write(buf, 0, n);
                }
                rin.close();
                // A 200 answer always counts as done, even with an empty body, because answer is
                // then "" and not null.
                post(0, null, answer.toString("UTF-8"));
            } else {
                post(code, "上传失败：code=" + code, null);
            }
        } catch (Exception e) {
            post(-2, "上传失败：" + e.getMessage(), null);
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private void post(final int code, final String message, final String answer) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                // A non-null answer means success, so both the done and the failure reports share
                // this one path.
                if (answer != null) {
                    listener.onUploadDone(answer);
                } else {
                    listener.onUploadFail(code, message);
                }
            }
        });
    }
}
