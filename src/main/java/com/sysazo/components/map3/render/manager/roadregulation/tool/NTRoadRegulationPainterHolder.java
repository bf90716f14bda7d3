/*
 * Builds and owns the stroke painters for a road regulation line: an optional outline painter and
 * an inner painter made from a line style. createPainter must run before getPainterList returns
 * anything but null. onUnload forwards the unload to each painter and keeps the list. dispose
 * destroys the painters with the given GL and drops the list, after which getPainterList returns
 * null until createPainter runs again.
 */
package com.sysazo.components.map3.render.manager.roadregulation.tool;

import android.content.Context;

import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLStrokeSolidPainter;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

/**
 * 交通規制のペインターを管理するクラス.
 */
public class NTRoadRegulationPainterHolder {

    /** ペインターリスト.*/
    private List<INTNvGLStrokePainter> mPainterList;
    /** Context.*/
    protected Context mContext;

    /**
     * コンストラクタ.
     *
     * @param context Context
     */
    public NTRoadRegulationPainterHolder(Context context) {
        mContext = context;
    }

    /**
     * ペインターリストを生成.
     *
     * @return ペインタリスト
     */
    private List<INTNvGLStrokePainter> createPainterList(int inColor, int outColor, float inLineWidth, float outLineWidth) {
        List<INTNvGLStrokePainter> painterList = new ArrayList<>();
        // With an outline width of zero or less, only the inner painter is made, so the list has
        // one entry.
        if (outLineWidth > 0) {
            // The outline is as wide as the inner line plus the outline width on both sides, and
            // is placed first in the list. For example, inner 4 and outline 1 give 4 + 1 * 2 = 6.
            painterList.add(new NTNvGLStrokeSolidPainter(outColor, (inLineWidth + outLineWidth * 2), false));
        }
        painterList.add(new NTNvGLStrokeSolidPainter(inColor, inLineWidth, false));
        return painterList;
    }

    /**
     * ペインターを削除.
     *
     * @param gl GL
     * @param painterList ペインターリスト
     */
    private void destroyPainter(GL11 gl, List<INTNvGLStrokePainter> painterList) {
        // Guards the state before createPainter and after dispose, when the list is null.
        if (painterList == null || painterList.isEmpty()) {
            return;
        }
        for (INTNvGLStrokePainter painter : painterList) {
            painter.destroy(gl);
        }
    }

    /**
     * ペインターをアンロード.
     *
     * @param painterList ペインターリスト
     */
    private void unloadPainter(List<INTNvGLStrokePainter> painterList) {
        if (painterList == null || painterList.isEmpty()) {
            return;
        }
        for (INTNvGLStrokePainter painter : painterList) {
            painter.onUnload();
        }
    }

    /** Dispose.*/
    public void dispose(GL11 gl) {
        destroyPainter(gl, mPainterList);
        // Set to null so a second dispose returns at once instead of destroying the painters
        // again.
        mPainterList = null;
    }

    public void createPainter(NTRoadRegulationLineStyle lineStyle) {
        // Replaces the held list with new painters built from the style's colors and widths.
        mPainterList = createPainterList(lineStyle.getInColor(), lineStyle.getOutColor(), lineStyle.getInLineWidth(), lineStyle.getOutLineWidth());
    }

    public List<INTNvGLStrokePainter> getPainterList() {
        return mPainterList;
    }

    public void onUnload() {
        // Unlike dispose, the list is kept, so the same painters remain available afterwards.
        unloadPainter(mPainterList);
    }

}
