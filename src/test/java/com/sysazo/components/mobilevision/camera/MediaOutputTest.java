/*
 * Checks that building a MediaOutput for a MediaStore target inserts an entry into the video
 * collection of the target's volume, with the target's folder as its relative path.
 */
package com.sysazo.components.mobilevision.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * A recording into MediaStore makes its entry on the target's volume, under the target's location.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaOutputTest {

    @Test
    public void mediaStoreRecordingIsMadeOnTheTargetVolume() {
        Context context = RuntimeEnvironment.getApplication();
        MediaStoreTarget target = new MediaStoreTarget("Movies/drive", MediaStore.VOLUME_EXTERNAL_PRIMARY);

        new MediaOutput(context, target, "rec.mp4", "video/mp4");

        // Robolectric's content resolver records inserts instead of storing them, so the first
        // recorded insert is the one the constructor made.
        ShadowContentResolver.InsertStatement insert = shadowOf(context.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), insert.getUri());
        assertEquals("Movies/drive", insert.getContentValues().getAsString("relative_path"));
    }
}
