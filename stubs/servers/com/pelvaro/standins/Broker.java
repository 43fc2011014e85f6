/*
 * Stand-in for the vendor's webinar broker REST API (https://broker.vendor.example), part of the web services
 * stand-in. It keeps its webinars in memory, made from its data set when it starts, and answers from them:
 *   GET /api/webinars?id=<webinar ID or key>  the webinar (broker's v1 shape), 404 when there is none
 */
package com.pelvaro.standins;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

final class Broker {
    static final String BASE_URL = "https://broker.vendor.example";
    private static final long HOUR = 3600_000L;
    private static final long DAY = 24 * HOUR;

    /** A webinar the broker knows, with its sessions' times. */
    static final class Webinar {
        final String key;
        final String id;
        final String subject;
        final String description;
        final long organizerKey;
        final String organizerName;
        final String organizerEmail;
        final String type;
        final String recurrencePeriod;
        final String timeZone = "America/New_York";
        final String locale = "en_US";
        final List<long[]> times = new ArrayList<>();
        boolean inSession;
        boolean passwordProtected;
        int numberOfRegistrants;

        Webinar(String key, String id, String subject, String description, long organizerKey, String organizerName,
                String organizerEmail, String type, String recurrencePeriod) {
            this.key = key;
            this.id = id;
            this.subject = subject;
            this.description = description;
            this.organizerKey = organizerKey;
            this.organizerName = organizerName;
            this.organizerEmail = organizerEmail;
            this.type = type;
            this.recurrencePeriod = recurrencePeriod;
        }

        Webinar session(long start, long end) {
            times.add(new long[] {start, end});
            return this;
        }

        JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("webinarID", id);
            json.addProperty("webinarKey", key);
            json.addProperty("subject", subject);
            json.addProperty("description", description);
            json.addProperty("organizerKey", organizerKey);
            json.addProperty("organizerName", organizerName);
            json.addProperty("organizerEmail", organizerEmail);
            json.addProperty("inSession", inSession);
            json.addProperty("isPasswordProtected", passwordProtected);
            json.addProperty("registrationUrl", BASE_URL + "/register/" + id);
            json.addProperty("numberOfRegistrants", numberOfRegistrants);
            json.addProperty("timeZone", timeZone);
            json.addProperty("locale", locale);
            json.addProperty("impromptu", false);
            json.addProperty("type", type);
            json.addProperty("recurrencePeriod", recurrencePeriod);
            JsonArray timesJson = new JsonArray();
            for (long[] time : times) {
                JsonObject timeJson = new JsonObject();
                timeJson.addProperty("startTime", iso8601(time[0]));
                timeJson.addProperty("endTime", iso8601(time[1]));
                timesJson.add(timeJson);
            }
            json.add("times", timesJson);
            return json;
        }
    }

    private final List<Webinar> webinars = new ArrayList<>();

    /** The broker's data set: one organizer's webinars, a single session in session now and a series to come. */
    Broker() {
        long now = System.currentTimeMillis() / HOUR * HOUR;
        long organizerKey = 7100000000000000001L; // the OAuth stand-in's organizer account
        Webinar live = new Webinar("1000000000000000001", "123456789", "Quarterly product update",
                "What is new this quarter", organizerKey, "Olivia Organizer", "organizer@pelvaro.example", "single_session", "NEVER")
                .session(now - HOUR, now + 2 * HOUR);
        live.inSession = true;
        live.numberOfRegistrants = 2;
        webinars.add(live);
        webinars.add(new Webinar("1000000000000000002", "234567891", "Onboarding training", "Three weekly sessions",
                organizerKey, "Olivia Organizer", "organizer@pelvaro.example", "series", "WEEKLY")
                .session(now + DAY, now + DAY + HOUR)
                .session(now + 8 * DAY, now + 8 * DAY + HOUR)
                .session(now + 15 * DAY, now + 15 * DAY + HOUR));
    }

    /** GET /api/webinars?id=... */
    void webinars(HttpExchange exchange) throws IOException {
        String id = query(exchange, "id");
        if (!"GET".equals(exchange.getRequestMethod()) || !"/api/webinars".equals(exchange.getRequestURI().getPath())
                || id == null) {
            WebServices.reply(exchange, 404, "{}");
            return;
        }
        Webinar webinar = find(id);
        if (webinar == null) {
            WebServices.reply(exchange, 404, "{\"errorCode\":\"NotFound\",\"description\":\"webinar not found\"}");
        } else {
            WebServices.reply(exchange, 200, webinar.toJson().toString());
        }
    }

    private synchronized Webinar find(String idOrKey) {
        for (Webinar webinar : webinars) {
            if (webinar.id.equals(idOrKey) || webinar.key.equals(idOrKey)) return webinar;
        }
        return null;
    }

    static String query(HttpExchange exchange, String name) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) return null;
        for (String pair : query.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts[0].equals(name)) return parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "";
        }
        return null;
    }

    static String iso8601(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }
}
