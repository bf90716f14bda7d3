package com.sysazo.local.audrivegoogleplay.auth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The au ID check at start opens the certification while the stored login has no usable tokens.
 */
@RunWith(RobolectricTestRunner.class)
public class AuIdManagerTest {

    @Test
    public void tokenIsValidOnlyWhileLoggedInWithBothTokens() {
        Context context = RuntimeEnvironment.getApplication();
        AuIdManager manager = AuIdManager.obtainInstance(context);
        assertTrue(manager.isTokenInvalid(context));

        AuPreferences.INSTANCE.setAuIdLoggedIn(true, context);
        AuPreferences.INSTANCE.setAuIdToken("one-token", context);
        assertTrue(manager.isTokenInvalid(context));

        AuPreferences.INSTANCE.setOidcIdToken("oidc-token", context);
        assertFalse(manager.isTokenInvalid(context));
        assertTrue(manager.shouldShowAuLogin(context));

        manager.clearAuth(context);
        assertFalse(manager.isLoggedIn(context));
        assertTrue(manager.isTokenInvalid(context));
    }
}
