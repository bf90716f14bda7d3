/*
 * Joins the parent simple Volley request to the MapRequest contract, passing every constructor
 * argument straight to the parent and adding no behavior.
 */
package map.request;

import com.sysazo.components.common.internal.net.volley.SimpleVolleyRequest;

import app.http.HeaderProvider;

public abstract class BaseMapRequest<T> extends SimpleVolleyRequest<T> implements MapRequest {

    public BaseMapRequest(String url, HeaderProvider headerProvider, SuccessListener<T> listener, ErrorListener errorListener) {
        super(url, headerProvider, listener, errorListener);
    }
}
