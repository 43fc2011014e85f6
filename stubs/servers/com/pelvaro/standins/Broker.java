/*
 * Stand-in for the vendor's webinar broker REST API (https://broker.vendor.example), part of the web services
 * stand-in (WebServices). It keeps its webinars in memory, made from the data set below when it starts; the calls
 * create, change and delete them. Routes marked T are the organizer's: they take "Authorization: Token <access token>",
 * a live token of the OAuth stand-in whose account organizes the webinar (401 when the token is missing, unknown or
 * expired; 403 for another organizer's webinars).
 *   GET    /api/webinars?id=<ID or key>                          a webinar session (v1), 404 when there is none
 *   GET    /api/organizers/{org}/webinars?limit=&offset=      T  the organizer's webinars not over yet (v1), by start
 *   POST   /api/organizers/{org}/webinars                     T  schedules: times (single session, sequence, series)
 *                                                                or recurrenceStart/End/Pattern (series) -> webinarKey
 *   PUT    /api/organizers/{org}/webinars/{key}               T  subject, description, locale, time zone, the times
 *                                                                of the sessions not over yet
 *   GET    /api/V2/webinars/{key}[/]?includes=...                the webinar (v2), every session with its own key;
 *                                                                branding only when the includes name it
 *   DELETE /api/V2/webinars/{key}                             T  cancels a webinar (of a series, that session)
 *   DELETE /api/V2/recurrence/{recurrenceKey}                 T  cancels every session of a series
 *   POST   /api/V2/recurrence/{recurrenceKey}/webinars        T  adds sessions to a series
 *   GET    /api/webinars/{key}/registrants                    T  the session's registrants; with ?registrantId= (no
 *                                                                token) the registrant of that attendee ID
 *   GET    /api/webinars/{key}/webAttendee/{attendeeId}/joinInfo     an attendee's join info
 *   GET    /api/webinars/{key}/panelists/{staffKey}/joinInfo         a panelist's or co-organizer's join info
 *   PUT    /api/webinars/{key}/attendees/{registrantKey}/machines/{machineId}   an approved registrant's device: its
 *                                                                sessionAttendeeKey; another device -> 409
 *   POST   /api/webinars/{key}/attendees                         the attendee's participant id in the session
 *   GET|POST /api/webinars/{key}/panelists|coorganizers       T  lists, adds ([{name,email}], [{external,...}])
 *   DELETE /api/webinars/{key}/panelists|coorganizers/{staffKey}, POST .../{staffKey}/resendInvitation   T
 *   GET    /api/webinars/{key}/attendee/{sessionAttendeeKey}/handouts/   the handouts (HAL), 404 when none
 *   GET    /files/handouts/{handoutKey}/{name}, /files/branding/{key}/logo.png   handout files, branding logos
 *   GET    /files/videopush/player.html?state=&appUrl=         the video push player: plays appUrl while "playing"
 *   GET|POST /standins/start?webinarKey=   (stand-in control) the organizer starts that session: in session now
 * Join info names the collaboration stand-in (127.0.0.2:443) with one session per webinar session, a role token for
 * the role, and the secret that a password-protected webinar's session is salted with (together with the password);
 * audio is VoIP and phone, on a bridge that the audio engine's host stand-in plays (it connects nowhere).
 * A refusal answers {errorCode, Details, description, incident, validationErrorCodes: [{code, description}]} with the
 * broker's messages. Dates are yyyy-MM-dd'T'HH:mm:ss'Z' (UTC). The data set is the one made in Broker(); the data's
 * classes and JSON shapes are in BrokerData.
 */
package com.pelvaro.standins;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static com.pelvaro.standins.BrokerData.*;

final class Broker {
    private static final long MINUTE = 60_000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;
    private static final int MAX_STAFF = 24, MAX_SESSIONS = 50;
    private static final String TEXT_RULE = " Enter text that doesn't include <, >, &# or a backslash.";
    private static final String MAX_SESSIONS_MESSAGE = "Maximum sessions allowed for intermittent webinar is 50";

    private final List<Webinar> webinars = new ArrayList<>();
    private long nextKey = 1000000000000000100L, nextStaffKey = 3000000000000000100L, nextSessionId = 2000000001L;
    private int nextId = 500000001, nextAttendeeKey = 100001, nextPin = 101, nextHandout = 7001;

    /**
     * The data set, all organized by organizer@pelvaro.example (Olivia Organizer, 7100000000000000001):
     * a single session in session now with registrants of every status, staff, handouts and branding; a weekly series
     * to come; a single session not started yet (it starts at /standins/start); a password-protected single session
     * in session now, whose password is "open sesame".
     */
    Broker() {
        long justNow = System.currentTimeMillis() - MINUTE, now = justNow / HOUR * HOUR;
        long olivia = 7100000000000000001L;
        Webinar live = webinar(olivia, "Quarterly product update", "What is new this quarter", "single_session",
                "NEVER");
        session(live, "1000000000000000001", "123456789", now - HOUR, now + 2 * HOUR).inSession = true;
        registrant(live, "8000000000000000001", "110000001", "Alice Attendee", "APPROVED", justNow);
        registrant(live, "8000000000000000002", "110000002", "Bob Approved", "APPROVED", now - 2 * DAY);
        registrant(live, "8000000000000000003", "110000003", "Walter Waiting", "WAITING", now - 2 * HOUR);
        registrant(live, "8000000000000000004", "110000004", "Dana Denied", "DENIED", now - 3 * DAY);
        staff(live.panelists, "3000000000000000001", "Paul", "Panelist", "paul@pelvaro.example");
        staff(live.coOrganizers, "3000000000000000002", "Cora", "Coorganizer", "cora@pelvaro.example");
        handout(live, "agenda.pdf", "pdf", pdf(live.subject, "Agenda", "1. What is new", "2. Questions"));
        handout(live, "welcome.png", "png", png(320, 180, 0x1b3a5c));
        live.logo = png(120, 40, 0x2e6da4);

        Webinar series = webinar(olivia, "Onboarding training", "Three weekly sessions", "series", "WEEKLY");
        series.recurrenceKey = "4000000000000000002";
        session(series, "1000000000000000002", "234567891", now + DAY, now + DAY + HOUR);
        session(series, "1000000000000000012", "234567892", now + 8 * DAY, now + 8 * DAY + HOUR);
        session(series, "1000000000000000022", "234567893", now + 15 * DAY, now + 15 * DAY + HOUR);
        registrant(series, "8000000000000000005", "120000001", "Alice Attendee", "APPROVED", now - DAY);
        staff(series.panelists, "3000000000000000005", "Paul", "Panelist", "paul@pelvaro.example");

        Webinar later = webinar(olivia, "Release preview", "A first look at the next release", "single_session",
                "NEVER");
        session(later, "1000000000000000003", "345678912", now + HOUR, now + 2 * HOUR);
        registrant(later, "8000000000000000006", "130000001", "Alice Attendee", "APPROVED", now - DAY);
        staff(later.panelists, "3000000000000000003", "Paul", "Panelist", "paul@pelvaro.example");

        Webinar locked = webinar(olivia, "Board briefing", "For the board only", "single_session", "NEVER");
        locked.password = "open sesame";
        locked.secret = Base64.getEncoder().encodeToString(
                "Board briefing session secret".getBytes(StandardCharsets.UTF_8));
        session(locked, "1000000000000000004", "456789123", now - HOUR, now + 2 * HOUR).inSession = true;
        registrant(locked, "8000000000000000007", "140000001", "Alice Attendee", "APPROVED", now - DAY);
        staff(locked.panelists, "3000000000000000004", "Paul", "Panelist", "paul@pelvaro.example");
        handout(locked, "minutes.pdf", "pdf", pdf(locked.subject, "Minutes"));
    }

    private Webinar webinar(long organizerKey, String subject, String description, String type, String period) {
        Webinar w = new Webinar(organizerKey);
        w.subject = subject;
        w.description = description;
        w.type = type;
        w.recurrencePeriod = period;
        webinars.add(w);
        return w;
    }

    private Session session(Webinar w, String key, String id, long start, long end) {
        Session s = new Session(key, id, nextSessionId++, start, end);
        w.sessions.add(s);
        w.sessions.sort(Comparator.comparingLong(t -> t.start));
        return s;
    }

    private void registrant(Webinar w, String key, String attendeeId, String name, String status, long registered) {
        Person p = new Person(key);
        p.first = name.split(" ")[0];
        p.last = name.split(" ")[1];
        p.email = p.first.toLowerCase(Locale.ROOT) + "@pelvaro.example";
        p.attendeeId = attendeeId;
        p.status = status;
        p.registered = registered;
        p.webinarKey = w.sessions.get(0).key;
        p.audioPin = nextPin++;
        w.registrants.add(p);
    }

    private Person staff(List<Person> list, String key, String first, String last, String email) {
        Person p = new Person(key);
        p.first = first;
        p.last = last;
        p.email = email;
        p.sessionAttendeeKey = String.valueOf(nextAttendeeKey++);
        p.audioPin = nextPin++;
        list.add(p);
        return p;
    }

    private void handout(Webinar w, String name, String type, byte[] bytes) {
        w.handouts.add(new Handout(String.valueOf(nextHandout++), name, type, bytes));
    }

    // ---- routes

    /** Every /api/ route. */
    void api(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring("/api/".length()).split("/");
        synchronized (this) {
            try {
                route(exchange, exchange.getRequestMethod(), path, System.currentTimeMillis());
            } catch (Refusal refusal) {
                WebServices.reply(exchange, refusal.status, refusal.body.toString());
            }
        }
    }

    private void route(HttpExchange ex, String method, String[] p, long now) throws IOException, Refusal {
        if (is(p, "webinars") && method.equals("GET")) {
            String id = query(ex, "id");
            if (id == null) throw invalid("id field required", "id.required");
            Webinar w = webinar(id);
            Session s = w.session(id, now);
            answer(ex, 200, v1(w, s, w.series() ? List.of(s) : w.sessions));
        } else if (is(p, "organizers", "*", "webinars")) {
            OAuthServer.Account account = organizer(ex, p[1]);
            if (method.equals("GET")) {
                answer(ex, 200, upcoming(account.userKey, intQuery(ex, "limit", 20), intQuery(ex, "offset", 0), now));
            } else if (method.equals("POST")) {
                answer(ex, 201, create(account.userKey, objectBody(ex), now));
            } else throw notAllowed();
        } else if (is(p, "organizers", "*", "webinars", "*") && method.equals("PUT")) {
            update(owned(organizer(ex, p[1]), webinar(p[3])), objectBody(ex), now);
            answer(ex, 200, new JsonObject());
        } else if (is(p, "V2", "webinars", "*")) {
            if (method.equals("GET")) {
                String includes = String.valueOf(query(ex, "includes"));
                answer(ex, 200, v2(webinar(p[2]), includes.contains("branding")));
            } else if (method.equals("DELETE")) {
                cancel(owned(organizer(ex, null), webinar(p[2])), p[2], now);
                answer(ex, 200, new JsonObject());
            } else throw notAllowed();
        } else if (is(p, "V2", "recurrence", "*") && method.equals("DELETE")) {
            Webinar w = owned(organizer(ex, null), series(p[2]));
            if (w.sessions.stream().anyMatch(s -> s.inSession)) throw refused(409, "Conflict", "A session is running");
            if (w.over(now)) throw refused(405, "AlreadyEnded", "The webinar is over");
            webinars.remove(w);
            answer(ex, 200, new JsonObject());
        } else if (is(p, "V2", "recurrence", "*", "webinars") && method.equals("POST")) {
            Webinar w = owned(organizer(ex, null), series(p[2]));
            answer(ex, 201, addToSeries(w, objectBody(ex), now));
        } else if (is(p, "webinars", "*", "registrants") && method.equals("GET")) {
            String attendeeId = query(ex, "registrantId");
            if (attendeeId != null) {
                answer(ex, 200, registrantJson(attendee(webinar(p[1]), attendeeId)));
            } else {
                Webinar w = owned(organizer(ex, null), webinar(p[1]));
                JsonArray list = new JsonArray();
                for (Person r : w.registrants(w.session(p[1], now))) list.add(registrantJson(r));
                answer(ex, 200, list);
            }
        } else if (is(p, "webinars", "*", "webAttendee", "*", "joinInfo") && method.equals("GET")) {
            Webinar w = webinar(p[1]);
            answer(ex, 200, joinInfo(w, w.session(p[1], now), attendee(w, p[3]), "attendee"));
        } else if (is(p, "webinars", "*", "panelists", "*", "joinInfo") && method.equals("GET")) {
            Webinar w = webinar(p[1]);
            Person staff = find(w.panelists, p[3]);
            if (staff == null) staff = find(w.coOrganizers, p[3]);
            if (staff == null) throw notFound("Panelist not found");
            String role = w.panelists.contains(staff) ? "panelist" : "organizer";
            answer(ex, 200, joinInfo(w, w.session(p[1], now), staff, role));
        } else if (is(p, "webinars", "*", "attendees", "*", "machines", "*") && method.equals("PUT")) {
            answer(ex, 200, registerMachine(webinar(p[1]), p[3], p[5]));
        } else if (is(p, "webinars", "*", "attendees") && method.equals("POST")) {
            Webinar w = webinar(p[1]);
            JsonObject attendee = objectBody(ex);
            if (string(attendee, "participantId") == null) {
                throw invalid("participantId field required", "participantId.required");
            }
            w.session(p[1], now).attendees.add(attendee);
            answer(ex, 201, attendee);
        } else if (is(p, "webinars", "*", "panelists") || is(p, "webinars", "*", "coorganizers")) {
            Webinar w = owned(organizer(ex, null), webinar(p[1]));
            boolean panelists = p[2].equals("panelists");
            if (method.equals("GET")) {
                answer(ex, 200, staffJson(p[1], panelists ? w.panelists : w.coOrganizers, panelists));
            } else if (method.equals("POST")) {
                JsonArray request = arrayBody(ex);
                List<Person> added = panelists ? addPanelists(w, request, now) : addCoOrganizers(w, request, now);
                answer(ex, 201, staffJson(p[1], added, panelists));
            } else throw notAllowed();
        } else if ((is(p, "webinars", "*", "panelists", "*") || is(p, "webinars", "*", "coorganizers", "*"))
                && method.equals("DELETE")) {
            Webinar w = owned(organizer(ex, null), webinar(p[1]));
            Person gone = staffMember(w, p[2], p[3], query(ex, "external"));
            (p[2].equals("panelists") ? w.panelists : w.coOrganizers).remove(gone);
            answer(ex, 200, new JsonObject());
        } else if ((is(p, "webinars", "*", "panelists", "*", "resendInvitation")
                || is(p, "webinars", "*", "coorganizers", "*", "resendInvitation")) && method.equals("POST")) {
            // the invitation is the request (WebServices keeps it)
            staffMember(owned(organizer(ex, null), webinar(p[1])), p[2], p[3], query(ex, "external"));
            answer(ex, 200, new JsonObject());
        } else if (is(p, "webinars", "*", "attendee", "*", "handouts") && method.equals("GET")) {
            answer(ex, 200, handouts(webinar(p[1]), p[1], p[3]));
        } else {
            throw notFound("No such resource");
        }
    }

    /** GET /files/handouts/{handoutKey}/{name}, /files/branding/{key}/logo.png, /files/videopush/player.html */
    void files(HttpExchange exchange) throws IOException {
        String[] p = exchange.getRequestURI().getPath().substring("/files/".length()).split("/");
        if (is(p, "videopush", "player.html")) { // plays the pushed video (appUrl) while its state is "playing"
            String state = query(exchange, "state"), appUrl = query(exchange, "appUrl");
            WebServices.reply(exchange, 200, "playing".equals(state) && appUrl != null
                    ? "<html><body><video src=\"" + appUrl.replace("\"", "&quot;") + "\" autoplay></video></body></html>"
                    : "<html><body></body></html>");
            return;
        }
        synchronized (this) {
            for (Webinar w : webinars) {
                for (Handout h : w.handouts) {
                    if (is(p, "handouts", h.key, h.name)) {
                        String type = h.type.equals("pdf") ? "application/pdf" : "image/" + h.type;
                        WebServices.reply(exchange, 200, type, h.bytes);
                        return;
                    }
                }
                if (w.logo != null && w.sessions.stream().anyMatch(s -> is(p, "branding", s.key, "logo.png"))) {
                    WebServices.reply(exchange, 200, "image/png", w.logo);
                    return;
                }
            }
        }
        WebServices.reply(exchange, 404, "{}");
    }

    /** The stand-in's control: /standins/start?webinarKey=... the organizer starts that session now. */
    void start(HttpExchange exchange) throws IOException {
        String key = String.valueOf(query(exchange, "webinarKey"));
        synchronized (this) {
            try {
                Session s = webinar(key).session(key, System.currentTimeMillis());
                s.inSession = true;
                answer(exchange, 200, json("webinarKey", s.key, "inSession", true));
            } catch (Refusal refusal) {
                WebServices.reply(exchange, refusal.status, refusal.body.toString());
            }
        }
    }

    // ---- organizer

    /** The organizer account of the request's token (and of the path's organizer key, when given). */
    private static OAuthServer.Account organizer(HttpExchange ex, String organizerKey) throws Refusal {
        String header = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        String token = header.startsWith("Token ") ? header.substring("Token ".length()).trim() : null;
        OAuthServer.Account account = OAuthServer.accountOf(token);
        if (account == null) throw refused(401, "InvalidToken", "The access token is missing, not valid or expired.");
        if (!account.authorities.contains("ROLE_G2W_ORGANIZER")
                || organizerKey != null && !organizerKey.equals(String.valueOf(account.userKey))) {
            throw refused(403, "Forbidden", "Not allowed for this organizer.");
        }
        return account;
    }

    /** The webinar, when the account organizes it (or co-organizes it, as an organizer of ours). */
    private static Webinar owned(OAuthServer.Account account, Webinar w) throws Refusal {
        String userKey = String.valueOf(account.userKey);
        boolean coOrganizer = w.coOrganizers.stream().anyMatch(c -> !c.external && c.key.equals(userKey));
        if (w.organizerKey != account.userKey && !coOrganizer) {
            throw refused(403, "Forbidden", "Not allowed for this organizer.");
        }
        return w;
    }

    private JsonArray upcoming(long organizerKey, int limit, int offset, long now) {
        List<Webinar> upcoming = new ArrayList<>();
        for (Webinar w : webinars) if (w.organizerKey == organizerKey && !w.over(now)) upcoming.add(w);
        upcoming.sort(Comparator.comparingLong(w -> next(w, now).start));
        JsonArray list = new JsonArray();
        for (int i = offset; i < Math.min(upcoming.size(), offset + limit); i++) {
            Webinar w = upcoming.get(i);
            list.add(v1(w, next(w, now), w.sessions));
        }
        return list;
    }

    private static Session next(Webinar w, long now) {
        return w.sessions.stream().filter(s -> s.end > now).findFirst().orElse(w.sessions.get(w.sessions.size() - 1));
    }

    private JsonObject create(long organizerKey, JsonObject body, long now) throws Refusal {
        String subject = string(body, "subject"), description = string(body, "description");
        String type = string(body, "type");
        checkText(true, subject, description);
        String zone = zone(body), locale = locale(body);
        List<long[]> times;
        String period;
        if (body.has("recurrenceStart")) {
            long[] first = time(body.get("recurrenceStart"));
            checkTimes(List.of(first), "recurrenceStart", now);
            String pattern = String.valueOf(string(body, "recurrencePattern"));
            Boolean onDate = body.has("recursOnDate") ? body.get("recursOnDate").getAsBoolean() : null;
            ZoneId zoneId = ZoneId.of(zone, ZoneId.SHORT_IDS);
            times = recur(first, string(body, "recurrenceEnd"), pattern, onDate == null || onDate, zoneId);
            checkTimes(times, "recurrenceStart", now);
            type = type == null ? "series" : type;
            period = pattern.toUpperCase(Locale.ROOT);
        } else {
            times = times(body);
            if (times == null || times.isEmpty()) throw invalid("times field required", "webinarTimes.required");
            checkTimes(times, "times", now);
            if (times.size() > MAX_SESSIONS) {
                throw invalid(MAX_SESSIONS_MESSAGE, "webinarTimes.maxSessionsExceeded");
            }
            type = type != null ? type : times.size() == 1 ? "single_session" : "sequence";
            period = type.equals("single_session") ? "NEVER" : "INTERMITTENT";
        }
        if (!List.of("single_session", "series", "sequence").contains(type)
                || type.equals("single_session") && times.size() > 1) {
            throw invalid("type " + type + " is not valid for " + times.size() + " sessions", "type.invalid");
        }
        Webinar w = webinar(organizerKey, subject, description == null ? "" : description, type, period);
        w.timeZone = zone;
        w.locale = locale == null ? "en_US" : locale;
        if (w.series()) w.recurrenceKey = String.valueOf(nextKey++);
        String key = null, id = null;
        for (long[] time : times) {
            if (key == null || w.series()) {
                key = String.valueOf(nextKey++);
                id = String.valueOf(nextId++);
            }
            session(w, key, id, time[0], time[1]);
        }
        return json("webinarKey", w.sessions.get(0).key, "recurrenceKey", w.recurrenceKey);
    }

    /** The sessions of a recurrence, from the first to the end date (in the webinar's time zone). */
    private static List<long[]> recur(long[] first, String end, String pattern, boolean onDate, ZoneId zone)
            throws Refusal {
        int max = pattern.equals("monthly") ? 12 : 50;
        if (!List.of("daily", "weekly", "monthly").contains(pattern)) {
            throw invalid("recurrencePattern " + pattern + " is not valid", "recurrencePattern.invalid");
        }
        LocalDate until;
        try {
            until = LocalDate.parse(String.valueOf(end));
        } catch (DateTimeException e) {
            throw invalid("recurrenceEnd is not valid", "recurrenceEnd.invalid");
        }
        ZonedDateTime start = Instant.ofEpochMilli(first[0]).atZone(zone);
        if (!until.isAfter(start.toLocalDate())) {
            throw invalid("recurrenceEndDate should not be same as startTime date", "recurrenceEnd.sameAsStart");
        }
        List<long[]> times = new ArrayList<>();
        for (int n = 0; ; n++) {
            ZonedDateTime t = pattern.equals("daily") ? start.plusDays(n)
                    : pattern.equals("weekly") ? start.plusWeeks(n) : start.plusMonths(n);
            if (pattern.equals("monthly") && !onDate) {
                int week = (start.getDayOfMonth() - 1) / 7 + 1;
                t = t.with(TemporalAdjusters.dayOfWeekInMonth(week, start.getDayOfWeek()));
            }
            if (t.toLocalDate().isAfter(until)) return times;
            if (times.size() == max) {
                throw invalid("The maximum number of sessions allowed for " + pattern
                        + (pattern.equals("daily") ? " recurrence patter is " : " recurrence pattern is ") + max,
                        "webinarTimes.maxSessionsExceeded");
            }
            long startTime = t.toInstant().toEpochMilli();
            times.add(new long[] {startTime, startTime + first[1] - first[0]});
        }
    }

    private void update(Webinar w, JsonObject body, long now) throws Refusal {
        String subject = string(body, "subject"), description = string(body, "description");
        checkText(body.has("subject"), subject, description);
        String zone = body.has("timeZone") ? zone(body) : null, locale = locale(body);
        List<long[]> times = times(body);
        if (times != null || zone != null || locale != null) {
            if (w.over(now)) {
                throw invalid("Cannot update time, time zone or language of a past webinar", "webinar.over");
            }
            if (w.sessions.stream().anyMatch(s -> s.inSession)) {
                throw invalid("Cannot update webinar while a session is running", "webinar.inSession");
            }
        }
        List<Session> past = new ArrayList<>(), future = new ArrayList<>();
        for (Session s : w.sessions) (s.end <= now ? past : future).add(s);
        if (times != null) {
            List<long[]> changed = new ArrayList<>();
            for (long[] t : times) {
                if (future.stream().noneMatch(s -> s.start == t[0] && s.end == t[1])) changed.add(t);
            }
            checkTimes(changed, "times", now); // times left as they were may have started
            checkOverlap(times);
            if (times.isEmpty() && past.isEmpty()) {
                throw invalid("Cant remove all future sessions if there are no sessions in the past. Instead cancel "
                        + "the webinar through DELETE /webinar/{webinarkey}", "webinarTimes.required");
            }
            if (past.size() + times.size() > MAX_SESSIONS) {
                throw invalid(MAX_SESSIONS_MESSAGE, "webinarTimes.maxSessionsExceeded");
            }
        }
        if (subject != null) w.subject = subject;
        if (description != null) w.description = description;
        if (zone != null) w.timeZone = zone;
        if (locale != null) w.locale = locale;
        if (times == null) return;
        times.sort(Comparator.comparingLong(t -> t[0]));
        for (int i = 0; i < Math.max(times.size(), future.size()); i++) {
            if (i < Math.min(times.size(), future.size())) {
                future.get(i).start = times.get(i)[0];
                future.get(i).end = times.get(i)[1];
            } else if (i < times.size()) {
                Session first = w.sessions.isEmpty() ? null : w.sessions.get(0);
                boolean own = w.series() || first == null;
                session(w, own ? String.valueOf(nextKey++) : first.key, own ? String.valueOf(nextId++) : first.id,
                        times.get(i)[0], times.get(i)[1]);
            } else {
                Session gone = future.get(i);
                w.sessions.remove(gone);
                w.registrants.removeIf(r -> w.series() && r.webinarKey.equals(gone.key));
            }
        }
        w.sessions.sort(Comparator.comparingLong(t -> t.start));
        if (w.type.equals("single_session") && w.sessions.size() > 1) {
            w.type = "sequence";
            w.recurrencePeriod = "INTERMITTENT";
        }
    }

    private void cancel(Webinar w, String key, long now) throws Refusal {
        Session s = w.session(key, now);
        if (w.series() ? s.inSession : w.sessions.stream().anyMatch(t -> t.inSession)) {
            throw refused(409, "Conflict", "The webinar is in session");
        }
        if (w.series() ? s.end <= now : w.over(now)) throw refused(405, "AlreadyEnded", "The webinar is over");
        if (w.series() && w.sessions.size() > 1) {
            w.sessions.remove(s);
            w.registrants.removeIf(r -> r.webinarKey.equals(s.key));
        } else {
            webinars.remove(w);
        }
    }

    private JsonObject addToSeries(Webinar w, JsonObject body, long now) throws Refusal {
        List<long[]> times = times(body);
        if (times == null || times.isEmpty()) throw invalid("times field required", "webinarTimes.required");
        if (body.has("timeZone")) zone(body);
        if (w.sessions.size() + times.size() > MAX_SESSIONS) {
            throw invalid("Maximum sessions allowed for a series is 50", "webinarTimes.maxSessionsExceeded");
        }
        checkTimes(times, "times", now);
        for (long[] t : times) {
            if (w.sessions.stream().anyMatch(s -> s.start < t[1] && t[0] < s.end)) {
                throw invalid("The request time overlaps with an existing webinar time in the series.",
                        "webinarTimes.overlap.existingTimes");
            }
        }
        JsonArray keys = new JsonArray();
        for (long[] t : times) {
            keys.add(session(w, String.valueOf(nextKey++), String.valueOf(nextId++), t[0], t[1]).key);
        }
        return json("webinarKey", keys.get(0), "webinarKeys", keys);
    }

    /** Adds [{name, email}] as panelists; one already a panelist by that e-mail is answered as it is. */
    private List<Person> addPanelists(Webinar w, JsonArray request, long now) throws Refusal {
        if (w.over(now)) throw invalid("Can't add panelists after webinar is over", "webinar.over");
        int count = w.panelists.size();
        for (JsonElement element : request) {
            String name = string(element.getAsJsonObject(), "name"), email = string(element.getAsJsonObject(), "email");
            if (name == null || name.trim().isEmpty() || badText(name)) {
                throw invalid("Invalid name." + TEXT_RULE, "name.invalid");
            }
            checkEmail(email);
            if (panelist(w, email) == null && ++count > MAX_STAFF) {
                throw invalid("Will go over max panelist count of 24", "panelists.max");
            }
        }
        List<Person> added = new ArrayList<>();
        for (JsonElement element : request) {
            JsonObject panelist = element.getAsJsonObject();
            Person p = panelist(w, string(panelist, "email"));
            added.add(p != null ? p : staff(w.panelists, String.valueOf(nextStaffKey++),
                    string(panelist, "name").trim(), "", string(panelist, "email")));
        }
        return added;
    }

    private static Person panelist(Webinar w, String email) {
        return w.panelists.stream().filter(p -> p.email.equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    /** Adds [{external: true, givenName, email}] or [{external: false, organizerKey}] as co-organizers. */
    private List<Person> addCoOrganizers(Webinar w, JsonArray request, long now) throws Refusal {
        if (w.over(now)) throw invalid("Can't add coorganizers after webinar is over", "webinar.over");
        if (w.coOrganizers.size() + request.size() > MAX_STAFF) {
            throw invalid("Have already reached max coorganizer 24", "coorganizers.max");
        }
        for (JsonElement element : request) {
            JsonObject c = element.getAsJsonObject();
            if (!c.has("external") || c.get("external").getAsBoolean()) {
                String name = string(c, "givenName");
                if (name == null || name.trim().isEmpty() || badText(name)) {
                    throw invalid("Invalid givenName." + TEXT_RULE, "givenName.invalid");
                }
                checkEmail(string(c, "email"));
            } else if (organizerAccount(string(c, "organizerKey")) == null
                    || String.valueOf(w.organizerKey).equals(string(c, "organizerKey"))) {
                throw invalid("Invalid key for internal organizer", "organizerKey.invalid");
            }
        }
        List<Person> added = new ArrayList<>();
        for (JsonElement element : request) {
            JsonObject c = element.getAsJsonObject();
            if (!c.has("external") || c.get("external").getAsBoolean()) {
                String surname = string(c, "surname");
                added.add(staff(w.coOrganizers, String.valueOf(nextStaffKey++), string(c, "givenName").trim(),
                        surname == null ? "" : surname, string(c, "email")));
            } else {
                OAuthServer.Account account = organizerAccount(string(c, "organizerKey"));
                String[] name = ORGANIZER_NAMES.getOrDefault(account.userKey, new String[] {account.username, ""});
                Person p = staff(w.coOrganizers, String.valueOf(account.userKey), name[0], name[1], account.username);
                p.external = false;
                added.add(p);
            }
        }
        return added;
    }

    /** The OAuth stand-in's organizer account of that user key, or null. */
    private static OAuthServer.Account organizerAccount(String userKey) {
        return OAuthServer.ACCOUNTS.values().stream()
                .filter(a -> String.valueOf(a.userKey).equals(userKey) && a.authorities.contains("ROLE_G2W_ORGANIZER"))
                .findFirst().orElse(null);
    }

    /** The panelist, or co-organizer (external or not, when said), of that key; 404 when there is none. */
    private static Person staffMember(Webinar w, String list, String key, String external) throws Refusal {
        Person p = find(list.equals("panelists") ? w.panelists : w.coOrganizers, key);
        boolean coOrganizer = list.equals("coorganizers");
        if (p == null || coOrganizer && external != null && p.external != Boolean.parseBoolean(external)) {
            throw notFound("Staff member not found");
        }
        return p;
    }

    private static Person find(List<Person> list, String key) {
        return list.stream().filter(p -> p.key.equals(key)).findFirst().orElse(null);
    }

    // ---- joining

    private static Person attendee(Webinar w, String attendeeId) throws Refusal {
        return w.registrants.stream().filter(r -> r.attendeeId.equals(attendeeId)).findFirst()
                .orElseThrow(() -> notFound("Registrant not found"));
    }

    private JsonObject registerMachine(Webinar w, String registrantKey, String machineId) throws Refusal {
        Person r = w.registrants.stream().filter(q -> q.key.equals(registrantKey)).findFirst()
                .orElseThrow(() -> notFound("Registrant not found"));
        if (!r.status.startsWith("APPROVED")) throw refused(403, "Forbidden", "The registration is not approved");
        if (r.machineId != null && !r.machineId.equals(machineId)) {
            throw refused(409, "Conflict", "The registrant has joined on another device");
        }
        if (r.machineId == null) {
            r.machineId = machineId;
            r.sessionAttendeeKey = String.valueOf(nextAttendeeKey++);
        }
        return json("sessionAttendeeKey", r.sessionAttendeeKey);
    }

    private static JsonObject handouts(Webinar w, String key, String sessionAttendeeKey) throws Refusal {
        boolean known = w.registrants.stream().anyMatch(r -> sessionAttendeeKey.equals(r.sessionAttendeeKey));
        for (List<Person> staff : List.of(w.panelists, w.coOrganizers)) {
            for (Person p : staff) {
                known |= sessionAttendeeKey.equals(p.key) || sessionAttendeeKey.equals(p.sessionAttendeeKey);
            }
        }
        if (!known) throw refused(403, "Forbidden", "Not an attendee of this webinar");
        if (w.handouts.isEmpty()) throw notFound("No handouts");
        JsonArray list = new JsonArray();
        for (Handout h : w.handouts) {
            list.add(json("filename", h.name, "filetype", h.type, "bytes", String.valueOf(h.bytes.length),
                    "_links", json("file", json("href", BASE_URL + "/files/handouts/" + h.key + "/" + h.name),
                            "self", json("href", BASE_URL + "/api/webinars/" + key + "/handouts/" + h.key))));
        }
        return json("_embedded", json("handouts", list), "_links", json("self",
                json("href", BASE_URL + "/api/webinars/" + key + "/attendee/" + sessionAttendeeKey + "/handouts/")));
    }

    // ---- checks and parsing

    private Webinar webinar(String keyOrId) throws Refusal {
        for (Webinar w : webinars) {
            for (Session s : w.sessions) if (s.key.equals(keyOrId) || s.id.equals(keyOrId)) return w;
        }
        throw notFound("webinar not found");
    }

    private Webinar series(String recurrenceKey) throws Refusal {
        for (Webinar w : webinars) if (recurrenceKey.equals(w.recurrenceKey)) return w;
        throw notFound("Recurrence not found");
    }

    private static boolean is(String[] path, String... pattern) {
        if (path.length != pattern.length) return false;
        for (int i = 0; i < path.length; i++) if (!pattern[i].equals("*") && !pattern[i].equals(path[i])) return false;
        return true;
    }

    private static boolean badText(String text) {
        return text != null && (text.contains("<") || text.contains(">") || text.contains("&#") || text.contains("\\"));
    }

    private static void checkText(boolean hasSubject, String subject, String description) throws Refusal {
        if (hasSubject && (subject == null || subject.trim().isEmpty() || badText(subject))) {
            throw invalid("Invalid Subject." + TEXT_RULE, "subject.invalid");
        }
        if (badText(description)) throw invalid("Invalid description." + TEXT_RULE, "description.invalid");
    }

    private static void checkEmail(String email) throws Refusal {
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw invalid("'email' is invalid", "email.invalid");
        }
    }

    /** Checks times (start and end in ms) as the broker does, each time and then their overlap. */
    private static void checkTimes(List<long[]> times, String field, long now) throws Refusal {
        for (long[] t : times) {
            if (t[1] <= t[0]) {
                throw invalid(field + " contains WebinarTime with endTime before startTime",
                        "webinarTimes.duration." + (t[1] == t[0] ? "startAndEndSame" : "startIsAfterEnd"));
            }
            if (t[1] - t[0] > DAY) {
                throw invalid("A webinar session can last at most 24 hours", "webinarTimes.duration.exceeds24Hours");
            }
            if (t[0] < now) throw invalid(field + " cannot be in past", "webinarTimes.past.timesInPast");
            if (t[0] > now + 365 * DAY) {
                throw invalid("Webinar sessions can be scheduled at most 1 years ahead",
                        "webinarTimes.future.moreThanOneYearFromNow");
            }
        }
        checkOverlap(times);
    }

    private static void checkOverlap(List<long[]> times) throws Refusal {
        List<long[]> sorted = new ArrayList<>(times);
        sorted.sort(Comparator.comparingLong(t -> t[0]));
        for (int i = 1; i < sorted.size(); i++) {
            if (sorted.get(i)[0] < sorted.get(i - 1)[1]) {
                throw invalid("Overlapping Webinar sessions not allowed.", "webinarTimes.overlap.requestTimes");
            }
        }
    }

    /** The body's times, or null when it has none. */
    private static List<long[]> times(JsonObject body) throws Refusal {
        if (!body.has("times") || body.get("times").isJsonNull()) return null;
        List<long[]> times = new ArrayList<>();
        try {
            for (JsonElement time : body.getAsJsonArray("times")) times.add(time(time));
        } catch (ClassCastException | IllegalStateException e) {
            throw invalid("times is not valid", "webinarTimes.invalid");
        }
        return times;
    }

    private static long[] time(JsonElement time) throws Refusal {
        try {
            JsonObject t = time.getAsJsonObject();
            return new long[] {parseTime(t.get("startTime").getAsString()), parseTime(t.get("endTime").getAsString())};
        } catch (ParseException | RuntimeException e) {
            throw invalid("times contains a WebinarTime that is not valid", "webinarTimes.invalid");
        }
    }

    private static String zone(JsonObject body) throws Refusal {
        String zone = string(body, "timeZone");
        if (zone == null) return "America/New_York";
        try {
            ZoneId.of(zone, ZoneId.SHORT_IDS);
            return zone;
        } catch (DateTimeException e) {
            throw invalid("timeZone " + zone + " is not valid", "timeZone.invalid");
        }
    }

    private static String locale(JsonObject body) throws Refusal {
        String locale = string(body, "locale");
        if (locale != null && !locale.matches("[a-z]{2}_[A-Z]{2}")) {
            throw invalid("locale is not valid", "locale.invalid");
        }
        return locale;
    }

    private static String string(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static JsonObject objectBody(HttpExchange ex) throws IOException, Refusal {
        JsonElement body = parse(ex);
        if (!body.isJsonObject()) throw invalid("The request body is not an object", "request.invalid");
        return body.getAsJsonObject();
    }

    private static JsonArray arrayBody(HttpExchange ex) throws IOException, Refusal {
        JsonElement body = parse(ex);
        if (!body.isJsonArray()) throw invalid("The request body is not an array", "request.invalid");
        return body.getAsJsonArray();
    }

    private static JsonElement parse(HttpExchange ex) throws IOException, Refusal {
        String text = WebServices.body(ex);
        try {
            return JsonParser.parseString(text.isEmpty() ? "{}" : text);
        } catch (RuntimeException e) {
            throw invalid("The request body is not JSON", "request.invalid");
        }
    }

    private static int intQuery(HttpExchange ex, String name, int fallback) throws IOException, Refusal {
        String value = query(ex, name);
        try {
            return value == null ? fallback : Math.max(0, Integer.parseInt(value));
        } catch (NumberFormatException e) {
            throw invalid(name + " is not valid", name + ".invalid");
        }
    }

    private static Refusal invalid(String details, String code) {
        return new Refusal(400, "InvalidRequest", details, code);
    }

    private static Refusal notFound(String description) {
        return refused(404, "NotFound", description);
    }

    private static Refusal refused(int status, String errorCode, String description) {
        return new Refusal(status, errorCode, description, null);
    }

    private static Refusal notAllowed() {
        return refused(405, "MethodNotAllowed", "Method not allowed");
    }

    private static void answer(HttpExchange ex, int status, JsonElement body) throws IOException {
        WebServices.reply(ex, status, body.toString());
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
}
