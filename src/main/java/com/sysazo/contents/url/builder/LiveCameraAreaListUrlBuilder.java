/*
 * Builds the live camera area list URL: the search type fixed at construction supplies both the
 * area level and the road type, and a minimum count is appended once set. onCreateUriBuilder picks
 * the LIVE_CAMERA_AREA_LIST endpoint and onSetQueryParameters adds the query.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.ContentsUrl;

/**
 * ライブカメラ地域一覧取得APIを呼び出すURLを構築するクラス
 */
public class LiveCameraAreaListUrlBuilder extends BaseUrlBuilder {

    /**
     * 検索種別
     */
    public enum LiveCameraAreaSearchType {
        /** 高速 */HIGHWAY("regions", "highway"),
        /** 一般 */LOCAL("prefectural", "local"),
        ;

        /**
         * Sent as level; HIGHWAY uses regions and LOCAL uses prefectural.
         */
        private final String mAreaLevel;
        private final String mRoadType;

        private LiveCameraAreaSearchType(String areaLevel, String roadType) {
            mAreaLevel = areaLevel;
            mRoadType = roadType;
        }
    }

    private String minCount = null;
    private LiveCameraAreaSearchType searchType;

    /**
     * searchType must be non-null, since onSetQueryParameters reads its fields without a check.
     */
    public LiveCameraAreaListUrlBuilder(Context context, LiveCameraAreaSearchType searchType) {
        super(context);
        this.searchType = searchType;
    }

    /**
     * This override appends only these parameters and does not call the superclass method.
     */
    @Override
    protected void onSetQueryParameters(Uri.Builder builder) {
        builder.appendQueryParameter("level", searchType.mAreaLevel);
        builder.appendQueryParameter("road-type", searchType.mRoadType);
        if (!TextUtils.isEmpty(minCount)) {
            builder.appendQueryParameter("min-count", minCount);
        }
    }

    /**
     * 絞り込み条件に合うデータの最低件数
     *
     * @param minCount minCount
     * @return LiveCameraAreaListUrlBuilder
     */
    public LiveCameraAreaListUrlBuilder setMinCount(int minCount) {
        // Negative counts are clamped to zero before being stored as text, so -3 becomes
        // min-count=0; while unset, the field stays null and the parameter is omitted.
        this.minCount = String.valueOf(minCount < 0 ? 0 : minCount);
        return this;
    }

    @Override
    protected Uri.Builder onCreateUriBuilder(Context context) {
        return ContentsUrl.LIVE_CAMERA_AREA_LIST.getUriBuilder(context);
    }
}
