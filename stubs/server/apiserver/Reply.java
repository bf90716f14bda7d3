package apiserver;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.Headers;

import java.nio.charset.StandardCharsets;

/** The web API stand-in's answer to one request. */
public final class Reply {

    final int status;
    final String contentType;
    final byte[] body;
    final Headers headers = new Headers();

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Reply json(JsonElement json) {
        return json(json.toString());
    }

    public static Reply json(String json) {
        return new Reply(200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply html(String html) {
        return new Reply(200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The start of a plain page: its head with the title, the body open and the title as its heading. */
    static String pageHead(String title) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>";
    }

    public static Reply text(String text) {
        return new Reply(200, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }

    public static Reply status(int status) {
        return new Reply(status, "text/plain; charset=UTF-8", new byte[0]);
    }

    /** Adds a response header (a header may be given more than once, as Set-Cookie is). */
    public Reply header(String name, String value) {
        headers.add(name, value);
        return this;
    }
}
