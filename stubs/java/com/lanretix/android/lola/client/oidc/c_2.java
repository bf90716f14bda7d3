// Stand-in for the option mapping of the au ID OIDC login library (LOLa), which no registry serves:
// copies the caller's login options into a login configuration. The app passes its redirect URI
// ("<package>://auidlogin") in the email field.
package com.lanretix.android.lola.client.oidc;

import app.sdk.SdkFacade;

public final class c_2 {
    private c_2() {
    }

    public static void a(SdkFacade.Options options, e_2.b_2 config) {
        if (options == null) {
            return;
        }
        config.redirectUri = options.email;
    }
}
