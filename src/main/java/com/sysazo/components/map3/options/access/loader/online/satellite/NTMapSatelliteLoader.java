/*
 * Fetches satellite tile images by zoom and tile coordinates through the two-request base loader.
 * The meta request goes to the same URL as the tiles and is told apart by type=meta plus an
 * optional serial. Tile bytes become an info built with a fixed tile size. Meta text is parsed,
 * and its serial is the meta id.
 */
package com.sysazo.components.map3.options.access.loader.online.satellite;

import android.content.Context;
import app.http.HeaderProvider;
import com.sysazo.components.map3.options.access.loader.INTMapSatelliteLoader;
import com.sysazo.components.map3.options.access.loader.common.value.satellite.NTMapSatelliteMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.satellite.NTMapSatelliteMetaInfo;
import com.sysazo.components.map3.options.access.loader.common.value.satellite.request.NTMapSatelliteMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.satellite.request.NTMapSatelliteMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.satellite.request.NTMapSatelliteMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.satellite.request.NTMapSatelliteMetaRequestResult;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineMetaCacheLoader;
import com.sysazo.components.map3.options.access.loader.online.NTMapUriBuilder;
import map.request.RequestQueue;

/**
 * 衛星写真のタイル画像を取得するローダー. メタ情報は同じ URL にメタ指定で問い合わせる.
 */
public class NTMapSatelliteLoader extends NTAbstractOnlineMetaCacheLoader<NTMapSatelliteMainRequestParam, NTMapSatelliteMainInfo, NTMapSatelliteMainRequestResult, NTMapSatelliteMetaRequestParam, NTMapSatelliteMetaInfo, NTMapSatelliteMetaRequestResult>
        implements INTMapSatelliteLoader {

    /** タイル画像の大きさ(px) */
    private static final int TILE_SIZE = 256;

    public NTMapSatelliteLoader(Context context, String url, RequestQueue requestQueue, HeaderProvider headerProvider) {
        // The single URL is passed as both the meta URL and the main URL, and the query provider
        // is null.
        super(context, url, url, requestQueue, headerProvider, null);
    }

    @Override
    protected void appendMainQuery(NTMapUriBuilder builder, NTMapSatelliteMainRequestParam param) {
        // Example: zoom 10, x 908 and y 403 append z=10, x=908 and y=403, in that order.
        builder.appendQueryParameter("z", String.valueOf(param.getTile().getZoom()));
        builder.appendQueryParameter("x", String.valueOf(param.getTile().getX()));
        builder.appendQueryParameter("y", String.valueOf(param.getTile().getY()));
    }

    @Override
    protected NTMapSatelliteMainInfo parseMainData(NTMapSatelliteMainRequestParam param, byte[] data) {
        // Every tile is built with the 256 pixel size, whatever the zoom.
        return NTMapSatelliteMainInfo.create(data, TILE_SIZE);
    }

    @Override
    protected NTMapSatelliteMainRequestResult createMainResult(NTMapSatelliteMainRequestParam param, NTMapSatelliteMainInfo info) {
        return new NTMapSatelliteMainRequestResult(param, info);
    }

    @Override
    protected void appendMetaQuery(NTMapUriBuilder builder, NTMapSatelliteMetaRequestParam param) {
        // type=meta is always added first, and it alone marks this as a meta request on the shared
        // URL.
        builder.appendQueryParameter("type", "meta");
        // An empty serial leaves the parameter out, and a null one would throw here.
        if (!param.getSerial().isEmpty()) {
            builder.appendQueryParameter("serial", param.getSerial());
        }
    }

    @Override
    protected NTMapSatelliteMetaInfo parseMetaData(NTMapSatelliteMetaRequestParam param, byte[] data) {
        return NTMapSatelliteMetaInfo.create(toText(data));
    }

    @Override
    protected String getMetaId(NTMapSatelliteMetaInfo info) {
        // The serial text from the parsed meta info is the meta id.
        return info.getSerial();
    }

    @Override
    protected NTMapSatelliteMetaRequestResult createMetaResult(NTMapSatelliteMetaRequestParam param, NTMapSatelliteMetaInfo info) {
        return new NTMapSatelliteMetaRequestResult(param, info);
    }
}
