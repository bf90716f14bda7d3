package com.sysazo.components.mobilevision.ar;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import java.math.BigDecimal;

/**
 * ネイティブのARエンジンと連携するためのカメラクラス
 * @warning 使用しないで下さい
 */
public class NTNvArCamera {

    static {
        // Runs once when the class is initialized. A missing library throws UnsatisfiedLinkError
        // and leaves the class unusable. ndkInit comes last because a native method can only be
        // called after its library is loaded.
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
        System.loadLibrary("NvRendererUtil");
        System.loadLibrary("ArCamera");
        ndkInit();
    }

    private static int libraryVersion = 2;

    private long nativeHandle;

    private final Object lock = new Object();

    private final Camera camera = new Camera();

    private final Matrix matrix = new Matrix();

    private final Rect clientRect = new Rect();

    /** 0:縦向き, 1:横向きの補正角度 */
    private final float[] angles = new float[2];

    public NTNvArCamera(@NonNull Context context) {
        // Each instance owns one native handle, which release destroys. The layouts drop their
        // reference right after calling release.
        this.nativeHandle = ndkCreate();
        updateAngles(context);
        ndkSetScaleInfo(nativeHandle, 24.4f);
    }

    /**
     * ハンドラ解放処理
     */
    public void release() {
        ndkDestroy(nativeHandle);
    }

    /**
     * Returns srcAngle minus the angle, in whole degrees, between the vectors from the unmapped
     * and mapped top-left corners to the bottom-left corner. If the corner does not move, the
     * angle is 0 and srcAngle is returned unchanged. A zero-height rect gives NaN, which the int
     * cast turns into 0.
     */
    private static int computeAngle(@NonNull final Rect rect, @NonNull final Matrix matrix, final int srcAngle) {
        final Point lb = new Point(rect.left, rect.bottom);
        final Point lt = new Point(rect.left, rect.top);

        final float[] values = {rect.left, rect.top};
        matrix.mapPoints(values);
        // ROUND_DOWN truncates toward zero, so 3.7 becomes 3 and -3.7 becomes -3.
        final Point lt2 = new Point(new BigDecimal(values[0]).setScale(0, BigDecimal.ROUND_DOWN).intValue(),
                new BigDecimal(values[1]).setScale(0, BigDecimal.ROUND_DOWN).intValue());

        final int vecT1X = lb.x - lt.x;
        final int vecT1Y = lb.y - lt.y;
        final double vecT1 = Math.sqrt(vecT1X * vecT1X + vecT1Y * vecT1Y);

        final int vecT2X = lb.x - lt2.x;
        final int vecT2Y = lb.y - lt2.y;
        final double vecT2 = Math.sqrt(vecT2X * vecT2X + vecT2Y * vecT2Y);

        final double angle = Math.acos((vecT1X * vecT2X + vecT1Y * vecT2Y) / (vecT1 * vecT2));

        return srcAngle - (int) (angle * 180 / Math.PI);
    }

    private void updateAngles(@NonNull final Context context) {

        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = windowManager.getDefaultDisplay();
        final Point p = new Point();
        display.getSize(p);

        final Rect rect;
        // The rect is always portrait: a 1920 x 1080 display gives 1080 x 1920.
        if (p.x > p.y) {
            rect = new Rect(0, 0, p.y, p.x);
        } else {
            rect = new Rect(0, 0, p.x, p.y);
        }

        final Matrix m = new Matrix();
        // save and restore leave the shared Camera unrotated afterwards.
        camera.save();
        {
            camera.rotateX(35);
            camera.getMatrix(m);
            // The pre- and post-translation make the 35-degree tilt pivot at the bottom center
            // instead of at the origin.
            m.preTranslate(-rect.centerX(), -rect.height());
            m.postTranslate(rect.centerX(), rect.height());
            angles[0] = computeAngle(rect, m, 35);
        }
        m.reset();
        {
            // The Camera still holds the 35-degree rotation. Only the pivot changes, using the
            // swapped axes for the landscape entry.
            camera.getMatrix(m);
            m.preTranslate(-rect.centerY(), -rect.width());
            m.postTranslate(rect.centerY(), rect.width());
            angles[1] = computeAngle(rect, m, 35);
        }
        camera.restore();
    }

    /**
     * ハンドラ生成関数
     * @return C++のハンドラ
     */
    private native long ndkCreate();

    /**
     * ハンドラ解放関数
     * @param handle C++のハンドラ
     * @return true:解放成功、false:解放失敗
     */
    private native boolean ndkDestroy(long handle);

    /** ARエンジン初期化関数 */
    private static native void ndkInit();

    /**
     * クライアント領域の指定
     * @param handle C++のハンドラ
     * @param rect 領域
     * @return true:成功、false:失敗
     */
    private native boolean ndkSetClientRect(long handle, Rect rect);

    /**
     * オフセットを考慮したの中心の指定
     * @param handle C++のハンドラ
     * @param centerX 中心点のX座標
     * @param centerY 中心点のY座標
     * @return true:成功、false:失敗
     */
    private native boolean ndkSetOffsetCenter(long handle, float centerX, float centerY);

    /**
     * システムセンサーによる回転値の指定
     * @param handle ハンドラ
     * @param data 回転値情報
     * @return true:成功、false:失敗
     */
    private native boolean ndkSetMatrixValues(long handle, float[] data);

    /**
     * @param handle ハンドラ
     * @param longitude 経度
     * @param latitude 緯度
     */
    private native boolean ndkSetLocation(long handle, int longitude, int latitude);

    /**
     * @param handle ハンドラ
     * @param angle 角度情報
     * @return true:成功、false:失敗
     */
    private native boolean ndkSetAngle(long handle, float angle);

    /**
     * @param handle ハンドラ
     * @param scale シーンの大きさを指定する係数
     * @return true:成功、false:失敗
     */
    private native boolean ndkSetScaleInfo(long handle, float scale);

    /**
     * ワールド座標からクライアント座標へ変換
     * @param handle C++のハンドラ
     * @param worldX ワールドのX座標
     * @param worldY ワールドのY座標
     * @param outputPoint クライアント座標を設定する為のポインタ
     * @return true:成功、false:失敗
     */
    private native boolean ndkWorldToClient(long handle, int worldX, int worldY, PointF outputPoint);

    /**
     * 位置が現在の画面表示の上にあるか
     * @param handle C++のハンドラ
     * @param centerX 中心点のX座標
     * @param centerY 中心点のY座標
     * @return true:画面表示の上にある、false:画面表示の上にない
     */
    private native boolean ndkIsOnScreen(long handle, int centerX, int centerY);

    /**
     * ルートを抜き出す
     * @param routeHandle C++のハンドラ
     * @param camHandle C++のハンドラ
     * @return ルート配列
     */
    private native NTArLink[] ndkGetRoutePath(long routeHandle, final long camHandle);
}
