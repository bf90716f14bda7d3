/*
 * Checks that formatDuration renders a count of seconds as minutes and seconds, each padded to two
 * digits, with hours folded into the minutes.
 */
package com.sysazo.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The drive recorder shows its remaining time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EvvoToUtilsTest {

    @Test
    public void remainingTimeIsShownAsMinutesAndSecondsWithoutAnHourPart() {
        Context context = RuntimeEnvironment.getApplication();
        // 3725 seconds is 62 minutes and 5 seconds (3725 / 60 = 62, remainder 5), so no hour part
        // is split off.
        assertEquals("62:05", EvvoToUtils.formatDuration(context, 3725));
        // Nine seconds gives a zero minute part and a zero-padded seconds part.
        assertEquals("00:09", EvvoToUtils.formatDuration(context, 9));
    }
}
