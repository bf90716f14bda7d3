/*
 * Immutable package-private entry for one mesh waiting to be parsed. It holds the request id it
 * was queued under, the mesh name and a single VICS GeoJSON root by reference; unlike the
 * congestion task, it has no probe root.
 */
package com.sysazo.components.map3.render.manager.trafficinfo.helper;

import com.sysazo.components.map3.render.manager.common.type.NTAbstractGeoJsonRoot;

/**
 * 都市交通情報の解析待ちの1メッシュ分.
 */
class NTTrafficFineParseTask {

    private final long mRequestId;
    private final String mMesh;
    private final NTAbstractGeoJsonRoot mVicsGeoJsonRoot;

    NTTrafficFineParseTask(long requestId, String mesh, NTAbstractGeoJsonRoot vicsGeoJsonRoot) {
        mRequestId = requestId;
        mMesh = mesh;
        mVicsGeoJsonRoot = vicsGeoJsonRoot;
    }

    long getRequestId() {
        return mRequestId;
    }

    String getMesh() {
        return mMesh;
    }

    NTAbstractGeoJsonRoot getVicsGeoJsonRoot() {
        return mVicsGeoJsonRoot;
    }
}
