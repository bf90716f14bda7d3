/*
 * Pairs a customized route shape meta request with the meta info it produced; the param goes to
 * the base result class and the info is kept here in a final field.
 */
package com.sysazo.components.map3.options.access.loader.common.value.customizedrouteshape.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.customizedrouteshape.NTCustomizedRouteShapeMetaInfo;

/**
 * カスタマイズルート形状のメタ情報の取得結果.
 */
public class NTCustomizedRouteShapeMetaRequestResult extends NTBaseRequestResult<NTCustomizedRouteShapeMetaRequestParam> {

    @NonNull
    private final NTCustomizedRouteShapeMetaInfo mMetaInfo;

    /**
     * Both arguments are marked non-null, but the constructor does not check them.
     */
    public NTCustomizedRouteShapeMetaRequestResult(@NonNull NTCustomizedRouteShapeMetaRequestParam param, @NonNull NTCustomizedRouteShapeMetaInfo metaInfo) {
        super(param);
        mMetaInfo = metaInfo;
    }

    @NonNull
    public NTCustomizedRouteShapeMetaInfo getMetaInfo() {
        return mMetaInfo;
    }
}
