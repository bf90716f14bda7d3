/*
 * Pairs one landmark entry with the speech priority it should be announced at. The landmark is
 * fixed once constructed, while setPriority can change the priority afterwards.
 */
package com.sysazo.components.routesearch.guidance;

/**
 * 音声案内TTSRequest[TTSRequestTypeLandmark]の中に含まれる種類ごとの各目印情報へアクセスするためのクラス
 *
 */
public class NTGuideLandmarkInfo {
    private final NTGpInfo.NTLandmarkInfo landmarkInfo;
    private NTGuidePriority priority;

    /**
     * Package-private, so only code in this package can create instances.
     */
    NTGuideLandmarkInfo(NTGuidePriority priority, NTGpInfo.NTLandmarkInfo landmarkInfo) {
        this.priority = priority;
        this.landmarkInfo = landmarkInfo;
    }

    /**
     * @return 目印情報
     */
    public NTGpInfo.NTLandmarkInfo getLandmarkInfo() {
        return landmarkInfo;
    }

    /**
     * 優先度指定
     *
     * @param priority
     */
    public void setPriority(NTGuidePriority priority) {
        this.priority = priority;
    }

    /**
     * 音声案内を出力する優先度
     */
    public enum NTGuidePriority {
        /**
         * 高優先度（割り込み）
         */
        NTGuidePriorityHigh,

        /**
         * 中優先度（同じ優先度で案内）
         */
        NTGuidePriorityMiddle,

        /**
         * 低優先度（中優先度を終えてから案内）
         */
        NTGuidePriorityLow;



    }

}
