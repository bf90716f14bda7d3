/*
 * Fetches the list of customized routes for each mesh. The response is a JSON array parsed with
 * Gson into route objects; any parse failure yields null instead of an exception.
 */
package com.sysazo.components.map3.options.access.loader.online.customizedrouteinfo;

import android.content.Context;
import app.http.HeaderProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sysazo.components.map3.options.access.loader.INTCustomizedRouteInfoLoader;
import com.sysazo.components.map3.options.access.loader.common.value.customizedrouteinfo.NTCustomizedRouteInfoMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.customizedrouteinfo.parse.NTCustomizedRouteInfo;
import com.sysazo.components.map3.options.access.loader.common.value.customizedrouteinfo.request.NTCustomizedRouteInfoMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.customizedrouteinfo.request.NTCustomizedRouteInfoMainRequestResult;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineCacheLoader;
import com.sysazo.components.map3.options.access.loader.online.NTMapUriBuilder;
import java.util.List;
import map.request.RequestQueue;

/**
 * カスタマイズルート(ツーリングルート)の一覧をメッシュごとに取得するローダー. 応答は JSON 配列.
 */
public class NTOnlineCustomizedRouteInfoLoader extends NTAbstractOnlineCacheLoader<NTCustomizedRouteInfoMainRequestParam, NTCustomizedRouteInfoMainInfo, NTCustomizedRouteInfoMainRequestResult>
        implements INTCustomizedRouteInfoLoader {

    public NTOnlineCustomizedRouteInfoLoader(Context context, String url, RequestQueue requestQueue, HeaderProvider headerProvider) {
        // No query provider is passed, so the base class gets null for it.
        super(context, url, requestQueue, headerProvider, null);
    }

    @Override
    protected void appendMainQuery(NTMapUriBuilder builder, NTCustomizedRouteInfoMainRequestParam param) {
        builder.appendQueryParameter("mesh", param.getMeshName());
    }

    @Override
    protected NTCustomizedRouteInfoMainInfo parseMainData(NTCustomizedRouteInfoMainRequestParam param, byte[] data) {
        try {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // NTCustomizedRouteInfo objects instead of generic maps.
            final List<NTCustomizedRouteInfo> list = new Gson().fromJson(toText(data), new TypeToken<List<NTCustomizedRouteInfo>>() {
            }.getType());
            return NTCustomizedRouteInfoMainInfo.create(list);
        } catch (Exception e) {
            // Any exception, from malformed JSON or from create, makes the parse return null.
            return null;
        }
    }

    @Override
    protected NTCustomizedRouteInfoMainRequestResult createMainResult(NTCustomizedRouteInfoMainRequestParam param, NTCustomizedRouteInfoMainInfo info) {
        return new NTCustomizedRouteInfoMainRequestResult(param, info);
    }
}
