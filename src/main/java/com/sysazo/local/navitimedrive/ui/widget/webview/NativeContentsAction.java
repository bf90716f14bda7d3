/*
 * Turns a URI whose query carries a page parameter into one navigation call on an
 * ActionHandlerBridge. The constructor only stores the URI and a Context. All parsing happens in
 * onAction, which reads the page value, matches it against the Page identifiers one by one and
 * forwards any extra query parameters the chosen screen needs. The Page and QueryKey enums hold
 * the literal strings matched in the query. A missing URI, a missing page value or an unknown page
 * yields false, as do the map, spot and category cases when their required parameters are
 * unusable.
 */
package com.sysazo.local.navitimedrive.ui.widget.webview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.ActionHandlerBridge;

public class NativeContentsAction implements ActionHandlerBridge.IActionRequest {

    /**
     * Each constant's mId is the exact, case-sensitive value of the page query parameter that
     * selects it, and the onAction chain compares against these strings.
     */
    private enum Page {
        TOP_MENU("topmenu"),
        ROUTE_SEARCH("routesearch"),
        TRAFFIC("traffic"),
        TRAFFIC_ROAD("trafficroad"),
        MEMBER("member"),
        HELP("help"),
        SETTING("setting"),
        SPOTICON("spoticon"),
        VEHICLE_REGIST("vehicleregist"),
        MY_HOME("myhome"),
        SUPPORT_MAIL("supportmail"),
        MY_SPOT("myspot"),
        DELETE_HISTORY("deletehistory"),
        OPINION("opinion"),
        AROUND_SEARCH("aroundsearch"),
        AROUND_GS("aroundgs"),
        AROUND_PARKING("aroundparking"),
        FREEWORD("freeword"),
        SCENIC_DETAIL("scenicdetail"),
        MAP_VIEW("mapview"),
        SPOT_DETAIL("spotdetail"),
        WEATHER_DETAIL("weatherdetail"),
        NEWS("news"),
        CATEGORY_SEARCH("categorysearch"),
        MY_PAGE("mypage"),
        CURATION("curation"),
        DRIVE_ANALYSIS("driveanalysis");

        private final String mId;

        Page(String id) {
            mId = id;
        }
    }

    /**
     * Query parameter names read from the URI; mQueryKey is the literal name passed to
     * getQueryParameter.
     */
    private enum QueryKey {
        PAGE("page"),
        EDIT("edit"),
        KEYWORD("keyword"),
        ID("id"),
        LAT("lat"),
        LON("lon"),
        CODE("code"),
        PROVIDER_ID("provId"),
        SPOT_ID("spotId"),
        CATE_CODE("categorycode"),
        CATE_NAME("categoryname"),
        TAG("tag"),
        FROM("from");

        private final String mQueryKey;

        QueryKey(String queryKey) {
            mQueryKey = queryKey;
        }
    }

    /**
     * Host string tied to this action; it is package-visible and not read inside this class.
     */
    static final String HOST = "nativecontents";

    private final Uri mUri;
    /**
     * Used only to show the error toasts for the spot and category cases.
     */
    private final Context mContext;

    NativeContentsAction(Uri uri, Context context) {
        mContext = context;
        mUri = uri;
    }

    @Override
    public boolean onAction(ActionHandlerBridge bridge) {
        // Both the URI and its page value may be absent, and either ends the request with false
        // before any bridge call.
        if (mUri == null) return false;
        String page = mUri.getQueryParameter(QueryKey.PAGE.mQueryKey);
        if (page == null) return false;

        // Checks run in order and the first match returns; because page values are distinct, the
        // order only affects how many comparisons run.
        if (TextUtils.equals(page, Page.TOP_MENU.mId)) {
            return bridge.execTopMenuAction();
        }
        if (TextUtils.equals(page, Page.ROUTE_SEARCH.mId)) {
            return bridge.execSearchRouteTopAction();
        }
        if (TextUtils.equals(page, Page.TRAFFIC.mId)) {
            return bridge.execTrafficMapAction();
        }
        if (TextUtils.equals(page, Page.TRAFFIC_ROAD.mId)) {
            return bridge.execTrafficRoadAction();
        }
        if (TextUtils.equals(page, Page.MEMBER.mId)) {
            // from is passed through as is and may be null when the parameter is absent.
            String from = mUri.getQueryParameter(QueryKey.FROM.mQueryKey);
            return bridge.execMemberInfoAction(from);
        }
        if (TextUtils.equals(page, Page.HELP.mId)) {
            return bridge.execHelpAction();
        }
        if (TextUtils.equals(page, Page.SETTING.mId)) {
            return bridge.execSettingAction();
        }
        if (TextUtils.equals(page, Page.SPOTICON.mId)) {
            return bridge.execSettingMapIconAction();
        }
        if (TextUtils.equals(page, Page.VEHICLE_REGIST.mId)) {
            return bridge.execCarTypeTopAction();
        }
        if (TextUtils.equals(page, Page.MY_HOME.mId)) {
            return bridge.execHomeSettingAction();
        }
        if (TextUtils.equals(page, Page.SUPPORT_MAIL.mId)) {
            return bridge.execContactAction();
        }
        if (TextUtils.equals(page, Page.MY_SPOT.mId)) {
            return bridge.execMySpotSettingAction();
        }
        if (TextUtils.equals(page, Page.DELETE_HISTORY.mId)) {
            return bridge.execSpotHistorySettingAction();
        }
        if (TextUtils.equals(page, Page.OPINION.mId)) {
            return bridge.execOpinionAction();
        }
        if (TextUtils.equals(page, Page.AROUND_SEARCH.mId)) {
            return bridge.execAroundSearchAction();
        }
        if (TextUtils.equals(page, Page.AROUND_GS.mId)) {
            return bridge.execAroundSearchGSAction();
        }
        if (TextUtils.equals(page, Page.AROUND_PARKING.mId)) {
            return bridge.execAroundSearchParkingAction();
        }
        if (TextUtils.equals(page, Page.FREEWORD.mId)) {
            // keyword here, and id below, are forwarded unchecked, so they may be null or empty.
            String keyword = mUri.getQueryParameter(QueryKey.KEYWORD.mQueryKey);
            return bridge.execFreeWordSearchAction(keyword);
        }
        if (TextUtils.equals(page, Page.SCENIC_DETAIL.mId)) {
            String id = mUri.getQueryParameter(QueryKey.ID.mQueryKey);
            return bridge.execScenicDetailAction(id);
        }
        if (TextUtils.equals(page, Page.MAP_VIEW.mId)) {
            // Integer.parseInt throws NumberFormatException for a missing (null) or non-numeric
            // value, so both cases fall through to false. Only strictly positive coordinates open
            // the map: lat=100&lon=200 calls the bridge, while lat=0 or lat=-5 returns false.
            try {
                int latitude = Integer.parseInt(mUri.getQueryParameter(QueryKey.LAT.mQueryKey));
                int longitude = Integer.parseInt(mUri.getQueryParameter(QueryKey.LON.mQueryKey));
                if (latitude > 0 && longitude > 0) {
                    return bridge.execShowMapAction(new NTGeoLocation(latitude, longitude), false);
                }
            } catch (NumberFormatException e) {
            }
            return false;
        }
        if (TextUtils.equals(page, Page.SPOT_DETAIL.mId)) {
            // A code parameter wins. Otherwise the code is built from provId and spotId joined by
            // a hyphen, so provId=p1 and spotId=42 give p1-42. If neither form is complete, the
            // user sees a toast and the request fails.
            String spotCode = mUri.getQueryParameter(QueryKey.CODE.mQueryKey);
            if (TextUtils.isEmpty(spotCode)) {
                String provId = mUri.getQueryParameter(QueryKey.PROVIDER_ID.mQueryKey);
                String spotId = mUri.getQueryParameter(QueryKey.SPOT_ID.mQueryKey);
                if (!TextUtils.isEmpty(provId) && !TextUtils.isEmpty(spotId)) {
                    spotCode = provId + "-" + spotId;
                }
            }

            if (TextUtils.isEmpty(spotCode)) {
                Toast.makeText(mContext, R.string.intent_param_error_spot_code, Toast.LENGTH_LONG).show();
                return false;
            } else {
                // Only the spot code comes from the URI; the remaining arguments are fixed to null
                // and 0.
                return bridge.execSpotDetailAction(spotCode, null, null, 0, 0);
            }
        }

        if (TextUtils.equals(page, Page.WEATHER_DETAIL.mId)) {
            return bridge.execCurrentLocationShowWeatherDetailAction();
        }

        if (TextUtils.equals(page, Page.NEWS.mId)) {
            return bridge.execNewsArticleAction();
        }

        if (TextUtils.equals(page, Page.CATEGORY_SEARCH.mId)) {
            // The category code is required; name and tag are optional and reach the bridge as
            // null when absent.
            String categoryCode = mUri.getQueryParameter(QueryKey.CATE_CODE.mQueryKey);
            if (TextUtils.isEmpty(categoryCode)) {
                Toast.makeText(mContext, R.string.intent_param_error_category_code, Toast.LENGTH_LONG).show();
                return false;
            } else {
                String categoryName = mUri.getQueryParameter(QueryKey.CATE_NAME.mQueryKey);
                String tag = mUri.getQueryParameter(QueryKey.TAG.mQueryKey);
                return bridge.execCategorySearchAction(categoryCode, categoryName, tag);
            }
        }

        if (TextUtils.equals(page, Page.MY_PAGE.mId)) {
            return bridge.execUserDataAction();
        }

        if (TextUtils.equals(page, Page.CURATION.mId)) {
            return bridge.execCurationTopAction();
        }

        if (TextUtils.equals(page, Page.DRIVE_ANALYSIS.mId)) {
            return bridge.execDrivingDiagnosis();
        }

        // Reached for any page value not listed above.
        return false;
    }
}
