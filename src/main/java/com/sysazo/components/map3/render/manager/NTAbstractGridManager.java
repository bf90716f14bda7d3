/*
 * Grid manager base that picks which array of mesh codes to display, based on its grid data type
 * and the render context's datum.
 */
package com.sysazo.components.map3.render.manager;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.map3.config.NTMapDataType;

import app.map2.MapRenderContext;
import app.map2.MapManagerHost;

public abstract class NTAbstractGridManager extends NTAbstractGLManager {

    protected NTMapDataType.NTGridDataType mDataType;

    public NTAbstractGridManager(final MapManagerHost context, final NTMapDataType.NTGridDataType dataType) {
        super(context);
        mDataType = dataType;
    }

    /**
     * データ種別毎の表示メッシュコード
     */
    public String[] getDisplayMesh(final MapRenderContext param) {
        // Example: RAINFALL under WGS84 returns getStyleNames(), but under TOKYO it breaks out and
        // falls through to getUpdateKeys(). CROWD_INFO uses getLayerIds() only under TOKYO, and
        // any other type always uses getUpdateKeys().
        switch (mDataType) {
            case RAINFALL:
            case POLLEN:
            case ELEVATION:
                if (param.getDatum().equals(NTDatum.WGS84)) {
                    return param.getStyleNames();
                }
                break;
            case CROWD_INFO:
                if (param.getDatum().equals(NTDatum.TOKYO)) {
                    return param.getLayerIds();
                }
                break;
            default:
                break;
        }
        return param.getUpdateKeys();
    }
}
