/*
 * Holds the display settings of one mesh cluster, identified by a key built from its id and
 * parameters: visibility, an optional zoom range, and a maximum scale that defaults to 4. Each
 * setter that changes a value notifies the package-level status listener. It passes false for
 * visibility and zoom-range changes and true for max-scale changes, and setting an unchanged value
 * sends nothing. Line-info parsing and metadata updates are forwarded to the callback given at
 * construction.
 */
package com.sysazo.components.map3.render.manager.quadetix;

import android.content.Context;

import com.google.gson.JsonObject;
import com.sysazo.components.map3.options.access.loader.common.value.quadetix.NTQuadeTixKey;
import com.sysazo.components.map3.type.NTZoomRange;

import java.util.Map;

/**
 * メッシュクラスタの情報を保持するクラスです。<br>
 *
 */
public class NTQuadeTixCondition {

    private static final int DEFAULT_MAX_SCALE = 4;

    private Context mContext;
    private NTOnQuadeTixStatusChangeListener mStatusChangeListener;
    private NTQuadeTixKey mQuadeTixKey;
    private NTQuadeTixCallback mCallback;
    private NTZoomRange mZoomRange;
    private boolean mIsVisible;
    private int mMaxScale;

    public NTQuadeTixCondition(Context context, String quadeTixId,
                                  Map<String, String> params,
                                  NTQuadeTixCallback callback) {
        mContext = context;
        mQuadeTixKey = new NTQuadeTixKey(quadeTixId, params);
        mCallback = callback;
        mIsVisible = true;
        mMaxScale = DEFAULT_MAX_SCALE;
    }

    /**
     * Until setQuadeTixStatusChangeListener is called there is no listener, and changes are
     * recorded without any notification.
     */
    private void update(boolean isForce) {
        if(mStatusChangeListener != null) {
            mStatusChangeListener.onChangeStatus(isForce);
        }
    }

    public final boolean isValidZoom(float zoom) {
        // With no range set every zoom is valid, which matches the default of showing the cluster
        // at all zoom levels.
        if(mZoomRange == null) {
            return true;
        }
        return mZoomRange.contains(zoom);
    }

    /* package */  final NTQuadeTixLineInfo loadLineInfo(JsonObject jsonObject) {
        // A null callback makes parsing return null rather than throw; onUpdateMetadata likewise
        // does nothing in that case.
        if(mCallback == null) {
            return null;
        }
        return mCallback.loadLineInfo(jsonObject);
    }

    /* package */ final void onUpdateMetadata(String metadata) {
        if(mCallback == null) {
            return;
        }
        mCallback.onUpdateMetadata(metadata);
    }

    /**
     * 文字列からメッシュクラスタの情報を読み込みます。<br>
     */
    public interface NTQuadeTixCallback {
        NTQuadeTixLineInfo loadLineInfo(JsonObject jsonObject);
        void onUpdateMetadata(String metadata);
    }

    /**
     * 描画の更新情報を通知するリスナーです。
     */
    /* package */ interface NTOnQuadeTixStatusChangeListener {
        void onChangeStatus(boolean isForce);
    }

    final void setQuadeTixStatusChangeListener(NTOnQuadeTixStatusChangeListener listener) {
        mStatusChangeListener = listener;
    }

    /**
     * メッシュクラスタの表示/非表示を設定します。
     *
     * @param isVisible 表示する場合はtrue, 非表示にする場合はfalse
     */
    public void setVisible(boolean isVisible) {
        if(mIsVisible == isVisible) {
            return;
        }
        mIsVisible = isVisible;
        update(false);
    }

    /**
     * メッシュクラスタの表示/非表示を取得します。
     *
     * @return trueの場合表示, falseの場合非表示
     */
    public boolean isVisible() {
        return mIsVisible;
    }

    /**
     * メッシュクラスタの表示範囲を設定します。
     * 何も設定しない場合全ての拡大率で表示されます。
     *
     * @param zoomRange メッシュクラスタを表示する表示範囲
     */
    public void setZoomRange(NTZoomRange zoomRange) {
        // Only the min and max zoom are compared: setting a range whose min and max both equal the
        // stored ones returns without notifying. Otherwise a new NTZoomRange built from the
        // argument is stored, rather than the argument itself.
        if(mZoomRange != null
                && mZoomRange.getMinZoom() == zoomRange.getMinZoom()
                && mZoomRange.getMaxZoom() == zoomRange.getMaxZoom()) {
            return;
        }
        mZoomRange = new NTZoomRange(zoomRange);
        update(false);
    }

    /**
     * メッシュの取得範囲を設定します。
     *
     * @param maxScale 範囲(スケール)
     */
    public void setMaxScale(int maxScale) {
        if(mMaxScale == maxScale) {
            return;
        }
        mMaxScale = maxScale;
        // Unlike the other setters, this one passes true as the force flag to the listener.
        update(true);
    }

    /**
     * 読み込む範囲(スケール)を取得します。
     *
     * @return 読み込む範囲(スケール)
     */
    public int getMaxScale() {
        return mMaxScale;
    }

    NTQuadeTixKey getQuadeTixKey() {
        return mQuadeTixKey;
    }

}
