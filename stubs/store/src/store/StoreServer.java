/*
 * Stand-in for SouqPrimo's shop server (the REST API under /restapi/ on the app's https hosts), which can't be had here.
 * It keeps the shop in memory, starting from stubs/store/seed.json, and each endpoint the app calls computes its answer
 * from that state and the request. The app reaches it unchanged through settings: stubs/store/hosts maps the hosts to
 * this machine and the truststore made by stubs/store/keys.sh holds its certificate.
 */
package store;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StoreServer {

    /** An endpoint: the request in, the JSON answer out. */
    public interface Endpoint extends Function<Request, Object> {
    }

    private static StoreServer running;

    /** The shop's state: seed.json as loaded, then changed by the endpoints. */
    public final JsonObject shop;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final HttpsServer server;
    private final AtomicInteger inFlight = new AtomicInteger();
    private volatile long lastAnswered;

    private StoreServer(JsonObject shop, int port, String keyStore) throws Exception {
        this.shop = shop;
        Catalog.register(this);
        Otp.register(this);
        Products.register(this);
        Customers.register(this);
        Cart.register(this);
        Checkout.register(this);
        Payments.register(this);
        Orders.register(this);
        Reviews.register(this);
        Credit.register(this);
        GiftCards.register(this);
        server = HttpsServer.create(new InetSocketAddress(System.getProperty("store.address", "127.0.0.1"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext(keyStore)));
        server.createContext("/restapi/", this::handle);
        server.start();
    }

    /** Starts the stand-in once per JVM (later calls return the running one). */
    public static synchronized StoreServer start(String seed, int port, String keyStore) throws Exception {
        if (running == null) {
            JsonObject shop = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8)).getAsJsonObject();
            running = new StoreServer(shop, port, keyStore);
        }
        return running;
    }

    public static void main(String[] args) throws Exception {
        start(args[0], Integer.parseInt(args[1]), args[2]);
        System.out.println("Store stand-in listening on 127.0.0.1:" + args[1]);
    }

    void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** The JDK's own TLS server, built with its own providers (inside Robolectric, Conscrypt is first in line). */
    private static SSLContext sslContext(String keyStore) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(kmf.getKeyManagers(), null, null);
        List<Provider> providers = Arrays.asList(Security.getProviders());
        Provider first = providers.get(0);
        boolean conscrypt = first.getName().toLowerCase().contains("conscrypt");
        if (conscrypt) {
            Security.removeProvider(first.getName());
        }
        try {
            context.createSSLEngine();
        } finally {
            if (conscrypt) {
                Security.insertProviderAt(first, 1);
            }
        }
        return context;
    }

    /** Whether no request is being answered and none was for the given time. */
    public boolean quiet(long millis) {
        return inFlight.get() == 0 && System.currentTimeMillis() - lastAnswered >= millis;
    }

    private void handle(HttpExchange exchange) throws IOException {
        inFlight.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            lastAnswered = System.currentTimeMillis();
            inFlight.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String[] segments = exchange.getRequestURI().getRawPath().substring("/restapi/".length()).split("/");
        String path = segments.length > 1 ? segments[0] + "/" + segments[1] : segments[0];
        Request request = new Request(path);
        for (int i = 2; i + 1 < segments.length; i += 2) {
            request.params.putIfAbsent(decode(segments[i]), decode(segments[i + 1]));
        }
        request.form(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                request.params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else {
            request.form(text);
        }
        Endpoint endpoint = endpoints.get(path);
        int code = 200;
        String answer;
        if (endpoint == null) {
            code = 404;
            answer = error("Unknown endpoint " + path).toString();
        } else {
            Object result;
            synchronized (this) {
                result = endpoint.apply(request);
            }
            answer = result instanceof String ? (String) result : new Gson().toJson(result);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** A request's parameters, from its path segments (key/value pairs), query, form or JSON body. */
    public static class Request {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();

        Request(String path) {
            this.path = path;
        }

        void form(String raw) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }

        public String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }
    }

    /** {"status":"success","message":..,"data":..} */
    public static JsonObject success(String message, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.addProperty("message", message);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    public static JsonObject error(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "error");
        answer.addProperty("message", message);
        answer.add("data", new JsonArray());
        return answer;
    }

    public JsonArray list(String name) {
        return shop.getAsJsonArray(name);
    }
}
