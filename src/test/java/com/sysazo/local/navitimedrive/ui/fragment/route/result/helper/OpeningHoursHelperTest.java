/*
 * Parses opening-hours JSON with Gson and checks which combinations of the open flag and the
 * status make the helper ask for the closing alert.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.result.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.sysazo.contents.data.gson.spot.item.SpotOpeningHours;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Before navigation starts, the goal's opening hours decide whether the closing alert is shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OpeningHoursHelperTest {

    /**
     * Keys missing from the JSON leave the matching fields unset.
     */
    private static SpotOpeningHours hours(String json) {
        return new Gson().fromJson(json, SpotOpeningHours.class);
    }

    @Test
    public void anOpenSpotAlertsOnlyWhenClosingSoonAndAClosedOneOnAnyStatus() {
        assertTrue(OpeningHoursHelper.isAlertSpotOpeningHours(hours("{\"open\":true,\"status\":\"closing_soon\"}")));
        assertFalse(OpeningHoursHelper.isAlertSpotOpeningHours(hours("{\"open\":true,\"status\":\"opening_soon\"}")));
        assertTrue(OpeningHoursHelper.isAlertSpotOpeningHours(hours("{\"open\":false,\"status\":\"closed\"}")));
        // A closed spot with no status gives no alert, and a null value also returns false rather
        // than throwing.
        assertFalse(OpeningHoursHelper.isAlertSpotOpeningHours(hours("{\"open\":false}")));
        assertFalse(OpeningHoursHelper.isAlertSpotOpeningHours(null));
    }
}
