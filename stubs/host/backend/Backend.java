/* Stand-in for the app's backend web service (a server that cannot be had): a small HTTP server on 127.0.0.1,
   on the port of the `glob.backend` setting the native glob-lib stand-in hands to the app. It answers from the
   data files in stubs/host/backend/data and records every request it receives. Used by LaunchApp and tests.
   Replies to list / version / user come inside <string xmlns="http://tempuri.org/">...</string>, as the
   app's tasks expect. Paths (the glob-lib stand-in appends them to `glob.backend`):
     GET  /GetMoreApp?format=xml&Ia=..&Ap=..&Ot=offset&Lt=limit  a page of `apps` as a JSON array, or
                                                               "no record found" (quoted) past the end
     GET  /GetVersionCode?format=xml&Ia=..&Ap=..                `version` (a JSON array of version records)
     GET  /SendUserDetail?format=xml&Ia=..&Ap=..                `user` ("success")
     POST /AddLogRecordDetail                                   the error-log JSON; answers "success"
     GET  /GetIpAddress                                         {"query": `ip`}
     GET  /icons/<file>                                         the file data/icons/<file>
   With `broken` set, list / version / user / IP replies are HTTP 500 with a text that is not JSON. */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Backend {

    public static final File DATA = new File("stubs/host/backend/data");
    public static final String BASE = System.getProperty("glob.backend", "http://127.0.0.1:8089");

    /** The more-app records (one JSON object each); default data/apps.jsonl, 25 apps. */
    public static volatile List<String> apps;
    /** The version reply, a JSON array; default data/version.json (4.0, the app's own); data/version_new.json is 5.0. */
    public static volatile String version;
    /** The user-info reply. */
    public static volatile String user;
    /** The address the IP lookup answers. */
    public static volatile String ip;
    /** List / version / user / IP replies are HTTP 500 with a text that is not JSON. */
    public static volatile boolean broken;
    /** Every request received, in order. */
    public static final List<Request> requests = new CopyOnWriteArrayList<>();

    public static HttpServer server;

    static {
        reset();
    }

    public static class Request {
        public String method;
        public String path;
        /** Query and form parameters, decoded. */
        public Map<String, String> params = new LinkedHashMap<>();
        public String body;

        @Override
        public String toString() {
            return method + " " + path + " " + params + (body.isEmpty() ? "" : " " + body);
        }
    }

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        // The server's threads take the daemon flag of the thread that starts it, so a start from a
        // daemon thread does not keep the JVM alive.
        Thread starter = new Thread(() -> {
            try {
                HttpServer created = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(BASE).getPort()), 0);
                created.createContext("/", Backend::handle);
                created.start();
                server = created;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        if (server == null) {
            throw new IllegalStateException("backend stand-in could not listen on " + BASE);
        }
    }

    /** Puts back the data files' replies, clears `broken` and the recorded requests. */
    public static synchronized void reset() {
        apps = lines("apps.jsonl");
        version = data("version.json").trim();
        user = "success";
        ip = "127.0.0.1";
        broken = false;
        requests.clear();
    }

    /** The text of a data file, e.g. data("version_new.json"). */
    public static String data(String name) {
        try {
            return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The non-blank lines of a data file, e.g. lines("apps.jsonl"). */
    public static List<String> lines(String name) {
        List<String> result = new ArrayList<>();
        for (String line : data(name).split("\n")) {
            if (!line.trim().isEmpty()) {
                result.add(line.trim());
            }
        }
        return result;
    }

    /** The requests received on a path, e.g. received("/AddLogRecordDetail"). */
    public static List<Request> received(String path) {
        List<Request> result = new ArrayList<>();
        for (Request request : requests) {
            if (request.path.equals(path)) {
                result.add(request);
            }
        }
        return result;
    }

    /** The last request received on a path, or null. */
    public static Request last(String path) {
        List<Request> list = received(path);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public static void handle(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath();
        request.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        parse(exchange.getRequestURI().getRawQuery(), request.params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(request.body, request.params);
        }
        requests.add(request);

        String path = request.path;
        if (path.startsWith("/icons/")) {
            File icon = new File(DATA, "icons/" + new File(path).getName());
            if (icon.isFile()) {
                reply(exchange, 200, "image/png", Files.readAllBytes(icon.toPath()));
            } else {
                reply(exchange, 404, "text/plain", "not found");
            }
        } else if (path.equals("/AddLogRecordDetail")) {
            reply(exchange, 200, "application/json; charset=utf-8", "\"success\"");
        } else if (broken) {
            reply(exchange, 500, "text/xml; charset=utf-8", envelope("Server error"));
        } else if (path.equals("/GetMoreApp")) {
            reply(exchange, 200, "text/xml; charset=utf-8", envelope(page(request.params)));
        } else if (path.equals("/GetVersionCode")) {
            reply(exchange, 200, "text/xml; charset=utf-8", envelope(version));
        } else if (path.equals("/SendUserDetail")) {
            reply(exchange, 200, "text/xml; charset=utf-8", envelope(user));
        } else if (path.equals("/GetIpAddress")) {
            reply(exchange, 200, "application/json; charset=utf-8", "{\"query\": \"" + ip + "\"}");
        } else {
            reply(exchange, 404, "text/plain", "not found");
        }
    }

    /** Records Ot (offset, default 0) to Ot + Lt (limit, default all) as a JSON array. */
    public static String page(Map<String, String> params) {
        List<String> all = apps;
        int offset = number(params.get("Ot"), 0);
        int limit = number(params.get("Lt"), all.size());
        if (offset >= all.size()) {
            return "\"no record found\"";
        }
        return "[" + String.join(",", all.subList(offset, Math.min(all.size(), offset + limit))) + "]";
    }

    public static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** The text as an ASP.NET web service sends a string: XML-escaped inside <string>. */
    public static String envelope(String text) {
        String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">" + escaped + "</string>";
    }

    public static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public static void reply(HttpExchange exchange, int status, String type, String text) throws IOException {
        reply(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    public static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
