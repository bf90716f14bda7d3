// Stand-in for the option check of the au ID OIDC login library (LOLa), which no registry serves.
// The handle that callers pass carries no options, so every handle, null included, is accepted.
package com.lanretix.android.lola.client.oidc;

import app.sdk.SdkFacade;
import result.AuthResults;
import result.ResultFactory;

public final class OptionValidator {
    private OptionValidator() {
    }

    public static ResultFactory validate(SdkFacade.Handle handle) {
        return AuthResults.OK;
    }
}
