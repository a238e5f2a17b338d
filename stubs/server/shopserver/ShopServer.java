// Stand-in for the shop's server (Contants.BASEURL, https://www.shopserver.example/) and its upload
// server (https://www.shop-upload.example/app/upload..htm), which can't be had here. It listens on
// 127.0.0.1:443 with the self-signed certificate in stubs/shopserver.p12 (password shopserver),
// which the test JVM trusts as its javax.net.ssl.trustStore; stubs/hosts, given to it as
// -Djdk.net.hosts.file, points both host names at it. Its state starts from stubs/shop-data.json;
// /files/NAME answers an upload, else stubs/files/NAME (the data file's pictures). Every reply is
// {"flag":…,"msg":…,"data":…}: flag 1 on success, 999 when a request that needs a login carries no
// uid, 0 when refused.
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ShopServer {
    public static final String UPLOAD_HOST = "https://www.shop-upload.example";
    private static final String DATA_FILE = "stubs/shop-data.json";
    private static final SecureRandom RANDOM = new SecureRandom();

    private static HttpsServer server;
    private static JSONArray suppliers;
    private static JSONArray orders;
    /** mobile + "/" + codeType -> the code last sent, until it is used */
    private static final Map<String, String> codes = new HashMap<>();
    /** mobile -> the last code the SMS stand-in sent to that phone */
    private static final Map<String, String> lastCodes = new HashMap<>();
    private static final Map<String, byte[]> files = new HashMap<>();

    /** Starts the server once per JVM and loads the data file. */
    public static synchronized void start() throws IOException {
        reset();
        if (server == null) {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls()));
            server.createContext("/", ShopServer::handle);
            server.start();
        }
    }

    private static SSLContext tls() throws IOException {
        char[] password = "shopserver".toCharArray();
        try (FileInputStream in = new FileInputStream("stubs/shopserver.p12")) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(managers.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Stops listening, so that requests fail as on a lost network, until the next start(). */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Puts the state back to the data file's. */
    public static synchronized void reset() throws IOException {
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
        suppliers = data.getJSONArray("suppliers");
        orders = data.getJSONArray("orders");
        long now = System.currentTimeMillis();
        for (int i = 0; i < orders.size(); i++) {
            JSONObject order = orders.getJSONObject(i);
            order.put("crtime", now - order.getLongValue("ageMinutes") * 60000L);
        }
        codes.clear();
        lastCodes.clear();
        files.clear();
    }

    /** The last verification code the SMS stand-in sent to the phone, or null. */
    public static synchronized String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    /** The supplier registered with the phone, or null. */
    public static synchronized JSONObject supplierByMobile(String mobile) {
        for (int i = 0; i < suppliers.size(); i++) {
            if (mobile.equals(suppliers.getJSONObject(i).getString("mobile"))) {
                return suppliers.getJSONObject(i);
            }
        }
        return null;
    }

    /** A customer pays in another app: records a paid order with the next id and the current time. */
    public static synchronized long recordPayment(long suppUid, String customer, double sale) {
        long id = nextId(orders, "id");
        JSONObject order = new JSONObject();
        order.put("id", id);
        order.put("suppId", suppUid);
        order.put("vipName", customer);
        order.put("vipImg", "");
        order.put("sale", sale);
        order.put("market", sale);
        order.put("paid", true);
        order.put("closeStatus", 0);
        order.put("crtime", System.currentTimeMillis());
        orders.add(order);
        return id;
    }

    private static long nextId(JSONArray items, String key) {
        long max = 0;
        for (int i = 0; i < items.size(); i++) {
            max = Math.max(max, items.getJSONObject(i).getLongValue(key));
        }
        return max + 1;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange);
        byte[] reply;
        String type = "application/json; charset=UTF-8";
        int status = 200;
        synchronized (ShopServer.class) {
            if (path.startsWith("/files/")) {
                reply = files.get(path);
                type = "image/jpeg";
                if (reply == null && Files.isRegularFile(Paths.get("stubs" + path))) {
                    reply = Files.readAllBytes(Paths.get("stubs" + path));
                } else if (reply == null) {
                    reply = new byte[0];
                    status = 404;
                }
            } else if (path.equals("/app/upload..htm")) {
                reply = upload(exchange.getRequestHeaders().getFirst("Content-Type"), body);
            } else {
                Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
                params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
                reply = route(path, params).toJSONString().getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static JSONObject route(String path, Map<String, String> p) {
        switch (path) {
            case "/app/suppLogin..htm":
                return login(p.get("mobile"), p.get("pwd"));
            case "/app/getVerifycode..htm":
                return sendCode(p.get("codeType"), p.get("mobile"));
            case "/app/suppRegister..htm":
                return register(p.get("code"), p.get("mobile"), p.get("pwd"));
            case "/app/resetPwd..htm":
                return resetPwd(p.get("code"), p.get("mobile"), p.get("newPwd"));
            case "/app/suppInfo..htm":
                JSONObject shop = supplier(p.get("suppId"));
                return shop == null ? refuse("商户不存在") : ok("info", shopInfo(shop));
        }
        // Everything below needs a login.
        String uid = p.get("uid");
        if (uid == null || uid.isEmpty() || uid.equals("0")) {
            return reply(999, "请先登录", new JSONObject());
        }
        JSONObject supp = supplier(uid);
        if (supp == null) {
            return refuse("商户不存在");
        }
        switch (path) {
            case "/app/submitSupp..htm":
                supp.put("submitted", true);
                return ok("uid", supp.getLongValue("uid"));
            case "/app/updateSuppInfo..htm":
                for (String key : new String[]{"username", "addr", "ad", "imgUrl"}) {
                    if (p.get(key) != null) {
                        supp.put(key, p.get(key));
                    }
                }
                return ok("info", shopInfo(supp));
            case "/app/updatePwd..htm":
                if (!supp.getString("password").equals(p.get("pwd"))) {
                    return refuse("原密码错误");
                }
                supp.put("password", p.get("newPwd"));
                return ok("uid", supp.getLongValue("uid"));
            case "/app/pageSuppOrder..htm":
                return ok("page", page(supp.getLongValue("uid"), Integer.parseInt(p.get("nowPage")),
                        Integer.parseInt(p.get("pageSize"))));
            case "/app/suppBill..htm":
                return ok("info", bill(supp.getLongValue("uid")));
            default:
                return refuse("接口不存在");
        }
    }

    private static JSONObject login(String mobile, String pwd) {
        JSONObject supp = mobile == null ? null : supplierByMobile(mobile);
        if (supp == null || !supp.getString("password").equals(pwd)) {
            return refuse("账号或密码错误");
        }
        JSONObject info = new JSONObject();
        info.put("uid", supp.getLongValue("uid"));
        info.put("mobile", mobile);
        info.put("username", supp.getString("username"));
        return ok("info", info);
    }

    /** codeType 1 is for registering, any other for resetting the password. */
    private static JSONObject sendCode(String codeType, String mobile) {
        if (mobile == null || mobile.isEmpty()) {
            return refuse("请输入手机号");
        }
        boolean register = "1".equals(codeType);
        boolean known = supplierByMobile(mobile) != null;
        if (register && known) {
            return refuse("该手机号已注册");
        }
        if (!register && !known) {
            return refuse("该手机号未注册");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(mobile + "/" + (register ? 1 : 2), code);
        lastCodes.put(mobile, code);
        System.out.println("[SMS " + mobile + "] 验证码: " + code);
        return ok("mobile", mobile);
    }

    /** A code matches once: it is used up whether or not the request goes through. */
    private static boolean useCode(String mobile, int codeType, String code) {
        String sent = codes.remove(mobile + "/" + codeType);
        return sent != null && sent.equals(code);
    }

    private static JSONObject register(String code, String mobile, String pwd) {
        if (!useCode(mobile, 1, code)) {
            return refuse("验证码错误");
        }
        if (supplierByMobile(mobile) != null) {
            return refuse("该手机号已注册");
        }
        long uid = nextId(suppliers, "uid");
        JSONObject supp = new JSONObject();
        supp.put("uid", uid);
        supp.put("mobile", mobile);
        supp.put("password", pwd);
        supp.put("username", mobile);
        supp.put("ad", "");
        supp.put("addr", "");
        supp.put("imgUrl", "");
        supp.put("bigCatId", 0);
        supp.put("imgs", new JSONArray());
        supp.put("goods", new JSONArray());
        supp.put("submitted", false);
        suppliers.add(supp);
        return ok("uid", uid);
    }

    private static JSONObject resetPwd(String code, String mobile, String newPwd) {
        JSONObject supp = mobile == null ? null : supplierByMobile(mobile);
        if (supp == null || !useCode(mobile, 2, code)) {
            return refuse("验证码错误");
        }
        supp.put("password", newPwd);
        return ok("uid", supp.getLongValue("uid"));
    }

    private static JSONObject supplier(String uid) {
        for (int i = 0; i < suppliers.size(); i++) {
            if (suppliers.getJSONObject(i).getString("uid").equals(uid)) {
                return suppliers.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject shopInfo(JSONObject supp) {
        JSONObject shop = new JSONObject();
        shop.put("suppId", supp.getLongValue("uid"));
        for (String key : new String[]{"username", "ad", "addr", "imgUrl", "bigCatId", "imgs", "goods",
                "commentCount", "collectCount"}) {
            shop.put(key, supp.get(key));
        }
        int paid = 0;
        for (JSONObject order : ordersOf(supp.getLongValue("uid"))) {
            paid += order.getBooleanValue("paid") ? 1 : 0;
        }
        shop.put("orderCount", paid);
        return shop;
    }

    /** The supplier's orders, newest (largest id) first. */
    private static List<JSONObject> ordersOf(long uid) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < orders.size(); i++) {
            if (orders.getJSONObject(i).getLongValue("suppId") == uid) {
                list.add(orders.getJSONObject(i));
            }
        }
        list.sort((a, b) -> Long.compare(b.getLongValue("id"), a.getLongValue("id")));
        return list;
    }

    private static JSONObject page(long uid, int nowPage, int pageSize) {
        List<JSONObject> all = ordersOf(uid);
        JSONArray list = new JSONArray();
        for (int i = (nowPage - 1) * pageSize; i >= 0 && i < Math.min(all.size(), nowPage * pageSize); i++) {
            JSONObject order = all.get(i);
            JSONObject item = new JSONObject();
            for (String key : new String[]{"id", "suppId", "vipName", "vipImg", "sale", "market", "closeStatus", "crtime"}) {
                item.put(key, order.get(key));
            }
            item.put("payStats", order.getBooleanValue("paid") ? 1 : 0);
            list.add(item);
        }
        JSONObject page = new JSONObject();
        page.put("nowPage", nowPage);
        page.put("list", list);
        return page;
    }

    /** Sums over the periods, in the server's time zone; the week starts on Monday. */
    private static JSONObject bill(long uid) {
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = LocalDate.now(zone);
        long dayStart = today.atStartOfDay(zone).toInstant().toEpochMilli();
        long yesterdayStart = today.minusDays(1).atStartOfDay(zone).toInstant().toEpochMilli();
        long weekStart = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).atStartOfDay(zone).toInstant().toEpochMilli();
        long monthStart = today.withDayOfMonth(1).atStartOfDay(zone).toInstant().toEpochMilli();
        JSONObject info = new JSONObject();
        info.put("sumOrder", sum(uid, Long.MIN_VALUE, Long.MAX_VALUE));
        info.put("monthOrder", sum(uid, monthStart, Long.MAX_VALUE));
        info.put("weekOrder", sum(uid, weekStart, Long.MAX_VALUE));
        info.put("dayOrder", sum(uid, dayStart, Long.MAX_VALUE));
        info.put("yesterdayOrder", sum(uid, yesterdayStart, dayStart));
        return info;
    }

    private static JSONObject sum(long uid, long from, long to) {
        double sales = 0;
        int paid = 0;
        int unpaid = 0;
        for (JSONObject order : ordersOf(uid)) {
            long time = order.getLongValue("crtime");
            if (time >= from && time < to) {
                if (order.getBooleanValue("paid")) {
                    sales += order.getDoubleValue("sale");
                    paid++;
                } else {
                    unpaid++;
                }
            }
        }
        JSONObject period = new JSONObject();
        period.put("chengjiaoe", Math.round(sales * 100) / 100.0);
        period.put("yizhifu", paid);
        period.put("weizhifu", unpaid);
        return period;
    }

    /** Keeps the multipart part "files" and answers the URL it is now served at. */
    private static byte[] upload(String contentType, byte[] body) {
        JSONObject reply;
        byte[] part = contentType == null || !contentType.contains("boundary=") ? null
                : filePart(body, contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""));
        if (part == null) {
            reply = refuse("没有上传文件");
        } else {
            String path = "/files/" + (files.size() + 1) + ".jpg";
            files.put(path, part);
            JSONArray urls = new JSONArray();
            urls.add(UPLOAD_HOST + path);
            reply = ok("urls", urls);
        }
        return reply.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] filePart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int start = text.indexOf(delimiter);
        while (start >= 0) {
            int headersEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) {
                return null;
            }
            if (text.substring(start, headersEnd).contains("name=\"files\"")) {
                return text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            }
            start = next + 2;
        }
        return null;
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(out);
        return out.toByteArray();
    }

    private static JSONObject ok(String key, Object value) {
        JSONObject data = new JSONObject();
        data.put(key, value);
        return reply(1, "成功", data);
    }

    private static JSONObject refuse(String msg) {
        return reply(0, msg, new JSONObject());
    }

    private static JSONObject reply(int flag, String msg, JSONObject data) {
        JSONObject reply = new JSONObject();
        reply.put("flag", flag);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }
}
