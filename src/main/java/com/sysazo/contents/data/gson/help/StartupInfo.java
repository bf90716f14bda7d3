package com.sysazo.contents.data.gson.help;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("serial")
public class StartupInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("mileageInformation")
    MileageInformation mileageInformation;
    String copyright;
    String version;
    @SerializedName("isDentsuCampaignTerm")
    boolean isDentsuCampaignTerm;

    /**
     * ピタットプラスの現在の契約状態を取得する
     *
     * @return 契約状態
     */
    public MileageInformation getMileageInformation() {
        return mileageInformation;
    }

    /**
     * 「利用規約・ライセンス情報」の表示用コピーライトを取得する
     *
     * @return 表示用コピーライト文字列
     */
    public String getCopyright() {
        return copyright;
    }

    /**
     * お知らせ取得用のバージョン情報を取得する
     *
     * @return お知らせ取得用バージョン情報
     */
    public String getNoticeVersionList() {
        // Returns the single version string as received; the List in the name does not mean it is
        // split here.
        return version;
    }

    /**
     * チャットガイドの受信が可能かどうか
     *
     * @return true:可能 false:不可能
     */
    public boolean isChatGuideEnableTerm() {
        // Returns the flag read from the campaign-term key unchanged, so the chat-guide check
        // follows that flag directly and is false when the key is absent.
        return isDentsuCampaignTerm;
    }

    private class CanUserLicense implements Serializable {
        private static final long serialVersionUID = 1L;
        @SerializedName("canUseLicense")
        boolean canUseLicense;

        private boolean isCanUseLicense() {
            return canUseLicense;
        }
    }

}
