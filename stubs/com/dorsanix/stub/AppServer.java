// Stand-in for the app's own HTTP server, which can't be had here.
// It speaks the same small JSON protocol and does the real work in memory:
// it keeps users, SMS codes, tokens, logs and the offered APK.
package com.dorsanix.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An in-memory HTTP server on the loopback address that answers each JSON endpoint with
 * {"code":0,"serviceResult":...} or with a Refusal's code and error. Users, codes, tokens and logs
 * live only in these maps, are lost on stop, and tests read them back through lastCode,
 * lastSmsSign and userOf.
 */
public class AppServer {
    private static final Set<String> WEAK = Set.of(md5("123456"), md5("111111"), md5("12345678"));

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> users = new ConcurrentHashMap<>();  // phone -> password MD5 ("" = none)
    private final Map<String, String> codes = new ConcurrentHashMap<>();  // phone -> last SMS code
    private final Map<String, String> signs = new ConcurrentHashMap<>();  // phone -> its smsSign ("" = none)
    private final Map<String, String> tokens = new ConcurrentHashMap<>(); // token -> user
    private final List<String> logs = Collections.synchronizedList(new ArrayList<>());
    private volatile Apk apk;
    private HttpServer server;
    private ExecutorService executor;

    private record Apk(int innerVersion, String version, byte[] bytes) {}

    /** Thrown by a handler to answer with {"code":n,"error":msg}. */
    private static class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public AppServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
    }

    public String lastCode(String phone) {
        return codes.get(phone);
    }

    /** The graphic check's token that came with the last code for the phone ("" = none). */
    public String lastSmsSign(String phone) {
        return signs.get(phone);
    }

    public void offerApk(int innerVersion, String version, byte[] apk) {
        this.apk = new Apk(innerVersion, version, apk.clone());
    }

    public String userOf(String token) {
        return token == null ? null : tokens.get(token);
    }

    public void addUser(String phone, String passwordMd5) {
        users.put(phone, passwordMd5);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/", "");
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.isEmpty()) {
                String user = userOf(queryParam(ex.getRequestURI().getRawQuery(), "token"));
                String who = user == null ? "未登录" : escape(user);
                send(ex, 200, "text/html; charset=utf-8",
                        ("<html><body><h1>首页</h1><p>用户: " + who + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("apk/")) {
                Apk a = apk;
                if (a != null && path.equals("apk/" + a.version() + ".apk")) {
                    send(ex, 200, "application/vnd.android.package-archive", a.bytes());
                } else {
                    ex.sendResponseHeaders(404, -1);
                }
                return;
            }
            JsonObject answer = new JsonObject();
            try {
                JsonObject req = parse(body);
                answer.addProperty("code", 0);
                answer.add("serviceResult", dispatch(path, req, body, ex));
            } catch (Refusal r) {
                answer = new JsonObject();
                answer.addProperty("code", r.code);
                answer.addProperty("error", r.getMessage());
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject dispatch(String path, JsonObject req, String body, HttpExchange ex) throws Refusal {
        JsonObject out = new JsonObject();
        switch (path) {
            case "sms/send": {
                String phone = need(req, "phone");
                String code = String.format("%06d", random.nextInt(1_000_000));
                codes.put(phone, code);
                signs.put(phone, str(req, "smsSign"));
                // No text message is sent here: the code only goes to standard output and into the
                // codes map, where lastCode lets a test read it.
                System.out.println("SMS to " + phone + ": " + code);
                return out;
            }
            case "user/login": {
                String phone = need(req, "userName");
                String password = str(req, "password");
                String loginCode = str(req, "loginCode");
                if (!password.isEmpty()) {
                    String stored = users.get(phone);
                    if (stored == null) throw new Refusal(1003, "用户不存在");
                    if (!stored.equals(password)) throw new Refusal(1002, "密码错误");
                } else if (!loginCode.isEmpty()) {
                    useCode(phone, loginCode);
                    users.putIfAbsent(phone, "");
                } else {
                    throw new Refusal(400, "参数错误");
                }
                return signedIn(phone, "登录成功", WEAK.contains(users.get(phone)));
            }
            case "user/guestLogin":
                return signedIn("guest-" + need(req, "uuid"), "登录成功", false);
            case "user/qyLogin":
                return signedIn("wecom-" + need(req, "code"), "登录成功", false);
            case "user/oneKeyLogin":
                return signedIn("onekey-" + need(req, "loginToken"), "登录成功", false);
            case "user/register": {
                String phone = need(req, "phone");
                String code = need(req, "code");
                String password = need(req, "password");
                checkCode(phone, code);
                if (users.putIfAbsent(phone, password) != null) throw new Refusal(1004, "手机号已注册");
                codes.remove(phone, code);
                JsonObject r = signedIn(phone, "注册成功", false);
                r.remove("weakPassword");
                return r;
            }
            case "user/resetPwd": {
                String phone = need(req, "phone");
                String code = need(req, "code");
                String password = need(req, "password");
                checkCode(phone, code);
                if (!users.containsKey(phone)) throw new Refusal(1003, "用户不存在");
                useCode(phone, code);
                users.put(phone, password);
                out.addProperty("msg", "密码已重置");
                return out;
            }
            case "user/refreshToken": {
                String user = userOf(ex.getRequestHeaders().getFirst("token"));
                if (user == null) throw new Refusal(401, "登录已失效");
                out.addProperty("token", newToken(user));
                return out;
            }
            case "app/update": {
                Apk a = apk;
                out.addProperty("current_inner_version", a == null ? 0 : a.innerVersion());
                out.addProperty("current_version", a == null ? "0" : a.version());
                out.addProperty("file_hash_code", a == null ? "" : md5(a.bytes()));
                out.addProperty("download_url", a == null ? "" : url() + "apk/" + a.version() + ".apk");
                return out;
            }
            case "log":
                logs.add(body);
                return out;
            case "device/sn":
                System.out.println("device sn: " + str(req, "sn"));
                return out;
            case "ip":
                out.addProperty("ip", ex.getRemoteAddress().getAddress().getHostAddress());
                return out;
            default:
                throw new Refusal(404, "接口不存在");
        }
    }

    private JsonObject signedIn(String user, String msg, boolean weak) {
        JsonObject r = new JsonObject();
        r.addProperty("token", newToken(user));
        r.addProperty("msg", msg);
        r.addProperty("weakPassword", weak);
        return r;
    }

    private String newToken(String user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return token;
    }

    private void checkCode(String phone, String code) throws Refusal {
        if (!code.equals(codes.get(phone))) throw new Refusal(1001, "验证码错误");
    }

    /** Checks the code and uses it up (only one caller can win it). */
    private void useCode(String phone, String code) throws Refusal {
        if (!codes.remove(phone, code)) throw new Refusal(1001, "验证码错误");
    }

    private static JsonObject parse(String body) throws Refusal {
        if (body.isBlank()) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            throw new Refusal(400, "参数错误");
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString().trim() : "";
    }

    private static String need(JsonObject o, String key) throws Refusal {
        String v = str(o, key);
        if (v.isEmpty()) throw new Refusal(400, "参数错误");
        return v;
    }

    private static String queryParam(String rawQuery, String name) {
        if (rawQuery == null) return null;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (key.equals(name)) return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
        }
        return null;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
