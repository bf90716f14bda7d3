/*
 * Builds the HTTP header map sent with server requests, covering the app, device, screen, saved
 * user places, location, ids, authentication, settings and campaign data. buildHeaders assembles a
 * fresh HashMap on every call, so callers may modify it. getHeaders(context) adds platform,
 * product and the ntcookie for the base URL. getHeaders(context, addUserAgent) returns only the
 * base set, with an optional user-agent. Extra headers from NetworkHeaderHelper are merged last
 * and replace any header with the same key.
 */
package com.sysazo.net;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.consts.app.Carrier;
import com.sysazo.contents.action.mileage.MileageInformationHelper;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.navi.setting.NaviSetting;
import com.sysazo.util.AppInfoUtil;
import com.sysazo.util.AppSettings;
import com.sysazo.util.CookieHelper;
import com.sysazo.util.DateUtils;
import com.sysazo.util.ServiceDomainChecker;
import com.sysazo.util.UtmTracker;
import com.sysazo.util.member.MemberStateManager;
import com.sysazo.uuid.UuidManager;

import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.cookies.CookieStore;
import app.display.ArticleCardUtils;
import install.InstallInfoProvider;
import app.launch.AppUrls;
import app.map.layer.LastLocationProvider;
import push.fcm.FcmRegistrar;
import screen.ScreenTypeUtils;

public class RequestHeaders {

    private static final String HEADER_NT_SERVICE = "x-nt-service";
    private static final String HEADER_APPINFO = "x-up-devcap-appinfo";
    private static final String HEADER_PLATFORM = "x-nt-platform";
    private static final String HEADER_PRODUCT = "x-up-product";
    private static final String HEADER_UA = "user-agent";
    private static final String HEADER_DISPLAY_SIZE_TYPE = "x-up-devcap-displaysize-type";
    private static final String HEADER_REGISTER_HOME = "x-up-register-home";
    private static final String HEADER_REGISTER_OFFICE = "x-up-register-office";
    private static final String HEADER_REGISTER_MYSPOT_COUNT = "x-up-register-myspot-count";
    private static final String HEADER_SCREEN_VERTICAL = "x-up-devcap-screen-orientation-vertical";
    private static final String HEADER_STABILITY_USE_CRADLE = "x-up-devcap-stability-use-cradle";
    private static final String HEADER_FUZZ_VERSION = "x-ntj-fuzz-version";
    private static final String HEADER_APN = "x-up-devcap-apn";
    private static final String HEADER_IS_NAVILOG_SUBMIT = "isNavilogSubmit";
    private static final String HEADER_IS_MILEAGE_REGISTERED = "isMileageRegist";
    private static final String HEADER_UNIQUE_ID = "x-up-universally-uniqueid";
    private static final String HEADER_UNIQUE_ID_INTEGREATE = "x-up-uniqueid-integrate";

    private static final String HEADER_NOTIFICATION_TOKEN = "x-up-notification-token";

    private static final String HEADER_UTM_PARAMETERS = "x-up-utm-parameters";

    private static final String HEADER_PURCHASE_DATE = "x-up-purchase-date";

    /**
     * Runs after every other put, so extra headers win on key clashes; a null or empty map adds
     * nothing.
     */
    private static void addExtraHeaders(Context context, Map<String, String> headers) {
        final Map<String, String> extraHeaders = NetworkHeaderHelper.INSTANCE.getHeaders(context);
        if (extraHeaders != null && !extraHeaders.isEmpty()) {
            headers.putAll(extraHeaders);
        }
    }

    /**
     * Later puts override earlier ones with the same key, so the order of the AuHeaders call and
     * addExtraHeaders at the end determines which values win.
     */
    private static Map<String, String> buildHeaders(final Context context, boolean addUserAgent) {
        final Map<String, String> headerMap = new HashMap<>();
        headerMap.put("x-sysazo-browser", "SAMPLENAV/" + AppInfoUtil.getVersionName(context) + "/");
        headerMap.put("x-up-devcap-multimedia", "0300000000000000");
        headerMap.put(HEADER_APPINFO, "10110000201120000101110");

        // FileDownloadTask passes false, so its requests carry no user-agent header from here.
        if (addUserAgent) {
            headerMap.put(HEADER_UA, "UP.Browser/" + AppInfoUtil.getVersionName(context) + "(GUI) MMP/1.1");
        }

        headerMap.put("x-up-device-model", Build.MODEL);
        headerMap.put("x-up-device-os", Build.VERSION.RELEASE);
        headerMap.put("x-up-device-sdk-version", String.valueOf(Build.VERSION.SDK_INT));
        headerMap.put("Accept-Encoding", "gzip,deflate");

        final Point screen = AppSettings.getScreenSize(context);
        // Written as "width,height", e.g. a 1080×2400 screen → "1080,2400".
        headerMap.put("x-up-devcap-screenpixels", screen.x + "," + screen.y);
        headerMap.put("x-up-devcap-appplatform", "java.android");
        // nullToEmpty makes the header value an empty string instead of null when no screen type
        // is returned.
        headerMap.put("x-up-devcap-apptype", nullToEmpty(ScreenTypeUtils.getScreenType(screen.x, screen.y)));
        headerMap.put("x-up-devcap-density", String.valueOf(AppSettings.getDensity(context)));
        headerMap.put("x-up-devcap-releaseversion", AppInfoUtil.getVersionName(context));

        headerMap.put("x-up-devcap-carrier", Carrier.fromCarrierCode(AppSettings.getCarrierCode(context), false));
        headerMap.put(HEADER_NT_SERVICE, "android.drive");

        headerMap.put(HEADER_DISPLAY_SIZE_TYPE, String.valueOf(context.getResources().getInteger(R.integer.tablet)));

        // "true" when the device is not in landscape.
        headerMap.put(HEADER_SCREEN_VERTICAL, String.valueOf(!ArticleCardUtils.isLandscape(context)));

        UserDataDBAccessor userdata = UserDataDBAccessor.getInstance(context);
        // Home and office are sent as "true" or "false" by presence; the spot count is a number,
        // e.g. three saved spots → "3".
        headerMap.put(HEADER_REGISTER_HOME, String.valueOf(userdata.getMyHome() != null));
        headerMap.put(HEADER_REGISTER_OFFICE, String.valueOf(userdata.getMyOffice() != null));
        headerMap.put(HEADER_REGISTER_MYSPOT_COUNT, String.valueOf(userdata.getMySpots().size()));

        // Non-null only when the context, or an Activity's Application, provides last positioning
        // data; otherwise the cradle and location headers are left out.
        NTPositioningData positioningData = findPositioningData(context);
        if(positioningData != null) {
            headerMap.put(HEADER_STABILITY_USE_CRADLE, String.valueOf(positioningData.getIsUseCradle()));
        }

        headerMap.put(HEADER_FUZZ_VERSION, "2.13.0");

        headerMap.put("x-up-analyze-fix-install-info", InstallInfoProvider.getInstallInfo(context));

        // The route search date header is added only when a stored date exists.
        if (!TextUtils.isEmpty(AppInfoUtil.getLastRouteSearchDate(context))) {
            headerMap.put("x-up-last-route-search-datetime", AppInfoUtil.getLastRouteSearchDate(context));
        }

        // The APN is URL-encoded as UTF-8; any exception here is swallowed, so a failure only
        // drops the APN header.
        try {
            if (AppSettings.getApn(context) != null) {
                String apn = URLEncoder.encode(AppSettings.getApn(context), "UTF-8");
                if (!TextUtils.isEmpty(apn)) {
                    headerMap.put(HEADER_APN, apn);
                }
            }
        } catch (Exception e) { // nop
        }

        NTGeoLocation location = null;
        if (positioningData != null && positioningData.getOrgGpsData() != null) {
            location = positioningData.getOrgGpsData().getGeoLocation();
        }

        // Location goes out only when the navilog setting is on, as getLatitudeMillSec and
        // getLongitudeMillSec values, labelled by the datum and unit headers.
        if (location != null && NaviSetting.getInstance(context).isNaviNavilogEnabled()) {
            headerMap.put("x-up-devcap-latitude", String.valueOf(location.getLatitudeMillSec()));
            headerMap.put("x-up-devcap-longitude", String.valueOf(location.getLongitudeMillSec()));
            long time = 0;
            if (positioningData.getOrgGpsData() != null) {
                time = positioningData.getOrgGpsData().getTime();
            }
            // A zero GPS time means no timestamp, so that header is left out.
            if (time != 0) {
                headerMap.put("x-up-location-timestamp",
                        String.valueOf(DateUtils.formatDate(new Date(time), DateUtils.DateFormat.DATETIME_JST)));
            }
            headerMap.put("x-up-datum", "tokyo");
            headerMap.put("x-up-unit", "msec");
        }

        // One uuid fills both the unique-id and phone-id headers; null becomes "".
        final String uuid = UuidManager.getUuid(context, "DKS");

        headerMap.put(HEADER_UNIQUE_ID, nullToEmpty(uuid));
        headerMap.put(HEADER_UNIQUE_ID_INTEGREATE, nullToEmpty(UuidManager.getCachedAllUuids()));
        headerMap.put("x-up-phone-id", nullToEmpty(uuid));

        // The notification token header is sent only when a stored token is non-empty.
        final String token = new FcmRegistrar(context).getStoredToken();
        if (!TextUtils.isEmpty(token)) {
            headerMap.put(HEADER_NOTIFICATION_TOKEN, token);
        }

        // Writes the Adjust id, token and login-state headers into the same map.
        AuHeaders.addAuHeaders(headerMap, context);

        // The value comes from string resources and depends on the same navilog setting that
        // controls the location headers.
        if (NaviSetting.getInstance(context).isNaviNavilogEnabled()) {
            headerMap.put(HEADER_IS_NAVILOG_SUBMIT, context.getString(R.string.setting_app_location_info_header_on));
        } else {
            headerMap.put(HEADER_IS_NAVILOG_SUBMIT, context.getString(R.string.setting_app_location_info_header_off));
        }

        if (!MileageInformationHelper.getInstance().isMember()) {
            headerMap.put(HEADER_IS_MILEAGE_REGISTERED, context.getString(R.string.common_false));
        } else {
            headerMap.put(HEADER_IS_MILEAGE_REGISTERED, context.getString(R.string.common_true));
        }

        // Joins the three UTM values with "_", e.g. "a", "b", "c" → "a_b_c"; string concatenation
        // turns a null part into "null".
        headerMap.put(HEADER_UTM_PARAMETERS, UtmTracker.getUtmSource(context) + "_"
                + UtmTracker.getUtmMedium(context) + "_" + UtmTracker.getUtmCampaign(context));

        String purchaseDate = MemberStateManager.getRegisterDate(context);
        if (!TextUtils.isEmpty(purchaseDate)) {
            headerMap.put(HEADER_PURCHASE_DATE, purchaseDate);
        }

        // Must stay last so that extra headers can override built-in ones.
        addExtraHeaders(context, headerMap);

        return headerMap;
    }

    /**
     * Adds platform, product and ntcookie, which buildHeaders does not set, so the two-argument
     * overload lacks them.
     */
    public static Map<String, String> getHeaders(final Context context) {
        Map<String, String> headerMap = buildHeaders(context, false);
        headerMap.put(HEADER_PLATFORM, "android");
        headerMap.put(HEADER_PRODUCT, "drive");
        putNtCookie(context, AppUrls.getBaseUrl(context), headerMap);

        return headerMap;
    }

    /**
     * The same headers as getHeaders(context), with platform, product and ntcookie, for the map
     * engine's requests.
     */
    public static Map<String, String> buildPlatformHeaders(final Context context) {
        return getHeaders(context);
    }

    @Nullable
    private static NTPositioningData findPositioningData(final Context context) {
        // Tries the context itself first, then an Activity's Application; any other context, such
        // as a Service, yields null.
        if (context instanceof LastLocationProvider) {
            return ((LastLocationProvider) context).getLastPositioningData();
        } else if (context instanceof Activity) {
            final Application application = ((Activity) context).getApplication();
            if (application instanceof LastLocationProvider) {
                return ((LastLocationProvider) application).getLastPositioningData();
            }
        }
        return null;
    }

    public static void putNtCookie(final Context context, final String url, final Map<String, String> headers) {
        final CookieStore cookieStore = CookieHelper.getCookieManager(context);
        putCookieFromStore(cookieStore, url, headers);
    }

    /**
     * Adds nothing unless a store exists, the URL passes ServiceDomainChecker and a cookie is
     * found; otherwise it replaces any existing "ntcookie" entry.
     */
    public static void putCookieFromStore(final CookieStore cookieStore, final String url, final Map<String, String> headers) {
        if (cookieStore == null || !ServiceDomainChecker.isServiceDomain(url)) {
            return;
        }

        String ntCookie = cookieStore.getCookie(url);
        if (ntCookie != null) {
            headers.put("ntcookie", ntCookie);
        }
    }

    private static String nullToEmpty(final String value) {
        if (value == null) {
            return "";
        }
        return value;
    }

    /**
     * Returns only the base headers, without platform, product or cookie; the user-agent is added
     * only when addUserAgent is true.
     */
    public static Map<String, String> getHeaders(final Context context, boolean addUserAgent) {
        return buildHeaders(context, addUserAgent);
    }

}
