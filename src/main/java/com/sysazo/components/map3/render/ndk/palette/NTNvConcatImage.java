/*
 * Holds one bitmap laid out as a grid of equal-sized icons and draws a single cell of it onto a
 * Canvas. The grid's column and row counts come from the NTNvPLIcon. Each constructor decodes the
 * bitmap as ARGB_8888, from a file or from a byte array, and divides its size by those counts to
 * get one cell's width and height. draw picks cell (iX, iY), centres it on (x, y) at size w by h,
 * and rotates it when an angle is given. After destroy recycles the bitmap, draw returns false.
 */
package com.sysazo.components.map3.render.ndk.palette;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 連結した画像クラス.<br>
 * 縦横に並べて連結した画像を1枚のビットマップとして保持し、<br>
 * 指定した位置の画像を描画します
 */
public class NTNvConcatImage {

    /**
     * Supplies the column and row counts. draw treats null as nothing to draw.
     */
    private final NTNvPLIcon mPLIcon;
    private Bitmap mBitmap;
    /**
     * Cell width in pixels, fixed at construction by integer division.
     */
    private final int mOneWidth;
    private int mOneHeight;

    /**
     * 画像ファイルを読み込むコンストラクタ.
     *  ファイルから画像読み込み, ビットマップを作る.
     * @param fileName ファイル名
     * @param plicon plicon
     */
    public NTNvConcatImage(final String fileName, final NTNvPLIcon plicon) {
        mPLIcon = plicon;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(new File(fileName));
        } catch (FileNotFoundException e) {
            fileInputStream = null;
        }
        final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // ARGB_8888 keeps a full alpha channel, so icon transparency survives decoding.
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The empty Rect receives the padding reported by the decoder and is not used afterwards.
        mBitmap = BitmapFactory.decodeStream(fileInputStream, new Rect(), bitmapOptions);
        if (fileInputStream != null) {
            try {
                fileInputStream.close();
            } catch (IOException e) {
                // 閉じられなくても読み込み結果には影響しない
            }
        }
        // Integer division drops the remainder. A 250-pixel-wide image with 4 columns gives
        // 62-pixel cells, and the last 2 pixel columns are never drawn.
        mOneWidth = mBitmap.getWidth() / mPLIcon.getXNum();
        mOneHeight = mBitmap.getHeight() / mPLIcon.getYNum();
    }

    /**
     * バッファから読み込むコンストラクタ.
     *  バッファから画像読み込み, ビットマップを作る.
     * @param data 画像バッファ
     * @param plicon plicon
     */
    public NTNvConcatImage(final byte[] data, final NTNvPLIcon plicon) {
        mPLIcon = plicon;
        final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, bitmapOptions);
        // Reads the counts from the plicon argument, which is the same object just stored in
        // mPLIcon.
        mOneWidth = mBitmap.getWidth() / plicon.getXNum();
        mOneHeight = mBitmap.getHeight() / plicon.getYNum();
    }

    /**
     * 解放.
     */
    public void destroy() {
        if (mBitmap != null) {
            // recycle frees the pixel memory. Setting the field to null afterwards makes draw
            // return false and getBitmap return null.
            mBitmap.recycle();
        }
        mBitmap = null;
    }

    /**
     * X, Y番目の画像を(x, y)にw, hで描画する.
     * @param x x座標
     * @param y y座標
     * @param w w
     * @param h h
     * @param nArg 角度(draw引数)
     * @return 描画した場合 true
     */
    public boolean draw(final Canvas canvas, final int iX, final int iY,
                        final float x, final float y, final float w, final float h, final int nArg) {
        // Indices must be non-negative, because only the upper bounds against the grid are checked
        // here.
        if ((null == mBitmap) || (null == mPLIcon)
                || (iX >= mPLIcon.getXNum()) || (iY >= mPLIcon.getYNum())) {
            return false;
        }
        // ソース画像のx,y番目、幅xone_width, 高さyone_heightを選択
        final int x0 = iX * mOneWidth;
        final int y0 = iY * mOneHeight;
        // With 32 by 32 cells, iX 2 and iY 1 select the source rectangle (64, 32) to (96, 64).
        final Rect srcRc = new Rect(x0, y0, x0 + mOneWidth, y0 + mOneHeight);

        // 出力先はx,yを中心に幅w, 高さhの矩形領域を作成
        final float left = x - w / 2;
        final float top = y - h / 2;
        // With x 100, y 50, w 20 and h 10, the destination rectangle is (90, 45) to (110, 55).
        final RectF dstRect = new RectF(left, top, left + w, top + h);
        if (0 == nArg) {
            //0度
            canvas.drawBitmap(mBitmap, srcRc, dstRect, null);
        } else {
            canvas.save();
            // Positive Canvas.rotate turns clockwise on screen, so negating nArg turns the image
            // counter-clockwise about its centre. save and restore keep the rotation from
            // affecting later drawing on the same canvas.
            canvas.rotate(-nArg, x, y);
            canvas.drawBitmap(mBitmap, srcRc, dstRect, null);
            canvas.restore();
        }
        return true;
    }

    /**
     * ビットマップを取得します.
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     *  連結画像の横方向の画像数を取得します.
     */
    public int getXNum() {
        return mPLIcon.getXNum();
    }

    /**
     *  連結画像の縦方向の画像数を取得します.
     */
    public int getYNum() {
        return mPLIcon.getYNum();
    }

    /**
     * 画像１個分の幅を調べます.
     * @return ワンwidth（固定値）
     */
    public int getOneWidth() {
        return mOneWidth;
    }

    /**
     * 画像１個分の高さを調べます.
     * @return ワンheight（固定値）
     */
    public int getOneHeight() {
        return mOneHeight;
    }

    /**
     * 連結画像の幅を調べます.
     */
    public int getImageWidth() {
        // Recomputed from the cell size, so it can be smaller than the bitmap width when the
        // division left a remainder.
        return getOneWidth() * getXNum();
    }

    /**
     * 連結画像の高さを調べます.
     */
    public int getImageHeigth() {
        return getOneHeight() * getYNum();
    }
}
