package com.sysazo.components.common.internal.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Once the camera's frame callback is attached, each preview frame is drawn over the whole view.
 */
@RunWith(RobolectricTestRunner.class)
public class NTCameraPreviewTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void attachedCameraFrameIsDrawn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NTCameraPreview preview = new NTCameraPreview(activity);
        activity.setContentView(preview);
        shadowOf(Looper.getMainLooper()).idle();
        Camera camera = Camera.open();

        preview.attachCallback(camera);
        shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);

        // The colour conversion is native and answers nothing here, so the frame is black.
        Bitmap bitmap = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(bitmap));
        assertEquals(Color.BLACK, bitmap.getPixel(preview.getWidth() / 2, preview.getHeight() / 2));
        preview.detachCallback(camera);
    }
}
