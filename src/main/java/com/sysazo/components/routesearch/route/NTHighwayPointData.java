/*
 * Identifies a highway interchange or junction by an integer ID paired with a type.
 * HighwayPointType maps the integer codes 1, 2 and 3 to enum constants and back. Instances are
 * immutable and Serializable, and the copy constructor duplicates both fields.
 */
package com.sysazo.components.routesearch.route;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * IC/JCT情報を《リンク＋補完点数 + 測地系》＋《IC/JCT種別》の情報で表すクラス.<br>
 * IC/JCT情報を取得する際に利用します.<br>
 */
public class NTHighwayPointData implements Serializable {

    private final int mId;
    private final HighwayPointType mType;

    /**
     * IC/JCTポイントの種別.<br>
     */
    public enum HighwayPointType {

        /**
         * The codes do not follow declaration order (JCT is 2 and IC_OUT is 3), so convert through
         * getValue and valueOf(int), never through ordinal().
         */
        IC_IN(1),
        IC_OUT(3),
        JCT(2);

        private final int mValue;

        HighwayPointType(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * 識別値からIC/JCT種別を取得します.
         *
         * @param value IC/JCT種別を表す識別値
         * @return 該当する種別がない場合はnull
         */
        @Nullable
        public static HighwayPointType valueOf(int value) {
            // Scans every constant linearly; a code with no match, such as 0 or 4, returns null.
            // This overload takes an int and sits beside the built-in valueOf(String).
            for (HighwayPointType type : values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * コンストラクタ.<br>
     *
     * @param id   IC/JCTポイントのID
     * @param type IC/JCTポイントの種別
     */
    public NTHighwayPointData(int id, @NonNull HighwayPointType type) {
        mId = id;
        mType = type;
    }

    /**
     * コンストラクタ.<br>
     *
     * @param highwayPointData IC/JCTを表すデータを持つクラス
     */
    public NTHighwayPointData(@NonNull NTHighwayPointData highwayPointData) {
        // Both fields are final and the type is an enum constant, so the copy shares nothing
        // mutable with the source.
        mId = highwayPointData.mId;
        mType = highwayPointData.mType;
    }

    /**
     * IC/JCTポイントのIDを取得します.<br>
     *
     * @return IC/JCTポイントのID
     */
    public int getLocationId() {
        return mId;
    }

    /**
     * IC/JCTポイントの種別を取得します.<br>
     *
     * @return IC/JCTポイントの種別
     */
    @NonNull
    public HighwayPointType getType() {
        return mType;
    }
}
