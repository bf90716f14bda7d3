/*
 * Holds the fixed server environments and link prefixes that AuthLoginManager accepts during
 * initialize.
 */
package app.auth;

import java.util.Arrays;
import java.util.List;

public class ServerConfig {
    // 許可されたサーバ設定
    public static final List<String> allowedServerEnvs = Arrays.asList("release", "test_k1", "test_k3");
    // 許可されたリンクURLのプレフィックス
    public static final List<String> allowedAppLinksPrefixes = Arrays.asList("", "test.");
}
