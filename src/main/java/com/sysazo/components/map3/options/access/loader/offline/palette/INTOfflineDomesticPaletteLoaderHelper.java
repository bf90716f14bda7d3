/*
 * Contract for offline palette sources: report params known to be unavailable, load one palette's
 * main info for a key, and release resources on destroy.
 */
package com.sysazo.components.map3.options.access.loader.offline.palette;

import com.sysazo.components.map3.options.access.loader.common.value.palette.NTPaletteKey;
import com.sysazo.components.map3.options.access.loader.common.value.palette.NTPaletteMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMainRequestParam;

public interface INTOfflineDomesticPaletteLoaderHelper {
    void destroy();

    boolean isUnavailableMainParam(NTPaletteMainRequestParam requestParam);

    NTPaletteMainInfo loadMainInfoMap(NTPaletteKey key, NTPaletteMainRequestParam mainParam);
}
