// Stand-in for the platform server (sign-in and billing), which cannot be had here and is not rebuilt; it runs on loopback for tests, the host example and the start command.
package com.rennerel.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/** Holds only what it is told: what a register creates, a login finds. */
public class PlatformServer {
    private static final String[] NAMES = {"get_notice", "loginAction", "onekeyRegister", "verify_c",
            "check_andriod", "registerAction", "getPhoneCode", "bindPhone", "phoneRegister", "findPhonePwd",
            "createOrderUrl", "payPageUrl", "uPageUrl", "moreUrl"};

    private static final class Account {
        final String name; String password; String phone;
        Account(String name, String password, String phone) { this.name = name; this.password = password; this.phone = phone; }
    }
    private static final class Order {
        final String title, money, account;
        Order(String title, String money, String account) { this.title = title; this.money = money; this.account = account; }
    }

    private final ServerSocket server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<String, Account>();   // by name
    private final Map<String, String> phoneOwners = new HashMap<String, String>();  // phone -> name
    private final Map<String, String> tokens = new HashMap<String, String>();       // token -> name
    private final Map<String, String> imageCodes = new HashMap<String, String>();   // id -> code
    private final Map<String, String> phoneCodes = new HashMap<String, String>();   // phone|action -> code
    private final Map<String, Order> orders = new HashMap<String, Order>();
    private int orderCounter;
    private String noticeContent, noticeTime;

    private PlatformServer(ServerSocket server) { this.server = server; }

    public static PlatformServer start(int port) throws IOException {
        final PlatformServer s = new PlatformServer(new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")));
        s.executor.execute(new Runnable() {
            @Override public void run() { s.acceptLoop(); }
        });
        return s;
    }

    public String address() { return "http://127.0.0.1:" + server.getLocalPort(); }

    public String urlListAddress() { return address() + "/url_list"; }

    public synchronized void setNotice(String content, String createTime) { noticeContent = content; noticeTime = createTime; }

    public synchronized String phoneCode(String phone, String action) { return phoneCodes.get(phone + "|" + action); }

    public synchronized String imageCode(String id) { return imageCodes.get(id); }

    public void stop() {
        try { server.close(); } catch (IOException ignored) { }
        executor.shutdownNow();
    }

    // ---- HTTP ----

    // A plain HTTP/1.1 loop: the SDK sends some query values unencoded (raw UTF-8), as a real web
    // server accepts them.
    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                executor.execute(new Runnable() {
                    @Override public void run() { serve(socket); }
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            String requestLine = readLine(in);
            while (!readLine(in).isEmpty()) { }
            String[] parts = requestLine.split(" ");
            String target = parts.length > 1 ? parts[1] : "/";
            int qm = target.indexOf('?');
            String name = (qm < 0 ? target : target.substring(0, qm)).substring(1);
            Map<String, String> q = parse(qm < 0 ? null : target.substring(qm + 1));
            OutputStream out = socket.getOutputStream();
            if (name.equals("verify_c")) {
                // The verification image is a single solid colour and shows none of the four
                // digits, unlike the real platform server's image, which must show the code to the
                // player. A test gets the code through imageCode(id) instead.
                send(out, 200, "image/png", png(issueImageCode(q.get("id"))));
            } else if (name.equals("payPageUrl") || name.equals("uPageUrl") || name.equals("moreUrl")) {
                send(out, 200, "text/html; charset=utf-8", page(name, q).getBytes(StandardCharsets.UTF_8));
            } else {
                JsonObject o = answer(name, q);
                if (o == null) send(out, 404, "text/plain", new byte[0]);
                else send(out, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException ignored) {
        } finally {
            try { socket.close(); } catch (IOException ignored) { }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') line.write(b);
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(OutputStream out, int status, String type, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }

    private static Map<String, String> parse(String raw) {
        Map<String, String> m = new HashMap<String, String>();
        if (raw == null) return m;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            m.put(decode(eq < 0 ? part : part.substring(0, eq)), eq < 0 ? "" : decode(part.substring(eq + 1)));
        }
        return m;
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    private static String nz(String s) { return s == null ? "" : s; }

    private static JsonObject ok(String desc) { return result("1", desc); }

    private static JsonObject fail(String desc) { return result("0", desc); }

    private static JsonObject result(String errorcode, String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("errorcode", errorcode);
        if (desc != null) o.addProperty("errordesc", desc);
        return o;
    }

    private String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append((char) ('0' + random.nextInt(10)));
        return b.toString();
    }

    private String chars(int n) {
        String set = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(set.charAt(random.nextInt(set.length())));
        return b.toString();
    }

    private synchronized String issueImageCode(String id) {
        String code = digits(4);
        imageCodes.put(nz(id), code);
        return code;
    }

    private Account find(String nameOrPhone) {
        Account a = accounts.get(nameOrPhone);
        if (a == null && phoneOwners.containsKey(nameOrPhone)) a = accounts.get(phoneOwners.get(nameOrPhone));
        return a;
    }

    /** True (and the code used up) when code is the one last issued under key. */
    private boolean useCode(Map<String, String> codes, String key, String code) {
        String issued = codes.get(key);
        if (issued == null || !issued.equals(code)) return false;
        codes.remove(key);
        return true;
    }

    private synchronized JsonObject answer(String name, Map<String, String> q) {
        String phone = nz(q.get("phone")), code = nz(q.get("code")), password = nz(q.get("password"));
        String account = nz(q.get("account"));
        if (name.equals("url_list")) {
            JsonObject o = new JsonObject();
            for (String n : NAMES) o.addProperty(n, address() + "/" + n);
            return o;
        } else if (name.equals("get_notice")) {
            if (noticeContent == null) return fail("暂无公告");
            JsonObject o = ok(null);
            o.addProperty("content", noticeContent);
            o.addProperty("create_time", nz(noticeTime));
            return o;
        } else if (name.equals("loginAction")) {
            Account a = find(account);
            if (a == null || !a.password.equals(password)) return fail("账号或密码错误");
            String token = chars(32);
            tokens.put(token, a.name);
            JsonObject o = ok("登录成功");
            o.addProperty("account", a.name);
            o.addProperty("token", token);
            o.addProperty("token_expire", String.valueOf(System.currentTimeMillis() / 1000 + 7 * 86400));
            o.addProperty("phone", a.phone == null ? "0" : "1");
            return o;
        } else if (name.equals("onekeyRegister")) {
            String n;
            do { n = "yk" + digits(6); } while (accounts.containsKey(n) || phoneOwners.containsKey(n));
            String pw = chars(8);
            accounts.put(n, new Account(n, pw, null));
            JsonObject o = ok("注册成功");
            o.addProperty("account", n);
            o.addProperty("password", pw);
            return o;
        } else if (name.equals("check_andriod")) {
            return useCode(imageCodes, nz(q.get("id")), nz(q.get("verify"))) ? ok("验证成功") : fail("验证码错误");
        } else if (name.equals("getPhoneCode")) {
            String action = nz(q.get("action"));
            if (!phone.matches("1\\d{10}")) return fail("手机号码格式错误");
            boolean bound = phoneOwners.containsKey(phone);
            if (action.equals("register") && (bound || accounts.containsKey(phone))) return fail("该手机号已注册");
            if (action.equals("bindphone") && bound) return fail("该手机号已绑定");
            if (action.equals("findpwd") && !bound) return fail("该手机号未绑定账号");
            if (!action.equals("register") && !action.equals("bindphone") && !action.equals("findpwd")) return fail("参数错误");
            // The code is only stored under "phone|action", and no message is sent to the phone as
            // the real platform server would send it. A test reads the code back with
            // phoneCode(phone, action).
            phoneCodes.put(phone + "|" + action, digits(6));
            return ok("验证码已发送");
        } else if (name.equals("registerAction")) {
            if (account.length() < 3 || accounts.containsKey(account) || phoneOwners.containsKey(account)) return fail("用户名已存在");
            if (password.length() < 6) return fail("密码至少6位");
            accounts.put(account, new Account(account, password, null));
            return ok("注册成功");
        } else if (name.equals("phoneRegister")) {
            if (!code.equals(phoneCodes.get(phone + "|register"))) return fail("验证码错误");
            if (phoneOwners.containsKey(phone)) return fail("该手机号已注册");
            if (account.isEmpty()) account = phone;
            if (accounts.containsKey(account) || phoneOwners.containsKey(account)) return fail("用户名已存在");
            if (password.length() < 6) return fail("密码至少6位");
            phoneCodes.remove(phone + "|register");
            accounts.put(account, new Account(account, password, phone));
            phoneOwners.put(phone, account);
            JsonObject o = ok("注册成功");
            o.addProperty("account", account);
            return o;
        } else if (name.equals("bindPhone")) {
            if (!code.equals(phoneCodes.get(phone + "|bindphone"))) return fail("验证码错误");
            Account a = accounts.get(account);
            if (a == null || !a.password.equals(password)) return fail("账号或密码错误");
            String owner = phoneOwners.get(phone);
            if (owner != null && !owner.equals(a.name)) return fail("该手机号已绑定");
            phoneCodes.remove(phone + "|bindphone");
            if (a.phone != null) phoneOwners.remove(a.phone);
            a.phone = phone;
            phoneOwners.put(phone, a.name);
            return ok("绑定成功");
        } else if (name.equals("findPhonePwd")) {
            if (!code.equals(phoneCodes.get(phone + "|findpwd"))) return fail("验证码错误");
            Account a = phoneOwners.containsKey(phone) ? accounts.get(phoneOwners.get(phone)) : null;
            if (a == null) return fail("该手机号未绑定账号");
            if (password.length() < 6) return fail("密码至少6位");
            phoneCodes.remove(phone + "|findpwd");
            a.password = password;
            JsonObject o = ok("密码重置成功");
            o.addProperty("password", password);
            return o;
        } else if (name.equals("createOrderUrl")) {
            String owner = tokens.get(nz(q.get("token")));
            if (owner == null || !owner.equals(account)) return fail("登录已失效，请重新登录");
            String id = "YJ" + (++orderCounter);
            orders.put(id, new Order(nz(q.get("title")), nz(q.get("money")), owner));
            JsonObject o = ok("下单成功");
            o.addProperty("orderid", id);
            return o;
        }
        return null;
    }

    private synchronized String page(String name, Map<String, String> q) {
        String body;
        if (name.equals("payPageUrl")) {
            Order o = orders.get(nz(q.get("orderid")));
            body = o == null ? "<p>订单不存在</p>"
                    : "<h3>" + esc(o.title) + "</h3><p>金额：" + esc(o.money) + "</p>";
        } else if (name.equals("uPageUrl")) {
            String owner = tokens.get(nz(q.get("token")));
            body = owner == null ? "<p>请先登录</p>" : "<h3>用户中心</h3><p>账号：" + esc(owner) + "</p>";
        } else {
            body = "<h3>更多游戏</h3><p>敬请期待</p>";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- minimal PNG: one solid colour derived from the code ----

    private static byte[] png(String code) throws IOException {
        int w = 80, h = 30, hash = code.hashCode() * 0x9E3779B1;
        byte r = (byte) (hash >>> 16), g = (byte) (hash >>> 8), b = (byte) hash;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) { raw[i++] = r; raw[i++] = g; raw[i++] = b; }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        byte[] ihdr = {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        putInt(out, data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        putInt(out, (int) crc.getValue());
    }

    private static void putInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24); out.write(v >>> 16); out.write(v >>> 8); out.write(v);
    }
}
