/*
 * Builds request URLs for map meta and main data and works out which regions need new data by
 * comparing a cached meta group with a fresh one. It also turns per-region byte data into a Base64
 * string map and back, and unpacks downloaded archives. A whole download is split into one archive
 * per region, and each region archive is then split into mesh entries keyed by the request param
 * that asked for them. The two URI builders are kept per instance and reused, and each make*Url
 * call clears that builder's query before appending to it.
 */
package com.sysazo.components.map3.options.access.loader.online.map.world;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTMapRegion;
import com.sysazo.components.map3.options.access.loader.common.value.map.NTMapMetaInfo;
import com.sysazo.components.map3.options.access.loader.common.value.map.NTMapMetaInfoGroup;
import com.sysazo.components.map3.options.access.loader.common.value.map.request.NTMapMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.map.request.NTMapMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.online.map.world.internal.NTMapUriBuilder;
import com.sysazo.components.map3.util.ZipResult;
import com.sysazo.components.map3.util.ZipUtils;

import app.http.QueryProvider;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NTOnlineMapLoaderHelper {

    private static final String JSON_EXTENSION = ".json";
    private static final String MESH_EXTENSION = ".mesh";
    private static final String ZIP_EXTENSION = ".zip";
    /**
     * Joined with JSON_EXTENSION, this gives "metadata.json", the header entry that
     * unZipAnnotationDataByRegion checks against the listener instead of storing.
     */
    private static final String HEADER_FILE_NAME = "metadata";

    private Context mContext;
    /**
     * Both builders are given the same QueryProvider, so meta and main URLs differ only in base
     * URL and in the parameters appended per call.
     */
    private final NTMapUriBuilder mMetaUriBuilder;
    private final NTMapUriBuilder mMainUriBuilder;

    public NTOnlineMapLoaderHelper(Context context, String metaUrl, String mainUrl, QueryProvider queryProvider) {
        mContext = context;
        mMetaUriBuilder = new NTMapUriBuilder(metaUrl, queryProvider);
        mMainUriBuilder = new NTMapUriBuilder(mainUrl, queryProvider);
    }

    /**
     * Returns true when each region of either group is found in the other, so order, duplicates
     * and serials are ignored, and two empty groups count as equal.
     */
    private boolean isEqualRegionSet(NTMapMetaInfoGroup metaInfoGroup1, NTMapMetaInfoGroup metaInfoGroup2) {
        for (NTMapMetaInfo info : metaInfoGroup1.getMapMetaInfoList()) {
            if (!metaInfoGroup2.hasRegion(info.getRegion())) {
                return false;
            }
        }
        for (NTMapMetaInfo info : metaInfoGroup2.getMapMetaInfoList()) {
            if (!metaInfoGroup1.hasRegion(info.getRegion())) {
                return false;
            }
        }
        return true;
    }

    public Map<NTMapRegion, NTMapMetaInfo> createCurrentMetaInfoMap(NTMapMetaInfoGroup metaInfoGroup) {
        Map<NTMapRegion, NTMapMetaInfo> metaInfoMap = new HashMap<>();
        for (NTMapMetaInfo info : metaInfoGroup.getMapMetaInfoList()) {
            // Keys are new NTMapRegion objects built from the region string; if two infos produce
            // equal keys, the later one replaces the earlier.
            metaInfoMap.put(new NTMapRegion(info.getRegion()), info);
        }
        return metaInfoMap;
    }

    /**
     * Inverse of decodeJsonData: each region's bytes become a Base64 string under the region's
     * string name.
     */
    public Map<String, String> createJsonParseDataMap(Map<NTMapRegion, byte[]> dataMap) {
        Map<String, String> jsonMap = new HashMap<>();
        for (Map.Entry<NTMapRegion, byte[]> dataInfo : dataMap.entrySet()) {
            final NTMapRegion region = dataInfo.getKey();
            final byte[] data = dataInfo.getValue();
            try {
                String value = Base64.encodeToString(data, Base64.DEFAULT);
                jsonMap.put(region.getRegion(), value);
            } catch (Exception e) {
                // Convert failed.
            }
        }
        return jsonMap;
    }

    /**
     * Joins the set in its own iteration order, e.g. {"a","b"} can give "a, b" or "b, a"; an empty
     * set gives "".
     */
    public String createSplitRegionStr(Set<String> regionSet) {
        StringBuilder mapIdSb = new StringBuilder();
        List<String> regionSetArray = new ArrayList<>(regionSet);
        for (int i = 0; i < regionSetArray.size(); i++) {
            if (i > 0) {
                mapIdSb.append(", ");
            }
            mapIdSb.append(regionSetArray.get(i));
        }
        return mapIdSb.toString();
    }

    public Map<NTMapRegion, byte[]> decodeJsonData(String json) {
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, String>>() { }.getType();
        // Expects a JSON object mapping region names to Base64 strings, as produced by
        // createJsonParseDataMap.
        Map<String, String> map = gson.fromJson(json, type);

        Map<NTMapRegion, byte[]> decodedDataMap = new HashMap<>();
        for (Map.Entry<String, String> ent : map.entrySet()) {
            byte[] decodedData = Base64.decode(ent.getValue(), Base64.DEFAULT);
            // All or nothing: if any value fails to decode, every entry decoded so far is
            // discarded and an empty map is returned.
            if (decodedData == null) {
                decodedDataMap.clear();
                break;
            }
            decodedDataMap.put(new NTMapRegion(ent.getKey()), decodedData);
        }
        return decodedDataMap;
    }

    public Set<String> getUpdatedMetaInfoRegion(final NTMapMetaInfoGroup currentMetaInfoGroup, final NTMapMetaInfoGroup newMetaInfoGroup) {
        if (currentMetaInfoGroup == null || newMetaInfoGroup == null) {
            // Null, rather than an empty set, tells the caller that a comparison was not possible.
            return null;
        }
        final List<NTMapMetaInfo> requestMetaInfoList = currentMetaInfoGroup.getMapMetaInfoList();
        final List<NTMapMetaInfo> responseMetaInfoList = newMetaInfoGroup.getMapMetaInfoList();
        Set<String> updatedMapRegionSet = new HashSet<>();
        // When the region sets differ, every region from both groups counts as updated, e.g.
        // current {A,B} and new {B,C} give {A,B,C}.
        if (!isEqualRegionSet(currentMetaInfoGroup, newMetaInfoGroup)) {
            for (NTMapMetaInfo metaInfo : requestMetaInfoList) {
                updatedMapRegionSet.add(metaInfo.getRegion());
            }
            for (NTMapMetaInfo metaInfo : responseMetaInfoList) {
                updatedMapRegionSet.add(metaInfo.getRegion());
            }
            return updatedMapRegionSet;
        }
        // With equal region sets, a region is added only when its serials differ, e.g. A "1" vs
        // "2" gives {A}; TextUtils.equals counts two null serials as equal.
        for (NTMapMetaInfo requestMeta : requestMetaInfoList) {
            for (NTMapMetaInfo responseMeta : responseMetaInfoList) {
                if (!requestMeta.getRegion().equals(responseMeta.getRegion())) {
                    continue;
                }
                if (TextUtils.equals(requestMeta.getSerial(), responseMeta.getSerial())) {
                    continue;
                }
                updatedMapRegionSet.add(requestMeta.getRegion());
            }
        }
        return updatedMapRegionSet;
    }

    /**
     * Mesh names are taken from every param in list order, but the worldwide flag comes only from
     * the first param, so an empty list throws at get(0).
     */
    public String makeMainRequestUrl(List<NTMapMainRequestParam> mainRequestParamList) {
        List<String> mainRequestMeshList = new ArrayList<>();
        for (NTMapMainRequestParam requestMainParam : mainRequestParamList) {
            mainRequestMeshList.add(requestMainParam.getMeshName());
        }
        mMainUriBuilder.clearQuery();
        mMainUriBuilder.appendQueryMeshList(mainRequestMeshList);
        mMainUriBuilder.appendQueryWorldwideParam(mainRequestParamList.get(0).getKey().isWorldwideEnable());
        return mMainUriBuilder.makeURL();
    }

    public String makeMetaUrl(NTMapMetaRequestParam metaRequestParam) {
        mMetaUriBuilder.clearQuery();
        mMetaUriBuilder.appendQueryWorldwideParam(metaRequestParam.getKey().isWorldwideEnable());
        return mMetaUriBuilder.makeURL();
    }

    /**
     * Unzips each region archive and groups its .mesh entries by the request param with the same
     * mesh name, with region mapped to bytes inside each group. Returns null when a metadata.json
     * entry fails to parse or is not the latest meta.
     */
    public Map<NTMapMainRequestParam, Map<NTMapRegion, byte[]>> unZipAnnotationDataByRegion(final List<NTMapMainRequestParam> mainParamList, Map<NTMapRegion, byte[]> sourceMap, final NTOnlineMapLoader.NTMapLoaderListener listener) {
        final Map<NTMapMainRequestParam, Map<NTMapRegion, byte[]>> unZipDataMap = new HashMap<>();
        // One result object is shared by all region archives, so a failure in any region makes the
        // whole call return null.
        final ZipResult result = new ZipResult();
        for (Map.Entry<NTMapRegion, byte[]> inputData : sourceMap.entrySet()) {
            boolean success = ZipUtils.forEachPart(inputData.getValue(), new ZipUtils.PartCompletionListener() {
                @Override
                public boolean onPartCompletion(String entryName, byte[] entryBytes) {
                    // Entries that are neither .json nor .mesh are skipped, and true lets the walk
                    // go on.
                    if (!(entryName.endsWith(JSON_EXTENSION)
                            || entryName.endsWith(MESH_EXTENSION))) {
                        // 必要なファイルでない場合はスキップ
                        return true;
                    }

                    if (entryName.equals(HEADER_FILE_NAME + JSON_EXTENSION)) {
                        NTMapMetaInfo newObject = NTMapMetaInfo.create(new String(entryBytes));
                        // A missing or invalid header marks failure and returns false to stop this
                        // archive.
                        if (newObject == null || !newObject.isValid()) {
                            // 解析に失敗した場合は処理中断
                            result.markFailed();
                            return false;
                        }
                        // A stale header makes the listener drop that region's data, and
                        // everything gathered so far is discarded and marked failed; a current
                        // header still returns false without marking failure.
                        if (!listener.isLatestMeta(newObject)) {
                            // 最新のメタ情報でない場合
                            listener.removeUnnecessaryData(newObject.getRegion());
                            unZipDataMap.clear();
                            result.markFailed();
                        }
                        // 処理を中断する
                        return false;
                    } else {
                        // Every ".mesh" in the name is removed, e.g. "5339.mesh" becomes "5339"; a
                        // .json entry other than the header keeps its full name.
                        String meshName = entryName.replace(MESH_EXTENSION, "");
                        // Each param whose mesh name matches gets the bytes, so one param builds
                        // up entries from several regions.
                        for (NTMapMainRequestParam mapRequestParam : mainParamList) {
                            if (mapRequestParam.getMeshName().equals(meshName)) {
                                if (unZipDataMap.containsKey(mapRequestParam)) {
                                    unZipDataMap.get(mapRequestParam).put(inputData.getKey(), entryBytes);
                                } else {
                                    Map<NTMapRegion, byte[]> dataMap = new HashMap<>();
                                    dataMap.put(inputData.getKey(), entryBytes);
                                    unZipDataMap.put(mapRequestParam, dataMap);
                                }
                            }
                        }
                    }
                    return true;
                }
            });
            // When forEachPart reports false, all data is discarded and the remaining regions are
            // not read; this returns null only if result was marked failed, and otherwise returns
            // an empty map.
            if (!success) {
                // データ作成中断
                unZipDataMap.clear();
                break;
            }
        }
        if (!result.isSuccessful()) {
            // データ作成失敗
            return null;
        }
        return unZipDataMap;
    }

    /**
     * Splits one download into region archives, keyed by entry name minus ".zip", e.g. "jp.zip"
     * becomes region "jp"; .json entries are skipped.
     */
    public Map<NTMapRegion, byte[]> unZipAnnotationDataWhole(final byte[] data) {
        final Map<NTMapRegion, byte[]> unZipDataMap = new HashMap<>();
        boolean success = ZipUtils.forEachPart(data, new ZipUtils.PartCompletionListener() {
            @Override
            public boolean onPartCompletion(String entryName, byte[] entryBytes) {
                if (entryName.endsWith(JSON_EXTENSION)) {
                    // 不要ファイルはスキップ
                    return true;
                }
                String region = entryName.replace(ZIP_EXTENSION, "");
                unZipDataMap.put(new NTMapRegion(region), entryBytes);
                return true;
            }
        });
        if (!success) {
            // If the walk does not succeed, an empty map is returned instead of partial data.
            unZipDataMap.clear();
        }
        return unZipDataMap;
    }

}
