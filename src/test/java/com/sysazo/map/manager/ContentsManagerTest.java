/*
 * Feeds three recorder error types to the contents manager of a started map. After each one it
 * reads the latest toast, expecting the not-saved, standard and unsupported messages in turn.
 */
package com.sysazo.map.manager;

import static org.junit.Assert.assertEquals;

import com.sysazo.extensions.EvvoToErrorType;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.MapContext;
import com.sysazo.map.MapHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The contents manager hands the drive recorder's errors to the map screen, which shows the message of the
 * error's group.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentsManagerTest {

    @Test
    public void recorderErrorsShowTheirGroupsMessage() {
        MapContext map = MapHost.start();
        ContentsManager contents = map.getContentsManager();

        contents.onEvvoToError(EvvoToErrorType.NOT_SAVED);
        // ShadowToast gives only the latest toast, so each check sees the message from the call
        // just before it.
        assertEquals(map.getString(R.string.setting_app_drive_recorder_error_not_save), ShadowToast.getTextOfLatestToast());

        // DEVICE shows the standard message, so several error types can share the message of one
        // group.
        contents.onEvvoToError(EvvoToErrorType.DEVICE);
        assertEquals(map.getString(R.string.setting_app_drive_recorder_error_standard), ShadowToast.getTextOfLatestToast());

        contents.onEvvoToError(EvvoToErrorType.ENCODER_CREATION);
        assertEquals(map.getString(R.string.setting_app_drive_recorder_error_unsupported), ShadowToast.getTextOfLatestToast());
    }
}
