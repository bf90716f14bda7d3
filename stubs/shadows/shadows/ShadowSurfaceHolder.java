package shadows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the surface behind a {@link SurfaceView} and its holder, which Robolectric doesn't have (its holder
 * gives no canvas). While the view is in a window and laid out, lockCanvas gives a canvas over a bitmap of the
 * view's size (null otherwise, as a device gives none without a surface), and the frame posted with
 * unlockCanvasAndPost is what the surface shows: the view draws it where a device's compositor shows the surface.
 */
@Implements(SurfaceView.class)
public class ShadowSurfaceHolder extends ShadowSurfaceView {

    @RealObject
    private SurfaceView view;
    private final Holder holder = new Holder();
    /** The frame being drawn and the one last posted. */
    private Bitmap back;
    private Bitmap shown;

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Implementation
    protected void dispatchDraw(Canvas canvas) {
        synchronized (holder) {
            if (shown != null) {
                canvas.drawBitmap(shown, 0, 0, null);
            }
        }
    }

    /** The holder of the view's surface. */
    private final class Holder extends FakeSurfaceHolder {
        @Override
        public synchronized Canvas lockCanvas() {
            int width = view.getWidth();
            int height = view.getHeight();
            if (!view.isAttachedToWindow() || width <= 0 || height <= 0) {
                return null;
            }
            if (back == null || back.getWidth() != width || back.getHeight() != height) {
                back = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            return new Canvas(back);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public synchronized void unlockCanvasAndPost(Canvas canvas) {
            Bitmap posted = back;
            back = shown;
            shown = posted;
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, view.getWidth(), view.getHeight());
        }
    }
}
