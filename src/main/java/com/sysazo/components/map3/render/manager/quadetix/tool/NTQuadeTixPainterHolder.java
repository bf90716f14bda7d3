/*
 * Holds the stroke painters for each mesh-cluster line info, created once per key from that line's
 * stroke style list. onUnload releases the painters' images but keeps them in the map. dispose
 * destroys every painter with the given GL object and empties the map. The getter exposes the live
 * map for drawing.
 */
package com.sysazo.components.map3.render.manager.quadetix.tool;

import android.content.Context;

import com.sysazo.components.map3.render.manager.quadetix.NTQuadeTixLineInfo;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL11;

import map.stroke.StrokePainters;

/**
 * メッシュクラスター処理用のストロークペインターを保持するクラス.<br>
 */
public class NTQuadeTixPainterHolder {

    /**
     * コンテキスト.
     */
    private final Context mContext;

    /**
     * Painterのマップ.
     */
    private Map<NTQuadeTixLineInfo, List<INTNvGLStrokePainter>> mPainterMap;

    public NTQuadeTixPainterHolder(Context context) {
        mContext = context;
        // The map starts empty, and painters exist only for line infos passed to addLineInfo.
        mPainterMap = new HashMap<>();
    }

    /**
     * ペインターを解放する.
     *
     * @param gl GLオブジェクト.
     */
    private void destroyPainter(GL11 gl, List<INTNvGLStrokePainter> painters) {
        // A null or empty list is skipped, so a key with no painters does not fail disposal.
        if (painters == null || painters.isEmpty()) {
            return;
        }
        for (INTNvGLStrokePainter glPainter : painters) {
            glPainter.destroy(gl);
        }
    }

    /**
     * ペインタの画像を解放する.
     *
     * @param painters 画像の解放を行いたいペインタのリスト.
     */
    private void unloadPainter(List<INTNvGLStrokePainter> painters) {
        if (painters == null || painters.isEmpty()) {
            return;
        }
        // Only images are released here. The painters stay in the map and can be used again later.
        for (INTNvGLStrokePainter glStrokePainter : painters) {
            glStrokePainter.onUnload();
        }
    }

    /**
     * 線情報を追加する.
     *
     * @param lineInfo 追加する線情報.
     */
    public void addLineInfo(NTQuadeTixLineInfo lineInfo) {
        // A key that the map already holds keeps its existing painters, so adding the same line
        // twice creates nothing new.
        if (mPainterMap.containsKey(lineInfo)) {
            return;
        }
        // Each painter list is built from the line's stroke style list, one call per new key.
        List<INTNvGLStrokePainter> createdStrokePainterList = StrokePainters.createPainters(lineInfo.getStrokeColorStyleList());
        mPainterMap.put(lineInfo, createdStrokePainterList);
    }

    /**
     * 全てのPainterを破棄する.
     *
     * @param gl GLオブジェクト.
     */
    public void dispose(GL11 gl) {
        // Every painter is destroyed before the map is cleared, so afterwards no entry refers to a
        // destroyed painter.
        Collection<List<INTNvGLStrokePainter>> painterListCollection = mPainterMap.values();
        for (List<INTNvGLStrokePainter> painterList : painterListCollection) {
            destroyPainter(gl, painterList);
        }
        mPainterMap.clear();
    }

    /**
     * 全ての線のPainterの画像を解放する.
     */
    public void onUnload() {
        // Unlike dispose, this needs no GL object and keeps every map entry.
        Collection<List<INTNvGLStrokePainter>> painterListCollection = mPainterMap.values();
        for (List<INTNvGLStrokePainter> painterList : painterListCollection) {
            unloadPainter(painterList);
        }
    }

    /**
     * Painterのマップを取得する.
     *
     * @return Painterのマップ.
     */
    public Map<NTQuadeTixLineInfo, List<INTNvGLStrokePainter>> getPainterMap() {
        // This returns the holder's own map rather than a copy, so changes made through it affect
        // what dispose and onUnload see.
        return mPainterMap;
    }

}
