/*
 * Holds the drawable view of one annotation label and its fade-in animation. The label starts
 * hidden at an invalid position, and draw skips it until setPosition gives a real one. On the
 * first such draw with animation enabled and a status listener set, draw hands the animator to the
 * listener's onDrawStart and marks the state PROCESS. The animator then drives opacity from 0.5 to
 * 1 over 300 ms with ease-out, calling onChangeStatus for each value, and marks the state COMPLETE
 * when it ends or is cancelled. Taps reach onTap through the view's click callback.
 */
package com.sysazo.components.map3.render.layer.annotation.note;

import android.content.Context;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.annimation.NTAnimationOption;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;
import com.sysazo.components.map3.render.layer.internal.widget.NTGLView;

import app.animation.Animation;
import app.animation.DoubleAnimation;
import app.map2.MapRenderContext;
import app.mapview.MapController;
import app.pool.GlTexture;

import javax.microedition.khronos.opengles.GL11;

/**
 * アノテーション情報を保持するクラス。
 */
public abstract class NTAbstractAnnotationLabel {

    /** 無効な座標を表すベクトル. */
    public static final NTVector2 INVALID_VECTOR = new NTVector2(Float.MIN_VALUE, Float.MIN_VALUE);
    /** 無効な座標を表す地理座標. */
    public static final NTGeoLocation INVALID_LOCATION = new NTGeoLocation(Integer.MIN_VALUE, Integer.MIN_VALUE);

    /**
     * アノテーション描画時のアニメーション状態を表す列挙型;
     */
    public enum DrawAnimationStates {
        /** アニメーションなし. */
        NONE,
        /** アニメーション進行中. */
        PROCESS,
        /** アニメーション完了. */
        COMPLETE
    }

    /** このアノテーションが表示される座標を保持するコンポーネント. */
    protected final NTGLView glView;

    /** 次回描画時にテクスチャを解放するかどうか. */
    protected boolean needsClear = false;
    private boolean animationEnabled = false;
    /**
     * Moves from NONE to PROCESS in draw and to COMPLETE when the animation ends or is cancelled;
     * nothing sets it back, so the fade is handed out at most once per label.
     */
    private DrawAnimationStates animationState = DrawAnimationStates.NONE;
    private AnnotationStatusListener statusListener;
    private Animation animator;
    /** Context. */
    protected Context context;

    /**
     * コンストラクタ。
     *
     * @param context Context.
     */
    public NTAbstractAnnotationLabel(final Context context) {
        super();
        this.context = context;
        // The view must exist before setVisible, which forwards to it; the label starts hidden.
        glView = createGLView();
        animator = createAnimator();
        setVisible(false);
    }

    private NTGLView createGLView() {
        // Placed at the invalid position, so draw skips the label until setPosition is called.
        final NTGLView glview = new NTGLView(INVALID_VECTOR.x, INVALID_VECTOR.y);
        glview.setListener(new NTGLView.Listener() {
            @Override
            public void onClick(NTGLView view) {
                // Only clicks are forwarded; drag, press and state-change callbacks are ignored.
                NTAbstractAnnotationLabel.this.onTap();
            }

            @Override
            public void onDrag(NTGLView view, NTVector2 offset) {

            }

            @Override
            public void onPress(NTGLView view) {

            }

            @Override
            public void onStateChanged(NTGLView view) {

            }

            @Override
            public void onDragStart(NTGLView view, NTVector2 offset) {

            }

            @Override
            public void onDragEnd(NTGLView view) {

            }
        });
        return glview;
    }

    public synchronized void releaseGl(final GL11 gl) {
        glView.releaseTextures(gl);
    }

    /**
     * アノテーションを描写する。
     *
     * @param gl GL11
     */
    void draw(final GL11 gl, final MapRenderContext context) {
        synchronized (this) {
            // Release is deferred to draw because freeing textures needs the GL object passed in
            // here.
            if (needsClear) {
                glView.releaseTextures(gl);
                needsClear = false;
            }

            if (glView.getPosition().equals(INVALID_VECTOR) == false) {
                // Hands the animator to the listener only once, since the switch to PROCESS stops
                // later draws from repeating it; without a listener the animation is never handed
                // off.
                if (animationEnabled && animationState == DrawAnimationStates.NONE && statusListener != null) {
                    statusListener.onDrawStart(animator);
                    animationState = DrawAnimationStates.PROCESS;
                }
                glView.draw(gl);
            }

        }
    }

    public final synchronized void setVisible(final boolean isVisible) {
        glView.setVisible(isVisible);
    }

    public final synchronized void setGravity(final NTMapDataType.NTGravity gravity) {
        glView.setGravity(gravity);
    }

    /**
     * 表示アニメーションで動いている最中か.
     */
    final synchronized boolean isMovingLabel() {
        return animationState == DrawAnimationStates.PROCESS;
    }

    public NTGLView.NTGLTextureType getTextureType() {
        return NTGLView.NTGLTextureType.NORMAL;
    }

    public GlTexture getDefaultTexture() {
        return getTexture(getTextureType());
    }

    public GlTexture getTexture(final NTGLView.NTGLTextureType type) {
        return glView.getTexture(type);
    }

    /**
     * アノテーションのタップのイベントを処理する。
     */
    abstract void onTap();

    public void setAnimationProgress(float step) {
        // Progress maps directly to view opacity, from 0.5 to 1 during the fade.
        glView.setOpacity(step);
    }

    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
    }

    public final void setScale(float setScale) {
        glView.setRotation(setScale);
    }

    private Animation createAnimator() {
        final NTAnimationOption option = new NTAnimationOption(
                300L,
                NTAnimationOption.NTAnimationInterpolatorType.EASE_OUT
        );
        // Animates from 0.5 to 1, so labels fade in from half opacity rather than from fully
        // transparent.
        DoubleAnimation animation = new DoubleAnimation(0.5, 1);
        animation.setDuration(option.getDuration());
        animation.setInterpolator(option.createInterpolator());
        animation.setValueListener(new DoubleAnimation.DoubleListener() {
            @Override
            public void onValueChanged(double value) {
                setAnimationProgress((float) value);
                // Notifies the status listener after each opacity step.
                statusListener.onChangeStatus();
            }
        });
        animation.setAnimationListener(new MapController.AnimationListener() {
            @Override
            public void onAnimationEnd() {
                setAnimationProgress(1.0f);
                // End and cancel both leave the label fully opaque and COMPLETE, so a cancelled
                // fade does not leave it half transparent.
                animationState = DrawAnimationStates.COMPLETE;
            }

            @Override
            public void onAnimationStart() {
                setAnimationProgress(0.5f);
            }

            @Override
            public void onAnimationCancel() {
                setAnimationProgress(1.0f);
                animationState = DrawAnimationStates.COMPLETE;
            }
        });
        return animation;
    }

    public interface AnnotationStatusListener {
        void onChangeStatus();
        void onDrawStart(Animation animation);
    }

    public void setTexture(final GlTexture texture) {
        glView.setTexture(texture, getTextureType());
    }

    public void setStatusListener(final AnnotationStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    final void setPosition(final NTVector2 pos) {
        glView.setPositionVector(pos);
    }

    final boolean onTouchEvent(final NTTouchEvent event) {
        // True when the view consumed the event.
        if (glView.dispatchTouchEvent(event)) {
            return true;
        }

        return false;
    }

}
