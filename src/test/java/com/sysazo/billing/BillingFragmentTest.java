package com.sysazo.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import apiserver.ApiServer;

import com.android.billingclient.api.Purchase;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;
import com.sysazo.local.navitimedrive.ui.fragment.PageViews;
import com.sysazo.util.member.MemberStateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import playbilling.PlayBillingClient;

/**
 * Purchase and restore from the member page's billing links, as the map screen hosts them: Google Play answers
 * for an account that has bought nothing, and the web API keeps the user a non-member.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BillingFragmentTest {

    private MapActivity map;
    private WebView memberPage;

    @Before
    public void openTheMemberPage() throws Exception {
        ApiServer.start();
        map = MapPages.startMap();
        BillingFragment billing = (BillingFragment) map.getSupportFragmentManager().findFragmentByTag("DriveBillingFragment");
        MapPages.waitFor(billing::isBillingReady);
        map.findViewById(R.id.drawer_item_app_state_free_layout).performClick();
        memberPage = PageViews.find(MapPages.currentPage(map).getView(), WebView.class);
        ShadowToast.reset();
    }

    @After
    public void stopServer() {
        ApiServer.stop();
    }

    /** A monthly or yearly purchase ends cancelled with nothing bought; a restore finds nothing to restore. */
    @Test
    public void billingLinksAnswerForAPurchaseNotMade() throws Exception {
        click("device:billing?type=monthly&purchaseId=drive_monthly");
        click("device:billing?type=yearly&purchaseId=drive_yearly");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(MemberStateManager.isMember(map));

        click("device:billing?type=restore");
        MapPages.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(map.getString(R.string.billing_restore_noorder), ShadowToast.getTextOfLatestToast());
    }

    /** A purchase that the account holds (put there by this test) is acknowledged and sent; the server finds no receipt. */
    @Test
    public void aPurchaseIsAcknowledgedAndSentButTheServerKeepsANonMember() throws Exception {
        PlayBillingClient.ownedPurchases().add(new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\""
                + map.getPackageName() + "\",\"productId\":\"drive_monthly\",\"purchaseTime\":1,\"purchaseState\":0,"
                + "\"purchaseToken\":\"token-1\",\"acknowledged\":false,\"autoRenewing\":true}", "signature-1"));

        click("device:billing?type=monthly&purchaseId=drive_monthly");
        MapPages.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertTrue(PlayBillingClient.ownedPurchases().get(0).isAcknowledged());
        assertEquals(map.getString(R.string.billing_restore_noorder), ShadowToast.getTextOfLatestToast());
        assertFalse(MemberStateManager.isMember(map));
    }

    /** The page's link, as its WebView hands it to the page's client. */
    private void click(String link) {
        shadowOf(memberPage).getWebViewClient().shouldOverrideUrlLoading(memberPage, link);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
