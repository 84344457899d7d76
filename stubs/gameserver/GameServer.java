/*
 * Stand-in for the game's server (login, real-name, support tickets, pay, statistics and the
 * fire-3sdk channel paths). A game's server is not rebuilt: this small in-memory HTTP server
 * (JDK only) answers the paths the app calls, from what it was sent in this run.
 * Run alone: java -cp target/classes gameserver.GameServer 18095
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each request goes through the synchronized handle, so the plain maps and counters are touched by
 * one request at a time. handle reads the body as flat JSON when the content type mentions json or
 * the body starts with a brace, and as a URL-encoded form otherwise. route then picks a handler by
 * path suffix or by the last path segment, and the answer is written back as JSON in which every
 * scalar is a quoted string; a path with no handler gets status 404. Logins issue a random
 * 32-hex-digit token, and tokenlogin and the fire-3sdk login find the account by that token, so a
 * client must first log in, register or use visitlogin. smscode prints each code to standard
 * output, smsLogin, register, bind and resetpassword remove a code once they accept it, and
 * verifycode leaves it in place.
 */
public class GameServer {

    private static final String WRONG_CODE = "The verification code is wrong";

    private static class Account {
        String openId, name, password;
    }

    private static class Ticket {
        String status = "1", evaluateLevel = "0", createTime, finishTime, result;
        final List<Object> gmccMsg = new ArrayList<>();
    }

    /** orderId -> "0" unpaid / "1" paid; only test code writes "1". */
    public final Map<String, String> orders = new ConcurrentHashMap<>();

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>(); // phone, email or guest name -> account
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, Account> guests = new HashMap<>(); // deviceUin -> guest
    private final Map<String, String> smsCodes = new HashMap<>(); // username -> last issued code
    private final Map<String, String[]> certs = new HashMap<>(); // openId -> {name, idCard}
    private final Map<String, Ticket> tickets = new HashMap<>();
    private final Map<String, String> channelTokens = new HashMap<>(); // channel token -> openId
    private final List<String> records = new ArrayList<>();
    private int accountSeq, orderSeq;

    private GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18095;
        start(port);
        System.out.println("Game server listening on http://127.0.0.1:" + port);
    }

    public static GameServer start(int port) throws IOException {
        return new GameServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> p = (type != null && type.contains("json")) || body.trim().startsWith("{")
                ? readFlat(body) : readForm(body);
        Map<String, Object> answer = route(path, p);
        int status = 200;
        if (answer == null) {
            System.err.println("No handler for " + path);
            status = 404;
            answer = obj("errorcode", "1", "msg", "This service is not available");
        }
        byte[] out = json(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Map<String, Object> route(String path, Map<String, String> p) {
        if (path.contains("/fire-statistics/")) {
            records.add(path + " " + p);
            System.out.println("Recorded " + path + " " + p);
            return obj("errorcode", "0", "msg", "The event was recorded");
        }
        if (path.endsWith("/fire-3sdk/api/account/login")) {
            return channelLogin(p);
        }
        if (path.endsWith("/fire-3sdk/payment/create")) {
            if (!isMoney(p.get("money"))) {
                return obj("errorcode", "1", "msg", "The amount is missing or not a number");
            }
            String orderId = "JH" + (++orderSeq);
            orders.put(orderId, "0");
            return obj("errorcode", "0", "msg", "The order was created", "orderId", orderId);
        }
        switch (path.substring(path.lastIndexOf('/') + 1)) {
            case "mobilelogin":
                return passwordLogin(p.get("phone"), p.get("password"));
            case "emaillogin":
                return passwordLogin(p.get("email"), p.get("password"));
            case "smslogin":
                return smsLogin(p.get("username"), p.get("verification"));
            case "register":
                return register(p);
            case "visitlogin":
                return visitLogin(p.get("deviceUin"));
            case "bind":
                return bind(p);
            case "tokenlogin": {
                Account a = tokens.get(p.get("token"));
                if (a == null) {
                    return obj("errorcode", "1", "msg", "Login expired, please log in again");
                }
                return obj("errorcode", "0", "msg", "Login succeeded", "openId", a.openId,
                        "token", p.get("token"), "nickname", a.name);
            }
            case "shanyanV2login":
                return obj("errorcode", "1", "msg", "One-key login is not available");
            case "suspenSwitch":
                return obj("errorcode", "0", "msg", "The float ball is on", "status", "1");
            case "addUserDeviceId":
                records.add(path + " " + p);
                return obj("errorcode", "0", "msg", "The device ids were saved");
            case "verifyusernamev1":
                return accounts.containsKey(p.get("username"))
                        ? obj("errorcode", "2", "msg", "This account is already registered")
                        : obj("errorcode", "0", "msg", "This account is available");
            case "compulsoryStatus":
                return certs.containsKey(p.get("openId"))
                        ? obj("errorcode", "0", "msg", "Real-name verification is done", "status", "0", "exist", "1", "mode", "0")
                        : obj("errorcode", "0", "msg", "Real-name verification is required", "status", "1", "exist", "0", "mode", "0");
            case "certSave":
                return certSave(p);
            case "smscode": {
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(p.get("username"), code);
                System.out.println("SMS code for " + p.get("username") + ": " + code);
                return obj("errorcode", "0", "msg", "Verification code sent");
            }
            case "verifycode":
                return codeOk(p.get("username"), p.get("verification"))
                        ? obj("errorcode", "0", "msg", "The verification code is correct")
                        : obj("errorcode", "1", "msg", WRONG_CODE);
            case "resetpassword":
                return resetPassword(p.get("username"), p.get("password"), p.get("verification"));
            case "issuePls":
                return issuePls(p.get("id"));
            case "gmccSubmit":
            case "issueEvaluate":
                return updateTicket(path.endsWith("gmccSubmit"), p);
            case "payurls":
                return obj("errorCode", "0", "msg", "Open \"weixin://wap/pay?prepayid=wx" + System.currentTimeMillis()
                        + (++orderSeq) + "\" to pay with WeChat");
            case "requestOrderId": {
                if (!isMoney(p.get("money"))) {
                    return obj("errorCode", "1", "msg", "The amount is missing or not a number");
                }
                String orderId = "SD" + (++orderSeq);
                orders.put(orderId, "0");
                return obj("errorCode", "0", "msg", "The order was created", "orderId", orderId,
                        "vxUrl", "https://wx.tenpay.example/");
            }
            case "existOrder":
                return "1".equals(orders.get(p.get("orderId")))
                        ? obj("errorCode", "1", "msg", "The order is paid")
                        : obj("errorCode", "0", "msg", "The order is not paid");
            default:
                return null;
        }
    }

    private Map<String, Object> loggedIn(Account a, String msg) {
        String token = newToken();
        tokens.put(token, a);
        return obj("errorcode", "0", "msg", msg, "openId", a.openId, "token", token, "nickname", a.name);
    }

    private Map<String, Object> passwordLogin(String name, String password) {
        Account a = accounts.get(name);
        if (a == null || a.password == null || !a.password.equals(password)) {
            return obj("errorcode", "1", "msg", "Wrong account or password");
        }
        return loggedIn(a, "Login succeeded");
    }

    private Map<String, Object> smsLogin(String name, String code) {
        Account a = accounts.get(name);
        if (a == null) {
            return obj("errorcode", "1", "msg", "This account is not registered");
        }
        if (!codeOk(name, code)) {
            return obj("errorcode", "1", "msg", WRONG_CODE);
        }
        smsCodes.remove(name);
        return loggedIn(a, "Login succeeded");
    }

    private Map<String, Object> register(Map<String, String> p) {
        String name = p.containsKey("email") ? p.get("email") : p.get("phone");
        if (accounts.containsKey(name)) {
            return obj("errorcode", "1", "msg", "This account is already registered");
        }
        if (!codeOk(name, p.get("verification"))) {
            return obj("errorcode", "1", "msg", WRONG_CODE);
        }
        smsCodes.remove(name);
        Account a = newAccount(name);
        a.password = p.get("password");
        return loggedIn(a, "Registration succeeded");
    }

    private Map<String, Object> visitLogin(String deviceUin) {
        Account a = guests.get(deviceUin);
        if (a == null) {
            a = newAccount("guest" + (10000 + accountSeq + 1));
            guests.put(deviceUin, a);
        }
        return loggedIn(a, "Login succeeded");
    }

    private Map<String, Object> bind(Map<String, String> p) {
        String phone = p.get("phone");
        Account a = guests.get(p.get("deviceUin"));
        if (a == null) {
            return obj("errorcode", "1", "msg", "There is no guest account on this device");
        }
        if (accounts.containsKey(phone)) {
            return obj("errorcode", "1", "msg", "This phone number is already registered");
        }
        if (!codeOk(phone, p.get("verification"))) {
            return obj("errorcode", "1", "msg", WRONG_CODE);
        }
        smsCodes.remove(phone);
        accounts.put(phone, a);
        a.password = p.get("password");
        return obj("errorcode", "0", "msg", "The account was bound, please log in with the phone number",
                "openId", a.openId, "nickname", phone);
    }

    private Map<String, Object> resetPassword(String name, String password, String code) {
        Account a = accounts.get(name);
        if (a == null) {
            return obj("errorcode", "1", "msg", "This account is not registered");
        }
        if (!codeOk(name, code)) {
            return obj("errorcode", "1", "msg", WRONG_CODE);
        }
        smsCodes.remove(name);
        a.password = password;
        return obj("errorcode", "0", "msg", "The password was changed");
    }

    private Map<String, Object> certSave(Map<String, String> p) {
        String name = p.get("name"), idCard = p.get("idCard");
        if (name == null || name.isEmpty() || idCard == null || idCard.isEmpty()) {
            return obj("errorcode", "1", "msg", "Please enter your real name and ID card number");
        }
        if (certs.containsKey(p.get("openId"))) {
            return obj("errorcode", "2", "msg", "Real-name verification was already done");
        }
        certs.put(p.get("openId"), new String[]{name, idCard});
        return obj("errorcode", "0", "msg", "Real-name verification succeeded");
    }

    private Map<String, Object> channelLogin(Map<String, String> p) {
        Map<String, String> local;
        try {
            local = readFlat(p.get("local") == null ? "" : p.get("local"));
        } catch (IllegalArgumentException e) {
            return obj("errorcode", "1", "msg", "The login data is not valid JSON");
        }
        Account a = tokens.get(local.get("token"));
        if (a == null || !a.openId.equals(local.get("openId"))) {
            return obj("errorcode", "1", "msg", "Login expired, please log in again");
        }
        String token = newToken();
        channelTokens.put(token, a.openId);
        return obj("errorcode", "0", "msg", "Login succeeded", "account", a.openId, "token", token);
    }

    // A ticket is made on first look with one answer from support; a pending supplement is answered
    // (and the ticket closed) at the next look.
    private Map<String, Object> issuePls(String id) {
        Ticket t = tickets.get(id);
        String now = now();
        if (t == null) {
            t = new Ticket();
            t.createTime = now;
            t.finishTime = now;
            t.result = "Thank you for your report, the problem has been fixed.";
            tickets.put(id, t);
        } else if ("2".equals(t.status)) {
            t.gmccMsg.add(obj("type", "1", "msgContext", "Thank you, we have checked your supplement."));
            t.status = "3";
            t.finishTime = now;
        }
        Map<String, Object> info = obj("appName", "Game", "serverName", "Server 1", "playerName", "Player",
                "status", t.status, "createTime", t.createTime, "finishTime", t.finishTime, "result", t.result,
                "evaluateLevel", t.evaluateLevel, "describes", "Support ticket " + id, "gmccMsg", t.gmccMsg);
        List<Object> list = new ArrayList<>();
        list.add(info);
        return obj("errorCode", "200", "msg", "Ticket found", "issueParticulars", list);
    }

    private Map<String, Object> updateTicket(boolean supplement, Map<String, String> p) {
        Ticket t = tickets.get(p.get("id"));
        if (t == null) {
            return obj("errorCode", "1", "msg", "There is no such ticket");
        }
        if (supplement) {
            t.gmccMsg.add(obj("type", "0", "msgContext", p.get("msgContext")));
            t.status = "2";
            return obj("errorCode", "200", "msg", "The supplement was submitted");
        }
        String level = p.get("evaluateLevel");
        if (level == null || !level.matches("[1-5]")) {
            return obj("errorCode", "1", "msg", "The rating must be from 1 to 5");
        }
        t.evaluateLevel = level;
        t.status = "3";
        return obj("errorCode", "200", "msg", "Thank you for your rating");
    }

    private Account newAccount(String name) {
        Account a = new Account();
        a.openId = String.valueOf(100000 + (++accountSeq));
        a.name = name;
        accounts.put(name, a);
        return a;
    }

    private boolean codeOk(String name, String code) {
        return code != null && code.equals(smsCodes.get(name));
    }

    private String newToken() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            b.append(Character.forDigit(random.nextInt(16), 16));
        }
        return b.toString();
    }

    private static boolean isMoney(String money) {
        try {
            return money != null && new BigDecimal(money.trim()).signum() >= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> readForm(String body) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    // Lenient reader of a flat JSON object: keys and values may be quoted or not.
    private static Map<String, String> readFlat(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        int[] pos = {s.indexOf('{') + 1};
        int end = s.lastIndexOf('}') < 0 ? s.length() : s.lastIndexOf('}');
        while (pos[0] < end) {
            String key = token(s, pos, end, ':');
            if (pos[0] >= end || s.charAt(pos[0]) != ':') {
                break;
            }
            pos[0]++;
            String value = token(s, pos, end, ',');
            if (!"null".equals(value)) {
                m.put(key, value);
            }
            while (pos[0] < end && s.charAt(pos[0]) != ',') {
                pos[0]++;
            }
            pos[0]++;
        }
        return m;
    }

    private static String token(String s, int[] pos, int end, char stop) {
        int i = pos[0];
        while (i < end && Character.isWhitespace(s.charAt(i))) {
            i++;
        }
        StringBuilder b = new StringBuilder();
        if (i < end && s.charAt(i) == '"') {
            for (i++; i < end && s.charAt(i) != '"'; i++) {
                char c = s.charAt(i);
                if (c == '\\' && i + 1 < end) {
                    c = s.charAt(++i);
                    if (c == 'u' && i + 4 < end) {
                        c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                        i += 4;
                    } else if (c == 'n') {
                        c = '\n';
                    } else if (c == 't') {
                        c = '\t';
                    } else if (c == 'r') {
                        c = '\r';
                    }
                }
                b.append(c);
            }
            i++;
            while (i < end && s.charAt(i) != stop) {
                i++;
            }
            pos[0] = i;
            return b.toString();
        }
        while (i < end && s.charAt(i) != stop) {
            b.append(s.charAt(i++));
        }
        pos[0] = i;
        String value = b.toString().trim();
        // JSON leaves only numbers, true, false and null unquoted
        if (!value.matches("(-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?|true|false|null)?")) {
            throw new IllegalArgumentException("Not JSON: " + value);
        }
        return value;
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String json(Object o) {
        StringBuilder b = new StringBuilder();
        write(b, o);
        return b.toString();
    }

    private static void write(StringBuilder b, Object o) {
        if (o instanceof Map) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                b.append(sep);
                write(b, e.getKey());
                b.append(':');
                write(b, e.getValue());
                sep = ",";
            }
            b.append('}');
        } else if (o instanceof List) {
            b.append('[');
            String sep = "";
            for (Object e : (List<?>) o) {
                b.append(sep);
                write(b, e);
                sep = ",";
            }
            b.append(']');
        } else {
            b.append('"');
            for (char c : String.valueOf(o).toCharArray()) {
                if (c == '"' || c == '\\') {
                    b.append('\\').append(c);
                } else if (c < 0x20) {
                    b.append(String.format("\\u%04x", (int) c));
                } else {
                    b.append(c);
                }
            }
            b.append('"');
        }
    }
}
