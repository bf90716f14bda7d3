/*
 * Caches one stroke painter per StrokeStyle and destroys those whose style went unused in a frame.
 * The expected order is preDraw, then pullPainter for each style drawn, then postDraw. preDraw
 * marks every cached style for removal. pullPainter unmarks a style and returns its cached
 * painter, or creates and caches a new one. postDraw destroys the painters still marked, using the
 * GL context. dispose destroys and forgets all painters, while onUnload only forwards onUnload to
 * each painter and keeps them cached.
 */
package com.sysazo.components.map3.render.manager.busroute.tool;

import android.content.Context;

import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.microedition.khronos.opengles.GL11;

import map.stroke.StrokePainters;
import map.stroke.StrokeStyle;

public class NTBusRoutePainterHelper {
    private final Context mContext;
    /**
     * Painters keyed by style, so styles that are equal share one painter.
     */
    private Map<StrokeStyle, INTNvGLStrokePainter> mPainterMap;
    /**
     * Styles not pulled since the last preDraw; postDraw destroys the painters for these.
     */
    private Set<StrokeStyle> mRemoveStrokeStyleSet;

    public NTBusRoutePainterHelper(Context context) {
        mContext = context;
        mPainterMap = new HashMap<>();
        mRemoveStrokeStyleSet = new HashSet<>();
    }

    public void dispose(GL11 gl) {
        for (INTNvGLStrokePainter painter: mPainterMap.values()) {
            destroyPainter(gl, painter);
        }
        mPainterMap.clear();
    }

    public void onUnload() {
        for (INTNvGLStrokePainter painter: mPainterMap.values()) {
            unloadPainter(painter);
        }
    }

    /**
     * 描画終了後処理
     */
    public void postDraw(GL11 gl) {
        // 今回の描画で使われなかったスタイルのペインターを破棄する。
        if (mRemoveStrokeStyleSet.isEmpty()) {
            return;
        }
        for (StrokeStyle strokeStyle: mRemoveStrokeStyleSet) {
            // The set stays filled after this loop; the next preDraw clears it before refilling.
            destroyPainter(gl, mPainterMap.get(strokeStyle));
            mPainterMap.remove(strokeStyle);
        }
    }

    /**
     * 描画前事前処理
     */
    public void preDraw() {
        // 破棄予定スタイルの登録
        mRemoveStrokeStyleSet.clear();
        // addAll copies the keys, so removing map entries later does not change this set.
        mRemoveStrokeStyleSet.addAll(mPainterMap.keySet());
    }

    /**
     * ペインターを引き出す。
     * @param strokeStyle スタイル
     * @return ペインター
     */
    public INTNvGLStrokePainter pullPainter(StrokeStyle strokeStyle) {
        // 破棄予定一覧から降ろす
        mRemoveStrokeStyleSet.remove(strokeStyle);
        // A style pulled twice in one frame returns the same painter instead of creating a second
        // one.
        if (mPainterMap.containsKey(strokeStyle)) {
            return mPainterMap.get(strokeStyle);
        }
        // 作成
        INTNvGLStrokePainter painter = StrokePainters.createPainter(strokeStyle);
        mPainterMap.put(strokeStyle, painter);
        return painter;
    }

    /**
     * ペインターの破棄
     */
    private void destroyPainter(GL11 gl, INTNvGLStrokePainter painter) {
        if (painter == null) {
            return;
        }
        painter.destroy(gl);
    }

    /**
     * ペインターの解放
     */
    private void unloadPainter(INTNvGLStrokePainter painter) {
        if (painter == null) {
            return;
        }
        painter.onUnload();
    }

}
