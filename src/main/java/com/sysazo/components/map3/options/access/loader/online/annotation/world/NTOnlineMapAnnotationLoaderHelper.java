/*
 * Supports the worldwide annotation loader. It builds the meta and main request URLs, finds the
 * regions whose meta serials changed, and unpacks downloaded zip data either per region and mesh
 * or as one encrypted archive. It also turns region data into an encrypted, Base64-encoded JSON
 * string map and back. Encryption is AES in ECB mode, keyed by NTNvDigestUtil.encrypt(identifier).
 * Failures come back as null or empty maps, not exceptions. Both URL builders are shared mutable
 * fields that are cleared and refilled on each URL call, so calls from different threads share
 * them.
 */
package com.sysazo.components.map3.options.access.loader.online.annotation.world;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.NTMapAnnotationMainInfoGroup;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.NTMapAnnotationMetaInfo;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.NTMapAnnotationMetaInfoGroup;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.request.NTMapAnnotationMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.request.NTMapAnnotationMetaInfoDetail;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.request.NTMapAnnotationMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTMapRegion;
import com.sysazo.components.map3.options.access.loader.online.annotation.world.internal.NTMapAnnotationUriBuilder;
import com.sysazo.components.map3.render.ndk.NTNvDigestUtil;
import com.sysazo.components.map3.util.ZipResult;
import com.sysazo.components.map3.util.ZipUtils;

import app.util.AesCipher;

import app.http.QueryProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NTOnlineMapAnnotationLoaderHelper {

    private Context mContext;
    /**
     * Separate builders keep meta and main query parameters apart; each one is cleared before it
     * is reused.
     */
    private final NTMapAnnotationUriBuilder mMetaUriBuilder;
    private final NTMapAnnotationUriBuilder mMainUriBuilder;
    private static final String SPLIT_CHAR = ",";
    private static final String JSON_EXTENSION = ".json";
    private static final String ZIP_EXTENSION = ".zip";
    private static final String HEADER_FILE_NAME = "header";
    /**
     * Payload used when no region data survives in createJsonParseDataMap.
     */
    private static final String EMPTY_JSON = "{}";

    /**
     * コンストラクタ.
     *
     * @param context       {@link Context}
     * @param metaURL       メタAPIのパス.
     * @param mainURL       メインAPIのパス.
     * @param userQuery     ライブラリ利用者が設定するQueryProvider.
     */
    NTOnlineMapAnnotationLoaderHelper(Context context, String metaURL, String mainURL, QueryProvider userQuery) {
        mContext = context;
        mMetaUriBuilder = new NTMapAnnotationUriBuilder(metaURL, userQuery);
        mMainUriBuilder = new NTMapAnnotationUriBuilder(mainURL, userQuery);
    }

    /**
     * 取得したアノテーションデータリストを復号する.
     *
     * @param identifier    復号化に使用するID.
     * @param sourceBytes   復号化するデータ.
     */
    private byte[] decryptAnnotationData(String identifier, byte[] sourceBytes) {
        byte[] decryptedData = null;
        // A null identifier or null data gives null with no attempt to decrypt; callers treat null
        // as failure.
        if(identifier == null || sourceBytes == null){
            return null;
        }
        try {
            byte[] encrypt = NTNvDigestUtil.encrypt(identifier);
            decryptedData = AesCipher.decryptEcb(sourceBytes, encrypt);
        } catch (Exception e) {
        }

        return decryptedData;
    }

    /**
     * 取得したアノテーションデータリストを暗号化する.
     *
     * @param identifier    暗号化に使用するID.
     * @param sourceBytes   暗号化するデータ.
     */
    private String encryptAnnotationData(String identifier, byte[] sourceBytes) {
        String encryptedStr = null;
        try {
            byte[] encrypt = NTNvDigestUtil.encrypt(identifier);
            byte[] encryptedData = AesCipher.encryptEcb(sourceBytes, encrypt);

            if (encryptedData != null) {
                // Flag 0 is Base64.DEFAULT; decodeJsonData decodes with the same flag.
                encryptedStr = Base64.encodeToString(encryptedData, 0);
            }
        } catch (Exception e) {
        }

        return encryptedStr;
    }

    /**
     * Checks containment both ways through getMetaInfo lookups: true only if every region in
     * either group is found in the other. Two empty groups compare equal.
     */
    private boolean isEqualRegionSet(NTMapAnnotationMetaInfoGroup oldItemGroup, NTMapAnnotationMetaInfoGroup newItemGroup) {
        for (NTMapAnnotationMetaInfo item : oldItemGroup.getMapAnnotationMetaInfoList()) {
            if (newItemGroup.getMetaInfo(item.getRegion()) == null) {
                return false;
            }
        }
        for (NTMapAnnotationMetaInfo item : newItemGroup.getMapAnnotationMetaInfoList()) {
            if (oldItemGroup.getMetaInfo(item.getRegion()) == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * 地図リージョンとNTMapAnnotationMetaInfoのMapを生成する.
     *
     * @param annotationMetaInfoGroup   メタデータグループ.
     */
    public Map<NTMapRegion, NTMapAnnotationMetaInfo> createCurrentMetaInfoMap(NTMapAnnotationMetaInfoGroup annotationMetaInfoGroup) {
        Map<NTMapRegion, NTMapAnnotationMetaInfo> currentMetaInfoMap = new HashMap<>();
        for (NTMapAnnotationMetaInfo annotationMetaInfo : annotationMetaInfoGroup.getMapAnnotationMetaInfoList()) {
            // Keys are new NTMapRegion wrappers of the region string; a later entry with an equal
            // region overwrites an earlier one.
            currentMetaInfoMap.put(new NTMapRegion(annotationMetaInfo.getRegion()), annotationMetaInfo);
        }
        return currentMetaInfoMap;
    }


    /**
     * アノテーションデータのMAPに暗号化して登録する.
     *
     * @param latestDataMap             読み込み済みデータ.
     * @param annotationMainInfoGroup   メインデータグループ.
     * @param identifier                暗号化に使用するID.
     */
    public Map<String, String> createJsonParseDataMap(Map<NTMapRegion, byte[]> latestDataMap, NTMapAnnotationMainInfoGroup annotationMainInfoGroup, String identifier) {
        // Encrypts each region's bytes into a string map that decodeJsonData can reverse.
        Map<String, String> parseJsonDataMap = new HashMap<>();
        for (Map.Entry<NTMapRegion, byte[]> data : latestDataMap.entrySet()) {
            NTMapRegion region = data.getKey();
            // Keeps only regions present in the main info map; others are skipped without
            // encrypting.
            if (annotationMainInfoGroup.getAnnotationMainInfoMap().get(region) == null) {
                continue;
            }
            byte[] value = data.getValue();
            String encodeStr = encryptAnnotationData(identifier, value);
            // A region whose encryption fails is dropped silently.
            if (encodeStr != null) {
                parseJsonDataMap.put(region.getRegion(), encodeStr);
            }
        }
        // If no region survives, an encrypted "{}" is stored under the empty region, so the map is
        // non-empty whenever that encryption succeeds.
        if (parseJsonDataMap.isEmpty()) {
            String encodeStr = encryptAnnotationData(identifier, EMPTY_JSON.getBytes());
            if (encodeStr != null) {
                parseJsonDataMap.put(NTMapRegion.createEmptyRegion().getRegion(), encodeStr);
            }
        }
        return parseJsonDataMap;
    }

    /**
     * 各リージョンごとの各アノテーションの最新シリアル値のMapを生成する.
     *
     * @param annotationMetaInfoGroup   メタデータグループ.
     */
    public Map<NTMapRegion, Map<String, String>> createLatestMetaSerialMap(NTMapAnnotationMetaInfoGroup annotationMetaInfoGroup) {
        // Gives a snapshot for each region, mapping each detail key to its serial, built the same
        // way as the keys in createCurrentMetaInfoMap.
        Map<NTMapRegion, Map<String, String>> latestMetaSerialMap = new HashMap<>();
        for (NTMapAnnotationMetaInfo annotationItemSet : annotationMetaInfoGroup.getMapAnnotationMetaInfoList()) {
            Map<String, String> serialItemMap = new HashMap<>();
            Map<String, NTMapAnnotationMetaInfoDetail> detailItemMap = annotationItemSet.getDetails();
            for (Map.Entry<String, NTMapAnnotationMetaInfoDetail> detailItem : detailItemMap.entrySet()) {
                serialItemMap.put(detailItem.getKey(), detailItem.getValue().getSerial());
            }
            latestMetaSerialMap.put(new NTMapRegion(annotationItemSet.getRegion()), serialItemMap);
        }
        return latestMetaSerialMap;
    }

    /**
     * JSONをパースする.
     *
     * @param identifier    暗号化時に使用するID.
     * @param source        パースするJSON文字列.
     */
    public Map<NTMapRegion, byte[]> decodeJsonData(String identifier, String source) {
        // The source must be a JSON object whose values are all strings, such as the output of
        // createJsonParseDataMap.
        Gson gson = new Gson();
        Map<String, String> objMap = gson.fromJson(source, new TypeToken<HashMap<String, String>>() {
        }.getType());

        Map<NTMapRegion, byte[]> decodeData = new HashMap<>();
        for (Map.Entry<String, String> obj : objMap.entrySet()) {
            byte[] decodeValue = Base64.decode(obj.getValue(), 0);
            if (decodeValue == null) {
                continue;
            }
            String key = obj.getKey();
            byte[] decryptedData = decryptAnnotationData(identifier, decodeValue);
            // All or nothing: one region that fails to decrypt empties the whole result and stops
            // the loop, so an empty map signals failure.
            if (decryptedData == null) {
                decodeData.clear();
                break;
            }
            decodeData.put(new NTMapRegion(key), decryptedData);
        }
        return decodeData;
    }


    /**
     * Returns the region strings whose meta counts as changed between the two groups.
     */
    public Set<String> getUpdatedMetaInfoRegion(NTMapAnnotationMetaInfoGroup oldItemGroup, NTMapAnnotationMetaInfoGroup newItemGroup) {
        List<NTMapAnnotationMetaInfo> oldItemList = oldItemGroup.getMapAnnotationMetaInfoList();
        List<NTMapAnnotationMetaInfo> newItemList = newItemGroup.getMapAnnotationMetaInfoList();
        Set<String> updatedRegionSet = new HashSet<>();
        // If the region sets differ, every region from both groups is reported. For example, old
        // {A,B} and new {A} give {A,B}.
        if (!isEqualRegionSet(oldItemGroup, newItemGroup)) {
            for (NTMapAnnotationMetaInfo oldItem : oldItemList) {
                updatedRegionSet.add(oldItem.getRegion());
            }
            for (NTMapAnnotationMetaInfo newItem : newItemList) {
                updatedRegionSet.add(newItem.getRegion());
            }
            return updatedRegionSet;
        }

        // With equal sets, each old region is paired with the new entry that has the same region
        // string.
        for (NTMapAnnotationMetaInfo oldItem : oldItemList) {
            for (NTMapAnnotationMetaInfo newItem : newItemList) {
                String oldRegion = oldItem.getRegion();
                if (!oldRegion.equals(newItem.getRegion())) {
                    continue;
                }

                Map<String, NTMapAnnotationMetaInfoDetail> oldItemMap = oldItem.getDetails();
                Map<String, NTMapAnnotationMetaInfoDetail> newItemMap = newItem.getDetails();
                for (Map.Entry<String, NTMapAnnotationMetaInfoDetail> oldDetailItem : oldItemMap.entrySet()) {
                    NTMapAnnotationMetaInfoDetail newDetailItem = newItemMap.get(oldDetailItem.getKey());
                    // A region is updated when an old detail key is missing from the new details
                    // or its serial differs; TextUtils.equals treats two nulls as equal. For
                    // example, old {k:"3"} and new {k:"4"} mark the region. Only keys from the old
                    // details are checked.
                    if (newDetailItem == null || !TextUtils.equals(oldDetailItem.getValue().getSerial(), newDetailItem.getSerial())) {
                        updatedRegionSet.add(oldRegion);
                    }
                }
            }
        }

        return updatedRegionSet;
    }

    /**
     * アノテーション取得APIのパスを生成する.
     *
     * @param params    メインAPIリクエストパラメータ.
     */
    public String makeMainRequestUrl(List<NTMapAnnotationMainRequestParam> params) {
        // Collects every param's mesh name. The language, prefer-default and worldwide flags come
        // from the first param only, so params must be non-empty or get(0) throws.
        List<String> listMesh = new ArrayList<>();
        for(NTMapAnnotationMainRequestParam param: params) {
            listMesh.add(param.getMeshName());
        }
        // Clearing first drops the parameters left over from the previous request.
        mMainUriBuilder.clearQuery();
        mMainUriBuilder.appendQueryMeshList(listMesh);
        mMainUriBuilder.appendQueryLanguageParam(params.get(0).getAnnotationKey().getLang());
        mMainUriBuilder.appendQueryPreferDefaultParam(params.get(0).getAnnotationKey().isPreferDefault());
        mMainUriBuilder.appendQueryWorldwideParam(params.get(0).getAnnotationKey().isWorldwideEnable());
        return mMainUriBuilder.makeURL();
    }

    /**
     * アノテーションメタ取得APIのパスを生成する.
     *
     * @param params    メタAPIリクエストパラメータ.
     */
    public String makeMetaUrl(NTMapAnnotationMetaRequestParam params) {
        // Only the worldwide flag is added after clearing.
        mMetaUriBuilder.clearQuery();
        mMetaUriBuilder.appendQueryWorldwideParam(params.getKey().isWorldwideEnable());
        return mMetaUriBuilder.makeURL();
    }

    /**
     * Walks each region's zip and groups its mesh JSON parts by request param, then region. It
     * returns null when a header.json was invalid or reported stale meta, and an empty map when
     * any archive walk returned false.
     */
    public Map<NTMapAnnotationMainRequestParam, Map<NTMapRegion, byte[]>> unZipAnnotationDataByRegion(final List<NTMapAnnotationMainRequestParam> requestParams, Map<NTMapRegion, byte[]> annotationData, final NTOnlineMapAnnotationLoader.NTMapAnnotationLoaderListener loaderListener) {
        final Map<NTMapAnnotationMainRequestParam, Map<NTMapRegion, byte[]>> cacheMeshAnnotationData = new HashMap<>();
        final ZipResult result = new ZipResult();
        for (final Map.Entry<NTMapRegion, byte[]> sourceData : annotationData.entrySet()) {
            boolean completeZip = ZipUtils.forEachPart(sourceData.getValue(), new ZipUtils.PartCompletionListener() {
                @Override
                public boolean onPartCompletion(String compressedFileName, byte[] partData) {
                    // Parts that are not JSON are skipped, and the walk goes on.
                    if (!compressedFileName.endsWith(JSON_EXTENSION)) {
                        return true;
                    }

                    // headerのメタ情報を検証したら展開を中止する.
                    if (compressedFileName.equals(HEADER_FILE_NAME + JSON_EXTENSION)) {
                        NTMapAnnotationMetaInfo currentMetaInfo = NTMapAnnotationMetaInfo.createFromJson(new String(partData));
                        if (currentMetaInfo == null || !currentMetaInfo.isValid()) {
                            result.markInvalid();
                            return false;
                        }

                        // 取得している情報が最新の情報か判断し、以前の情報と差分がある場合は破棄処理をはさむ.
                        if (!loaderListener.isLatestMeta(requestParams.get(0).getAnnotationKey(), currentMetaInfo)) {
                            loaderListener.removeUnnecessaryData(requestParams.get(0).getAnnotationKey(), currentMetaInfo.getRegion());
                            // Stale meta discards everything collected so far from every region.
                            cacheMeshAnnotationData.clear();
                            result.markInvalid();
                        }
                        return false;
                    }

                    // Strips the extension to get the mesh name, so "m1.json" becomes "m1".
                    String meshName = compressedFileName.replace(JSON_EXTENSION, "");
                    // 各メッシュごとにリージョンのMapを作成
                    for (NTMapAnnotationMainRequestParam param : requestParams) {
                        if (param.getMeshName().equals(meshName)) {
                            if (cacheMeshAnnotationData.containsKey(param)) {
                                cacheMeshAnnotationData.get(param).put(sourceData.getKey(), partData);
                            } else {
                                Map<NTMapRegion, byte[]> regionData = new HashMap<>();
                                regionData.put(sourceData.getKey(), partData);
                                cacheMeshAnnotationData.put(param, regionData);
                            }
                            break;
                        }
                    }
                    return true;
                }
            });

            // Once any archive walk fails, the collected data is emptied and the remaining regions
            // are not read.
            if (!completeZip) {
                cacheMeshAnnotationData.clear();
                break;
            }
        }

        if (!result.isSuccessful()) {
            return null;
        }
        return cacheMeshAnnotationData;
    }

    /**
     * アノテーションのZipファイルを展開する.
     *
     * @param source        暗号化、圧縮のされたアノテーションデータ.
     * @param identifier    暗号化に使用するID.
     */
    public Map<NTMapRegion, byte[]> unZipAnnotationDataWhole(byte[] source, final String identifier) {
        // Decrypts the outer blob, walks its parts and decrypts each non-JSON part again, keying
        // it by its file name without ".zip". Any failure returns an empty map.
        final Map<NTMapRegion, byte[]> cacheAnnotationData = new HashMap<>();
        // Without an identifier nothing can be decrypted, so an empty map comes back at once.
        if (identifier == null) {
            return cacheAnnotationData;
        }

        final ZipResult result = new ZipResult();
        byte[] decodeValue = decryptAnnotationData(identifier, source);
        if (decodeValue == null || !ZipUtils.forEachPart(decodeValue, new ZipUtils.PartCompletionListener() {
            @Override
            public boolean onPartCompletion(String compressedFileName, byte[] partData) {
                // After one part fails, the remaining parts are skipped but the walk still
                // continues.
                if (!result.isSuccessful()) {
                    return true;
                }

                // JSON parts are ignored here; only inner archive parts carry region data.
                if (compressedFileName.endsWith(JSON_EXTENSION)) {
                    return true;
                }

                byte[] loadData = decryptAnnotationData(identifier, partData);
                if (loadData != null) {
                    // For example, a part named "A.zip" is stored under region "A".
                    String upParts = compressedFileName.replace(ZIP_EXTENSION, "");
                    cacheAnnotationData.put(new NTMapRegion(upParts), loadData);
                } else {
                    // One part that cannot be decrypted fails the whole result, and the map is
                    // cleared below.
                    result.markFailed();
                }
                return true;
            }
        })) {
            // Runs when the outer decryption returns null or the walk returns false.
            cacheAnnotationData.clear();
        }

        if (!result.isSuccessful()) {
            cacheAnnotationData.clear();
        }

        return cacheAnnotationData;
    }

    public String createSplitRegionStr(Set<String> updatedMetaRegionSet) {
        // Joins with a comma in the set's iteration order; a HashSet {A,B} may give "A,B" or
        // "B,A".
        return TextUtils.join(",", updatedMetaRegionSet);
    }

}
