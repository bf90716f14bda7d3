package com.sysazo.local.navitimedrive.ui.fragment.insurance;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import start.Device;

/**
 * The drive diagnosis is first introduced over the map: declining closes the introduction and it
 * comes again next time; agreeing records that it was seen and moves on, so it does not come back.
 */
@RunWith(RobolectricTestRunner.class)
public class DrivingDiagnosisIntroductionFragmentTest {

    private static Fragment current(MapActivity map) {
        shadowOf(Looper.getMainLooper()).idle();
        return map.getSupportFragmentManager().findFragmentById(R.id.contents_frame);
    }

    @Test
    public void theIntroductionComesUntilItIsAgreedTo() {
        Device.setUp(RuntimeEnvironment.getApplication());
        MapActivity map = Robolectric.buildActivity(MapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        map.getActionHandler().showDrivingDiagnosis();
        Fragment intro = current(map);
        assertTrue(intro instanceof DrivingDiagnosisIntroductionFragment);
        intro.requireView().findViewById(R.id.fragment_driving_diagnosis_intro_ng_button).performClick();
        assertNull(current(map));
        assertFalse(DrivingDiagnosisIntroductionFragmentKt.isShownDrivingDiagnosisIntro(map));

        map.getActionHandler().showDrivingDiagnosis();
        intro = current(map);
        assertTrue(intro instanceof DrivingDiagnosisIntroductionFragment);
        intro.requireView().findViewById(R.id.fragment_driving_diagnosis_intro_ok_button).performClick();
        assertTrue(DrivingDiagnosisIntroductionFragmentKt.isShownDrivingDiagnosisIntro(map));
        assertFalse(current(map) instanceof DrivingDiagnosisIntroductionFragment);
    }
}
