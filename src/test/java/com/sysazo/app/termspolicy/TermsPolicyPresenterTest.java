package com.sysazo.app.termspolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The terms page answers through app URIs: agreeing saves the agreed version, which the next
 * agreement check sends, and lets the user in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TermsPolicyPresenterTest {

    @Test
    public void agreeingSavesTheVersionAndLetsTheUserIn() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final int[] agreed = {0};
        TermsPolicyPresenter presenter = new TermsPolicyPresenter(activity, new TermsPolicyCallback() {
            @Override
            public void onAgreed() {
                agreed[0]++;
            }

            @Override
            public void onDeclined() {
            }
        });
        assertEquals("", TermsPolicyPrefs.STORE.readVersion(activity));

        presenter.handleUri(Uri.parse("audrive://termsofservice?version=20240401_1"));

        assertEquals(1, agreed[0]);
        assertEquals("20240401_1", TermsPolicyPrefs.STORE.readVersion(activity));
        assertTrue(new AgreementCheckUrlBuilder(TermsPolicyPrefs.STORE.readVersion(activity))
                .buildUrl(activity).contains("version=20240401_1"));
    }
}
