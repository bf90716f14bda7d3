/*
 * Models the guide data attached to a route: detour reasons, reroute change details, and the main
 * streets passed. Every field is bound to a JSON key through Gson annotations and has no setter,
 * so it holds what the deserialized data supplied or its default. Regulation and reroute Voice
 * phrases both read coordinates through the shared Location class, which reports a missing
 * position as null. Voice turns its phrases into NTTtsPhraseData for speech, filling in a default
 * datum and zero coordinates where data is absent.
 */
package com.sysazo.components.routesearch.route;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.routesearch.guidance.NTTtsPhraseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 経路に付属するガイド情報のクラス。
 */

public class NTGuideSummary {

    /**
     * Each of these stays null when its key is absent, and the getters return them unchanged.
     */
    @SerializedName("DetourReason")
    private List<DetourReason> mDetourReasonList;
    @SerializedName("Reroute")
    private RerouteInfo mReroute;
    @SerializedName("Streets")
    private List<StreetInfo> mStreetInfoList;

    /**
     * The package-private constructor means outside code gets instances only through
     * deserialization or code in this package.
     */
    NTGuideSummary() {}

    /**
     * 迂回理由のリストを取得します.
     *
     * @return 迂回理由のリスト、迂回理由が格納されていない場合はnull
     */
    @Nullable
    public List<DetourReason> getDetourReasonList() {
        return mDetourReasonList;
    }

    /**
     * 案内連続フリー経路の再探索時に発生した経路の変化に関する情報を返却します.
     *
     * @return 案内連続フリー経路の再探索時に発生した経路の変化に関する情報。
     * 案内連続フリー経路の再探索時に発生した経路の変化情報が格納されていない場合はnull
     */
    @Nullable
    public RerouteInfo getReroute() {
        return mReroute;
    }

    /**
     * 経路に沿った通過主要道路の情報のリストを返却します。
     *
     * @return 通過主要道路の情報のリスト、通過主要道路の情報が格納されていない場合はnull
     */
    @Nullable
    public List<StreetInfo> getStreetInfoList() {
        return mStreetInfoList;
    }

    /**
     * 迂回理由を表すクラス
     */
    public static class DetourReason {

        @SerializedName("Regulation")
        private Regulation mRegulation;
        @SerializedName("RoadType")
        private RoadType mRoadType;
        @SerializedName("Name")
        private StreetName mStreetName;

        DetourReason() {}

        /**
         * @return 規制情報
         */
        @NonNull
        public Regulation getRegulation() {
            return mRegulation;
        }


        /**
         * @return 規制道路の種類
         */
        @NonNull
        public RoadType getRoadType() {
            // A null road type is reported as UNKNOWN, so callers never see null here.
            return mRoadType == null ? RoadType.UNKNOWN : mRoadType;
        }

        /**
         * @return 規制道路の名称
         */
        @NonNull
        public StreetName getStreetName() {
            return mStreetName;
        }

        /**
         * 規制情報
         */
        public static class Regulation {
            /**
             * The numeric values held by these enums are not read anywhere in the code shown here.
             */
            public enum CauseType {
                NONE(0),
                ACCIDENT(1),
                FIRE(2),
                DISABLED_CAR(3),
                OBSTACLE(4),
                CONSTRUCTION(5),
                OPERATION(6),
                EVENT(7),
                WEATHER(8),
                DISASTER(9),
                OTHERS(10);

                private int mValue;

                CauseType(int value) {
                    mValue = value;
                }
            }

            public enum RegulationType {
                UNKNOWN(0),
                CLOSED(1),
                CLOSED_ON_RAMP(2),
                CLOSED_OFF_RAMP(3),
                CAR_TYPE_CLOSED(4);

                private int mValue;

                RegulationType(int value) {
                    mValue = value;
                }
            }

            @SerializedName("Cause")
            private CauseType mCause;
            @SerializedName("Location")
            private Location mLocation;
            @SerializedName("Type")
            private RegulationType mType;

            /**
             * @return 規制の原因
             */
            @NonNull
            public CauseType getCause() {
                // A null cause is reported as NONE instead.
                return mCause == null ? CauseType.NONE : mCause;
            }

            /**
             * @return 規制区間始点
             */
            @Nullable
            public NTGeoLocation getLocation() {
                // Delegates to Location, which itself returns null when either coordinate is still
                // -1.
                if (mLocation != null) {
                    return mLocation.getGeoLocation();
                }
                return null;
            }

            /**
             * @return 規制区間始点測地系
             */
            @Nullable
            public NTDatum getLocationDatum() {
                // The datum can be present even when getLocation returns null, because it does not
                // depend on the coordinate check.
                if (mLocation != null) {
                    return mLocation.getDatum();
                }
                return null;
            }

            /**
             * @return 規制の種別
             */
            @NonNull
            public RegulationType getType() {
                // A null type is reported as UNKNOWN.
                return mType == null ? RegulationType.UNKNOWN : mType;
            }

        }

        /**
         * 規制道路の種類
         */
        public enum RoadType {
            UNKNOWN(0),
            GENERAL(1),
            EXPRESSWAY(2);

            private int mValue;

            RoadType(int value) {
                mValue = value;
            }
        }

    }


    /**
     * 経路に沿った主要道路を表すクラス
     */
    public static class StreetInfo {

        /**
         * These fields have no defaults, so an absent key leaves distance, time and sequence at 0
         * and the highway flag false.
         */
        @SerializedName("Distance")
        private int mDistance;
        @SerializedName("Highway")
        private boolean mIsHighway;
        @SerializedName("Name")
        private StreetName mName;
        @SerializedName("Sequence")
        private int mSequence;
        @SerializedName("Time")
        private int mTime;

        /**
         * @return ルートに含まれる該当する道路の距離 [m]
         */
        public int getDistance() {
            return mDistance;
        }

        /**
         * @return 道路名称
         */
        @Nullable
        public StreetName getName() {
            return mName;
        }

        /**
         * @return ルートに含まれる順序 0～（開始からの順番）
         */
        public int getSequence() {
            return mSequence;
        }

        /**
         * @return ルートに含まれる該当する道路の所要時間（秒）
         */
        public int getTime() {
            return mTime;
        }

        /**
         * @return 高速、有料道などの道路に該当する場合にtrue、それ以外はfalse
         */
        public boolean isHighway() {
            return mIsHighway;
        }

    }


    /**
     * 案内連続フリー経路の再探索時に発生した経路の変化を表すクラス
     */
    public static class RerouteInfo {

        @SerializedName("ChangeReason")
        private ChangeReason mChangeReason;
        @SerializedName("Diff")
        private Difference mDifference;
        @SerializedName("Voice")
        private Voice mVoice;

        /**
         * As with the other nested classes, instances come only from deserialization or code in
         * this package.
         */
        RerouteInfo() {}

        /**
         * @return 経路変化が生じた理由
         */
        @Nullable
        public ChangeReason getChangeReason() {
            return mChangeReason;
        }

        /**
         * @return 再探索までの案内経路と、再探索で作成された新しい案内経路の差分
         */
        @Nullable
        public Difference getDifference() {
            return mDifference;
        }

        /**
         * @return 経路変化に伴いナビに搭載されるTTS再生文字列
         */
        @Nullable
        public Voice getVoice() {
            return mVoice;
        }

        /**
         * 再探索までの案内経路と、再探索で作成された新しい案内経路の差分を表すクラス
         */
        public static class Difference {

            @SerializedName("Distance")
            private int mDistance;
            @SerializedName("Time")
            private int mTime;
            @SerializedName("Tolls")
            private int mTolls;

            Difference() {}

            /**
             * @return 経路の差分距離
             */
            public int getDistance() {
                return mDistance;
            }

            /**
             * @return 経路の差分時間
             */
            public int getTime() {
                return mTime;
            }

            /**
             * @return 経路の差分料金
             */
            public int getTolls() {
                return mTolls;
            }

        }

        /**
         * 経路の変化が生じた理由を表すクラス
         */
        public static class ChangeReason {

            @SerializedName("Factor")
            private String mFactor;
            @SerializedName("Reason")
            private String mReason;

            ChangeReason() {}

            /**
             * @return 経路の変化が生じた理由：支配要因
             */
            @Nullable
            public String getFactor() {
                return mFactor;
            }

            /**
             * @return 経路の変化が生じた理由：補足理由
             */
            @Nullable
            public String getReason() {
                return mReason;
            }

        }

        /**
         * 経路変化に伴いナビに搭載されるTTS再生文字列を表すクラス
         */
        public static class Voice {

            public static class Phrase {

                @SerializedName("Location")
                private Location mLocation;
                @SerializedName("Text")
                private String mText;

                Phrase() {}

                /**
                 * @return 再生箇所座標
                 */
                @Nullable
                public NTGeoLocation getLocation() {
                    if (mLocation != null) {
                        return mLocation.getGeoLocation();
                    }
                    return null;
                }

                /**
                 * @return 再生箇所測地系
                 */
                @Nullable
                public NTDatum getLocationDatum() {
                    // This reads the datum field directly and gives the same value as
                    // Location.getDatum.
                    return mLocation != null ? mLocation.mDatum : null;
                }

                /**
                 * @return TTS対応文字列
                 */
                @NonNull
                public String getText() {
                    return mText;
                }

            }

            @SerializedName("Phrase")
            private List<Phrase> mPhraseList;

            Voice() {}

            /**
             * @return 経路変化に伴いナビに搭載されるTTS再生文字列
             */
            @NonNull
            public List<NTTtsPhraseData> getPhraseDataList() {
                // The output has one entry per phrase, in the same order, so each speech entry
                // lines up with its source phrase.
                List<NTTtsPhraseData> phraseDataList = new ArrayList<>(mPhraseList.size());
                for (Phrase phrase : mPhraseList) {
                    if (phrase.getLocation() != null) {
                        // getLocation builds a new NTGeoLocation on each call, so this path
                        // creates one object per coordinate read.
                        int latitude = phrase.getLocation().getLatitudeMillSec();
                        int longitude = phrase.getLocation().getLongitudeMillSec();
                        // If the phrase has coordinates but no datum, TOKYO is assumed; for
                        // example, a phrase with a location and a null datum yields its own
                        // millisecond coordinates with TOKYO.
                        NTDatum datum = phrase.getLocationDatum() != null ? phrase.getLocationDatum() : NTDatum.TOKYO;
                        phraseDataList.add(new NTTtsPhraseData(phrase.getText(), latitude, longitude, datum));
                    } else {
                        // Without a usable location, the text is still kept, with coordinates 0,0
                        // and the TOKYO datum.
                        phraseDataList.add(new NTTtsPhraseData(phrase.getText(), 0, 0, NTDatum.TOKYO));
                    }
                }
                return phraseDataList;
            }

        }

    }


    /**
     * 緯度経度を表すクラス
     */
    public static class Location {

        /**
         * Location has a no-argument constructor, so Gson runs the field initializers and an
         * absent key leaves the -1 marker in place.
         */
        @SerializedName("Datum")
        private NTDatum mDatum;
        @SerializedName("Latitude")
        private int mLatitude = -1;
        @SerializedName("Longitude")
        private int mLongitude = -1;

        Location() {}

        @Nullable
        private NTGeoLocation getGeoLocation() {
            // Either coordinate at -1 counts as missing; for example, latitude 128000000 with
            // longitude -1 gives null. This method is private but is reachable from Regulation and
            // Phrase because they are nested in the same top-level class.
            if (mLatitude == -1 || mLongitude == -1) {
                return null;
            }
            return new NTGeoLocation(mLatitude, mLongitude);
        }

        /**
         * @return 測地系
         */
        @Nullable
        public NTDatum getDatum() {
            return mDatum;
        }

        /**
         * @return 緯度（ミリ秒）
         */
        public int getLatitude() {
            return mLatitude;
        }

        /**
         * @return 経度（ミリ秒）
         */
        public int getLongitude() {
            return mLongitude;
        }

    }


    /**
     * 主要道路の名称を表すクラス
     */
    public static class StreetName {

        /**
         * Either name can be null, depending on which keys the data had.
         */
        @SerializedName("Nickname")
        private String mNickname;
        @SerializedName("Official")
        private String mOfficial;

        /**
         * @return 主要道路のニックネーム
         */
        @Nullable
        public String getNickname() {
            return mNickname;
        }

        /**
         * @return 主要道路の正式名称
         */
        @Nullable
        public String getOfficial() {
            return mOfficial;
        }

    }

}
