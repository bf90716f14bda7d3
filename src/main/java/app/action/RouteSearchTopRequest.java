/*
 * Prepares the shared route search parameters from query values and then opens the route search
 * top screen. The constructor does all the work: it clears the map activity's route search
 * parameter and builds an ordered list of origin, up to three via points and destination. It then
 * saves that list to the route point cache and sets the search time and time basis. onAction only
 * checks the context and opens the screen, so it relies on the constructor having run first.
 */
package app.action;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.consts.route.TimeBasis;
import com.sysazo.contents.data.internal.route.RoutePointParameter;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.RoutePointCreator;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.ActionHandlerBridge;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.util.DateUtils;
import com.sysazo.util.RoutePointCache;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ルート検索トップ画面を呼び出すリクエスト。
 */
public class RouteSearchTopRequest implements ActionHandlerBridge.IActionRequest {

    public static String ARRIVAL_BASIS_VALUE = "0";

    protected final Context context;
    protected final IMapActivity mapActivity;

    public RouteSearchTopRequest(String[] queryStrings, @NonNull Context context, @NonNull IMapActivity mapFragment) {
        this.context = context;
        this.mapActivity = mapFragment;
        buildRouteParameters(queryStrings);
    }

    private static Map<String, String> parseQuery(String[] querys) {
        final Map<String, String> parameters = new HashMap<String, String>();
        for (String q : querys) {
            // Without a split limit, a value containing '=' is cut at its first '='. An entry like
            // "a=" or "a" yields one element and is stored as an empty string. Later duplicates
            // replace earlier ones.
            String[] p = q.split("=");
            try {
                parameters.put(p[0], p[1]);
            } catch (ArrayIndexOutOfBoundsException e) {
                parameters.put(p[0], "");
            }
        }

        return parameters;
    }

    private Date parseDateTime(String datetimeAsString) {
        if (TextUtils.isEmpty(datetimeAsString)) {
            return new Date();
        }

        // Any value not exactly 12 characters long falls back to the current time instead of
        // failing, and so does a 12-character value that cannot be parsed.
        if (datetimeAsString.length() != 12) {
            return new Date();
        }

        Date datetime = DateUtils.parseDate(datetimeAsString, DateUtils.DateFormat.DATETIME_UNIT_MINUTE);
        if (datetime != null) {
            return datetime;
        } else {
            return new Date();
        }
    }

    private IRoutePoint createRoutePoint(int latitude, int longitude, String name) {
        // A point needs a name; coordinates without one give null, so the caller can substitute
        // the point or skip it.
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        return RoutePointCreator.create(name, latitude, longitude);
    }

    private void buildRouteParameters(String[] queryStrings) {
        final Map<String, String> parameters = parseQuery(queryStrings);

        final ArrayList<IRoutePoint> routePointList = new ArrayList<IRoutePoint>();

        final RoutePointParameter routePointParameter = mapActivity.getDataManager().getRouteSearchParameter();
        // Cleared before anything is set, so no values from an earlier request remain in the
        // shared parameter object.
        routePointParameter.clear();

        IRoutePoint routePoint;

        // Integer.parseInt throws NumberFormatException on a null value too, so an absent oLat or
        // oLon lands in the catch and the current location becomes the origin. An empty origin
        // name leads to the same result through the else branch.
        try {
            routePoint = createRoutePoint(
                    Integer.parseInt(parameters.get("oLat")),
                    Integer.parseInt(parameters.get("oLon")),
                    Uri.decode(parameters.get("oNm")));

            if (routePoint != null) {
                routePointList.add(routePoint);
            } else {
                // The context must be a FragmentActivity here, since the last known location is
                // read through the map fragment helper.
                FragmentActivity activity = (FragmentActivity) context;
                NTGeoLocation currentLocation = MapFragmentHelper.find(activity).getLastLocation();
                routePoint = RoutePointCreator.create(
                        activity.getString(R.string.route_current_location),
                        currentLocation.getLatitudeMillSec(),
                        currentLocation.getLongitudeMillSec());
                routePointList.add(routePoint);
            }
        } catch (NumberFormatException e) {
            // 出発地がないなら現在地を出発地とする
            FragmentActivity activity = (FragmentActivity) context;
            NTGeoLocation currentLocation = MapFragmentHelper.find(activity).getLastLocation();
            routePoint = RoutePointCreator.create(
                    activity.getString(R.string.route_current_location),
                    currentLocation.getLatitudeMillSec(),
                    currentLocation.getLongitudeMillSec());
            routePointList.add(routePoint);
        }

        try {
            // 必ずvLatとvLonは同時に設定される想定
            routePoint = createRoutePoint(
                    Integer.parseInt(parameters.get("vLat")),
                    Integer.parseInt(parameters.get("vLon")),
                    Uri.decode(parameters.get("vNm")));
            if (routePoint != null) {
                routePointList.add(routePoint);

                // Extra via points vLat2/vLon2 and vLat3/vLon3 are read only after a named first
                // via point. The loop stops at the first pair with a missing key, and a
                // non-numeric value ends the whole try while keeping the via points added so far.
                for (int i = 2; i <= 3; ++i) {
                    final String latKey = "vLat" + String.valueOf(i);
                    final String lonKey = "vLon" + String.valueOf(i);
                    final String nmKey = "vNm" + String.valueOf(i);
                    if (!parameters.containsKey(latKey) || !parameters.containsKey(lonKey)) {
                        break;
                    }

                    routePoint = createRoutePoint(
                            Integer.parseInt(parameters.get(latKey)),
                            Integer.parseInt(parameters.get(lonKey)),
                            Uri.decode(parameters.get(nmKey)));
                    if (routePoint != null) {
                        routePointList.add(routePoint);
                    }
                }
            }
        } catch (NumberFormatException e) {
        }

        try {
            // The destination is appended last, so the saved list is ordered origin, via points,
            // destination; unparseable destination coordinates leave it out.
            routePoint = createRoutePoint(
                    Integer.parseInt(parameters.get("dLat")),
                    Integer.parseInt(parameters.get("dLon")),
                    Uri.decode(parameters.get("dNm")));
            routePointList.add(routePoint);
        } catch (NumberFormatException e) {
        }

        // 出発地・経由地・目的地を保存する
        RoutePointCache.saveRoutePointList(context, routePointList);

        // 日時をRoutePointParameterへセット
        routePointParameter.setTime(parseDateTime(parameters.get("datetime")));

        // 検索基準時間をRoutePointParameterへセット
        if (TextUtils.equals(parameters.get("basis"), ARRIVAL_BASIS_VALUE)) {
            // Only the exact value "0" selects arrival time; a missing basis or any other value
            // means departure.
            routePointParameter.setBasis(TimeBasis.ARRIVAL);
        } else {
            routePointParameter.setBasis(TimeBasis.DEPARTURE);
        }
    }

    @Override
    public boolean onAction(@NonNull ActionHandlerBridge actionBridge) {
        if (context == null) {
            return false;
        }

        return actionBridge.execSearchRouteTopAction();
    }
}
