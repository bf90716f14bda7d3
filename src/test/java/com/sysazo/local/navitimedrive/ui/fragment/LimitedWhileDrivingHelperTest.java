/*
 * Drives a LimitedWhileDrivingHelper over a plain AppCompatActivity set up by Robolectric, calling
 * its onResume and onPause by hand in place of a real page's lifecycle. After each call a shared
 * counter walks the activity's support fragments and counts the restriction dialogs that are
 * really showing. The second test also reads the shown dialog window's flags.
 */
package com.sysazo.local.navitimedrive.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.general.LimitedWhileDrivingDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A page that may not be used while driving covers itself with the restriction dialog: only while
 * the page is resumed, never twice, and the dialog goes when the page pauses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LimitedWhileDrivingHelperTest {

    /**
     * Idles the main looper first because fragment transactions are committed asynchronously, so a
     * just-requested dialog may not yet be in the fragment list.
     */
    private static int shownDialogs(AppCompatActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        int count = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // A fragment counts only if its dialog exists and is showing, so an attached but
            // dismissed dialog fragment adds nothing.
            if (f instanceof LimitedWhileDrivingDialogFragment
                    && ((LimitedWhileDrivingDialogFragment) f).getDialog() != null
                    && ((LimitedWhileDrivingDialogFragment) f).getDialog().isShowing()) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void dialogShowsOnceWhileResumedAndGoesOnPause() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // Set on the unstarted activity so the theme is in place before onCreate runs during
        // setup.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        LimitedWhileDrivingHelper helper = new LimitedWhileDrivingHelper(activity);

        // Before the first onResume the page is paused: nothing shows.
        helper.showLimitedWhileDrivingDialog();
        assertEquals(0, shownDialogs(activity));

        helper.onResume();
        helper.showLimitedWhileDrivingDialog();
        // A second call while the dialog is already shown must not add another: the count stays at
        // one.
        helper.showLimitedWhileDrivingDialog();
        assertEquals(1, shownDialogs(activity));

        helper.onPause();
        assertEquals(0, shownDialogs(activity));

        // Resumed again, the page shows the dialog anew.
        helper.onResume();
        helper.showLimitedWhileDrivingDialog();
        assertEquals(1, shownDialogs(activity));
    }

    @Test
    public void dialogCoversTheStatusBar() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        LimitedWhileDrivingHelper helper = new LimitedWhileDrivingHelper(activity);
        helper.onResume();
        helper.showLimitedWhileDrivingDialog();
        assertEquals(1, shownDialogs(activity));

        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LimitedWhileDrivingDialogFragment) {
                int flags = ((LimitedWhileDrivingDialogFragment) f).getDialog().getWindow().getAttributes().flags;
                // The flag sits in the dialog window's own attributes, so the dialog's window is
                // laid out fullscreen over the status bar.
                assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
            }
        }
    }
}
