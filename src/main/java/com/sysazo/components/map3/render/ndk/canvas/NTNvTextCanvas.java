/*
 * Turns text calls into queued text objects rather than pixels. Each call renders the string to a
 * bitmap through NTNvTextPaint and appends an NTNvTextObject holding that bitmap and the point
 * converted to world coordinates by the camera. setFontPaint builds the NTNvTextPaint from the two
 * handles, the current ratio and the custom typeface. So changeStringRatio and setCustomTypeface
 * affect only paints built later. setCamera, setWorkList and setFontPaint must all come before any
 * draw call.
 */
package com.sysazo.components.map3.render.ndk.canvas;

import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.NTNvCanvas;

import java.util.List;

public class NTNvTextCanvas extends NTNvCanvas implements NTNvCanvas.INTNvTextCanvas {

    private List<NTNvTextObject> mAnnoList;

    private NTNvTextPaint mTextPaint;

    private NTNvCamera mCamera;

    private float mRatio = 1.0f;

    private Typeface mCustomTypeface;

    /**
     * City text ignores the paint's origin: horizontal labels use 7 and vertical labels use 3.
     */
    private final int ORIGIN_CITY_HORIZON = 7;
    private final int ORIGIN_CITY_VIRTICAL = 3;

    public NTNvTextCanvas() {
        super.setTextCanvas(this);
    }

    @Override
    public boolean drawCityText(final String str, final float posx, final float posy, final int align, final float fontheight,
            boolean horizon) {
        // Set before rendering so the bitmap is drawn at this height.
        mTextPaint.setFontHeight(fontheight);
        Bitmap bitmap;
        if (horizon) {
            bitmap = mTextPaint.drawText(str);
            mAnnoList.add(new NTNvTextObject(bitmap, mCamera.clientToWorld(posx, posy), false, ORIGIN_CITY_HORIZON, mTextPaint.getOffset(), align,
                    true, mTextPaint.isForce()));
        } else {
            bitmap = mTextPaint.drawVirticalText(str);
            // Vertical labels store align plus 90.
            mAnnoList.add(new NTNvTextObject(bitmap, mCamera.clientToWorld(posx, posy), false, ORIGIN_CITY_VIRTICAL, mTextPaint.getOffset(),
                    align + 90, true, mTextPaint.isForce()));
        }
        return true;
    }

    @Override
    public boolean drawText(final String str, final float posx, final float posy, final int argb) {
        // 描画画像作成
        Bitmap bitmap = mTextPaint.drawText(str);
        // 描画情報を保持
        mAnnoList.add(new NTNvTextObject(bitmap, mCamera.clientToWorld(posx, posy), mTextPaint.isBullet(), mTextPaint.getOrigin(),
                mTextPaint.getOffset(), argb, false, mTextPaint.isForce()));

        return true;
    }

    public void changeStringRatio(float ratio) {
        this.mRatio = ratio;
    }

    public void setCamera(NTNvCamera camera) {
        this.mCamera = camera;
    }

    /**
     * カスタムフォント設定
     */
    public void setCustomTypeface(Typeface typeface) {
        mCustomTypeface = typeface;
    }

    @Override
    public boolean setFontPaint(long apl, long mpl) {
        mTextPaint = new NTNvTextPaint(apl, mpl, mRatio, mCustomTypeface);
        return true;
    }

    public void setWorkList(List<NTNvTextObject> annoList) {
        mAnnoList = annoList;
    }
}
