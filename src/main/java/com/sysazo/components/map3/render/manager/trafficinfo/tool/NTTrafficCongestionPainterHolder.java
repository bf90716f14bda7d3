/*
 * Keeps the congestion painter lists built by the painter creator, in two groups selected by
 * traffic info type. Each group holds eight lists: ordinary or express road, times super
 * congestion, congestion, jam or fine. getPainterList returns one list by info type, road type and
 * congestion type, and returns null when no list matches. unload calls onUnload on every painter
 * and keeps the lists. dispose destroys every painter with the given GL object and then empties
 * the lists. The holder also carries offsets, offset variations and a detail road type list for
 * callers to read.
 */
package com.sysazo.components.map3.render.manager.trafficinfo.tool;

import com.sysazo.components.map3.config.NTMapDataType.NTTrafficCongestionType;
import com.sysazo.components.map3.config.NTMapDataType.NTTrafficDetailRoadType;
import com.sysazo.components.map3.config.NTMapDataType.NTTrafficInfoType;
import com.sysazo.components.map3.config.NTMapDataType.NTTrafficRoadType;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;

import java.util.List;

import javax.microedition.khronos.opengles.GL11;

/**
 * 渋滞表現のホルダ.
 */
public class NTTrafficCongestionPainterHolder {

    /**
     * Taken from the zoom display spec by the creator; null until setShowDetailRoadTypeList is
     * called.
     */
    private List<NTTrafficDetailRoadType> mShowDetailRoadTypeList;
    /**
     * Offsets and their variation to the next zoom level, in pixels as computed by the creator.
     * They stay 0 unless setOffset is called.
     */
    private float mOrdinaryOffset;
    private float mOrdinaryVariation;
    private float mExpressOffset;
    private float mExpressVariation;
    /**
     * Both groups are null when the public no-arg constructor is used, so every method that reads
     * them checks for null first.
     */
    private NTTrafficCongestionPainterGroup mVicsPainterGroup;
    private NTTrafficCongestionPainterGroup mProbePainterGroup;

    /**
     * One set of painter lists per road type and congestion state. Each fine list is null when the
     * zoom spec disabled fine display.
     */
    static class NTTrafficCongestionPainterGroup {

        private List<INTNvGLStrokePainter> mSuperCongestionOrdinaryPainter;
        private List<INTNvGLStrokePainter> mCongestionOrdinaryPainter;
        private List<INTNvGLStrokePainter> mJamOrdinaryPainter;
        private List<INTNvGLStrokePainter> mFineOrdinaryPainter;
        private List<INTNvGLStrokePainter> mSuperCongestionExpressPainter;
        private List<INTNvGLStrokePainter> mCongestionExpressPainter;
        private List<INTNvGLStrokePainter> mJamExpressPainter;
        private List<INTNvGLStrokePainter> mFineExpressPainter;

        /**
         * Skips null or empty lists. Otherwise it destroys each painter with the GL object and
         * clears the list, so a second destroy call does nothing for that list.
         */
        private void destoryPainterList(GL11 gl, List<INTNvGLStrokePainter> painterList) {
            if (painterList == null || painterList.isEmpty()) {
                return;
            }
            for (INTNvGLStrokePainter strokePainter : painterList) {
                strokePainter.destroy(gl);
            }
            painterList.clear();
        }

        /**
         * Unlike destoryPainterList, the list is kept after onUnload is called on each painter.
         */
        private void unloadPainter(List<INTNvGLStrokePainter> painterList) {
            if (painterList == null || painterList.isEmpty()) {
                return;
            }
            for (INTNvGLStrokePainter strokePainter : painterList) {
                strokePainter.onUnload();
            }
        }

        void destroy(GL11 gl) {
            destoryPainterList(gl, mSuperCongestionOrdinaryPainter);
            destoryPainterList(gl, mCongestionOrdinaryPainter);
            destoryPainterList(gl, mJamOrdinaryPainter);
            destoryPainterList(gl, mFineOrdinaryPainter);
            destoryPainterList(gl, mSuperCongestionExpressPainter);
            destoryPainterList(gl, mCongestionExpressPainter);
            destoryPainterList(gl, mJamExpressPainter);
            destoryPainterList(gl, mFineExpressPainter);
        }

        /**
         * ペインターの取得.
         *
         * @param roadType       道路種別.
         * @param congestionType 渋滞種別.
         */
        List<INTNvGLStrokePainter> getPainter(NTTrafficRoadType roadType, NTTrafficCongestionType congestionType) {
            // Any road type other than ORDINARY, including null, selects the express lists. A
            // congestion type matching none of the four cases falls through to null.
            if (roadType == NTTrafficRoadType.ORDINARY) {
                if (congestionType == NTTrafficCongestionType.SUPER_CONGESTION) {
                    return mSuperCongestionOrdinaryPainter;
                } else if (congestionType == NTTrafficCongestionType.CONGESTION) {
                    return mCongestionOrdinaryPainter;
                } else if (congestionType == NTTrafficCongestionType.JAM) {
                    return mJamOrdinaryPainter;
                } else if (congestionType == NTTrafficCongestionType.FINE) {
                    return mFineOrdinaryPainter;
                }
            } else {
                if (congestionType == NTTrafficCongestionType.SUPER_CONGESTION) {
                    return mSuperCongestionExpressPainter;
                } else if (congestionType == NTTrafficCongestionType.CONGESTION) {
                    return mCongestionExpressPainter;
                } else if (congestionType == NTTrafficCongestionType.JAM) {
                    return mJamExpressPainter;
                } else if (congestionType == NTTrafficCongestionType.FINE) {
                    return mFineExpressPainter;
                }
            }
            // Also reached for a valid type whose list was never set, such as FINE when fine
            // display was disabled.
            return null;
        }

        /**
         * 専用道のペインター設定.
         */
        void setExpressPainter(List<INTNvGLStrokePainter> superCongestionPainter, List<INTNvGLStrokePainter> congestionPainter,
                               List<INTNvGLStrokePainter> jamPainter, List<INTNvGLStrokePainter> finePainter) {

            mSuperCongestionExpressPainter = superCongestionPainter;
            mCongestionExpressPainter = congestionPainter;
            mJamExpressPainter = jamPainter;
            mFineExpressPainter = finePainter;
        }

        /**
         * 通常道のペインター設定.
         */
        void setOrdinaryPainter(List<INTNvGLStrokePainter> superCongestionPainter, List<INTNvGLStrokePainter> congestionPainter,
                                List<INTNvGLStrokePainter> jamPainter, List<INTNvGLStrokePainter> finePainter) {

            mSuperCongestionOrdinaryPainter = superCongestionPainter;
            mCongestionOrdinaryPainter = congestionPainter;
            mJamOrdinaryPainter = jamPainter;
            mFineOrdinaryPainter = finePainter;
        }

        void unload() {
            unloadPainter(mSuperCongestionOrdinaryPainter);
            unloadPainter(mCongestionOrdinaryPainter);
            unloadPainter(mJamOrdinaryPainter);
            unloadPainter(mFineOrdinaryPainter);
            unloadPainter(mSuperCongestionExpressPainter);
            unloadPainter(mCongestionExpressPainter);
            unloadPainter(mJamExpressPainter);
            unloadPainter(mFineExpressPainter);
        }
    }

    /**
     * Leaves both groups null, so getPainterList returns null and dispose and unload do nothing.
     */
    public NTTrafficCongestionPainterHolder() {
    }

    NTTrafficCongestionPainterHolder(NTTrafficCongestionPainterGroup vicsPainterGroup, NTTrafficCongestionPainterGroup probePainterGroup) {
        this.mVicsPainterGroup = vicsPainterGroup;
        this.mProbePainterGroup = probePainterGroup;
    }

    /**
     * Package-level factory used by the creator. The offsets and detail road type list are set
     * afterwards.
     */
    static NTTrafficCongestionPainterHolder createPainterHolder(NTTrafficCongestionPainterGroup vicsPainterGroup, NTTrafficCongestionPainterGroup probePainterGroup) {
        return new NTTrafficCongestionPainterHolder(vicsPainterGroup, probePainterGroup);
    }

    /**
     * 破棄処理.
     */
    public void dispose(GL11 gl) {
        // After dispose the group references remain, so getPainterList then returns lists that
        // were cleared. Fine lists that were null stay null.
        if (mVicsPainterGroup != null) {
            mVicsPainterGroup.destroy(gl);
        }
        if (mProbePainterGroup != null) {
            mProbePainterGroup.destroy(gl);
        }
    }

    /**
     * 詳細属性種別の取得.
     */
    public List<NTTrafficDetailRoadType> getDetailRoadTypeList() {
        return mShowDetailRoadTypeList;
    }

    /**
     * 専用道のオフセット値の取得.
     *
     * @return オフセット値.
     */
    public float getExpressOffset() {
        return mExpressOffset;
    }

    /**
     * 専用道のオフセット値分散の取得.
     *
     * @return オフセット値分散.
     */
    public float getExpressVariation() {
        return mExpressVariation;
    }

    /**
     * 通常道のオフセット値の取得.
     *
     * @return オフセット値.
     */
    public float getOrdinaryOffset() {
        return mOrdinaryOffset;
    }

    /**
     * 通常道のオフセット値分散の取得.
     *
     * @return オフセット値分散.
     */
    public float getOrdinaryVariation() {
        return mOrdinaryVariation;
    }

    /**
     * 渋滞表現のペイントオブジェクトの取得.
     *
     * @param infoType       情報種別.
     * @param roadType       道路種別.
     * @param congestionType 渋滞種別.
     */
    public List<INTNvGLStrokePainter> getPainterList(NTTrafficInfoType infoType, NTTrafficRoadType roadType, NTTrafficCongestionType congestionType) {
        List<INTNvGLStrokePainter> painterList = null;
        // Any info type other than VICS or PROBE, or a missing group, leaves the result null.
        if (infoType == NTTrafficInfoType.VICS && mVicsPainterGroup != null) {
            painterList = mVicsPainterGroup.getPainter(roadType, congestionType);
        } else if (infoType == NTTrafficInfoType.PROBE && mProbePainterGroup != null) {
            painterList = mProbePainterGroup.getPainter(roadType, congestionType);
        }
        return painterList;
    }

    /**
     * オフセット値を設定.
     *
     * @param ordinaryOffset    通常道のオフセット値.
     * @param ordinaryVariation 通常道のオフセット値分散.
     * @param expressOffset     専用道のオフセット値.
     * @param expressVariation  専用道のオフセット値分散.
     */
    public void setOffset(float ordinaryOffset, float ordinaryVariation, float expressOffset, float expressVariation) {
        // Values are stored as given, without scaling; the creator passes values already
        // multiplied by density.
        mOrdinaryOffset = ordinaryOffset;
        mOrdinaryVariation = ordinaryVariation;
        mExpressOffset = expressOffset;
        mExpressVariation = expressVariation;
    }

    /**
     * 詳細属性種別を設定.
     */
    public void setShowDetailRoadTypeList(List<NTTrafficDetailRoadType> showDetailRoadTypeList) {
        mShowDetailRoadTypeList = showDetailRoadTypeList;
    }

    /**
     * Asks every painter in both groups to unload, without clearing any list. Null groups are
     * skipped.
     */
    public void unload() {
        if (mVicsPainterGroup != null) {
            mVicsPainterGroup.unload();
        }
        if (mProbePainterGroup != null) {
            mProbePainterGroup.unload();
        }
    }
}
