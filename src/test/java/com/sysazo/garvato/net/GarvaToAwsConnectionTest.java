package com.sysazo.garvato.net;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import app.launch.AppUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The group drive sends the app server's origin (the base URL less its path) with each create,
 * join and update request.
 */
@RunWith(RobolectricTestRunner.class)
public class GarvaToAwsConnectionTest {

    @Test
    public void groupDriveRequestsCarryTheOriginOfTheAppBaseUrl() {
        Context context = ApplicationProvider.getApplicationContext();
        Uri base = Uri.parse(AppUrls.getBaseUrl(context));

        assertEquals(base.getScheme() + "://" + base.getAuthority(),
                new GarvaToAwsConnection(context).getBaseUrl());
    }
}
