package com.sysazo.consts;

import android.text.TextUtils;

/**
 * The priority is the initial display order. UNKNOWN uses Integer.MAX_VALUE, the largest possible
 * int.
 */
public enum DataProvider {

    // SYSAZO
    SYSAZO("02007", 99),
    // HOT_PEPPER_GOURMET
    HOTPEPPER_GOURMET("01135", 1),
    // グルナビ
    GURUNAVI("01130", 2),
    // HOTPEPPER_BEAUTY_PARLOR
    HOTPEPPER_BEAUTY_PARLOR("01305", 3),
    // HOTPEPPER_BEAUTY_SALON
    HOTPEPPER_BEAUTY_SALON("01306", 4),

    // 不明
    UNKNOWN("xxxxx", Integer.MAX_VALUE);

    private final String mProviderId;
    /**
     * 表示順(初期値)
     */
    private final int mPriority;

    private DataProvider(String providerId, int priority) {
        mProviderId = providerId;
        mPriority = priority;
    }

    /**
     * 事業者コードから事業者enum値を取得.
     *
     * @param providerId 事業者コード
     * @return 事業者(該当なしの場合はUNKNOWN)
     */
    public static DataProvider fromProviderId(String providerId) {
        for (DataProvider value : DataProvider.values()) {
            // TextUtils.equals accepts null. Every id here is non-null, so a null providerId
            // matches nothing and gives UNKNOWN.
            if (TextUtils.equals(value.mProviderId, providerId)) {
                return value;
            }
        }
        return UNKNOWN;
    }

    /**
     * 各事業者のスポットコードを生成.
     *
     * @param spotId スポットコードID
     * @return スポットコード
     */
    public String createSpotCode(String spotId) {
        // For example, SYSAZO with "123" gives "02007-123". UNKNOWN produces an "xxxxx-" prefix.
        return mProviderId + "-" + spotId;
    }

    /**
     * @return 表示順の初期値
     */
    public int getPriority() {
        return mPriority;
    }

}
