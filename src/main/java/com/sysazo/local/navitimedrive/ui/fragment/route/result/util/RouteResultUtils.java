/*
 * Stateless static helpers for the route result screen. They format minutes, meters, yen and
 * liters as display strings, query route data for its passed roads, bounding area and goal-spot
 * ticket info, and turn an ETC discount response into a map. The nested AsyncTask runs that same
 * parsing off the main thread.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.result.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.consts.route.EtcDiscountPlanValue;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.item.TicketSalesContents;
import com.sysazo.contents.data.internal.route.RouteSearchParameter;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.RouteSpotData;
import com.sysazo.map.helper.type.RoutePassedRoadData;
import com.sysazo.map.helper.type.RoutePointDetailData;
import com.sysazo.map.helper.type.RouteResultData;
import com.sysazo.map.helper.type.TollDetailData;
import com.sysazo.util.DateUtils;
import com.sysazo.util.DistanceFormatter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * ルート結果画面で使う表示文字列の作成と経路データの判定.
 */
public final class RouteResultUtils {

    /** 円の単位 */
    private static final String UNIT_YEN = "円";
    /** ガソリン1Lあたりの CO2 排出量[kg] */
    private static final double CO2_KG_PER_LITER = 2.32;

    /**
     * Only static members exist, so instances are blocked.
     */
    private RouteResultUtils() {
    }

    /**
     * 所要時間(分)の文字列. 例: 125 は「2時間5分」.
     */
    public static String createTimeString(final Context context, final int minute) {
        return DistanceFormatter.formatDuration(context, minute);
    }

    /**
     * 出発時刻と到着時刻の文字列. どちらかが無いときは空文字.
     */
    public static String createTimeTableString(final Context context, final Date startTime, final Date goalTime) {
        // If either time is null, nothing is shown rather than half a range.
        if (startTime == null || goalTime == null) {
            return "";
        }
        return DateUtils.formatDate(startTime, DateUtils.DateFormat.TIME_SPLIT_COLON)
                + " → " + DateUtils.formatDate(goalTime, DateUtils.DateFormat.TIME_SPLIT_COLON);
    }

    /**
     * 距離(メートル)の文字列. 1km 以上は 0.1km 単位.
     */
    public static String createDistanceString(final Context context, final int meter) {
        return DistanceFormatter.formatDistance(meter);
    }

    /**
     * 料金(円)の文字列. 例: 1200 は「1,200円」.
     */
    public static String createFareString(final Context context, final int yen) {
        // Locale.JAPAN gives comma grouping. A negative amount keeps its minus sign, for example
        // "-500円".
        return NumberFormat.getNumberInstance(Locale.JAPAN).format(yen) + UNIT_YEN;
    }

    /**
     * 有料区間ごとの名称と料金を改行でつなぎ、最後に合計を付けた文字列.
     */
    public static String creatTollInfoString(final Context context, final int totalToll, final List<TollDetailData> tollDetailDataList) {
        final StringBuilder builder = new StringBuilder();
        // A null or empty list yields only the total. Each section line ends with a newline, and
        // the total line does not. Example: A 500, B 700 and a total of 1200 give "A 500円\nB
        // 700円\n1,200円".
        if (tollDetailDataList != null) {
            for (TollDetailData tollDetailData : tollDetailDataList) {
                builder.append(tollDetailData.name).append(' ')
                        .append(createFareString(context, tollDetailData.charge)).append('\n');
            }
        }
        builder.append(createFareString(context, totalToll));
        return builder.toString();
    }

    /**
     * 燃料消費量と燃費の文字列. 例: 5L で 60km は「5.0L (12.0km/L)」. 消費量が 0 以下なら燃費は付けない.
     */
    public static String createGasInfoString(final Context context, final double gasConsumption, final int totalDistance) {
        // Locale.JAPAN fixes the decimal separator to a dot. The value is rounded to one decimal
        // place.
        final String liter = String.format(Locale.JAPAN, "%.1fL", gasConsumption);
        // This guard also avoids dividing by zero, or producing a negative efficiency.
        if (gasConsumption <= 0) {
            return liter;
        }
        // Example: 60000 m / 1000 = 60 km, and 60 km / 5 L = 12.0 km/L.
        final double kmPerLiter = totalDistance / 1000.0 / gasConsumption;
        return liter + String.format(Locale.JAPAN, " (%.1fkm/L)", kmPerLiter);
    }

    /**
     * 燃料消費量から求めた CO2 排出量の文字列. 例: 5L は「11.6kg」.
     */
    public static String createCo2String(final Context context, final double gasConsumption) {
        // Example: 3.5 L × 2.32 = 8.12, which is shown as "8.1kg".
        return String.format(Locale.JAPAN, "%.1fkg", gasConsumption * CO2_KG_PER_LITER);
    }

    /**
     * 経路が有料道路(ルートカスタムの対象道路)を通るか. 経路データが無ければ false.
     */
    public static boolean isPassedHighway(final RouteResultData resultData) {
        // The result is true only when the list of passed roads is non-null and non-empty.
        return resultData != null && resultData.routePassedRoadDataList != null
                && !resultData.routePassedRoadDataList.isEmpty();
    }

    /**
     * 経路の地点と通過道路をすべて含む矩形. 地点が無ければ値の無い矩形.
     */
    public static NTGeoRect getRouteRange(final RouteResultData resultData) {
        // Every point coordinate and then every road coordinate is passed to rect.intersect in
        // turn. Null data returns the rectangle as constructed.
        final NTGeoRect rect = new NTGeoRect();
        if (resultData == null) {
            return rect;
        }
        if (resultData.routePointDetailDataList != null) {
            for (RoutePointDetailData point : resultData.routePointDetailDataList) {
                rect.intersect(new NTGeoLocation(point.latitudeMs, point.longitudeMs));
            }
        }
        if (resultData.routePassedRoadDataList != null) {
            for (RoutePassedRoadData road : resultData.routePassedRoadDataList) {
                rect.intersect(new NTGeoLocation(road.lat, road.lon));
            }
        }
        return rect;
    }

    /**
     * 目的地のスポットが持つチケット販売情報. 無ければ空のリスト.
     */
    public static ArrayList<TicketSalesContents> getTicketInfoList(final RouteSearchParameter searchParameter) {
        // The result is always a new list, so callers can change it without touching the spot's
        // own collection.
        final ArrayList<TicketSalesContents> list = new ArrayList<>();
        final Spot spot = getGoalSpot(searchParameter);
        if (spot != null && spot.getTicketSalesContents() != null) {
            list.addAll(spot.getTicketSalesContents());
        }
        return list;
    }

    /**
     * チケット販売情報を持つ目的地のスポットコード.
     */
    public static String getTicketSpotCode(final RouteSearchParameter searchParameter) {
        // This returns null when the parameter or goal is missing. It does not look at ticket info
        // itself.
        if (searchParameter == null || searchParameter.getGoalRoutePoint() == null) {
            return null;
        }
        return searchParameter.getGoalRoutePoint().getSpotCode();
    }

    /**
     * 目的地にチケット販売情報があるか.
     */
    public static boolean hasTicketInfo(final RouteSearchParameter searchParameter) {
        // This builds the full list only to test whether it is empty.
        return !getTicketInfoList(searchParameter).isEmpty();
    }

    private static Spot getGoalSpot(final RouteSearchParameter searchParameter) {
        if (searchParameter == null) {
            return null;
        }
        final IRoutePoint goal = searchParameter.getGoalRoutePoint();
        // Only goals of type RouteSpotData carry a Spot. Any other kind of route point yields no
        // ticket info.
        if (goal instanceof RouteSpotData) {
            return ((RouteSpotData) goal).getSpot();
        }
        return null;
    }

    /**
     * ETC割引API の応答を、料金種別をキーとするプラン表にする.
     * 応答は {"items":[{"toll_type":..,"plan_name":..,"day_condition":..,"time_condition":..,"segment_code":..}]}.
     * 料金種別の無い項目は除く.
     */
    public static Map<String, EtcDiscountPlanValue> parseEtcDiscountPlan(final JSONObject response) {
        final HashMap<String, EtcDiscountPlanValue> map = new HashMap<>();
        // A null response, or a missing or non-array "items", gives an empty map rather than null.
        final JSONArray items = response == null ? null : response.optJSONArray("items");
        if (items == null) {
            return map;
        }
        for (int i = 0; i < items.length(); i++) {
            // Entries that are not JSON objects are skipped.
            final JSONObject item = items.optJSONObject(i);
            if (item == null) {
                continue;
            }
            // The null fallback makes a missing key return null. isEmpty then rejects both null
            // and "".
            final String tollType = item.optString("toll_type", null);
            if (TextUtils.isEmpty(tollType)) {
                continue;
            }
            // The other fields may be null when absent. A repeated toll_type overwrites the
            // earlier entry, so the last item in the array wins.
            map.put(tollType, new EtcDiscountPlanValue(item.optString("plan_name", null),
                    item.optString("day_condition", null), item.optString("time_condition", null),
                    item.optString("segment_code", null)));
        }
        return map;
    }

    /**
     * ETC割引プラン表を別スレッドで作る. 結果は呼び出し側の onPostExecute が受け取る.
     */
    public static class FareTableResultParseAsyncTask extends AsyncTask<JSONObject, Void, Map<String, EtcDiscountPlanValue>> {

        @Override
        protected Map<String, EtcDiscountPlanValue> doInBackground(final JSONObject... responses) {
            // This is started with execute(response). Calling it with no argument is parsed as a
            // null response and returns an empty map.
            return parseEtcDiscountPlan(responses.length == 0 ? null : responses[0]);
        }
    }
}
