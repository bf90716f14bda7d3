package com.sysazo.components.routesearch.route;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * 交差点情報を《リンク＋補完点数 + 測地系》の情報で表すクラス.<br>
 * 交差点情報を取得する際に利用します.<br>
 */
public class NTIntersectionPointData implements Serializable {

    private final int mId;

    /**
     * コンストラクタ.<br>
     *
     * @param id 交差点ID
     */
    public NTIntersectionPointData(int id) {
        mId = id;
    }

    /**
     * コンストラクタ.<br>
     *
     * @param pointData 交差点データ
     */
    public NTIntersectionPointData(@NonNull NTIntersectionPointData pointData) {
        // Copies the ID from the source object; a null argument throws NullPointerException.
        mId = pointData.mId;
    }

    /**
     * 交差点のIDを取得します.<br>
     *
     * @return 交差点ID
     */
    public int getIntersectionId() {
        return mId;
    }
}
