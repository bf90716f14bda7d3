/*
 * Pairs a landmark data request parameter, which is handed to the base class, with the landmark
 * data loaded for it. getMainInfo returns that data as stored.
 */
package com.sysazo.components.map3.options.access.loader.common.value.landmark.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.landmark.NTLandmarkMainInfo;

/**
 * メインランドマークデータのリクエスト結果
 */
public class NTLandmarkMainRequestResult extends NTBaseRequestResult<NTLandmarkMainRequestParam> {

    /** ランドマークのメインデータ */
    @NonNull
    private NTLandmarkMainInfo mMainInfo;

    public NTLandmarkMainRequestResult(@NonNull final NTLandmarkMainRequestParam param, @NonNull final NTLandmarkMainInfo mainInfo) {
        super(param);
        mMainInfo = mainInfo;
    }

    /** リクエストで取得したランドマークデータを取得する */
    @NonNull
    public NTLandmarkMainInfo getMainInfo() {
        return mMainInfo;
    }

}
