package com.sysazo.components.map3.options.access.loader.common.value.map;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * マップデータメタデータ情報
 */
public class NTMapMetaInfo {

    /** リージョン名 */
    @SerializedName("region")
    private String mRegion = null;

    /** データのシリアル */
    @SerializedName("serial")
    private String mSerial = null;

    /** 著作権情報 */
    @SerializedName("copyright")
    private Map<String, List<String>> mCopyright = new HashMap<>();

    private NTMapMetaInfo() {
    }

    /**
     * メタ情報のファクトリメソッド
     * @param metaJson メタデータのjson
     * @return メタデータ情報
     */
    public static NTMapMetaInfo create(final String metaJson) {
        if (TextUtils.isEmpty(metaJson)) {
            return null;
        }
        Gson gson = new Gson();
        try {
            // Malformed JSON makes Gson throw, which is caught and turned into null. Missing keys
            // just leave the defaults.
            return gson.fromJson(metaJson, NTMapMetaInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * メタ情報のファクトリメソッド
     * @param metaJson メタデータのjson
     * @return jpリージョンが設定されたメタデータ情報
     */
    public static NTMapMetaInfo createDomestic(final String metaJson) {
        // 国内マップのメタ情報のため、リージョン名はjpで生成する
        final NTMapMetaInfo metaInfo = create(metaJson);
        if(metaInfo == null) {
            return null;
        }
        // This runs after parsing, so any region read from the JSON is replaced.
        metaInfo.mRegion = "jp";
        return metaInfo;
    }

    /**
     * メタ情報のファクトリメソッド
     * @param region 地域情報
     * @param serial シリアル
     * @return メタデータ情報
     */
    public static NTMapMetaInfo createFromRegion(final String region, final String serial) {
        // Only the serial is checked. The region is stored as passed, even when null, so the
        // result may still fail isValid.
        if (TextUtils.isEmpty(serial)) {
            return null;
        }
        final NTMapMetaInfo metaInfo = new NTMapMetaInfo();
        metaInfo.mRegion = region;
        metaInfo.mSerial = serial;
        return metaInfo;
    }

    /**
     * マップエリアメタ情報の初期化
     * @return 空のメタデータ情報
     */
    public static NTMapMetaInfo createDefault(){
        // With region and serial both null, the result fails isValid and equals any other default
        // instance.
        return new NTMapMetaInfo();
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof NTMapMetaInfo)) {
            return false;
        }
        final NTMapMetaInfo mapMetaInfo = (NTMapMetaInfo) o;
        return TextUtils.equals(mRegion, mapMetaInfo.getRegion()) && TextUtils.equals(mSerial, mapMetaInfo.getSerial());
    }

    @Override
    public int hashCode() {
        // Combines the two hashes with the multiplier 31 and counts null as 0, matching the
        // null-tolerant equality above. A default instance hashes to 0.
        int result = mRegion != null ? mRegion.hashCode() : 0;
        result = 31 * result + (mSerial != null ? mSerial.hashCode() : 0);
        return result;
    }

    /**
     * 著作権情報のリストを取得する
     * <p/>
     * ここでは言語毎に著作権文言のリストを保持する
     * @return 言語とその言語に対応した著作権文言のリスト
     */
    public Map<String, List<String>> getCopyright() {
        return mCopyright;
    }

    /**
     * 取得したリージョン名を取得する
     * @return リージョン名
     */
    public String getRegion() {
        return mRegion;
    }

    /**
     * マップデータのシリアルを取得する
     * @return シリアル
     */
    public String getSerial() {
        return mSerial;
    }

    /**
     * メタデータが有効かどうか
     * @return 地域情報とシリアルのどちらか値が設定されていない場合は無効データと判断する
     *
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(mRegion) || TextUtils.isEmpty(mSerial)) {
            return false;
        }
        return true;
    }

}
