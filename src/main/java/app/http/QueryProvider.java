/*
 * Declares one source of HTTP query parameters as a name-to-value map.
 */
package app.http;

import java.util.Map;

/** HTTP リクエストのクエリパラメータを提供するインターフェース */
public interface QueryProvider {
    Map<String, String> getQueries();
}
