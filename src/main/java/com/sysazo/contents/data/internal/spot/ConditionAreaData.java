package com.sysazo.contents.data.internal.spot;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 現在地の場所条件格納クラス
 */
public class ConditionAreaData implements Serializable {

    /**
     * Changing this value makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /** エリア名称 */
    String name;
    /** エリアコード */
    String code;
    /** 現在地FLAG(true/false)*/
    boolean isCurrent;

    /** 現在地周辺スポット対応FLAG(true/false) */
    boolean isAroundSpot;

    /**
     * 場所条件データをコピーして返します。
     *
     * @return コピーされた {@link com.sysazo.contents.data.internal.spot.ConditionAreaData}
     */
    public ConditionAreaData copy() {
        // All fields are Strings or booleans, so a field-by-field copy gives an object that shares
        // no mutable state with this one.
        final ConditionAreaData copied = new ConditionAreaData();
        copied.name = this.name;
        copied.code = this.code;
        copied.isCurrent = this.isCurrent;
        copied.isAroundSpot = this.isAroundSpot;
        return copied;
    }

    /**
     * エリアコードを取得します。
     *
     * @return エリアコード
     */
    public String getCode() {
        return code;
    }

    /**
     * エリア名を取得します。
     *
     * @return エリア名
     */
    public String getName() {
        return name;
    }

    /**
     * 現在地周辺スポット対応の有無を取得します。
     *
     * @return 現在地・周辺スポット対応ならば{@code true}、そうでなければ{@code false}
     */
    public boolean isAroundSpot() {
        return isAroundSpot;
    }

    /**
     * 現在地かどうかを取得します。
     *
     * @return 現在地ならば{@code true}、そうでなければ{@code false}
     */
    public boolean isCurrent() {
        return isCurrent;
    }

    /**
     * 場所条件データが空かどうかを取得します。
     * ・エリア名
     * ・エリアコード
     * のいずれかが空か判定します。
     *
     * @return 空ならば{@code true}、そうでなければ{@code false}
     */
    public boolean isEmpty() {
        // TextUtils.isEmpty counts null as empty, so an unset name or code also makes this true;
        // both must be non-empty for false.
        return (TextUtils.isEmpty(name) || TextUtils.isEmpty(code));
    }

    /**
     * 現在地・周辺スポット対応フラグを設定します。
     *
     * @param isAroundSpot {@code true}ならば現在地・周辺スポットに対応、{@code false}ならば対応しない。
     */
    public void setAroundSpot(boolean isAroundSpot) {
        this.isAroundSpot = isAroundSpot;
    }

    /**
     * エリアコードを設定します。
     *
     * @param code エリアコード
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * 現在地フラグを設定します。
     *
     * @param isCurrent {@code true}ならば現在地、{@code false}ならば現在地ではない
     */
    public void setCurrent(boolean isCurrent) {
        this.isCurrent = isCurrent;
    }

    /**
     * エリア名を設定します。
     *
     * @param name エリア名
     */
    public void setName(String name) {
        this.name = name;
    }

}
