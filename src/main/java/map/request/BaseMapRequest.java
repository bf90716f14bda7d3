package map.request;

import com.sysazo.components.common.internal.net.volley.SimpleVolleyRequest;

/**
 * Volley-based map request that must also supply priority, tag and cancel.
 */
public abstract class BaseMapRequest<T> extends SimpleVolleyRequest<T> implements MapRequest {
}
