/*
 * Turns a zipped set of Geobuf protobuf parts into a map from along-line annotation properties to
 * their geometries. createFromProtoBufZip unzips every part into memory and parses each as Geobuf
 * data. It keeps only features carrying all required properties, builds a property key per feature
 * through NTAnnotationAlongLineProperty's builder, and stores the first geometry seen for each
 * key. Empty input, a failed unzip or a parse exception yields null, while createDefaultValue
 * gives an instance holding an empty map.
 */
package com.sysazo.components.map3.options.access.loader.common.value.annotationalongline;

import androidx.annotation.NonNull;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTGeoBufFeature;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTGeoBufGeometry;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTGeoBufRoot;
import com.sysazo.components.map3.util.ZipUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注記（道なり）のGeoBuf判定クラス.<br>
 */
public class NTAnnotationAlongLineMainInfo {

    /**
     * リマップ元メッシュ.
     */
    private static final String KEY_ORG_MESH = "mesh";
    /**
     * 順序番号.
     */
    private static final String KEY_ORDINAL_NO = "ordinal_no";
    /**
     * 路線NTJ標準コード.
     */
    private static final String KEY_LINE_NTJCODE = "line_ntjcode";
    /**
     * 正式名称NTJ標準コード.
     */
    private static final String KEY_MAIN_NAME_NTJCODE = "main_name_ntjcode";
    /**
     * 補助名称NTJ標準コード.
     */
    private static final String KEY_SUB_NAME_NTJCODE = "sub_name_ntjcode";
    /**
     * 正式名称.
     */
    private static final String KEY_MAIN_NAME = "main_name";
    /**
     * 補助名称.
     */
    private static final String KEY_SUB_NAME = "sub_name";
    /**
     * カウントID.
     */
    private static final String KEY_COUNT_ID = "count_id";
    /**
     * ターゲットインデックス.
     */
    private static final String KEY_TARGET_INDEX = "target_index";

    /**
     * Keyed by properties whose equality covers only mesh, ordinal number and count ID, so the
     * other property values do not separate entries.
     */
    private Map<NTAnnotationAlongLineProperty, NTGeoBufGeometry> mGeoBufMap;

    private NTAnnotationAlongLineMainInfo(@NonNull Map<NTAnnotationAlongLineProperty, NTGeoBufGeometry> geoBufMap) {
        mGeoBufMap = geoBufMap;
    }

    /**
     * ZIP化されたProtoBufデータからZIP解凍後にProtobuf判定を実施.
     *
     * @param zipData ZIPデータ
     * @return NTAnnotationAlongLineMainInfo
     */
    public static NTAnnotationAlongLineMainInfo createFromProtoBufZip(byte[] zipData) {
        // Null or zero-length input returns null straight away, before any unzip is tried.
        if (zipData == null || zipData.length == 0) {
            return null;
        }
        // ZIP解凍してPBファイルに分割してMap化.
        final Map<String, byte[]> unzipMap = new HashMap<>();
        // Each part's bytes are stored under its part name, so two parts with the same name leave
        // only the later one's data.
        boolean success = ZipUtils.forEachPart(zipData, new ZipUtils.PartCompletionListener() {
            @Override
            public boolean onPartCompletion(String partName, byte[] partData) {
                unzipMap.put(partName, partData);
                return true;
            }
        });
        // When forEachPart reports failure, the whole result is null, even if some parts were
        // already collected.
        if (!success) {
            return null;
        }

        final Map<NTAnnotationAlongLineProperty, NTGeoBufGeometry> geoBufMap = new HashMap<>();
        try {
            // unzipMap is a HashMap, so parts are visited in no set order. When two parts hold
            // features with equal keys, which geometry is kept does not follow the part order in
            // the zip.
            for (Map.Entry<String, byte[]> entry : unzipMap.entrySet()) {
                Geobuf.Data data = Geobuf.Data.parseFrom(entry.getValue());

                // GeoBufをパース.
                NTGeoBufRoot geoBuf = NTGeoBufRoot.parse(data);
                List<NTGeoBufFeature> features = geoBuf.getFeatures();
                for (NTGeoBufFeature feature : features) {
                    // Features missing any required property are dropped. target_index is not
                    // checked there, yet it is still read as JSON below.
                    if (!hasRequiredProperties(feature)) {
                        continue;
                    }
                    // プロパティの取得.
                    final NTAnnotationAlongLineProperty property = NTAnnotationAlongLineProperty.builder()
                            .mesh(feature.getPropertyAsString(KEY_ORG_MESH))
                            .ordinalNo(feature.getPropertyAsLong(KEY_ORDINAL_NO))
                            .lineNtjCode(feature.getPropertyAsLong(KEY_LINE_NTJCODE))
                            .mainNameNtjCode(feature.getPropertyAsLong(KEY_MAIN_NAME_NTJCODE))
                            .subNameNtjCode(feature.getPropertyAsLong(KEY_SUB_NAME_NTJCODE))
                            .mainName(feature.getPropertyAsString(KEY_MAIN_NAME))
                            .subName(feature.getPropertyAsString(KEY_SUB_NAME))
                            .countId(feature.getPropertyAsLong(KEY_COUNT_ID))
                            .targetIndex(feature.getPropertyAsJson(KEY_TARGET_INDEX))
                            .build();
                    // 追加済みのプロパティは無視する.
                    if (geoBufMap.containsKey(property)) {
                        // Equality covers mesh, ordinal number and count ID. For example, a second
                        // feature with the same mesh, ordinal 3 and count ID 7 but a different
                        // main name is skipped, and the first geometry stays.
                        continue;
                    }
                    // プロパティに対応するジオメトリを追加.
                    geoBufMap.put(property, feature.getGeometry());
                }
            }
        } catch (InvalidProtocolBufferException | IndexOutOfBoundsException e) { // ファイルの読み取り時に発生する例外.
            // A malformed part or an index error during parsing discards everything gathered so
            // far and returns null, not a partial map.
            return null;
        }
        return new NTAnnotationAlongLineMainInfo(geoBufMap);
    }

    /**
     * 注記（道なり）の必須属性判定.
     *
     * @param feature NTGeoBufFeature
     * @return true:必須属性をすべて持つ
     */
    private static boolean hasRequiredProperties(NTGeoBufFeature feature) {
        // Checks run in a fixed order and stop at the first missing property. All eight must be
        // present for true: three as strings and five as longs.
        if (!feature.hasPropertyAsString(KEY_ORG_MESH)) {
            return false;
        }
        if (!feature.hasPropertyAsLong(KEY_ORDINAL_NO)) {
            return false;
        }
        if (!feature.hasPropertyAsLong(KEY_LINE_NTJCODE)) {
            return false;
        }
        if (!feature.hasPropertyAsLong(KEY_MAIN_NAME_NTJCODE)) {
            return false;
        }
        if (!feature.hasPropertyAsLong(KEY_SUB_NAME_NTJCODE)) {
            return false;
        }
        if (!feature.hasPropertyAsString(KEY_MAIN_NAME)) {
            return false;
        }
        if (!feature.hasPropertyAsString(KEY_SUB_NAME)) {
            return false;
        }
        if (!feature.hasPropertyAsLong(KEY_COUNT_ID)) {
            return false;
        }

        return true;
    }

    /**
     * Gives an instance with an empty map, so getGeoBufMap on it can be iterated without a null
     * check, unlike a failed createFromProtoBufZip, which returns null.
     */
    public static NTAnnotationAlongLineMainInfo createDefaultValue() {
        return new NTAnnotationAlongLineMainInfo(new HashMap<NTAnnotationAlongLineProperty, NTGeoBufGeometry>());
    }

    /**
     * Returns the stored map itself, so changes made through it alter this instance.
     */
    public Map<NTAnnotationAlongLineProperty, NTGeoBufGeometry> getGeoBufMap() {
        return mGeoBufMap;
    }
}
