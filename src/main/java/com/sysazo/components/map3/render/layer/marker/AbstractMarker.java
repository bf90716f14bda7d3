/*
 * Base class for a map marker that is drawn as a textured GL view and can carry a callout. Setters
 * change state under the object lock and call update(), which asks the status listener to redraw.
 * Each frame, preRender applies rotation, zoom-based scale, animation scale and offset, floor
 * alpha, the icon texture and the callout anchor, and then render draws the marker and callout.
 * Touch events go to the GL view, whose listener drives dragging: it lifts the marker while
 * dragged, then on drop either moves it or animates it back. Animations only write mAnimationScale
 * and mAnimationOffset, and subclass callbacks after a drag or callout show are posted to the main
 * thread.
 */
package com.sysazo.components.map3.render.layer.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.animation.Animation;
import app.animation.AnimationGroup;
import app.animation.DoubleAnimation;
import app.animation.PointAnimation;
import geometry.MarkerBounds;
import app.map2.MapGLCamera;
import app.map2.MapRenderContext;
import app.mapview.MapController;
import app.pool.GlTexture;

import com.sysazo.components.common.location.NTFloorData;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.annimation.NTAnimationOption;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;
import com.sysazo.components.map3.render.layer.internal.widget.NTGLView;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLCamera;
import com.sysazo.components.map3.type.NTZoomRange;

import javax.microedition.khronos.opengles.GL11;

public abstract class AbstractMarker {

    /**
     * 未設定ロケーション値.
     */
    public static final NTGeoLocation UNKNOWN_LOCATION = new NTGeoLocation(Integer.MIN_VALUE, Integer.MIN_VALUE);

    /**
     * 未設定位置値.
     */
    public static final NTVector2 UNKNOWN_POSITION = new NTVector2(Float.MIN_VALUE, Float.MIN_VALUE);

    /**
     * リソース未定義時の値.
     */
    public static final int RESOURCE_UNDEFINE = -1;

    /**
     * 不明な緯度経度値.
     */
    public static final int UNKNOWN_LOCATION_PARAM = Integer.MIN_VALUE;

    /**
     * 不明な有効ズーム値.
     */
    public static final int UNKNOWL_VALID_ZOOM_INDEX = Integer.MIN_VALUE;

    /**
     * 階層表示しない場合の透過率.
     */
    public static final float FLOOR_TRANCELUCENT_ALPHA = 0.4f;

    /**
     * 階層表示のデフォルト透過率.
     */
    public static final float FLOOR_DEFAULT_ALPHA = 1.0f;

    /**
     * デフォルトの拡大アニメーションズーム量.
     */
    private static final double DEFAULT_SCALE_ANIMATION = 1.2;

    /**
     * 拡大アニメーション時間.
     */
    private static final long DEFAULT_ADD_ANIMATION_TIME = 100;

    /**
     * 縮小アニメーション時間.
     */
    private static final long DEFAULT_REMOVE_ANIMATION_TIME = 200;

    /**
     * ドラッグ終了アニメーション時間.
     */
    private static final long DEFAULT_DRAG_END_ANIMATION_TIME = 300;

    /**
     * ドラッグキャンセルアニメーション時間
     */
    private static final long DEFAULT_DRAG_CANCEL_ANIMATION_TIME = 300;

    /**
     * ドラッグ時のマーカーの表示オフセット値.
     */
    private static final float DEFAULT_DRAG_OFFSET_PIXCEL = 40f;

    /**
     * GLViewを利用して描画を行うクラス.
     */
    private final NTGLView mGLMarkerView;

    /**
     * コールアウト.
     */
    private final MarkerCallout mCallout;
    /**
     * 通知用ハンドラ.
     */
    private Handler mCallbackHandler;

    /**
     * マーカー座標.
     */
    private NTGeoLocation mLocation = new NTGeoLocation(UNKNOWN_LOCATION.getLatitude(), UNKNOWN_LOCATION.getLongitude());
    /**
     * 地形依存の有無.
     */
    private boolean mIsProjectionEnabled = false;
    /**
     * マーカー回転量.
     */
    private float mBaseDirection = 0f;
    /**
     * 回転フラグ.
     */
    private boolean mRotateble = false;
    /**
     * 拡大率.
     */
    private float mScale = 1f;
    /**
     * アニメーションによるスケール(都度上書するため別で保持).
     */
    private float mAnimationScale = 1f;
    /**
     * 最小縮尺でのスケール.
     */
    private float mMinZoomScaleRate = 1f;
    /**
     * コンテキスト.
     */
    protected Context mContext;
    /** 座標オフセット. */
    private PointF mUserOffset = new PointF();
    /**
     * Extra screen offset written by the drag-end and drag-cancel animations; preRender adds it to
     * mUserOffset so it never overwrites the user's own offset.
     */
    private PointF mAnimationOffset = new PointF();
    /** タイトル. **/
    private String mTitle = "";
    /** サブタイトル. **/
    private String mSubtitle = "";
    /** 階層外の表示方法. */
    private NTMapDataType.NTFloorDisplayType mFloorOutsideDisplayType = NTMapDataType.NTFloorDisplayType.VISIBLE;
    /**
     * 描画優先順位.
     */
    private int mPriority = 0;
    /** 有効なズームレベル. */
    private NTZoomRange mZoomRange;
    /** フロア情報. */
    private NTFloorData mFloorData;

    /**
     *  コールアウトの表示を抑制する条件.
     */
    private NTMapDataType.NTMarkerCalloutCullingType mCalloutCullingType = NTMapDataType.NTMarkerCalloutCullingType.NONE;


    /** ドラッグ時の追従量(px). */
    private float mDragOffset = 0f;

    /**
     * ドラッグ時かのフラグ.
     */
    private boolean mIsDragging = false;
    /** 描画状態通知用. */
    MarkerStatusListener mOnMarkerStatusListener;
    /** ドラッグが終わった時のアニメーション. */
    private AnimationGroup mDragEndAnimation;
    /** ドラッグがキャンセルされた時のアニメーション. */
    private Animation mDragCancelAnimation;

    private float mAddAnimationOffset = 0f;

    /**
     * Resource IDs per icon state; RESOURCE_UNDEFINE means unset. The ID setters clear all bitmaps
     * and the bitmap setters clear all IDs, so an icon set is built from only one source at a
     * time.
     */
    private int mIconNormalId = RESOURCE_UNDEFINE;
    private int mIconPressedId = RESOURCE_UNDEFINE;
    private int mIconSelectedId = RESOURCE_UNDEFINE;
    private int mIconDisabledId = RESOURCE_UNDEFINE;

    /**
     * Bitmap icons per state, read only when the matching ID is unset, because createMarkerTexture
     * prefers a resource ID.
     */
    private Bitmap mIconNormalBitmap = null;
    private Bitmap mIconPressedBitmap = null;
    private Bitmap mIconSelectedBitmap = null;
    private Bitmap mIconDisabledBitmap = null;

    /**
     * Set by every icon setter and consumed in preRender, which then releases all cached textures
     * on the GL side so they are rebuilt from the new icons.
     */
    private boolean mIsResetTexture = false;

    /**
     * マーカークラスの設定に基づきGL描画を行う.
     */
    public AbstractMarker(Context context) {
        // Turns the 40 px drag lift into device pixels, e.g. density 2.0 gives 80 px above the
        // finger.
        mContext = context;
        mDragOffset = context.getResources().getDisplayMetrics().density * DEFAULT_DRAG_OFFSET_PIXCEL;

        // The GL view must exist before setClickable at the end of the constructor, which writes
        // to it.
        mGLMarkerView = getCreateGLMarkerView();

        // コールアウト
        mCallout = getCreateCallout();

        // 通知用ハンドラ.
        mCallbackHandler = new Handler(Looper.getMainLooper());

        // Markers start out not focusable, so they ignore clicks and getMarkerTextureType picks
        // the disabled icon if one is set.
        setClickable(false);
    }

    /**
     * コールアウトを生成.
     *
     * @return コールアウト
     */
    private MarkerCallout getCreateCallout() {
        // Bridges callout events to this marker: animations go through the status listener, clicks
        // and shows reach subclass hooks, and content updates trigger a redraw.
        MarkerCallout callout = new MarkerCallout();
        callout.setListener(new MarkerCallout.CalloutListener() {
            @Override
            public void startAnimation(DoubleAnimation animation) {
                // With no listener yet, the callout animation is dropped rather than started.
                if (mOnMarkerStatusListener != null) {
                    mOnMarkerStatusListener.startAnimation(animation);
                }
            }

            @Override
            public void onClick() {
                onCalloutClick();
            }

            @Override
            public void onShow() {
                // onCalloutShow is posted to the main looper, so subclasses get it on the UI
                // thread whatever thread raised the show.
                mCallbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onCalloutShow();
                    }
                });
            }

            @Override
            public void onUpdate() {
                // A callout content change only requests a redraw; the callout itself keeps the
                // new content.
                update();
            }
        });
        return callout;
    }

    /**
     * マーカー描画用のGLViewを生成.
     *
     * @return GLView
     */
    private NTGLView getCreateGLMarkerView() {
        // The view starts at UNKNOWN_POSITION, which preRender and render treat as "not placed
        // yet" and skip.
        NTGLView glView = new NTGLView(UNKNOWN_POSITION.x, UNKNOWN_POSITION.y);
        // Turns GL view touch callbacks into the marker's drag, click and redraw behaviour.
        glView.setListener(new NTGLView.Listener() {
            @Override
            public void onDragEnd(NTGLView view) {
                // Clearing the flag first keeps isMarkerDragging false while the drop animations
                // run.
                mIsDragging = false;
                // The drop point is the lifted view position, not the raw finger point, because
                // onDrag placed the view mDragOffset above the finger.
                PointF dropPosition = view.getPosition();
                if (mOnMarkerStatusListener != null) {
                    // Without a listener a drop does nothing: the location stays and no animation
                    // runs.
                    if (mOnMarkerStatusListener.isDropAccepted(dropPosition.x, dropPosition.y)) {
                        // ドロップ位置にマーカーを移動.
                        NTGeoLocation location = mOnMarkerStatusListener.toGeoLocation(new PointF(dropPosition.x, dropPosition.y));
                        // Stores the geographic point under the drop position as the new location
                        // before the settle animation starts.
                        setMarkerLocation(location);
                        // The reference is kept so a new drag can cancel this animation in
                        // onDragStart.
                        mDragEndAnimation = getDragEndAnimation();
                        mOnMarkerStatusListener.startAnimation(mDragEndAnimation);
                    } else {
                        // 元の位置に戻す.
                        PointF markerPoint = mOnMarkerStatusListener.toScreenPoint(getMarkerLocation());
                        // The start offset is the drop point minus the marker's real screen point,
                        // so the marker first appears where it was dropped. Example: dropped at
                        // (300,400) with the marker at (250,420) gives (50,-20), which animates to
                        // (0,0).
                        mDragCancelAnimation = getDragCancelAnimation(
                                new PointF(dropPosition.x - markerPoint.x, dropPosition.y - markerPoint.y));
                        mOnMarkerStatusListener.startAnimation(mDragCancelAnimation);
                    }
                }
            }

            @Override
            public void onDragStart(NTGLView view, NTVector2 point) {
                mIsDragging = true;
                // Stops any settle or snap-back animation still running from an earlier drag so
                // two animations never write mAnimationOffset at the same time.
                if (mDragCancelAnimation != null && !mDragCancelAnimation.isFinished()) {
                    mDragCancelAnimation.cancel();
                }
                if (mDragEndAnimation != null && !mDragEndAnimation.isFinished()) {
                    mDragEndAnimation.cancel();
                }
                // Lifts the marker above the finger by mDragOffset, which the constructor sized to
                // screen density.
                view.setPosition(point.x, point.y - mDragOffset);
                onMarkerDragStart();
            }

            @Override
            public void onDrag(NTGLView view, NTVector2 point) {
                // Keeps the same lift on every move, then notifies the subclass and requests a
                // redraw.
                view.setPosition(point.x, point.y - mDragOffset);
                onMarkerDrag();
                update();
            }

            @Override
            public void onStateChanged(NTGLView view) {
                update();
            }

            @Override
            public void onClick(NTGLView view) {
                onMarkerClick();
            }

            @Override
            public void onPress(NTGLView view) {
            }
        });
        return glView;
    }

    final synchronized float getBaseDirection() {
        return mBaseDirection;
    }

    /**
     * preRender subtracts the camera direction from this value when rotation is on.
     */
    final synchronized void setBaseDirection(float baseDirection) {
        mBaseDirection = baseDirection;
    }

    /**
     * マーカーオフセット値を設定.<br>
     * 設定したオフセット値が画面座標に反映されます.<br>
     *
     * @param offset
     */
    final synchronized void setMarkerOffset(PointF offset) {
        // Copies the values in, so later changes to the caller's PointF have no effect here.
        mUserOffset.set(offset);
    }

    /**
     * マーカーオフセット値を取得.<br>
     *
     * @return マーカーオフセット値
     */
    final PointF getMarkerOffset() {
        // Returns a copy, so callers cannot change the stored offset without the setter.
        return new PointF(mUserOffset.x, mUserOffset.y);
    }

    /**
     * Picks the icon state in priority order: disabled when not focusable, then pressed while
     * pressed, then selected, else normal. Each non-normal state is picked only if that icon
     * exists, so the normal state is the only one that can end up without an icon.
     */
    private NTGLView.NTGLTextureType getMarkerTextureType() {
        // フォーカスが無ければdisabledを使う
        if (!mGLMarkerView.isFocusable() && hasIcon(NTGLView.NTGLTextureType.DISABLED)) {
            return NTGLView.NTGLTextureType.DISABLED;
        }

        // タッチ状態に応じたアイコンを使う
        switch (mGLMarkerView.getTouchState()) {
            case PRESSED:
                if (hasIcon(NTGLView.NTGLTextureType.PRESSED)) {
                    return NTGLView.NTGLTextureType.PRESSED;
                }
                break;
        }

        // 選択状態に応じたアイコンを使う
        if (mGLMarkerView.isSelected() && hasIcon(NTGLView.NTGLTextureType.SELECTED)) {
            return NTGLView.NTGLTextureType.SELECTED;
        }

        // デフォルトアイコンを使う
        return NTGLView.NTGLTextureType.NORMAL;
    }

    //================================
    // Position
    //================================

    /**
     * マーカーのグラフィック描画位置を取得.<br>
     *
     * @return マーカー位置
     */
    final NTVector2 getPosition() {
        // Returns a new vector, so changing it does not move the view.
        return new NTVector2(mGLMarkerView.getPosition());
    }

    /**
     * マーカー座標を位置として使用し画像を配置（ログと位置は一致）.<br>
     *
     * @param pos
     */
    final void setPosition(NTVector2 pos) {
        mGLMarkerView.setPositionVector(pos);
    }

    /**
     * 無効化された場合に暗転させるかどうかのモードを取得.
     *
     * @return 暗転モード
     */
    public final NTMapDataType.NTFloorDisplayType getFloorOutsideDisplayType() {
        return mFloorOutsideDisplayType;
    }

    /**
     * マーカーの描画優先順位の取得.
     *
     * @return マーカーの描画優先順位
     */
    public final int getPriority() {
        return mPriority;
    }

    /**
     * マーカーの描画優先順位を設定.
     */
    public final void setPriority(int priority) {
        mPriority = priority;
        // Only redraws; the priority is read by whoever orders the markers.
        update();
    }

    /**
     * Copies the view's inner scale (user scale times animation scale, set in preRender) so
     * callers cannot change it.
     */
    final PointF getMarkerScale() {
        PointF scale = mGLMarkerView.getInnerScale();
        return new PointF(scale.x, scale.y);
    }

    /**
     * マーカーのスケールを取得.<br>
     * 標高計算を行わず倍率のみを返します.<br>
     * 標高影響を受けたい時に使用.
     *
     * @return マーカー画像のスケール
     */
    final synchronized PointF getMarkerWorldScale() {
        PointF scale = mGLMarkerView.getScale();
        return new PointF(scale.x, scale.y);
    }

    /**
     * Interpolates linearly from mMinZoomScaleRate at the minimum zoom to 1 at the maximum zoom.
     * The result is not clamped, so zooms outside the range extrapolate.
     */
    final synchronized float calcWorldScale(float zoom) {
        float scale = 1f;
        // A rate of 1 means full size at every zoom, so the interpolation is skipped and the scale
        // stays 1.
        if (mMinZoomScaleRate != 1f && mOnMarkerStatusListener != null) {
            float maxZoom = mOnMarkerStatusListener.getMaxZoomLevel();
            float minZoom = mOnMarkerStatusListener.getMinZoomLevel();
            // The marker's own zoom range, when set, replaces the map-wide limits from the
            // listener.
            if (mZoomRange != null) {
                maxZoom = mZoomRange.getMaxZoom();
                minZoom = mZoomRange.getMinZoom();
            }
            float length = maxZoom - minZoom;

            /**
             * 以下の処理の場合は最小縮尺タグの高さは設定無効化
             * ・最大縮尺もしくは最小縮尺が無効値
             * ・最大縮尺と最小縮尺が等しい
             * ・最大縮尺のが小さい
             */
            if (maxZoom >= 0 && minZoom >= 0 && length > 0) {
                // Example: rate 0.5, zoom range 10 to 20, zoom 15 gives (1 - 0.5) / 10 * 5 + 0.5 =
                // 0.75; zoom 10 gives 0.5 and zoom 20 gives 1.0.
                scale = (1f - mMinZoomScaleRate) / length * (zoom - minZoom) + mMinZoomScaleRate;
            }
        }

        return scale;
    }

    /** コメント用ボタンのクリック（タップ）処理. */
    abstract void onCalloutClick();

    /**
     * コールアウトの表示処理.
     */
    abstract void onCalloutShow();

    /** マーカーがドラッグされた時の処理. */
    abstract void onMarkerDragStart();

    /** マーカーがドラッグされた時の処理. */
    abstract void onMarkerDrag();

    /** マーカーの配置が終了したときの処理. */
    abstract void onMarkerDragEnd();
    /** マーカーの配置がキャンセルされたときの処理. */
    abstract void onMarkerDragCancel();

    /** マーカーが選択された時の処理. */
    abstract void onMarkerClick();

    /**
     * デフォルトのマーカー画像を生成.<br>
     */
    abstract Bitmap createDefaultMarkerImage();

    abstract boolean hasCalloutListener();

    /**
     * Accessoryの追加.<br>
     */
    public final synchronized void addAccessory(@NonNull MarkerImage accessory) {
        mCallout.addOverlay(accessory);
    }

    /**
     * アイコン表示の有効化無効化.
     *
     * @param visible trueの場合は表示.
     */
    public final synchronized void setEnabled(boolean visible) {
        mGLMarkerView.setEnabled(visible);
    }

    /**
     * マーカークリックの有効化無効化.
     *
     * @param clickable trueの場合はクリック有効.
     * @see #setEnabled
     */
    public final synchronized void setClickable(boolean clickable) {
        // The focusable flag is the one state behind clicks, isClickable, isEnabled and the choice
        // of the disabled icon.
        mGLMarkerView.setFocusable(clickable);
    }

    /**
     * アイコン表示の有効化無効化.
     */
    public final boolean isVisible() {
        return mGLMarkerView.isEnabled();
    }

    /**
     * マーカークリックが有効かどうか.
     */
    public final boolean isClickable() {
        return mGLMarkerView.isFocusable();
    }

    /**
     * マーカーの選択状態を取得.
     */
    public final boolean isSelected() {
        return mGLMarkerView.isSelected();
    }

    /**
     * マーカーのアライメント取得.
     */
    public final NTMapDataType.NTGravity getGravity() {
        return mGLMarkerView.getGravity();
    }

    public final String getTitle() {
        return mTitle;
    }

    public final String getSubtitle() {
        return mSubtitle;
    }

    /**
     * マーカーの有効フラグを取得する.
     */
    public final synchronized boolean isEnabled() {
        // Reads the same focusable flag as isClickable, not the visibility flag that setEnabled
        // changes.
        return mGLMarkerView.isFocusable();
    }

    /**
     * マーカーアニメーションの描画を開始します。
     */
    void startAddAnimation() {
        AnimationGroup animation = getAddOnMapAnimation();
        // The status listener is used here without a null check, so setOnMarkerStatusListener must
        // be called before this.
        mOnMarkerStatusListener.startAnimation(animation);
    }

    /**
     * マーカーのアニメーション開始.
     */
    void startRemoveAnimation(MapController.AnimationListener listener) {
        AnimationGroup animation = getRemoveFromMapAnimation(listener);
        // Same precondition as startAddAnimation; the given listener is attached to the group so
        // the caller learns when the shrink ends.
        mOnMarkerStatusListener.startAnimation(animation);
    }

    /**
     * マップに追加したときのアニメーションを取得.
     * @return アニメーション
     */
    private AnimationGroup getAddOnMapAnimation() {
        // A pop-in: the scale grows from 0.5 to 1.2, then settles back to 1.0, written into
        // mAnimationScale and multiplied by mScale in preRender.
        AnimationGroup group = new AnimationGroup();

        NTAnimationOption option = new NTAnimationOption(DEFAULT_ADD_ANIMATION_TIME, NTAnimationOption.NTAnimationInterpolatorType.IN_OUT);

        // 拡大アニメーション.
        DoubleAnimation scaleUpAnimation = new DoubleAnimation(0.5, DEFAULT_SCALE_ANIMATION);
        // With the 100 ms total, growing takes 80 ms and shrinking the remaining 20 ms, delayed by
        // 80 ms so the two run one after the other.
        scaleUpAnimation.setDuration(option.getDuration() * 4 / 5);
        scaleUpAnimation.setInterpolator(option.createInterpolator());
        scaleUpAnimation.setListener(new DoubleAnimation.DoubleListener() {
            @Override
            public void onValueChanged(double value) {
                mAnimationScale = (float)value;
            }
        });

        // 縮小アニメーション.
        DoubleAnimation scaleDownAnimation = new DoubleAnimation(DEFAULT_SCALE_ANIMATION, 1);
        scaleDownAnimation.setDuration(option.getDuration() / 5);
        scaleDownAnimation.setDelay(scaleUpAnimation.getDuration());
        scaleDownAnimation.setInterpolator(option.createInterpolator());
        scaleDownAnimation.setListener(new DoubleAnimation.DoubleListener() {
            @Override
            public void onValueChanged(double value) {
                mAnimationScale = (float)value;
            }
        });

        group.addAnimation(scaleUpAnimation);
        group.addAnimation(scaleDownAnimation);

        return group;
    }

    /**
     * マップから削除したときのアニメーションを取得.
     * @return アニメーション
     */
    private AnimationGroup getRemoveFromMapAnimation(MapController.AnimationListener listener) {
        AnimationGroup group = new AnimationGroup();

        // Shrinks the animation scale from 1 to 0 over 200 ms with ease-in, so the marker vanishes
        // into its anchor.
        NTAnimationOption option = new NTAnimationOption(DEFAULT_REMOVE_ANIMATION_TIME, NTAnimationOption.NTAnimationInterpolatorType.EASE_IN);

        // 縮小アニメーション.
        DoubleAnimation scaleDownAnimation = new DoubleAnimation(1, 0);
        scaleDownAnimation.setDuration(option.getDuration());
        scaleDownAnimation.setInterpolator(option.createInterpolator());
        scaleDownAnimation.setListener(new DoubleAnimation.DoubleListener() {
            @Override
            public void onValueChanged(double value) {
                mAnimationScale = (float)value;
            }
        });

        group.addAnimation(scaleDownAnimation);
        // The caller's listener gets the group's end, which is where removal can be finished.
        group.setListener(listener);

        return group;
    }

    private AnimationGroup getDragEndAnimation() {
        AnimationGroup group = new AnimationGroup();

        DoubleAnimation down;
        DoubleAnimation up;

        NTAnimationOption option = new NTAnimationOption(DEFAULT_DRAG_END_ANIMATION_TIME, NTAnimationOption.NTAnimationInterpolatorType.LINEAR);

        // First third of the 300 ms settle (100 ms): the offset goes from 0 to the full drag lift.
        down = new DoubleAnimation(0, mDragOffset);
        down.setDuration(option.getDuration() / 3);
        down.setInterpolator(option.createInterpolator());
        down.setListener(new DoubleAnimation.DoubleListener() {
            @Override
            public void onValueChanged(double value) {
                // Negated so a positive lift moves the marker up the screen, the same direction as
                // the drag lift.
                mAnimationOffset.set(0, -(float)value);
            }
        });

        // Remaining 200 ms, delayed by the first phase's length: the lift returns to 0 so the
        // marker settles onto its new location.
        up = new DoubleAnimation(mDragOffset, 0);
        up.setDuration(option.getDuration() * 2 / 3);
        up.setDelay(down.getDuration());
        up.setInterpolator(option.createInterpolator());
        up.setListener(new DoubleAnimation.DoubleListener() {
            @Override
            public void onValueChanged(double value) {
                mAnimationOffset.set(0, -(float)value);
            }
        });

        group.addAnimation(down);
        group.addAnimation(up);

        group.setListener(new MapController.AnimationListener() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                // onMarkerDragEnd is posted to the main looper and runs only when the settle
                // finishes; a cancelled settle never reaches it.
                mCallbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onMarkerDragEnd();
                    }
                });
            }

            @Override
            public void onAnimationCancel() {
            }
        });

        return group;
    }

    private Animation getDragCancelAnimation(PointF startPoint) {
        NTAnimationOption option = new NTAnimationOption(DEFAULT_DRAG_CANCEL_ANIMATION_TIME, NTAnimationOption.NTAnimationInterpolatorType.EASE_OUT);
        // Sets the offset at once so the first frame after release already shows the marker at the
        // drop spot, before the animation's first value arrives.
        mAnimationOffset.set(startPoint);

        // Moves the offset to (0,0) over 300 ms with ease-out, bringing the marker back to its
        // unchanged location.
        PointAnimation pointAnimation = new PointAnimation(startPoint, new PointF(0, 0));
        pointAnimation.setDuration(option.getDuration());
        pointAnimation.setInterpolator(option.createInterpolator());
        pointAnimation.setListener(new PointAnimation.PointListener() {
            @Override
            public void onPointChanged(PointF point) {
                mAnimationOffset.set(point);
            }
        });

        // A separate lifecycle listener from the point listener above; its end posts
        // onMarkerDragCancel to the main thread.
        pointAnimation.setListener(new MapController.AnimationListener() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                mCallbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onMarkerDragCancel();
                    }
                });
            }

            @Override
            public void onAnimationCancel() {
            }
        });

        return pointAnimation;
    }

    protected final void update() {
        // Does nothing until a listener is attached, so changes made before the marker is added
        // are picked up on its first frame.
        if (mOnMarkerStatusListener != null) {
            mOnMarkerStatusListener.onChangeStatus();
        }
    }

    /**
     * リソースIDの設定.<br>
     * 設定したリソースが画面座標に反映されます.<br>
     *
     * @param resId リソースID
     */
    public final synchronized void setIconId(int resId) {
        // Setting one ID clears every bitmap but leaves the pressed, selected and disabled IDs
        // unchanged.
        clearIconBitmap();
        mIconNormalId = resId;
        // The textures are not rebuilt here; the next preRender releases the old ones and makes
        // new ones on the GL side.
        mIsResetTexture = true;
        update();
    }

    public final int getIconNormalId() {
        return mIconNormalId;
    }

    public final int getIconPressedId() {
        return mIconPressedId;
    }

    public final int getIconSelectedlId() {
        return mIconSelectedId;
    }

    public final int getIconDisabledId() {
        return mIconDisabledId;
    }

    /**
     * Bitmapの登録.<br>
     *
     * @param iconBitmap アイコン画像
     */
    public final synchronized void setIconBitmap(Bitmap iconBitmap) {
        // Clears all four IDs, since a leftover ID would take priority over this bitmap in
        // createMarkerTexture.
        clearIconId();
        mIconNormalBitmap = iconBitmap;
        mIsResetTexture = true;
        update();
    }

    /**
     * リソースIDの設定.<br>
     *
     * @param resIdNormal 通常時のリソースID
     * @param resIdPress 押下時のリソースID
     * @param resIdSelected 選択時のリソースID
     * @param resIdDisable 無効時のリソースID
     */
    public final synchronized void setIconId(int resIdNormal, int resIdPress, int resIdSelected, int resIdDisable) {
        // Passing RESOURCE_UNDEFINE for a state leaves that state without an icon, so
        // getMarkerTextureType falls back to a lower-priority state.
        clearIconBitmap();

        mIconNormalId = resIdNormal;
        mIconPressedId = resIdPress;
        mIconSelectedId = resIdSelected;
        mIconDisabledId = resIdDisable;

        mIsResetTexture = true;
        update();
    }

    /**
     * Bitmapの登録.<br>
     *
     * @param bitmapNormal 通常時の画像
     * @param bitmapPress 押下時の画像
     * @param bitmapSelected 選択時の画像
     * @param bitmapDisable 無効時の画像
     */
    public final synchronized void setIconBitmap(Bitmap bitmapNormal, Bitmap bitmapPress, Bitmap bitmapSelected, Bitmap bitmapDisable) {
        // A null bitmap leaves that state without an icon, as hasIcon tests for null.
        clearIconId();

        mIconNormalBitmap = bitmapNormal;
        mIconPressedBitmap = bitmapPress;
        mIconSelectedBitmap = bitmapSelected;
        mIconDisabledBitmap = bitmapDisable;

        mIsResetTexture = true;
        update();
    }

    /**
     * 横幅スケールを取得.
     *
     * @return マーカー画像の横幅
     */
    float getMarkerViewWidth() {
        // Any exception while reading the current texture gives a width of 0 instead of passing
        // the error on.
        try {
            return mGLMarkerView.getCurrentTexture().getWidth();
        } catch (Exception e) {
            return 0f;
        }
    }

    /**
     * 縦幅スケールを取得.
     *
     * @return マーカー画像の縦幅
     */
    float getMarkerViewHeight() {
        try {
            return mGLMarkerView.getCurrentTexture().getHeight();
        } catch (Exception e) {
            return 0f;
        }
    }

    /** Markerのステータス通知受取用. */
    interface MarkerStatusListener {
        /**
         * マーカーステータスの変更通知.
         */
        void onChangeStatus();

        /**
         * マーカーが移動可能かどうかの受取.
         */
        boolean isDropAccepted(float x, float y);

        /**
         * ドロップ位置からマーカー位置に戻るアニメーション.
         */
        void startAnimation(Animation animation);

        /**
         * 現在のアクティビティ内で最大のズーム値を取得する.
         *
         * @return 最大のズーム値
         */
        float getMaxZoomLevel();

        /**
         * 現在のアクティビティ内で最小のズーム値を取得する.
         *
         * @return 最小のズーム値
         */
        float getMinZoomLevel();

        /**
         * スクリーン座標を緯度経度に変換する.
         *
         * @return 変換後の緯度経度
         */
        NTGeoLocation toGeoLocation(PointF point);

        /**
         * 緯度経度をスクリーン座標に変換する.
         *
         * @return 変換後のスクリーン座標
         */
        PointF toScreenPoint(NTGeoLocation geoLocation);

        /***
         * 現在のズーム位置でコールアウトの表示を抑制するかどうか.
         *
         * @param marker にコールアウトを持つマーカー。
         * @return true: 抑制する 、false: 抑制しない.
         */
        boolean isCalloutCulled(AbstractMarker marker);
    }

    /**
     * 描画情報を更新する(パスやマーカーのポイントなど).<br>
     * invalidateでの毎フレームコールにより更新時をコントロールできない<br>
     * ような内部変数の更新を行います.
     *
     * @param renderContext
     */
    void updateInternal(MapRenderContext renderContext) {}

    /**
     * マーカーの描至前情報更新.
     *
     * @param gl
     * @param renderContext
     */
    void preRender(GL11 gl, MapRenderContext renderContext) {
        // Hidden markers and markers still at the unknown position are skipped, which leaves their
        // view settings from the last frame unchanged.
        if (!mGLMarkerView.isEnabled() || UNKNOWN_POSITION.equals(mGLMarkerView.getPosition())) {
            return;
        }

        // Holding the lock stops setters changing scale, icons or offsets partway through a
        // frame's setup.
        synchronized (this) {
            MapGLCamera camera = renderContext.getGLCamera();

            // Rotate.
            final float cameraRotate = camera.getDirection();
            // Rotating markers cancel the map rotation to keep their base direction, e.g. base 90
            // and camera 30 give 60; other markers get 0.
            float rotate = 0;
            if (mRotateble) {
                rotate = mBaseDirection - cameraRotate;
            }
            mGLMarkerView.setRotation(rotate);

            // World scale.
            float tileZoomLevel = camera.getTileZoomLevel();
            // The world scale depends on the camera's tile zoom, so it shrinks toward
            // mMinZoomScaleRate as the map zooms out.
            float worldScale = calcWorldScale(tileZoomLevel);
            mGLMarkerView.setScale(worldScale, worldScale);

            // Marker scale.
            float innerScale = mScale*mAnimationScale;
            // The user scale and animation scale multiply, e.g. scale 2 during a 1.2 pop gives
            // 2.4.
            mGLMarkerView.setInnerScale(innerScale, innerScale);

            // Texture.
            if (mIsResetTexture) {
                // Must run on the GL side because releasing textures needs the GL context; the
                // flag is cleared so this happens once per icon change.
                mGLMarkerView.releaseTextures(gl);
                mIsResetTexture = false;
            }

            NTGLView.NTGLTextureType textureType = getMarkerTextureType();
            // Textures are made only when the chosen state has none yet, so each state's texture
            // is built on first use and reused after that.
            if (mGLMarkerView.getTexture(textureType) == null) {
                GlTexture texture = getMarkerTexture(gl, renderContext, textureType);
                mGLMarkerView.setTexture(texture, textureType);
            }

            float alpha = 1.0f;
            NTFloorData cameraFloor = renderContext.getFloorData();
            // Only the translucent mode dims markers on another floor to 0.4; other modes draw
            // them at full opacity.
            if (!isSameFloor(cameraFloor) && mFloorOutsideDisplayType == NTMapDataType.NTFloorDisplayType.TRANCELUCENT) {
                alpha = FLOOR_TRANCELUCENT_ALPHA;
            }
            mGLMarkerView.setOpacity(alpha);
            // The user offset and animation offset add up, so drag animations work on top of any
            // offset the user set.
            mGLMarkerView.setOffset(mUserOffset.x + mAnimationOffset.x, mUserOffset.y + mAnimationOffset.y);

            // Bounds.
            mGLMarkerView.getBounds();

            // Process for Callout. (at first calculate callout's position for rendering next frame)
            preRenderCallout(gl, camera, isProjectionEnabled());
        }
    }

    private final GlTexture getMarkerTexture(GL11 gl, MapRenderContext renderContext, NTGLView.NTGLTextureType textureType) {
        GlTexture texture = null;
        // Only the normal state can get here without an icon (see getMarkerTextureType), so unset
        // markers show the subclass's default image.
        if (!hasIcon(textureType)) {
            Bitmap b = createDefaultMarkerImage();
            texture = new GlTexture(gl, b);
            // The default bitmap is recycled as soon as the texture exists, so
            // createDefaultMarkerImage must return a bitmap that nothing else keeps using.
            b.recycle();
            return texture;
        }

        switch (textureType) {
            case NORMAL:
                texture = createMarkerTexture(gl, renderContext, mIconNormalId, mIconNormalBitmap);
                break;
            case PRESSED:
                texture = createMarkerTexture(gl, renderContext, mIconPressedId, mIconPressedBitmap);
                break;
            case SELECTED:
                texture = createMarkerTexture(gl, renderContext, mIconSelectedId, mIconSelectedBitmap);
                break;
            case DISABLED:
                texture = createMarkerTexture(gl, renderContext, mIconDisabledId, mIconDisabledBitmap);
                break;
        }
        return texture;
    }

    /**
     * A state has an icon when its resource ID is set or its bitmap is non-null.
     */
    private boolean hasIcon(NTGLView.NTGLTextureType textureType) {
        switch (textureType) {
            case NORMAL:
                return mIconNormalId != RESOURCE_UNDEFINE || mIconNormalBitmap != null;
            case PRESSED:
                return mIconPressedId != RESOURCE_UNDEFINE || mIconPressedBitmap != null;
            case SELECTED:
                return mIconSelectedId != RESOURCE_UNDEFINE || mIconSelectedBitmap != null;
            case DISABLED:
                return mIconDisabledId != RESOURCE_UNDEFINE || mIconDisabledBitmap != null;
        }
        return false;
    }

    private GlTexture createMarkerTexture(GL11 gl, MapRenderContext renderContext, int resId, Bitmap bitmap) {
        // A resource ID wins over a bitmap; the texture is loaded through the render context's
        // tile cache.
        if (resId != RESOURCE_UNDEFINE) {
            return new GlTexture(mContext, gl, resId, renderContext.getTileCache());
        }

        if (bitmap != null) {
            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            if (metrics.densityDpi != bitmap.getDensity()) {
                // Rescales the bitmap to the display density, e.g. a 48x48 bitmap marked 160 dpi
                // on a 480 dpi screen becomes 144x144.
                double ratio = (double) metrics.densityDpi / bitmap.getDensity();
                bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth()*ratio), (int)(bitmap.getHeight()*ratio), true);
            }
            return new GlTexture(gl, bitmap);
        }

        return null;
    }

    private void clearIconId() {
        mIconNormalId = RESOURCE_UNDEFINE;
        mIconPressedId = RESOURCE_UNDEFINE;
        mIconSelectedId = RESOURCE_UNDEFINE;
        mIconDisabledId = RESOURCE_UNDEFINE;
    }
    private void clearIconBitmap() {
        mIconNormalBitmap = null;
        mIconPressedBitmap = null;
        mIconSelectedBitmap = null;
        mIconDisabledBitmap = null;
    }

    /**
     * フロア階層がの判定.
     *
     * @param floorData
     * @return フロア階層が一致ならtrue
     */
    final boolean isSameFloor(NTFloorData floorData) {
        // 自身もしくは比較するフロア情報が無ければtrue.
        if (floorData == null && mFloorData == null) {
            // Neither side has floor data, so they count as the same floor.
            return true;
        }
        // どちらかが屋内ならfalse.
        if (floorData == null || mFloorData == null) {
            // With only one side known, they match only if that side is not indoor, i.e. both are
            // treated as outdoors.
            if (floorData == null) {
                return !mFloorData.isIndoor();
            } else {
                return !floorData.isIndoor();
            }
        }
        // Both known: only the floor IDs are compared, not the indoor flags.
        return floorData.getFloorID() == mFloorData.getFloorID();
    }

    /**
     * 有効なズームレベルの判定.
     *
     * @param mapZoomLevel
     * @return 有効なズームレベルに含まれる場合はtrue.
     */
    final boolean isValidZoom(float mapZoomLevel) {
        // ズームを持っていないない場合はtrue.
        if (mZoomRange == null) {
            // Without a zoom range the marker is valid at every zoom.
            return true;
        }

        if (mZoomRange.contains(mapZoomLevel)) {
            return true;
        }

        return false;
    }

    /**
     * マーカーのアンロード処理.
     */
    void onUnload() {
        // Drops the textures and recycles the callout; the reset flag is cleared because the next
        // preRender rebuilds textures lazily anyway.
        mGLMarkerView.clearTextures();
        mCallout.recycle();
        mIsResetTexture = false;
    }

    /**
     * マーカーの描画を行う.
     *
     * @param gl
     * @param renderContext
     */
    void render(GL11 gl, MapRenderContext renderContext) {
        if (!mGLMarkerView.isEnabled() || UNKNOWN_POSITION.equals(mGLMarkerView.getPosition())) {
            return;
        }

        synchronized (this) {
            NTNvGLCamera cam = renderContext.getGLCamera();
            // A marker that follows terrain is drawn under the perspective projection, and the
            // projection is switched back to 2D right after.
            if (isProjectionEnabled()) {
                cam.setProjectionPerspective();
            }
            mGLMarkerView.draw(gl);

            // Restoring the 2D projection before renderCallout means the callout is always drawn
            // in screen space.
            if (isProjectionEnabled()) {
                cam.setProjectionOrtho2D();
            }

            // Render callout if needed.
            renderCallout(gl);
        }
    }

    /** コールアウトの描画位置を計算. */
    final synchronized void preRenderCallout(GL11 gl, NTNvGLCamera camera, boolean isProjection) {
        // Nothing is positioned while the callout has no content or is hidden.
        if (!mCallout.hasContentView() || !mCallout.isShown()) {
            return;
        }

        // Uses the bounds of the marker's current state, so the anchor follows the icon's size and
        // scale.
        MarkerBounds markerBounds = mGLMarkerView.getCurrentBounds();

        // Calculate callout's position. (center of marker view by default)
        PointF calloutPosition = new PointF(markerBounds.origin.x + markerBounds.width / 2f,
                markerBounds.origin.y + markerBounds.height / 2f);
        // Moves one coordinate of the centre to an edge, e.g. bounds at (100,200) with size 40x60
        // give centre (120,230), ABOVE gives (120,200) and RIGHT_OF gives (140,230).
        switch (mCallout.getCurrentPosition()) {
            case LEFT_OF:
                calloutPosition.x = markerBounds.origin.x;
                break;
            case RIGHT_OF:
                calloutPosition.x = markerBounds.origin.x + markerBounds.width;
                break;
            case ABOVE:
                calloutPosition.y = markerBounds.origin.y;
                break;
            case BELOW:
                calloutPosition.y = markerBounds.origin.y + markerBounds.height;
                break;
            case OVER:
                // Do nothing.
                break;
        }

        NTVector2 calloutPoint;
        // For terrain-following markers the anchor is a ground point and is projected to client
        // coordinates; otherwise it is used as is.
        if (!isProjection) {
            calloutPoint = new NTVector2(calloutPosition.x, calloutPosition.y);
        } else {
            PointF clientGroundPoint = camera.groundToClient(new PointF(calloutPosition.x, calloutPosition.y));
            calloutPoint = new NTVector2(clientGroundPoint.x, clientGroundPoint.y);
        }

        // Textures are prepared before the pointer moves, so the next renderCallout has both
        // ready.
        mCallout.prepareTextures(gl, mContext);
        mCallout.updatePointer(calloutPoint);
    }

    /** コメントの描画. */
    final synchronized void renderCallout(GL11 gl) {
        if (!mCallout.hasContentView() || !mCallout.isShown()) {
            return;
        }

        // 表示させない場合.
        if (mCalloutCullingType != NTMapDataType.NTMarkerCalloutCullingType.NONE) {
            // Culling is checked only when a culling type is set and a listener exists; with no
            // listener the callout is never culled.
            boolean isCalloutCull = mOnMarkerStatusListener != null
                                    && mOnMarkerStatusListener.isCalloutCulled(AbstractMarker.this);
            if (isCalloutCull) {
                // The suppressed flag is what isCalloutCulled reports to callers.
                mCallout.setSuppressed(true);
                return;
            }
        }

        // Suppression is cleared each drawn frame, so a callout that is no longer culled reappears
        // at once.
        mCallout.setSuppressed(false);
        mCallout.drawContent(gl);
        mCallout.onShown();
    }

    /** マーカーの破棄処理. */
    synchronized void dispose(GL11 gl) {
        mGLMarkerView.releaseTextures(gl);
        mCallout.drawOverlays(gl);
    }

    /** 最小表示ズームスケールを設定(0から1の範囲に丸める). */
    public final synchronized void setMinZoomScaleRate(float minZoomScaleRate) {
        // Clamps to 0 to 1, e.g. 1.5 becomes 1 and -0.2 becomes 0; at 1 calcWorldScale keeps full
        // size at all zooms.
        if(minZoomScaleRate > 1f) {
            mMinZoomScaleRate = 1f;
        } else if(minZoomScaleRate < 0f){
            mMinZoomScaleRate = 0f;
        } else {
            mMinZoomScaleRate = minZoomScaleRate;
        }
        update();
    }

    /** 最小表示ズームスケールを取得. */
    public final synchronized float getMinZoomScaleRate() {
        return mMinZoomScaleRate;
    }

    final synchronized void setMarkerLocation(NTGeoLocation location) {
        // Copies the values into the existing location object, so the caller's object is never
        // kept.
        mLocation.set(location);
        update();
    }

    final NTGeoLocation getMarkerLocation() {
        // Returns a copy, so callers cannot move the marker without setMarkerLocation.
        return new NTGeoLocation(mLocation);
    }

    final int getMarkerLatitude() {
        return mLocation.getLatitudeMillSec();
    }

    final int getMarkerLongitude() {
        return mLocation.getLongitudeMillSec();
    }

    public final synchronized boolean isRotateble() {
        return mRotateble;
    }

    /**
     * 回転をサポートする処理を行うかどうか.
     *
     * @param enable trueで回転.
     */
    public final synchronized void setRotateble(boolean enable) {
        mRotateble = enable;
        // The view's rotated-anchor setting follows the rotation flag so the anchor matches how
        // preRender rotates the marker.
        mGLMarkerView.setRotatedAnchor(enable);
        update();
    }

    public final synchronized float getScale() {
        return mScale;
    }

    /**
     * マーカーの拡大率を設定.<br>
     * 設定した拡大率が画面座標に反映されます.<br>
     *
     * @param scale
     */
    public final synchronized void setScale(float scale) {
        mScale = scale;
        update();
    }

    /**
     * コメントの表示.
     */
    public final synchronized void showCallout() {
        // The default shows the callout without topmost ordering and with length 0.
        showCallout(false, 0);
    }

    /**
     * コメントの非表示.
     */
    public final synchronized void hideCallout() {
        mCallout.hide();
    }

    final boolean isCalloutCulled() {
        return mCallout.isSuppressed();
    }

    /**
     * コメントの表示.
     *
     * @param isTopmost trueでマーカーより上に表示.
     * @param length    カメラ距離に応じた表示長さを指定.値に応じ差分が加算.
     */
    public final synchronized void showCallout(boolean isTopmost, int length) {
        mCallout.show(isTopmost, length);
    }

    public final boolean isShowCallout() {
        return mCallout.isShown();
    }

    /**
     * コメントの有効化無効化.
     *
     * @param visible trueの場合は表示.
     */
    public final synchronized void setCalloutEnable(boolean visible) {
        mCallout.setGlViewVisible(visible);
    }

    /**
     * コメントのクリック（タップ）を有効化無効化.
     *
     * @param clickable trueの場合はクリック有効.
     * @see #setEnabled
     */
    public final synchronized void setCalloutClickable(boolean clickable) {
        mCallout.setGlViewTouchable(clickable);
    }

    /**
     * コメントのアイコン表示の有効化無効化.
     *
     * @return trueの場合は有効.
     */
    public final synchronized boolean isCalloutEnabled() {
        return mCallout.isTouchable();
    }

    /**
     * コメントのクリック状態を取得.
     *
     * @return trueの場合は有効.
     */
    public final synchronized boolean isCalloutClickable() {
        return mCallout.isPressed();
    }

    /**
     * @param view
     */
    public final synchronized void setCallout(@Nullable View view) {
        mCallout.setContentView(view);
    }

    /**
     *  コールアウトの表示を抑制する条件を設定
     * @param calloutCullingType　設定する条件
     */
    public final void setCalloutCullingType(NTMapDataType.NTMarkerCalloutCullingType calloutCullingType) {
        // Skips the redraw when the type is unchanged.
        if (mCalloutCullingType == calloutCullingType) {
            return;
        }

        mCalloutCullingType = calloutCullingType;
        update();
    }

    /**
     *  コールアウトの表示を抑制する条件を取得
     */
    public final NTMapDataType.NTMarkerCalloutCullingType getCalloutCullingType() {
        return mCalloutCullingType;
    }

    /**
     * コールアウトのViewを取得.
     *
     * @return コールアウトのView
     */
    public final synchronized @Nullable View getCallout() {
        return mCallout.getContentView();
    }

    final void setRenderCalloutPosition(NTMapDataType.NTPosition position) {
        mCallout.applyPosition(position);
    }

    /**
     * コメントのアライメント取得.
     *
     * @return コメントの表示位置
     */
    public final synchronized @NonNull NTMapDataType.NTPosition getCalloutPosition() {
        return mCallout.getPosition();
    }

    /**
     * コメントのアライメント設定.
     *
     * @param position コメントの表示位置
     */
    public final synchronized void setCalloutPosition(@NonNull NTMapDataType.NTPosition position) {
        mCallout.setPosition(position);
    }

    /**
     * コメントの押下色設定.
     *
     * @param tintColor PressedマスクTint変更用
     */
    public final synchronized void setCalloutPressColor(int tintColor) {
        mCallout.setTintColor(tintColor);
    }

    /**
     * コメントのバウンドを取得.
     *
     * @return 取得したバウンド
     */
    public final synchronized RectF getCalloutRect() {
        return mCallout.getBounds();
    }

    /**
     * コメントの表示更新(コメントView内部の更新).
     */
    public final synchronized void updateCallout() {
        mCallout.requestUpdate();
    }

    /**
     * マーカーのアライメント設定.
     */
    public final synchronized void setGravity(NTMapDataType.NTGravity gravity) {
        mGLMarkerView.setGravity(gravity);
    }

    /**
     * マーカー移動可能フラグの設定.
     */
    final synchronized void setMarkerDragable(boolean dragable) {
        mGLMarkerView.setDragEnabled(dragable);
    }

    /**
     * マーカー移動可能フラグの取得.
     */
    final boolean isMarkerDraggable() {
        return mGLMarkerView.isDragEnabled();
    }

    /**
     * マーカー移動状態の取得.
     */
    final boolean isMarkerDragging() {
        return mIsDragging;
    }

    /**
     * マーカーが擬似的にタッチされた.
     *
     * @param event        擬似的に作られたイベント
     * @param is2DEvent    2Dカメラでのイベント判定を行うイベント
     * @return マーカーがタッチされた場合trueを返す
     */
    boolean innerTouchMarkerEvent(NTTouchEvent event, NTTouchEvent is2DEvent) {
        // Terrain-following markers are hit-tested with the 2D-camera event instead of the
        // projected one.
        if (mIsProjectionEnabled) {
            event = is2DEvent;
        }
        return innerTouchMarkerEvent(event);
    }

    /**
     * マーカーが内部的にタッチされた.
     *
     * @param event マーカーが内部的に保持しているタッチイベント
     * @return マーカーがタッチされた場合trueを返す
     */
    boolean innerTouchMarkerEvent(NTTouchEvent event) {
        boolean isMarkerTouched = mGLMarkerView.dispatchTouchEvent(event);

        return isMarkerTouched;
    }

    /**
     * マーカーが擬似的にタッチされた場合に呼ばれます.
     *
     * @param event        擬似的に作られたイベント
     * @param is2DEvent    2Dカメラでのイベント判定を行うイベント
     * @return マーカーがタッチされた場合trueを返す
     */
    final boolean touchMarkerEvent(NTTouchEvent event, NTTouchEvent is2DEvent) {
        return innerTouchMarkerEvent(event, is2DEvent);
    }

    /**
     * コールアウトが内部的にタッチされた.
     *
     * @param event コールアウトが内部的に保持しているタッチイベント
     * @return コールアウトがタッチされた場合trueを返す
     */
    final synchronized boolean touchCalloutEvent(NTTouchEvent event) {
        return mCallout.onTouchEvent(event);
    }

    public final synchronized void setFloorData(NTFloorData floorData) {
        mFloorData = floorData;
    }

    public final NTFloorData getFloorData() {
        // With no floor data set, callers get a new empty NTFloorData that is not stored, while
        // isSameFloor still sees null.
        if (mFloorData == null) {
            return new NTFloorData();
        }
        return mFloorData;
    }

    public final void setZoomRange(NTZoomRange zoomRange) {
        mZoomRange = zoomRange;
        update();
    }

    /**
     * 地形依存するかどうかの変更を行う.
     *
     * @param isFollow trueの場合地形依存
     */
    public final synchronized void setProjectionEnabled(boolean isFollow) {
        mIsProjectionEnabled = isFollow;
        update();
    }

    /**
     * 地形依存の判定.
     *
     * @return trueの場合地形依存している
     */
    public final synchronized boolean isProjectionEnabled() {
        return mIsProjectionEnabled;
    }

    final void setForceTouchBounds(@Nullable MarkerBounds markerBounds) {
        mGLMarkerView.setCustomBounds(markerBounds);
    }

    final synchronized void setForceTouchMode(boolean forceTouch) {
        mGLMarkerView.setUseCustomBounds(forceTouch);
    }

    /**
     * 無効化された場合に暗転させるかどうかのモードを設定.
     *
     * @param displayType 暗転モード
     */
    public final synchronized void setFloorOutsideDisplayType(NTMapDataType.NTFloorDisplayType displayType) {
        mFloorOutsideDisplayType = displayType;
        update();
    }

    final void setOnMarkerStatusListener(MarkerStatusListener listener) {
        // Must be set before startAddAnimation or startRemoveAnimation; drag drops and redraw
        // requests are ignored until it is set.
        mOnMarkerStatusListener = listener;
    }

    /**
     * マーカーの可視/不可視を設定.
     */
    public final synchronized void setVisible(boolean visible) {
        mGLMarkerView.setVisible(visible);
    }

    /**
     * マーカーの選択状態を設定.
     */
    public final synchronized void setSelected(boolean selected) {
        mGLMarkerView.setSelected(selected);
    }

    /**
     * マーカーの幅を取得する.
     */
    public final float getWidth() {
        return getMarkerViewWidth();
    }

    /**
     * マーカーの高さを取得する.
     */
    public final float getHeight() {
        return getMarkerViewHeight();
    }

    public final void setSubTitle(String subTitle) {
        mSubtitle = subTitle;
    }

    public final void setTitle(String title) {
        mTitle = title;
    }

}
