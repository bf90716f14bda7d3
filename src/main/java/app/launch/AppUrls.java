/*
 * Caches one set of service URLs, copied from an AppUrlSet on first request and served by static
 * getters until changeEnvironment clears the cache. Every getter goes through getInstance, which
 * builds the instance lazily. changeEnvironment saves a new environment name and drops the
 * instance, so the next getter rebuilds it.
 */
package app.launch;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sysazo.property.url.AppUrlDefinition;

import m8.AppUrlSet;
import app.url.AppUrlStore;

public final class AppUrls {
    private static AppUrls instance;

    private final String baseUrl;
    private final String apiUrl;
    private final String webUrl;
    private final String helpUrl;
    private final String memberUrl;
    private final String supportUrl;
    private final String contentsUrl;
    private final String mapUrl;

    private AppUrls(AppUrlSet urls) {
        baseUrl = urls.getBaseUrl();
        apiUrl = urls.getApiUrl();
        webUrl = urls.getWebUrl();
        helpUrl = urls.getHelpUrl();
        memberUrl = urls.getMemberUrl();
        supportUrl = urls.getSupportUrl();
        contentsUrl = urls.getContentsUrl();
        mapUrl = urls.getMapUrl();
    }

    public static void changeEnvironment(Context context, String environment) {
        if (context == null || TextUtils.isEmpty(environment)) {
            /* ｶﾝきょうがNull又は取得できない場合、処理スキップ */
            return;
        }
        // Clearing the instance before saving makes the next getter build a fresh instance instead
        // of returning the previous environment's URLs.
        instance = null;
        AppUrlStore.saveEnvironment(context, environment);
    }

    @NonNull
    private static AppUrls getInstance(Context context) {
        if (instance == null) {
            // market 版では常に PRO の URL を使用する
            if (TextUtils.equals("market", "market")) {
                instance = new AppUrls(AppUrlDefinition.PRO.getAppUrls());
            } else {
                instance = new AppUrls(resolveAppUrls(context));
            }
        }
        return instance;
    }

    /**
     * Without a context this returns the develop default set; otherwise the saved environment name
     * selects the definition.
     */
    private static AppUrlSet resolveAppUrls(Context context) {
        if (context == null) {
            return AppUrlDefinition.getDevelopDefault().getAppUrls();
        }
        String environment = AppUrlStore.loadEnvironment(context);
        return AppUrlDefinition.getAppUrlDefinition(environment).getAppUrls();
    }


    public static String getApiUrl(Context context) {
        return getInstance(context).apiUrl;
    }

    public static String getMemberUrl(Context context) {
        return getInstance(context).memberUrl;
    }

    public static String getBaseUrl(Context context) {
        return getInstance(context).baseUrl;
    }

    public static String getSupportUrl(Context context) {
        return getInstance(context).supportUrl;
    }

    public static String getWebUrl(Context context) {
        return getInstance(context).webUrl;
    }

    public static String getHelpUrl(Context context) {
        return getInstance(context).helpUrl;
    }

    public static String getContentsUrl(Context context) {
        return getInstance(context).contentsUrl;
    }

}
