/*
 * Stand-in for the shop's API server (https://.../appapi), which cannot be reached here. It serves on
 * 127.0.0.1 the paths under /appapi that the app calls, from its own state (codes sent, tokens given)
 * and the data file stubs/api/shop-data.txt, which it reads again on each request. It prints each
 * verify code as the text message it stands in for. It also serves what its answers point at: the
 * update package, solid-colour PNG icons and a plain page for each jumpUrl.
 *
 * Alone: java stubs/api/shopapi/ShopApiServer.java [port] [data file]
 */
package shopapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ShopApiServer {

    private static final Pattern TOKEN = Pattern.compile("\"token\"\\s*:\\s*\"([^\"]*)\"");
    private static final int APK_SIZE = 300 * 1024;

    private final HttpServer server;
    private final Path data;
    private final PrintStream sms;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    public ShopApiServer(int port, Path data, PrintStream sms) throws IOException {
        this.data = data;
        this.sms = sms;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        ShopApiServer server = new ShopApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Paths.get(args.length > 1 ? args[1] : "stubs/api/shop-data.txt"), System.out);
        server.start();
        System.out.println("shop API stand-in at " + server.url());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The base address the app's api.url takes. */
    public String url() {
        return host() + "/appapi";
    }

    private String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/appapi/")) {
                send(exchange, 200, "application/json; charset=utf-8",
                        json(api(exchange, path.substring("/appapi".length()))).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/files/app.apk")) {
                // The package is 300 KB of fresh random bytes on each request. It has a download's
                // size but, unlike a real release package, is not a valid APK that an installer
                // could open.
                byte[] apk = new byte[APK_SIZE];
                random.nextBytes(apk);
                send(exchange, 200, "application/vnd.android.package-archive", apk);
            } else if (path.matches("/files/[0-9A-Fa-f]{6}\\.png")) {
                send(exchange, 200, "image/png", png(path.substring(7, 13)));
            } else if (path.matches("/pages/\\w+\\.html")) {
                String html = "<html><body><h1>" + path.substring(7, path.length() - 5) + "</h1></body></html>";
                send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private Map<String, Object> api(HttpExchange exchange, String path) throws IOException {
        List<String[]> records = records();
        Map<String, String> form = form(exchange);
        if (path.startsWith("/sms/verifyCode/")) {
            String phone = path.substring("/sms/verifyCode/".length());
            if (!phone.matches("1[3-9]\\d{9}")) {
                return status("400", "手机号格式不正确");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, code);
            sms.println("SMS to " + phone + ": verify code " + code);
            return status("200", "验证码已发送");
        }
        if (path.equals("/user/login")) {
            String code = codes.get(String.valueOf(form.get("phone")));
            if (code == null || !code.equals(form.get("verifyCode"))) {
                return status("401", "验证码错误");
            }
            codes.remove(form.get("phone"));
            String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
            tokens.add(token);
            Map<String, Object> answer = status("200", "登录成功");
            answer.put("data", map("token", token));
            return answer;
        }

        // Every other call carries the token as JSON in the Authorization header.
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        Matcher matcher = TOKEN.matcher(authorization == null ? "" : authorization);
        String token = matcher.find() ? matcher.group(1) : "";
        if (!tokens.contains(token)) {
            return status("401", "请先登录");
        }
        Map<String, Object> answer = status("200", "成功");
        if (path.equals("/user/logout")) {
            tokens.remove(token);
        } else if (path.equals("/index/banner")) {
            List<Object> banners = new ArrayList<>();
            for (String[] r : select(records, "banner")) {
                banners.add(map("name", r[1], "imgUrl", host() + "/files/" + r[2] + ".png", "jumpUrl", page(r[3])));
            }
            answer.put("data", banners);
        } else if (path.equals("/index/menu")) {
            List<Object> menus = new ArrayList<>();
            for (String[] r : select(records, "menu")) {
                List<Object> children = new ArrayList<>();
                for (String[] e : entries(records, r[1])) {
                    children.add(entry(e, 2));
                }
                Map<String, Object> menu = entry(r, 1);
                menu.put("children", children);
                menus.add(menu);
            }
            answer.put("data", menus);
        } else if (path.startsWith("/index/menu/more/")) {
            String menuId = path.substring("/index/menu/more/".length());
            List<String[]> entries = entries(records, menuId);
            if (entries.isEmpty()) {
                return status("404", "没有这个菜单");
            }
            List<Object> hot = new ArrayList<>();
            Map<String, List<Object>> pinyin = new TreeMap<>();
            for (String[] e : entries) {
                if (e[5].equals("1")) {
                    hot.add(entry(e, 2));
                }
                pinyin.computeIfAbsent(e[4], k -> new ArrayList<>()).add(entry(e, 2));
            }
            answer.put("data", map("hot", hot, "pinyin", pinyin));
        } else if (path.equals("/setting/update")) {
            String[] latest = select(records, "version").get(0);
            if (newer(latest[1], String.valueOf(form.get("version")))) {
                answer.put("data", map("isUpdate", 1, "isForce", Integer.parseInt(latest[2]),
                        "tip", latest[3], "url", host() + "/files/app.apk"));
            } else {
                answer.put("data", map("isUpdate", 0));
            }
        } else if (path.equals("/setting")) {
            List<Object> rows = new ArrayList<>();
            for (String[] r : select(records, "setting")) {
                rows.add(map("name", r[1], "cacheFlag", Integer.parseInt(r[2]), "jumpUrl", page(r[3])));
            }
            answer.put("data", rows);
        } else {
            return status("404", "没有这个接口");
        }
        return answer;
    }

    /** Entry lines are numbered by their place in the file, which gives each its id. */
    private List<String[]> entries(List<String[]> records, String menuId) {
        List<String[]> entries = new ArrayList<>();
        List<String[]> all = select(records, "entry");
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i)[1].equals(menuId)) {
                String[] e = all.get(i).clone();
                e[1] = String.valueOf(100 + i);
                entries.add(e);
            }
        }
        return entries;
    }

    /** Menu (id, name, colour) and entry (id, name, colour, ...) records share their first fields. */
    private Map<String, Object> entry(String[] r, int level) {
        return map("id", r[1], "name", r[2], "iconUrl", host() + "/files/" + r[3] + ".png",
                "jumpUrl", page("item" + r[1]), "level", level);
    }

    private String page(String name) {
        return host() + "/pages/" + name + ".html";
    }

    private static boolean newer(String latest, String current) {
        String[] a = latest.split("\\."), b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length && b[i].matches("\\d+") ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private List<String[]> records() throws IOException {
        List<String[]> records = new ArrayList<>();
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                records.add(line.split("\\|", -1));
            }
        }
        return records;
    }

    private static List<String[]> select(List<String[]> records, String kind) {
        List<String[]> selected = new ArrayList<>();
        for (String[] r : records) {
            if (r[0].equals(kind)) {
                selected.add(r);
            }
        }
        return selected;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static Map<String, Object> status(String code, String msg) {
        return map("code", code, "msg", msg);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String json(Object value) {
        StringBuilder out = new StringBuilder();
        if (value instanceof Map) {
            out.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.append(out.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return out.append('}').toString();
        }
        if (value instanceof List) {
            out.append('[');
            for (Object item : (List<?>) value) {
                out.append(out.length() > 1 ? "," : "").append(json(item));
            }
            return out.append(']').toString();
        }
        if (value instanceof Number) {
            return value.toString();
        }
        return '"' + value.toString().replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static byte[] png(String hex) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(Integer.parseInt(hex, 16)).getRGB();
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
