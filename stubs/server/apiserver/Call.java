package apiserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One request to the web API stand-in: its path under the base, its parameters, cookies and body. */
public final class Call {

    /** GET, POST, ... */
    public final String method;
    /** The path under the base URL's path, doubled slashes collapsed, no leading or trailing slash: "mocha/spot/list". */
    public final String path;
    /** The query's parameters, then those of a form body, in order. */
    public final Map<String, List<String>> params;
    public final byte[] body;
    private final HttpExchange exchange;

    private Call(HttpExchange exchange, String method, String path, Map<String, List<String>> params, byte[] body) {
        this.exchange = exchange;
        this.method = method;
        this.path = path;
        this.params = params;
        this.body = body;
    }

    static Call of(HttpExchange exchange, String basePath) throws IOException {
        String path = exchange.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
        String root = basePath.replaceAll("/{2,}", "/");
        if (path.startsWith(root)) {
            path = path.substring(root.length());
        }
        path = URLDecoder.decode(path.replaceAll("^/+|/+$", ""), StandardCharsets.UTF_8);
        Map<String, List<String>> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            body = out.toByteArray();
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), params);
        }
        return new Call(exchange, exchange.getRequestMethod(), path, params, body);
    }

    private static void parse(String raw, Map<String, List<String>> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
    }

    /** The first value of the parameter, or null. */
    public String param(String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** The first value of the parameter, or the fallback where it is absent or empty. */
    public String param(String name, String fallback) {
        String value = param(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    /** Every value of the parameter. */
    public List<String> all(String name) {
        return params.getOrDefault(name, Collections.emptyList());
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The value of a cookie that the request sends (the app sends its own cookies as "ntcookie"), or null. */
    public String cookie(String name) {
        List<String> lines = new ArrayList<>(exchange.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList()));
        lines.addAll(exchange.getRequestHeaders().getOrDefault("ntcookie", Collections.emptyList()));
        for (String line : lines) {
            for (String pair : line.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).trim().equals(name)) {
                    return pair.substring(eq + 1).trim();
                }
            }
        }
        return null;
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }
}
