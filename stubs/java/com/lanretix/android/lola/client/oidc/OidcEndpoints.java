// Stand-in for the endpoint table of the au ID OIDC login library (LOLa), which no registry serves.
// Maps a server environment name to the authorization endpoint that OidcAuthorizer appends its
// query to, and to the sign-in page that the authorization request is opened with; the hosts are
// placeholders, as no such server can be had here.
package com.lanretix.android.lola.client.oidc;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

final class OidcEndpoints {
    private OidcEndpoints() {
    }

    static final Map<String, String> defaultUris;
    static final Map<String, String> loginUris;

    static {
        Map<String, String> uris = new HashMap<>();
        uris.put("release", "https://connect.example/net/oidc/authorize?login=1");
        uris.put("test_k1", "https://test.connect.example/net/oidc/authorize?login=1");
        uris.put("test_k3", "https://test.connect.example/net/oidc/authorize?login=1");
        defaultUris = Collections.unmodifiableMap(uris);
        Map<String, String> logins = new HashMap<>();
        logins.put("release", "https://connect.example/net/login");
        logins.put("test_k1", "https://test.connect.example/net/login");
        logins.put("test_k3", "https://test.connect.example/net/login");
        loginUris = Collections.unmodifiableMap(logins);
    }
}
