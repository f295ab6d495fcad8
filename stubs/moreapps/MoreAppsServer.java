/*
 * start binds to loopback only and serves every path through one handler, re-reading the data file
 * on each request. main only chooses the port and the file, and leaves the server's thread
 * running.
 */
package moreapps;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the "more apps" server that the exit screen posts to (its host can't be had here).
 * On loopback, it answers a POST to a path ending in videomakerexit.php with the app list in
 * apps.json beside this file, read afresh on each request; anything else gets 404.
 * Start: java stubs/moreapps/MoreAppsServer.java [port] [data file]
 */
public class MoreAppsServer {

    static final String EXIT_PHP = "videomakerexit.php";

    public static HttpServer start(int port, final Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            boolean known = "POST".equals(exchange.getRequestMethod())
                    && exchange.getRequestURI().getPath().endsWith(EXIT_PHP);
            byte[] body = known ? Files.readAllBytes(data) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(known ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/moreapps/apps.json");
        start(port, data);
        System.out.println("more apps stand-in on http://127.0.0.1:" + port
                + "/ ; set Utils.A_www = \"http://127.0.0.1:" + port + "/www\"");
    }
}
