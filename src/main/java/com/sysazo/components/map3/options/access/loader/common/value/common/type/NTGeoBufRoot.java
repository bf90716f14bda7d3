/*
 * Turns a decoded Geobuf Data message into features. parse reads the shared key list once and
 * hands it to each feature's parse, so that each feature's property indices resolve to names.
 */
package com.sysazo.components.map3.options.access.loader.common.value.common.type;

import com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data;
import com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.Feature;

import java.util.ArrayList;
import java.util.List;

/**
 * Geobufのルート。
 */
public class NTGeoBufRoot {

    /** Geobufのフィーチャープロパティのキー一覧。 */
    private List<String> mKeys;

    /** Geobufのフィーチャー一覧。 */
    private List<NTGeoBufFeature> mFeatures;

    private NTGeoBufRoot() {
        // do nothing
    }

    /**
     * Geobufのパース。
     *
     * @param data Protobufにより生成されたGeobufのクラス。
     * @return 結果。
     */
    public static NTGeoBufRoot parse(Data data) {
        NTGeoBufRoot root = new NTGeoBufRoot();

        List<String> keys = data.getKeysList();
        List<Feature> features = data.getFeatureCollection().getFeaturesList();
        // The key list is kept as returned by getKeysList; each feature resolves its property
        // indices against this same list.
        root.mKeys = keys;
        // The list is sized to the feature count and filled in source order, so feature positions
        // match the FeatureCollection.
        root.mFeatures = new ArrayList<>(features.size());
        for (Feature feature : features) {
            root.mFeatures.add(NTGeoBufFeature.parse(feature, keys));
        }
        return root;
    }

    /**
     * Geobufのフィーチャーを取得する。
     *
     * @return Geobufのフィーチャー一覧。
     */
    public List<NTGeoBufFeature> getFeatures() {
        return mFeatures;
    }

}
