package com.velravik.sdk.cloud.storage;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for the OSS storage server: answers HEAD (Content-Length) and GET with
 * "Range: bytes=a-b" (206) of the files under a folder, over HTTPS on a loopback port, one
 * request per connection. The request path is the object name (the client addresses the endpoint
 * as a CNAME, so the bucket is not in it).
 */
public class OssStorageServer {
    private final ServerSocket serverSocket;

    public OssStorageServer(final File root, SSLContext sslContext) throws IOException {
        serverSocket = sslContext.getServerSocketFactory().createServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    final Socket client = serverSocket.accept();
                    new Thread(() -> serve(root, client)).start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }).start();
    }

    private static void serve(File root, Socket client) {
        try (Socket socket = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] request = in.readLine().split(" ");
            String range = null;
            // Only the Range header is read, so any request is served without a signature check.
            // OSS rejects an unsigned request for a private object with 403.
            for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
                if (line.regionMatches(true, 0, "Range:", 0, 6)) {
                    range = line.substring(6).trim();
                }
            }
            File file = new File(root, URI.create(request[1]).getPath());
            OutputStream out = socket.getOutputStream();
            long size = file.length();
            // A missing object gets a 404 with an empty body here, whereas OSS sends an XML error
            // document with the code NoSuchKey.
            if (!file.isFile()) {
                respond(out, "404 Not Found", 0, "");
            } else if ("HEAD".equals(request[0])) {
                respond(out, "200 OK", size, "");
            } else {
                long begin = 0;
                long end = size - 1;
                if (range != null) {
                    String[] bounds = range.substring("bytes=".length()).split("-");
                    begin = Long.parseLong(bounds[0]);
                    if (bounds.length > 1) {
                        end = Math.min(end, Long.parseLong(bounds[1]));
                    }
                }
                if (begin > end) {
                    respond(out, "416 Range Not Satisfiable", 0, "");
                    return;
                }
                respond(out, range == null ? "200 OK" : "206 Partial Content", end - begin + 1,
                        "Content-Range: bytes " + begin + "-" + end + "/" + size + "\r\n");
                try (RandomAccessFile data = new RandomAccessFile(file, "r")) {
                    data.seek(begin);
                    byte[] buffer = new byte[8192];
                    for (long left = end - begin + 1; left > 0; ) {
                        int n = data.read(buffer, 0, (int) Math.min(buffer.length, left));
                        out.write(buffer, 0, n);
                        left -= n;
                    }
                }
            }
            out.flush();
        } catch (IOException e) {
            // client went away
        }
    }

    private static void respond(OutputStream out, String status, long length, String headers) throws IOException {
        out.write(("HTTP/1.1 " + status + "\r\nContent-Length: " + length + "\r\n" + headers
                + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
    }
}
