/*
 * Keeps one stroke painter per StrokeStyle and destroys any painter that goes unused for a frame.
 * Each frame must run in this order: preDraw, then pullPainter for every style drawn, then
 * postDraw with the GL context. preDraw marks every cached style for removal, pullPainter unmarks
 * its style and returns the cached painter or a newly created one, and postDraw destroys whatever
 * is still marked. dispose destroys every painter, while onUnload asks each painter to unload but
 * keeps it cached.
 */
package com.sysazo.components.map3.render.manager.openedroad.tool;

import android.content.Context;

import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.microedition.khronos.opengles.GL11;

import map.stroke.StrokePainters;
import map.stroke.StrokeStyle;

/**
 * 開放道路のPainterを管理するクラス。
 */
public class NTOpenedRoadPainterHelper {

    /** Context */
    private final Context mContext;

    /** Painter */
    private Map<StrokeStyle, INTNvGLStrokePainter> mPainterMap;

    /** 1フレーム前に描画したPainterStyleSet */
    private Set<StrokeStyle> mRemoveStrokeStyleSet;

    /**
     * コンストラクタ
     * @param context
     */
    public NTOpenedRoadPainterHelper(Context context) {
        mContext = context;
        mPainterMap = new HashMap<StrokeStyle, INTNvGLStrokePainter>();
        mRemoveStrokeStyleSet = new HashSet<StrokeStyle>();
    }

    /**
     * 破棄処理。
     * @param gl
     */
    public void dispose(final GL11 gl) {
        // Painterの破棄
        for (INTNvGLStrokePainter painter : mPainterMap.values()) {
            destroyPainter(gl, painter);
        }
        // The removal set is not cleared here, so a postDraw that runs without a preDraw first
        // gets null from the map for those styles, and destroyPainter skips the null.
        mPainterMap.clear();
    }

    /**
     * アンロード処理。
     */
    public void onUnload() {
        // Painterのアンロード
        for (INTNvGLStrokePainter painter : mPainterMap.values()) {
            unloadPainter(painter);
        }
    }

    /**
     * 描画処理の、ポスト処理。
     * @param gl
     */
    public void postDraw(final GL11 gl) {
        if (mRemoveStrokeStyleSet.isEmpty()) {
            return;
        }

        // 使われなかったPainterを破棄
        for (StrokeStyle strokeStyle : mRemoveStrokeStyleSet) {
            INTNvGLStrokePainter painter = mPainterMap.get(strokeStyle);
            destroyPainter(gl, painter);
            mPainterMap.remove(strokeStyle);
        }
    }

    /**
     * 描画処理の、プレ処理。
     */
    public void preDraw() {
        mRemoveStrokeStyleSet.clear();
        mRemoveStrokeStyleSet.addAll(mPainterMap.keySet());
    }

    /**
     * 描画できるPainterを取得する。
     * @param strokeStyle 描画用Painter取得用のスタイル
     * @return 描画に使用するPainter
     */
    public INTNvGLStrokePainter pullPainter(StrokeStyle strokeStyle) {
        // The style is unmarked before the lookup, so a style drawn this frame survives postDraw
        // whether it was already cached or is created below.
        mRemoveStrokeStyleSet.remove(strokeStyle);

        if (mPainterMap.containsKey(strokeStyle)) {
            return mPainterMap.get(strokeStyle);
        } else {
            // 新規で作成
            INTNvGLStrokePainter newPainter = StrokePainters.createPainter(strokeStyle);
            mPainterMap.put(strokeStyle, newPainter);
            return newPainter;
        }
    }

    /**
     * 渡されたPainterを破棄する。
     * @param gl
     * @param painter 破棄するPainter
     */
    private void destroyPainter(GL11 gl, INTNvGLStrokePainter painter) {
        if (painter == null) {
            return;
        }
        painter.destroy(gl);
    }

    /**
     * 渡されたPainterをアンロードする。
     * @param painter アンロードするPainter
     */
    private void unloadPainter(INTNvGLStrokePainter painter) {
        if (painter == null) {
            return;
        }
        painter.onUnload();
    }
}
