/*
 * Holds one text-to-speech phrase with an optional position in milliseconds. Every constructor
 * ends in the four-argument form, which stores the phrase and lets setLocation keep coordinates,
 * converting Tokyo-datum input with NTLocationUtil.changedLocationWGS. The pair (0, 0) means no
 * position, so the phrase-only constructor and any zero input give a null getLocation. The voice
 * settings start at Integer.MIN_VALUE and the texts at empty strings, and nothing in this class
 * changes them after construction. equals compares every field, and hashCode mixes the same
 * fields, treating the MIN_VALUE setting and an empty or null phrase as 0.
 */
package com.sysazo.components.routesearch.guidance;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTLocationUtil;

/**
 * TTSを再生させるデータ
 */
public class NTTtsPhraseData {

    private String mPhrase; // 再生させるフレーズ
    private int mLatitude; // 再生させるフレーズの緯度
    private int mLongitude; // 再生させるフレーズの経度
    /**
     * Integer.MIN_VALUE marks an unset setting here and in the four fields below; hashCode counts
     * it as 0.
     */
    private int mType = Integer.MIN_VALUE; // 音声の種類
    private int mVolume = Integer.MIN_VALUE; // 音量
    private int mSpeed = Integer.MIN_VALUE; // 速さ
    private int mPitch = Integer.MIN_VALUE; // 高さ
    private int mDepth = Integer.MIN_VALUE; // 重さ
    private boolean mIsCacheInvalidation; // キャッシュ無効
    private String mAdvertiser = ""; // アドバタイザ
    private boolean mIsSpotDescriptionTiming; // スポットまわり
    private String mNaturalGuideText = ""; // 音声のテキスト表示
    private String mNotificationGuideText = ""; // 通知のテキスト表示

    /**
     * TTSを再生させるデータを生成する.
     * 東京測地系で生成される.
     *
     * @param phrase 再生させる音声のテキストデータ
     */
    public NTTtsPhraseData(final String phrase) {
        // Coordinates (0, 0) mean no position, so setLocation returns before the datum is checked
        // and getLocation yields null.
        this(phrase, 0, 0, NTDatum.TOKYO);
    }

    /**
     * TTSを再生させるデータを生成する.
     *
     * @param phrase    再生させる音声のテキストデータ
     * @param latitude  緯度(ミリ秒)
     * @param longitude 経度(ミリ秒)
     * @param datum     測地系を表す値
     */
    public NTTtsPhraseData(final String phrase, final int latitude, final int longitude, final int datum) {
        // If NTDatum.get gives null for this code, construction throws IllegalStateException
        // unless both coordinates are 0.
        this(phrase, latitude, longitude, NTDatum.get(datum));
    }

    /**
     * TTSを再生させるデータを生成する.
     *
     * @param phrase        再生させる音声のテキストデータ
     * @param latitude      緯度(ミリ秒)
     * @param longitude     経度(ミリ秒)
     * @param datumCategory 測地系種別
     */
    public NTTtsPhraseData(final String phrase, final int latitude, final int longitude, final NTDatum datumCategory) {
        mPhrase = phrase;
        setLocation(latitude, longitude, datumCategory);
    }

    /**
     * 位置情報を設定する
     *
     * @param latitude      緯度(ミリ秒)
     * @param longitude     経度(ミリ秒)
     * @param datumCategory 測地系種別
     */
    private void setLocation(int latitude, int longitude, @Nullable NTDatum datumCategory) {
        // Both fields keep their default 0, so getLocation reports no position, and a null datum
        // is not checked in this case.
        if (latitude == 0 && longitude == 0) {
            return;
        }
        if (datumCategory == null) {
            throw new IllegalStateException("NTDatum is null");
        }
        // Tokyo-datum input is passed through changedLocationWGS and the converted milliseconds
        // are kept; any other datum is stored as given.
        if (datumCategory == NTDatum.TOKYO) {
            NTGeoLocation loc = new NTGeoLocation(latitude, longitude);
            NTGeoLocation convertLoc = NTLocationUtil.changedLocationWGS(loc);
            mLatitude = convertLoc.getLatitudeMillSec();
            mLongitude = convertLoc.getLongitudeMillSec();
        } else {
            mLatitude = latitude;
            mLongitude = longitude;
        }
    }

    /**
     * 再生させるフレーズを取得する.
     *
     * @return 再生させるフレーズ
     */
    public String getPhrase() {
        return mPhrase;
    }

    /**
     * 再生させるフレーズの緯度経度を取得する.
     *
     * @return 緯度経度
     * 場所情報が存在しない場合は、 nullが返る.
     */
    @Nullable
    public NTGeoLocation getLocation() {
        // A new NTGeoLocation is built on every call, so changing the returned object does not
        // affect this phrase.
        if (mLatitude == 0 && mLongitude == 0) {
            return null;
        }
        return new NTGeoLocation(mLatitude, mLongitude);
    }

    /**
     * 音声の種類を取得する.
     *
     * @return 音声の種類
     */
    public int getType() {
        return mType;
    }

    /**
     * 音量を取得する.
     *
     * @return 音量
     */
    public int getVolume() {
        return mVolume;
    }

    /**
     * 話す速さを取得する.
     *
     * @return 話す速さ
     */
    public int getSpeed() {
        return mSpeed;
    }

    /**
     * トーンの高さを取得する.
     *
     * @return トーンの高さ
     */
    public int getPitch() {
        return mPitch;
    }

    /**
     * トーンの重さを取得する.
     *
     * @return トーンの重さ
     */
    public int getDepth() {
        return mDepth;
    }

    /**
     * キャッシュ無効かどうかを取得する.
     *
     * @return キャッシュ無効かどうか
     */
    public boolean isCacheInvalidation() {
        return mIsCacheInvalidation;
    }

    /**
     * アドバタイザを取得する.
     *
     * @return アドバタイザ
     */
    public String getAdvertiser() {
        return mAdvertiser;
    }

    /**
     * スポットまわりを取得する.
     *
     * @return スポットまわり
     */
    public boolean isSpotDescriptionTiming() {
        return mIsSpotDescriptionTiming;
    }

    /**
     * 自然なガイド文言を取得する.
     *
     * @return 自然なガイド文言
     */
    public String getNaturalGuideText() {
        return mNaturalGuideText;
    }

    /**
     * 通知のガイド文言を取得する.
     *
     * @return 通知のガイド文言
     */
    public String getNotificationGuideText() {
        return mNotificationGuideText;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NTTtsPhraseData data = (NTTtsPhraseData) o;
        // TextUtils.equals treats two nulls as equal but null and an empty string as different,
        // although hashCode gives both phrases 0.
        return TextUtils.equals(mPhrase, data.mPhrase)
                && mLatitude == data.mLatitude
                && mLongitude == data.mLongitude
                && mType == data.mType
                && mVolume == data.mVolume
                && mSpeed == data.mSpeed
                && mPitch == data.mPitch
                && mDepth == data.mDepth
                && mIsCacheInvalidation == data.mIsCacheInvalidation
                && TextUtils.equals(mAdvertiser, data.mAdvertiser)
                && mIsSpotDescriptionTiming == data.mIsSpotDescriptionTiming
                && TextUtils.equals(mNaturalGuideText, data.mNaturalGuideText)
                && TextUtils.equals(mNotificationGuideText, data.mNotificationGuideText);
    }

    @Override
    public int hashCode() {
        int result;
        // Example: phrase "a" (hash 97) with both coordinates 0 gives 31 * (31 * (403 + 97) + 0) +
        // 0 = 480500 before the other fields are mixed in; int arithmetic wraps on overflow.
        int firstHashCode = TextUtils.isEmpty(mPhrase) ? 0 : mPhrase.hashCode();
        // 初期値とmPhraseのハッシュに各値を31倍しながら加算する
        result = 31 * (31 * (403 + firstHashCode) + mLatitude) + mLongitude;
        // An unset setting adds the same 0 as a real 0, so both hash alike, while equals still
        // tells them apart.
        result = 31 * result + (mType == Integer.MIN_VALUE ? 0 : mType);
        result = 31 * result + (mVolume == Integer.MIN_VALUE ? 0 : mVolume);
        result = 31 * result + (mSpeed == Integer.MIN_VALUE ? 0 : mSpeed);
        result = 31 * result + (mPitch == Integer.MIN_VALUE ? 0 : mPitch);
        result = 31 * result + (mDepth == Integer.MIN_VALUE ? 0 : mDepth);
        result = 31 * result + (mIsCacheInvalidation ? 1 : 0);
        // The text fields are hashed directly because they start as empty strings and nothing in
        // this class sets them to null.
        result = 31 * result + mAdvertiser.hashCode();
        result = 31 * result + (mIsSpotDescriptionTiming ? 1 : 0);
        result = 31 * result + mNaturalGuideText.hashCode();
        result = 31 * result + mNotificationGuideText.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "NTTtsPhraseData" +
                "(phrase=" + mPhrase + ", " +
                "latitude=" + mLatitude + ", " +
                "longitude=" + mLongitude + ", " +
                "type=" + mType + ", " +
                "volume=" + mVolume + ", " +
                "speed=" + mSpeed + ", " +
                "pitch=" + mPitch + ", " +
                "depth=" + mDepth + ", " +
                "isCacheInvalidation=" + mIsCacheInvalidation + ", " +
                "advertiser=" + mAdvertiser + ", " +
                "isSpotDescriptionTiming=" + mIsSpotDescriptionTiming + ", " +
                "naturalGuideText=" + mNaturalGuideText + ", " +
                "notificationGuideText=" + mNotificationGuideText + ")";
    }
}
