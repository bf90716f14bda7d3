/*
 * Declares one source of HTTP request headers as a name-to-value map.
 */
package app.http;

import java.util.Map;

/** HTTP リクエストヘッダーを提供するインターフェース */
public interface HeaderProvider {
    Map<String, String> getHeaders();
}
