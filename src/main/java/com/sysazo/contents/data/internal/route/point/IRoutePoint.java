package com.sysazo.contents.data.internal.route.point;

import com.sysazo.components.routesearch.route.NTCarRoadCategory;

import java.io.Serializable;

/**
 * 経路探索設定間のポイントに利用するデータのインターフェース。
 * {@link RoutePointCreator}を用いて利用するものを生成すること。
 */
public interface IRoutePoint extends Serializable {

    /**
     * 最小の滞在時間.
     */
    public static final int MIN_STAY_TIME = 0;
    /**
     * 最大の滞在時間.
     */
    public static final int MAX_STAY_TIME = 24 * 60 * 60;

    /**
     * データのコピーを取得する。
     *
     * @return コピーされたデータ。
     */
    IRoutePoint copy();

    /**
     * 住所を取得する。
     *
     * @return 住所。
     */
    String getAddress();

    /**
     * スポットのカテゴリコードを取得する。
     *
     * @return カテゴリコード。
     */
    String getCategoryCode();

    /**
     * カテゴリ名を取得する。
     *
     * @return カテゴリ名。
     */
    String getCategoryName();

    /**
     * インデックスを取得する。
     * 経路探索設定を走査する際に使う
     *
     * @return インデックス値。インデックスが未設定の場合は-1。
     */
    int getIndex();

    /**
     * 緯度を取得する。
     *
     * @return 緯度。
     */
    int getLatitude();

    /**
     * 経度を取得する。
     *
     * @return 経度。
     */
    int getLongitude();

    /**
     * 名前を取得する。
     *
     * @return 名前。
     */
    String getName();

    /**
     * プロバイダーIDを取得する。
     *
     * @return プロバイダーID。
     */
    String getProviderId();

    /**
     * 点のスポットコードを取得する
     *
     * @return スポットコード
     */
    String getSpotCode();

    /**
     * 道路種別を取得する.
     *
     * @return 道路種別
     */
    NTCarRoadCategory getRoadCategory();

    /**
     * スポットIDを取得する。
     *
     * @return　スポットID。
     */
    String getSpotId();

    /**
     * 滞在時間を取得する。
     *
     * @return 滞在時間（s）、ない場合は0。
     */
    int getStayTime();

    /**
     * スポットがグループ目的地ポイントかの判定を取得する.
     *
     * @return 判定, グループ目的地の場合はtrue
     */
    boolean isGroupGoal();

    /**
     * スポットが現在地かのチェックを行う。
     *
     * @return チェックの結果
     */
    boolean isMyLocation();

    /**
     * スポットが経路探索で通過したものか判断する。
     *
     * @return チェックの結果
     */
    boolean isPassedPoint();

    /**
     * インデックスを設定する。
     *
     * @param index セットするインデックス
     * @return セットしたインデックス。
     */
    int setIndex(int index);

    /**
     * スポットが経路探索で通過したものかフラグを設定する。
     *
     * @param isPassed セットするフラグ
     * @return セットしたフラグ
     */
    boolean setPassedPoint(boolean isPassed);
}
