package com.sysazo.contents.data.gson.help;

import com.google.gson.annotations.SerializedName;

/**
 * ピタットアップ促進情報
 */
public class PromotionInformation {
    /** 無料会員 促進メッセージ */
    @SerializedName("memberFree")
    private String mMemberFree;
    /** 会員 促進メッセージ*/
    @SerializedName("memberRegistered")
    private String mMemberRegistered;
    /** ピタットアップ登録済み  促進メッセージ*/
    @SerializedName("mileageRegistered")
    private String mMileageRegistered;
    /** ピタットアップ未登録 促進メッセージ*/
    @SerializedName("mileageUnregistered")
    private String mMileageUnregistered;
    /** バージョンアップ促進メッセージ */
    @SerializedName("versionUpMsg")
    private String mVersionUp;

    /**
     * 無料会員 促進メッセージを取得
     * @return 促進メッセージ
     */
    public String getMemberFreeMessage() {
        // The m-prefixed fields depend on @SerializedName; without it Gson would look for keys
        // like "mMemberFree". A missing key returns null.
        return mMemberFree;
    }

    /**
     * 会員 促進メッセージを取得
     * @return 促進メッセージ
     */
    public String getMemberRegisteredMessage() {
        return mMemberRegistered;
    }

    /**
     * ピタットアップ登録済み  促進メッセージを取得
     * @return 促進メッセージ
     */
    public String getMileageRegisteredMessage() {
        // Neither mileage message falls back to the other.
        return mMileageRegistered;
    }

    /**
     * ピタットアップ未登録 促進メッセージを取得
     * @return 促進メッセージ
     */
    public String getMileageUnregisteredMessage() {
        return mMileageUnregistered;
    }

    /**
     * バージョンアップ促進メッセージを取得
     * @return 促進メッセージ
     */
    public String getVersionUpMessage() {
        // Mapped from the key versionUpMsg, which differs from the field name.
        return mVersionUp;
    }
}
