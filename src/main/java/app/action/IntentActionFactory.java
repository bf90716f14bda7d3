/*
 * Turns an incoming Android Intent into an action request for the map screen. create first takes a
 * URL or a free-word string from the intent's extras, action or scheme, unwraps any nested
 * /action?url= link through resolveUri, then splits the URL's raw query on '&' and picks a request
 * class by the first path fragment it finds, falling back to fetching the URL as content. Intents
 * in the app's own common scheme go to createFromCommonScheme instead. A null mapActivity makes
 * map-bound URLs return FakeAction, which canHandle relies on. Any exception during creation
 * becomes a FailureToastAction.
 */
package app.action;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.home.HomeActionRequest;
import app.intent.request.FreeWordRequest;
import app.intent.request.RouteSearchRequest;

import com.sysazo.contents.url.builder.SearchBoxUrlBuilder;
import com.sysazo.intent.GoogleMapsIntentParser;
import com.sysazo.intent.IntentHelper;
import com.sysazo.intent.action.RouteSearchAction;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.ActionHandlerBridge;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;

public class IntentActionFactory {

    /**
     * Returns NoAction when nothing in the intent applies, so callers can tell "nothing to do"
     * apart from a real request.
     */
    public static ActionHandlerBridge.IActionRequest create(final Intent intent, final Context context, final IMapActivity mapActivity) {

        if (intent == null) {
            return new ActionHandlerBridge.NoAction();
        }

        final String action = intent.getAction();
        final String scheme = intent.getScheme();

        try {
            String intentUrl = null;
            String freeword = null;
            // The isFirebase extra wins over every other branch: its url extra goes straight to
            // TopMenuAction, which opens the top menu when the resolved URL is empty.
            if (TextUtils.equals(intent.getStringExtra("isFirebase"), "true"))
            {
                intentUrl = IntentHelper.resolveUrl(context, intent.getStringExtra("url"));
                return new TopMenuAction(intentUrl);
            }
            // At most one branch below fills intentUrl or freeword, and the first matching check
            // in this order wins, whether it tests the action or the scheme.
            if ("com.sysazo.action.NTRELATIVE".equals(action))
            {
                intentUrl = IntentHelper.resolveUrl(context, intent.getStringExtra("nturl"));
            }
            else if(context.getString(R.string.intent_common_scheme).equals(scheme))
            {
                // The common scheme skips the path table below and hands the raw data string to
                // its own parser.
                return createFromCommonScheme(context, intent.getDataString(), mapActivity);
            }
            else if ("auonenavi".equals(scheme))
            {
                // auonenaviにより起動された場合
                intentUrl = IntentHelper.resolveUrl(context, IntentHelper.toMapIntentPath(intent));

            } else if ("android.intent.action.SEARCH".equals(action))
            {
                // 検索アプリから起動された場合
                final String query = intent.getStringExtra("query");
                if (query != null)
                {
                    intentUrl = IntentHelper.resolveUrl(context, new SearchBoxUrlBuilder(context).setKeyword(query).build());
                }
            } else if ("http".equals(scheme))
            {
                final Uri data = intent.getData();
                // Only the two maps hosts are handled; any other http host leaves intentUrl null,
                // which ends in NoAction.
                final String host = data.getHost();

                if ("maps.google.co.jp".equals(host) || "maps.google.com".equals(host))
                {
                    intentUrl = GoogleMapsIntentParser.resolveIntentUrl(context, intent);
                }

            } else if ("geo".equals(scheme))
            {
                // intentにgeoを設定された場合
                intentUrl = GoogleMapsIntentParser.resolveIntentUrl(context, intent);

            } else if ("google.navigation".equals(scheme))
            {
                // google地図ナビ
                intentUrl = GoogleMapsIntentParser.resolveIntentUrl(context, intent);

            } else if ("android.intent.action.SEND".equals(action))
            {
                // 共有でフリーワードが飛んできた場合
                final ClipData clipData = intent.getClipData();

                if (clipData != null)
                {
                    // Only the first clip item's text is used, turned into a keyword query.
                    freeword = GoogleMapsIntentParser.buildKeywordQuery(clipData.getItemAt(0).getText().toString());
                }
            }
            // resolveUri returns null for a null or malformed URL, or for an /action link that
            // cannot be unwrapped.
            URI uri = resolveUri(context, intentUrl);

            String path;
            String[] value = {};
            // A non-empty URL that fails to resolve, such as an /action link without url, yields
            // NoAction.
            if (!TextUtils.isEmpty(intentUrl))
            {
                if (uri == null)
                {
                    return new ActionHandlerBridge.NoAction();
                }
                else
                {
                    // FakeAction is returned before the path is examined, so no request class is
                    // built at all.
                    if (mapActivity == null)
                    {
                        return new ActionHandlerBridge.FakeAction();
                    }
                    else
                    {
                        path = uri.getPath();
                        if (uri.getRawQuery() != null)
                        {
                            // The raw query is split before decoding and each action decodes its
                            // own values, so %26 inside a value survives the split.
                            value = uri.getRawQuery().split("&");
                        }
                    }
                }
            }
            else if (!TextUtils.isEmpty(freeword))
            {
                // The free word is wrapped as a one-item query array with a fixed path so it
                // reaches FreeWordSearchAction the same way a URL would.
                value = new String[]{freeword};
                path = "/freeword/search";
            }
            else
            {
                return new ActionHandlerBridge.NoAction();
            }
            // Fragments are tested as substrings in this order and the first hit wins, so a path
            // such as /a/routemap/webview gives the route-map action, not the web view; a path
            // that matches none is fetched whole as content through ContentsFetchRequest.
            return path.indexOf("/freeword/search") != -1 ? new FreeWordSearchAction(value, context) :
                    path.indexOf("/routemap") != -1 ? new StartNavigationRouteSearchAction(value, context, mapActivity) :
                            path.indexOf("/webview") != -1 ? new WebViewRequest(value) :
            		        path.indexOf("/browser") != -1 ? new BrowserAction(value) :
                            path.indexOf(RouteSearchAction.routeResultPath) != -1 ? new RouteSearchAction(value, context, mapActivity) :
                                    path.indexOf(ShowMapRequest.SHOWMAP_PATH) != -1 ? new ShowMapRequest(value, context) :
                                            path.indexOf("/point/intent") != -1 ? new SpotDetailRequest(value, context) :
                                                    path.indexOf("/regulationinfo") != -1 ? new RegulationInfoRequest(value, context) :
                                                            path.indexOf("/searchroute") != -1 ? new RouteSearchTopRequest(value, context, mapActivity) :
                                                                    path.indexOf("/livecamera") != -1 ? new LiveCameraRequest(value, context, mapActivity) :
                                                                            path.indexOf("/cameratop") != -1 ? new LiveCameraAction(value, context, mapActivity) :
                                                                                    path.indexOf(NotifySettingRequest.NOTIFY_PATH) != -1 ? new NotifySettingRequest(value, context) :
                                                                                            path.indexOf("/intentapp") != -1 ? new OtherAppIntentAction(value, context):
                                                                                                    path.indexOf("/joingroup") != -1 ? new JoinGarvaToAction(value, mapActivity) :
                                                                                                            path.contains("/groupdetail") ? new GarvaToDetailAction(mapActivity) :
                                                                                                                    path.contains(BackToTopAction.BACK_TO_TOP_PATH) ? new BackToTopAction(context) :
                                                                                                                            path.contains("/debug") ? new DebugAction() :
                                                                                                                                    path.contains("/gohome") ? new HomeActionRequest(context, mapActivity) :
                                                                                                                                            new ContentsFetchRequest(uri.toString(), context);

        }
        catch (Exception e)
        {
            // Any exception while reading the intent or building a request ends in a failure toast
            // instead of reaching the caller.
            return new FailureToastAction(context);
        }
    }

    /**
     * Handles the app's common scheme: the text after the first '?' is split on '&', and the URI
     * is searched for show_map, then freeword, then route, with the first match winning.
     */
    private static ActionHandlerBridge.IActionRequest createFromCommonScheme(final Context context, final String uri, final IMapActivity mapActivity)
    {
        if (TextUtils.isEmpty(uri))
        {
            return new ActionHandlerBridge.NoAction();
        }
        // If there is no '?', indexOf gives -1 and substring starts at 0, so the whole URI string
        // is treated as the query.
        final String query = uri.substring(uri.indexOf('?') + 1, uri.length());
        final String[] value = query.split("&");
        // contains checks the whole URI, not just the path, so a query value holding show_map also
        // selects the map request.
        if (uri.contains("show_map"))
        {
            if (mapActivity == null)
            {
                return new ActionHandlerBridge.FakeAction();
            }
            else
            {
                return new app.intent.request.ShowMapRequest(value);
            }
        }
        else if (uri.contains("freeword"))
        {
            if (mapActivity == null)
            {
                return new ActionHandlerBridge.FakeAction();
            }
            else
            {
                return new FreeWordRequest(value, context);
            }
        }
        else if (uri.contains("route"))
        {
            if (mapActivity == null)
            {
                return new ActionHandlerBridge.FakeAction();
            }
            else
            {
                return new RouteSearchRequest(value, context, mapActivity);
            }
        }
        // Common-scheme URIs that name none of the three keywords are ignored.
        return new ActionHandlerBridge.NoAction();
    }

    /**
     * Returns the decoded value of the first url pair, or null when there is none; limit 2 keeps
     * any '=' inside the value.
     */
    private static String extractUrlParam(final String[] queries)
    {
        for (String query : queries) {
            final String[] valueSplit = query.split("=", 2);

            if (valueSplit[0].equals("url")) {
                try {
                    return URLDecoder.decode(valueSplit[1], "UTF-8");
                } catch (UnsupportedEncodingException ignore) {
                    // do nothing
                }
            }
        }

        return null;
    }

    /**
     * Parses uriStr and, when its path contains /action, follows its url parameter: for
     * /action?url=X the decoded X is resolved and parsed again, so nested links unwrap down to the
     * first URI whose path has no /action.
     */
    private static URI resolveUri(final Context context, final String uriStr) {

        if (uriStr == null) {
            return null;
        }

        final URI uri;
        try {
            uri = new URI(uriStr);
        } catch (URISyntaxException | NullPointerException e) {
            return null;
        }

        final String path = uri.getPath();
        String[] value = {};
        if (uri.getRawQuery() != null) {
            value = uri.getRawQuery().split("&");
        }

        // URLを解析し、ActionのURLが設定されている場合は、そのURLを解析する
        if (path.indexOf("/action") != -1) {
            String url = extractUrlParam(value);
            // An /action link without a url parameter resolves to null, which create turns into
            // NoAction.
            if (url != null) {
                final String resolved = IntentHelper.resolveUrl(context, url);
                return resolveUri(context, resolved);
            } else {
                return null;
            }
        }
        return uri;
    }

    /**
     * True even for FailureToastAction, so an intent that throws during creation still counts as
     * handleable; only NoAction gives false.
     */
    public static boolean canHandle(final Intent intent, final Context context) {
        final ActionHandlerBridge.IActionRequest action = create(intent, context, null);
        return action != null && !(action instanceof ActionHandlerBridge.NoAction);
    }
}
