// Stand-in for the sign-in service: a small OpenID provider on loopback (JDK HTTP server) for a
// public client with PKCE. /authorize signs the one test user in, approves at once and redirects
// with a code; /token exchanges the code (PKCE checked) for access, refresh and ID tokens (HS256)
// and refreshes them; /logout ends the session named by the ID token and redirects back. Its base
// URL goes to the system property "auth.base", which fills "${auth.base}" in R.raw.auth_config.
package com.dralarix.companion.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Runs the sign-in flow the app needs on a loopback HTTP server that starts once per class loader.
 * Codes, refresh tokens and sessions live only in memory, so they are lost when the class loader
 * goes. ID tokens are signed with an HS256 key drawn at start, and there is no discovery or key
 * endpoint, so a client cannot check those signatures the way it can with a real OpenID provider.
 */
public final class SignInStandIn {
    static final String SUBJECT = "user-1";
    private static final long CODE_TTL = 60, ACCESS_TTL = 3600, REFRESH_TTL = 30 * 24 * 3600;
    private static SignInStandIn running;

    private final HttpServer server;
    private final String issuer;
    private final byte[] key = random(32);
    private final Map<String, Grant> codes = new ConcurrentHashMap<>();
    private final Map<String, Grant> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, Boolean> sessions = new ConcurrentHashMap<>();

    /** What a code or refresh token stands for. */
    private static final class Grant {
        final Map<String, String> auth;
        final String sid;
        final long expires;

        Grant(Map<String, String> auth, String sid, long ttl) {
            this.auth = auth;
            this.sid = sid;
            this.expires = now() + ttl;
        }
    }

    /** Starts the provider once per class loader and publishes its base URL in "auth.base". */
    public static synchronized SignInStandIn start() {
        if (running == null) {
            try {
                running = new SignInStandIn();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.setProperty("auth.base", running.issuer);
        return running;
    }

    private SignInStandIn() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        issuer = "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort();
        server.createContext("/authorize", x -> handle(x, this::authorize));
        server.createContext("/token", x -> handle(x, this::token));
        server.createContext("/logout", x -> handle(x, this::logout));
        server.start();
    }

    private interface Handler {
        void handle(HttpExchange x, Map<String, String> params) throws Exception;
    }

    private static void handle(HttpExchange x, Handler h) throws IOException {
        try {
            String query = "POST".equals(x.getRequestMethod())
                    ? new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                    : x.getRequestURI().getRawQuery();
            h.handle(x, parse(query));
        } catch (Exception e) {
            send(x, 500, "text/plain", e.toString());
        } finally {
            x.close();
        }
    }

    // GET /authorize: the code flow of a public client; PKCE is required.
    private void authorize(HttpExchange x, Map<String, String> p) throws IOException {
        String redirect = p.get("redirect_uri");
        // Any client_id and any absolute redirect_uri are accepted. A real provider checks both
        // against the registered client before it issues a code.
        if (p.get("client_id") == null || redirect == null || URI.create(redirect).getScheme() == null) {
            send(x, 400, "text/plain", "client_id and an absolute redirect_uri are required");
            return;
        }
        Map<String, String> back = new HashMap<>();
        if (p.get("state") != null) back.put("state", p.get("state"));
        if (!"code".equals(p.get("response_type"))) {
            back.put("error", "unsupported_response_type");
        } else if (p.get("code_challenge") == null) {
            back.put("error", "invalid_request");
            back.put("error_description", "code_challenge required");
        } else {
            String code = token();
            codes.put(code, new Grant(p, token(), CODE_TTL));
            back.put("code", code);
        }
        redirect(x, redirect, back);
    }

    // POST /token: grant types authorization_code and refresh_token.
    private void token(HttpExchange x, Map<String, String> p) throws Exception {
        String type = String.valueOf(p.get("grant_type"));
        Grant grant;
        if (type.equals("authorization_code")) {
            grant = codes.remove(String.valueOf(p.get("code")));
            if (grant == null || grant.expires < now()) {
                tokenError(x, "invalid_grant", "Unknown or expired code");
                return;
            }
            if (!grant.auth.get("client_id").equals(p.get("client_id"))
                    || !grant.auth.get("redirect_uri").equals(p.get("redirect_uri"))) {
                tokenError(x, "invalid_grant", "client_id or redirect_uri differ from the authorization");
                return;
            }
            if (!challenge(grant.auth.get("code_challenge_method"), p.get("code_verifier"))
                    .equals(grant.auth.get("code_challenge"))) {
                tokenError(x, "invalid_grant", "PKCE verification failed");
                return;
            }
            sessions.put(grant.sid, true);
        } else if (type.equals("refresh_token")) {
            grant = refreshTokens.remove(String.valueOf(p.get("refresh_token")));
            if (grant == null || !sessions.containsKey(grant.sid)) {
                tokenError(x, "invalid_grant", "Invalid refresh token");
                return;
            }
            if (grant.expires < now()) {
                tokenError(x, "invalid_grant", "Refresh token expired");
                return;
            }
        } else {
            tokenError(x, "unsupported_grant_type", type);
            return;
        }
        String refresh = token();
        // Each refresh removes the used refresh token and issues a new one. The access token is
        // random, and no record of it is kept. There is no userinfo or introspection endpoint, so
        // nothing here can later resolve that token.
        refreshTokens.put(refresh, new Grant(grant.auth, grant.sid, REFRESH_TTL));
        JSONObject body = new JSONObject()
                .put("access_token", token())
                .put("token_type", "Bearer")
                .put("expires_in", ACCESS_TTL)
                .put("refresh_token", refresh)
                .put("scope", grant.auth.getOrDefault("scope", ""))
                .put("id_token", idToken(grant, type.equals("authorization_code")));
        send(x, 200, "application/json", body.toString());
    }

    // GET /logout: ends the session of the ID token and revokes its refresh tokens.
    private void logout(HttpExchange x, Map<String, String> p) throws Exception {
        String sid = sessionOf(p.get("id_token_hint"));
        if (sid != null) {
            sessions.remove(sid);
            refreshTokens.values().removeIf(g -> g.sid.equals(sid));
        }
        // The post-logout redirect is followed without checking it against the client. It is also
        // followed when id_token_hint is missing or invalid, in which case no session ends. Real
        // OpenID providers usually require that URI to be registered.
        String back = p.get("post_logout_redirect_uri");
        if (back == null) {
            send(x, 200, "text/plain", "signed out");
            return;
        }
        Map<String, String> q = new HashMap<>();
        if (p.get("state") != null) q.put("state", p.get("state"));
        redirect(x, back, q);
    }

    private String idToken(Grant grant, boolean withNonce) throws Exception {
        long now = now();
        JSONObject claims = new JSONObject(Map.of("iss", issuer, "sub", SUBJECT, "aud", grant.auth.get("client_id"),
                "iat", now, "exp", now + ACCESS_TTL, "sid", grant.sid));
        if (withNonce && grant.auth.get("nonce") != null) claims.put("nonce", grant.auth.get("nonce"));
        String signed = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64(claims.toString().getBytes(StandardCharsets.UTF_8));
        return signed + "." + b64(hmac(signed));
    }

    /** The session id of an ID token this provider signed, else null. */
    private String sessionOf(String idToken) throws Exception {
        if (idToken == null) return null;
        int last = idToken.lastIndexOf('.');
        if (last < 0 || !MessageDigest.isEqual(b64(hmac(idToken.substring(0, last))).getBytes(StandardCharsets.US_ASCII),
                idToken.substring(last + 1).getBytes(StandardCharsets.US_ASCII))) {
            return null;
        }
        String claims = idToken.substring(idToken.indexOf('.') + 1, last);
        return new JSONObject(new String(Base64.getUrlDecoder().decode(claims), StandardCharsets.UTF_8)).optString("sid", null);
    }

    private static String challenge(String method, String verifier) throws GeneralSecurityException {
        if (verifier == null) return "";
        if ("plain".equals(method)) return verifier;
        return b64(MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII)));
    }

    private byte[] hmac(String data) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data.getBytes(StandardCharsets.US_ASCII));
    }

    private static void tokenError(HttpExchange x, String error, String description) throws Exception {
        send(x, 400, "application/json", new JSONObject().put("error", error).put("error_description", description).toString());
    }

    private static void redirect(HttpExchange x, String target, Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder(target).append(target.contains("?") ? '&' : '?');
        params.forEach((k, v) -> sb.append(enc(k)).append('=').append(enc(v)).append('&'));
        sb.setLength(sb.length() - 1);
        x.getResponseHeaders().set("Location", sb.toString());
        x.sendResponseHeaders(302, -1);
    }

    private static void send(HttpExchange x, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        x.getResponseHeaders().set("Cache-Control", "no-store");
        x.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> map = new HashMap<>();
        if (query == null || query.isEmpty()) return map;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String b64(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static byte[] random(int n) {
        byte[] b = new byte[n];
        new SecureRandom().nextBytes(b);
        return b;
    }

    private static String token() {
        return b64(random(24));
    }

    /** Seconds, on the clock the app uses (Robolectric's inside the sandbox). */
    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
