/*
 * Runs blocking HTTP requests with HttpURLConnection and returns the whole response body as UTF-8
 * text; GET and POST share one path, and a null body means GET.
 */
package com.fendevio.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * http请求，须在子线程调用
 */
public class NetworkManage {

    private static NetworkManage instance;

    public static synchronized NetworkManage getInstance() {
        if (instance == null) {
            instance = new NetworkManage();
        }
        return instance;
    }

    public String doGetHttpResponse(String url) throws IOException {
        return request(url, null);
    }

    //POST json文本
    public String doPostHttpResponse(String url, String json) throws IOException {
        return request(url, json);
    }

    private String request(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Allows up to 10 s to connect and 15 s between reads; going over either limit throws an
        // IOException that callers see.
        conn.setConnectTimeout(10 * 1000);
        conn.setReadTimeout(15 * 1000);
        try {
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // Declares a JSON body in UTF-8, matching the bytes written below.
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Any status other than 200 throws with the code and URL in the message, including
            // other 2xx codes and redirects that were not followed.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads in 4 KB chunks until the end of the stream, so the whole body is held in
            // memory.
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            // Runs on every exit, including thrown errors, and releases the connection.
            conn.disconnect();
        }
    }
}
