/*
 * Calls RegulationShortcutBuilder.createShortcut twice on the application and reads the pinned
 * shortcuts from ShortcutManager. It checks the intent of the single shortcut and the toast shown
 * for the refused second call.
 */
package com.sysazo.local.navitimedrive.ui.fragment.regulation.top.intnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;

import com.sysazo.local.audrive.gl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The regulation screen's "add to home" pins one shortcut whose link opens the app's launcher on
 * the regulation page; asking again is refused with a notice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegulationShortcutBuilderTest {

    @Test
    public void pinsOneShortcutToTheRegulationPageAndRefusesASecond() {
        Application app = RuntimeEnvironment.getApplication();
        new RegulationShortcutBuilder(app).createShortcut();

        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        // The shortcut's intent targets the launcher activity with a link of scheme auonenavi,
        // authority navidrive and path /action. The link's url parameter holds the regulation path
        // with date and addressCode left empty.
        Intent intent = pinned.get(0).getIntent();
        assertEquals("com.sysazo.local.audrivegoogleplay.NTMainAuGooglePlayDrive", intent.getComponent().getClassName());
        Uri link = intent.getData();
        assertEquals("auonenavi", link.getScheme());
        assertEquals("navidrive", link.getAuthority());
        assertEquals("/action", link.getPath());
        assertEquals("/regulationinfo?date=&addressCode=", link.getQueryParameter("url"));
        // The first call shows no toast; only the refused second call does.
        assertNull(ShadowToast.getLatestToast());

        // A new builder instance is used, so the refusal does not depend on state kept in the
        // first builder. The pinned count stays at one, and the duplication notice is the latest
        // toast.
        new RegulationShortcutBuilder(app).createShortcut();
        assertEquals(1, app.getSystemService(ShortcutManager.class).getPinnedShortcuts().size());
        assertEquals(app.getString(R.string.create_shortcut_duplication), ShadowToast.getTextOfLatestToast());
    }
}
