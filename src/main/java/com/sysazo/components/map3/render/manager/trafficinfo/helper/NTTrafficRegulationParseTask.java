/*
 * Immutable package-private entry for one mesh of traffic regulation data waiting to be parsed. It
 * holds the request id, the mesh name and one GeoJSON root by reference, all stored without
 * validation.
 */
package com.sysazo.components.map3.render.manager.trafficinfo.helper;

import com.sysazo.components.map3.render.manager.common.type.NTAbstractGeoJsonRoot;

/**
 * 交通規制情報の解析待ちの1メッシュ分.
 */
class NTTrafficRegulationParseTask {

    private final long mRequestId;
    private final String mMesh;
    private final NTAbstractGeoJsonRoot mGeoJsonRoot;

    NTTrafficRegulationParseTask(long requestId, String mesh, NTAbstractGeoJsonRoot geoJsonRoot) {
        mRequestId = requestId;
        mMesh = mesh;
        mGeoJsonRoot = geoJsonRoot;
    }

    long getRequestId() {
        return mRequestId;
    }

    String getMesh() {
        return mMesh;
    }

    NTAbstractGeoJsonRoot getGeoJsonRoot() {
        return mGeoJsonRoot;
    }
}
