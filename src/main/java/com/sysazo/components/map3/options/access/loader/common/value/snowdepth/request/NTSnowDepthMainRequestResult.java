/*
 * Pairs a snow-depth main request parameter, handed to the base result class, with the main info
 * produced for that request. The info is set once in the constructor and only read back through
 * its getter.
 */
package com.sysazo.components.map3.options.access.loader.common.value.snowdepth.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.snowdepth.NTSnowDepthMainInfo;

/**
 * 雪積雪本体ファイルの各リクエスト結果格納クラス
 */
public class NTSnowDepthMainRequestResult extends NTBaseRequestResult<NTSnowDepthMainRequestParam> {

    private NTSnowDepthMainInfo mMainInfo;

    /**
     * コンストラクタ
     * @param param 積雪本体リクエストパラメータ
     * @param mainInfo 積雪本体情報
     */
    public NTSnowDepthMainRequestResult(@NonNull final NTSnowDepthMainRequestParam param, @NonNull final NTSnowDepthMainInfo mainInfo) {
        // The base result class keeps the parameter, and this class holds only the main info.
        super(param);
        mMainInfo = mainInfo;
    }

    /**
     * 積雪本体情報を取得します。
     * @return 積雪本体情報
     */
    @NonNull
    public NTSnowDepthMainInfo getMainInfo() {
        return mMainInfo;
    }
}
