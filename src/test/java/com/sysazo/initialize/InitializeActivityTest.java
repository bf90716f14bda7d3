/*
 * Starts InitializeActivity with Robolectric. With no server, the test waits for the retry dialog
 * and cancels it. It then checks that the activity finishes without starting another screen, that
 * the pending initialization set in preferences is not empty, and that isInitializeHidden reports
 * true. A second test puts a fragment that reports back as handled into the contents frame and
 * checks that back leaves the activity open.
 */
package com.sysazo.initialize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.OnBackPressedListener;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;
import com.sysazo.util.SharedPrefsHelper;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The first start runs the initialization tasks before the map opens. Without the server the
 * first task fails and a retry is offered; cancelling closes the screen and leaves the pending
 * initialization for the next start. A page that handles back itself keeps the screen open.
 */
@RunWith(RobolectricTestRunner.class)
public class InitializeActivityTest {

    @Test
    public void withoutTheServerTheFirstStartOffersARetryAndCancellingKeepsTheWorkForLater() throws Exception {
        InitializeActivity activity = Robolectric.buildActivity(InitializeActivity.class).setup().get();
        // The dialog appears only after the first task fails, so the test waits until a fragment
        // with that tag has been added.
        MapPages.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("AlertDialogFragment") != null);
        DialogFragment retry = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AlertDialogFragment");
        assertNotNull(retry);
        AlertDialog dialog = (AlertDialog) retry.getDialog();
        // The positive button carries the retry label.
        assertEquals(activity.getString(R.string.common_connection_retry),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // Cancels the dialog rather than pressing a button; idling the main looper runs the cancel
        // handling before the checks.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Read with a null default, so a missing set would make isEmpty below throw rather than
        // pass.
        Set<String> pending = SharedPrefsHelper.getStringSetPreference(activity, "app_info", "pref_key_initialize_set", null);
        assertFalse(pending.isEmpty());
        assertTrue(InitializeActivity.isInitializeHidden(activity));
    }

    /**
     * Public and static with an implicit no-argument constructor, as the fragment manager needs to
     * recreate it. Returning true reports back as handled.
     */
    public static class BackKeepingPage extends Fragment implements OnBackPressedListener {
        @Override
        public boolean onBackPressed() {
            return true;
        }
    }

    @Test
    public void backThatThePageHandlesKeepsTheScreenOpen() {
        InitializeActivity activity = Robolectric.buildActivity(InitializeActivity.class).setup().get();
        // commitNow places the page at once, so the back press below reaches it.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.contents_frame, new BackKeepingPage()).commitNow();

        activity.onBackPressed();

        // The page took the back press, so the activity did not finish.
        assertFalse(activity.isFinishing());
    }
}
