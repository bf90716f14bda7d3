package com.sysazo.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.util.member.MemberStateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The billing host fragment connects to Google Play billing; with no store on the device it
 * answers unpaid, so a purchase can't start and the user stays a non-member.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillingFragmentTest {

    @Test
    public void withoutAStoreAPurchaseIsRefused() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BillingFragment billing = new BillingFragment();
        activity.getSupportFragmentManager().beginTransaction().add(billing, "billing").commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(billing.isBillingReady());
        billing.purchase("premium", null);

        assertEquals(activity.getString(R.string.billing_not_supported), ShadowToast.getTextOfLatestToast());
        assertFalse(MemberStateManager.isMember(activity));
    }
}
