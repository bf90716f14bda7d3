/*
 * Holds the px painter lists for ordinary and express regulation lines, plus each road class's
 * offset from the road center and its change toward the next zoom, and it releases the painters.
 * The no-argument constructor leaves both lists null and every number 0. In that state
 * getPainterList returns null, while dispose and unload skip the null lists.
 */
package com.sysazo.components.map3.render.manager.trafficinfo.tool;

import com.sysazo.components.map3.config.NTMapDataType.NTTrafficRoadType;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;

import java.util.List;

import javax.microedition.khronos.opengles.GL11;

/**
 * 規制ライン表現のホルダ. 一般道と専用道のペインタと、道路中心からのずらし量を持つ.
 */
public class NTTrafficRegulationPainterHolder {

    private List<INTNvGLStrokePainter> mOrdinaryPainters;
    private List<INTNvGLStrokePainter> mExpressPainters;
    private float mOrdinaryOffset;
    private float mOrdinaryVariation;
    private float mExpressOffset;
    private float mExpressVariation;

    /**
     * ペインタを持たないホルダ.
     */
    public NTTrafficRegulationPainterHolder() {
    }

    /**
     * Package-private so that NTTrafficRegulationPainterCreator builds it; the lists are stored by
     * reference.
     */
    NTTrafficRegulationPainterHolder(List<INTNvGLStrokePainter> ordinaryPainters, List<INTNvGLStrokePainter> expressPainters,
                                     float ordinaryOffset, float ordinaryVariation, float expressOffset, float expressVariation) {
        mOrdinaryPainters = ordinaryPainters;
        mExpressPainters = expressPainters;
        mOrdinaryOffset = ordinaryOffset;
        mOrdinaryVariation = ordinaryVariation;
        mExpressOffset = expressOffset;
        mExpressVariation = expressVariation;
    }

    /**
     * 道路種別のペインタ. 一般道以外は専用道のペインタ.
     */
    public List<INTNvGLStrokePainter> getPainterList(NTTrafficRoadType roadType) {
        // Only ORDINARY selects the ordinary list. Every other value, including null, returns the
        // express list.
        return roadType == NTTrafficRoadType.ORDINARY ? mOrdinaryPainters : mExpressPainters;
    }

    public float getOrdinaryOffset() {
        return mOrdinaryOffset;
    }

    public float getOrdinaryVariation() {
        return mOrdinaryVariation;
    }

    public float getExpressOffset() {
        return mExpressOffset;
    }

    public float getExpressVariation() {
        return mExpressVariation;
    }

    /**
     * 破棄処理.
     */
    public void dispose(GL11 gl) {
        destroy(mOrdinaryPainters, gl);
        destroy(mExpressPainters, gl);
    }

    /**
     * GL コンテキスト破棄時の処理.
     */
    public void unload() {
        unload(mOrdinaryPainters);
        unload(mExpressPainters);
    }

    private static void destroy(List<INTNvGLStrokePainter> painters, GL11 gl) {
        if (painters != null) {
            for (INTNvGLStrokePainter painter : painters) {
                painter.destroy(gl);
            }
        }
    }

    private static void unload(List<INTNvGLStrokePainter> painters) {
        if (painters != null) {
            for (INTNvGLStrokePainter painter : painters) {
                painter.onUnload();
            }
        }
    }
}
