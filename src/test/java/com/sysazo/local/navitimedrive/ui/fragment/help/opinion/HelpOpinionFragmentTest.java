/*
 * Opens the opinion form through the drawer before each test by finding the row whose title is the
 * opinion string. It then waits for the form's loading layout to go away and types and sends
 * messages. Sends answer asynchronously, so results are read from the latest toast by polling. The
 * main looper is idled after each tap so dialogs and page changes take effect.
 */
package com.sysazo.local.navitimedrive.ui.fragment.help.opinion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import apiserver.ApiServer;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The opinion form, opened from the drawer: it loads the NG words (an article of the web API stand-in) and sends
 * the message to the stand-in; a message with an NG word asks for consent before it is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HelpOpinionFragmentTest {

    private MapActivity map;
    private View form;

    @Before
    public void openTheFormFromTheDrawer() throws Exception {
        ApiServer.start();
        map = MapPages.startMap();
        map.getDrawer().open();
        RecyclerView drawer = map.findViewById(R.id.drawer_recycler_view);
        // Only laid-out rows are children of the RecyclerView, so the list is scrolled to its end
        // first for the opinion row to be among them.
        drawer.scrollToPosition(drawer.getAdapter().getItemCount() - 1);
        // Idling lets the scroll's layout run, so the children below are the rows now shown.
        idle();
        String title = map.getString(R.string.drawer_item_help_opinion);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            TextView item = drawer.getChildAt(i).findViewById(R.id.drawer_sub_menu_item_title);
            // Rows without a sub-menu title view return null and are skipped; contentEquals
            // compares the title with any CharSequence text.
            if (item != null && title.contentEquals(item.getText())) {
                drawer.getChildAt(i).performClick();
            }
        }
        idle();
        Fragment page = map.getContentsPageController().getCurrentPage();
        assertTrue(page instanceof HelpOpinionFragment);
        form = page.getView();
        View loading = form.findViewById(R.id.help_opinion_loading_layout);
        // The loading layout goes away once the NG words have loaded, and sending before that
        // would check against no words.
        MapPages.waitFor(() -> loading.getVisibility() == View.GONE);
    }

    @After
    public void stopServer() {
        ApiServer.stop();
    }

    private static void idle() {
        // Runs every task pending on the main looper, such as dialog shows and page changes posted
        // by taps.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private EditText typeAndSend(String message) {
        EditText text = form.findViewById(R.id.help_opinion_send_message);
        text.setText(message);
        form.findViewById(R.id.help_opinion_send_button).performClick();
        idle();
        return text;
    }

    /** The text of the toast that the form shows once the stand-in has answered. */
    private static String answer() throws InterruptedException {
        // The toast appears only after the send's answer, which comes from a background request,
        // so this polls until one exists.
        MapPages.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aMessageIsSentAndThanked() throws Exception {
        EditText text = typeAndSend("地図がとても見やすいです");
        assertEquals(map.getString(R.string.help_opinion_thanks_message), answer());
        // A successful send also clears the message field.
        assertEquals("", text.getText().toString());
    }

    @Test
    public void aMessageWithAnNgWordIsSentOnlyWithConsent() throws Exception {
        typeAndSend("退会の方法を教えてください");
        DialogFragment consent = (DialogFragment) map.getSupportFragmentManager()
                .findFragmentByTag("HelpOpinionHasNgWordDialogFragment");
        assertTrue(consent.getDialog().isShowing());
        // Waiting and idling gives any send that had started time to answer, so the null toast
        // below shows nothing was sent.
        Thread.sleep(500);
        idle();
        assertNull("nothing is sent before consent", ShadowToast.getTextOfLatestToast());

        ((AlertDialog) consent.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only after the positive button is the message sent and thanked.
        idle();
        assertEquals(map.getString(R.string.help_opinion_thanks_message), answer());
    }
}
