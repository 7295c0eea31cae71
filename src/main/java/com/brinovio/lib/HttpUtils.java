/*
 * Each instance carries one request: getHttpUtil fixes URL, body, tag, callback and context,
 * addHeader fills the header map, and httpGet or httpPost hands all of it to a new thread named
 * after the tag. That thread connects, writes the body for POST, reads a 2xx reply into a UTF-8
 * string and hands tag and context back unchanged with the body.
 */
package com.brinovio.lib;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request run on its own thread. The callback gets the response body, or null when the
 * request fails or the server answers other than 2xx.
 */
public class HttpUtils {
    /**
     * Bounds the connect and each wait for data separately, so a slow reply can take longer than
     * 20 s in all.
     */
    private static final int TIMEOUT_MILLIS = 10000;
    private final String url, param, tag;
    private final IHttpCallback callback;
    private final Context context;
    /**
     * Insertion order is kept and a repeated name replaces the earlier value; headers must be
     * added before the request starts, since the thread reads the map.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();

    private HttpUtils(String url, String param, IHttpCallback callback, String tag, Context context) {
        this.url = url;
        this.param = param;
        this.callback = callback;
        this.tag = tag;
        this.context = context;
    }

    public static HttpUtils getHttpUtil(String url, String param, IHttpCallback callback, String tag, Context context) {
        return new HttpUtils(url, param, callback, tag, context);
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void httpGet() {
        request("GET");
    }

    /** Sends param as the request body. */
    public void httpPost() {
        request("POST");
    }

    private void request(final String method) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(method);
                    connection.setConnectTimeout(TIMEOUT_MILLIS);
                    connection.setReadTimeout(TIMEOUT_MILLIS);
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                    // GET never sends param, and a POST with a null param sends no body. The
                    // Content-Type set here replaces one added through addHeader.
                    if ("POST".equals(method) && param != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(param.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    int status = connection.getResponseCode();
                    // Any status outside 200..299 leaves body null, just as a caught exception
                    // does.
                    if (status >= 200 && status < 300) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        try (InputStream in = connection.getInputStream()) {
                            byte[] buffer = new byte[4096];
                            for (int n; (n = in.read(buffer)) != -1; ) {
                                bytes.write(buffer, 0, n);
                            }
                        }
                        // Decoding once after all bytes are in keeps a multi-byte character split
                        // across two 4096-byte reads intact.
                        body = bytes.toString("UTF-8");
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after a reply and after any caught exception alike, so a non-null
                // callback runs once per request, on this worker thread.
                if (callback != null) {
                    callback.onResponse(tag, body, context);
                }
            }
        }, "HttpUtils-" + tag).start();
    }
}
