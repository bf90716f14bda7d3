// Stand-in for the login configuration of the au ID OIDC login library (LOLa), which no registry
// serves: the authorization settings plus the server environment (h), app-links prefix (i) and
// app-links id (j) that AuthLoginManager stores into it.
package com.lanretix.android.lola.client.oidc;

public final class e_2 {
    private e_2() {
    }

    public static class b_2 extends OidcAuthorizer.AuthConfig {
        public String h;
        public String i;
        public String j;
    }
}
