/*
 * Builds the Drawer tutorial layout on a bare FragmentActivity and drives it with clicks. The
 * cover click and two next clicks reach page 2, where the close button appears, and previous hides
 * the button again. Closing from page 2 writes the "drawer" flag into the "tutorial" preferences,
 * after which isTutorialEnabled reports the Drawer tutorial as off.
 */
package com.sysazo.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.tutorial.layout.TutorialBaseLayout;
import com.sysazo.util.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A tutorial overlay pages through its screens; closing it records it as shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TutorialHelperTest {

    @Test
    public void theDrawerTutorialPagesToItsCloseButtonAndClosingRecordsItAsShown() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TutorialBaseLayout layout = TutorialHelper.createLayout(activity, TutorialType.Drawer);
        View close = layout.findViewById(R.id.tutorial_close);
        // The close button starts hidden and only shows on the last page.
        assertEquals(View.GONE, close.getVisibility());

        // The cover click followed by two next clicks brings the layout to page 2, the page where
        // close becomes visible.
        layout.findViewById(R.id.tutorial_cover_layout).performClick();
        layout.findViewById(R.id.tutorial_next).performClick();
        layout.findViewById(R.id.tutorial_next).performClick();
        assertEquals(2, layout.getCurrentShowPage());
        assertEquals(View.VISIBLE, layout.findViewById(R.id.tutorial_page_2).getVisibility());
        assertEquals(View.VISIBLE, close.getVisibility());

        layout.findViewById(R.id.tutorial_previous).performClick();
        assertEquals(1, layout.getCurrentShowPage());
        assertEquals(View.GONE, close.getVisibility());

        // Still false at this point: paging, even onto the last page, does not mark the tutorial
        // as shown.
        assertFalse(SharedPrefsHelper.getBooleanPreference(activity, "tutorial", "drawer", false));
        // showPage jumps straight to page 2 so that close is visible before it is clicked.
        layout.showPage(2);
        close.performClick();
        assertTrue(SharedPrefsHelper.getBooleanPreference(activity, "tutorial", "drawer", false));
        assertFalse(TutorialHelper.isTutorialEnabled(activity, TutorialType.Drawer));
    }
}
