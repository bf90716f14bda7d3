package app.pool;

import android.content.Context;
import android.graphics.Bitmap;

import javax.microedition.khronos.opengles.GL11;

/**
 * The GL texture of one image (a label, a tile, an icon); see GlDrawable for how it is made,
 * shared and drawn.
 */
public class GlTexture extends GlDrawable {

    public GlTexture(GL11 gl, Bitmap bitmap) {
        super(gl, bitmap);
    }

    public GlTexture(GL11 gl, Bitmap bitmap, int minFilter, int magFilter) {
        super(gl, bitmap, minFilter, magFilter);
    }

    public GlTexture(Context context, GL11 gl, int resId, RefCountCache cache) {
        super(context, gl, resId, cache);
    }
}
