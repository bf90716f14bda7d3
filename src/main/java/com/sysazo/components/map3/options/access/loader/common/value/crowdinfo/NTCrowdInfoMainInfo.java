/*
 * Holds a request timestamp string and a map from string keys to raw byte arrays of crowd data.
 * Instances come only from create, which returns null when the timestamp is null or empty or when
 * the map is null or empty. Any instance therefore has a non-empty timestamp and at least one map
 * entry.
 */
package com.sysazo.components.map3.options.access.loader.common.value.crowdinfo;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Map;

public class NTCrowdInfoMainInfo {

    private final String mTimeStamp;
    private final Map<String, byte[]> mCrowdInfoData;

    private NTCrowdInfoMainInfo(@NonNull String timeStamp, @NonNull Map<String, byte[]> crowdInfoData) {
        mTimeStamp = timeStamp;
        mCrowdInfoData = crowdInfoData;
    }

    /**
     * リクエスト日時と混雑情報データから生成する。
     *
     * @return NTCrowdInfoMainInfo
     */
    public static NTCrowdInfoMainInfo create(String timeStamp, Map<String, byte[]> crowdInfoData) {

        if (TextUtils.isEmpty(timeStamp) || crowdInfoData == null || crowdInfoData.size() == 0) {
            return null;
        }

        return new NTCrowdInfoMainInfo(timeStamp, crowdInfoData);
    }

    /**
     * 混雑情報を取得する。
     *
     * @return 混雑情報のマップ
     */
    @NonNull
    public Map<String, byte[]> getCrowdInfoData() {
        return mCrowdInfoData;
    }

    /**
     * リクエスト日時の情報を取得します.
     */
    @NonNull
    public String getTimeStamp() {
        return mTimeStamp;
    }
}
