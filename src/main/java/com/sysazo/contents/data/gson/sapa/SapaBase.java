/*
 * Gson model for an area's basic information: address, main picture URL and nested parking and
 * toilet values. Parking and Toilet are non-static inner classes, so each instance holds a
 * reference to its enclosing SapaBase, and Java serialization of either also writes that SapaBase.
 * Every value is kept as a String as it arrives, with no parsing or validation.
 */
package com.sysazo.contents.data.gson.sapa;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SapaBase implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Fields are package-private, so classes in this package can read or set them directly, not
     * only through the getters.
     */
    @SerializedName("address")
    String address;

    @SerializedName("mainPictureUrl")
    String mainPictureUrl;

    @SerializedName("parking")
    Parking parking;

    @SerializedName("toilet")
    Toilet toilet;

    public String getAddress() {
        return address;
    }

    public String getMainPictureUrl() {
        return mainPictureUrl;
    }

    public Parking getParking() {
        return parking;
    }

    public Toilet getToilet() {
        return toilet;
    }

    /**
     * Holds the large, small, handicappedLarge and handicappedSmall parking values as raw strings;
     * each getter returns its field unchanged.
     */
    public class Parking implements Serializable {
        private static final long serialVersionUID = 1L;
        @SerializedName("handicappedLarge")
        String handicappedLarge;
        @SerializedName("handicappedSmall")
        String handicappedSmall;
        @SerializedName("large")
        String large;
        @SerializedName("small")
        String small;

        public String getHandicappedLarge() {
            return handicappedLarge;
        }

        public String getHandicappedSmall() {
            return handicappedSmall;
        }

        public String getLarge() {
            return large;
        }

        public String getSmall() {
            return small;
        }
    }

    /**
     * Toilet values for men, women and multipurpose use, one string per JSON key, left null where
     * the key is absent.
     */
    public class Toilet implements Serializable {
        private static final long serialVersionUID = 1L;
        @SerializedName("manBig")
        String manBig;
        @SerializedName("manSmall")
        String manSmall;
        @SerializedName("multipurposeCommon")
        String multipurposeCommon;
        @SerializedName("multipurposeMan")
        String multipurposeMan;
        @SerializedName("multipurposeWoman")
        String multipurposeWoman;
        @SerializedName("woman")
        String woman;

        public String getManBig() {
            return manBig;
        }

        public String getManSmall() {
            return manSmall;
        }

        public String getMultipurposeCommon() {
            return multipurposeCommon;
        }

        public String getMultipurposeMan() {
            return multipurposeMan;
        }

        public String getMultipurposeWoman() {
            return multipurposeWoman;
        }

        public String getWoman() {
            return woman;
        }
    }

}
