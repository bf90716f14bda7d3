/*
 * Base for loader results that keeps the request parameter a result answers, so a caller can match
 * each result back to the request that produced it.
 */
package com.sysazo.components.map3.options.access.loader.common.value;

/**
 * ローダーのリクエスト結果の基底クラス. 結果を求めたリクエストパラメータを持つ.
 *
 * @param <PARAM> リクエストパラメータの型
 */
public abstract class NTBaseRequestResult<PARAM extends NTBaseRequestParams> {

    /** リクエストパラメータ */
    private final PARAM mRequestParam;

    /**
     * The parameter is stored as given, with no null check.
     */
    protected NTBaseRequestResult(PARAM requestParam) {
        mRequestParam = requestParam;
    }

    /**
     * リクエストパラメータ取得.
     * @return リクエストパラメータ
     */
    public PARAM getRequestParam() {
        return mRequestParam;
    }
}
