/*
 * Turns route-search URL-scheme parameters into a route search. The constructor fills the start,
 * goal, up to eight via points, a time and a time basis from key=value strings. onAction then
 * converts these into route points and a RouteSearchParameter that it passes to the bridge.
 * Coordinates are ints where 0 means unset. A missing goal aborts the request, a missing start
 * falls back to the map's last location, and missing names fall back to string resources.
 */
package app.intent.request;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.consts.route.TimeBasis;
import com.sysazo.contents.data.internal.route.RouteSearchParameter;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.RoutePointCreator;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.ActionHandlerBridge;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.util.DateUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RouteSearchRequest implements ActionHandlerBridge.IActionRequest {

    /**
     * A mutable slot for one via point; lat and lon stay 0 until a matching viaN_lat or viaN_lon
     * parameter sets them.
     */
    private class ViaPoint {
        public String name;
        public int lat;
        public int lon;
    }

    private String startName;
    private String goalName;
    private int startLat;
    private int startLon;
    private int goalLat;
    private int goalLon;
    /**
     * Slots 0 to 7 hold parameters via1 to via8, so via parameters can arrive in any order and
     * still land in their own slot.
     */
    private ArrayList<ViaPoint> viaPoints;
    /**
     * Stays null when no date parameter is given and is passed to the builder as it is.
     */
    private Date date;
    /**
     * True unless basis=goalTime, so an absent or unrecognised basis means the time is a departure
     * time.
     */
    private boolean departureBasis;

    private final Context context;
    private final IMapActivity mapActivity;

    public RouteSearchRequest(String[] param, Context context, IMapActivity mapActivity) {
        viaPoints = new ArrayList<>();
        departureBasis = true;
        this.context = context;
        this.mapActivity = mapActivity;
        // The slots must exist before parseParams runs, because via parameters write into them by
        // index.
        for (int i = 0; i < 8; i++) {
            viaPoints.add(new ViaPoint());
        }
        parseParams(param);
    }

    /**
     * Compiles the pattern on each call. matches needs the whole key to fit, so via1_name_x is not
     * accepted.
     */
    private boolean matches(String str, String regx) {
        Pattern pattern = Pattern.compile(regx);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    // URLスキームのパラメータを格納する。
    private void parseParams(String[] param) {
        if (param == null || param.length == 0) return;

        for (String p : param) {
            String[] str = p.split("=");
            if (str.length < 2) continue;

            if (str[0].equals("s_name")) {
                try {
                    startName = URLDecoder.decode(str[1], "UTF-8");
                } catch (UnsupportedEncodingException e) {
                } catch (ArrayIndexOutOfBoundsException e) {
                }
            } else if (str[0].equals("s_lat")) {
                startLat = Integer.parseInt(str[1]);
            } else if (str[0].equals("s_lon")) {
                startLon = Integer.parseInt(str[1]);
            } else if (str[0].equals("g_name")) {
                try {
                    goalName = URLDecoder.decode(str[1], "UTF-8");
                } catch (UnsupportedEncodingException e) {
                } catch (ArrayIndexOutOfBoundsException e) {
                }
            } else if (str[0].equals("g_lat")) {
                goalLat = Integer.parseInt(str[1]);
            } else if (str[0].equals("g_lon")) {
                goalLon = Integer.parseInt(str[1]);
            } else if (matches(str[0], "via[1-8]{1}_name")) {
                try {
                    int viaPointIndex = parseViaIndex(str[0]);
                    ViaPoint viaPoint = viaPoints.get(viaPointIndex);
                    String viaPointName = URLDecoder.decode(str[1], "UTF-8");
                    viaPoint.name = viaPointName;
                } catch (UnsupportedEncodingException e) {
                } catch (ArrayIndexOutOfBoundsException e) {
                }
            } else if (matches(str[0], "via[1-8]{1}_lat")) {
                viaPoints.get(parseViaIndex(str[0])).lat = Integer.parseInt(str[1]);
            } else if (matches(str[0], "via[1-8]{1}_lon")) {
                viaPoints.get(parseViaIndex(str[0])).lon = Integer.parseInt(str[1]);
            } else if (str[0].equals("date")) {
                // Parsed by DateUtils at minute precision, and the result is stored as returned.
                this.date = DateUtils.parseDate(str[1], DateUtils.DateFormat.DATETIME_UNIT_MINUTE);
            } else if (str[0].equals("basis")) {
                this.departureBasis = !str[1].equals("goalTime");
            }
        }
    }

    @Override
    public boolean onAction(ActionHandlerBridge actionHandleBridge) {
        // 目的地は必須項目。目的地が設定されていなければ終了。
        if (goalLat == 0 || goalLon == 0) return false;
        // start point
        IRoutePoint startRoutePoint = null;
        // A 0 in either start coordinate counts as no start. s_lat=0 with a valid s_lon still uses
        // the current location, and any s_name is then ignored.
        if (startLat == 0 || startLon == 0) {
            // 出発地が無ければ現在地にセットする。
            final String startPointName = context.getString(R.string.route_current_location);
            // The context must be a FragmentActivity, because it is cast here to find the map
            // fragment and its last location.
            final NTGeoLocation lastLocation = MapFragmentHelper.find((FragmentActivity) context).getLastLocation();
            startRoutePoint = RoutePointCreator.create(startPointName,
                    lastLocation.getLatitudeMillSec(),
                    lastLocation.getLongitudeMillSec());
        } else {
            // With explicit coordinates but no s_name, a generic start label is used.
            startRoutePoint = RoutePointCreator.create(startName == null
                    ? context.getString(R.string.intent_route_result_start_point_name)
                    : startName, startLat, startLon);
        }
        // goal point
        IRoutePoint goalRoutePoint = RoutePointCreator.create(goalName == null
                ? context.getString(R.string.intent_route_point_select_dialog_goal_button)
                : goalName, goalLat, goalLon);

        // via point
        ArrayList<IRoutePoint> viaPointList = new ArrayList<>();
        for (ViaPoint viaPoint : viaPoints) {
            // Stops at the first incomplete slot rather than skipping it: if via1 and via3 are set
            // but via2 is not, only via1 is used.
            if (viaPoint.lat == 0 || viaPoint.lon == 0) break;
            String viaPointName = viaPoint.name;
            if (viaPointName == null) {
                viaPointName = context.getString(R.string.intent_route_point_select_dialog_via_button);
            }
            viaPointList.add(RoutePointCreator.create(viaPointName, viaPoint.lat, viaPoint.lon));
        }

        final RouteSearchParameter.Builder builder = new RouteSearchParameter.Builder(mapActivity);
        builder.setStartRoutePoint(startRoutePoint);
        builder.setGoalRoutePoint(goalRoutePoint);
        // The via list is set only when it is non-empty; otherwise the builder keeps its default.
        if (viaPointList.size() > 0) {
            builder.setViaRoutePoints(viaPointList);
        }
        builder.setTime(date);
        builder.setBasis(departureBasis ? TimeBasis.DEPARTURE : TimeBasis.ARRIVAL);

        // アクションを実行させる。
        return actionHandleBridge.execRouteSearchAction(builder.build(context));
    }

    // "viaN_..." の N (1始まり) を0始まりのインデックスに変換する。
    private int parseViaIndex(String target) {
        // Reads the single character at index 3; for via5_lat that is '5', giving slot 4.
        String viaIndex = target.substring(3, 4);
        return Integer.parseInt(viaIndex) - 1 ;
    }

}
