package dashcam;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stand-in for the device's hardware layer behind {@link TextureView}, which Robolectric doesn't have (its
 * TextureView never gets a surface). As a device does on the first frame after the view joins a window, the view
 * gets its SurfaceTexture and tells its listener that the surface is available, with the view's size; leaving
 * the window releases it as the framework's own code does. What a camera draws into the surface shows nowhere.
 * Subclasses that draw into their surface with GL themselves (the map's GL texture view) get no surface, as
 * before: EGL can't be had here.
 */
@Implements(TextureView.class)
public class ShadowTextureSurface extends ShadowView {

    @RealObject
    private TextureView view;

    @Implementation
    protected void onAttachedToWindow() {
        reflector(TextureViewReflector.class, view).onAttachedToWindow();
        if (view.getClass() == TextureView.class) {
            // The first frame after the layout pass.
            view.post(this::makeSurface);
        }
    }

    /** The layer a device makes on the view's first drawn frame: the surface, then the listener is told. */
    private void makeSurface() {
        TextureViewReflector texture = reflector(TextureViewReflector.class, view);
        if (!view.isAttachedToWindow() || texture.getSurface() != null) {
            return;
        }
        SurfaceTexture surface = new SurfaceTexture(false);
        surface.setDefaultBufferSize(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1));
        texture.setSurface(surface);
        TextureView.SurfaceTextureListener listener = view.getSurfaceTextureListener();
        if (listener != null) {
            listener.onSurfaceTextureAvailable(surface, view.getWidth(), view.getHeight());
        }
    }

    @ForType(TextureView.class)
    interface TextureViewReflector {
        @Direct
        void onAttachedToWindow();

        @Accessor("mSurface")
        SurfaceTexture getSurface();

        @Accessor("mSurface")
        void setSurface(SurfaceTexture surface);
    }
}
