package network;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * A Volley request whose body is read as a string; subclasses override how the response is
 * decoded (for example gzip).
 */
public class PrevHighwayInfo extends StringRequest {

    public PrevHighwayInfo(int method, String url, Response.Listener<String> listener,
                           Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}
