/*
 * Stands in for the shop's HTTP server, the one UrlConstant and the screens reach at
 * https://<host>/app_button/Phone/<Name>: accounts, login tokens, the goods of each company,
 * the devices bound to each account, the orders those devices place, and the goods pictures.
 * State lives in memory only; companies and goods come from standin/shop.json on the class path.
 *
 * In process (tests):
 *     ShopServer server = ShopServer.start(0);          // 0 = any free port, 127.0.0.1 only
 *     System.setProperty("miportal.server", server.baseUrl());
 *     ...  server.placeOrder("AA:BB:CC:DD:EE:FF");  ...  server.stop();
 * Standalone (after a build, see the README): standin.ShopServer [port]   (default 8080; runs until killed)
 *
 * Requests: POST /app_button/Phone/<Name>, body "k=v&k=v" (not URL-encoded) or a JSON object.
 * Replies: JSON with "errorCode" (0 = success, others as in ErrorConfig) and the fields of the call.
 * A device places an order with POST /standin/device/order, body "did=..&dmac=.." or JSON.
 * Goods pictures: GET /app_button/<goodsPictureUrl>, a PNG drawn at run time.
 */
package standin;

import com.Garretec.MiPortalSAP.utils.Crypto;
import com.Garretec.MiPortalSAP.utils.MD5;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class ShopServer {
    public static final int OK = 0, E_PARAMS = 10000, E_NOT_LOGGED_IN = 10002, E_ACCOUNT_EXISTS = 10003,
            E_NO_ACCOUNT = 10004, E_WRONG_PASSWORD = 10005, E_NOT_YOURS = 10006, E_HELD_BY_OTHER = 10008;
    private static final String API = "/app_button/Phone/", PICTURES = "/app_button/", DEVICE_ORDER = "/standin/device/order";
    /** Login password key: the same 16 ASCII bytes as com.Garretec.MiPortalSAP.utils.Crypto.KEY (private there). */
    private static final byte[] LOGIN_KEY = "MiPortalSAP#2017".getBytes(StandardCharsets.US_ASCII);
    private static final String JSON = "application/json; charset=utf-8";
    private static final Set<String> CALLS = new HashSet<>(Arrays.asList("Register", "Login.php",
            "GetAccountBaseInfo.php", "UpdateAccountBaseInfo.php", "GetGoodsList.php", "GetAccountDevice.php", "UploadAccountDevice.php",
            "UpdateAccountDevice.php", "GetHistoryOrder.php", "GetUnReadOrder.php"));

    static class Goods { String goodsName, goodsPictureUrl, goodsPrice, orderMarking; }
    static class Company { String idCompany, name; List<Goods> goods; }
    static class ShopData { List<Company> companies; }
    static class Account { String userName, password, phoneNumber, phoneMac, name, address, userMarking; }
    static class Device {
        int id, did; Account owner;
        String dmac, deviceName, orderMarking, deviceType, deviceModel, companyType, companySerialNum, customModel;
    }
    /** status 1 = in progress, type 1 = purchase. */
    static class Order { int id, status = 1, type = 1; boolean read; Account account; String orderName, deviceName, orderPrice; Date time; }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<Company> companies;
    private final List<Goods> allGoods = new ArrayList<>();
    private final Map<String, Account> accounts = new HashMap<>();   // by userName
    private final Map<String, Account> tokens = new HashMap<>();     // ssToken -> account
    private final Map<String, Device> devices = new LinkedHashMap<>(); // by upper-case dmac
    private final List<Order> orders = new ArrayList<>();            // oldest first
    private final Map<String, byte[]> pictures = new HashMap<>();     // goodsPictureUrl -> PNG, made on first use
    private final SecureRandom random = new SecureRandom();
    private int nextDeviceId = 1, nextOrderId = 1;
    private HttpServer http;
    private ExecutorService executor;

    private ShopServer() {
        InputStream in = ShopServer.class.getResourceAsStream("/standin/shop.json");
        if (in == null) throw new IllegalStateException("standin/shop.json is not on the class path");
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) { companies = gson.fromJson(reader, ShopData.class).companies; }
        catch (IOException e) { throw new UncheckedIOException(e); }
        for (Company c : companies) allGoods.addAll(c.goods);
    }

    public static ShopServer start(int port) {
        ShopServer s = new ShopServer();
        try { s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0); }
        catch (IOException e) { throw new UncheckedIOException(e); }
        s.http.createContext("/", s::handle);
        s.executor = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "shop-server"); t.setDaemon(true); return t; });
        s.http.setExecutor(s.executor);
        s.http.start();
        return s;
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() { http.stop(0); executor.shutdownNow(); }

    public static void main(String[] args) {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
        // The HTTP dispatcher thread is not a daemon, so the process runs until killed.
    }

    /** The device bound under dmac places an order of its goods; returns the order id, or -1 when no account holds it. */
    public synchronized int placeOrder(String dmac) {
        Device d = devices.get(key(dmac));
        return d == null ? -1 : order(d).id;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, Object> reply = null;
            if ("POST".equals(method) && path.startsWith(API)) {
                reply = api(path.substring(API.length()), params(body));
            } else if ("POST".equals(method) && path.equals(DEVICE_ORDER)) {
                reply = deviceOrder(params(body));
            } else if (("GET".equals(method) || "HEAD".equals(method)) && path.startsWith(PICTURES)) {
                byte[] png = picture(path.substring(PICTURES.length()));
                if (png != null) {
                    send(ex, 200, "image/png", png);
                    return;
                }
            }
            if (reply == null) send(ex, 404, "text/plain; charset=utf-8", "not found\n".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, JSON, gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) ex.getResponseBody().write(body);
    }

    /** Form text "k=v&k=v" (split at the first '=', values URL-decoded, empty pairs skipped) or a JSON object; null when the JSON is bad. */
    static Map<String, String> params(String body) {
        Map<String, String> m = new HashMap<>();
        String t = body.trim();
        if (t.startsWith("{")) {
            JsonObject o;
            try { o = JsonParser.parseString(t).getAsJsonObject(); } catch (RuntimeException e) { return null; }
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                JsonElement v = e.getValue();
                if (!v.isJsonNull()) m.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
            return m;
        }
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            if (eq < 0) m.put(pair, "");
            else m.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private Map<String, Object> api(String name, Map<String, String> p) {
        if (!CALLS.contains(name)) return null;
        if (p == null) return result(E_PARAMS);
        if (name.equals("Register")) return register(p);
        if (name.equals("Login.php")) return login(p);
        Account a = tokens.get(p.get("ssToken"));
        if (a == null) return result(E_NOT_LOGGED_IN);
        switch (name) {
            case "GetAccountBaseInfo.php": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Company c : companies) list.add(map("idCompany", c.idCompany, "name", c.name));
                return result(OK, "userName", a.userName, "name", a.name, "address", a.address, "companies", list);
            }
            case "UpdateAccountBaseInfo.php":
                if (empty(p.get("address"))) return result(E_PARAMS);
                if (p.containsKey("name")) a.name = p.get("name");
                a.address = p.get("address");
                return result(OK);
            case "GetGoodsList.php": {
                List<Goods> list = new ArrayList<>();
                for (Company c : companies) if (c.idCompany.equals(p.get("idCompany"))) list.addAll(c.goods);
                return result(OK, "goodsList", list);
            }
            case "GetAccountDevice.php": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Device d : devices.values()) if (d.owner == a) list.add(deviceJson(d));
                return result(OK, "deviceList", list);
            }
            case "UploadAccountDevice.php": return upload(a, p);
            case "UpdateAccountDevice.php": {
                Device d = findDevice(p, "id");
                if (d == null || d.owner != a) return result(E_NOT_YOURS);
                if (empty(p.get("deviceName"))) return result(E_PARAMS);
                d.deviceName = p.get("deviceName");
                if (!empty(p.get("orderMarking"))) d.orderMarking = p.get("orderMarking");
                return result(OK);
            }
            case "GetHistoryOrder.php": return history(a, p);
            default: { // GetUnReadOrder.php
                List<Map<String, Object>> list = new ArrayList<>();
                for (Order o : orders) if (o.account == a && !o.read) { list.add(orderJson(o)); o.read = true; }
                return result(OK, "orderList", list);
            }
        }
    }

    private Map<String, Object> register(Map<String, String> p) {
        for (String k : new String[] {"userName", "password", "phoneNumber", "phoneMac", "name", "address"}) {
            if (empty(p.get(k))) return result(E_PARAMS);
        }
        if (accounts.containsKey(p.get("userName"))) return result(E_ACCOUNT_EXISTS);
        Account a = new Account();
        a.userName = p.get("userName");
        a.password = p.get("password").toLowerCase(Locale.ROOT);
        a.phoneNumber = p.get("phoneNumber");
        a.phoneMac = p.get("phoneMac");
        a.name = p.get("name");
        a.address = p.get("address");
        a.userMarking = randomHex();
        accounts.put(a.userName, a);
        return result(OK);
    }

    private Map<String, Object> login(Map<String, String> p) {
        if (empty(p.get("userName")) || empty(p.get("password"))) return result(E_PARAMS);
        Account a = accounts.get(p.get("userName"));
        if (a == null) return result(E_NO_ACCOUNT);
        String plain;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(LOGIN_KEY, "AES"));
            plain = new String(cipher.doFinal(fromHex(p.get("password"))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return result(E_WRONG_PASSWORD);
        }
        if (!MD5.MD5Encode(plain).equals(a.password)) return result(E_WRONG_PASSWORD);
        String token = randomHex();
        tokens.put(token, a);
        return result(OK, "ssToken", token, "userMarking", a.userMarking);
    }

    private Map<String, Object> upload(Account a, Map<String, String> p) {
        String dmac = p.get("dmac");
        Integer did = number(p.get("did"));
        if (empty(dmac) || did == null) return result(E_PARAMS);
        Device d = devices.get(key(dmac));
        if (d != null && d.owner != a) return result(E_HELD_BY_OTHER);
        if (d == null) {
            d = new Device();
            d.id = nextDeviceId++;
            d.owner = a;
            devices.put(key(dmac), d);
        }
        d.did = did;
        d.dmac = dmac;
        d.deviceName = str(p.get("deviceName"));
        d.orderMarking = str(p.get("orderMarking"));
        d.deviceType = str(p.get("deviceType"));
        d.deviceModel = str(p.get("deviceModel"));
        d.companyType = str(p.get("companyType"));
        d.companySerialNum = str(p.get("companySerialNum"));
        d.customModel = str(p.get("customModel"));
        return result(OK);
    }

    private Map<String, Object> history(Account a, Map<String, String> p) {
        Integer index = number(p.get("pageIndex")), size = number(p.get("pageSize"));
        if (index == null || size == null || index < 1 || size < 1) return result(E_PARAMS);
        List<Order> mine = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) if (orders.get(i).account == a) mine.add(orders.get(i));
        List<Map<String, Object>> page = new ArrayList<>();
        long from = (long) (index - 1) * size;
        for (long i = from; i < mine.size() && i < from + size; i++) page.add(orderJson(mine.get((int) i)));
        int pages = (int) (((long) mine.size() + size - 1) / size);
        return result(OK, "orderList", page, "orderPageSum", pages);
    }

    private Map<String, Object> deviceOrder(Map<String, String> p) {
        if (p == null) return result(E_PARAMS);
        Device d = findDevice(p, "did");
        if (d == null) return result(E_NOT_YOURS);
        return result(OK, "id", order(d).id);
    }

    private Order order(Device d) {
        Goods g = goods(d.orderMarking);
        Order o = new Order();
        o.id = nextOrderId++;
        o.account = d.owner;
        o.orderName = g == null ? "" : g.goodsName;
        o.orderPrice = g == null ? "" : g.goodsPrice;
        o.deviceName = d.deviceName;
        o.time = new Date();
        orders.add(o);
        return o;
    }

    /** The device bound under the request's dmac, else the one whose id/did (numberField) matches, else null. */
    private Device findDevice(Map<String, String> p, String numberField) {
        Device d = devices.get(key(p.get("dmac")));
        Integer n = number(p.get(numberField));
        if (d == null && n != null) for (Device x : devices.values()) if (n == (numberField.equals("id") ? x.id : x.did)) d = x;
        return d;
    }

    private Goods goods(String orderMarking) {
        for (Goods g : allGoods) if (g.orderMarking.equals(orderMarking)) return g;
        return null; // a marking of no goods: the device's goods fields are empty
    }

    private Map<String, Object> deviceJson(Device d) {
        Goods g = goods(d.orderMarking);
        return map("id", d.id, "did", d.did, "dmac", d.dmac, "deviceName", d.deviceName, "orderMarking", d.orderMarking,
                "goodsName", g == null ? "" : g.goodsName, "goodsPictureURL", g == null ? "" : g.goodsPictureUrl,
                "goodsPrice", g == null ? "" : g.goodsPrice, "deviceType", d.deviceType, "deviceModel", d.deviceModel,
                "companyType", d.companyType, "companySerialNum", d.companySerialNum, "customModel", d.customModel);
    }

    private static Map<String, Object> orderJson(Order o) {
        return map("id", o.id, "orderName", o.orderName, "deviceName", o.deviceName, "orderPrice", o.orderPrice,
                "orderTime", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(o.time),
                "orderStatus", o.status, "orderType", o.type, "isRead", o.read ? 1 : 0);
    }

    /** A 64x64 PNG: a filled circle on white, its colour set by the goods' place in the data file. */
    private byte[] picture(String url) {
        if (pictures.containsKey(url)) return pictures.get(url);
        for (int i = 0; i < allGoods.size(); i++) {
            if (!allGoods.get(i).goodsPictureUrl.equals(url)) continue;
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 64, 64);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(Color.getHSBColor((float) i / allGoods.size(), 0.9f, 0.85f));
            g.fillOval(6, 6, 52, 52);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new UncheckedIOException(e); }
            pictures.put(url, out.toByteArray());
            return out.toByteArray();
        }
        return null;
    }

    private static Map<String, Object> result(int errorCode, Object... fields) {
        Map<String, Object> r = map("errorCode", errorCode);
        r.putAll(map(fields));
        return r;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    private static boolean empty(String s) { return s == null || s.trim().isEmpty(); }
    private static String str(String s) { return s == null ? "" : s; }
    private static String key(String dmac) { return dmac == null ? "" : dmac.trim().toUpperCase(Locale.ROOT); }

    private static Integer number(String s) {
        try { return s == null ? null : Integer.valueOf(s.trim()); } catch (NumberFormatException e) { return null; }
    }

    private String randomHex() { byte[] b = new byte[16]; random.nextBytes(b); return Crypto.bytesToHex(b); }

    private static byte[] fromHex(String s) {
        if (s.length() % 2 != 0) throw new IllegalArgumentException("odd hex length");
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }
}
