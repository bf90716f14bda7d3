/*
 * Defines the web pages and endpoints used in product and membership flows, each tagged with the
 * kind of server it lives on. getBaseUrl turns that tag into a base URL from AppUrls, and the
 * builders and getUrl join it with the stored path. Entries tagged EMPTY resolve to an empty base,
 * and isValidUrl lets callers detect them before building a URL. Static helpers recognise member
 * and mileage pages by matching substrings of a URL.
 */
package com.sysazo.contents.url;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.launch.AppUrls;

/**
 *
 * 商品導線関連のURL.
 */
public enum ProductUrl {

    MEMBER_PAGE(ProductBaseUrlType.CONTENTS, "account/kddi/extendtop/webview"),
    MEMBER_INDUCTION_PAGE(ProductBaseUrlType.CONTENTS, "account/android/kddi/memberinduction"),

    FIRST_INSTALL(ProductBaseUrlType.CONTENTS, "account/android/kddi/firstinduction"),

    CAMPAIGN(ProductBaseUrlType.CONTENTS, "campaign/kddi/android/get"),

    /**
     * The EMPTY type with a null path marks an entry that has no URL; isValidUrl returns false for
     * it.
     */
    CAMPAIGN_TUTORIAL(ProductBaseUrlType.EMPTY, null),

    HOWTO(ProductBaseUrlType.CONTENTS, "dorastorage/kddi/android/html/help/manualTop01Android.html"),

    REGULATION_ABOUT_WIDGET(ProductBaseUrlType.CONTENTS, "dorastorage/kddi/android/html/help/drive_regulation_widget_help.html"),

    AU_ID_LOGIN(ProductBaseUrlType.CONTENTS, "account/kddi/google/astacore/login"),

    AU_ID_LOGOUT(ProductBaseUrlType.CONTENTS, "account/kddi/google/astacore/logout"),

    START_UP(ProductBaseUrlType.CONTENTS, "android/kddi/gettingstarted"),

    NOT_USE_NOTICE(ProductBaseUrlType.EMPTY, null),

    MILEAGE_INFO(ProductBaseUrlType.CONTENTS, "dorastorage/kddi/android/html/mileage/navi_mileage_drive_promotion.html"),

    HUDWAY_GLASS_LP(ProductBaseUrlType.EMPTY, null),

    GROUP_DRIVE_HELP_TOP(ProductBaseUrlType.CONTENTS, "dorastorage/kddi/android/html/garvato/manualTopGarvaToAndroid.html"),

    GROUP_DRIVE_HELP_CREATE(ProductBaseUrlType.CONTENTS, "dorastorage/kddi/android/html/garvato/manualCreateGroupAndroid.html"),

    GROUP_DRIVE_HELP_DETAIL(ProductBaseUrlType.CONTENTS, "dorastorage/kddi/android/html/garvato/manualDetailGroupAndroid.html"),

    GROUP_DRIVE_HELP_JOIN(ProductBaseUrlType.CONTENTS, "dorastorage/kddi/android/html/garvato/manualJoinGroupAndroid.html"),

    GROUP_DRIVE_GUIDANCE_COUNT(ProductBaseUrlType.CONTENTS, "garvato/guidance/count"),

    DRAWER_UPSELL_INFO(ProductBaseUrlType.EMPTY, null),

    /**
     * Also EMPTY, but with an empty path instead of null; isValidUrl still returns false, because
     * it checks only the type.
     */
    FAQ_PAGE(ProductBaseUrlType.EMPTY, ""),

    /**
     * The path itself carries a query string, so getUrl returns it intact after the base URL.
     */
    HELP_CONTACT(ProductBaseUrlType.CONTENTS, "support/mail?fromWap=1"),

    MEMBER_LOGIN_PAGE(ProductBaseUrlType.EMPTY, ""),

    CHAT_GUIDE_VC_RECOMMEND(ProductBaseUrlType.EMPTY, null),

    CHAT_GUIDE_COUPON_SEND(ProductBaseUrlType.EMPTY, null),

    CHAT_GUIDE_MONITOR_GET(ProductBaseUrlType.EMPTY, null),

    CHAT_GUIDE_ROUTE_GUIDANCE_COUNT(ProductBaseUrlType.EMPTY, null),

    CHAT_GUIDE_START_INDUCTION(ProductBaseUrlType.EMPTY, null),

    CHAT_GUIDE_START_AGREE(ProductBaseUrlType.EMPTY, null),


    KDDI_INSURANCE(ProductBaseUrlType.EMPTY, null),


    DRIVING_DIAGNOSIS_INTRO(ProductBaseUrlType.CONTENTS, "driveanalyze/top"),

    DRIVING_DIAGNOSIS_QUESTIONNAIRE(ProductBaseUrlType.CONTENTS, "driveanalyze/survey/input"),

    DRIVING_DIAGNOSIS_BONUS_TOP(ProductBaseUrlType.EMPTY, null),

    DRIVING_DIAGNOSIS_HELP(ProductBaseUrlType.CONTENTS, "dorastorage/kddi/common/html/insurance/help_gp.html"),

    ANALYZE_LOG_SEND(ProductBaseUrlType.CONTENTS, "dorastorage/kddi/common/img/null.png"),

    ;

    /**
     * Query fragments matched by isMemberPage and isMileagePage; both checks also require
     * MEMBER_PAGE's path to appear in the same URL.
     */
    private static final String TAB_MEMBER_PARAM = "tab=member";
    private static final String TAB_MILEAGE_PARAM = "tab=mileage";
    private static final String KDDI_PRIVACY_PORICY_URL = "https://portal.example/help/privacy_policy.html";


    /**
     * 各種サイトのベースURLタイプ定義
     */
    private enum ProductBaseUrlType {
        /**
         * Each value selects one AppUrls getter in getBaseUrl; EMPTY and any unmapped value give
         * an empty base.
         */
        CONTENTS,
        STORAGE,
        PCSITE,
        SPSITE,
        SUPPORT,
        SPSITECOMMON,
        EMPTY,
    }

    private final ProductBaseUrlType TYPE;
    private final String PATH;

    ProductUrl(ProductBaseUrlType type, String address) {
        TYPE = type;
        PATH = address;
    }

    /**
     * Resolves TYPE to its base URL; the EMPTY case falls through to default, so it returns "" and
     * a URL built from it consists of PATH alone.
     */
    private String getBaseUrl(Context context) {
        switch (TYPE) {
            case CONTENTS:
                return AppUrls.getBaseUrl(context);
            case STORAGE:
                return AppUrls.getApiUrl(context);
            case PCSITE:
                return AppUrls.getWebUrl(context);
            case SPSITE:
                return AppUrls.getHelpUrl(context);
            case SUPPORT:
                return AppUrls.getContentsUrl(context);
            case SPSITECOMMON:
                return AppUrls.getMemberUrl(context);
            case EMPTY:
            default:
                return "";
        }
    }

    public Uri.Builder getUriBuilder(Context context) {
        return Uri.parse(getBaseUrl(context)).buildUpon().appendEncodedPath(PATH);
    }

    /**
     * Joins the base, PATH and "?query" by plain concatenation, so no "/" is inserted here, unlike
     * the one-argument overload. For example, MEMBER_PAGE with "tab=member" gives a URL ending in
     * "account/kddi/extendtop/webview?tab=member", which isMemberPage accepts.
     */
    public Uri.Builder getUriBuilder(Context context, String queryParameter) {
        StringBuilder builder = new StringBuilder();
        builder.append(getBaseUrl(context));
        builder.append(PATH);
        if (!TextUtils.isEmpty(queryParameter)) {
            builder.append("?");
            builder.append(queryParameter);
        }
        return Uri.parse(builder.toString()).buildUpon();
    }

    public String getUrl(Context context){
        return getBaseUrl(context) + PATH;
    }

    public String getPath(){
        return PATH;
    }

    public static String getKddiPrivacyPoricyUrl(){
        return KDDI_PRIVACY_PORICY_URL;
    }

    public static String[] getNeedUserStatusUpdateWebViewUrl(){
        return new String[]{
        };
    }

    /**
     * 会員ページかチェック
     */
    public static boolean isMemberPage(String url) {
        // Both tests are substring searches anywhere in url, so scheme, host and parameter order
        // do not matter; a null url throws NullPointerException.
        return url.contains(MEMBER_PAGE.getPath()) && url.contains(TAB_MEMBER_PARAM);
    }

    /**
     * マイルアップページかチェック
     */
    public static boolean isMileagePage(String url) {
        return url.contains(MEMBER_PAGE.getPath()) && url.contains(TAB_MILEAGE_PARAM);
    }

    /**
     * URL定義が存在するか
     */
    public static boolean isValidUrl(ProductUrl url) {
        // The result depends on TYPE alone, so an entry with a non-empty path still counts as
        // invalid if its type is EMPTY.
        return (url.TYPE != ProductBaseUrlType.EMPTY);
    }
}
