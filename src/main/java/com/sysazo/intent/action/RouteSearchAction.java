/*
 * Turns an array of "key=value" strings into a route search request. The constructor parses the
 * strings into a map and fills a RouteSearchParameter.Builder with the goal, start, up to three
 * via points, time, time basis and pass-through codes. Recoverable parse problems are kept in one
 * errorMessage field for later display. onAction must run after the constructor: it rejects a
 * missing goal, shows any stored error, rejects consecutive points that lie too close together,
 * sets traffic use, caches the points, records the search time on the map activity's data manager
 * and hands the built parameter to the action handler.
 */
package com.sysazo.intent.action;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.consts.route.RouteSearchPriority;
import com.sysazo.consts.route.TimeBasis;
import com.sysazo.contents.data.internal.route.RouteSearchParameter;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.RoutePointCreator;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.ActionHandlerBridge;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.local.navitimedrive.ui.activity.MapActivityDataManager;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.util.RoutePointCache;
import com.sysazo.util.member.MemberStateManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteSearchAction implements ActionHandlerBridge.IActionRequest {

    public static String routeResultPath = "/route/result";
    /**
     * The "basis" value that selects an arrival-time search; an absent, empty or any other value
     * gives a departure search.
     */
    public static String basisArrivalCode = "0";

    /**
     * Filled once by parseParams in the constructor; a key given without a value maps to "" rather
     * than being absent.
     */
    protected Map<String, String> parameters;

    protected Context context;
    protected RouteSearchParameter.Builder parameterBuilder;
    protected String pendingText = null;
    /**
     * Raw "jamavoidance" value, null when the key is absent; it is only interpreted in onAction,
     * once membership can be checked.
     */
    protected String jamAvoidance = null;
    /**
     * Only the last recoverable error survives, because each failing step overwrites it;
     * buildParameters parses start, then via points, then the date, so a bad date message replaces
     * a bad start message.
     */
    protected String errorMessage = null;
    protected IMapActivity mapActivity;

    /**
     * All parsing happens here, so any error is known before onAction runs; context must be a
     * FragmentActivity whenever the start falls back to the current location.
     */
    public RouteSearchAction(String[] params, Context context, IMapActivity mapActivity) {
        this.context = context;
        this.mapActivity = mapActivity;
        buildParameters(params);
    }

    /**
     * A string is split on '=', so "dNm=A=B" stores "A" and drops the rest, while "basis" and
     * "basis=" both store "" (split drops trailing empty parts). With duplicate keys, the later
     * entry wins.
     */
    private static Map<String, String> parseParams(String[] params) {
        Map<String, String> routePoints = new HashMap<>();
        for (String param : params) {
            String[] paramPairs = param.split("=");
            try {
                routePoints.put(paramPairs[0], paramPairs[1]);
            } catch (ArrayIndexOutOfBoundsException e) {
                // 値が無いパラメータは空文字とする
                routePoints.put(paramPairs[0], "");
            }
        }
        return routePoints;
    }

    /**
     * No empty check is needed: Integer.parseInt throws NumberFormatException for both null and
     * non-numeric text, so a missing or bad coordinate yields null, which onAction reports as a
     * wrong goal.
     */
    private IRoutePoint createGoalPoint(String latitudeText, String longitudeText, String nameText) {
        String str = TextUtils.isEmpty(nameText)
                ? context.getString(R.string.intent_route_point_select_dialog_goal_button) : nameText;
        try {
            int lat = Integer.parseInt(latitudeText);
            int lon = Integer.parseInt(longitudeText);
            return RoutePointCreator.create(Uri.decode(str), lat, lon);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Empty text quietly means now; text that is present but malformed also falls back to now but
     * records an error. The formatter uses the default time zone and is lenient, so an
     * out-of-range field such as month 13 rolls forward instead of failing.
     */
    private Date parseDateTime(String dateTimeText) {
        Date departureDate;
        if (TextUtils.isEmpty(dateTimeText)) {
            departureDate = new Date();
        } else {
            // parse(String) stops once the pattern is matched and ignores any trailing text, so
            // the explicit length check is what rejects, for example, fourteen digits.
            if (dateTimeText.length() != 12) {
                departureDate = new Date();
                errorMessage = context.getString(R.string.intent_param_error_wrong_date);
            } else {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
                try {
                    departureDate = format.parse(dateTimeText);
                } catch (ParseException e) {
                    departureDate = new Date();
                    errorMessage = context.getString(R.string.intent_param_error_wrong_date);
                }
            }
        }

        return departureDate;
    }

    /**
     * If either coordinate is empty, the start becomes the map's last known location under the
     * current-location label, and nameText is ignored. The given coordinates are passed to
     * RoutePointCreator as-is, in the same integer units as getLatitudeMillSec.
     */
    private IRoutePoint createStartPoint(String latitudeText, String longitudeText, String nameText) {
        String str = TextUtils.isEmpty(nameText)
                ? context.getString(R.string.intent_route_result_start_point_name) : nameText;

        IRoutePoint startRoutePoint;

        if (TextUtils.isEmpty(latitudeText) || TextUtils.isEmpty(longitudeText)) {
            FragmentActivity activity = (FragmentActivity) context;
            NTGeoLocation currentPosition = MapFragmentHelper.find(activity).getLastLocation();
            startRoutePoint = RoutePointCreator.create(activity.getString(R.string.route_current_location),
                    currentPosition.getLatitudeMillSec(), currentPosition.getLongitudeMillSec());
        } else {
            try {
                int lat = Integer.parseInt(latitudeText);
                int lon = Integer.parseInt(longitudeText);
                startRoutePoint = RoutePointCreator.create(Uri.decode(str), lat, lon);
            } catch (NumberFormatException e) {
                // 緯度経度の型エラーの場合、出発地は現在地として検索する。
                errorMessage = context.getString(R.string.intent_param_error_wrong_start);
                // The fallback repeats the empty-coordinate branch, so a bad start never cancels
                // the search; it only adds a message.
                FragmentActivity activity = (FragmentActivity) context;
                NTGeoLocation currentPosition = MapFragmentHelper.find(activity).getLastLocation();
                startRoutePoint = RoutePointCreator.create(activity.getString(R.string.route_current_location),
                        currentPosition.getLatitudeMillSec(), currentPosition.getLongitudeMillSec());
            }
        }
        return startRoutePoint;
    }

    /**
     * Unlike the start, a via point needs both coordinates. A missing one silently yields null,
     * while a non-numeric one yields null with an error; either way the caller drops it.
     */
    private IRoutePoint createViaPoint(String latitudeText, String longitudeText, String nameText) {
        String str = TextUtils.isEmpty(nameText)
                ? context.getString(R.string.intent_route_point_select_dialog_via_button) : nameText;
        IRoutePoint viaPoint = null;
        if (!TextUtils.isEmpty(latitudeText) && !TextUtils.isEmpty(longitudeText)) {
            try {
                int lat = Integer.parseInt(latitudeText);
                int lon = Integer.parseInt(longitudeText);
                viaPoint = RoutePointCreator.create(Uri.decode(str), lat, lon);
            } catch (NumberFormatException e) {
                // 緯度経度の型エラーの場合、経由地は追加しない。
                errorMessage = context.getString(R.string.intent_param_error_wrong_via);
            }
        }
        return viaPoint;
    }

    /**
     * A box test on raw integer coordinates, inclusive on each axis: differences of 5 and -3 count
     * as nearby, while 6 on either axis does not.
     */
    private static boolean isNearby(IRoutePoint point1, IRoutePoint point2) {
        int latDiff = point1.getLatitude() - point2.getLatitude();
        int lonDiff = point1.getLongitude() - point2.getLongitude();
        int latDiffAbs = Math.abs(latDiff);
        int lonDiffAbs = Math.abs(lonDiff);
        return latDiffAbs <= 5 && lonDiffAbs <= 5;
    }

    /**
     * RouteMethod を RouteSearchPriority に変換する.
     *
     * @param routeMethod 検索条件
     * @return RouteSearchPriority
     */
    protected static RouteSearchPriority toPriority(RouteMethod routeMethod) {
        // A null method, which is what an unknown code becomes in priorityFromMethodCode, maps to
        // FREE.
        RouteSearchPriority priority = RouteSearchPriority.FREE;
        if (routeMethod == null) {
            return priority;
        }
        switch (routeMethod) {
            // default is grouped with the FREE cases, so any constant not listed below also
            // searches as FREE.
            default:
            case RT_MTHD_BICYCLE_CYCLEROAD:
            case RT_MTHD_BICYCLE_DISTANCE:
            case RT_MTHD_BICYCLE_FLATROAD:
            case RT_MTHD_BICYCLE_HIGHROAD:
            case RT_MTHD_BYCYCLE_HILL:
            case RT_MTHD_BICYCLE_IDMAX:
            case RT_MTHD_BICYCLE_NARROW:
            case RT_MTHD_BICYCLE_SUGGEST:
            case RT_MTHD_DRIVE_NORMAL:
            case RT_MTHD_DRIVE_JAM:
            case RT_MTHD_NONE:
            case RT_MTHD_WALK:
            case RT_MTHD_WALK_NON_TOLLWAY:
                priority = RouteSearchPriority.FREE;
                break;

            // Only the pure tollway methods map to EXPRESS; the eco and scenic tollway variants
            // map to ECO and SCENIC, so the toll preference is lost in those cases.
            case RT_MTHD_DRIVE_TOLLWAY:
            case RT_MTHD_DRIVE_TOLLWAY_JAM:
                priority = RouteSearchPriority.EXPRESS;
                break;

            case RT_MTHD_DRIVE_DISTANCE:
            case RT_MTHD_DRIVE_DISTANCE_JAM:
                priority = RouteSearchPriority.DISTANCE;
                break;

            case RT_MTHD_DRIVE_ECO:
            case RT_MTHD_DRIVE_ECO_JAM:
            case RT_MTHD_DRIVE_ECO_TOLLWAY:
            case RT_MTHD_DRIVE_ECO_TOLLWAY_JAM:
                priority = RouteSearchPriority.ECO;
                break;

            case RT_MTHD_DRIVE_SCENIC:
            case RT_MTHD_DRIVE_SCENIC_JAM:
            case RT_MTHD_DRIVE_SCENIC_TOLLWAY:
            case RT_MTHD_DRIVE_SCENIC_TOLLWAY_JAM:
                priority = RouteSearchPriority.SCENIC;
                break;
        }

        return priority;
    }

    /**
     * 検索条件文字列を RouteSearchPriority に変更する.
     *
     * @param priorityString 条件文字列
     * @return RouteSearchPriority
     */
    protected static RouteSearchPriority parsePriority(String priorityString) {
        // Matching ignores case, so "EXPRESS" and "Express" both give EXPRESS; unknown text gives
        // FREE, and null text throws NullPointerException from toLowerCase.
        RouteSearchPriority priority;
        if ("express".equals(priorityString.toLowerCase())) {
            priority = RouteSearchPriority.EXPRESS;

        } else if ("free".equals(priorityString.toLowerCase())) {
            priority = RouteSearchPriority.FREE;

        } else if ("distance".equals(priorityString.toLowerCase())) {
            priority = RouteSearchPriority.DISTANCE;

        } else if ("eco".equals(priorityString.toLowerCase())) {
            priority = RouteSearchPriority.ECO;

        } else if ("scenic".equals(priorityString.toLowerCase())) {
            priority = RouteSearchPriority.SCENIC;
        } else {
            priority = RouteSearchPriority.FREE;
        }

        return priority;
    }

    /**
     * 出発地、経由地、目的地の連続性をチェックする。
     *
     * @param context Context
     * @param builder RouteSearchParameter.Builder
     * @return true：問題なし、false：同一地点が連続している
     */
    public static boolean validateRoutePoints(Context context,
                                              RouteSearchParameter.Builder builder) {
        // 連続性チェック.
        IRoutePoint prevRoutePoint = builder.getStartRoutePoint();
        // Both start and goal are dereferenced by isNearby, so callers must ensure a goal is set;
        // onAction checks it before calling here.
        IRoutePoint goalRoutePoint = builder.getGoalRoutePoint();
        List<IRoutePoint> viaRoutePoints = builder.getViaRoutePoints();
        // 経由地がない場合の連続性チェック.
        if (viaRoutePoints == null || viaRoutePoints.isEmpty()) {
            if (isNearby(prevRoutePoint, goalRoutePoint)) {
                Toast.makeText(context, R.string.route_search_same_point_start_and_goal, Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }
        // 経由地がある場合の連続性チェック.
        for (IRoutePoint viaRoutePoint : viaRoutePoints) {
            // 通過済みの地点はチェックしない
            if (viaRoutePoint.isPassedPoint()) {
                continue;
            }
            // 直前の地点と同一地点の場合
            if (isNearby(prevRoutePoint, viaRoutePoint)) {
                Toast.makeText(context, R.string.route_search_same_point_via, Toast.LENGTH_SHORT).show();
                return false;
            }
            prevRoutePoint = viaRoutePoint;
        }
        // The goal is compared with the last unpassed via point, or with the start when every via
        // point was passed.
        if (isNearby(prevRoutePoint, goalRoutePoint)) {
            Toast.makeText(context, R.string.route_search_same_point_via, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void buildParameters(String[] params) {
        parameters = parseParams(params);
        // The builder is bound to mapActivity and is filled in this fixed order, which also
        // decides which error message survives.
        parameterBuilder = new RouteSearchParameter.Builder(mapActivity);

        IRoutePoint goalPoint = createGoalPoint(
                parameters.get("dLat"),
                parameters.get("dLon"),
                parameters.get("dNm"));

        parameterBuilder.setGoalRoutePoint(goalPoint);

        IRoutePoint startPoint = createStartPoint(
                parameters.get("oLat"),
                parameters.get("oLon"),
                parameters.get("oNm"));
        parameterBuilder.setStartRoutePoint(startPoint);

        // Exactly three slots are tried, keyed "vLat"/"vLon"/"vNm" and then with suffixes "2" and
        // "3". Failed slots are skipped, so if only the third slot is valid, the list holds one
        // point.
        List<IRoutePoint> viaPoints = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            IRoutePoint newViaPoint = null;
            if (i == 0) {
                newViaPoint = createViaPoint(
                        parameters.get("vLat"),
                        parameters.get("vLon"),
                        parameters.get("vNm"));
            } else {
                newViaPoint = createViaPoint(
                        parameters.get("vLat" + String.valueOf(i + 1)),
                        parameters.get("vLon" + String.valueOf(i + 1)),
                        parameters.get("vNm" + String.valueOf(i + 1)));
            }

            if (newViaPoint != null) {
                viaPoints.add(newViaPoint);
            }
        }

        parameterBuilder.setViaRoutePoints(viaPoints);

        Date time = parseDateTime(parameters.get("datetime"));
        parameterBuilder.setTime(time);

        String basisString = parameters.get("basis");
        // For example, "0" gives ARRIVAL, while "1", "" or a missing key gives DEPARTURE.
        boolean departureSearch = TextUtils.isEmpty(basisString) || !basisString.equals(basisArrivalCode);
        if (departureSearch) {
            parameterBuilder.setBasis(TimeBasis.DEPARTURE);
        } else {
            parameterBuilder.setBasis(TimeBasis.ARRIVAL);
        }

        jamAvoidance = parameters.get("jamavoidance");

        // These codes are forwarded unchecked and stay null when absent.
        final String dadvId = parameters.get("dadvid");
        parameterBuilder.setDadvId(dadvId);

        final String dspotCode = parameters.get("dspotcode");
        parameterBuilder.setDspotCode(dspotCode);

        parameterBuilder.setPtCd(parameters.get("pt_cd"));
    }

    /**
     * For example, 0xA2 finds RT_MTHD_DRIVE_ECO_TOLLWAY_JAM and gives ECO, while an unlisted code
     * finds null and gives FREE.
     */
    protected static RouteSearchPriority priorityFromMethodCode(int methodCode) {
        RouteMethod routeMethod = RouteMethod.valueOf(methodCode);
        return toPriority(routeMethod);
    }

    @Override
    public boolean onAction(ActionHandlerBridge actionHandler) {

        // A missing goal ends the action before errorMessage is shown, so only the goal error
        // appears.
        if (parameterBuilder.getGoalRoutePoint() == null) {
            Toast.makeText(context, context.getString(R.string.intent_param_error_wrong_goal), Toast.LENGTH_LONG).show();
            return false;
        }

        // Stored errors are only shown; the search still continues with the fallback values.
        if (errorMessage != null) {
            Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
        }

        // 出発地、経由地、目的地の連続性をチェックする。
        boolean checkRouteSearchParameter = validateRoutePoints(context, parameterBuilder);
        // validateRoutePoints has already shown its own toast, so nothing more is shown here.
        if (!checkRouteSearchParameter) {
            return false;
        }

        // A non-member or an empty value always turns traffic use off. "1" turns it on and "0"
        // turns it off; any other value leaves the builder's setting unchanged.
        if (TextUtils.isEmpty(jamAvoidance) || !MemberStateManager.isMember(context)) {
            parameterBuilder.setTrafficInfoEnabed(false);
        } else if (TextUtils.equals(jamAvoidance, "1")) {
            parameterBuilder.setTrafficInfoEnabed(true);
        } else if (TextUtils.equals(jamAvoidance, "0")) {
            parameterBuilder.setTrafficInfoEnabed(false);
        }

        RouteSearchParameter parameter = parameterBuilder.build(context);

        // Points are cached only after validation passes, so a rejected request is never saved.
        RoutePointCache.saveRoutePoints(context, parameter);

        MapActivityDataManager dataManager = mapActivity.getDataManager();
        // When the data manager does not accept the time and basis, it is cleared rather than left
        // holding an earlier search's time.
        if (!dataManager.setRouteSearchTime(parameter.getTime(), parameter.getBasis())) {
            dataManager.clearRouteSearchTime();
        }

        // The handler's result becomes the result of the whole action.
        return actionHandler.execRouteSearchAction(parameter);
    }

    /**
     * Each constant carries the numeric method code that valueOf(int) looks up and getRouteMethod
     * returns; all listed codes are distinct.
     */
    protected enum RouteMethod {
        /** 無指定. */
        RT_MTHD_NONE(-1),
        /** 優先:有料道路. */
        RT_MTHD_DRIVE_TOLLWAY(0x0A),
        /** 優先:無料(一般優先). */
        RT_MTHD_DRIVE_NORMAL(0x81),
        /** 優先:有料道路(渋滞考慮). */
        RT_MTHD_DRIVE_TOLLWAY_JAM(0x82),
        /** 優先:無料(一般優先・渋滞考慮). */
        RT_MTHD_DRIVE_JAM(0x83),
        /** 優先:距離. */
        RT_MTHD_DRIVE_DISTANCE(0x90),
        /** 優先:距離(渋滞考慮). */
        RT_MTHD_DRIVE_DISTANCE_JAM(0x92),
        /** 優先:エコ(有料道路優先). */
        RT_MTHD_DRIVE_ECO_TOLLWAY(0xA0),
        /** 優先:エコ(一般優先). */
        RT_MTHD_DRIVE_ECO(0xA1),
        /** 優先:エコ(有料道路優先・渋滞考慮). */
        RT_MTHD_DRIVE_ECO_TOLLWAY_JAM(0xA2),
        /** 優先:エコ(一般優先・渋滞考慮). */
        RT_MTHD_DRIVE_ECO_JAM(0xA3),
        /** 優先:景観(有料道路優先). */
        RT_MTHD_DRIVE_SCENIC_TOLLWAY(0xB0),
        /** 優先:景観(一般優先). */
        RT_MTHD_DRIVE_SCENIC(0xB1),
        /** 優先:景観(有料道路優先・渋滞考慮). */
        RT_MTHD_DRIVE_SCENIC_TOLLWAY_JAM(0xB2),
        /** 優先:景観(一般優先・渋滞考慮). */
        RT_MTHD_DRIVE_SCENIC_JAM(0xB3),
        /** 優先:歩行(有料道路なし). */
        RT_MTHD_WALK_NON_TOLLWAY(0xFE),
        /** 優先:歩行. */
        RT_MTHD_WALK(0xFF),
        /** 自転車:平坦な道路. */
        RT_MTHD_BICYCLE_FLATROAD(0xC0),
        /** 自転車:坂の少ない道路. */
        RT_MTHD_BYCYCLE_HILL(0xC3),
        /** 自転車:距離優先. */
        RT_MTHD_BICYCLE_DISTANCE(0xD0),
        /** 自転車:大通り優先. */
        RT_MTHD_BICYCLE_HIGHROAD(0xC1),
        /** 自転車:狭い道を優先. */
        RT_MTHD_BICYCLE_NARROW(0xC2),
        /** 自転車:おすすめルート. */
        RT_MTHD_BICYCLE_SUGGEST(0xD1),
        /** 自転車:サイクリングロード. */
        RT_MTHD_BICYCLE_CYCLEROAD(0xD2),
        RT_MTHD_BICYCLE_IDMAX(0xDF);

        private int method;

        RouteMethod(int value) {
            this.method = value;
        }

        /**
         * This overloads the generated valueOf(String). It scans values() on each call and returns
         * null, rather than throwing, when no code matches.
         */
        public static RouteMethod valueOf(int findMethod) {
            for (final RouteMethod routeMethod : values()) {
                if (routeMethod.method == findMethod) {
                    return routeMethod;
                }
            }
            return null;
        }

        /**
         * 検索条件コードを取得する.
         *
         * @return 値
         */
        public int getRouteMethod() {
            return this.method;
        }
    }
}
