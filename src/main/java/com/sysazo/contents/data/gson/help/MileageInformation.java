/*
 * Holds a membership flag, a distance string, two point counts and two nested objects, all filled
 * by Gson from the keys named in @SerializedName. StartupInfo carries one of these as its
 * mileageInformation. Getters return the stored fields with no derived values.
 */
package com.sysazo.contents.data.gson.help;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * ピタットプラスの契約状態を保持する
 *
 */
@SuppressWarnings("serial")
public class MileageInformation implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("mileageMember")
    boolean mileageMember;
    /**
     * The JSON key is all lowercase, mileagedistance, while the getter is getMileageDistance. Keep
     * the annotation string as it is when renaming.
     */
    @SerializedName("mileagedistance")
    String mileagedistance;
    /**
     * Both point counts are ints, so an absent key reads 0.
     */
    @SerializedName("mileagePoint")
    int mileagePoint;
    @SerializedName("accumulatedPoint")
    int accumulatedPoint;
    /**
     * Null when the response has no latestGrantPlusPointInfo object; the same holds for pointInfo.
     */
    @SerializedName("latestGrantPlusPointInfo")
    LatestGrantPlusPointInfo latestGrantPlusPointInfo;
    @SerializedName("pointInfo")
    PointInfo pointInfo;

    /**
     * 車で移動した距離
     *
     * @return 車で移動した距離
     */
    public String getMileageDistance() {
        return mileagedistance;
    }

    /**
     * 走行ポイント
     *
     * @return 走行ポイント
     */
    public int getMileagePoint() {
        return mileagePoint;
    }

    /**
     * 累計割引額
     *
     * @return 累計割引額
     */
    public int getAccumulatedPoint() {
        return accumulatedPoint;
    }

    public boolean isMileageMember() {
        return mileageMember;
    }

    public MileageInformation.PointInfo getPointInfo() {
        return pointInfo;
    }

    public MileageInformation.LatestGrantPlusPointInfo getLatestGrantPlusPointInfo() {
        return latestGrantPlusPointInfo;
    }

    /**
     * PointInfo and LatestGrantPlusPointInfo are inner classes, not static ones. Each instance
     * keeps a reference to its enclosing MileageInformation, and Java serialization writes that
     * outer object along with it.
     */
    public class PointInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        @SerializedName("type")
        String type;
        @SerializedName("color")
        String color;
        @SerializedName("text")
        String text;
        @SerializedName("icon")
        String icon;
        @SerializedName("version")
        String version;

        public String getColor() {
            return color;
        }

        public String getIcon() {
            return icon;
        }

        public String getText() {
            return text;
        }

        public String getType() {
            return type;
        }

        public String getVersion() {
            return version;
        }
    }

    /**
     * 最終付与プラスポイント情報
     *
     */
    public class LatestGrantPlusPointInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * The initializer matches the int default, so an absent key or a JSON null both leave 0.
         */
        @SerializedName("latestGrantPlusPoint")
        int latestGrantPlusPoint = 0;
        @SerializedName("registerTime")
        String registerTime;

        /**
         * 獲得ポイント
         *
         * @return 獲得ポイント
         */
        public int getLatestGrantPlusPoint() {
            return latestGrantPlusPoint;
        }

        /**
         * 登録日
         *
         * @return 登録日
         */
        public String getRegisterTime() {
            return registerTime;
        }
    }
}
