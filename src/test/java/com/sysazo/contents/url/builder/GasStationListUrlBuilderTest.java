package com.sysazo.contents.url.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.sysazo.contents.url.ContentsUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The gas station search URL is built on the contents base URL; nothing is requested.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GasStationListUrlBuilderTest {

    @Test
    public void buildsTheGasStationListQuery() {
        Application app = RuntimeEnvironment.getApplication();
        String url = new GasStationListUrlBuilder(app)
                .addCategory("0801001")      // the main code itself is skipped
                .addCategory("0801001001")
                .addCategory("0301")         // not a gas station code
                .setGasStationTypes(true, false)
                .addOption(GasStationOption.SHOWER)
                .addOption(GasStationOption.ADBLUE)
                .build();

        Uri uri = Uri.parse(url);
        assertTrue(url.startsWith(ContentsUrl.GAS_STATION_LIST.getUriBuilder(app).build().toString()));
        assertEquals("0801001001", uri.getQueryParameter("category"));
        assertEquals(GasStationType.SELF.getParam(), uri.getQueryParameter("type"));
        String options = uri.getQueryParameter("option");
        assertTrue(options.equals("shower+adblue") || options.equals("adblue+shower"));
        assertEquals("20", uri.getQueryParameter("limit"));
        assertNull(uri.getQueryParameter("address"));
    }
}
