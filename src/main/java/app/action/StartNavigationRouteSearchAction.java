/*
 * Extends the inherited route search handling so the search runs through the start-navigation
 * action and each end point carries a road category. onAction works on the parameter builder and
 * query map prepared by the parent. It checks the goal and route points and wraps start and goal
 * with their road categories. It then fills in search priorities, smart IC, the dadvid value,
 * traffic information and guidance, builds the parameters and passes them to the bridge.
 */
package app.action;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.sysazo.components.routesearch.route.NTCarRoadCategory;
import com.sysazo.consts.CategoryCode;
import com.sysazo.consts.route.RouteSearchPriority;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.RoutePointWithRoadData;
import com.sysazo.intent.action.RouteSearchAction;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.ActionHandlerBridge;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.setting.RoutePreferences;
import com.sysazo.util.member.MemberStateManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * ルート探索ラッパー<br/>
 * RouteSearchActionの拡張版<br/>
 * 主な違いはStartNavigationを利用及びRoutePointに道路種別を保持するところです。
 */

public class StartNavigationRouteSearchAction extends RouteSearchAction {

    @Override
    public boolean onAction(@NonNull ActionHandlerBridge actionBridge) {
        if (parameterBuilder.getGoalRoutePoint() == null) {
            // 目的地が未指定
            Toast.makeText(context, context.getString(R.string.intent_param_error_wrong_goal), Toast.LENGTH_LONG).show();
            return false;
        }

        // A parent-reported error message is only shown; processing continues and may still
        // succeed.
        if (errorMessage != null) {
            Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
        }

        if (!validateRoutePoints(context, parameterBuilder)) {
            return false;
        }

        // 出発地の道路種別をセット
        NTCarRoadCategory startRoadCategory = resolveRoadCategory(parameters.get("oRoad"), parameters.get("oCate"));
        final IRoutePoint startRoutePoint = parameterBuilder.getStartRoutePoint();
        // The start point is rebuilt with the same name and coordinates plus the resolved
        // category, then put back into the builder; the goal is handled the same way below.
        RoutePointWithRoadData startRoutePointWithRoadData = new RoutePointWithRoadData(startRoutePoint.getName(), startRoutePoint.getLatitude(), startRoutePoint.getLongitude(), startRoadCategory);
        parameterBuilder.setStartRoutePoint(startRoutePointWithRoadData);

        // 目的地の道路種別をセット
        NTCarRoadCategory goalRoadCategory = resolveRoadCategory(parameters.get("dRoad"), parameters.get("dCate"));
        final IRoutePoint goalRoutePoint = parameterBuilder.getGoalRoutePoint();
        RoutePointWithRoadData goalRoutePointWithRoadData = new RoutePointWithRoadData(goalRoutePoint.getName(), goalRoutePoint.getLatitude(), goalRoutePoint.getLongitude(), goalRoadCategory);
        parameterBuilder.setGoalRoutePoint(goalRoutePointWithRoadData);

        // ルート探索方法
        List<RouteSearchPriority> searchPriorities = new ArrayList<>();
        // A numeric method value is added first and a carpriority value second, so with both
        // present the list holds two priorities in that order. With neither, the user's saved
        // route preferences apply.
        final String methodValueAsString = parameters.get("method");
        if (methodValueAsString != null) {
            try {
                searchPriorities.add(RouteSearchAction.priorityFromMethodCode(Integer.valueOf(methodValueAsString)));
            } catch (NumberFormatException e) {
                // 数値でない探索方法は無視する
            }
        }

        final String priorityAsString = parameters.get("carpriority");
        if (priorityAsString != null) {
            RouteSearchPriority priority = RouteSearchAction.parsePriority(priorityAsString);
            searchPriorities.add(priority);
        }

        if (searchPriorities.isEmpty()) {
            RoutePreferences preferences = RoutePreferences.getInstance(context);
            parameterBuilder.setRouteSearchPriorityList(preferences.getSearchPriorities());
        } else {
            parameterBuilder.setRouteSearchPriorityList(searchPriorities);
        }

        final String smartIcAsString = parameters.get("smartIc");
        // Only the exact string "1" enables smart IC; a missing value disables it.
        parameterBuilder.setSmartIcEnabled(smartIcAsString != null && smartIcAsString.equals("1"));

        String dadvId = parameters.get("dadvid");
        parameterBuilder.setDadvId(dadvId);

        // Traffic information is honoured only for members with a non-empty value: "1" enables it
        // and "0" disables it. Any other value leaves the builder's setting untouched, and in all
        // other cases it is turned off.
        if (!TextUtils.isEmpty(jamAvoidance) && MemberStateManager.isMember(context)) {
            if (TextUtils.equals(jamAvoidance, "1"))
                parameterBuilder.setTrafficInfoEnabed(true);
            else if (TextUtils.equals(jamAvoidance, "0"))
                parameterBuilder.setTrafficInfoEnabed(false);
        } else {
            parameterBuilder.setTrafficInfoEnabed(false);
        }

        if (isGuidanceRequested(parameters)) {
            // 案内開始を指示
            parameterBuilder.setIsStartNavigation(true);
        } else {
            parameterBuilder.setIsStartNavigation(false);
        }

        // 探索パラメータを渡して実行
        actionBridge.execStartNavigationAction(parameterBuilder.build(context));
        // True is returned once the parameters are handed over, without waiting for a result from
        // the bridge.
        return true;
    }

    public StartNavigationRouteSearchAction(String[] queryStrings, @NonNull Context context, @NonNull IMapActivity mapActivity) {
        super(queryStrings, context, mapActivity);
    }

    /**
     * ルート案内要求か否かを判定します。
     *
     * @param parameters クエリパラメータ
     * @return 条件を満たせばtrue
     */
    private static boolean isGuidanceRequested(Map<String, String> parameters) {
        // Boolean.parseBoolean accepts "true" in any letter case and treats missing or other
        // values as false, so either key set to "true" requests guidance.
        return Boolean.parseBoolean(parameters.get("guidance")) || Boolean.parseBoolean(parameters.get("carGuidance"));
    }

    private NTCarRoadCategory resolveRoadCategory(String roadCategoryAsString, String oldCategoryAsString) {
        // The newer road value decides first: "2" means express and "1" ordinary. Any other or
        // missing value, such as "3", falls back to the older category code. That code yields
        // express when it resolves to a road type, and EMPTY otherwise.
        if (roadCategoryAsString != null) {
            if (roadCategoryAsString.equals("2")) {
                return NTCarRoadCategory.EXPRESS;
            } else if (roadCategoryAsString.equals("1")) {
                return NTCarRoadCategory.ORDINARY;
            }
        }

        // 新パラメータが空の時は旧カテゴリで判定
        if (!TextUtils.isEmpty(oldCategoryAsString)
                && CategoryCode.isRoadType(CategoryCode.resolveResource(oldCategoryAsString))) {
            return NTCarRoadCategory.EXPRESS;
        }
        return NTCarRoadCategory.EMPTY;
    }
}
