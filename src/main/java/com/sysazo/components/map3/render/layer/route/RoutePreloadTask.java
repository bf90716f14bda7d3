package com.sysazo.components.map3.render.layer.route;

import app.map2.MapGLCamera;
import app.mapcontrol.MapViewController;

/**
 * Preloading stays off until it is enabled. startIndex stays -1 and maxCount 10000 until
 * setPreloadParameter is called.
 */
public abstract class RoutePreloadTask {
	/** 先読み有効フラグ */
	private boolean preloadEnabled = false;

	/** プリロードするメッシュ列の開始インデックス */
	protected int startIndex = -1;
	/** プリロードするデータ数 */
	protected int maxCount = 10000;

	/**
	 * 取得するメッシュ範囲を設定する.
	 * @param startIndex 取得開始インデックス
	 * @param count 取得数
	 */
	void setPreloadParameter(int startIndex, int count) {
		// Both values are stored as given, without a range check.
		this.startIndex = startIndex;
		this.maxCount = count;
	}

	/**
	 * 先読み関連のデータの更新が必要かを取得する.
	 * @return true: 先読み処理を行う場合 / false: 行わない場合
	 */
	public boolean isPreloadEnabled() {
		return preloadEnabled;
	}

	/**
	 * 先読みするデータのキーを取得する.
	 *
	 * @param camera カメラ
	 * @param mapViewController 地図の制御
	 * @return 取得するデータのキー配列
	 */
	abstract String[] getPreloadKeys(MapGLCamera camera, MapViewController mapViewController);

	/**
	 * プリロード処理を行わせる場合はtrueを指定.
	 * @param enabled プリロード可能にするならtrue. 不可能にするならfalse
	 */
	void setPreloadEnabled(boolean enabled) {
		preloadEnabled = enabled;
	}
}
