/*
 * Reuses GlTexture objects. obtain takes one from the free queue and updates it with the new
 * bitmap, or creates one with the given size when the queue is empty. recycle returns a texture to
 * the queue. All three methods lock the pool.
 */
package app.pool;

import android.graphics.Bitmap;

import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.opengles.GL11;

public class TexturePool {
    private final Queue<GlTexture> freeList = new LinkedList<GlTexture>();

    public synchronized void clearPool() {
        freeList.clear();
    }

    synchronized public GlTexture obtain(GL11 gl, Bitmap bitmap, int width, int height) {
        GlTexture texture = freeList.poll();
        if (texture == null) {
            texture = new GlTexture(gl, bitmap, width, height);
        }
        else {
            texture.update(gl, bitmap);
        }
        return texture;
    }

    synchronized public void recycle(GlTexture texture) {
        if (texture == null) {
            return;
        }
        freeList.add(texture);
    }
}
