/*
 * Builds the URL for the live camera bulk list at LIVE_CAMERA_SPOT_LIST. Setters turn enums and
 * numbers into query strings, onSetQueryParameters adds each non-empty one under area, road-type,
 * term and sort, and the superclass then appends its own parameters. Fields never set stay null
 * and are omitted.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.ContentsUrl;

/**
 * ライブカメラ一括取得APIを呼び出すURLを構築するクラス
 */
public class LiveCameraSpotListUrlBuilder extends AbstractSpotUrlBuilder {

    /**
     * 検索種別
     */
    public enum LiveCameraSpotSearchType {
        /** 高速 */HIGHWAY("highway"),
        /** 一般 */LOCAL("local"),
        ;

        /**
         * Query value for road-type, copied out by setRoadType.
         */
        private final String mRoadType;

        private LiveCameraSpotSearchType(String roadType) {
            mRoadType = roadType;
        }
    }

    /**
     * ソート種別
     */
    public enum SortType {
        /** 道路名順 */ROAD_NAME("road_name");

        /**
         * Query value for sort; ROAD_NAME sends road_name.
         */
        private final String mMethod;

        private SortType(String method) {
            mMethod = method;
        }
    }

    /**
     * Held as strings so a single empty check per field decides whether its parameter is sent.
     */
    private String area = null;
    private String roadType = null;
    private String term = null;
    private String sort = null;

    public LiveCameraSpotListUrlBuilder(Context context) {
        super(context);
    }

    /**
     * Parameters go in a fixed order, area, road-type, term, sort, ahead of the superclass's own.
     */
    @Override
    protected void onSetQueryParameters(Uri.Builder builder) {
        if (!TextUtils.isEmpty(area)) {
            builder.appendQueryParameter("area", area);
        }
        if (!TextUtils.isEmpty(roadType)) {
            builder.appendQueryParameter("road-type", roadType);
        }
        if (!TextUtils.isEmpty(term)) {
            builder.appendQueryParameter("term", term);
        }
        if (!TextUtils.isEmpty(sort)) {
            builder.appendQueryParameter("sort", sort);
        }
        super.onSetQueryParameters(builder);
    }

    /**
     * 地域
     *
     * @param area area
     * @return LiveCameraSpotListUrlBuilder
     */
    public LiveCameraSpotListUrlBuilder setArea(String area) {
        this.area = area;
        return this;
    }

    /**
     * 道路種別
     *
     * @param liveCameraSpotSearchType liveCameraSpotSearchType
     * @return LiveCameraSpotListUrlBuilder
     */
    public LiveCameraSpotListUrlBuilder setRoadType(
            LiveCameraSpotSearchType liveCameraSpotSearchType) {
        // Throws on null because the enum's field is read directly; LOCAL stores local.
        this.roadType = liveCameraSpotSearchType.mRoadType;
        return this;
    }

    /**
     * ソート種別
     *
     * @param method method
     * @return LiveCameraSpotListUrlBuilder
     */
    public LiveCameraSpotListUrlBuilder setSort(SortType method) {
        // Throws on null for the same reason; ROAD_NAME stores road_name.
        sort = method.mMethod;
        return this;
    }

    /**
     * 期間（負の値は0とする）
     *
     * @param term term
     * @return LiveCameraSpotListUrlBuilder
     */
    public LiveCameraSpotListUrlBuilder setTerm(int term) {
        // -5 becomes term=0 and 7 becomes term=7; once set, term is always sent, since even 0
        // gives a non-empty string.
        this.term = String.valueOf(term < 0 ? 0 : term);
        return this;
    }

    @Override
    protected Uri.Builder onCreateUriBuilder(Context context) {
        return ContentsUrl.LIVE_CAMERA_SPOT_LIST.getUriBuilder(context);
    }
}
