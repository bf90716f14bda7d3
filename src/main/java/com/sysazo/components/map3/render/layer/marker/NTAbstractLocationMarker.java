/*
 * A location marker that cannot be clicked or dragged but can rotate, and that draws either
 * through the base class's texture path or as a 3D model, depending on the rendering mode. Setters
 * copy location, offset, motion and theme colour into a shared MarkerState and request a redraw.
 * Models that are replaced are queued on a synchronized removal list, which render drains on the
 * GL thread before drawing. In model mode, render picks the normal or disabled model, fills the
 * state with rotation, tilt, zoom, scale and alpha, draws the model, takes the touch bounds from
 * it and then draws the callout. Size queries also come from the model bounds in that mode.
 */
package com.sysazo.components.map3.render.layer.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.type.NTAbstract3DModel;

import bitmap.BitmapEffects;
import map.MarkerState;
import app.map2.MapGLCamera;
import app.map2.MapRenderContext;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

/**
 * モデル/テクスチャのいずれかで描画するマーカーの処理を実装。
 */
public abstract class NTAbstractLocationMarker extends AbstractMarker {

    /**
     * マーカーの描画方法の列挙型。
     */
    public enum RenderingMode {
        /* テクスチャ */
        TEXTURE,
        /* ３Ｄモデル */
        MODELS
    }

    /** 不明地点. **/
    private static final NTGeoLocation UNKNOWN_LOCATION = new NTGeoLocation();

    /** 通常時の３Ｄモデル. **/
    private NTAbstract3DModel mNormalModel;
    /** 無効時の３Ｄモデル. **/
    private NTAbstract3DModel mDisabledModel;
    /** 消去対象となる３Ｄモデルリスト. **/
    private final List<NTAbstract3DModel> mRemoveModelList;
    /** モデルレンダリングのステータス. **/
    private final MarkerState mModelRenderStatus;

    /** 描画モード. **/
    private RenderingMode mRenderingMode = RenderingMode.TEXTURE;

    public NTAbstractLocationMarker(Context context) {
        super(context);
        setClickable(false);
        setMarkerDragable(false);
        setRotateble(true);
        // The list is synchronized because setters queue models from the caller's thread while
        // render drains it on the GL thread.
        mRemoveModelList = Collections.synchronizedList(new LinkedList<NTAbstract3DModel>());
        mModelRenderStatus = new MarkerState();
    }

    /**
     * マーカー位置を設定.
     *
     * @param geoLocation マーカーの位置を表す座標
     */
    void setUserLocationPos(NTGeoLocation geoLocation) {
        setMarkerLocation(geoLocation);
        // Model mode reads the location only from the state, so both copies must be kept in step.
        mModelRenderStatus.setLocation(geoLocation);
    }

    /**
     * モデルを設定。
     *
     * @param model モデル
     */
    public final void set3DModel(@Nullable NTAbstract3DModel model) {
        if (model == null) {
            // A null model clears only the normal model; any disabled model stays.
            remove3DModels(true, false);
            mNormalModel = null;
        } else {
            if (model.equals(mNormalModel)) {
                // Passing the current normal model again discards only the disabled model, and no
                // redraw is requested.
                remove3DModels(false, true);
                mDisabledModel = null;
            } else {
                remove3DModels(true, true);
                mNormalModel = model;
                mDisabledModel = null;
                // モデル変更した場合強制的に再描画.
                update();
            }
        }
    }

    /**
     * 通常時と無効時のモデルを設定。
     *
     * @param normalModel   通常時のモデル
     * @param disableModel  無効時のモデル
     */
    public final void set3DModel(@Nullable NTAbstract3DModel normalModel, @Nullable NTAbstract3DModel disableModel) {
        // Normalの指定されたモデルが現在設定されているモデルと違う場合
        if (normalModel == null || !normalModel.equals(mNormalModel)) {
            // A null or different model queues the current one for destruction, while the same
            // model is kept as is.
            remove3DModels(true, false);
            mNormalModel = normalModel;
        }
        // Disableの指定されたモデルが現在設定されているモデルと違う場合
        if (disableModel == null || !disableModel.equals(mDisabledModel)) {
            remove3DModels(false, true);
            mDisabledModel = disableModel;
        }
        // A redraw is requested even when neither model changed.
        update();
    }

    /**
     * モデルのモーション変更.
     *
     * @param motion モーション
     */
    public final void set3DModelMotion(@Nullable String motion) {
        // The motion name reaches the model through the state's title; the theme colour below goes
        // through the subtitle.
        mModelRenderStatus.setTitle(motion);
        update();
    }

    /**
     * モデルのテーマカラー変更.
     *
     * @param themeColor テーマカラー
     */
    public final void set3DModelThemeColor(@Nullable String themeColor) {
        mModelRenderStatus.setSubtitle(themeColor);
        update();
    }

    /**
     * マーカーのオフセットを設定.
     *
     * @param offset オフセット
     */
    public final void setOffset(@NonNull PointF offset) {
        setMarkerOffset(offset);
        mModelRenderStatus.setAnchor(offset);
        // 描画に関わる変更なので強制的に再描画.
        update();
    }

    /**
     * マーカーの描画モードを設定.
     *
     * @param mode モード
     */
    public final void setRenderingMode(@NonNull RenderingMode mode) {
        if (mRenderingMode != mode) {
            // Model mode forces touch mode, so hit tests use the bounds that render3DModels stores
            // with setForceTouchBounds.
            setForceTouchMode(mode == RenderingMode.MODELS);
            mRenderingMode = mode;
            // 描画に関わる変更なので強制的に再描画.
            update();
        }
    }

    /**
     * 描画モードを取得.
     *
     * @return モード
     */
    @NonNull
    public final RenderingMode getRenderingMode() {
        return mRenderingMode;
    }

    /**
     * モデルのオフセットを取得してください.
     *
     * @return ３Ｄモデルのオフセット
     */
    @NonNull
    public final PointF getOffset() {
        return getMarkerOffset();
    }

    /**
     * デフォルトのマーカー画像を生成します.
     *
     * @return マーカー画像
     */
    @Override
    Bitmap createDefaultMarkerImage() {
        final float density = mContext.getResources().getDisplayMetrics().density;
        // Density scales the default marker, so it keeps the same physical size on every screen.
        return BitmapEffects.createMarker(density);
    }

    @Override
    void render(GL11 gl, MapRenderContext mapContext) {
        // Queued models are destroyed here because destroy needs the GL context. This runs in both
        // modes, so replaced models are freed even in texture mode.
        synchronized (mRemoveModelList) {
            for (NTAbstract3DModel model : mRemoveModelList) {
                model.destroy(gl);
            }
            mRemoveModelList.clear();
        }
        // モデル描画モードの確認.
        if (mRenderingMode == RenderingMode.MODELS) {
            render3DModels(gl, mapContext);
        } else {
            super.render(gl, mapContext);
        }
    }

    @Override
    float getMarkerViewWidth() {
        if (mRenderingMode == RenderingMode.MODELS) {
            try {
                // With no model, getDraw3DModels returns null and the resulting exception is
                // caught, so the width is reported as 0.
                return getDraw3DModels().getBounds().width;
            } catch (Exception e) {
                return 0;
            }
        } else {
            return super.getMarkerViewWidth();
        }
    }

    @Override
    float getMarkerViewHeight() {
        if (mRenderingMode == RenderingMode.MODELS) {
            try {
                return getDraw3DModels().getBounds().height;
            } catch (Exception e) {
                return 0;
            }
        } else {
            return super.getMarkerViewHeight();
        }
    }

    @Override
    void onMarkerDrag() {
    }

    @Override
    void onMarkerDragStart() {
    }

    @Override
    void onMarkerDragEnd() {
    }

    @Override
    void onMarkerDragCancel() {
    }

    /**
     * マーカーをタッチしたかどうか判断してください.
     *
     * @param event イベント
     * @return TRUE:マーカータッチ / FALSE:タッチしていない
     */
    @Override
    boolean innerTouchMarkerEvent(NTTouchEvent event, NTTouchEvent screenTouchEvent) {
        // モデル描画モードの確認.
        if (mRenderingMode == RenderingMode.MODELS) {
            // Model mode uses the single-argument check and ignores the screen event.
            return innerTouchMarkerEvent(event);
        } else {
            return super.innerTouchMarkerEvent(event, screenTouchEvent);
        }
    }

    /**
     * ロード解除時の処理をおこなってください.
     */
    @Override
    void onUnload() {
        super.onUnload();
        // Only the normal model's textures are reset on unload.
        if (mNormalModel != null) {
            mNormalModel.resetTextures();
        }
    }

    /**
     * ３Ｄモデルを描画します。
     *
     * @param gl         描画コンテキスト
     * @param mapContext マップコンテキスト
     */
    private void render3DModels(GL11 gl, MapRenderContext mapContext) {
        // Nothing is drawn until a real location has been set through setUserLocationPos.
        if (!isVisible() || UNKNOWN_LOCATION.equals(mModelRenderStatus.getLocation())) {
            return;
        }
        final NTAbstract3DModel currentModel = getDraw3DModels();
        if (currentModel == null) {
            return;
        }
        // Mapカメラを取得.
        final MapGLCamera camera = mapContext.getGLCamera();

        // 表示角度設定.
        float rotation = 0.0f;
        // A rotatable marker uses its own base direction, while one that cannot rotate follows the
        // camera direction.
        if (isRotateble()) {
            // Mapの角度に加算.
            rotation += getBaseDirection();
        } else {
            // Mapの角度を足す.
            rotation += camera.getDirection();
        }
        // 2D表示の場合.
        float tilt = 0.0f;
        // In 2D the model is tilted to face the camera: a camera tilt of 30 gives a tilt of 60.
        // Rotation is forced to the camera direction whatever isRotateble returns.
        if (!isProjectionEnabled()) {
            // カメラの向きを加味して角度を決定.
            tilt = 90.0f - camera.getTilt();
            // カメラ角度を設定.
            rotation = camera.getDirection();
        }
        // 透明度の設定
        float alpha = 1.0f;
        // 別フロアかつ半透明表示設定の場合.
        if (!isSameFloor(mapContext.getFloorData())
                && getFloorOutsideDisplayType() == NTMapDataType.NTFloorDisplayType.TRANCELUCENT) {
            // A marker on another floor with translucent display is drawn at 0.4 alpha; in all
            // other cases it stays opaque.
            alpha = 0.4f;
        }
        final boolean isAnimating;
        // Every state field is filled in before setParams, so the model sees one consistent
        // snapshot. Alpha is passed through the Y scale slot.
        mModelRenderStatus.setVisible(isVisible());
        // モデル表示方向を設定.
        mModelRenderStatus.updateRotation(rotation);
        // 2D表示の場合の傾きを設定.
        mModelRenderStatus.updateTilt(tilt);
        // マーカーのズーム率を計算.
        float zoom = calcWorldScale(camera.getTileZoomLevel());
        mModelRenderStatus.updateZoom(zoom);
        // スケールを設定.
        mModelRenderStatus.updateScaleX(getScale());
        // 透明度設定.
        mModelRenderStatus.updateScaleY(alpha);
        // モデル描画設定.
        currentModel.setParams(mModelRenderStatus);

        // While the model animates, each frame requests another redraw, so the animation keeps
        // running without outside updates.
        isAnimating = currentModel.isAnimating();
        if (isAnimating) {
            update();
        }

        currentModel.draw(gl, mapContext, isProjectionEnabled());

        // 描画サイズ更新.
        setForceTouchBounds(currentModel.getBounds());

        // The callout is drawn after the model, so it appears on top of it.
        preRenderCallout(gl, camera, false);
        renderCallout(gl);
    }

    /**
     * 描画３Ｄモデル取得処理.
     *
     * @return ３Ｄモデル
     */
    @Nullable
    private NTAbstract3DModel getDraw3DModels() {
        // With no disabled model, the normal model is used, even if it is null. Otherwise the
        // disabled model is used when the marker is disabled or no normal model exists. For
        // example, with both models set and the marker enabled, the normal model is drawn.
        if (mDisabledModel == null) {
            return mNormalModel;
        }
        if (!isEnabled() || mNormalModel == null) {
            return mDisabledModel;
        }
        return mNormalModel;
    }

    /**
     * モデル削除処理.
     *
     * @param isNormalDelete    通常時モデルの削除対象とするかどうか判定フラグ
     * @param isDisableDelete   無効時モデルの削除対象とするかどうか判定フラグ
     */
    private void remove3DModels(boolean isNormalDelete, boolean isDisableDelete) {
        // Only queues the models for render to destroy; the fields are left as they are for the
        // caller to reassign.
        synchronized (mRemoveModelList) {
            if (isNormalDelete && mNormalModel != null) {
                mRemoveModelList.add(mNormalModel);
            }
            if (isDisableDelete && mDisabledModel != null) {
                mRemoveModelList.add(mDisabledModel);
            }
        }
    }
}
