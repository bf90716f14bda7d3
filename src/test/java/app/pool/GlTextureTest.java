package app.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.test.core.app.ApplicationProvider;

import com.sysazo.local.audrive.gl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

/**
 * Map textures as the layers make them: an icon texture is shared through the renderer's
 * RefCountCache and freed with its last holder; a label texture is refilled in place only while
 * the new image fits.
 */
@RunWith(RobolectricTestRunner.class)
public class GlTextureTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    /** Records the texture names GL hands out and deletes; every other GL call does nothing. */
    private static final class GlLog {
        final List<Integer> generated = new ArrayList<>();
        final List<Integer> deleted = new ArrayList<>();

        GL11 gl() {
            return (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[]{GL11.class},
                    (proxy, method, args) -> {
                        if (method.getName().equals("glGenTextures")) {
                            int[] names = (int[]) args[1];
                            names[(int) args[2]] = generated.size() + 1;
                            generated.add(generated.size() + 1);
                        } else if (method.getName().equals("glDeleteTextures") && args[1] instanceof int[]) {
                            deleted.add(((int[]) args[1])[(int) args[2]]);
                        }
                        return null;
                    });
        }
    }

    @Test
    public void iconTextureIsSharedPerResourceAndFreedWithItsLastHolder() {
        GlLog log = new GlLog();
        GL11 gl = log.gl();
        RefCountCache tileCache = new RefCountCache();

        GlTexture first = new GlTexture(context, gl, R.drawable.button_ic_lock, tileCache);
        GlTexture second = new GlTexture(context, gl, R.drawable.button_ic_lock, tileCache);

        assertEquals(1, log.generated.size());
        assertEquals(first.getTextureId(), second.getTextureId());
        assertEquals(first.getWidth(), second.getWidth());

        first.release(gl);
        assertTrue(log.deleted.isEmpty());
        // A holder that let go frees nothing a second time.
        first.release(gl);
        assertTrue(log.deleted.isEmpty());

        second.release(gl);
        assertEquals(log.generated, log.deleted);
        assertFalse(tileCache.contains(R.drawable.button_ic_lock));
    }

    @Test
    public void labelTextureIsRefilledOnlyWhileTheImageFits() {
        GlLog log = new GlLog();
        GL11 gl = log.gl();
        GlDrawable label = new GlDrawable(gl, Bitmap.createBitmap(60, 20, TextBitmapFactory.BITMAP_CONFIG));
        float maxU = label.getMaxU();

        // 60x20 sits in a 64x32 texture: a 40x30 image still fits and becomes the draw size.
        assertTrue(label.update(gl, Bitmap.createBitmap(40, 30, TextBitmapFactory.BITMAP_CONFIG)));
        assertEquals(40, label.getWidth());
        assertEquals(30, label.getHeight());
        assertTrue(label.getMaxU() < maxU);

        // A wider image does not fit: nothing changes and the caller makes a new texture.
        assertFalse(label.update(gl, Bitmap.createBitmap(100, 20, TextBitmapFactory.BITMAP_CONFIG)));
        assertEquals(40, label.getWidth());
        assertEquals(1, log.generated.size());
    }

    @Test
    public void sharedIconTextureIsNeverRefilledInPlace() {
        GlLog log = new GlLog();
        GL11 gl = log.gl();
        RefCountCache tileCache = new RefCountCache();
        GlTexture icon = new GlTexture(context, gl, R.drawable.button_ic_lock, tileCache);

        assertFalse(icon.update(gl, Bitmap.createBitmap(1, 1, TextBitmapFactory.BITMAP_CONFIG)));
    }
}
