/*
 * Serves domestic map mesh data from one zip archive through NTNvAmsZipMeshLoader, wrapping each
 * mesh's bytes under the default region into an NTMapMainInfoGroup. loadMainInfoMap falls back to
 * load2Byte when the archive has no entry for a mesh. Params whose group cannot be built are
 * recorded in a bounded list that isUnavailableMainParam checks on later requests. Access to that
 * list, and destroy, synchronize on this instance, while the loading itself runs without the lock.
 */
package com.sysazo.components.map3.options.access.loader.offline.map.archive;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTMapRegion;
import com.sysazo.components.map3.options.access.loader.common.value.map.NTMapMainInfoGroup;
import com.sysazo.components.map3.options.access.loader.common.value.map.NTMapMetaInfo;
import com.sysazo.components.map3.options.access.loader.common.value.map.request.NTMapMainRequestParam;
import com.sysazo.components.map3.options.access.loader.offline.map.INTOfflineDomesticMapLoaderHelper;
import com.sysazo.components.map3.render.ndk.NTNvMesh;
import com.sysazo.components.map3.render.ndk.loader.NTNvAmsZipMeshLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NTOfflineArchiveDomesticMapLoaderHelper implements INTOfflineDomesticMapLoaderHelper {

    private static final NTMapRegion JP_REGION = NTMapRegion.createDefaultRegion();

    private static final String VFORMAT_VERSION_MESH = "188139";
    private static final int CITY_SCALE = 4;
    /**
     * Cap on remembered failed params; adding the 1001st entry drops the oldest one.
     */
    private static final int MAX_UNAVAILABLE_PARAM_SIZE = 1000;

    private Context mContext;

    private final NTNvAmsZipMeshLoader mAmsMeshLoader;
    private final List<NTMapMainRequestParam> mUnavailableMainParamList;

    NTOfflineArchiveDomesticMapLoaderHelper(Context context, String arciveFilePath) {
        mContext = context;
        mAmsMeshLoader = new NTNvAmsZipMeshLoader(arciveFilePath);
        mUnavailableMainParamList = new ArrayList<>();
    }

    @Override
    public synchronized void destroy() {
        mAmsMeshLoader.destroy();
    }

    @Override
    public boolean isUnavailableMainParam(NTMapMainRequestParam requestParam) {
        // Scale-4 meshes are reported unavailable here before the failure list is consulted;
        // TextUtils.isEmpty lets a null or empty mesh name skip this check instead of reaching
        // getScale.
        if (isScale4Mesh(requestParam.getMeshName())) {
            return true;
        }
        synchronized (this) {
            return mUnavailableMainParamList.contains(requestParam);
        }
    }

    @Override
    public Map<NTMapMainRequestParam, NTMapMainInfoGroup> loadMainInfoMap(List<NTMapMainRequestParam> requestParamList) {
        Map<NTMapMainRequestParam, NTMapMainInfoGroup> mainInfoMap = new HashMap<>();

        for (NTMapMainRequestParam requestParam : requestParamList) {
            byte[] lodData = mAmsMeshLoader.load(requestParam.getMeshName());
            if (lodData == null) {
                // A missing archive entry does not fail the param, since load2Byte supplies
                // placeholder bytes; only a null result from createFromData sends the param to the
                // failure list.
                lodData = load2Byte(requestParam.getMeshName());
            }
            Map<NTMapRegion, byte[]> lodDataMap = new HashMap<>();
            lodDataMap.put(JP_REGION, lodData);
            NTMapMainInfoGroup mainInfoGroup = NTMapMainInfoGroup.createFromData(lodDataMap);

            if (mainInfoGroup == null) {
                // 読み込みに失敗したパラメータのリストは繰り返し使わないようにする
                addUnavailableMainParam(requestParam);
                continue;
            }
            // Failed params are left out of the returned map, so it can hold fewer entries than
            // were requested.
            mainInfoMap.put(requestParam, mainInfoGroup);
        }
        return mainInfoMap;
    }

    @Override
    public NTMapMetaInfo loadMetaInfo() {
        NTMapMetaInfo metaInfo = null;
        try {
            String dateVersion = mAmsMeshLoader.getVformatVersion(VFORMAT_VERSION_MESH);
            metaInfo = NTMapMetaInfo.createFromRegion(JP_REGION.getRegion(), dateVersion);
        } catch (Exception e) {
        }
        return metaInfo;
    }

    private byte[] load2Byte(String meshCode) {
        // スケール4のメッシュのみデフォルトアセットを要求された場合受け付ける
        if (CITY_SCALE != NTNvMesh.getScale(meshCode)) {
            return NTNvMesh.WATER;
        }

        // The first ten characters name the base mesh looked up in the archive, so a scale-4 code
        // must have at least ten characters or substring throws.
        String baseMeshCode = meshCode.substring(0, 10);
        if (mAmsMeshLoader.load(baseMeshCode) == null) {
            return NTNvMesh.WATER;
        }
        // FIELD is returned only when that base mesh exists in the archive.
        return NTNvMesh.FIELD;
    }

    /**
     * 読み込みに失敗したパラメータのリストに追加する。
     *
     * @param param 追加するパラメータ。
     * @return 追加されたらtrue、追加されなかったらfalse。
     */
    private synchronized boolean addUnavailableMainParam(NTMapMainRequestParam param) {
        // ArrayList.add does not check for duplicates, so a param that fails twice is stored
        // twice, and the result is always true.
        boolean result = mUnavailableMainParamList.add(param);
        reductionUnavailableParamList();
        return result;
    }

    /**
     * 要求失敗パラメータリストを減らし最大数以内に収める。
     */
    private void reductionUnavailableParamList() {
        while (mUnavailableMainParamList.size() > MAX_UNAVAILABLE_PARAM_SIZE) {
            // Index 0 holds the oldest entry, so eviction is first-in first-out; the caller must
            // hold the lock, as addUnavailableMainParam does.
            mUnavailableMainParamList.remove(0);
        }
    }

    /**
     * スケール4のメッシュか否かのチェック
     */
    private boolean isScale4Mesh(String mesh) {
        return !TextUtils.isEmpty(mesh) && NTNvMesh.getScale(mesh) == CITY_SCALE;
    }

}
