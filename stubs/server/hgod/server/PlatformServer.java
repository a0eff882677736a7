// Stand-in for the game platform's sign-in and order server: plain HTTP, all state in memory.
// The SDK reaches it as an HTTP proxy (see useAsProxy), so any host name in the request works.
package hgod.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class PlatformServer {
    private static final String SETTINGS_FILE = "stubs/platform-server.properties";

    private final Properties settings;
    private final HttpServer server;
    private final Random random = new Random();

    private final Map<String, Map<String, String>> usersByName = new HashMap<>();
    private final Map<String, Map<String, String>> thirdUsers = new HashMap<>(); // key: type_openid
    private final Map<String, Map<String, String>> authCodes = new HashMap<>();
    private final Map<String, Map<String, String>> tokens = new HashMap<>();
    private final List<Map<String, String>> orders = new ArrayList<>();
    private final Map<String, Map<String, String>> ordersBySn = new HashMap<>();
    private final Map<String, Integer> counts = new HashMap<>();
    private int nextUid = 10001;

    /** An answer: HTTP status and the JSON body. */
    private record Answer(int status, String body) {}

    private PlatformServer(Properties settings) throws IOException {
        this.settings = settings;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static PlatformServer start() {
        Properties settings = new Properties();
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(SETTINGS_FILE)), StandardCharsets.UTF_8)) {
            settings.load(in);
            return new PlatformServer(settings);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void setSetting(String key, String value) {
        settings.setProperty(key, value);
    }

    public synchronized List<Map<String, String>> orders() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> order : orders) copy.add(new LinkedHashMap<>(order));
        return copy;
    }

    public synchronized int requestCount(String path) {
        return counts.getOrDefault(path, 0);
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            path = path == null ? "" : path.replaceFirst("^/", "");
            counts.merge(path, 1, Integer::sum);

            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            try (InputStream body = exchange.getRequestBody()) {
                parseForm(new String(body.readAllBytes(), StandardCharsets.UTF_8), params);
            }

            Answer answer = dispatch(path, params);
            byte[] bytes = answer.body().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(answer.status(), bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private Answer dispatch(String path, Map<String, String> p) {
        switch (path) {
            case "v1/user/register": return register(p);
            case "v1/oauth2/authorize": return authorize(p);
            case "v1/oauth2/access_token": return accessToken(p);
            case "v1/user/third_login": return thirdLogin(p);
            case "v1/user/get_basic_info": return basicInfo(p);
            case "v1/version/check_update": return checkUpdate(p);
            case "v1/order/create": return createOrder(p);
            case "v1/order/get_pay_list": return payList(p);
            default: return new Answer(404, json(obj("err_code", 404, "err_msg", "not found")));
        }
    }

    // ---- endpoints ----

    private Answer register(Map<String, String> p) {
        String name = p.get("userName"), password = p.get("password");
        if (isEmpty(name) || isEmpty(password)) return error(1001, "参数错误");
        if (usersByName.containsKey(name)) return error(1003, "用户名已存在");
        Map<String, String> user = newUser(name, name, randomHex());
        user.put("password", password);
        usersByName.put(name, user);
        return ok(obj("uid", user.get("uid"), "userName", name));
    }

    private Answer authorize(Map<String, String> p) {
        if (!clientOk(p, true)) return error(1010, "客户端认证失败");
        Map<String, String> user = usersByName.get(p.get("userName"));
        if (user == null || !user.get("password").equals(p.get("password"))) return error(1004, "用户名或密码错误");
        String code = randomHex();
        authCodes.put(code, user);
        return ok(obj("auth_code", code));
    }

    private Answer accessToken(Map<String, String> p) {
        if (!clientOk(p, true)) return error(1010, "客户端认证失败");
        Map<String, String> user = authCodes.remove(p.get("code"));
        if (user == null) return error(1005, "授权码无效");
        return issueToken(user);
    }

    private Answer thirdLogin(Map<String, String> p) {
        String openid = p.get("openid");
        if (isEmpty(openid)) return error(1001, "参数错误");
        String name = p.getOrDefault("type", "") + "_" + openid;
        Map<String, String> user = thirdUsers.get(name);
        if (user == null) {
            user = newUser(name, p.getOrDefault("nickname", ""), openid);
            thirdUsers.put(name, user);
        }
        return issueToken(user);
    }

    private Answer basicInfo(Map<String, String> p) {
        Map<String, String> user = tokens.get(p.get("access_token"));
        if (user == null) return error(1006, "access_token无效");
        Map<String, Object> u = obj("uid", user.get("uid"), "openId", user.get("openId"),
                "userName", user.get("userName"), "nickName", user.get("nickName"),
                "register_time", user.get("register_time"));
        Map<String, Object> client = obj("name", setting("client_name"), "des", setting("client_des"));
        return ok(obj("user", u, "client", client));
    }

    private Answer checkUpdate(Map<String, String> p) {
        if (!clientOk(p, false)) return error(1010, "客户端认证失败");
        return ok(obj("game_version", setting("game_version"), "sdk_version", setting("sdk_version"),
                "is_force", Boolean.parseBoolean(setting("is_force"))));
    }

    private Answer createOrder(Map<String, String> p) {
        if (isEmpty(p.get("goods_name")) || !positiveNumber(p.get("pay_amount"))) return error(2001, "商品信息不完整");
        if (payMethod(p.get("method_id")) == null) return error(2002, "不支持的支付方式");
        String sn = p.get("order_sn");
        Map<String, String> order = isEmpty(sn) ? null : ordersBySn.get(sn);
        if (order == null) {
            if (isEmpty(sn)) {
                do {
                    sn = System.currentTimeMillis() + String.format("%04d", random.nextInt(10000));
                } while (ordersBySn.containsKey(sn));
            }
            order = new LinkedHashMap<>(p);
            order.put("order_sn", sn);
            order.put("order_id", String.valueOf(orders.size() + 1));
            orders.add(order);
            ordersBySn.put(sn, order);
        }
        return ok(obj("order_id", Integer.parseInt(order.get("order_id")), "order_sn", order.get("order_sn"),
                "pay_status", 0, "ext", obj("extra_info", order.getOrDefault("extra_info", ""))));
    }

    private Answer payList(Map<String, String> p) {
        String wanted = p.get("payList");
        if (isEmpty(wanted)) return error(1001, "参数错误");
        Set<String> ids = new LinkedHashSet<>(List.of(wanted.split("_")));
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : ids) {
            String[] method = payMethod(id);
            if (method == null) continue;
            list.add(obj("id", Integer.parseInt(id.trim()), "name", method[0].trim(),
                    "priority", Integer.parseInt(method[1].trim())));
        }
        list.sort(Comparator.comparingInt(m -> (Integer) m.get("priority")));
        return ok(list);
    }

    // ---- helpers ----

    private Map<String, String> newUser(String userName, String nickName, String openId) {
        Map<String, String> user = new LinkedHashMap<>();
        user.put("uid", String.valueOf(nextUid++));
        user.put("openId", openId);
        user.put("userName", userName);
        user.put("nickName", nickName);
        user.put("register_time", String.valueOf(System.currentTimeMillis() / 1000));
        return user;
    }

    private Answer issueToken(Map<String, String> user) {
        String token = randomHex();
        tokens.put(token, user);
        return ok(obj("access_token", token, "expires", Long.parseLong(setting("token_expires").trim())));
    }

    private boolean clientOk(Map<String, String> p, boolean withSecret) {
        return setting("client_id").equals(p.get("client_id"))
                && (!withSecret || setting("client_secret").equals(p.get("client_secret")));
    }

    /** {name, priority} of a configured pay method, or null when the id is not one. */
    private String[] payMethod(String id) {
        try {
            String value = settings.getProperty("pay_method." + Integer.parseInt(id == null ? "" : id.trim()));
            return value == null ? null : value.split(",", 2);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean positiveNumber(String s) {
        try {
            double v = Double.parseDouble(s == null ? "" : s.trim());
            return v > 0 && Double.isFinite(v);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private String setting(String key) {
        return settings.getProperty(key, "");
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String randomHex() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static Answer ok(Object result) {
        return new Answer(200, json(obj("result", result)));
    }

    private static Answer error(int code, String message) {
        return new Answer(200, json(obj("err_code", code, "err_msg", message)));
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    // ---- JSON output ----

    private static String json(Object value) {
        StringBuilder out = new StringBuilder();
        writeJson(value, out);
        return out.toString();
    }

    private static void writeJson(Object value, StringBuilder out) {
        if (value == null) {
            out.append("null");
        } else if (value instanceof Number || value instanceof Boolean) {
            out.append(value);
        } else if (value instanceof Map<?, ?> map) {
            out.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : map.entrySet()) {
                out.append(sep);
                writeJson(String.valueOf(e.getKey()), out);
                out.append(':');
                writeJson(e.getValue(), out);
                sep = ",";
            }
            out.append('}');
        } else if (value instanceof List<?> list) {
            out.append('[');
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) out.append(',');
                writeJson(list.get(i), out);
            }
            out.append(']');
        } else {
            out.append('"');
            for (char c : value.toString().toCharArray()) {
                switch (c) {
                    case '"': out.append("\\\""); break;
                    case '\\': out.append("\\\\"); break;
                    case '\n': out.append("\\n"); break;
                    case '\r': out.append("\\r"); break;
                    case '\t': out.append("\\t"); break;
                    default:
                        if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
                        else out.append(c);
                }
            }
            out.append('"');
        }
    }
}
