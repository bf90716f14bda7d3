/*
 * Pairs a polygon request parameter with the polygon info it produced. The parameter is passed to
 * the NTBaseRequestResult superclass, and this class keeps only the info, which getMainInfo
 * returns.
 */
package com.sysazo.components.map3.options.access.loader.common.value.administrativepolygon.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.administrativepolygon.NTAdministrativePolygonMainInfo;

/**
 * 行政区画ポリゴンリクエスト実行後のレスポンス結果を保持するクラス。
 */
public class NTAdministrativePolygonMainRequestResult extends NTBaseRequestResult<NTAdministrativePolygonMainRequestParam> {

    /**
     * Assigned once in the constructor and never changed after that.
     */
    private NTAdministrativePolygonMainInfo mMainInfo;

    public NTAdministrativePolygonMainRequestResult(@NonNull NTAdministrativePolygonMainRequestParam request,
                                                    @NonNull NTAdministrativePolygonMainInfo mainInfo) {
        super(request);
        mMainInfo = mainInfo;
    }

    @NonNull
    public NTAdministrativePolygonMainInfo getMainInfo() {
        return mMainInfo;
    }

}
