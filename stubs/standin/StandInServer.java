// Stand-in for the servers the app and the SDK call: the core (addresses, TLS, routing, state, log).
package standin;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the app and the SDK call (every *.example host, mobilepos.95516.com, pv.sohu.com).
 * It listens on this machine only (http on 80, https on 443, at the address the stand-in hosts file gives), keeps
 * its state in memory and computes each answer from the requests. Areas add their paths in {@link Routes}.
 * Codes that a real server would send by SMS are written to its log (stdout and the file named by standin.log).
 */
public final class StandInServer {

    /** Answers one request: a Map or bean is sent as JSON, a String as text, a byte[] as it is. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** One request: method, host, path, and the query and form fields (or the JSON body's top-level fields). */
    public static final class Request {
        public final String method, host, path, body;
        public final Map<String, String> params = new LinkedHashMap<>();
        public String contentType = "application/json;charset=utf-8";

        Request(String method, String host, String path, String body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.body = body;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    private static final Map<String, Handler> ROUTES = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, Object>> TABLES = new ConcurrentHashMap<>();
    private static boolean started;

    private StandInServer() {
    }

    /** Adds a path (without query), served on every host. */
    public static void route(String path, Handler handler) {
        ROUTES.put(path, handler);
    }

    /** A named table of the server's state, shared by the areas (e.g. "users" by phone number). */
    public static Map<String, Object> table(String name) {
        return TABLES.computeIfAbsent(name, n -> new ConcurrentHashMap<>());
    }

    public static synchronized void log(String line) {
        System.out.println("[stand-in] " + line);
        String file = System.getProperty("standin.log");
        if (file == null) return;
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(line + "\n");
        } catch (IOException ignored) {
            // the stdout line stays
        }
    }

    /** Starts the server once per JVM; the address is the one the stand-in hosts file maps the hosts to. */
    public static synchronized void start() throws Exception {
        if (started) return;
        String ip = System.getProperty("standin.ip", "127.0.0.1");
        String file = System.getProperty("standin.log");
        if (file != null) new FileWriter(file).close(); // the log tells this run's requests and codes only
        Routes.install();
        HttpServer http = HttpServer.create(new InetSocketAddress(ip, 80), 0);
        http.createContext("/", StandInServer::serve);
        http.start();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", StandInServer::serve);
        https.start();
        started = true;
        log("listening on " + ip + ":80 and :443");
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("standin.keystore.password", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String host = exchange.getRequestHeaders().getFirst("Host");
        Request request = new Request(exchange.getRequestMethod(), host == null ? "" : host.replaceAll(":\\d+$", ""),
                path, new String(readAll(exchange.getRequestBody()), "UTF-8"));
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (request.body.trim().startsWith("{")) {
            for (Map.Entry<String, Object> entry : JSON.parseObject(request.body).entrySet()) {
                request.params.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        } else if (type == null || type.contains("form")) {
            parseForm(request.body, request.params);
        }
        Handler handler = ROUTES.get(path);
        int code = 200;
        byte[] out;
        try {
            Object answer = handler == null ? null : handler.handle(request);
            if (handler == null) {
                code = 404;
                out = ("no such path: " + path).getBytes("UTF-8");
            } else if (answer instanceof byte[]) {
                out = (byte[]) answer;
            } else if (answer instanceof String) {
                out = ((String) answer).getBytes("UTF-8");
            } else {
                out = JSON.toJSONString(answer).getBytes("UTF-8");
            }
        } catch (Exception e) {
            code = 500;
            out = String.valueOf(e).getBytes("UTF-8");
        }
        log(request.method + " " + request.host + path + (request.body.isEmpty() ? "" : " [" + type + "]") + " "
                + request.params + " -> " + code);
        exchange.getResponseHeaders().set("Content-Type", request.contentType);
        exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** A reply of the shape the app's beans read: {"status": status, "msg": msg}. */
    public static Map<String, Object> reply(String status, String msg) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("status", status);
        map.put("msg", msg);
        return map;
    }
}
