/*
 * Enumerates relative endpoint paths on the contents service, one constant per API, page or
 * resource. Each constant stores its path text. Both accessors resolve that path against the base
 * URL that AppUrls.getBaseUrl returns for the given Context, so a change of environment only
 * changes that base. getUriBuilder gives a Uri.Builder for callers that still add query
 * parameters, and getUrl returns a plain string. The paths are relative and have no leading slash;
 * most sit under "mocha/", and the rest are resolved against the same base.
 */
package com.sysazo.contents.url;

import android.content.Context;
import android.net.Uri;

import app.launch.AppUrls;

/**
 * コンテンツ( nts-contents-service )よりデータを取得するURL.
 *
 */
public enum ContentsUrl {
    /**
     * The metadata, image and palette paths share the "mocha/map" prefix and differ only in their
     * last segments, so each string must stay exact.
     */
    MAP_META_PATH("mocha/map/metadata"),//地図メタデータ
    MAP_PATH("mocha/map"),//地図画像
    PALETTE_PATH("mocha/map/palette"),//地図パレット
    TRAFFIC_JAM_PATH("mocha/map/traffic/jam"),//渋滞情報,障害情報,速度規制情報を描画するやつ
    TRAFFIC_REGULATION_PATH("mocha/map/traffic/regulation"),
    LANDMARK_PATH("mocha/map/landmark"),//ランドマーク情報
    RAINFALL_PATH("mocha/map/rainfall"),//降雨情報
    SNOW_COVER_PATH("mocha/map/snow"),//降雪範囲情報
    TYPHOON_PATH("mocha/map/typhoon"),//台風実況情報
    ANNOTATION_PATH("mocha/map/annotation"),//スタート地点アノテーション
    ANNOTATION_META_PATH("mocha/map/annotation/metadata"),

    MAP_SPOT("mocha/map/spot/list"),//マップ上の地点アイコン
    WEATHER_GUIDE("weather/android/info"),
    TTS("tts/synthesize"),
    NAVI_SERVER("mocha/mapdealer"),//ルート検索
    NAVI_LOG("navilog/regist"),
    MY_GET("mydata/mydatasearch"),//マイデータ取得
    MY_POST("mydata/mydataedit/merge"),//マイデータ登録
    SPOT_LIST("mocha/spot/list"),//スポットリスト
    SPOT_LIST_LINE("mocha/spot/list/line"),//スポットリスト周辺探索用
    SPOT("mocha/spot"),//スポット詳細
    SPOT_COUNT_ADDRESS("mocha/spot/count/address"),//住所スポットマップAPI
    SPOT_AUTOCOMPLETE("mocha/spot/autocomplete"),//スポット名サジェスト取得
    ADDRESS_AUTOCOMPLETE("mocha/address/autocomplete"),//キーワード候補リスト
    TRANSPORT("mocha/transport/node"),//交通機関
    TRANSPORT_LIST("mocha/transport/node/list"),//交通機関リスト
    ADDRESS("mocha/address"),//住所スポット詳細
    ADDRESS_LIST("mocha/address/list"),//住所スポットリスト
    /**
     * Unlike its neighbours, this path has no "mocha/" prefix, yet it is resolved against the same
     * base URL as every other constant.
     */
    ADDRESS_MULTI("address/multi/search"),//複数住所スポット検索
    GAS_STATION_LIST("mocha/gasstation/list"),//ガソリンスタンドリスト
    GAS_STATION_COUNT_ADDRESS("mocha/gasstation/count/address"),//ガソリンスタンドマップAPI
    PARKING_LIST("mocha/parking/list"),//駐車場リスト
    PARKING_COUNT_ADDRESS("mocha/parking/count/address"),//駐車場マップAPI
    GOURMET_LIST("mocha/gourmet/list"),//飲食店リスト
    CATEGORY_LIST("mocha/category/tree"),//カテゴリリスト
    WEATHER("mocha/weather"),//天気
    RAINFALL("mocha/weather/rainfall"),//降雨
    EVENT_SPOT("mocha/event/spot"),//イベントスポット
    AD_SPOT_LIST("mocha/ad/spot/list"),//広告スポットリスト
    GAS_PRICE_LIST("mocha/drive/gasprice/list"),//ガソリン価格リスト
    GAS_PRICE("mocha/drive/gasprice"),					//ガソリン価格詳細
    ID_MAPPING("mocha/drive/mapping"),					//ID突合
    SAPA("mocha/drive/sapa"),									//Sapaマーカー描画情報
    NEXCO_SAPA_DETAIL("sapa/android/detail"),		//NEXCOSAPA詳細
    TAB_ESTIMATE("mocha/poi/type/estimate"),			//タブ判定
    //交通情報API
    TRAFFIC_AREA_TREE("mocha/traffic/area/tree"),											//道路カテゴリ一覧
    TRAFFIC_COUNT_ROAD("mocha/traffic/count/road"),										//渋滞数取得API(エリア別)
    TRAFFIC_LIST("mocha/traffic/list"),																//渋滞情報取得API(交通カテゴリ別)
    TRAFFIC_PROBE_LIST("mocha/traffic/probe/list"),                                        //プローブ渋滞情報取得API
    SEND_OPINION("user/sendopinion"),                                    //ご意見フォーム
    SCENIC("scenic/imageJson"),                                                //ご当地名所ページ
    NAVIAD_COUNT("advertise/advertisecount"),                            //naviAdカウント
    REGULATION_INFO_URL("mocha/traffic/patrol/list"),						//取締り情報
    REGULATION_NOTIFICATION_CONFIRM("traffic/regulation/notification/search"), //取締り情報通知登録情報取得
    REGULATION_NOTIFICATION_REGIST("traffic/regulation/notification/regist"), //取締り情報通知登録
    REGULATION_NOTIFICATION_UPDATE("traffic/regulation/notification/update"),//取締り情報通知更新
    LIVE_CAMERA_AREA_LIST("mocha/traffic/livecam/count/area"), //ライブカメラ画像(エリア一覧)
    LIVE_CAMERA_SPOT_LIST("mocha/traffic/livecam/list"), //ライブカメラ画像(スポット一覧)
    LIVE_CAMERA_SPOT("mocha/traffic/livecam"), //ライブカメラ画像(スポット詳細)

    //地図変模
    MAP_DEFORMATION_IMAGE("mocha/map/deformation/image"),//地図変模画像
    MAP_DEFORMATION_TRAFFIC_AREA("mocha/map/deformation/traffic/area"),//地図変模対応エリア
    MAP_DEFORMATION_TRAFFIC_STATE("mocha/map/deformation/traffic/state"),//地図変模対応渋滞状況
    MAP_DEFORMATION_TRAFFIC_STATES("mocha/map/deformation/traffic/states"),//地図変模対応渋滞状況(複数)

    //ETC割引
    ETC_DISCOUNT_LIST("route/discount"), //ETC割引API

    //将来の確率表示(Last One Ride機能)
    LAST_ONE_RIDE_ROUTE("beltanix/search"),
    LAST_ONE_RIDE_LOG("beltanix/car/guidance/count"),

    //Last One Rideの説明ページ
    LAST_ONE_RIDE_HOW_TO_USE("commonstorage/ntj/common/html/common/beltanix/overview.html"),
    //利用規約・ユーザー状態・通知
    AGREEMENT_CHECK("rules/termsofservice/agreementcheck"),
    USER_STATUS_CHECK("account/userstatuscheck"),
    SEND_NOTIFICATION_TOKEN("account/manage/notification"),


    //短縮URL作成
    CREATE_SHORT_URL("url/shorturl/create"),

    //地点修正依頼
    SPOT_REPORT("report/spotreport"),

    //ルートの報告
    ROUTE_REPORT("report/sendreport/route"),

    //お知らせ記事(HTML形式)
    NEWS_ARTICLES("article/article"),

    //お知らせ記事(JSON形式)
    NEWS_ARTICLES_JSON("article/article/json"),

    // マイルアップ連携
    MILEAGE_PAGE("mileage/passonetimeid"),

    //INFOページ.
    INFO_PAGE("info/ntj"),

    //よくある質問とお問い合わせ
    QUESTIONS_AND_CONTACTS("faq/support/top"),

    /**
     * Shares the "faq/support/" prefix with QUESTIONS_AND_CONTACTS above and differs only in the
     * last segment.
     */
    CONTACTS_WITH_SUPPORT_NUMBER("faq/support/support"),

    //退会ページ
    CANCELLATION("faq/cancel"),
    /**
     * This is a real path like the others; getUrl yields the base URL followed by "empty/log".
     */
    EMPTY("empty/log"),
    //Google Play 課金
    BILLING("account/google/subscription/playbilling/payment"),

    SEARCH_BOX("freeword/search"),
    /**
     * Holds an empty path, so getUrl on this constant returns the base URL text unchanged.
     */
    PASS_APP_DIALOG(""),

    //車アイコン登録
    MY_LOCATION_ICON("vehicleicon/register"),

    //スポットマイレージ登録
    SPOT_MILEAGE("spot/mileage/register"),

    //経由地候補の道路バージョン取得
    ROUTE_CUSTOM_CANDIDATE_ROAD_VERSION("mocha/drive/custom/metadata"),

    //経由地候補の道路ダウンロード
    ROUTE_CUSTOM_CANDIDATE_ROAD_DOWNLOAD("mocha/drive/custom/road/shape"),

    //キュレーション記事データリクエスト
    CURATION_ARTICLE("mocha/article"),
    //キュレーション記事検索リスト
    CURATION_ARTICLE_SEARCH_LIST("plat/article/searchlist"),
    //キュレーション記事おすすめリスト
    CURATION_ARTICLE_PERSONAL_LIST("plat/article/personallist"),

    //キュレーションチュートリアルジャンルリスト
    CURATION_TUTORIAL_GENRE_LIST("plat/settings/tutorial/genrelist"),
    //キュレーションチュートリアルエリアリスト
    CURATION_TUTORIAL_AREA_LIST("plat/event/addresslist"),


    //予約駐車場リンク取得
    GET_RESERVE_PARKING_LINK("parking/reservationlink/get"),

    //マイカー
    MY_CAR_GET("mycar/user/get"),
    MY_CAR_UPDATE("mycar/user/update"),
    MY_CAR_DELETE("mycar/user/delete"),
    CAR_MAKER_GET("mycar/maker/get"),
    CAR_TYPE_GET("mycar/type/get"),
    CAR_SPEC_GET("mycar/spec/get"),

    //安全運転スコア
    DRIVE_LOG_SHAPE_GET("driveanalyze/detail/drivelog/get"),
    DRIVE_DIAGNOSIS_PROBLEMS_GET("driveanalyze/detail/problems/get"),
    DRIVE_DIAGNOSIS_BONUS_GET("driveanalyze/bonus"),
    DRIVE_DIAGNOSIS_LIST_GET("driveanalyze/list"),
    DRIVE_DIAGNOSIS_FINISHED("driveanalyze/complete"),

    /**
     * Closes the constant list; new endpoints go above this line, each with a path relative to the
     * base URL and no leading slash.
     */
    ;

    /**
     * The relative path is set once in the constructor and never changed afterwards, so each
     * constant maps to exactly one endpoint.
     */
    private final String PATH;

    ContentsUrl(String path) {
        PATH = path;
    }

    /**
     * Parses the base URL and appends PATH as already-encoded path text, so its slashes stay
     * segment separators and nothing is percent-encoded again; Uri.Builder inserts a "/" between
     * the existing path and PATH when needed. Each call returns a fresh builder, so callers can
     * add query parameters without affecting other requests.
     */
    public Uri.Builder getUriBuilder(Context context) {
        return Uri.parse(AppUrls.getBaseUrl(context)).buildUpon().appendEncodedPath(PATH);
    }


    /**
     * Joins the strings with no separator handling, so the result is well formed only when the
     * base URL ends with "/"; for example, a base ending in "/api/" plus SPOT gives a URL ending
     * in "/api/mocha/spot". The caller must add any query parameters.
     */
    public String getUrl(Context context){
        return AppUrls.getBaseUrl(context) + PATH;
    }
}
