/*
 * Pairs one distance with a GL texture of its text, which the layer creates, deletes or drops.
 * Before createTexture runs with a current GL11, getWidth and getHeight return 0 and draw does
 * nothing.
 */
package scalebar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;

import com.sysazo.components.map3.type.NTDistance;

import javax.microedition.khronos.opengles.GL11;

import app.pool.GlDrawable;
import app.pool.TextBitmapFactory;
import app.map2.MapGLCamera;

public class ScaleBarItem {
    /** 画像 */
    private GlDrawable texture;
    /** 距離 */
    private NTDistance distance;
    protected Context context;

    public ScaleBarItem(Context context, NTDistance distance) {
        this.context = context;
        this.distance = distance;
    }

    public void createTexture(GL11 gl, Paint fillPaint, Paint strokePaint) {
        String text = distance.toString();
        // The bitmap is recycled once GlDrawable has been built from it.
        Bitmap bmp = TextBitmapFactory.createTextBitmap(text, fillPaint, strokePaint);
        texture = new GlDrawable(gl, bmp, GL11.GL_LINEAR, GL11.GL_LINEAR);
        bmp.recycle();
    }

    /**
     * The field stays set after delete, so hasTexture still returns true afterwards.
     */
    public void deleteTexture(GL11 gl) {
        if (texture == null) {
            return;
        }
        if (texture != null) {
            texture.delete(gl);
        }
    }

    public void draw(GL11 gl, MapGLCamera camera, PointF ptf) {
        if (texture != null) {
            texture.draw(gl, camera, ptf.x, ptf.y);
        }
    }

    public float getWidth() {
        return texture == null ? 0f : texture.getWidth();
    }

    public float getHeight() {
        return texture == null ? 0f : texture.getHeight();
    }

    /**
     * Drops the reference without a GL call, and the layer's next drawItems pass creates a new
     * texture.
     */
    public void clearTexture() {
        texture = null;
    }

    public boolean hasTexture() {
        return texture != null;
    }

    public NTDistance getDistance() {
        return distance;
    }
}
