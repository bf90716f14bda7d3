/*
 * Result of a thunder-cloud main request. It pairs the parameter, which the base result class
 * keeps, with the thunder main info produced for it. The info is set in the constructor and only
 * read back through its getter.
 */
package com.sysazo.components.map3.options.access.loader.common.value.thunder.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.thunder.NTThunderMainInfo;

/**
 * 雷雲タイル情報の本体リクエスト結果の格納クラスです。
 */
public class NTThunderMainRequestResult extends NTBaseRequestResult<NTThunderMainRequestParam> {

    private NTThunderMainInfo mMainInfo;

    /**
     * コンストラクタ
     * @param param 本体リクエストパラメータ
     * @param mainInfo 本体情報
     */
    public NTThunderMainRequestResult(@NonNull final NTThunderMainRequestParam param, @NonNull final NTThunderMainInfo mainInfo) {
        super(param);
        mMainInfo = mainInfo;
    }

    /**
     * 雷雲画像情報を取得します。
     * @return 雷雲画像情報
     */
    @NonNull
    public NTThunderMainInfo getMainInfo() {
        return mMainInfo;
    }
}
