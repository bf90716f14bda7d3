package com.sysazo.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.sysazo.extensions.EvvoToTimeLimit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The drive recorder shows its remaining time and records in chunks of the stored time limit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EvvoToUtilsTest {

    @Test
    public void remainingTimeIsShownAsMinutesAndSecondsWithoutAnHourPart() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("62:05", EvvoToUtils.formatDuration(context, 3725));
        assertEquals("00:09", EvvoToUtils.formatDuration(context, 9));
    }

    @Test
    public void anUnknownStoredTimeLimitRecordsInFiveMinuteChunks() {
        assertEquals(60 * 60 * 1000, EvvoToTimeLimit.getEvvoToTimeLimitFromCode("time_1h").getTime());
        assertEquals(EvvoToTimeLimit.TIME_5M, EvvoToTimeLimit.getEvvoToTimeLimitFromCode("time_2m"));
    }
}
