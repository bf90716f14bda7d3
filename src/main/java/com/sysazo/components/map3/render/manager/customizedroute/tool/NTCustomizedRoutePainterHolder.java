/*
 * Holds the stroke painters built from a customized route line's stroke styles and passes GL
 * lifecycle events on to them. createPainter replaces the list contents with new painters.
 * dispose(gl) destroys every painter and then empties the list. onUnload only notifies the
 * painters and keeps them in the list. getPainterList hands out the live list, so callers see
 * later changes to it.
 */
package com.sysazo.components.map3.render.manager.customizedroute.tool;

import com.sysazo.components.map3.render.manager.customizedroute.NTCustomizedRouteLineInfo;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

import map.stroke.StrokePainters;

/**
 * ストロークペインタを保持するクラス
 */
public class NTCustomizedRoutePainterHolder {

    private List<INTNvGLStrokePainter> mPainterList = new ArrayList<>();

    public NTCustomizedRoutePainterHolder() {
    }

    private void destroyPainter(GL11 gl, List<INTNvGLStrokePainter> painterList) {
        if (painterList == null || painterList.isEmpty()) {
            return;
        }
        for (INTNvGLStrokePainter painter : painterList) {
            painter.destroy(gl);
        }
    }

    private void unloadPainter(List<INTNvGLStrokePainter> painterList) {
        if (painterList == null || painterList.isEmpty()) {
            return;
        }
        for (INTNvGLStrokePainter painter : painterList) {
            painter.onUnload();
        }
    }

    /**
     * 自由ルート描画フォーマットに従ってペインタを生成する.
     *
     * @param lineInfo ペインタ生成に使用する線情報
     */
    public void createPainter(NTCustomizedRouteLineInfo lineInfo) {
        // The existing list object is cleared and refilled rather than replaced, so references
        // obtained from getPainterList stay current. The previous painters are dropped here
        // without destroy(gl) being called on them.
        mPainterList.clear();
        mPainterList.addAll(StrokePainters.createPainters(lineInfo.getStrokeStyleList()));
    }

    public void dispose(GL11 gl) {
        // Painters are destroyed before the list is cleared, because after clearing they can no
        // longer be reached.
        destroyPainter(gl, mPainterList);
        mPainterList.clear();
    }

    /**
     * @return 保持しているペインタ
     */
    public List<INTNvGLStrokePainter> getPainterList() {
        return mPainterList;
    }

    /**
     * Unlike dispose, this keeps every painter in the list.
     */
    public void onUnload() {
        unloadPainter(mPainterList);
    }
}
