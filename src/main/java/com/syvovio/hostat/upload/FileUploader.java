/*
 * Uploads one file with optional text fields as a single multipart/form-data POST and returns the
 * server's reply. The whole request body is laid out in memory first: a head block with one part
 * per parameter plus the file part's headers, then the file bytes, then a closing tail. The exact
 * body length is therefore known before connecting, which allows fixed-length streaming. Any
 * failure along the way, or any status other than 200, results in null.
 */
package com.syvovio.hostat.upload;

import android.content.Context;

import com.syvovio.hostat.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Sends a log file to the analytics server as a multipart/form-data POST: one text part per
 * parameter and the file itself as the part "file".
 */
public class FileUploader {

    /**
     * Milliseconds allowed to establish the connection.
     */
    private static final int CONNECT_TIMEOUT = 15000;

    /**
     * Milliseconds allowed to wait on each read of the response.
     */
    private static final int READ_TIMEOUT = 30000;

    private static final String LINE_END = "\r\n";

    private static final String PREFIX = "--";

    /**
     * @param context  caller's context
     * @param params   text fields sent with the file
     * @param filePath the file to send
     * @param url      where to send it
     * @return the response body, or null when the file is missing, the request failed or the
     * answer was not HTTP 200
     */
    public static String upload(Context context, Map<String, String> params, String filePath, String url) {
        // A missing path or a directory returns null before any network work is done.
        File file = new File(filePath);
        if (!file.isFile()) {
            return null;
        }
        // A random UUID (36 characters) separates the parts, so it is very unlikely to occur
        // inside a field value or the file.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection connection = null;
        try {
            StringBuilder head = new StringBuilder();
            // With null params the body holds only the file part.
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    head.append(PREFIX).append(boundary).append(LINE_END);
                    head.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(LINE_END);
                    head.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
                    head.append(LINE_END);
                    // A null value is sent as an empty field rather than the text "null".
                    head.append(entry.getValue() == null ? "" : entry.getValue());
                    head.append(LINE_END);
                }
            }
            head.append(PREFIX).append(boundary).append(LINE_END);
            head.append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
            head.append("Content-Type: application/octet-stream").append(LINE_END);
            head.append(LINE_END);
            // The head is encoded once so its byte length, not its character count, goes into the
            // fixed length.
            byte[] headBytes = head.toString().getBytes("UTF-8");
            // The CRLF ends the file data, and the boundary followed by "--" closes the body: 2 +
            // 2 + 36 + 2 + 2 = 44 bytes.
            byte[] tailBytes = (LINE_END + PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8");

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // The declared length must equal the bytes written below. For example, a 200-byte head
            // plus a 10000-byte file plus a 44-byte tail gives 10244.
            connection.setFixedLengthStreamingMode((long) headBytes.length + file.length() + tailBytes.length);

            OutputStream out = connection.getOutputStream();
            try {
                // Write order is head, then the file in 4 KB chunks, then the tail, matching the
                // length declared above.
                out.write(headBytes);
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                out.write(tailBytes);
                out.flush();
            } finally {
                out.close();
            }

            // This call completes the request and blocks until the status line arrives or the read
            // timeout expires.
            int code = connection.getResponseCode();
            Logger.log("hostat_sdk", "upload " + file.getName() + " response code " + code);
            // Any status other than 200, including other 2xx codes, returns null without reading
            // the body.
            if (code != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream responseStream = connection.getInputStream();
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = responseStream.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
                // The collected body bytes are decoded as UTF-8 only after the stream ends.
                return body.toString("UTF-8");
            } finally {
                responseStream.close();
            }
        } catch (Exception e) {
            // Every exception, from URL parsing through file I/O to reading the reply, is turned
            // into a null result.
            e.printStackTrace();
            return null;
        } finally {
            // The connection is released on every path once it has been opened, including early
            // returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
