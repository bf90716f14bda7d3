package com.sysazo.tileimagemap;

/**
 * タイル地図のイベントリスナー
 */
public interface TileImageMapListener {

    /**
     * マップパラメータの変更イベント通知
     *
     * @param mapFunction  タイル地図ファンクションクラス
     * @param mapParameter マップ設定情報
     */
    void onChangedParameter(TileImageMapFunction mapFunction, TileImageMapParameter mapParameter);

    /**
     * ズーム状態の変更イベント通知
     *
     * @param mapFunction タイル地図ファンクションクラス
     * @param beforeValue ズーム変更前のズーム値
     * @param afterValue  ズーム変更後のズーム値
     * @param statusValue ズームの状態
     */
    void onChangedZoom(TileImageMapFunction mapFunction, int beforeValue, int afterValue, TileImageMapFunction.ZoomStatus statusValue);

    /**
     * タップ通知
     *
     * @param mapFunction タイル地図ファンクションクラス
     * @param x           地図表示画面座標値
     * @param y           地図表示画面座標値
     * @param mapX        地図座標値
     * @param mapY        地図座標値
     */
    void onSingleTap(TileImageMapFunction mapFunction, int x, int y, int mapX, int mapY);

    /**
     * 慣性スクロール開始通知
     *
     * @param mapFunction タイル地図ファンクションクラス
     * @param x           スクロール開始座標値
     * @param y           スクロール開始座標値
     */
    void onStartInertiaScroll(TileImageMapFunction mapFunction, int x, int y);

    /**
     * スクロール開始通知
     *
     * @param mapFunction タイル地図ファンクションクラス
     * @param x           スクロール開始座標値
     * @param y           スクロール開始座標値
     */
    void onStartMovingScroll(TileImageMapFunction mapFunction, int x, int y);

    /**
     * スクロール開始通知
     *
     * @param mapFunction タイル地図ファンクションクラス
     * @param x           スクロール開始座標値
     * @param y           スクロール開始座標値
     */
    void onStartScroll(TileImageMapFunction mapFunction, int x, int y);

    /**
     * 慣性スクロール停止通知
     *
     * @param mapFunction タイル地図ファンクションクラス
     * @param x           スクロール停止座標値
     * @param y           スクロール停止座標値
     */
    void onStopInertiaScroll(TileImageMapFunction mapFunction, int x, int y);

    /**
     * スクロール停止通知
     *
     * @param mapFunction タイル地図ファンクションクラス
     * @param x           スクロール停止座標値
     * @param y           スクロール停止座標値
     */
    void onStopMovingScroll(TileImageMapFunction mapFunction, int x, int y);

    /**
     * スクロール停止通知
     *
     * @param mapFunction タイル地図ファンクションクラス
     * @param x           スクロール停止座標値
     * @param y           スクロール停止座標値
     */
    void onStopScroll(TileImageMapFunction mapFunction, int x, int y);
}
