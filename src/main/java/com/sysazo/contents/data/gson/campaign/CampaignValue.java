/*
 * Gson model of a campaign response: one campaignInformation object carrying validity, end time,
 * page URL and an opening panel.
 */
package com.sysazo.contents.data.gson.campaign;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CampaignValue implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("campaignInformation")
    CampaignInformation campaignInformation;

    public CampaignInformation getCampaignInformation() {
        return campaignInformation;
    }

    public static class CampaignInformation implements Serializable {
        private static final long serialVersionUID = 1L;
        @SerializedName("webviewUrl")
        String webviewUrl;
        /**
         * If the key is absent from the JSON, the flag keeps its default of false.
         */
        @SerializedName("isValid")
        boolean isValid;
        @SerializedName("campaignId")
        String campaignId;
        @SerializedName("endTime")
        String endTime;
        @SerializedName("openingPanel")
        OpeningPanel openingPanel;

        /**
         * Exposes the campaignId field under another name; OpeningPanel reads its own campaignId
         * from the panel object.
         */
        public String getCode() {
            return campaignId;
        }

        public String getEndTime() {
            return endTime;
        }

        public OpeningPanel getOpeningPanel() {
            return openingPanel;
        }

        public String getWebviewUrl() {
            return webviewUrl;
        }

        public boolean isValid() {
            return isValid;
        }
    }

    public static class OpeningPanel implements Serializable {
        @SerializedName("campaignId")
        String campaignId;
        /**
         * JSON key forceDisplay is read into isForce and key url into webviewUrl, so the Java
         * names differ from the server's keys.
         */
        @SerializedName("forceDisplay")
        boolean isForce;
        @SerializedName("url")
        String webviewUrl;

        public String getCampaignId() {
            return campaignId;
        }

        public String getWebviewUrl() {
            return webviewUrl;
        }

        public boolean isForce() {
            return isForce;
        }
    }
}
