/*
 * Caches one stroke painter per StrokeStyle and frees the painters a frame stops using. Each frame
 * calls preDraw, then pullPainter for every style it draws, then postDraw with the GL context.
 * preDraw marks every cached style for removal. pullPainter unmarks a style and either reuses its
 * painter or creates one. postDraw destroys the painters whose styles are still marked.
 */
package com.sysazo.components.map3.render.manager.trainroute.tool;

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
 * ポリラインの描画相関tool
 */
public class NTTrainRoutePainterHelper {

    private final Context mContext;

    /**
     * Painters are reused across frames, and a style keeps its painter only as long as each frame
     * pulls it.
     */
    private Map<StrokeStyle, INTNvGLStrokePainter> mPainterMap;

    /**
     * Styles that were cached at preDraw but have not yet been pulled this frame; postDraw
     * destroys their painters.
     */
    private Set<StrokeStyle> mRemoveStrokeStyleSet;

    public NTTrainRoutePainterHelper(final Context context) {
        mContext = context;
        mPainterMap = new HashMap<>();
        mRemoveStrokeStyleSet = new HashSet<>();
    }

    public void dispose(final GL11 gl) {
        for (INTNvGLStrokePainter painter : mPainterMap.values()) {
            destroyPainter(gl, painter);
        }
        mPainterMap.clear();
    }

    /**
     * OpenGL非依存リソースの解放
     */
    public void onUnload() {
        for (INTNvGLStrokePainter painter : mPainterMap.values()) {
            unloadPainter(painter);
        }
    }

    public void postDraw(final GL11 gl) {
        if (mRemoveStrokeStyleSet.isEmpty()) {
            return;
        }

        for (StrokeStyle removeStrokeStyle : mRemoveStrokeStyleSet) {
            INTNvGLStrokePainter removePainter = mPainterMap.get(removeStrokeStyle);
            // painter を破棄
            destroyPainter(gl, removePainter);

            // Dropping the map entry means a later pullPainter for this style builds a fresh
            // painter.
            mPainterMap.remove(removeStrokeStyle);
        }
    }

    public void preDraw() {
        // painterリストを初期化
        mRemoveStrokeStyleSet.clear();
        // Example: with painters for A and B cached, a frame that pulls only A leaves B in this
        // set, so postDraw destroys B's painter.
        mRemoveStrokeStyleSet.addAll(mPainterMap.keySet());
    }

    public INTNvGLStrokePainter pullPainter(final StrokeStyle strokeStyle) {
        // 削除されるpainterから除外
        mRemoveStrokeStyleSet.remove(strokeStyle);
        // A style pulled twice in one frame gets the same painter back both times.
        if (mPainterMap.containsKey(strokeStyle)) {
            // 既にpainterが存在する場合
            return mPainterMap.get(strokeStyle);
        }
        // A new painter is made only for a style that has no map entry.
        INTNvGLStrokePainter pullPainter = StrokePainters.createPainter(strokeStyle);
        mPainterMap.put(strokeStyle, pullPainter);
        return pullPainter;
    }

    private void destroyPainter(final GL11 gl, final INTNvGLStrokePainter painter) {
        // A null painter, such as the result of looking up a style that is no longer mapped, is
        // skipped.
        if (painter == null) return;

        painter.destroy(gl);
    }

    private void unloadPainter(final INTNvGLStrokePainter painter) {
        if (painter == null) return;

        painter.onUnload();
    }

}
