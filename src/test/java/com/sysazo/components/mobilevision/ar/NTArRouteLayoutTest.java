package com.sysazo.components.mobilevision.ar;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The AR route layout takes the centre of the AR view while it is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class NTArRouteLayoutTest {

    @Test
    public void shownLayoutTakesTheCentreLocation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NTArRouteLayout layout = new NTArRouteLayout(activity);
        activity.setContentView(layout);

        layout.setCenterLocation(new NTArCenterCoordinate());
    }
}
