/*
 * Holds up to four image resource ids, one for each of the normal, pressed, selected and disabled
 * states, and draws the image matching the current state through one NTGLView. Textures are loaded
 * lazily with a GL11 object in updateTextures, only for the state getTextureType picks, so
 * updateTextures must run before draw for anything to appear. draw places the view at an anchor on
 * the given bounds chosen by gravity, then shifts it by offset. Taps on the view reach
 * MarkerListener, and view state changes notify the package-private UpdateListener. release frees
 * the view's textures with the GL object.
 */
package com.sysazo.components.map3.render.layer.marker;

import static com.sysazo.components.map3.render.layer.internal.widget.NTGLView.NTGLTextureType.DISABLED;
import static com.sysazo.components.map3.render.layer.internal.widget.NTGLView.NTGLTextureType.NORMAL;
import static com.sysazo.components.map3.render.layer.internal.widget.NTGLView.NTGLTextureType.PRESSED;
import static com.sysazo.components.map3.render.layer.internal.widget.NTGLView.NTGLTextureType.SELECTED;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import app.pool.GlTexture;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;
import com.sysazo.components.map3.render.layer.internal.widget.NTGLView;

import geometry.MarkerBounds;

import javax.microedition.khronos.opengles.GL11;

/**
 * マーカー画像の管理クラス.<br>
 */
public class MarkerImage {

    /**
     * マーカーのイベントリスナ
     */
    public static interface MarkerListener {

        /**
         * タップ時に呼び出されるリスナ.<br>
         *
         * @param markerImage 呼び出し元のマーカー画像
         */
        void onTap(MarkerImage markerImage);
    }

    /**
     * 画像が更新された時に呼び出されるリスナ.
     */
    interface UpdateListener {

        /**
         * 画像が更新された時に呼び出される.
         */
        void onUpdate();
    }

    /**
     * アイコン表示位置のオフセット.
     */
    private PointF offset = new PointF();

    /** マーカーのGLベースのView. */
    private final NTGLView view;

    /** アイコン表示の基準位置. */
    private NTMapDataType.NTGravity gravity = NTMapDataType.NTGravity.TOP_LEFT;

    /** テクスチャの更新が必要かのフラグ. */
    private boolean textureDirty = false;

    /** ノーマルのイメージID. */
    private int normalImageId = -1;

    /** プレス時のイメージID. */
    private int pressedImageId = -1;

    /** 選択時のイメージID. */
    private int selectedImageId = -1;

    /** 無効のイメージID. */
    private int disabledImageId = -1;

    /** マーカーのイベントリスナ. */
    private MarkerListener listener;

    /** 画像が更新された時に呼び出される.*/
    private UpdateListener updateListener;

    /**
     * The view is built once and kept for the object's lifetime, so onTouch always has a view to
     * dispatch to.
     */
    public MarkerImage() {
        view = createView();
    }

    /**
     * The decoded bitmap is recycled as soon as the GlTexture is built from it, so nothing may use
     * it after this method.
     */
    private final GlTexture loadTexture(final GL11 gl, final Context context, final int id) {
        final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
        final GlTexture texture = new GlTexture(gl, bitmap);
        bitmap.recycle();
        return texture;
    }

    /**
     * マーカーのアンカー位置を計算する.<br>
     *
     * @param bounds マーカーの表示領域
     * @return 位置ベクタ
     */
    private NTVector2 computeAnchorPosition(final MarkerBounds bounds) {
        // Maps gravity to a point on the bounds; for example, origin (10, 20) with width 40 and
        // height 30 gives (30, 50) for BOTTOM and (50, 35) for RIGHT.
        final NTVector2 position = new NTVector2();

        final PointF lt = bounds.origin;
        final float left = lt.x;
        final float top = lt.y;
        final float right = lt.x + bounds.width;
        final float bottom = lt.y + bounds.height;

        // The view's gravity is kept in step with this marker's gravity on every draw, replacing
        // the CENTER set in createView.
        view.setGravity(gravity);

        switch (gravity) {
            case TOP_LEFT:
                position.x = left;
                position.y = top;
                break;
            case TOP :
                position.x = lt.x + bounds.width / 2.0f;
                position.y = top;
                break;
            case TOP_RIGHT:
                position.x = right;
                position.y = top;
                break;

            case LEFT:
                position.x = left;
                position.y = lt.y + bounds.height / 2.0f;
                break;
            case CENTER:
                position.x = lt.x + bounds.width / 2.0f;
                position.y = lt.y + bounds.height / 2.0f;
                break;
            case RIGHT:
                position.x = right;
                position.y = lt.y + bounds.height / 2.0f;
                break;

            case BOTTOM_LEFT:
                position.x = left;
                position.y = bottom;
                break;
            case BOTTOM:
                position.x = lt.x + bounds.width / 2.0f;
                position.y = bottom;
                break;
            case BOTTOM_RIGHT:
                position.x = right;
                position.y = bottom;
                break;
            // An unmatched gravity leaves the newly constructed vector as it is.
            default :
                break;
        }
        return position;

    }

    /**
     * The view starts at the marker's unknown position, centered, not draggable and enabled.
     */
    private NTGLView createView() {
        final PointF unknownPosition = AbstractMarker.UNKNOWN_POSITION;
        final NTGLView view = new NTGLView(unknownPosition.x, unknownPosition.y);
        view.setGravity(NTMapDataType.NTGravity.CENTER);
        view.setDragEnabled(false);
        view.setEnabled(true);
        // Only clicks and state changes are handled; press and drag callbacks are ignored. The tap
        // listener is read at click time, so a listener set later still receives taps.
        view.setListener(new NTGLView.Listener() {
            @Override
            public void onClick(final NTGLView view) {
                if (listener != null) {
                    listener.onTap(MarkerImage.this);
                }
            }

            @Override
            public void onStateChanged(final NTGLView view) {
                notifyUpdate();
            }

            @Override
            public void onDragStart(NTGLView nGLTextureButton, NTVector2 vector2) {
                // 何もしない
            }

            @Override
            public void onPress(NTGLView nGLTextureButton) {
                // 何もしない
            }

            @Override
            public void onDragEnd(NTGLView nGLTextureButton) {
                // 何もしない
            }

            @Override
            public void onDrag(NTGLView nGLTextureButton, NTVector2 vector2) {
                // 何もしない
            }
        });
        return view;
    }

    private final void notifyUpdate() {
        // Copying to a local means a listener cleared between the null check and the call cannot
        // cause a NullPointerException.
        final UpdateListener current = updateListener;
        if (current != null) {
            current.onUpdate();
        }
    }

    /**
     * Uses clearTextures, which takes no GL object, unlike release, and drops any pending dirty
     * flag.
     */
    final void reset() {
        view.clearTextures();
        textureDirty = false;
    }

    /**
     * Priority is DISABLED, PRESSED, SELECTED, NORMAL, each taken only if its image id is set; for
     * example, a pressed and selected view with no pressed image but with a selected image returns
     * SELECTED.
     */
    public NTGLView.NTGLTextureType getTextureType() {
        // The disabled state is judged by focusability, not by isEnabled, which hide and show
        // control.
        if (!view.isFocusable() && disabledImageId != -1) {
            return DISABLED;
        }
        switch (view.getTouchState()) {
            case PRESSED:
                if (pressedImageId != -1) {
                    return PRESSED;
                }
            // A pressed view with no pressed image falls through here and goes on to the selected
            // check.
            default:
                break;
        }
        if (view.isSelected() && selectedImageId != -1) {
            return SELECTED;
        }
        return NORMAL;
    }

    /**
     * マーカーを非表示にします.
     */
    public final synchronized void hide() {
        // Only disables the view; loaded textures are kept, so show needs no reload.
        view.setEnabled(false);
    }

    final void draw(final GL11 gl, final MarkerBounds bounds) {
        // Nothing is drawn after hide or before a texture for the current state has been loaded.
        if (!view.isEnabled() || view.getCurrentTexture() == null) {
            return;
        }
        final NTVector2 anchor = computeAnchorPosition(bounds);
        // The offset is added to the anchor; an anchor of (30, 50) with an offset of (0, -8) draws
        // at (30, 42).
        final NTVector2 position = new NTVector2(
                anchor.x + offset.x,
                anchor.y + offset.y);
        view.setPositionVector(position);
        view.draw(gl);
    }

    final void updateTextures(final GL11 gl, final Context context) {
        // When dirty, all of the view's textures are released first, so the current state's image
        // is reloaded below.
        if (textureDirty) {
            view.releaseTextures(gl);
            textureDirty = false;
        }
        // Only the current state's texture is loaded; the other states load on a later call once
        // they become current. The null check stops a loaded texture from being decoded again on
        // repeated calls.
        switch (getTextureType()) {
            case NORMAL:
                if (normalImageId != -1 && view.getTexture(NORMAL) == null) {
                    view.setTexture(loadTexture(gl, context, normalImageId), NORMAL);
                }
                break;
            case PRESSED:
                if (pressedImageId != -1 && view.getTexture(PRESSED) == null) {
                    view.setTexture(loadTexture(gl, context, pressedImageId), PRESSED);
                }
                break;
            case SELECTED:
                if (selectedImageId != -1 && view.getTexture(SELECTED) == null) {
                    view.setTexture(loadTexture(gl, context, selectedImageId), SELECTED);
                }
                break;
            case DISABLED:
                if (disabledImageId != -1 && view.getTexture(DISABLED) == null) {
                    view.setTexture(loadTexture(gl, context, disabledImageId), DISABLED);
                }
                break;
            default:
                break;
        }
    }

    /**
     * マーカーを表示します.
     */
    public final synchronized void show() {
        view.setEnabled(true);
    }

    final void release(final GL11 gl) {
        view.releaseTextures(gl);
    }

    void setUpdateListener(final UpdateListener listener) {
        updateListener = listener;
    }

    final boolean onTouch(final NTTouchEvent e) {
        // Returns whether the view consumed the touch event.
        return view != null && view.dispatchTouchEvent(e);
    }


}
