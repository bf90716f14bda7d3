package com.sysazo.components.map3.render.manager.common.type;

/**
 * 汎用の GeoJSON 型アダプタ. LineString と MultiLineString を、プロパティを JSON のまま持つ Feature にする.
 * それ以外のジオメトリはジオメトリを読まない Feature になり、描画側で読み飛ばされる.
 */
public class NTGeoJsonTypeAdapter extends NTAbstractGeoJsonTypeAdapter {

    @Override
    protected Class<?> getFeatureTypeClass(NTGeometoryType geometoryType) {
        switch (geometoryType) {
            case LINE_STRING:
                return NTGeoJsonLineFeature.class;
            case MULTI_LINE_STRING:
                return NTGeoJsonMultiLineFeature.class;
            default:
                return NTGeoJsonUnsupportedFeature.class;
        }
    }

    /**
     * 対応していないジオメトリの Feature.
     */
    static class NTGeoJsonUnsupportedFeature extends NTAbstractGeoJsonFeature {
    }
}
