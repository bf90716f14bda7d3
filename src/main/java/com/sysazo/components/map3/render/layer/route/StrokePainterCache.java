/*
 * Lazily creates stroke painters per integer index through the subclass's createPainter and keeps
 * them in a map for reuse. destroyPainters releases them with a GL handle and empties the map,
 * while unloadPainters notifies each painter without removing it.
 */
package com.sysazo.components.map3.render.layer.route;

import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL11;

/**
 * 複数のストロークペインターをキャッシュするクラス.
 */
public abstract class StrokePainterCache {
    private HashMap<Integer, INTNvGLStrokePainter> painters = new HashMap<Integer, INTNvGLStrokePainter>();

    /**
     * index に応じて異なるペインターを生成する.
     * @param index ペインターを識別するためのインデックス
     * @return ペインターを生成できた場合はペインター / 生成できなかった場合は null
     */
    protected abstract INTNvGLStrokePainter createPainter(int index);

    /**
     * A null from createPainter is not cached, so the next getPainter call for that index tries
     * creating again.
     */
    private INTNvGLStrokePainter cachePainter(int index) {
        INTNvGLStrokePainter painter = createPainter(index);
        if (painter == null) {
            return null;
        }
        painters.put(index, painter);
        return painter;
    }

    /**
     * すべてのキャッシュペインターを破棄する.
     * @param gl GL
     */
    public void destroyPainters(GL11 gl) {
        for (Map.Entry<Integer, INTNvGLStrokePainter> entry : painters.entrySet()) {
            entry.getValue().destroy(gl);
        }
        // Clearing after destruction means later getPainter calls build fresh painters.
        painters.clear();
    }

    /**
     * index に対するペインターを取得する.
     * @param index ペインターを識別するためのインデックス
     * @return インデックスに対応する、キャッシュまたは生成したペインター
     */
    public INTNvGLStrokePainter getPainter(int index) {
        // Only non-null painters are stored, so a null lookup means the index is not cached yet.
        if (painters.get(index) != null) {
            return painters.get(index);
        }
        return cachePainter(index);
    }

    /**
     * すべてのキャッシュペインターをアンロードする.
     */
    public void unloadPainters() {
        for (Map.Entry<Integer, INTNvGLStrokePainter> entry : painters.entrySet()) {
            entry.getValue().onUnload();
        }
    }
}
