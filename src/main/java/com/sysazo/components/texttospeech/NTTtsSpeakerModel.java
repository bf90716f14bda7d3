package com.sysazo.components.texttospeech;

import java.io.Serializable;

/**
 * speaker.dbのテーブルに対応するDataModel
 *
 */
class NTTtsSpeakerModel implements Serializable {

	/**
	 * ログ用タグ
	 */
	private static final String TAG = NTTtsSpeakerModel.class.getSimpleName();

	/**
	 * A fixed UID keeps serialized instances readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 6495523671065248700L;

	/**
	 * Defaults before a row is read: key 1, speaker 0, revision 0.
	 */
	private int mKey = 1;
	private int mSpeaker = 0;
	private int mRevision = 0;

	/**
	 * IDを返す
	 *
	 * @return ID
	 */
	int getKey() {
		return mKey;
	}

	/**
	 * リビジョンを返す
	 *
	 * @return リビジョン
	 */
	int getRevision() {
		return mRevision;
	}

	/**
	 * 話者IDを返す
	 *
	 * @return 話者ID
	 */
	int getSpeaker() {
			return mSpeaker;
	}

	/**
	 * IDを設定する
	 *
	 * @param key ID
	 */
	void setKey(int key) {
			mKey = key;
	}

	/**
	 * リビジョンを設定する
	 *
	 * @param revision リビジョン
	 */
	void setRevision(int revision) {
			mRevision = revision;
	}

	void setSpeaker(int speaker) {
			mSpeaker = speaker;
	}
}
