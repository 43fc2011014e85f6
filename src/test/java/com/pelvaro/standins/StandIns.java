package com.pelvaro.standins;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Scanner;

/**
 * Starts the stand-in servers (stubs/servers) in their own processes, once per JVM, and stops them when it exits.
 * The build writes their certificate, trust store and hosts file into target/standins.
 */
public final class StandIns {
    public static final String DIR = "target/standins";
    private static final List<Process> running = new ArrayList<>();

    private StandIns() {}

    /** The web services stand-in (OAuth, auth service, broker, telemetry and NPS collectors) on 127.0.0.1:443. */
    public static synchronized void webServices() {
        start(WebServices.class, "127.0.0.1", 443, DIR + "/server.jks", "standins");
    }

    /** The collaboration session server stand-in on 127.0.0.2:443 (TLS or plain TCP), control port 127.0.0.2:9443. */
    public static synchronized void collaborationServer() {
        start(CollaborationServer.class, "127.0.0.2", 443, DIR + "/server.jks", "standins");
    }

    static void start(Class<?> main, String host, int port, String... args) {
        if (accepts(host, port)) return;
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(main.getName());
        for (String arg : args) command.add(arg);
        try {
            Process process = new ProcessBuilder(command).inheritIO().start();
            running.add(process);
            if (running.size() == 1) {
                Runtime.getRuntime().addShutdownHook(new Thread(() -> running.forEach(StandIns::stop)));
            }
            for (int i = 0; i < 200 && !accepts(host, port); i++) {
                if (!process.isAlive()) throw new IllegalStateException(main.getSimpleName() + " exited");
                Thread.sleep(50);
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void stop(Process process) {
        process.destroy();
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static boolean accepts(String host, int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The properties of the events named so that Mixpanel's stand-in received (tracked as base64 JSON in "data="). */
    public static List<JSONObject> mixpanelEvents(String name) throws Exception {
        List<JSONObject> events = new ArrayList<>();
        for (String body : received("/track")) {
            String data = URLDecoder.decode(body.substring("data=".length()), "UTF-8");
            JSONObject event = new JSONArray(new String(Base64.getMimeDecoder().decode(data), "UTF-8")).getJSONObject(0);
            if (event.getString("event").equals(name)) events.add(event.getJSONObject("properties"));
        }
        return events;
    }

    /** The bodies that the web services stand-in received on the path (for instance "/reportEvent"). */
    public static List<String> received(String path) throws IOException {
        List<String> bodies = new ArrayList<>();
        URL url = new URL("https://telemetry.vendor.example/standins/received?path=" + path);
        try (Scanner lines = new Scanner(url.openStream(), "UTF-8")) {
            while (lines.hasNextLine()) bodies.add(lines.nextLine());
        }
        return bodies;
    }
}
