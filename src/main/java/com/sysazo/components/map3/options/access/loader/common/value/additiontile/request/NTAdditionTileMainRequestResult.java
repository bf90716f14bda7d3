/*
 * Pairs a finished tile-image request's parameters, handed to the base result class, with the tile
 * info produced for them, which may hold no image when the data was empty.
 */
package com.sysazo.components.map3.options.access.loader.common.value.additiontile.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.additiontile.NTAdditionTileMainInfo;

public class NTAdditionTileMainRequestResult extends NTBaseRequestResult<NTAdditionTileMainRequestParam> {
    private NTAdditionTileMainInfo mMainInfo;

    public NTAdditionTileMainRequestResult(@NonNull NTAdditionTileMainRequestParam requestParams, @NonNull NTAdditionTileMainInfo mainInfo) {
        super(requestParams);
        mMainInfo = mainInfo;
    }

    public NTAdditionTileMainInfo getMainInfo() {
        return mMainInfo;
    }
}
