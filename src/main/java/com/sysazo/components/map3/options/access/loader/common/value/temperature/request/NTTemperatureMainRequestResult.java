/*
 * Result of a temperature main request: the base class keeps the request parameter, and this class
 * adds the temperature main info produced for it. The info field is final and is set only in the
 * constructor, so a result's info never changes after creation.
 */
package com.sysazo.components.map3.options.access.loader.common.value.temperature.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.temperature.NTTemperatureMainInfo;

/**
 * 気温タイル情報の本体リクエスト結果の格納クラスです。
 */
public class NTTemperatureMainRequestResult extends NTBaseRequestResult<NTTemperatureMainRequestParam> {

    private final NTTemperatureMainInfo mMainInfo;

    /**
     * コンストラクタ
     * @param param 本体リクエストパラメータ
     * @param mainInfo 本体情報
     */
    public NTTemperatureMainRequestResult(@NonNull final NTTemperatureMainRequestParam param, @NonNull final NTTemperatureMainInfo mainInfo) {
        super(param);
        mMainInfo = mainInfo;
    }

    /**
     * 気温タイル情報を取得します。
     * @return 気温タイル情報
     */
    @NonNull
    public NTTemperatureMainInfo getMainInfo() {
        return mMainInfo;
    }
}
