// Stand-in replacement for the app's server, which can't be had: a small local server on the JDK's
// HttpServer that answers the app's endpoints (NetworkApi.Endpoints) from the state in Store.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The local server. JSON endpoints live under {@link #baseUrl()}, each one method marked with
 * {@link Api}; web pages under {@link #appUrl()}, each one method marked with {@link Page};
 * uploaded files are served back under /files/. Every answer is HTTP 200 with the
 * envelope {statusCode, statusText, data}.
 */
public class ShareServer {

    /** Marks an endpoint method {@code Object name(Req req)}; it returns the envelope's data. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @interface Api {
        /** Path relative to baseUrl, as in NetworkApi.Endpoints. */
        String value();

        /** True when the endpoint needs the session of a known token. */
        boolean session() default false;
    }

    /** Marks a web page method {@code String name(Req req)} under appUrl; it returns the HTML. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @interface Page {
        /** Path relative to appUrl, as the app builds it. */
        String value();
    }

    /** Thrown by an endpoint to answer a status other than 200. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String text) {
            super(text);
            this.code = code;
        }
    }

    /** A file part of a multipart request. */
    static class Part {
        String filename;
        String type;
        byte[] bytes;
    }

    /** One request: its params (query string and body), file parts and the user of its token. */
    static class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, Part> files = new HashMap<>();
        Store.User user;

        /** The param, or null when it is missing, "" or "null". */
        String get(String name) {
            String value = params.get(name);
            return value == null || value.isEmpty() || "null".equals(value) ? null : value;
        }
    }

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");
    private static final Pattern TYPE = Pattern.compile("(?im)^content-type:\\s*([^\\s;]+)");

    private final Store store;
    private final HttpServer http;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Method> routes = new HashMap<>();
    private final Map<String, Object> owners = new HashMap<>();
    private final Map<String, Method> pages = new HashMap<>();

    private ShareServer(Store store, int port) throws IOException {
        this.store = store;
        // Each object holds the endpoints of one part of the app, as methods marked with Api.
        for (Object endpoints : new Object[]{this, new FreeApi(store), new BankApi(store), new UserApi(store),
                new ShopApi(store, this), new PayApi(store), new OrderApi(store, this), new SellerApi(store, this),
                new LedgerApi(store)}) {
            for (Method method : endpoints.getClass().getDeclaredMethods()) {
                Api api = method.getAnnotation(Api.class);
                if (api != null) {
                    routes.put(api.value(), method);
                    owners.put(api.value(), endpoints);
                }
                Page page = method.getAnnotation(Page.class);
                if (page != null) {
                    pages.put("/app" + page.value(), method);
                    owners.put("/app" + page.value(), endpoints);
                    // The app opens some pages on the API host too (SearchResultActivity's goodDetail).
                    pages.put("/api" + page.value(), method);
                    owners.put("/api" + page.value(), endpoints);
                }
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    /** Loads the seed and serves on 127.0.0.1 at the port (0 = a free one). */
    public static ShareServer start(int port) {
        try {
            ShareServer server = new ShareServer(Store.load(), port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Serves on args[0], else the system property share.port, else 8080, until killed. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("share.port", 8080);
        ShareServer server = start(port);
        System.out.println("share.baseUrl=" + server.baseUrl());
        System.out.println("share.appUrl=" + server.appUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return root() + "/api";
    }

    public String appUrl() {
        return root() + "/app";
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    String root() {
        return "http://127.0.0.1:" + port();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Store.Upload file = path.startsWith("/files/") ? store.files.get(path.substring(7)) : null;
            if (pages.containsKey(path)) {
                send(exchange, 200, "text/html;charset=UTF-8", page(path, read(exchange)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/api/")) {
                String json = answer(path.substring(4), read(exchange));
                send(exchange, 200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
            } else if (file != null) {
                send(exchange, 200, file.type, file.bytes);
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    /** Runs the endpoint at the path and wraps its data, or its failure, in the envelope. */
    private String answer(String path, Req req) {
        int code = 200;
        String text = "成功";
        Object data = null;
        synchronized (store) {
            try {
                Method method = routes.get(path);
                if (method == null) {
                    throw new Fail(404, "接口不存在");
                }
                req.user = store.session(req.get("token"));
                if (method.getAnnotation(Api.class).session() && req.user == null) {
                    throw new Fail(401, "登录已失效，请重新登录");
                }
                data = method.invoke(owners.get(path), req);
            } catch (Exception e) {
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                if (cause instanceof Fail) {
                    code = ((Fail) cause).code;
                    text = cause.getMessage();
                } else {
                    cause.printStackTrace();
                    code = 500;
                    text = "服务器错误";
                }
            }
        }
        System.out.println(path + " -> " + code);
        return "{\"statusCode\":" + code + ",\"statusText\":" + gson.toJson(text)
                + ",\"data\":" + gson.toJson(data) + "}";
    }

    /** Runs the page method at the path for the user of the token param. */
    private String page(String path, Req req) {
        synchronized (store) {
            req.user = store.session(req.get("token"));
            try {
                return (String) pages.get(path).invoke(owners.get(path), req);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Reads the query string and the body, url-encoded or multipart. */
    private static Req read(HttpExchange exchange) throws IOException {
        Req req = new Req();
        form(req, exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("(?i)boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (type != null && type.toLowerCase().startsWith("multipart/") && boundary.find()) {
            multipart(req, body, ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1));
        } else {
            form(req, new String(body, StandardCharsets.UTF_8));
        }
        return req;
    }

    private static void form(Req req, String query) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            req.params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void multipart(Req req, byte[] body, byte[] delimiter) {
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int head = at + delimiter.length;
            int headEnd = indexOf(body, blank, head);
            int next = headEnd < 0 ? -1 : indexOf(body, delimiter, headEnd);
            if (next < 0) {
                break;
            }
            String headers = new String(body, head, headEnd - head, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher name = NAME.matcher(headers);
            Matcher filename = FILENAME.matcher(headers);
            Matcher type = TYPE.matcher(headers);
            if (name.find() && filename.find()) {
                Part part = new Part();
                part.filename = filename.group(1);
                part.type = type.find() ? type.group(1) : null;
                part.bytes = content;
                req.files.put(name.group(1), part);
            } else if (name.find(0)) {
                req.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] target, int from) {
        for (int i = from; i <= data.length - target.length; i++) {
            int j = 0;
            while (j < target.length && data[i + j] == target[j]) {
                j++;
            }
            if (j == target.length) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The page at index (0-based) of size items of the list under the key, with the paging fields
     * every family answers; the families differ only in their params.
     */
    static Map<String, Object> page(String key, List<?> all, int index, int size) {
        int from = (int) Math.min((long) index * size, all.size());
        return map(key, all.subList(from, Math.min(from + size, all.size())), "pageNum", index,
                "pageSize", String.valueOf(size), "totalCount", all.size(),
                "totalPageCount", (all.size() + size - 1) / size);
    }

    /** An address on this server ("/...") made absolute; others are kept. */
    String url(String url) {
        return url.startsWith("/") ? root() + url : url;
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** The 11-digit phone param, else a failure. */
    private static String phone(Req req) {
        String phone = req.get("phone");
        if (phone == null || !phone.matches("\\d{11}")) {
            throw new Fail(400, "请输入正确的手机号");
        }
        return phone;
    }

    /** Sends a fresh SMS code: here it is printed on the server's log. */
    @Api("/user/getMessageCode")
    Object messageCode(Req req) {
        String phone = phone(req);
        String code = store.digits(6);
        store.codes.put(phone, new Store.Code(code, System.currentTimeMillis() + Store.CODE_LIFE_MS));
        System.out.println("SMS code for " + phone + ": " + code);
        return null;
    }

    /** Checks the SMS code, makes the user on first login and opens a session. */
    @Api("/user/login")
    Object login(Req req) {
        String phone = phone(req);
        Store.Code sent = store.codes.get(phone);
        if (sent == null || !sent.code.equals(req.get("code")) || sent.expires < System.currentTimeMillis()) {
            throw new Fail(400, "验证码错误");
        }
        store.codes.remove(phone);
        Store.User user = store.userByPhone(phone);
        if (user == null) {
            user = new Store.User();
            user.userId = store.newId();
            user.phone = phone;
            user.nickName = "用户" + phone.substring(7);
            store.users.add(user);
        }
        String token = store.hex();
        store.sessions.put(token, user.userId);
        return map("token", token, "userId", user.userId, "userSig", user.userId + "." + store.hex());
    }

    @Api(value = "/user/logout", session = true)
    Object logout(Req req) {
        store.sessions.remove(req.get("token"));
        return null;
    }

    /** Public profile of an IM contact. */
    @Api("/user/getUser")
    Object getUser(Req req) {
        Store.User user = store.user(req.get("userId"));
        if (user == null) {
            throw new Fail(404, "用户不存在");
        }
        return map("userId", user.userId, "nickName", user.nickName, "avatarUrl", user.avatarUrl);
    }

    /** Keeps the part "file" and answers the URL it is served back at. */
    @Api("/common/fileUpload")
    Object fileUpload(Req req) {
        Part part = req.files.get("file");
        if (part == null) {
            throw new Fail(400, "请选择文件");
        }
        String filename = part.filename == null ? "" : part.filename;
        int dot = filename.lastIndexOf('.');
        String name = store.hex() + (dot < 0 ? "" : filename.substring(dot).replaceAll("[^.A-Za-z0-9]", ""));
        String type = part.type != null ? part.type : URLConnection.guessContentTypeFromName(name);
        store.files.put(name, new Store.Upload(type != null ? type : "application/octet-stream", part.bytes));
        return root() + "/files/" + name;
    }

    /** The latest version; isUpdate is the seed's kind of update for an older client, else 0. */
    @Api("/common/version")
    Object version(Req req) {
        Store.Version latest = store.version;
        String code = req.get("versionCode");
        int installed = code != null && code.matches("\\d{1,9}") ? Integer.parseInt(code) : 0;
        String url = url(latest.downloadUrl);
        return map("version", latest.version, "isUpdate", installed < latest.versionCode ? latest.isUpdate : 0,
                "updateDes", latest.updateDes, "downloadUrl", url);
    }
}
