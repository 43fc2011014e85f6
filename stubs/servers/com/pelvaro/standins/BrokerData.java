/*
 * The webinar broker stand-in's data (Broker): its webinars with their sessions, registrants, staff and handouts, kept
 * in memory, and the broker's JSON shapes of them (v1 and v2 webinar, registrant, panelist, co-organizer, join info),
 * with the files it serves (handouts, branding logos), made here.
 */
package com.pelvaro.standins;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

final class BrokerData {
    static final String BASE_URL = "https://broker.vendor.example";
    static final String SESSION_SERVER = "127.0.0.2"; // the collaboration stand-in, port 443
    static final String AUDIO_SERVER = "127.0.0.3";   // the audio bridge as join info names it
    static final int REGISTRATION_LIMIT = 1000;
    static final Map<Long, String[]> ORGANIZER_NAMES = Map.of(
            7100000000000000001L, new String[] {"Olivia", "Organizer"},
            7100000000000000002L, new String[] {"Bruno", "Brief"});

    private BrokerData() {}

    /** A session of a webinar: a single session's or sequence's share its key and ID, a series' have their own. */
    static final class Session {
        final String key, id;
        final long sessionId; // the collaboration session
        long start, end;
        boolean inSession;
        final List<JsonObject> attendees = new ArrayList<>(); // participants reported after joining

        Session(String key, String id, long sessionId, long start, long end) {
            this.key = key;
            this.id = id;
            this.sessionId = sessionId;
            this.start = start;
            this.end = end;
        }
    }

    /** A registrant, panelist or co-organizer. */
    static final class Person {
        final String key;
        String first, last = "", email, status, attendeeId, webinarKey, machineId, sessionAttendeeKey;
        long registered;
        boolean external = true;
        int audioPin;

        Person(String key) {
            this.key = key;
        }

        String name() {
            return (first + " " + last).trim();
        }
    }

    static final class Handout {
        final String key, name, type;
        final byte[] bytes;

        Handout(String key, String name, String type, byte[] bytes) {
            this.key = key;
            this.name = name;
            this.type = type;
            this.bytes = bytes;
        }
    }

    static final class Webinar {
        final long organizerKey;
        final String organizerName, organizerEmail;
        String subject, description, type, recurrencePeriod, recurrenceKey, timeZone = "America/New_York";
        String locale = "en_US", password, secret = "";
        byte[] logo;
        final List<Session> sessions = new ArrayList<>();
        final List<Person> registrants = new ArrayList<>(), panelists = new ArrayList<>();
        final List<Person> coOrganizers = new ArrayList<>();
        final List<Handout> handouts = new ArrayList<>();

        Webinar(long organizerKey) {
            this.organizerKey = organizerKey;
            String[] name = ORGANIZER_NAMES.getOrDefault(organizerKey, new String[] {"Organizer", "" + organizerKey});
            this.organizerName = name[0] + " " + name[1];
            String email = null;
            for (OAuthServer.Account account : OAuthServer.ACCOUNTS.values()) {
                if (account.userKey == organizerKey) email = account.username;
            }
            this.organizerEmail = email;
        }

        boolean series() {
            return type.equals("series");
        }

        boolean over(long now) {
            return sessions.stream().allMatch(s -> s.end <= now);
        }

        /** The session of that key or ID: the one in session, else the first not over, else the last. */
        Session session(String keyOrId, long now) {
            Session found = null;
            for (Session s : sessions) {
                if (!s.key.equals(keyOrId) && !s.id.equals(keyOrId)) continue;
                if (s.inSession) return s;
                if (found == null || found.end <= now) found = s;
            }
            return found;
        }

        /** The registrants of the session: a series' register for one session, the others' for all. */
        List<Person> registrants(Session s) {
            List<Person> list = new ArrayList<>();
            for (Person p : registrants) if (!series() || p.webinarKey.equals(s.key)) list.add(p);
            return list;
        }
    }

    /** A refused request, with the broker's error body. */
    static final class Refusal extends Exception {
        final int status;
        final JsonObject body;

        Refusal(int status, String errorCode, String details, String code) {
            super(details, null, false, false);
            this.status = status;
            this.body = json("errorCode", errorCode, "description", details, "Details", details,
                    "incident", System.nanoTime() & 0xffffffffL,
                    "validationErrorCodes", code == null ? null : array(json("code", code, "description", details)));
        }
    }

    /** Join info for the role (attendee, panelist or organizer), built from the webinar session and the person. */
    static JsonObject joinInfo(Webinar w, Session s, Person p, String role) {
        byte roleCode = (byte) (role.equals("attendee") ? 2 : role.equals("organizer") ? 3 : 4);
        byte[] token = ByteBuffer.allocate(14).put((byte) 1).put(roleCode).putLong(s.sessionId)
                .putInt(p.key.hashCode()).array();
        JsonObject server = json("ipAddress", SESSION_SERVER, "ports", array(443), "name", "mcs1",
                "dnsName", "mcs1.collaboration.vendor.example");
        JsonObject screenSharing = json("sessionId", String.valueOf(s.sessionId), "sessionSecret", w.secret,
                "commProtocolVersion", 23, "nativeEPVersion", 1,
                "stripeMembers", array(json("participantId", 1, "servers", array(server))),
                "sessionAttendeeKey", role.equals("attendee") ? null : p.sessionAttendeeKey);
        JsonObject bridge = json("codecs", array(json("payloadType", 97, "frameLength", 20, "samplingRate", 16000,
                        "bitrate", 24000, "name", "SPEEX", "channels", 1)),
                "activeSpeakerUpdates", true, "realTimeUpdates", true, "discontinuousTransmission", false,
                "frontEndProcessors", array(json("ipAddress", AUDIO_SERVER, "ports", array(5060))));
        String code = String.valueOf(100000000 + Math.floorMod(s.sessionId * 2654435761L, 900000000L));
        JsonObject audio = json("audioType", "voipAndPstn",
                "phoneNumbers", array(phone("+12125550123", "US", false, "+1 (212) 555-0123"),
                        phone("+18005550199", "US", true, "+1 (800) 555-0199"),
                        phone("+442079460123", "GB", false, "+44 20 7946 0123")),
                "accessCode", code.substring(0, 3) + "-" + code.substring(3, 6) + "-" + code.substring(6),
                "accessCodeType", roleCode == 2 ? "LISTENER" : roleCode == 3 ? "MODERATOR" : "SPEAKER",
                "connectionParameters", json("voiceConferenceBridge", bridge, "audioPin", p.audioPin,
                        "voipTicket", base64("voip " + s.sessionId + " " + p.key), "itfBillingId", "ITF" + s.sessionId),
                "voiceGateway", json("udpEnabled", true,
                        "servers", array(json("name", "vgw1", "ipAddress", AUDIO_SERVER, "ports", array(443, 80)))));
        String[] organizer = w.organizerName.split(" ", 2), name = (p.name() + " ").split(" ", 2);
        String organizerKey = String.valueOf(w.organizerKey);
        return json("webinar", true, "meetingId", s.id, "webinarKey", s.key, "subject", w.subject,
                "organizer", json("key", organizerKey, "firstName", organizer[0], "lastName", organizer[1],
                        "organizerKey", organizerKey, "email", w.organizerEmail),
                "participant", json("key", p.key, "firstName", name[0], "lastName", name[1].trim(), "email", p.email,
                        "roleToken", Base64.getEncoder().encodeToString(token), "role", role),
                "screenSharing", screenSharing, "audio", audio, "passwordRequired", w.password != null,
                "inSession", s.inSession, "meetingType", "webinar", "allowChatAndQA", true,
                "videoPushPlayerUrl", BASE_URL + "/files/videopush/player.html");
    }

    static JsonObject phone(String e164, String country, boolean tollFree, String display) {
        return json("e164Number", e164, "country", country, "tollFree", tollFree, "displayNumber", display);
    }

    // ---- shapes

    /** The broker's v1 webinar: a session with the times given. */
    static JsonObject v1(Webinar w, Session s, List<Session> times) {
        JsonArray timesJson = new JsonArray();
        for (Session t : times) timesJson.add(json("startTime", iso8601(t.start), "endTime", iso8601(t.end)));
        return json("webinarID", s.id, "webinarKey", s.key, "subject", w.subject, "description", w.description,
                "organizerKey", w.organizerKey, "organizerName", w.organizerName, "organizerEmail", w.organizerEmail,
                "inSession", s.inSession, "isPasswordProtected", w.password != null,
                "registrationUrl", BASE_URL + "/register/" + s.id, "numberOfRegistrants", w.registrants(s).size(),
                "registrationLimit", REGISTRATION_LIMIT, "timeZone", w.timeZone, "locale", w.locale, "impromptu", false,
                "type", w.type, "recurrencePeriod", w.recurrencePeriod, "times", timesJson);
    }

    /** The broker's v2 webinar: every session with its own key. */
    static JsonObject v2(Webinar w, boolean branding) {
        JsonArray times = new JsonArray();
        for (Session s : w.sessions) {
            int registered = w.registrants(s).size();
            times.add(json("webinarKey", s.key, "webinarId", s.id,
                    "startTime", iso8601(s.start), "endTime", iso8601(s.end),
                    "registrationUrl", BASE_URL + "/register/" + s.id, "numberOfRegistrants", registered,
                    "inSession", s.inSession, "registrationLimit", REGISTRATION_LIMIT, "timeZone", w.timeZone,
                    "webinarFull", registered >= REGISTRATION_LIMIT));
        }
        String logoKey = w.sessions.get(0).key;
        return json("webinarTimes", times, "description", w.description, "subject", w.subject,
                "organizerKey", w.organizerKey, "organizerName", w.organizerName, "organizerEmail", w.organizerEmail,
                "isPasswordProtected", w.password != null, "locale", w.locale, "impromptu", false, "type", w.type,
                "recurrencePeriod", w.recurrencePeriod, "recurrenceKey", w.recurrenceKey,
                "branding", !branding || w.logo == null ? null : json("logoImageKey", "logo-" + logoKey,
                        "logoImageUrl", BASE_URL + "/files/branding/" + logoKey + "/logo.png",
                        "theme", json("backgroundColor", "1B3A5C", "borderColor", "2E6DA4", "headerColor", "FFFFFF",
                                "themeType", "CUSTOM"),
                        "welcomeAddress", "Welcome to " + w.subject));
    }

    static JsonObject registrantJson(Person r) {
        return json("registrationDate", iso8601(r.registered),
                "joinUrl", BASE_URL + "/join/" + r.webinarKey + "/attendee/" + r.attendeeId, "email", r.email,
                "firstName", r.first, "lastName", r.last, "status", r.status, "attendeeId", r.attendeeId,
                "registrantKey", r.key);
    }

    /** Panelists or co-organizers, each with its join link (the app's panelist link) for the webinar key. */
    static JsonArray staffJson(String webinarKey, List<Person> staff, boolean panelists) {
        JsonArray list = new JsonArray();
        for (Person p : staff) {
            String link = BASE_URL + "/join/" + webinarKey + "/" + p.key;
            list.add(panelists
                    ? json("name", p.name(), "email", p.email, "joinLink", link, "panelistKey", Long.parseLong(p.key))
                    : json("external", p.external, "givenName", p.first, "surname", p.last, "email", p.email,
                            "joinLink", link, "organizerKey", Long.parseLong(p.key)));
        }
        return list;
    }

    // ---- helpers

    static String iso8601(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    /** Parses yyyy-MM-dd'T'HH:mm:ss with an offset (Z, +0000 or +00:00). */
    static long parseTime(String text) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX");
        format.setLenient(false);
        return format.parse(text).getTime();
    }

    static JsonObject json(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            if (value instanceof JsonElement) o.add((String) pairs[i], (JsonElement) value);
            else if (value instanceof Number) o.addProperty((String) pairs[i], (Number) value);
            else if (value instanceof Boolean) o.addProperty((String) pairs[i], (Boolean) value);
            else if (value != null) o.addProperty((String) pairs[i], value.toString());
        }
        return o;
    }

    static JsonArray array(Object... items) {
        JsonArray a = new JsonArray();
        for (Object item : items) {
            if (item instanceof JsonElement) a.add((JsonElement) item);
            else if (item instanceof Number) a.add((Number) item);
            else a.add(String.valueOf(item));
        }
        return a;
    }

    static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** A one-page PDF showing the lines. */
    static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 18 Tf 24 TL 72 800 Td");
        for (String line : lines) text.append(" (").append(line.replaceAll("[()\\\\]", "")).append(") '");
        text.append(" ET");
        String[] objects = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
                "<</Length " + text.length() + ">>\nstream\n" + text + "\nendstream",
                "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<</Size ").append(objects.length + 1).append("/Root 1 0 R>>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A PNG picture: a frame of the colour around a white field. */
    static byte[] png(int width, int height, int rgb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean field = x > width / 4 && x < width * 3 / 4 && y > height / 4 && y < height * 3 / 4;
                image.setRGB(x, y, field ? 0xffffff : rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
