/*
 * Models one textured, touchable widget drawn with OpenGL ES 1.1. It keeps a position, offset,
 * outer and inner scale, rotation, opacity and a gravity that picks the pivot, plus up to four
 * textures, one of which is chosen from focus, touch and selection state. Screen bounds are
 * recomputed only by draw and getBounds. Hit tests in dispatchTouchEvent read the bounds left by
 * the latest of those calls, so a view must be drawn or measured before it can be pressed. Touches
 * drive a NORMAL, PRESSED, DRAG state machine, and state changes reach the single listener through
 * notifyChanged.
 */
package com.sysazo.components.map3.render.layer.internal.widget;

import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.pool.GlDrawable;
import app.pool.GlTexture;

import com.sysazo.components.map3.config.NTMapDataType.NTGravity;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;

import geometry.BalloonItem;
import geometry.MarkerBounds;

import javax.microedition.khronos.opengles.GL11;

/**
 * ウィジェットビュークラス
 */
public class NTGLView {

    /** テクスチャ種別. */
    public enum NTGLTextureType {
        NORMAL,
        PRESSED,
        SELECTED,
        /**
         * getTextureType returns this only while the view is not focusable and this texture is
         * set; the enabled flag plays no part in that choice.
         */
        DISABLED
    }

    /** タッチ状態. */
    public enum NTTouchState {
        NORMAL,
        PRESSED,
        /**
         * Entered only from PRESSED, on a long press with drag enabled. Left on touch up, on
         * cancel, or when drag is turned off.
         */
        DRAG
    }

    /** 空のバウンズ. */
    private static final MarkerBounds EMPTY_RECT = new MarkerBounds(0, 0, 0, 0);

    /**
     * Current gesture state; the constructor sets it to NORMAL, and the handle methods and
     * cancelTouch move it from there.
     */
    private NTTouchState touchState;

    // テクスチャ
    private GlTexture normalTexture;
    /**
     * Optional alternates to the normal texture; a null slot makes getTextureType fall through to
     * the next choice, ending at NORMAL.
     */
    private GlTexture pressedTexture;
    private GlTexture selectedTexture;
    private GlTexture disabledTexture;

    private float rotation = 0;
    /**
     * Cosine, sine and their absolute values are recomputed together in setRotation, so
     * updateBounds and computeOrigin need no trigonometry per frame.
     */
    private float cosRotation = 1;
    private float sinRotation = 0;
    private float absCosRotation = 1;
    private float absSinRotation = 0;
    /**
     * When true, updateBounds measures the axis-aligned box around the rotated image; when false,
     * rotation is ignored for bounds and the unrotated rectangle is used.
     */
    private boolean rotatedAnchor = false;
    private float opacity = 1f;
    /**
     * Bounds from the last updateBounds; starts as the shared EMPTY_RECT, which containsPoint
     * treats as never hit.
     */
    private MarkerBounds currentBounds;
    /**
     * Used instead of currentBounds for hit tests while useCustomBounds is true; the caller's
     * object is stored as given.
     */
    private MarkerBounds customBounds;
    private boolean useCustomBounds;

    /**
     * These final objects are mutated in place by the setters, and the getters hand out the same
     * instances.
     */
    private final NTVector2 position;
    private final PointF scale;
    private final PointF innerScale;
    private final NTVector2 offset;
    private NTGravity gravity = NTGravity.CENTER;

    // 描画やタッチの有効無効を切り替える為の変数
    private boolean enabled = true;
    private boolean dragEnabled = false;
    /**
     * Set by setVisible; it gates touch handling only, since draw checks enabled alone.
     */
    private boolean touchable = true;
    /**
     * When false, touches inside the bounds are swallowed without changing state, and the DISABLED
     * texture is shown if one is set.
     */
    private boolean focusable = true;
    private boolean selected = false;

    private Listener listener;

    /**
     * Starts at unit scale with no offset, no rotation and CENTER gravity, and with empty bounds,
     * so touches miss until draw or getBounds computes real bounds.
     */
    public NTGLView(float x, float y) {
        position = new NTVector2(x, y);
        offset = new NTVector2(0, 0);
        scale = new PointF(1f, 1f);
        innerScale = new PointF(1f, 1f);
        rotation = 0;
        opacity = 1f;
        // Both fields share the EMPTY_RECT object; updateBounds replaces currentBounds instead of
        // mutating it while it equals EMPTY_RECT.
        customBounds = currentBounds = EMPTY_RECT;
        useCustomBounds = false;
        touchable = true;
        enabled = true;
        resetTouchState();
    }

    /**
     * タッチをキャンセルする.
     *
     * @return タッチキャンセルが成立した場合 {@code true}.
     */
    private boolean cancelTouch() {
        // Always returns true. When already NORMAL it does nothing and sends no notification; a
        // drag gets onDragEnd before the state resets.
        if (touchState != NTTouchState.NORMAL) {
            if (touchState == NTTouchState.DRAG) {
                if (listener != null) {
                    listener.onDragEnd(this);
                }
            }
            resetTouchState();
            notifyChanged();
        }
        return true;
    }

    /**
     * 押下のタッチを処理する.
     *
     * @param event タッチイベント.
     * @return タッチイベントが処理された場合 {@code true}.
     */
    private boolean handlePress(NTTouchEvent event) {
        // A press starts only from NORMAL and only on a point inside the current (or custom)
        // bounds; otherwise it returns false and the event stays unhandled.
        if (touchable && touchState == NTTouchState.NORMAL && containsPoint(event.getPoint())) {
            touchState = NTTouchState.PRESSED;
            notifyChanged();
            if (listener != null) {
                listener.onPress(this);
            }
            return true;
        }
        return false;
    }

    /**
     * ドラッグのタッチを処理する.
     *
     * @param event タッチイベント.
     * @return タッチイベントが処理された場合 {@code true}.
     */
    private boolean handleDrag(NTTouchEvent event) {
        // Moves are forwarded only after a long press has turned the press into DRAG; moves while
        // PRESSED return false and keep the press.
        if (touchState == NTTouchState.DRAG) {
            if (listener != null) {
                listener.onDrag(this, event.getPoint());
            }
            return true;
        }
        return false;
    }

    /**
     * 長押しのタッチを処理する.
     *
     * @param event タッチイベント.
     * @return タッチイベントが処理された場合 {@code true}.
     */
    private boolean handleLongPress(NTTouchEvent event) {
        if (touchState == NTTouchState.PRESSED) {
            // Without drag, the long press cancels the press, so the later touch up finds NORMAL
            // and no onClick fires.
            if (dragEnabled) {
                touchState = NTTouchState.DRAG;
                notifyChanged();
                if (listener != null) {
                    listener.onDragStart(this, event.getPoint());
                }
                return true;
            } else {
                cancelTouch();
                notifyChanged();
            }
        }
        return false;
    }

    /**
     * タッチアップのタッチを処理する.
     *
     * @param event タッチイベント.
     * @return タッチイベントが処理された場合 {@code true}.
     */
    private boolean handleTouchUp(NTTouchEvent event) {
        // A release while PRESSED counts as a click; the state resets and the listener is notified
        // before onClick is called.
        if (touchState == NTTouchState.PRESSED) {
            touchState = NTTouchState.NORMAL;
            notifyChanged();
            if (listener != null) {
                listener.onClick(this);
            }
            return true;
        } else if (touchState == NTTouchState.DRAG) {
            // Ending a drag reports onDragEnd but returns false, so this touch up is not reported
            // as handled.
            if (listener != null) {
                listener.onDragEnd(this);
            }
            touchState = NTTouchState.NORMAL;
            notifyChanged();
            return false;
        }
        return false;
    }

    /**
     * 変更を通知する.
     */
    private void notifyChanged() {
        if (listener != null) {
            listener.onStateChanged(this);
        }
    }

    /**
     * 自身のバウンズを更新する.
     */
    private void updateBounds() {
        // With no current texture the old bounds stay as they are. Size is texture pixels times
        // innerScale times scale, while the offset is multiplied by the outer scale only, matching
        // drawSelf, which applies the offset after scale but before innerScale.
        final GlDrawable texture = getCurrentTexture();
        if (texture == null) {
            return;
        }
        final PointF scale = new PointF(innerScale.x * this.scale.x, innerScale.y * this.scale.y);
        float sizeW = texture.getWidth() * scale.x;
        float sizeH = texture.getHeight() * scale.y;
        final PointF offset = new PointF(this.offset.x * this.scale.x, this.offset.y * this.scale.y);
        final PointF origin;

        if (rotatedAnchor) {
            // Axis-aligned box of the rotated image: 100x40 at 90 degrees gives 40x100, and at 45
            // degrees about 98.99 square.
            float rotW = sizeW * absCosRotation + sizeH * absSinRotation;
            float rotH = sizeW * absSinRotation + sizeH * absCosRotation;
            origin = computeOrigin(sizeW, sizeH, rotW, rotH, offset);
            sizeW = rotW;
            sizeH = rotH;
        } else {
            // Unrotated case: origin is position plus offset minus the pivot scaled by both
            // scales. For a 100x40 texture with BOTTOM gravity (pivot 50,40), scale 2, position
            // (10,10) and no offset, this gives origin (-90,-70) and size 200x80.
            final PointF pivot = getPivot();
            origin = new PointF(position.x + offset.x - pivot.x * scale.x, position.y + offset.y - pivot.y * scale.y);
        }

        // While currentBounds is the shared constant a new object is created, so set never writes
        // into EMPTY_RECT.
        if (currentBounds.equals(EMPTY_RECT)) {
            currentBounds = new MarkerBounds(origin.x, origin.y, sizeW, sizeH);
        } else {
            currentBounds.set(origin.x, origin.y, sizeW, sizeH);
        }
    }

    /**
     * 「回転する矩形」を基準にした原点位置を算出する.
     *
     * @param mapWidth  回転しない矩形の幅.
     * @param mapHeight 回転しない矩形の高さ.
     * @param winWidth  回転後の矩形の幅.
     * @param winHeight 回転後の矩形の高さ.
     * @param offset    オフセット.
     * @return 原点位置.
     */
    @NonNull
    private PointF computeOrigin(float mapWidth, float mapHeight, float winWidth, float winHeight, PointF offset) {
        // The anchor is position plus the offset rotated by the same map used for corners (x cos -
        // y sin, x sin + y cos). Each gravity then steps from that anchor to the top-left of the
        // rotated box, with one formula per 90-degree quadrant of rotation, which setRotation
        // keeps within 0 to 360.
        float x = position.x + offset.x * cosRotation - offset.y * sinRotation;
        float y = position.y + offset.x * sinRotation + offset.y * cosRotation;
        switch (gravity) {
            case TOP_LEFT:
                // Example: a 100x40 image anchored at its top-left and turned 90 degrees spans x
                // from -40 to 0 and y from 0 to 100 around the anchor, so only x moves, by absSin
                // times height, 40.
                if (rotation <= 90) {
                    x -= absSinRotation * mapHeight;
                } else if (rotation <= 180) {
                    x -= winWidth;
                    y -= absCosRotation * mapHeight;
                } else if (rotation <= 270) {
                    x -= absCosRotation * mapWidth;
                    y -= winHeight;
                } else if (rotation <= 360) {
                    y -= absSinRotation * mapWidth;
                }
                break;
            case TOP:
                if (rotation <= 90) {
                    x -= absCosRotation * mapWidth / 2 + mapHeight * absSinRotation;
                    y -= absSinRotation * mapWidth / 2;
                } else if (rotation <= 180) {
                    x -= absCosRotation * mapWidth / 2 + absSinRotation * mapHeight;
                    y -= absSinRotation * mapWidth / 2 + absCosRotation * mapHeight;
                } else if (rotation <= 270) {
                    x -= absCosRotation * mapWidth / 2;
                    y -= absSinRotation * mapWidth / 2 + absCosRotation * mapHeight;
                } else if (rotation <= 360) {
                    x -= absCosRotation * mapWidth / 2;
                    y -= absSinRotation * mapWidth / 2;
                }
                break;
            case TOP_RIGHT:
                if (rotation <= 90) {
                    x -= winWidth;
                    y -= absSinRotation * mapWidth;
                } else if (rotation <= 180) {
                    x -= absSinRotation * mapHeight;
                    y -= winHeight;
                } else if (rotation <= 270) {
                    y -= absCosRotation * mapHeight;
                } else if (rotation <= 360) {
                    x -= absCosRotation * mapWidth;
                }
                break;
            case LEFT:
                if (rotation <= 90) {
                    x -= absSinRotation * mapHeight / 2;
                    y -= absCosRotation * mapHeight / 2;
                } else if (rotation <= 180) {
                    x -= absSinRotation * mapHeight / 2 + mapWidth * absCosRotation;
                    y -= absCosRotation * mapHeight / 2;
                } else if (rotation <= 270) {
                    x -= absSinRotation * mapHeight / 2 + absCosRotation * mapWidth;
                    y -= absCosRotation * mapHeight / 2 + absSinRotation * mapWidth;
                } else if (rotation <= 360) {
                    x -= absSinRotation * mapHeight / 2;
                    y -= absCosRotation * mapHeight / 2 + absSinRotation * mapWidth;
                }
                break;
            case CENTER:
                // CENTER needs no quadrant split, because rotating about the center leaves the box
                // center on the anchor at every angle.
                x -= winWidth / 2;
                y -= winHeight / 2;
                break;
            case RIGHT:
                if (rotation <= 90) {
                    x -= absSinRotation * mapHeight / 2 + absCosRotation * mapWidth;
                    y -= absCosRotation * mapHeight / 2 + absSinRotation * mapWidth;
                } else if (rotation <= 180) {
                    x -= absSinRotation * mapHeight / 2;
                    y -= absCosRotation * mapHeight / 2 + absSinRotation * mapWidth;
                } else if (rotation <= 270) {
                    x -= absSinRotation * mapHeight / 2;
                    y -= absCosRotation * mapHeight / 2;
                } else if (rotation <= 360) {
                    x -= absSinRotation * mapHeight / 2 + mapWidth * absCosRotation;
                    y -= absCosRotation * mapHeight / 2;
                }
                break;
            case BOTTOM_LEFT:
                if (rotation <= 90) {
                    y -= absCosRotation * mapHeight;
                } else if (rotation <= 180) {
                    x -= absCosRotation * mapWidth;
                } else if (rotation <= 270) {
                    x -= winWidth;
                    y -= absSinRotation * mapWidth;
                } else if (rotation <= 360) {
                    x -= absSinRotation * mapHeight;
                    y -= winHeight;
                }
                break;
            case BOTTOM:
                if (rotation <= 90) {
                    x -= absCosRotation * mapWidth / 2;
                    y -= absSinRotation * mapWidth / 2 + absCosRotation * mapHeight;
                } else if (rotation <= 180) {
                    x -= absCosRotation * mapWidth / 2;
                    y -= absSinRotation * mapWidth / 2;
                } else if (rotation <= 270) {
                    x -= absCosRotation * mapWidth / 2 + mapHeight * absSinRotation;
                    y -= absSinRotation * mapWidth / 2;
                } else if (rotation <= 360) {
                    x -= absCosRotation * mapWidth / 2 + absSinRotation * mapHeight;
                    y -= absSinRotation * mapWidth / 2 + absCosRotation * mapHeight;
                }
                break;
            case BOTTOM_RIGHT:
                if (rotation <= 90) {
                    x -= absCosRotation * mapWidth;
                    y -= winHeight;
                } else if (rotation <= 180) {
                    y -= absSinRotation * mapWidth;
                } else if (rotation <= 270) {
                    x -= absSinRotation * mapHeight;
                } else if (rotation <= 360) {
                    x -= winWidth;
                    y -= absCosRotation * mapHeight;
                }
                break;
            default:
                break;
        }
        return new PointF(x, y);
    }

    /**
     * 指定の座標が画像範囲に含まれるかを確認する.
     *
     * @param point ポイント.
     * @return 指定の座標が画像範囲に含まれる場合 {@code true}.
     */
    private boolean containsPoint(NTVector2 point) {
        // Reads the stored bounds without recomputing them, so the result reflects the last draw
        // or getBounds call, or the custom bounds; empty bounds never match.
        final MarkerBounds textureRect = getCurrentBounds();
        return !EMPTY_RECT.equals(textureRect)
                && BalloonItem.contains(textureRect, point);
    }

    /**
     * 自身を描画する.
     *
     * @param gl OpenGL.
     */
    private void drawSelf(GL11 gl) {
        GlTexture texture = getCurrentTexture();
        if (texture == null) {
            return;
        }
        // Push and pop keep the caller's matrix. Vertices are shifted by -pivot, scaled by
        // innerScale, offset, scaled by the outer scale, rotated, then moved to position, so with
        // zero offset the pivot lands exactly on position.
        gl.glPushMatrix();
        final PointF pivot = getPivot();
        gl.glTranslatef(position.x, position.y, 0);
        gl.glRotatef(rotation, 0, 0, 1);
        gl.glScalef(scale.x, scale.y, 1f);
        gl.glTranslatef(offset.x, offset.y, 0);
        gl.glScalef(innerScale.x, innerScale.y, 1f);
        gl.glTranslatef(-pivot.x, -pivot.y, 0);
        // Opacity is set on the texture right before each draw, because the view itself keeps it
        // only as a float.
        texture.setOpacity(opacity);
        texture.draw(gl);
        gl.glPopMatrix();
    }

    //--------------------------------------------------
    // パブリックメソッド (for Setter)
    //--------------------------------------------------

    /**
     * ドラッグを有効化するか.
     *
     * @param dragEnabled {@code true}の場合、有効化されます.
     */
    public final void setDragEnabled(boolean dragEnabled) {
        // Turning drag off mid-drag ends the drag through cancelTouch, which sends onDragEnd; the
        // listener hears of the flag only if it actually changes.
        if (!dragEnabled) {
            if (touchState == NTTouchState.DRAG) {
                cancelTouch();
            }
        }
        if (this.dragEnabled != dragEnabled) {
            this.dragEnabled = dragEnabled;
            notifyChanged();
        }
    }

    /**
     * フォーカス可否を設定
     *
     * @param focusable フォーカス可否.
     */
    public final void setFocusable(boolean focusable) {
        // Losing focus cancels any touch; regaining it resets the state silently, without
        // onDragEnd. The listener is notified even when the value is unchanged.
        if (!focusable) {
            cancelTouch();
        } else if (focusable != this.focusable) {
            resetTouchState();
        }
        this.focusable = focusable;
        notifyChanged();
    }

    /**
     * カスタムバウンズを設定する.
     *
     * @param bounds カスタムバウンズ.
     */
    public void setCustomBounds(@Nullable MarkerBounds bounds) {
        // Null maps to EMPTY_RECT, which makes every hit test fail while custom bounds are in use;
        // no notification is sent.
        if (bounds == null) {
            customBounds = EMPTY_RECT;
        } else {
            customBounds = bounds;
        }
    }

    /**
     * カスタムバウンズを使用するか.
     *
     * @param use カスタムバウンズを使用する場合 {@code true}.
     */
    public final void setUseCustomBounds(boolean use) {
        if (useCustomBounds != use) {
            // Switching off discards the custom bounds, so switching back on needs a new
            // setCustomBounds call, or hits will miss.
            if (!use) {
                customBounds = EMPTY_RECT;
            }
            useCustomBounds = use;
        }
    }

    /**
     * 自身の位置を指定の位置に合わせる重心を設定する.
     *
     * @param gravity 重心.
     */
    public void setGravity(NTGravity gravity) {
        // Pivot and bounds depend on gravity but are recomputed only on the next draw or
        // getBounds.
        if (this.gravity != gravity) {
            this.gravity = gravity;
            notifyChanged();
        }
    }

    /**
     * オフセットを設定する.
     *
     * @param x X軸オフセット.
     * @param y Y軸オフセット.
     */
    public final void setOffset(float x, float y) {
        // The offset is in outer-scaled units: offset (5,0) with scale 2 shifts the image by 10
        // along the rotated x axis.
        if (!offset.equals(x, y)) {
            offset.set(x, y);
            notifyChanged();
        }
    }

    public final void setOffsetVector(NTVector2 offset) {
        if (!this.offset.equals(offset)) {
            this.offset.set(offset);
            notifyChanged();
        }
    }

    /**
     * 画像内部のスケールを設定する.
     *
     * @param x X軸スケール.
     * @param y Y軸スケール.
     */
    public final void setInnerScale(float x, float y) {
        // Inner scale multiplies the texture size and the pivot but not the offset, unlike the
        // outer scale.
        if (!innerScale.equals(x, y)) {
            innerScale.set(x, y);
            notifyChanged();
        }
    }

    /**
     * Selection shows the SELECTED texture only when neither a disabled nor a pressed texture
     * takes priority in getTextureType.
     */
    public final void setSelected(boolean selected) {
        if (this.selected != selected) {
            this.selected = selected;
            notifyChanged();
        }
    }

    /**
     * テクスチャを設定する.
     *
     * @param texture テクスチャ.
     * @param type    テクスチャ種別.
     */
    public void setTexture(GlTexture texture, NTGLTextureType type) {
        // Only stores the reference, and null empties that slot; there is no notification and no
        // bounds update until the next draw or getBounds.
        switch (type) {
            case NORMAL:
                normalTexture = texture;
                break;
            case PRESSED:
                pressedTexture = texture;
                break;
            case SELECTED:
                selectedTexture = texture;
                break;
            case DISABLED:
                disabledTexture = texture;
                break;
            default:
                break;
        }
    }

    /**
     * 有効状態の設定をする.
     *
     * @param enabled 有効状態.
     */
    public final void setEnabled(boolean enabled) {
        // Follows the same pattern as setFocusable: disabling cancels the touch, re-enabling
        // resets it silently, and the listener is always notified.
        if (!enabled) {
            cancelTouch();
        } else if (enabled != this.enabled) {
            resetTouchState();
        }
        this.enabled = enabled;
        notifyChanged();
    }

    /**
     * スケールを設定する.
     *
     * @param x X軸スケール.
     * @param y Y軸スケール.
     */
    public final void setScale(float x, float y) {
        // The outer scale multiplies both the texture size and the offset, in bounds and in
        // drawing.
        if (!scale.equals(x, y)) {
            scale.set(x, y);
            notifyChanged();
        }
    }

    //--------------------------------------------------
    // パブリックメソッド (for Other)
    //--------------------------------------------------

    /**
     * タッチイベントをディスパッチする.
     *
     * @param event タッチイベント.
     * @return タッチイベントを処理した場合 {@code true}.
     */
    public boolean dispatchTouchEvent(NTTouchEvent event) {
        // Disabled or untouchable views ignore every event, CLEAR included; the setters that
        // switch these off cancel the touch themselves.
        if (!enabled || !touchable) {
            return false;
        }
        if (!focusable) {
            // A non-focusable view reports any non-CLEAR event on its bounds as handled without
            // reacting; CLEAR still falls through to the cancel below.
            if (event.getType() != NTTouchEvent.NTTouchType.CLEAR) {
                if (containsPoint(event.getPoint())) {
                    return true;
                }
            }
        }
        if (event.getType() == NTTouchEvent.NTTouchType.TOUCH_DOWN) {
            return handlePress(event);
        } else if (event.getType() == NTTouchEvent.NTTouchType.TOUCH_LONG_PRESS) {
            return handleLongPress(event);
        } else if (event.getType() == NTTouchEvent.NTTouchType.TOUCH_DRAG) {
            return handleDrag(event);
        } else if (event.getType() == NTTouchEvent.NTTouchType.TOUCH_UP) {
            return handleTouchUp(event);
        } else if (event.getType() == NTTouchEvent.NTTouchType.CLEAR) {
            // CLEAR cancels any press or drag and still returns false.
            cancelTouch();
        }
        return false;
    }

    /**
     * テクスチャを破棄する.
     */
    public void clearTextures() {
        // Drops the references only, leaving the GL resources allocated, unlike releaseTextures.
        normalTexture = null;
        pressedTexture = null;
        selectedTexture = null;
        disabledTexture = null;
    }

    /**
     * テクスチャを解放する.
     *
     * @param gl OpenGL.
     */
    public void releaseTextures(GL11 gl) {
        // Each texture is released with the given GL object and then nulled, so a repeat call
        // releases nothing twice and the view draws nothing afterward.
        if (normalTexture != null) {
            normalTexture.release(gl);
            normalTexture = null;
        }
        if (pressedTexture != null) {
            pressedTexture.release(gl);
            pressedTexture = null;
        }
        if (selectedTexture != null) {
            selectedTexture.release(gl);
            selectedTexture = null;
        }
        if (disabledTexture != null) {
            disabledTexture.release(gl);
            disabledTexture = null;
        }
    }

    /**
     * 現在のテクスチャと重心から中心点を取得する.
     *
     * @return 中心点.
     */
    public PointF getPivot() {
        GlDrawable texture = getCurrentTexture();
        if (texture == null) {
            return new PointF();
        }
        final float width = texture.getWidth();
        final float height = texture.getHeight();
        float sx = width;
        float sy = height;
        // Relies on fall-through: TOP gives (w/2,0), TOP_RIGHT (w,0), LEFT (0,h/2), BOTTOM_LEFT
        // (0,h), CENTER (w/2,h/2), RIGHT (w,h/2), BOTTOM (w/2,h), and BOTTOM_RIGHT or any other
        // value (w,h).
        switch (gravity) {
            case TOP_LEFT:
                sx = sy = 0;
                break;
            case TOP:
                sx /= 2;
            case TOP_RIGHT:
                sy = 0;
                break;
            case LEFT:
                sy /= 2;
            case BOTTOM_LEFT:
                sx = 0;
                break;
            case CENTER:
                sx /= 2;
            case RIGHT:
                sy /= 2;
                break;
            case BOTTOM:
                sx /= 2;
                break;
            default:
                break;
        }
        return new PointF(sx, sy);
    }

    /**
     * テクスチャ種別を取得する.
     *
     * @return テクスチャ種別.
     */
    public NTGLTextureType getTextureType() {
        // Priority runs DISABLED when not focusable, then PRESSED while pressed (DRAG takes the
        // later path), then SELECTED, else NORMAL. Each step needs its texture to be non-null, but
        // NORMAL is returned even if its slot is empty.
        if (!focusable && disabledTexture != null) {
            return NTGLTextureType.DISABLED;
        }
        switch (touchState) {
            case PRESSED:
                if (pressedTexture != null) {
                    return NTGLTextureType.PRESSED;
                }
                break;
            default:
                break;
        }
        if (selected && selectedTexture != null) {
            return NTGLTextureType.SELECTED;
        }
        return NTGLTextureType.NORMAL;
    }

    /**
     * テクスチャを取得する.
     *
     * @param type テクスチャタイプ.
     * @return テクスチャ.
     */
    public GlTexture getTexture(NTGLTextureType type) {
        switch (type) {
            case NORMAL:
                return normalTexture;
            case PRESSED:
                return pressedTexture;
            case SELECTED:
                return selectedTexture;
            case DISABLED:
                return disabledTexture;
            default:
                return null;
        }
    }

    /**
     * 自身を描画する.<br>
     * 無効状態の場合は描画を行わない.
     *
     * @param gl OpenGL.
     */
    public final void draw(GL11 gl) {
        // Bounds are refreshed even when disabled, so hit-test data stays current; a disabled view
        // cancels any touch on every draw and draws nothing.
        updateBounds();
        if (!enabled) {
            cancelTouch();
            return;
        }
        drawSelf(gl);
    }

    /**
     * バウンズを取得する.
     *
     * @return バウンズ.
     */
    public MarkerBounds getBounds() {
        // Returns the stored currentBounds object, which later updates overwrite in place; custom
        // bounds are not consulted here.
        updateBounds();
        return currentBounds;
    }

    /**
     * タッチ可否を設定する.
     *
     * @param visible タッチ可否.
     */
    public final void setVisible(boolean visible) {
        // Only touch acceptance changes, and draw still renders the view. Hiding cancels any
        // touch, and the listener is notified on every call.
        if (!visible) {
            cancelTouch();
        }
        touchable = visible;
        notifyChanged();
    }

    /**
     * 回転角度を設定する.
     *
     * @param angle 回転角度.
     */
    public final void setRotation(float angle) {
        // 角度を0～360の範囲に調整
        while (angle < 0) {
            angle += 360;
        }
        while (angle > 360) {
            angle -= 360;
        }
        // Example: -30 becomes 330 and 725 becomes 5, while 360 stays 360, which the last quadrant
        // branches in computeOrigin still cover. No notification is sent.
        if (rotation != angle) {
            rotation = angle;
            double radian = Math.toRadians(angle);
            cosRotation = (float) Math.cos(radian);
            sinRotation = (float) Math.sin(radian);
            absCosRotation = Math.abs(cosRotation);
            absSinRotation = Math.abs(sinRotation);
        }
    }

    /**
     * タッチ状態をリセットする.
     */
    private void resetTouchState() {
        // Sets NORMAL with no callback or notification; callers notify as needed.
        touchState = NTTouchState.NORMAL;
    }

    /**
     * リスナを設定する.
     *
     * @param listener リスナ.
     */
    public void setListener(Listener listener) {
        // Only one listener is held, so setting another replaces it, and null silences all
        // callbacks.
        this.listener = listener;
    }

    /**
     * 座標を設定する.
     *
     * @param x X座標
     * @param y Y座標
     */
    public final void setPosition(float x, float y) {
        // Moves the view without notifying; bounds follow on the next draw or getBounds.
        position.set(x, y);
    }

    public final void setPositionVector(NTVector2 position) {
        this.position.set(position);
    }

    public final void setRotatedAnchor(boolean rotatedAnchor) {
        // No notification; the choice takes effect at the next updateBounds.
        this.rotatedAnchor = rotatedAnchor;
    }

    /**
     * 変更の通知リスナ.
     */
    public interface Listener {

        /**
         * 自身の状態変化通知.
         *
         * @param self 自身.
         */
        void onStateChanged(NTGLView self);

        /**
         * ドラッグ終了通知.
         *
         * @param self 自身.
         */
        void onDragEnd(NTGLView self);

        /**
         * タップ通知.
         *
         * @param self 自身.
         */
        void onClick(NTGLView self);

        /**
         * ドラッグ開始通知.
         *
         * @param self  自身.
         * @param point ポイント.
         */
        void onDragStart(NTGLView self, NTVector2 point);

        /**
         * ドラッグ中通知.
         *
         * @param self  自身.
         * @param point ポイント.
         */
        void onDrag(NTGLView self, NTVector2 point);

        /**
         * 押下通知.
         *
         * @param self 自身.
         */
        void onPress(NTGLView self);
    }

    /**
     * 重心を取得する.
     *
     * @return 重心.
     */
    public NTGravity getGravity() {
        return gravity;
    }

    /**
     * 位置を取得する.
     *
     * @return 位置.
     */
    public final NTVector2 getPosition() {
        // Live instance: changing it moves the view without any notification.
        return position;
    }

    /**
     * 内部スケールを取得する.
     *
     * @return 内部スケール.
     */
    public final PointF getInnerScale() {
        // Live instance; changes made through it bypass setInnerScale and its notification.
        return innerScale;
    }

    /**
     * 現在のテクスチャを取得する.
     *
     * @return 現在のテクスチャ.
     */
    public GlTexture getCurrentTexture() {
        // Can be null when the chosen slot is empty, for example NORMAL with no normal texture;
        // draw and updateBounds then do nothing.
        return getTexture(getTextureType());
    }

    /**
     * 現在のバウンズを取得する.
     *
     * @return バウンズ.
     */
    @NonNull
    public MarkerBounds getCurrentBounds() {
        // The custom object may be EMPTY_RECT, in which case hit tests fail.
        return (useCustomBounds) ? customBounds : currentBounds;
    }

    /**
     * タッチ状態を取得する.
     *
     * @return タッチ状態.
     */
    public final NTTouchState getTouchState() {
        return touchState;
    }

    /**
     * スケールを取得する.
     *
     * @return スケール.
     */
    public final PointF getScale() {
        // Live instance; changes made through it bypass setScale and its notification.
        return scale;
    }

    /**
     * タッチ可否状態.
     *
     * @return タッチ可否状態.
     */
    public final boolean isTouchable() {
        return touchable;
    }

    /**
     * ドラッグの有効無効状態.
     *
     * @return ドラッグの有効無効状態.
     */
    public final boolean isDragEnabled() {
        return dragEnabled;
    }

    /**
     * フォーカスの可否.
     *
     * @return フォーカス可否.
     */
    public final boolean isFocusable() {
        return focusable;
    }

    /**
     * 選択.
     *
     * @return 選択有無.
     */
    public final boolean isSelected() {
        return selected;
    }

    /**
     * 有効状態を取得する.
     *
     * @return 有効状態.
     */
    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * 透過度を設定する.
     *
     * @param alpha 透過度.
     */
    public final void setOpacity(float alpha) {
        // Not clamped and not notified; it is applied to the texture on the next draw.
        this.opacity = alpha;
    }
}
