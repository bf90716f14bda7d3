/*
 * Request key for map data that carries only a worldwide flag. Equality and hashing depend on that
 * flag alone, so there are exactly two distinct keys, and createDefaultKey returns the one with
 * the flag off.
 */
package com.sysazo.components.map3.options.access.loader.common.value.map;

/**
 * マップデータリクエストの識別キー
 */
public class NTMapRequestKey {

    /** デフォルトの全世界対応可否 */
    private static final boolean DEFAULT_WORLDWIDE = false;
    /** 全世界対応かどうか */
    private boolean mWorldwideEnable;

    public NTMapRequestKey(final boolean worldwideEnable) {
        mWorldwideEnable = worldwideEnable;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof NTMapRequestKey) {
            return equals((NTMapRequestKey) o);
        }
        return false;
    }

    private boolean equals(final NTMapRequestKey key) {
        // Only the flag is compared, so any two keys built with the same boolean are equal.
        return mWorldwideEnable == key.isWorldwideEnable();
    }

    /**
     * マップデータリクエストのデフォルト識別キーの初期化
     * @return デフォルト値の設定されたマップデータリクエストのキー
     */
    public static NTMapRequestKey createDefaultKey() {
        return new NTMapRequestKey(DEFAULT_WORLDWIDE);
    }

    /**
     * 世界対応可能かどうかを取得する
     * @return 世界対応可否
     */
    public boolean isWorldwideEnable() {
        return mWorldwideEnable;
    }

    @Override
    public int hashCode() {
        // Uses Boolean's hash, 1231 for true and 1237 for false, so equal keys always hash alike.
        return Boolean.valueOf(mWorldwideEnable).hashCode();
    }

}
