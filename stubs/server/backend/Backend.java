// Stand-in for the app's backend (https://api.shop.example): a small in-memory HTTP server on this machine,
// behind a proxy port that tunnels the app's HTTPS calls to it (certificate: stubs/server/backend.p12).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers the app's /api paths (matched without regard to case) with {"Status":..,"Result":..}.
 * State lives in memory, seeded from the data files stubs/server/*.json; run alone with {@code main [port]}.
 * The port is the proxy the app is pointed at: a CONNECT is tunnelled to the HTTPS server, any other
 * request (the pictures' http URLs) goes to the plain one.
 */
public class Backend {
    public static final String HOST = "http://api.shop.example";
    public static final int TOKEN_ERROR = 40001;
    private static final char[] KEY_PASSWORD = "backend".toCharArray();
    static final byte[] PICTURE = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8/5+hHgAHggJ/PchI7wAAAABJRU5ErkJggg==");
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** A call refused with a status other than 1 and a message. */
    public static class Refused extends RuntimeException {
        final int status;

        public Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** One request: parameters of query, form, multipart or JSON body, uploaded files, the caller. */
    public static class Call {
        public final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public JsonElement body;
        public Store.User user;

        public String str(String name) {
            return params.get(name);
        }

        public String need(String name) {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new Refused(0, "缺少参数" + name);
            }
            return value;
        }

        public int num(String name, int fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : (int) Double.parseDouble(value);
        }
    }

    private static class Route {
        final boolean auth;
        final Handler handler;

        Route(boolean auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    public final Store store;
    private final Map<String, Route> routes = new HashMap<>();
    /** The requests as a server's access log keeps them: scheme, host and URI. */
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private HttpsServer secure;
    private ServerSocket proxy;

    public Backend() throws IOException {
        JsonObject seed = new JsonObject();
        try (java.util.stream.Stream<java.nio.file.Path> files = Files.list(Paths.get("stubs/server"))) {
            for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) files.filter(f -> f.toString().endsWith(".json"))::iterator) {
                JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8))
                        .getAsJsonObject().entrySet().forEach(e -> seed.add(e.getKey(), e.getValue()));
            }
        }
        store = new Store(seed);
        Api.register(this);
    }

    /** A path that needs no user. */
    public void open(String path, Handler handler) {
        routes.put(path.toLowerCase(), new Route(false, handler));
    }

    /** A path that needs the token of a user. */
    public void user(String path, Handler handler) {
        routes.put(path.toLowerCase(), new Route(true, handler));
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(tls()));
        for (HttpServer s : new HttpServer[]{server, secure}) {
            s.createContext("/", this::serve);
            s.setExecutor(Executors.newFixedThreadPool(4));
            s.start();
        }
        proxy = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            while (!proxy.isClosed()) {
                Socket client = proxy.accept();
                daemon(() -> tunnel(client));
            }
        });
        return proxy.getLocalPort();
    }

    public void stop() {
        server.stop(0);
        secure.stop(0);
        try {
            proxy.close();
        } catch (IOException ignored) {
        }
    }

    private static SSLContext tls() throws IOException {
        try (InputStream in = Files.newInputStream(Paths.get("stubs/server/backend.p12"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, KEY_PASSWORD);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, KEY_PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private interface Job {
        void run() throws IOException;
    }

    private static void daemon(Job job) {
        Thread thread = new Thread(() -> {
            try {
                job.run();
            } catch (IOException ignored) {
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /** One connection to the proxy: after a CONNECT its bytes go to the HTTPS server, else to the HTTP one. */
    private void tunnel(Socket client) throws IOException {
        InputStream in = client.getInputStream();
        String line = line(in);
        boolean connect = line.startsWith("CONNECT ");
        Socket target = new Socket(InetAddress.getByName("127.0.0.1"), (connect ? secure : server).getAddress().getPort());
        if (connect) {
            while (!line(in).isEmpty()) {
                // the CONNECT request's headers
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        } else {
            target.getOutputStream().write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
        }
        daemon(() -> pipe(target.getInputStream(), client.getOutputStream(), client, target));
        pipe(in, target.getOutputStream(), client, target);
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0 && b != '\n'; ) {
            if (b != '\r') {
                out.write(b);
            }
        }
        return out.toString(StandardCharsets.ISO_8859_1);
    }

    private static void pipe(InputStream in, OutputStream out, Socket a, Socket b) throws IOException {
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } finally {
            a.close();
            b.close();
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String uri = exchange.getRequestURI().toString();
        log.add(uri.startsWith("/") ? (exchange instanceof HttpsExchange ? "https://" : "http://") + exchange.getRequestHeaders().getFirst("Host") + uri : uri);
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("/uploads/") && store.uploads.containsKey(path)) {
                out = store.uploads.get(path);
                type = path.endsWith(".html") ? "text/html; charset=utf-8" : "image/jpeg";
            } else if (path.startsWith("/images/")) {
                out = PICTURE; // the seed's pictures: a blank placeholder
                type = "image/png";
            } else {
                out = GSON.toJson(answer(path, exchange)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = GSON.toJson(envelope(0, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Map<String, Object> answer(String path, HttpExchange exchange) throws IOException {
        Route route = routes.get(path.toLowerCase());
        if (route == null) {
            return envelope(404, "没有这个接口：" + path);
        }
        Call call = new Call();
        parse(exchange, call);
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        call.user = token == null ? null : store.tokens.get(token);
        if (route.auth && call.user == null) {
            return envelope(TOKEN_ERROR, "token error");
        }
        try {
            synchronized (store) {
                return envelope(1, route.handler.handle(call));
            }
        } catch (Refused e) {
            return envelope(e.status, e.getMessage());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, Object> envelope(int status, Object result) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("Status", status);
        map.put("Result", result);
        return map;
    }

    private static void parse(HttpExchange exchange, Call call) throws IOException {
        form(exchange.getRequestURI().getRawQuery(), call);
        byte[] body = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (body.length == 0) {
            return;
        }
        if (type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), call);
        } else if (type.contains("json")) {
            JsonReader reader = new JsonReader(new StringReader(new String(body, StandardCharsets.UTF_8)));
            reader.setLenient(true);
            call.body = JsonParser.parseReader(reader);
        } else {
            form(new String(body, StandardCharsets.UTF_8), call);
        }
    }

    private static void form(String query, Call call) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            call.params.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static void multipart(byte[] body, String boundary, Call call) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            if (head.contains("filename=")) {
                call.files.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                call.params.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = new Backend().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in for https://api.shop.example (pictures: " + HOST + "), proxy on 127.0.0.1:" + port);
    }
}
