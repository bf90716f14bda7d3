/*
 * Base holder that pairs a fetched value with an AdditionalDataState. Subclasses fill both through
 * setData and setState, and initStateErrorData resets only a SEARCH_ERROR holder back to UNKNOWN
 * with no data, so it can be fetched again.
 */
package com.sysazo.contents.data.internal.spot.detail.add;

import com.sysazo.contents.data.internal.spot.detail.AdditionalDataState;

import java.io.Serializable;

/**
 * 付加情報のステートを持つデータ
 */
public abstract class StateData<D extends Serializable> implements Serializable {

    private static final long serialVersionUID = -1L;

    private D mData;

    /**
     * A new holder starts as UNKNOWN with null data.
     */
    private AdditionalDataState mState = AdditionalDataState.UNKNOWN;

    /**
     * ステートエラーである場合は初期化する
     */
    public void initStateErrorData() {
        // Every other state, including SEARCH_NONE and SUCCESS, keeps its state and data.
        if (mState == AdditionalDataState.SEARCH_ERROR) {
            mState = AdditionalDataState.UNKNOWN;
            mData = null;
        }
    }

    /**
     * データを取得する
     *
     * @return データ
     */
    public D getData() {
        return mData;
    }

    /**
     * ステートを取得する
     *
     * @return ステート
     */
    public AdditionalDataState getState() {
        return mState;
    }

    /**
     * データを設定する（過去データのクリアにも利用する）
     *
     * @param data 取得したデータ
     */
    public void setData(D data) {
        mData = data;
    }

    /**
     * ステートを設定する
     *
     * @param state ステート
     */
    public void setState(AdditionalDataState state) {
        mState = state;
    }
}
