package com.brinovio.lib;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the fisheye camera's HTTP CGI that stores the calibration template.
 * A loopback server on a free port: POST /cgi-bin/setDevTemplate.cgi keeps the body as the
 * template and answers 200 with {"code":0,"size":bytes kept}; told to refuse, it keeps nothing and
 * answers 403. Other paths answer 404.
 */
public class CameraCgiServer {
    private final HttpServer server;
    public volatile String template;
    public volatile boolean refuse;
    public final AtomicInteger requests = new AtomicInteger();

    public CameraCgiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** "host:port" as the app passes it to CGI. */
    public String domain() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        byte[] sent = exchange.getRequestBody().readAllBytes();
        int status = 404;
        String answer = "{\"code\":-1}";
        if ("/cgi-bin/setDevTemplate.cgi".equals(exchange.getRequestURI().getPath())
                && "POST".equals(exchange.getRequestMethod())) {
            status = refuse ? 403 : 200;
            if (!refuse) {
                template = new String(sent, StandardCharsets.UTF_8);
                answer = "{\"code\":0,\"size\":" + sent.length + "}";
            }
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
