package com.sysazo.components.texttospeech;

import java.io.Serializable;

/**
 * meta.dbのテーブルに対応するDataModel
 *
 */
class NTTtsMetaModel implements Serializable {

	/** ログ用タグ	*/
	private static final String TAG = NTTtsMetaModel.class.getSimpleName();

	/** シリアライズ用UID */
	private static final long serialVersionUID = -1339915780641686691L;

	/**
	 * These defaults describe a row before values are read: key 1, version 0, engine "ts". Type
	 * and language stay null until set, so callers must handle null for them.
	 */
	private int mKey = 1;
	private int mVersion = 0;
	private String mEngine = "ts";
	/** 端末種別 */
	private String mType = null;
	/** 言語種別文字列 */
	private String mLanguage = null;

	/**
	 * エンジン種別を返す
	 * @return エンジン種別
	 */
	String getEngine() {
		return mEngine;
	}

	/**
	 * IDを返す
	 * @return ID
	 */
	int getKey() {
		return mKey;
	}

	/**
	 * 言語種別を返す
	 * @return 言語種別
	 */
	String getLanguage() {
		return mLanguage;
	}

	/**
	 * 端末種別を返す
	 * @return 端末種別
	 */
	String getType() {
		return mType;
	}

	/**
	 * マスタバージョンを返す
	 * @return マスタバージョン
	 */
	int getVersion() {
		return mVersion;
	}

	/**
	 * エンジン種別を設定する
	 * @param engine エンジン種別
	 */
	void setEngine(String engine) {
		mEngine = engine;
	}

	/**
	 * IDを設定する
	 * @param key ID
	 */
	void setKey(int key) {
		mKey = key;
	}

	/**
	 * 言語種別を設定する
	 * @param language 言語種別
	 */
	void setLanguage(String language) {
		mLanguage = language;
	}

	/**
	 * 端末種別を設定する
	 * @param type 端末種別
	 */
	void setType(String type) {
		mType = type;
	}

	/**
	 * マスタバージョンを設定する
	 * @param version マスタバージョン
	 */
	void setVersion(int version) {
		mVersion = version;
	}
}
