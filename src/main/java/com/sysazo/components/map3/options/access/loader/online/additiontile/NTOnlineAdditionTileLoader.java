/*
 * Fetches overlay tile images through the cached online loader. URLs, zoom limits and headers all
 * come from one server info object, which is also passed as the header provider. Meta data is
 * never fetched: it is built once from the server info in the constructor, addMetaRequestQueue
 * queues nothing, and isLatestMeta compares against the serial of that fixed meta.
 */
package com.sysazo.components.map3.options.access.loader.online.additiontile;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.components.map3.options.access.loader.INTAdditionTileLoader;
import com.sysazo.components.map3.options.access.loader.common.value.additiontile.NTAdditionTileMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.additiontile.NTAdditionTileMetaInfo;
import com.sysazo.components.map3.options.access.loader.common.value.additiontile.request.NTAdditionTileMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.additiontile.request.NTAdditionTileMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.additiontile.request.NTAdditionTileMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.additiontile.request.NTAdditionTileMetaRequestResult;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineCacheLoader;
import com.sysazo.components.map3.options.access.loader.online.NTMapUriBuilder;

import map.request.RequestQueue;

/**
 * 地図に重ねる追加タイル(外部のタイル画像)を取得するローダー. URL とヘッダ、メタ情報はサーバー情報から得る.
 */
public class NTOnlineAdditionTileLoader extends NTAbstractOnlineCacheLoader<NTAdditionTileMainRequestParam,
        NTAdditionTileMainInfo, NTAdditionTileMainRequestResult> implements INTAdditionTileLoader {

    /** タイル画像の大きさ(px) */
    private static final int TILE_SIZE = 256;

    private final NTAdditionTileServerInfoListener mServerInfo;
    private final NTAdditionTileMetaInfo mMetaInfo;

    public NTOnlineAdditionTileLoader(Context context, NTAdditionTileServerInfoListener serverInfo, RequestQueue requestQueue) {
        // The empty base URL goes only to the inherited URL builder, which this class's
        // makeMainUrl does not use.
        super(context, "", requestQueue, serverInfo, null);
        mServerInfo = serverInfo;
        mMetaInfo = NTAdditionTileMetaInfo.create(serverInfo);
    }

    @Override
    public NTAdditionTileServerInfoListener getServerInfo() {
        return mServerInfo;
    }

    @Override
    protected String makeMainUrl(NTAdditionTileMainRequestParam param) {
        // Each tile URL comes wholly from the server info for the tile coordinate, not from the
        // shared builder.
        return mServerInfo.getRequestUrl(param.getTile());
    }

    @Override
    protected void appendMainQuery(NTMapUriBuilder builder, NTAdditionTileMainRequestParam param) {
        builder.appendQueryParameter("tile", param.getTile().toString());
    }

    /**
     * 範囲外のズームレベルのタイルは取得しない.
     */
    @Override
    public boolean addMainRequestQueue(NTAdditionTileMainRequestParam param) {
        final int zoom = param.getTile().getZoom();
        // Both limits are inclusive. With limits 5 and 18, zoom 4 or 19 is rejected without
        // queueing, and zoom 18 is passed on to the base queue.
        if (zoom < mServerInfo.getMinZoomLevel() || mServerInfo.getMaxZoomLevel() < zoom) {
            return false;
        }
        return super.addMainRequestQueue(param);
    }

    @Override
    protected NTAdditionTileMainInfo parseMainData(NTAdditionTileMainRequestParam param, byte[] data) {
        // Decoding is done by NTAdditionTileMainInfo.create with the fixed 256 px size. A null
        // return makes the base report failure and cache nothing.
        return NTAdditionTileMainInfo.create(data, TILE_SIZE);
    }

    @Override
    protected NTAdditionTileMainRequestResult createMainResult(NTAdditionTileMainRequestParam param, NTAdditionTileMainInfo info) {
        return new NTAdditionTileMainRequestResult(param, info);
    }

    /**
     * メタ情報はサーバー情報から作ったものを常に返す.
     */
    @Override
    public NTAdditionTileMetaRequestResult getMetaCacheData(NTAdditionTileMetaRequestParam param) {
        // A new result wraps the same meta info on every call. If create returned null in the
        // constructor, this returns null every time.
        return mMetaInfo == null ? null : new NTAdditionTileMetaRequestResult(param, mMetaInfo);
    }

    @Override
    public boolean addMetaRequestQueue(NTAdditionTileMetaRequestParam param) {
        // Nothing is queued or fetched, and true is returned for every param.
        return true;
    }

    @Override
    public boolean isLatestMeta(String metaId) {
        // With no meta info, this is false for every id, including null.
        return mMetaInfo != null && TextUtils.equals(mMetaInfo.getSerial(), metaId);
    }
}
