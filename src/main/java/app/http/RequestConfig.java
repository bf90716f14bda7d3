/*
 * Declares a request's base URL together with its header map.
 */
package app.http;

import java.util.Map;

public interface RequestConfig {
    String getBaseUrl();

    Map<String, String> getHeaders();
}
