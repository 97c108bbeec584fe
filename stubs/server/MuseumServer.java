// Stand-in for the museum's backend (blank_web/api/ and its pages and files), for runs and tests on this machine.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers the app's calls under /blank_web/api/ with the envelope {success, data} or
 * {success:false, msgcode, msg} on HTTP 200, renders gotoH5View pages, and serves uploaded files
 * and placeholder pictures and media. Data starts from /server/seed.json and lives in memory.
 */
public class MuseumServer {

    private static final String API = "/blank_web/api/";
    private static final String H5 = "richTextViewApiAction!gotoH5View.action";

    private final HttpServer http;
    private final ExecutorService pool;
    private final Museum museum;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private MuseumServer(HttpServer http, ExecutorService pool) {
        this.http = http;
        this.pool = pool;
        this.museum = new Museum(url(), loadSeed());
    }

    /** Starts the server on 127.0.0.1 at {@code port} (0 = any free port). */
    public static MuseumServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "museum-server");
            t.setDaemon(true);
            return t;
        });
        MuseumServer server = new MuseumServer(http, pool);
        http.createContext("/", server::handle);
        http.setExecutor(pool);
        http.start();
        return server;
    }

    /** The port in /server/server.properties. */
    public static int settingsPort() {
        Properties settings = new Properties();
        try (InputStream in = resource("/server/server.properties")) {
            settings.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Integer.parseInt(settings.getProperty("port").trim());
    }

    /** "http://127.0.0.1:&lt;port&gt;". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Loads the seed into memory again and drops the sessions and every write. */
    public void reset() {
        synchronized (museum) {
            museum.reset();
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Starts the server on the settings port and prints its URL. */
    public static void main(String[] args) throws Exception {
        MuseumServer server = start(settingsPort());
        System.out.println("Museum stand-in server at " + server.url());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ transport

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = query(ex.getRequestURI().getRawQuery());
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                params.putAll(form(readAll(ex.getRequestBody())));
            }
            if (!path.startsWith(API)) {
                Museum.Served file;
                synchronized (museum) {
                    file = museum.file(path);
                }
                if (file == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, file.type, file.bytes);
                }
                return;
            }
            String action = path.substring(API.length());
            if (H5.equals(action)) {
                String page;
                synchronized (museum) {
                    page = museum.h5Page(value(params, "type"), value(params, "guid"));
                }
                if (page == null) {
                    page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"></head><body><p>内容不存在</p></body></html>\n";
                    send(ex, 404, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            JsonObject envelope = new JsonObject();
            try {
                JsonElement data;
                synchronized (museum) {
                    data = museum.call(action, new Museum.Params(params));
                }
                if (data == null) {
                    send(ex, 404, "text/plain; charset=utf-8", ("unknown action " + action).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                envelope.addProperty("success", true);
                envelope.add("data", data);
            } catch (Museum.Refusal r) {
                envelope.addProperty("success", false);
                envelope.addProperty("msgcode", r.code);
                envelope.addProperty("msg", r.getMessage());
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String value(Map<String, String> params, String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    /** The query string, percent-decoded as OkHttp's HttpUrl encodes it; a bare name counts as "". */
    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return out;
    }

    /**
     * An application/x-www-form-urlencoded body as BaseWeb.requestPost builds it (OkHttp's FormBody):
     * split on &amp; and the first =, each name and value percent-decoded (+ is a space) as a servlet
     * container does.
     */
    private static Map<String, String> form(String body) throws UnsupportedEncodingException {
        Map<String, String> out = new HashMap<>();
        if (body.isEmpty()) {
            return out;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                out.put(URLDecoder.decode(pair, "UTF-8"), "");
            } else {
                out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return out;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static JsonObject loadSeed() {
        try (InputStream in = resource("/server/seed.json")) {
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static InputStream resource(String name) throws IOException {
        InputStream in = MuseumServer.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException(name + " is not on the class path");
        }
        return in;
    }
}
