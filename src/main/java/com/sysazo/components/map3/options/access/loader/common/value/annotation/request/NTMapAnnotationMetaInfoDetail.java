package com.sysazo.components.map3.options.access.loader.common.value.annotation.request;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * 地図注釈情報詳細クラス.<br>
 */
public class NTMapAnnotationMetaInfoDetail {

    /**
     * シリアル値.<br>
     */
    @SerializedName("serial")
    private String mSerial;

    /**
     * 著作権情報.<br>
     */
    @SerializedName("copyright")
    private Map<String, List<String>> mCopyright;

    /**
     * コンストラクタ.<br>
     *
     * @param serial    シリアル値
     * @param copyright 著作権情報
     */
    public NTMapAnnotationMetaInfoDetail(String serial, Map<String, List<String>> copyright) {
        mSerial = serial;
        mCopyright = copyright;
    }

    /**
     * オブジェクトの同一性判定.<br>
     *
     * @param o 比較対象のオブジェクト
     * @return　同一性の判定結果
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NTMapAnnotationMetaInfoDetail)) {
            return false;
        }
        NTMapAnnotationMetaInfoDetail detailMetaInfo = (NTMapAnnotationMetaInfoDetail) o;
        // TextUtils.equals treats two null serials as equal, matching hashCode's use of 0 for a
        // null serial.
        if (!TextUtils.equals(mSerial, detailMetaInfo.getSerial())) {
            return false;
        }
        // Map.equals compares keys and each list by List.equals, so the same strings in a
        // different order make two details differ.
        if (!mCopyright.equals(detailMetaInfo.getCopyright())) {
            return false;
        }
        return true;
    }

    /**
     * 著作権情報の取得.<br>
     *
     * @return 著作権情報
     */
    public Map<String, List<String>> getCopyright() {
        return mCopyright;
    }

    /**
     * 対象キーに対応する著作権情報の取得.<br>
     *
     * @param key 対象キー
     * @return キーに対応する著作権情報
     */
    public List<String> getCopyright(String key) {
        // Map.get returns null for a key with no entry, so callers receive null rather than an
        // empty list.
        return mCopyright.get(key);
    }

    /**
     * シリアル値の取得.<br>
     *
     * @return シリアル値
     */
    public String getSerial() {
        return mSerial;
    }

    /*
     * (非 Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // The serial hash, or 0 when the serial is null, is XORed with the map hash, so objects
        // equal by equals get the same value.
        return (mSerial == null ? 0 : mSerial.hashCode()) ^ mCopyright.hashCode();
    }
}
