package app.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sysazo.contents.action.notice.NoticeResult;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The notice badge of the map screen, as the map activity applies the notice version of the
 * start-up info: a new version shows the badge until the notices are read, the same version later
 * keeps the unread state, and a failed look-up shows none.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeBadgeCheckerTest {

    private MapActivity activity;
    private NoticeBadgeChecker checker;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(MapActivity.class).get();
        checker = new NoticeBadgeChecker(activity);
        // The activity makes its checker in onCreate; the count stream reads it from there.
        Field field = MapActivity.class.getDeclaredField("mNoticeBadgeChecker");
        field.setAccessible(true);
        field.set(activity, checker);
    }

    /** What the map activity does with the notice version of the start-up info. */
    private void applyStartupVersion(String version) {
        checker.applyResult(NoticePrefs.checkVersion(activity, version), version, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newVersionShowsTheBadgeUntilTheNoticesAreRead() {
        applyStartupVersion("2.1");
        assertEquals(1, checker.getCount());
        assertTrue(checker.isLoaded());

        // Next start, same version, notices not read yet: the badge stays.
        applyStartupVersion("2.1");
        assertEquals(1, checker.getCount());

        checker.applyResult(NoticeResult.READED_NOTICE, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, checker.getCount());

        applyStartupVersion("2.1");
        assertEquals(0, checker.getCount());
        applyStartupVersion("2.2");
        assertEquals(1, checker.getCount());
    }

    @Test
    public void failedLookUpShowsNoBadgeAndEmptyVersionIsAFailure() {
        assertEquals(NoticeResult.ERROR_SEARCH, NoticePrefs.checkVersion(activity, ""));
        checker.applyResult(NoticeResult.ERROR_SEARCH, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, checker.getCount());
        assertTrue(checker.isLoaded());
    }
}
