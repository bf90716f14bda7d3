/*
 * Holds one synthesis request: text, voice settings, speaker, type, an optional location and
 * advertiser, plus a cache-invalidation flag. Setters store values unchecked, and isValid enforces
 * the limits; NTTtsController runs it before any network request. equals compares text, volume,
 * speed, pitch, depth, speaker, location, advertiser and the invalidation flag, but not type. The
 * controller relies on equals to merge duplicate in-flight requests and to refuse parameters the
 * server rejected.
 */
package com.sysazo.components.texttospeech;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.NTLog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sysazo.components.common.location.NTGeoLocation;

import java.lang.reflect.Type;

/**
 * 文字列の種別
 */
public class NTTtsParameter implements Type {

	/**
	 * Sent as the type query value.
	 */
	public static final int SYNTHESIS_TYPE_PLAIN_TEXT = 0;
	public static final int SYNTHESIS_TYPE_PLAIN_TAG_TEXT = 1;
	public static final int SYNTHESIS_TYPE_XSAMPA = 2;
	public static final int SYNTHESIS_TYPE_PHONETIC = 3;
	public static final int SYNTHESIS_TYPE_SE = 100;

	/**
	 * 初期値
	 */
	static final int DEFAULT_VOLUME_VALUE = 0;
	static final int DEFAULT_SPEED_VALUE = 0;
	static final int DEFAULT_PITCH_VALUE = 25;
	static final int DEFAULT_DEPTH_VALUE = -10;
	static final int DEFAULT_SPEAKER_VALUE = 0;
	static final int DEFAULT_LATITUDE_VALUE = 0;
	static final int DEFAULT_LONGITUDE_VALUE = 0;

	/**
	 * Pitch,Depth,Volume,Speedの有効範囲
	 */
	static final int MIN_VALUE = -100;
	/**
	 * Inclusive bounds: -100 and 100 pass isValid, while -101 and 101 fail.
	 */
	static final int MAX_VALUE = 100;

	/**
	 * 読み上げ文字数の上限
	 */
	static final int LIMIT_TEXT_LENGTH = 500;

	/**
	 * ログ用タグ
	 */
	private static final String TAG = NTTtsParameter.class.getSimpleName();

	private String text;
	private int volume = DEFAULT_VOLUME_VALUE;
	private int speed = DEFAULT_SPEED_VALUE;
	private int pitch = DEFAULT_PITCH_VALUE;
	private int depth = DEFAULT_DEPTH_VALUE;
	private int type = SYNTHESIS_TYPE_PLAIN_TEXT;
	private int speaker = DEFAULT_SPEAKER_VALUE;
	/**
	 * Millisecond coordinates taken from NTGeoLocation; 0 is the default, and the request URL
	 * omits coord unless both values are positive.
	 */
	private int latitude = DEFAULT_LATITUDE_VALUE;
	private int longitude = DEFAULT_LONGITUDE_VALUE;
	/**
	 * An empty string means no advertiser, and the request then omits it.
	 */
	private String advertiser = "";
	private boolean isCacheInvalidation;

	/**
	 * コンストラクタ
	 */
	public NTTtsParameter(@NonNull String text, @Nullable NTGeoLocation locationWGS) {
		this.text = text;
		setLocationWGS(locationWGS);
	}

	public NTTtsParameter(int type, @NonNull String text, @Nullable NTGeoLocation locationWGS) {
		// Sets the location through the other constructor, then overrides the default plain-text
		// type.
		this(text, locationWGS);
		this.type = type;
	}

	public void setLocationWGS(@Nullable NTGeoLocation locationWGS) {
		// A null location stores 0,0, which the request URL treats as no location.
		if (null == locationWGS) {
			this.latitude = DEFAULT_LATITUDE_VALUE;
			this.longitude = DEFAULT_LONGITUDE_VALUE;
		} else {
			this.latitude = locationWGS.getLatitudeMillSec();
			this.longitude = locationWGS.getLongitudeMillSec();
		}
	}

	/**
	 * 文字種別の指定
	 *
	 * SYNTHESIS_TYPE_PLAIN_TEXT: 通常文字列
	 * SYNTHESIS_TYPE_PLAIN_TAG_TEXT: タグ付文字列
	 * SYNTHESIS_TYPE_XSAMPA: X-SAMPA
	 * SYNTHESIS_TYPE_PHONETIC: 音素表現
	 */
	public void setType(int type) {
		this.type = type;
	}

	public void setSpeaker(int speaker) {
		this.speaker = speaker;
	}

	public void setText(@NonNull String text) {
		this.text = text;
	}

	/**
	 * 音声のボリュームの指定
	 * @param volume
	 *        ボリューム。-100〜100まで指定可能。
	 *        0は標準、マイナス値はより小さく、プラス値はより大きくなる
	 */
	public void setVolume(int volume) {
		this.volume = volume;
	}

	/**
	 * 音声の読み上げ速度の指定
	 * @param speed
	 *        読み上げ速度。-100〜100まで指定可能。
	 *        0は標準、マイナス値はよりゆっくりと、プラス値はより速く読み上げる
	 */
	public void setSpeed(int speed) {
		this.speed = speed;
	}

	/**
	 * 音声の音程
	 * @param pitch
	 *        音程。-100〜100まで指定可能。
	 *        0は標準、マイナス値はより低く、プラス値はより高くなる
	 */
	public void setPitch(int pitch) {
		this.pitch = pitch;
	}

	/**
	 * 音声の変換設定
	 * @param depth
	 *        音声の抑揚。-100〜100まで指定可能。
	 *        0は標準、マイナス値はより抑揚が少なく、プラス値はより抑揚が大きくなる
	 */
	public void setDepth(int depth) {
		this.depth = depth;
	}

	public int getType() {
		return this.type;
	}

	public int getSpeaker() {
		return this.speaker;
	}

	public int getVolume() {
		return this.volume;
	}

	public int getSpeed() {
		return this.speed;
	}

	public int getPitch() {
		return this.pitch;
	}

	public int getDepth() {
		return this.depth;
	}

	public String getText() {
		return this.text;
	}

	public NTGeoLocation getLocationWGS() {
		// Builds a fresh NTGeoLocation on each call from the stored ints, so changing the returned
		// object does not alter this parameter.
		return new NTGeoLocation(latitude, longitude);
	}

	/**
	 * 広告主の指定
	 * @param advertiser
	 *        広告主名。指定しない場合は空文字。
	 */
	public void setAdvertiser(@NonNull String advertiser) {
		this.advertiser = advertiser;
	}

	public String getAdvertiser() {
		return this.advertiser;
	}

	/**
	 * キャッシュの無効化<p/>
	 * 初回のみNTTts#getData使用時に有効となる
	 */
	public void setCacheInvalidation(boolean isCacheInvalidation) {
		this.isCacheInvalidation = isCacheInvalidation;
	}

	public boolean isCacheInvalidation() {
		return isCacheInvalidation;
	}

	public boolean isValid() {
		boolean isValid;

		// Checks run in order and only the first failure is logged. Text must be 1 to 500 chars by
		// String.length(), so a 501-char text fails, and volume, speed, pitch and depth must each
		// lie in [-100, 100]. Type, speaker, location and advertiser are not checked.
		if (null == this.text) {
			NTLog.warn(TAG, " isValid(): text is null");
			isValid = false;
		}
		else if (LIMIT_TEXT_LENGTH < this.text.length() || this.text.length() == 0) {
			NTLog.warn(TAG, " isValid(): text length is invalid");
			isValid = false;
		}
		else if (MIN_VALUE > this.volume || MAX_VALUE < this.volume) {
			NTLog.warn(TAG, " isValid(): volume is invalid");
			isValid = false;
		}
		else if (MIN_VALUE > this.speed || MAX_VALUE < this.speed) {
			NTLog.warn(TAG, " isValid(): speed is invalid");
			isValid = false;
		}
		else if (MIN_VALUE > this.pitch || MAX_VALUE < this.pitch) {
			NTLog.warn(TAG, " isValid(): pitch is invalid");
			isValid = false;
		}
		else if (MIN_VALUE > this.depth || MAX_VALUE < this.depth) {
			NTLog.warn(TAG, " isValid(): depth is invalid");
			isValid = false;
		}
		else {
			isValid = true;
		}

		return isValid;
	}

	public boolean equals(Object ob) {
		if (!(ob instanceof NTTtsParameter)) {
			return false;
		}
		NTTtsParameter dest = (NTTtsParameter) ob;
		// Null-safe text comparison: two null texts count as equal.
		if ((null == this.text && null != dest.text)
				|| (null != this.text && !this.text.equals(dest.text))) {
			return false;
		}
		if (this.volume != dest.volume) {
			return false;
		}
		if (this.speed != dest.speed) {
			return false;
		}
		if (this.pitch != dest.pitch) {
			return false;
		}
		if (this.depth != dest.depth) {
			return false;
		}
		if (this.speaker != dest.speaker) {
			return false;
		}
		if (this.latitude != dest.latitude) {
			return false;
		}
		if (this.longitude != dest.longitude) {
			return false;
		}
		if (this.isCacheInvalidation != dest.isCacheInvalidation) {
			return false;
		}
		if ((null == this.advertiser && null != dest.advertiser)
				|| (null != this.advertiser && !this.advertiser.equals(dest.advertiser))){
			return false;
		}

		return true;
	}

	@Nullable
	public String toJsonString() {
		// An invalid parameter yields null instead of JSON; Gson serializes the instance fields,
		// the cache-invalidation flag included.
		if (this.isValid()) {
			Gson gson = new GsonBuilder().create();
			return gson.toJson(this);
		} else {
			return null;
		}
	}
}
