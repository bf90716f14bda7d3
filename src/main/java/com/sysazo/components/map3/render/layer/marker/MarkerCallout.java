/*
 * Manages a marker's callout: an Android View drawn offscreen into a bitmap, uploaded as a GL
 * texture and shown by an NTGLView, with a list of MarkerImage overlays drawn on top. Setters mark
 * the state dirty and call notifyUpdate, which asks the CalloutListener for a redraw. On the GL
 * side, prepareTextures lazily rebuilds the normal or pressed texture, drawContent draws it, and
 * drawOverlays and recycle free textures. show can animate the horizontal scale through the
 * listener; it then sets pendingShow, which onShown consumes to show the overlays and fire onShow.
 * The requested position is mapped to the GL view's gravity, and suppression stops both drawing
 * and touch handling.
 */
package com.sysazo.components.map3.render.layer.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.map3.config.NTMapDataType.NTGravity;
import com.sysazo.components.map3.config.NTMapDataType.NTPosition;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;
import com.sysazo.components.map3.render.layer.internal.widget.NTGLView;
import com.sysazo.components.map3.render.layer.internal.widget.NTGLView.NTGLTextureType;

import anim.BaseAnimation;
import app.animation.DoubleAnimation;
import bitmap.BitmapEffects;
import geometry.MarkerBounds;
import app.pool.GlTexture;

import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

/**
 * マーカーの吹き出し表示を管理する.
 */
public class MarkerCallout {

    private final NTGLView glView;
    private final List<MarkerImage> overlays;
    private @Nullable View contentView = null;
    private boolean shown = false;
    private boolean suppressed = false;
    /**
     * While true, notifyUpdate does nothing; only runSilently sets it.
     */
    private boolean updating = false;
    /**
     * Set once showing completes, either at once or when the scale animation ends; onShown clears
     * it.
     */
    private boolean pendingShow = false;
    /**
     * Makes the next prepareTextures release the existing textures so they are rebuilt from
     * contentView.
     */
    private boolean dirty = false;
    /** 押下時テクスチャの色. **/
    private int tintColor = 0x7F0000FF;

    private NTPosition position;
    /**
     * The chained assignment starts both the requested and the applied position at ABOVE, which
     * matches the BOTTOM gravity set in createGlView.
     */
    private NTPosition currentPosition = position = NTPosition.ABOVE;
    private DoubleAnimation animator;
    private CalloutListener listener;

    public MarkerCallout() {
        overlays = new LinkedList<MarkerImage>();
        glView = createGlView();
    }

    /**
     * Gravity changes made inside r fire the GL view's onStateChanged, and the flag stops those
     * from reaching the listener.
     */
    private synchronized void runSilently(Runnable r) {
        updating = true;
        r.run();
        updating = false;
    }

    private final void notifyUpdate() {
        if (updating) {
            return;
        }
        if (listener != null) {
            listener.onUpdate();
        }
    }

    /**
     * Returns null when there is no content view or it measures to zero size. The bitmap is
     * recycled as soon as the texture is built.
     */
    private final GlTexture createNormalTexture(GL11 gl) {
        final Bitmap bitmap = renderViewToBitmap(contentView);
        if (bitmap != null) {
            final GlTexture texture = new GlTexture(gl, bitmap);
            bitmap.recycle();
            return texture;
        } else {
            return null;
        }
    }

    private final GlTexture createPressedTexture(GL11 gl) {
        final Bitmap bitmap = renderViewToBitmap(contentView);
        if (bitmap != null) {
            // Both the tinted copy and the source bitmap are recycled after upload.
            final Bitmap tinted = BitmapEffects.tint(bitmap, tintColor);
            final GlTexture texture = new GlTexture(gl, tinted);
            tinted.recycle();
            bitmap.recycle();
            return texture;
        } else {
            return null;
        }
    }

    @Nullable
    private Bitmap renderViewToBitmap(@Nullable View view) {
        if (view == null) {
            return null;
        }
        // The view is wrapped in a throwaway FrameLayout and measured UNSPECIFIED, so it takes its
        // natural size. It is detached afterwards so the next render can attach it again.
        final FrameLayout frame = new FrameLayout(view.getContext());
        frame.addView(view);
        frame.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        Bitmap bitmap = null;
        // A zero width or height leaves bitmap null, and callers treat that as no texture yet.
        if (frame.getMeasuredWidth() > 0 && frame.getMeasuredHeight() > 0) {
            bitmap = Bitmap.createBitmap(
                    frame.getMeasuredWidth(), frame.getMeasuredHeight(), Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            frame.layout(0, 0, frame.getMeasuredWidth(), frame.getMeasuredHeight());
            frame.draw(canvas);
        }
        frame.removeView(view);
        return bitmap;
    }

    private NTGLView createGlView() {
        // The view starts at the unknown position, not draggable, hidden and disabled until show
        // enables it.
        NTGLView view = new NTGLView(AbstractMarker.UNKNOWN_POSITION.x, AbstractMarker.UNKNOWN_POSITION.y);
        view.setGravity(NTGravity.BOTTOM);
        view.setDragEnabled(false);
        view.setVisible(false);
        view.setEnabled(false);
        view.setListener(new NTGLView.Listener() {
            @Override
            public void onStateChanged(NTGLView v) {
                notifyUpdate();
            }

            @Override
            public void onPress(NTGLView v) {
            }

            @Override
            public void onClick(NTGLView v) {
                if (listener != null) {
                    listener.onClick();
                }
            }

            @Override
            public void onDragStart(NTGLView v, NTVector2 delta) {
            }

            @Override
            public void onDrag(NTGLView v, NTVector2 delta) {
            }

            @Override
            public void onDragEnd(NTGLView v) {
            }
        });
        return view;
    }

    /**
     * Only the texture for the current touch state is created, and only when it is missing. When
     * dirty is set, both textures are released first, forcing a rebuild with the current view and
     * tint. If creation yields nothing, notifyUpdate requests another frame so it is retried.
     */
    final void prepareTextures(GL11 gl, Context context) {
        synchronized (overlays) {
            for (MarkerImage image : overlays) {
                image.updateTextures(gl, context);
            }
        }
        if (contentView != null && glView.isEnabled()) {
            if (dirty) {
                glView.releaseTextures(gl);
                dirty = false;
            }
            switch (getTextureType()) {
                case NORMAL:
                    if (glView.getTexture(NTGLTextureType.NORMAL) == null) {
                        GlTexture texture = createNormalTexture(gl);
                        if (texture != null) {
                            glView.setTexture(texture, NTGLTextureType.NORMAL);
                        } else {
                            notifyUpdate();
                        }
                    }
                    break;
                case PRESSED:
                    if (glView.getTexture(NTGLTextureType.PRESSED) == null) {
                        GlTexture texture = createPressedTexture(gl);
                        if (texture != null) {
                            glView.setTexture(texture, NTGLTextureType.PRESSED);
                        } else {
                            notifyUpdate();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    final synchronized void setContentView(@Nullable View view) {
        contentView = view;
        requestUpdate();
    }

    /**
     * Ignored while hidden. Entering suppression reapplies the requested position; leaving it only
     * clears the flag.
     */
    final void setSuppressed(boolean suppressed) {
        if (!shown) {
            return;
        }
        if (this.suppressed != suppressed) {
            this.suppressed = suppressed;
            if (suppressed) {
                applyPosition(position);
            }
        }
    }

    /**
     * The gravity is the side opposite the requested position: for example, ABOVE uses BOTTOM and
     * LEFT_OF uses RIGHT. Because it runs silently, callers that need a redraw must request it
     * themselves, as setPosition does.
     */
    final synchronized void applyPosition(final NTPosition position) {
        runSilently(new Runnable() {
            @Override
            public void run() {
                currentPosition = position;
                switch (position) {
                    case ABOVE:
                        glView.setGravity(NTGravity.BOTTOM);
                        break;
                    case BELOW:
                        glView.setGravity(NTGravity.TOP);
                        break;
                    case LEFT_OF:
                        glView.setGravity(NTGravity.RIGHT);
                        break;
                    case RIGHT_OF:
                        glView.setGravity(NTGravity.LEFT);
                        break;
                    case OVER:
                        glView.setGravity(NTGravity.CENTER);
                        break;
                }
            }
        });
    }

    public final synchronized void setPosition(@NonNull NTPosition position) {
        this.position = position;
        applyPosition(position);
        requestUpdate();
    }

    public final synchronized void setTintColor(int tintColor) {
        this.tintColor = tintColor;
        requestUpdate();
    }

    public final synchronized void setGlViewTouchable(boolean touchable) {
        glView.setFocusable(touchable);
    }

    public final synchronized void setGlViewVisible(boolean visible) {
        glView.setVisible(visible);
    }

    /**
     * Animation needs a listener to run the animator; otherwise the callout shows at once. Any
     * unfinished animator is cancelled first. The inner X scale then goes from 0 to 1 over the
     * given duration. Cancelling snaps the scale back to 1 without setting pendingShow.
     */
    public final synchronized void show(boolean animation, int duration) {
        glView.setEnabled(true);
        shown = true;

        if (animation && listener != null) {
            if (animator != null && !animator.isFinished()) {
                animator.cancel();
            }
            animator = new DoubleAnimation(0, 1);
            animator.setListener(new DoubleAnimation.DoubleListener() {
                @Override
                public void onValueChanged(double value) {
                    glView.setInnerScale((float) value, 1f);
                }
            });
            animator.setAnimationListener(new BaseAnimation.AnimationListener() {
                @Override
                public void onAnimationStart() {
                }

                @Override
                public void onAnimationEnd() {
                    pendingShow = true;
                }

                @Override
                public void onAnimationCancel() {
                    glView.setInnerScale(1, 1);
                }
            });
            glView.setInnerScale(0, 1);
            animator.setDuration(duration);
            listener.startAnimation(animator);
        } else {
            pendingShow = true;
        }
    }

    /**
     * Acts only once per show: it shows every overlay, fires onShow and then clears the flag, so
     * repeated calls do nothing until show runs again.
     */
    final void onShown() {
        if (pendingShow) {
            synchronized (overlays) {
                for (MarkerImage image : overlays) {
                    image.show();
                }
            }
            if (listener != null) {
                listener.onShow();
            }
            pendingShow = false;
        }
    }

    /**
     * Suppressed callouts take no touches. Overlays are asked first, in the order they were added,
     * and the first one to consume the event wins; only then does the GL view get it.
     */
    final boolean onTouchEvent(NTTouchEvent ev) {
        if (suppressed) {
            return false;
        }
        synchronized (overlays) {
            for (MarkerImage image : overlays) {
                if (image.onTouch(ev)) {
                    return true;
                }
            }
        }
        return glView != null && glView.dispatchTouchEvent(ev);
    }

    /**
     * Inside runSilently, the notification is swallowed but dirty is still set.
     */
    public final void requestUpdate() {
        dirty = true;
        notifyUpdate();
    }

    /**
     * Releases the GL resources of every overlay and of the GL view, so it must run with a current
     * GL context.
     */
    final synchronized void drawOverlays(GL11 gl) {
        synchronized (overlays) {
            for (MarkerImage image : overlays) {
                image.release(gl);
            }
        }
        glView.releaseTextures(gl);
    }

    /**
     * Resets the overlays and clears the GL view's textures without a GL context. It clears dirty,
     * since no textures are left to release.
     */
    final void recycle() {
        synchronized (overlays) {
            for (MarkerImage image : overlays) {
                image.reset();
            }
        }
        glView.clearTextures();
        dirty = false;
    }

    /**
     * Hides the overlays and cancels an unfinished show animation; disabling the GL view stops
     * prepareTextures and drawContent from using it.
     */
    public final synchronized void hide() {
        synchronized (overlays) {
            for (MarkerImage image : overlays) {
                image.hide();
            }
        }
        if (animator != null && !animator.isFinished()) {
            animator.cancel();
        }
        shown = false;
        glView.setEnabled(false);
    }

    void setListener(CalloutListener l) {
        listener = l;
    }

    public synchronized boolean hasContentView() {
        return contentView != null;
    }

    @Nullable public final synchronized View getContentView() {
        return contentView;
    }

    public final synchronized boolean isTouchable() {
        return glView.isTouchable();
    }

    @NonNull public final synchronized NTPosition getPosition() {
        return position;
    }

    final NTPosition getCurrentPosition() {
        return currentPosition;
    }

    final boolean isSuppressed() {
        return suppressed;
    }

    /**
     * Turns origin and size into edges: for example, origin (10,20) with width 100 and height 40
     * gives RectF(10,20,110,60).
     */
    @NonNull
    public final synchronized RectF getBounds() {
        MarkerBounds bounds = glView.getCurrentBounds();
        return new RectF(
                bounds.origin.x, bounds.origin.y, bounds.origin.x + bounds.width, bounds.origin.y + bounds.height);
    }

    final void updatePointer(NTVector2 position) {
        // The pointer position is not applied until a texture exists.
        if (glView.getCurrentTexture() == null) {
            return;
        }
        glView.setPositionVector(position);
        glView.getBounds();
    }

    public final boolean isPressed() {
        return glView.isFocusable();
    }

    public final boolean isShown() {
        return shown;
    }

    /**
     * Only the PRESSED touch state gets the pressed texture; every other state uses the normal
     * one.
     */
    public NTGLTextureType getTextureType() {
        switch (glView.getTouchState()) {
            case PRESSED:
                return NTGLTextureType.PRESSED;
            default:
                return NTGLTextureType.NORMAL;
        }
    }

    /**
     * Overlays are drawn against the GL view's bounds even when the view is disabled or has no
     * texture yet.
     */
    final void drawContent(GL11 gl) {
        if (suppressed) {
            return;
        }
        if (glView.isEnabled() && glView.getCurrentTexture() != null) {
            glView.draw(gl);
        }
        synchronized (overlays) {
            for (MarkerImage image : overlays) {
                image.draw(gl, glView.getCurrentBounds());
            }
        }
    }

    public final void addOverlay(@NonNull MarkerImage overlay) {
        synchronized (overlays) {
            // Overlay updates are routed through notifyUpdate, so they are also swallowed during
            // runSilently.
            overlay.setUpdateListener(new MarkerImage.UpdateListener() {
                @Override
                public void onUpdate() {
                    notifyUpdate();
                }
            });
            overlays.add(overlay);
        }
    }

    /**
     * Implemented by the owning marker: onUpdate asks for a redraw, and startAnimation must drive
     * the given animator for the show animation to progress.
     */
    interface CalloutListener {

        void onUpdate();

        void onClick();

        void onShow();

        void startAnimation(DoubleAnimation animator);
    }
}
