/*
 * Stand-in for the vendor's web services, which can't be had here: one HTTPS server on 127.0.0.1:443, answering by
 * path for the host names that the tests' hosts file points at it. It keeps every request it is sent, in memory;
 * GET /standins/received?path=P answers the bodies received on P, one per line, oldest first.
 *
 * Run: java com.pelvaro.standins.WebServices <keystore.jks> <password>
 */
package com.pelvaro.standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WebServices {
    private static final List<String[]> received = new ArrayList<>();
    /** The exchanges whose body was read (an exchange's attributes are its context's, shared by all its requests). */
    private static final Set<HttpExchange> recorded = Collections.synchronizedSet(
            Collections.newSetFromMap(new IdentityHashMap<HttpExchange, Boolean>()));

    public static void main(String[] args) throws Exception {
        SSLContext tls = tls(args[0], args[1]);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/standins/received", WebServices::answerReceived);
        server.createContext("/reportEvent", exchange -> reply(exchange, 202, null)); // telemetry collector
        server.createContext("/oauth/authorize", OAuthServer::authorize);
        server.createContext("/oauth/token", OAuthServer::token);
        server.createContext("/oauth/revoke", OAuthServer::revoke);
        server.createContext("/oauth/autologin", OAuthServer::autoLogin);
        server.createContext("/authentication-service/tokens/", OAuthServer::tokenCheck);
        Broker broker = new Broker(); // webinar broker
        server.createContext("/api/", broker::api);
        server.createContext("/files/", broker::files);
        server.createContext("/standins/start", broker::start);
        server.createContext("/track", exchange -> reply(exchange, 200, "1")); // Mixpanel's track endpoint
        server.start();
    }

    /** A TLS context serving the certificate of the key store. */
    static SSLContext tls(String keyStorePath, String keyStorePassword) throws Exception {
        char[] password = keyStorePassword.toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keyStorePath)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        return tls;
    }

    /** Reads the request body and records it under the request's path. */
    static String body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        InputStream in = exchange.getRequestBody();
        for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
        String text = body.toString("UTF-8");
        recorded.add(exchange);
        synchronized (received) {
            received.add(new String[] {exchange.getRequestURI().getPath(), text});
        }
        return text;
    }

    /** Records the request, then answers it with the status and body (JSON when it starts with { or [). */
    static void reply(HttpExchange exchange, int status, String body) throws IOException {
        boolean json = body != null && (body.startsWith("{") || body.startsWith("["));
        reply(exchange, status, body == null ? null : json ? "application/json" : "text/html; charset=utf-8",
                body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8));
    }

    /** Records the request, then answers it with the status and the bytes, of that content type when not null. */
    static void reply(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        if (!recorded.remove(exchange) && !exchange.getRequestURI().getPath().equals("/standins/received")) {
            body(exchange);
        }
        if (type != null) exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void answerReceived(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getQuery().replaceFirst("^path=", "");
        StringBuilder out = new StringBuilder();
        synchronized (received) {
            for (String[] request : received) {
                if (request[0].equals(path)) out.append(request[1].replace('\n', ' ')).append('\n');
            }
        }
        reply(exchange, 200, out.toString());
    }

    static HttpHandler notFound() {
        return exchange -> reply(exchange, 404, "{}");
    }
}
