/*
 * Immutable package-private entry that queues one mesh's congestion data for parsing. It holds the
 * request id it was queued under, the mesh name, and separate VICS and probe GeoJSON roots.
 * Nothing is validated, and the roots are held by reference, not copied.
 */
package com.sysazo.components.map3.render.manager.trafficinfo.helper;

import com.sysazo.components.map3.render.manager.common.type.NTAbstractGeoJsonRoot;

/**
 * 渋滞情報の解析待ちの1メッシュ分. 要求IDとメッシュ、VICS とプローブの GeoJSON.
 */
class NTTrafficCongestionParseTask {

    private final long mRequestId;
    private final String mMesh;
    private final NTAbstractGeoJsonRoot mVicsGeoJsonRoot;
    private final NTAbstractGeoJsonRoot mProbeGeoJsonRoot;

    NTTrafficCongestionParseTask(long requestId, String mesh, NTAbstractGeoJsonRoot vicsGeoJsonRoot, NTAbstractGeoJsonRoot probeGeoJsonRoot) {
        mRequestId = requestId;
        mMesh = mesh;
        mVicsGeoJsonRoot = vicsGeoJsonRoot;
        mProbeGeoJsonRoot = probeGeoJsonRoot;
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

    NTAbstractGeoJsonRoot getProbeGeoJsonRoot() {
        return mProbeGeoJsonRoot;
    }
}
