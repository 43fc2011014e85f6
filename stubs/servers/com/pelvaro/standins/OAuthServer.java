/*
 * Stand-in for the vendor's OAuth 2 authorization server and its auth service, which can't be had here. Routes of the
 * web services stand-in (WebServices):
 *   /oauth/authorize   login form (GET); its POST checks the account and redirects with a new code, to
 *                      https://<host>/oob_auto?code=... for the redirect URI urn:ietf:wg:oauth:2.0:oob:auto
 *   /oauth/token       authorization_code, password and refresh_token grants, client by HTTP Basic (empty secret)
 *   /oauth/revoke      revokes a refresh token (with its access tokens) or an access token
 *   /oauth/autologin   POST {"targetUrl":...} with a bearer token -> {"url":...}, a one-time URL that redirects there
 *   /authentication-service/tokens/{accessToken}   the auth service's check of a token it issued
 * Accounts and clients are the few below, in memory. Codes, tokens and tickets are random, issued here and remembered
 * until used, revoked or expired; wrong ones get the standard OAuth error JSON.
 */
package com.pelvaro.standins;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class OAuthServer {
    static final String OOB_AUTO = "urn:ietf:wg:oauth:2.0:oob:auto";
    private static final long CODE_SECONDS = 60;

    /** A user account; tokenSeconds is the lifetime (expires_in) of the access tokens issued to it. */
    static final class Account {
        final String username, password;
        final long userKey, tokenSeconds;
        final List<String> authorities;

        Account(String username, String password, long userKey, long tokenSeconds, String... authorities) {
            this.username = username;
            this.password = password;
            this.userKey = userKey;
            this.tokenSeconds = tokenSeconds;
            this.authorities = Arrays.asList(authorities);
        }
    }

    static final Map<String, Account> ACCOUNTS = new HashMap<>();
    static {
        for (Account account : new Account[] {
                new Account("organizer@pelvaro.example", "organizer-pw", 7100000000000000001L, 3600, "ROLE_G2W_ORGANIZER"),
                new Account("brief@pelvaro.example", "brief-pw", 7100000000000000002L, 2, "ROLE_G2W_ORGANIZER"),
                new Account("attendee@pelvaro.example", "attendee-pw", 7100000000000000003L, 3600, "ROLE_USER")}) {
            ACCOUNTS.put(account.username, account);
        }
    }

    /** Client ids the app's environments use; their secret is empty. */
    static final List<String> CLIENTS = Arrays.asList(
            "CLIENT_ID_PLACEHOLDER_1", "CLIENT_ID_PLACEHOLDER_2", "CLIENT_ID_PLACEHOLDER_3");

    /** What a code, token or ticket stands for. */
    private static final class Grant {
        final Account account;
        final String client, redirectUri, refreshToken, targetUrl;
        final long expiresAt;

        Grant(Account account, String client, String redirectUri, String refreshToken, String targetUrl, long seconds) {
            this.account = account;
            this.client = client;
            this.redirectUri = redirectUri;
            this.refreshToken = refreshToken;
            this.targetUrl = targetUrl;
            this.expiresAt = seconds == 0 ? Long.MAX_VALUE : System.currentTimeMillis() + seconds * 1000;
        }

        boolean live() {
            return System.currentTimeMillis() < expiresAt;
        }
    }

    private static final Map<String, Grant> codes = new ConcurrentHashMap<>();
    private static final Map<String, Grant> accessTokens = new ConcurrentHashMap<>();
    private static final Map<String, Grant> refreshTokens = new ConcurrentHashMap<>();
    private static final Map<String, Grant> tickets = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static final Gson gson = new Gson();

    private OAuthServer() {}

    static void authorize(HttpExchange exchange) throws IOException {
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        String client = query.get("client_id"), redirectUri = query.get("redirect_uri");
        if (!CLIENTS.contains(client) || redirectUri == null) {
            WebServices.reply(exchange, 400, "<html><body>Unknown client or redirect URI.</body></html>");
            return;
        }
        String base = redirectUri.startsWith("urn:ietf:wg:oauth:2.0:oob")
                ? "https://" + exchange.getRequestHeaders().getFirst("Host") + "/"
                        + (redirectUri.equals(OOB_AUTO) ? "oob_auto" : "oob") + "?"
                : redirectUri + (redirectUri.contains("?") ? "&" : "?");
        if (!"code".equals(query.get("response_type"))) {
            redirect(exchange, base + "error=unsupported_response_type");
            return;
        }
        String message = "";
        if (exchange.getRequestMethod().equals("POST")) {
            Map<String, String> login = form(WebServices.body(exchange));
            Account account = ACCOUNTS.get(login.get("username"));
            if (login.containsKey("cancel")) {
                redirect(exchange, base + "error=access_denied&error_description=" + encode("The user cancelled."));
                return;
            }
            if (account != null && account.password.equals(login.get("password"))) {
                String code = issue(codes, new Grant(account, client, redirectUri, null, null, CODE_SECONDS));
                redirect(exchange, base + "code=" + encode(code));
                return;
            }
            message = "<p>Wrong user name or password.</p>";
        }
        WebServices.reply(exchange, 200, "<html><body><h1>Sign in</h1>" + message + "<form method=\"post\">"
                + "<input name=\"username\" type=\"email\"><input name=\"password\" type=\"password\">"
                + "<button type=\"submit\">Sign in</button><button name=\"cancel\" value=\"1\">Cancel</button>"
                + "</form></body></html>");
    }

    static void token(HttpExchange exchange) throws IOException {
        Map<String, String> request = form(WebServices.body(exchange));
        String client = client(exchange, request);
        if (client == null) {
            exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"oauth\"");
            error(exchange, 401, "invalid_client", "Unknown client.");
            return;
        }
        String grantType = String.valueOf(request.get("grant_type"));
        Grant grant = null;
        String refreshToken = null;
        if (grantType.equals("authorization_code")) {
            grant = codes.remove(String.valueOf(request.get("code")));
            if (grant != null && !(grant.live() && grant.redirectUri.equals(request.get("redirect_uri")))) grant = null;
        } else if (grantType.equals("password")) {
            Account account = ACCOUNTS.get(request.get("username"));
            if (account != null && account.password.equals(request.get("password"))) {
                grant = new Grant(account, client, null, null, null, 0);
            }
        } else if (grantType.equals("refresh_token")) {
            refreshToken = request.get("refresh_token");
            grant = refreshToken == null ? null : refreshTokens.get(refreshToken);
        } else {
            error(exchange, 400, "unsupported_grant_type", "Grant type " + grantType + " is not supported.");
            return;
        }
        if (grant == null || !grant.client.equals(client)) {
            error(exchange, 400, "invalid_grant", "The " + grantType.replace('_', ' ') + " is not valid.");
            return;
        }
        if (refreshToken == null) refreshToken = issue(refreshTokens, new Grant(grant.account, client, null, null, null, 0));
        Account account = grant.account;
        String accessToken = issue(accessTokens, new Grant(account, client, null, refreshToken, null, account.tokenSeconds));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("access_token", accessToken);
        answer.put("token_type", "Bearer");
        answer.put("expires_in", account.tokenSeconds);
        answer.put("refresh_token", refreshToken);
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        WebServices.reply(exchange, 200, gson.toJson(answer));
    }

    static void revoke(HttpExchange exchange) throws IOException {
        Map<String, String> request = form(WebServices.body(exchange));
        String client = client(exchange, request), token = String.valueOf(request.get("token"));
        if (client == null) {
            exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"oauth\"");
            error(exchange, 401, "invalid_client", "Unknown client.");
            return;
        }
        Grant refresh = refreshTokens.get(token), access = accessTokens.get(token);
        if (refresh != null && refresh.client.equals(client)) {
            refreshTokens.remove(token);
            accessTokens.values().removeIf(grant -> token.equals(grant.refreshToken));
        } else if (access != null && access.client.equals(client)) {
            accessTokens.remove(token);
        }
        WebServices.reply(exchange, 200, null); // RFC 7009: unknown tokens are answered the same way
    }

    /** POST: a one-time auto-login URL for the bearer's account; GET ?ticket=: uses it, on to the target URL. */
    static void autoLogin(HttpExchange exchange) throws IOException {
        if (exchange.getRequestMethod().equals("GET")) {
            Grant ticket = tickets.remove(String.valueOf(form(exchange.getRequestURI().getRawQuery()).get("ticket")));
            if (ticket == null || !ticket.live()) {
                WebServices.reply(exchange, 400, "<html><body>This sign-in link is not valid.</body></html>");
                return;
            }
            exchange.getResponseHeaders().set("Set-Cookie", "session=" + token() + "; Secure; HttpOnly");
            redirect(exchange, ticket.targetUrl);
            return;
        }
        String body = WebServices.body(exchange);
        Grant access = bearer(exchange);
        if (access == null) return;
        JsonObject request = JsonParser.parseString(body.isEmpty() ? "{}" : body).getAsJsonObject();
        if (!request.has("targetUrl")) {
            error(exchange, 400, "invalid_request", "targetUrl is missing.");
            return;
        }
        String ticket = issue(tickets, new Grant(access.account, access.client, null, null,
                request.get("targetUrl").getAsString(), CODE_SECONDS));
        Map<String, String> answer = new HashMap<>();
        answer.put("url", "https://" + exchange.getRequestHeaders().getFirst("Host") + "/oauth/autologin?ticket=" + ticket);
        WebServices.reply(exchange, 200, gson.toJson(answer));
    }

    /** The auth service's token check: the token's account, or 404 for a token not issued here or no longer live. */
    static void tokenCheck(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Grant access = accessTokens.get(path.substring(path.lastIndexOf('/') + 1));
        if (access == null || !access.live()) {
            error(exchange, 404, "invalid_token", "Unknown or expired token.");
            return;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("token", path.substring(path.lastIndexOf('/') + 1));
        answer.put("userKey", access.account.userKey);
        answer.put("grantedAuthorities", access.account.authorities);
        answer.put("expirationDate", access.expiresAt);
        WebServices.reply(exchange, 200, gson.toJson(answer));
    }

    /** The account a live access token was issued to, or null (the broker's check of its organizer routes). */
    static Account accountOf(String accessToken) {
        Grant access = accessToken == null ? null : accessTokens.get(accessToken);
        return access != null && access.live() ? access.account : null;
    }

    /** The live access token of the request's bearer header, or null after answering 401 as RFC 6750 says. */
    private static Grant bearer(HttpExchange exchange) throws IOException {
        String header = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        Grant access = header.startsWith("Bearer ") ? accessTokens.get(header.substring(7).trim()) : null;
        if (access != null && access.live()) return access;
        exchange.getResponseHeaders().set("WWW-Authenticate", header.startsWith("Bearer ")
                ? "Bearer realm=\"vendor\", error=\"invalid_token\", error_description=\"The access token is not valid.\""
                : "Bearer realm=\"vendor\"");
        WebServices.reply(exchange, 401, "{}");
        return null;
    }

    /** The client that authenticated by HTTP Basic (or by client_id in the form), when it is one of ours. */
    private static String client(HttpExchange exchange, Map<String, String> request) {
        String client = request.get("client_id"), secret = request.get("client_secret");
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header != null && header.startsWith("Basic ")) {
            String[] pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8)
                    .split(":", 2);
            client = decode(pair[0]);
            secret = pair.length > 1 ? decode(pair[1]) : "";
        }
        return CLIENTS.contains(client) && (secret == null || secret.isEmpty()) ? client : null;
    }

    private static String issue(Map<String, Grant> store, Grant grant) {
        String value = token();
        store.put(value, grant);
        return value;
    }

    private static String token() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static void error(HttpExchange exchange, int status, String error, String description) throws IOException {
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("error", error);
        answer.put("error_description", description);
        WebServices.reply(exchange, status, gson.toJson(answer));
    }

    private static void redirect(HttpExchange exchange, String location) throws IOException {
        exchange.getResponseHeaders().set("Location", location);
        WebServices.reply(exchange, 302, null);
    }

    static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return fields;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) fields.put(decode(pair), "");
            else fields.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
        return fields;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
