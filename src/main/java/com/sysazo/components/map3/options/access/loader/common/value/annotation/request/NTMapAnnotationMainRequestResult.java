/*
 * Pairs an annotation request's params, handed to the base result type, with the annotation group
 * fetched for them. A caller gets back both what was asked for and the group returned.
 */
package com.sysazo.components.map3.options.access.loader.common.value.annotation.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.NTMapAnnotationMainInfoGroup;

/**
 * 地図注釈情報取得結果クラス.
 * <ul>
 * <li>取得した地図注釈の上位情報を保持するクラス.</li>
 * </ul>
 */
public class NTMapAnnotationMainRequestResult extends NTBaseRequestResult<NTMapAnnotationMainRequestParam> {

    /**
     * 地図注釈グループ.<br>
     */
    private NTMapAnnotationMainInfoGroup mMainInfoGroup;

    /**
     * コンストラクタ.<br>
     *
     * @param params   リクエストパラメータ
     * @param infoGrp 地図注釈グループ
     */
    public NTMapAnnotationMainRequestResult(@NonNull NTMapAnnotationMainRequestParam params, @NonNull NTMapAnnotationMainInfoGroup infoGrp) {
        super(params);
        // The group is stored as passed, and getMainInfoGroup returns that same reference. The
        // constructor is the only place it is set.
        mMainInfoGroup = infoGrp;
    }

    /**
     * 地図注釈グループを取得.<br>
     *
     * @return 地図注釈グループ
     */
    public NTMapAnnotationMainInfoGroup getMainInfoGroup() {
        return mMainInfoGroup;
    }
}
