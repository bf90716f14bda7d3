package app.http2;

/**
 * The status code and body text of a finished {@link HttpGetRequest}.
 */
public class HttpResponse {
    public final int code;
    public final String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
