// Stand-in for the SDK's certificate server.
package com.dh.server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class CertServer {
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
    }

    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/oaidCert", exchange -> {
            String query = "" + exchange.getRequestURI().getQuery();
            File cert = new File(folder, query.replaceFirst(".*\\bpackageName=([^&]*).*", "$1") + ".cert.pem");
            byte[] body = cert.isFile() ? Files.readAllBytes(cert.toPath()) : new byte[0];
            exchange.sendResponseHeaders(cert.isFile() ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }
}
