/*
 * Serializable holder for one cached text-to-speech entry: the request settings (engine, speaker,
 * revision, type, text, volume, speed, pitch, depth, position) along with the resulting audio
 * bytes, their codec and a timestamp. The package-private getters and setters read and write the
 * fields directly, with no checks. Fields start at fixed defaults, so an entry that was never
 * filled in still has non-null data and codec but null text.
 */
package com.sysazo.components.texttospeech;

import java.io.Serializable;

class NTTtsCacheModel implements Serializable {

    /**
     * シリアルバージョンID
     */
    private static final long serialVersionUID = 5648490416345316231L;

    /**
     * ログ識別
     */
    private static final String TAG = NTTtsCacheModel.class.getSimpleName();

    /**
     * These fields make up the serialized form. Deserialization does not run field initializers,
     * so any field added later reads back as 0 or null from older stored data, not as the default
     * written here.
     */
    private int mKey = 1;
    private int mSystemVersion = 0;

    private String mEngine = "ts";
    private int mSpeaker = 0;
    private int mSpeakerRevision = 0;

    private int mType = 0;
    private String mText = null;
    private int mVolume = 0;
    private int mSpeed = 0;
    /**
     * Pitch 25 and depth -10 are the only numeric defaults besides key that are not 0.
     */
    private int mPitch = 25;
    private int mDepth = -10;

    private int mLatitude = 0;
    private int mLongitude = 0;

    /**
     * Starts as an empty array, so getData returns a zero-length array until setData is called.
     */
    private byte[] mData = new byte[0];
    private String mCodec = "audio/ogg";

    private int mTimeStamp = 0;

    String getCodec() {
        return mCodec;
    }

    byte[] getData() {
        return mData;
    }

    int getDepth() {
        return mDepth;
    }

    String getEngine() {
        return mEngine;
    }

    int getKey() {
        return mKey;
    }

    int getLatitude() {
        return mLatitude;
    }

    int getLongitude() {
        return mLongitude;
    }

    int getPitch() {
        return mPitch;
    }

    int getSpeaker() {
        return mSpeaker;
    }

    int getSpeakerRevision() {
        return mSpeakerRevision;
    }

    int getSpeed() {
        return mSpeed;
    }

    int getSystemVersion() {
        return mSystemVersion;
    }

    String getText() {
        return mText;
    }

    int getTimeStamp() {
        return mTimeStamp;
    }

    int getType() {
        return mType;
    }

    int getVolume() {
        return mVolume;
    }

    void setCodec(String codec) {
        mCodec = codec;
    }

    /**
     * Stores the caller's array reference itself, so later changes to that array show through
     * getData; passing null makes getData return null.
     */
    void setData(byte[] data) {
        mData = data;
    }

    void setDepth(int depth) {
        mDepth = depth;
    }

    void setEngine(String engine) {
        mEngine = engine;
    }

    void setKey(int key) {
        mKey = key;
    }

    void setLatitude(int latitude) {
        mLatitude = latitude;
    }

    void setLongitude(int longitude) {
        mLongitude = longitude;
    }

    void setPitch(int pitch) {
        mPitch = pitch;
    }

    void setSpeaker(int speaker) {
        mSpeaker = speaker;
    }

    void setSpeakerRevision(int speakerRevision) {
        mSpeakerRevision = speakerRevision;
    }

    void setSpeed(int speed) {
        mSpeed = speed;
    }

    void setSystemVersion(int systemVersion) {
        mSystemVersion = systemVersion;
    }

    void setText(String text) {
        mText = text;
    }

    void setTimeStamp(int timeStamp) {
        mTimeStamp = timeStamp;
    }

    void setType(int type) {
        mType = type;
    }

    void setVolume(int volume) {
        mVolume = volume;
    }
}
