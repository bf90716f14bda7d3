package com.sysazo.contents.action.mileage;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.util.SharedPrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The weekly mileage adds up the distance between position fixes, leaves out jumps of a kilometre
 * or more and mock positions, and starts again after the week's Monday.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MileageOfWeekHandlerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshHandler() throws Exception {
        // A process-wide singleton that keeps the first context.
        for (String name : new String[]{"instance", "appContext"}) {
            java.lang.reflect.Field field = MileageOfWeekHandler.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void drivenDistanceIsSummedPerWeekWithoutJumpsOrMockPositions() {
        MileageOfWeekHandler mileage = MileageOfWeekHandler.getInstance(context);
        NTGeoLocation a = new NTGeoLocation(128_400_000, 503_400_000);
        NTGeoLocation b = new NTGeoLocation(128_413_000, 503_400_000); // about 400 m north

        mileage.onLocationUpdate(a, false);
        mileage.onLocationUpdate(b, false);
        mileage.onLocationUpdate(new NTGeoLocation(128_600_000, 503_400_000), false); // 6 km jump
        mileage.onLocationUpdate(new NTGeoLocation(128_609_000, 503_400_000), true); // mock, 280 m on
        mileage.saveMileage();
        assertEquals("0.4", mileage.getMileageText());

        // the last save was in an earlier week: the total starts again
        SharedPrefsHelper.setLongPreference(context, "pref_name_mileage_of_week", "PREF_KEY_LAST_TIME_STAMP",
                System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000);
        mileage.onLocationUpdate(b, false);
        mileage.onLocationUpdate(a, false);
        mileage.saveMileage();
        assertEquals("0.4", mileage.getMileageText());
    }
}
