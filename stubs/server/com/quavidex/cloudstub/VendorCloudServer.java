package com.quavidex.cloudstub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the vendor cloud (api.vendor-cloud.example:9090, ads.vendor-cloud.example:6699 and
 * the update host 203.0.113.10), which can't be had here. A small HTTP server on loopback; start()
 * points the JVM proxy settings at it, so the app's own URLs reach it unchanged. Routes are keyed by
 * path; each area of the cloud registers its own in {@link #start()}.
 */
public final class VendorCloudServer {

    /** One answered path. */
    public interface Route {
        void handle(Call call) throws IOException;
    }

    private static final Gson GSON = new Gson();
    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();

    private VendorCloudServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on a free loopback port and routes the JVM's HTTP traffic through it. */
    public static VendorCloudServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        VendorCloudServer cloud = new VendorCloudServer(http);
        http.createContext("/", cloud::dispatch);
        UserRoutes.register(cloud);
        ContentRoutes.register(cloud);
        DeviceRoutes.register(cloud);
        SettingsRoutes.register(cloud);
        TaobaoRoutes.register(cloud);
        http.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(cloud.port()));
        System.setProperty("http.nonProxyHosts", "");
        return cloud;
    }

    public static void main(String[] args) throws IOException {
        VendorCloudServer cloud = start();
        System.out.println("vendor cloud replacement on 127.0.0.1:" + cloud.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            Call call = new Call(exchange);
            Route route = routes.get(call.path);
            if (route == null) {
                call.send(404, "text/plain", ("no route " + call.path).getBytes(StandardCharsets.UTF_8));
            } else {
                route.handle(call);
            }
        } finally {
            exchange.close();
        }
    }

    /** A request: the host the app meant, the path, the query and form fields, the raw body. */
    public static final class Call {
        public final HttpExchange exchange;
        public final String host;
        public final String path;
        public final byte[] body;
        public final Map<String, String> form = new LinkedHashMap<>();

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            this.host = hostHeader == null ? "" : hostHeader;
            this.path = exchange.getRequestURI().getPath();
            this.body = readAll(exchange.getRequestBody());
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String encoded) {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        public String field(String name) {
            String value = form.get(name);
            return value == null ? "" : value;
        }

        /** Answers a ServerRequestResult: ret, msg and, when not null, data. */
        public void reply(int ret, String msg, Object data) throws IOException {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("ret", ret);
            result.put("msg", msg);
            if (data != null) {
                result.put("data", data);
            }
            send(200, "application/json; charset=utf-8", GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
        }

        public void send(int status, String contentType, byte[] bytes) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}
