package support.example;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the feedback server at http://support.example/cgi-bin/addpost (FeedbackPage).
 * It reads the url-encoded form, keeps each post (in memory and, when given, one line per post
 * in a file) and answers {"resultcode" : 0}, or -1 when the form has no text or title.
 * Run: java stubs/src/main/java/support/example/FeedbackServer.java [port] [file]
 * with support.example resolving to this machine (see stubs/hosts).
 */
public class FeedbackServer implements HttpHandler {
    private final List<Map<String, String>> posts = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final String file;
    private HttpServer server;

    public FeedbackServer(String file) {
        this.file = file;
    }

    public FeedbackServer start(String host, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/cgi-bin/addpost", this);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public List<Map<String, String>> getPosts() {
        return posts;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
        int code = -1;
        if ("POST".equals(exchange.getRequestMethod()) && !isBlank(form.get("text")) && !isBlank(form.get("title"))) {
            posts.add(form);
            if (file != null) {
                try (FileWriter out = new FileWriter(file, StandardCharsets.UTF_8, true)) {
                    out.write(form.toString() + "\n");
                }
            }
            code = 0;
        }
        byte[] body = ("{\"resultcode\" : " + code + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bytes.write(buf, 0, n);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<String, String>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        new FeedbackServer(args.length > 1 ? args[1] : null).start("127.0.0.1", port);
        System.out.println("feedback server on 127.0.0.1:" + port + "/cgi-bin/addpost");
    }
}
