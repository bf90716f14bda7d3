/*
 * Builds the map-download access objects handed to the map component: one for intersection maps
 * and one for the full map view. Both factory methods take the same steps. They pick the app's
 * files directory and a disk cache size, create a query provider and a header provider, and start
 * an online domestic builder with them. Then they set content URLs resolved for the context and
 * call build. The intersection access sets only palette, map and annotation sources, while the
 * full access also sets spot, traffic, 3D landmark, weather, satellite and typhoon sources plus a
 * per-request listener.
 */
package com.sysazo.map.util;

import android.content.Context;
import android.net.Uri;

import app.http.HeaderProvider;
import app.http.QueryProvider;
import app.util.CacheSizes;

import com.sysazo.components.map3.options.access.NTMapAccess;
import com.sysazo.components.map3.options.access.NTOnAccessRequestListener;
import com.sysazo.components.map3.options.access.NTOnlineDomesticMapAccess;
import com.sysazo.contents.url.ContentsUrl;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.net.RequestHeaders;

import java.util.HashMap;
import java.util.Map;

/**
 * 地図アクセスを生成するクラス.
 */
public class MapAccessFactory {

    // URLパラメータのバージョン(地図)
    private static final String QUERY_PARAM_EDITION = "e3";

    // URLパラメータのキー(商品)
    private static final String QUERY_KEY_PRODUCT = "product";

    // URLパラメータのキー(エディション)
    private static final String QUERY_KEY_EDITION = "edition";

    // サテライト地図の配信URL.
    private static final String URL_SATELLITE_META_PATH = "http://tiles.example/mars/tile/v1/satellite";

    /**
     * 交差点地図をダウンロードする為のアクセスを生成.
     *
     * @param context コンテキスト
     * @return 地図アクセス
     */
    public static NTMapAccess createIntersectionMapAccess(final Context context) {
        // The tile cache goes under the app's private files directory, the same directory
        // createMapAccess uses.
        String cacheDir = context.getFilesDir().toString();
        // Cache size comes from CacheSizes with the same arguments as in createMapAccess.
        int diskCacheSize = CacheSizes.getDiskCacheSize(40, 0);

        // Map用のヘッダーリスナを生成.
        QueryProvider queryListener = createWebQueryListener(context.getString(R.string.map_query_param_product));
        // Headers are not fixed here; the provider asks RequestHeaders for them each time it is
        // called.
        HeaderProvider headerListener = createWebHeaderListener(context);

        // 地図アクセスを生成.
        NTOnlineDomesticMapAccess.Builder builder = NTOnlineDomesticMapAccess.builder(context, queryListener, headerListener);
        builder.cacheDirectory(cacheDir);
        builder.cacheSize(diskCacheSize);

        // 配信URLを設定.
        String metaUrl = Uri.decode(ContentsUrl.MAP_META_PATH.getUrl(context));
        // Each content URL is resolved for this context and passed through Uri.decode, which turns
        // percent escapes back into plain characters before the builder sees the string.
        String tileUrl = Uri.decode(ContentsUrl.MAP_PATH.getUrl(context));
        String paletteUrl = Uri.decode(ContentsUrl.PALETTE_PATH.getUrl(context));
        String annotationTileUrl = Uri.decode(ContentsUrl.ANNOTATION_PATH.getUrl(context));
        String annotationMetaUrl = Uri.decode(ContentsUrl.ANNOTATION_META_PATH.getUrl(context));
        // Palette, map and annotation are the only sources set, so this access has no spot,
        // traffic or weather sources.
        builder.palette(paletteUrl);
        // 地図のURLを設定.
        builder.map(metaUrl, tileUrl);
        // 注記のURLを設定.
        builder.annotation(annotationMetaUrl, annotationTileUrl);
        // Each call returns a new access object; this class keeps no reference to it.
        return builder.build();
    }

    /**
     * 地図をダウンロードするためのアクセスを生成.
     *
     * @param context コンテキスト
     * @return 地図アクセス
     */
    public static NTMapAccess createMapAccess(Context context, NTOnAccessRequestListener listener) {
        // Same cache directory and size as the intersection access.
        String cacheDir = context.getFilesDir().toString();
        int diskCacheSize = CacheSizes.getDiskCacheSize(40, 0);

        // Map用のヘッダーリスナを生成.
        QueryProvider queryListener = createWebQueryListener(context.getString(R.string.map_query_param_product));
        HeaderProvider headerListener = createWebHeaderListener(context);

        // 地図アクセスを生成.
        NTOnlineDomesticMapAccess.Builder builder = NTOnlineDomesticMapAccess.builder(context, queryListener, headerListener);
        builder.cacheDirectory(cacheDir);
        builder.cacheSize(diskCacheSize);

        // 配信URLを設定.
        String metaUrl = Uri.decode(ContentsUrl.MAP_META_PATH.getUrl(context));
        String tileUrl = Uri.decode(ContentsUrl.MAP_PATH.getUrl(context));
        String paletteUrl = Uri.decode(ContentsUrl.PALETTE_PATH.getUrl(context));
        String annotationTileUrl = Uri.decode(ContentsUrl.ANNOTATION_PATH.getUrl(context));
        String annotationMetaUrl = Uri.decode(ContentsUrl.ANNOTATION_META_PATH.getUrl(context));

        // パレット地図のURLを設定.
        builder.palette(paletteUrl);
        // 地図のURLを設定.
        builder.map(metaUrl, tileUrl);
        // 注記のURLを設定.
        builder.annotation(annotationMetaUrl, annotationTileUrl);
        // ポイントのURLを設定.
        builder.mapSpot(Uri.decode(ContentsUrl.MAP_SPOT.getUrl(context)));
        // 交通情報のURLを設定.
        builder.trafficInfo(Uri.decode(ContentsUrl.TRAFFIC_JAM_PATH.getUrl(context)), Uri.decode(ContentsUrl.TRAFFIC_REGULATION_PATH.getUrl(context)));
        // 3D地図のURLを設定
        builder.landmark3D(Uri.decode(ContentsUrl.LANDMARK_PATH.getUrl(context)));
        // 降水のURLを設定
        builder.rainfall(Uri.decode(ContentsUrl.RAINFALL_PATH.getUrl(context)));
        // 積雪のURLを設定
        builder.snowcover(Uri.decode(ContentsUrl.SNOW_COVER_PATH.getUrl(context)));
        // サテライトのURLを設定
        builder.satellite(URL_SATELLITE_META_PATH);
        // 台風のURLを設定
        builder.typhoon(ContentsUrl.TYPHOON_PATH.getUrl(context));
        // アクセス毎のリクエストを拡張
        builder.accessRequestListener(listener);
        // Unlike the intersection access, this one is built with spot, traffic, landmark, weather
        // and satellite sources and with the caller's request listener.
        return builder.build();
    }

    /**
     * 地図用のヘッダーリスナを生成する.
     * @return ヘッダーリスナ
     */
    private static final HeaderProvider createWebHeaderListener(final Context context) {
        // The anonymous provider keeps the context captured here, and getHeaders builds a fresh
        // header map on every call, so the values are computed when a request asks for them.
        return new HeaderProvider() {
            @Override
            public Map<String, String> getHeaders() {
                return RequestHeaders.buildPlatformHeaders(context);
            }
        };
    }

    /**
     * 地図用のクエリパラメータリスナを生成する.
     * @return クエリパラメータリスナ
     */
    private static final QueryProvider createWebQueryListener(final String product) {
        // Every getQueries call returns a new map with two entries: edition set to the fixed map
        // edition value, and product set to the string given here, which both factories read from
        // the map_query_param_product resource.
        return new QueryProvider() {
            @Override
            public Map<String, String> getQueries() {
                Map<String, String> queryParams = new HashMap<>();
                // Because the map is rebuilt per call, a caller that edits the returned map cannot
                // change later queries.
                queryParams.put(QUERY_KEY_EDITION, QUERY_PARAM_EDITION);
                queryParams.put(QUERY_KEY_PRODUCT, product);
                return queryParams;
            }
        };
    }
}
