/*
 * Holds optional settings for a spot search: the route point type and via index, one spot
 * coordinate pair, a route coordinate list, an ad-count source type and a ResultReturnData.
 * Sentinel defaults mark unset values: -1 for the via index, Integer.MIN_VALUE for latitude and
 * longitude, and null for references. copy makes a new instance, copies the nested
 * ResultReturnData through its own copy method, and shares everything else.
 */
package com.sysazo.contents.data.internal.spot;

import com.sysazo.consts.route.RoutePointType;
import com.sysazo.contents.url.builder.NaviAdCountUrlBuilder;

import java.io.Serializable;
import java.util.List;

/**
 * スポット検索時のオプション格納クラス
 * ※オプション有無があるので基本的に使用箇所ごとに必要な情報のみを使用
 */
public class SpotSearchOptions implements Serializable {

    private static final long serialVersionUID = 1L;

    /** ルート探索スポット種別(出発点・目的点など) */
    public RoutePointType routePointSearchType;

    /** 検索種別 */
    public ResultReturnData resultReturnSearchData;

    /** 経由情報(何番目か) */
    public int routePointViaIndex = -1;

    /** Point Data - 緯度 */
    public int spotLatitude = Integer.MIN_VALUE;

    /** Point Data - 経度 */
    public int spotLongitude = Integer.MIN_VALUE;

    /** Route Point Data*/
    public List<LocationPositionData> coordsList = null;

    /** 広告クリック計測値:計測元種別*/
    public NaviAdCountUrlBuilder.AdCountFromType adCountFromType = null;

    public SpotSearchOptions() {
        // A new instance always starts with an empty ResultReturnData rather than null.
        resultReturnSearchData = new ResultReturnData();
    }

    /**
     * スポット検索時のオプションをコピーします。
     *
     * @return コピーされた {@link SpotSearchOptions}
     */
    public SpotSearchOptions copy() {
        final SpotSearchOptions copied = new SpotSearchOptions();
        copied.routePointSearchType = this.routePointSearchType;
        // The field is public and may have been set to null; if so, the copy keeps the empty
        // ResultReturnData from its constructor.
        if (this.resultReturnSearchData != null) {
            copied.resultReturnSearchData = this.resultReturnSearchData.copy();
        }
        copied.routePointViaIndex = this.routePointViaIndex;
        copied.spotLatitude = this.spotLatitude;
        copied.spotLongitude = this.spotLongitude;
        // The list reference is shared, so edits to the list show in both instances.
        copied.coordsList = this.coordsList;
        copied.adCountFromType = this.adCountFromType;
        return copied;
    }

}
