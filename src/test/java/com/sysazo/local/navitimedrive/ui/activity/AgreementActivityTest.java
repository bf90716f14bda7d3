/*
 * Drives AgreementActivity under Robolectric by clicking its OK button. It then reads the static
 * agreement checks, the app settings store and the next started activity. A second test shows that
 * a flag kept under the older preference file counts as a terms agreement but not as the chat
 * guide permission.
 */
package com.sysazo.local.navitimedrive.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sysazo.initialize.InitializeActivity;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.setting.AppSettingStore;
import com.sysazo.util.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The agreement screen: agreeing stores the terms and guide agreement and the log permission, then opens the
 * first-run initialize screen; an agreement kept by an older version counts as well.
 */
@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest {

    @Test
    public void agreeingStoresTheAgreementAndOpensTheInitializeScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // A fresh Robolectric application has no stored agreement, so this check also guards the
        // assertions that follow.
        assertFalse(AgreementActivity.hasAlreadyAgreedAgreement(app));
        AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class).setup().get();

        activity.findViewById(R.id.agreement_ok_button).performClick();

        assertTrue(AgreementActivity.hasAlreadyAgreedAgreement(app));
        assertTrue(AgreementActivity.hasAlreadyAgreedChatGuidePermission(app));
        assertTrue(new AppSettingStore(app).isPermittedALogLogging());
        // Robolectric records the started intent instead of opening it, so the target is read from
        // the component name.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(InitializeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAgreementKeptUnderTheOldFileCounts() {
        Application app = RuntimeEnvironment.getApplication();
        // Only the terms flag exists under "COMMON_INFO"; the chat guide check at the next step
        // stays false.
        SharedPrefsHelper.setBooleanPreference(app, "COMMON_INFO", "app_terms_agreed", true);
        assertTrue(AgreementActivity.hasAlreadyAgreedAgreement(app));
        assertFalse(AgreementActivity.hasAlreadyAgreedChatGuidePermission(app));
    }
}
