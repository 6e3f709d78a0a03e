/*
 * Sends one form-encoded POST over HttpURLConnection with 15-second connect and read timeouts and
 * hands back the response body as text. Any exception, a non-200 status or a failed read all
 * collapse to null, and the connection is always disconnected in the end.
 */
package com.syvovio.hostat.net;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Plain HTTP for the analytics upload.
 */
public class HttpClient2 {

    private static final int CONNECT_TIMEOUT = 15000;

    private static final int READ_TIMEOUT = 15000;

    /**
     * POSTs the pairs as an application/x-www-form-urlencoded (UTF-8) body.
     *
     * @return the response body, or null when the request failed or the answer was not HTTP 200
     */
    public static String post(String url, List<NameValuePair> params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            if (params != null) {
                for (NameValuePair pair : params) {
                    // '&' goes only between pairs: [(a,1),(b,"x y")] becomes "a=1&b=x+y", since
                    // URLEncoder turns spaces into '+'.
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(URLEncoder.encode(pair.getName(), "UTF-8"));
                    body.append('=');
                    // A null value is sent as an empty one, e.g. "k=".
                    body.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
                }
            }
            byte[] bytes = body.toString().getBytes("UTF-8");

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Fixed-length mode needs the exact byte count, so the body is encoded up front; the
            // connection sends it without buffering and with a matching Content-Length.
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(bytes);
                out.flush();
            } finally {
                out.close();
            }

            // Any other status, including other 2xx codes, returns null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return readBody(connection.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readBody(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            // The whole body is decoded as UTF-8, whatever charset the response declares.
            return buffer.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
