package com.obvetro.p2plive;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the p2plive-ifc backend server the app posts to (it can't be had): an HTTP server
 * on the loopback port of the setting danalib.baseUrl. It keeps play logs, error logs and patrol
 * records in memory and answers {"status":"0"}; getLogList answers the number of play logs it
 * holds for the user and device.
 */
public class BackendServer {
    private static BackendServer running;

    public final List<Map<String, String>> playLogs = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> errorLogs = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> patrolRecords = Collections.synchronizedList(new ArrayList<>());

    /** Starts the server once; later calls give the running one. */
    public static synchronized BackendServer start() throws IOException {
        if (running == null) {
            URI base = URI.create(System.getProperty("danalib.baseUrl"));
            BackendServer backend = new BackendServer();
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", base.getPort()), 0);
            server.createContext(base.getPath() + "/", backend::handle);
            server.start();
            running = backend;
        }
        return running;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parseForm(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        String answer = "{\"status\":\"0\"}";
        if (path.endsWith("/userPlay/addPlayLog")) {
            playLogs.add(params);
        } else if (path.endsWith("/userPlay/updatePlayLog")) {
            for (Map<String, String> log : playLogs) {
                if (sameUserAndDevice(log, params)) {
                    log.put("endTime", params.get("createTime"));
                }
            }
        } else if (path.endsWith("/userPlay/getLogList")) {
            int num = 0;
            for (Map<String, String> log : playLogs) {
                num += sameUserAndDevice(log, params) ? 1 : 0;
            }
            answer = "{\"status\":\"0\",\"num\":" + num + "}";
        } else if (path.endsWith("/errorLog/addError")) {
            errorLogs.add(params);
        } else if (path.endsWith("/patrol/addPatrolRecord")) {
            patrolRecords.add(params);
        } else {
            answer = "{\"status\":\"1\",\"msg\":\"no such path\"}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static boolean sameUserAndDevice(Map<String, String> log, Map<String, String> params) {
        return String.valueOf(log.get("userAccount")).equals(String.valueOf(params.get("userAccount")))
                && String.valueOf(log.get("deviceId")).equals(String.valueOf(params.get("deviceId")));
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> params = Collections.synchronizedMap(new LinkedHashMap<>());
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
