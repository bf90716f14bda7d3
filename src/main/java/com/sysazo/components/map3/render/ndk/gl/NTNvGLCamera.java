/*
 * Java side of a native GL camera: the constructor gets its native handle from ndkCreate and
 * passes it to NTNvCamera. set copies another camera's state, marks the native projection as stale
 * and recomputes the draw area, cutting its top when the tilt passes 45 degrees. Each
 * setProjection method first pushes a stale projection to native code, at most once per set, and
 * then selects its own matrix. calcDrawRectMeshArray and getDrawArea work from the draw area that
 * the last set produced.
 */
package com.sysazo.components.map3.render.ndk.gl;

import android.graphics.RectF;

import com.sysazo.components.map3.render.ndk.NTNvCamera;

/**
 * NvGLCameraのJavaクラス
 */
public class NTNvGLCamera extends NTNvCamera {
    /** 傾き制限用*/
    private static final float FILTER_TILT = 45.0f;

    /** 投影行列更新フラグ */
    private boolean mModify;

    /** 描画範囲 */
    private RectF mDrawArea = new RectF();

    /**
     * コンストラクタ
     */
    public NTNvGLCamera() {
        super(ndkCreate());
    }

    /**
     * ネイティブ部の投影行列更新を行う.
     */
    private void updateProjection() {
        // Several projection switches after one set cost a single native update, and the flag is
        // cleared only after that update call.
        if (!mModify) {
            return;
        }
        ndkUpdateProjection(getNative());
        mModify = false;
    }

    /**
     * 設定.
     * @param camera NTNvCamera
     */
    @Override
    public void set(final NTNvCamera camera) {
        // NvCameraの設定
        super.set(camera);
        // 投影行列更新フラグ
        mModify = true;
        // 描画範囲更新
        mDrawArea = getClientRect();

        // Above 45 degrees of tilt, the top of the draw area moves down by half the client height
        // times (filterSin + filterHeight) / lens. For tilt 60: angle is 30 degrees and sin is
        // 0.5, filterWidth is 0.866 - 0.707 = 0.159, filterSin is 0.707 - 0.5 = 0.207,
        // filterHeight is 0.414 * 0.159 = 0.066 and lens is 0.773, so top = H/2 * 0.353, about 177
        // for H = 1000. At exactly 45 degrees both terms are 0, so the cut grows from 0.
        if (getTilt() > FILTER_TILT) {
            final double horizontalAngle = Math.toRadians(22.5D);
            final double tiltAngle = Math.toRadians(FILTER_TILT);
            final double angle = Math.toRadians(90D - getTilt());
            final double sin_theta = Math.sin(angle);
            final double filterWidth = Math.cos(angle)
                    - Math.cos(tiltAngle);
            final double filterSin = Math.sin(tiltAngle) - sin_theta;
            final double filterHeight = Math.tan(horizontalAngle) * filterWidth;
            final double lens = sin_theta + filterSin + filterHeight;
            final float top = (float)((float)(getClientHeight()) / 2.0f
                    * ((filterSin + filterHeight) / lens));
            mDrawArea.top = top;
        }
    }

    /**
     * ネイティブ部2D行列設定.
     */
    public void setProjectionOrtho2D() {
        updateProjection();
        ndkSetProjectionOrtho2D(getNative());
    }

    /**
     * ネイティブ部3D行列設定.
     */
    public void setProjectionPerspective() {
        updateProjection();
        ndkSetProjectionPerspective(getNative());
    }

    /**
     * ネイティブ部WORLD(MERCATOR)行列設定.
     */
    public void setProjectionWorld() {
        updateProjection();
        ndkSetProjectionWorld(getNative());
    }

    //=============================================================================
    // NvGLCameraのJNI実装
    //=============================================================================

    /**
     * NvGLCameraを生成する.
     */
    private static native long ndkCreate();

    /**
     * NvGLCameraに投影行列更新を行う.
     * @param instance シャーミナルインスタンス
     */
    private native boolean ndkUpdateProjection(final long instance);

    /**
     * NvGLCameraに2D投影行列を設定する.
     * @param instance シャーミナルインスタンス
     */
    private native boolean ndkSetProjectionOrtho2D(final long instance);

    /**
     * NvGLCameraに3D投影行列を設定する.
     * @param instance シャーミナルインスタンス
     */
    private native boolean ndkSetProjectionPerspective(final long instance);

    /**
     * NvGLCameraにメルカトル投影行列を設定する.
     * @param instance シャーミナルインスタンス
     */
    private native boolean ndkSetProjectionWorld(final long instance);

    /**
     * 描画範囲のメッシュ配列を計算する.
     * @return メッシュ配列
     */
    public String[] calcDrawRectMeshArray() {
        return super.calcRectMeshArray(mDrawArea);
    }

    /**
     * 描画範囲を返す.
     * @return　描画範囲
     */
    public RectF getDrawArea() {
        // This returns the field itself, so a caller that changes the rectangle also changes the
        // area used by calcDrawRectMeshArray.
        return mDrawArea;
    }
}
