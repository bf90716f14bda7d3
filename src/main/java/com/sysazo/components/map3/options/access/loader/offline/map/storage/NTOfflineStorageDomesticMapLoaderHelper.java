/*
 * Serves domestic map mesh data from files under a package directory, using one standard mesh
 * loader for the default set and another for the town set. loadMainInfoMap tries the town loader
 * for TOWN-priority params, then the default loader, then load2Byte. It wraps the resulting bytes
 * under the default region into an NTMapMainInfoGroup. Params whose group cannot be built go into
 * a bounded list, guarded by this instance's lock, that isUnavailableMainParam consults. Metadata
 * is parsed from header.json in the map root directory.
 */
package com.sysazo.components.map3.options.access.loader.offline.map.storage;

import android.content.Context;

import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTMapRegion;
import com.sysazo.components.map3.options.access.loader.common.value.map.NTMapMainInfoGroup;
import com.sysazo.components.map3.options.access.loader.common.value.map.NTMapMetaInfo;
import com.sysazo.components.map3.options.access.loader.common.value.map.request.NTMapMainRequestParam;
import com.sysazo.components.map3.options.access.loader.offline.map.INTOfflineDomesticMapLoaderHelper;
import com.sysazo.components.map3.render.ndk.NTNvMesh;
import com.sysazo.components.map3.render.ndk.loader.NTNvAmsStdMeshLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NTOfflineStorageDomesticMapLoaderHelper implements INTOfflineDomesticMapLoaderHelper {

    private static final NTMapRegion JP_REGION = NTMapRegion.createDefaultRegion();

    private static final String MAP_ROOT_DIRECTORY = "map/vformat";
    private static final String MAP_DEFAULT_DIRECTORY = "map/vformat/ams";
    private static final String MAP_TOWN_DIRECTORY = "map/vformat/ams_town";

    // 定数
    private static final String HEADER_ENTRY = "header.json";
    private static final String HEADER_CHARSET = "UTF-8";
    private static final int MAX_UNAVAILABLE_PARAM_SIZE = 1000;

    private static final int CITY_SCALE = 4;

    private final String mMapRootPath;
    private final Context mContext;
    private final List<NTMapMainRequestParam> mUnavailableMainParamList;
    private final NTNvAmsStdMeshLoader mAmsDefaultMeshLoader;
    private final NTNvAmsStdMeshLoader mAmsTownMeshLoader;

    public NTOfflineStorageDomesticMapLoaderHelper(Context context, String packagePath) {
        mContext = context;
        // All three paths resolve under packagePath: the root directory holds header.json, and the
        // two subdirectories hold the default and town mesh sets.
        mMapRootPath = new File(packagePath, MAP_ROOT_DIRECTORY).getPath();
        mAmsDefaultMeshLoader = new NTNvAmsStdMeshLoader(new File(packagePath, MAP_DEFAULT_DIRECTORY).getPath(), true);
        mAmsTownMeshLoader = new NTNvAmsStdMeshLoader(new File(packagePath, MAP_TOWN_DIRECTORY).getPath(), false);
        mUnavailableMainParamList = new ArrayList<>();
    }

    @Override
    public void destroy() {
        mAmsDefaultMeshLoader.destroy();
        mAmsTownMeshLoader.destroy();
    }

    @Override
    public boolean isUnavailableMainParam(NTMapMainRequestParam param) {
        // Only the failure list is checked; scale-4 meshes are not rejected up front here.
        synchronized (this) {
            return mUnavailableMainParamList.contains(param);
        }
    }

    @Override
    public Map<NTMapMainRequestParam, NTMapMainInfoGroup> loadMainInfoMap(List<NTMapMainRequestParam> paramList) {
        Map<NTMapMainRequestParam, NTMapMainInfoGroup> mainInfoMap = new HashMap<>();

        for (NTMapMainRequestParam param : paramList) {
            byte[] lodData = null;

            // Only TOWN has a case, and the town loader is used only when isValid is true; every
            // other priority leaves lodData null and goes straight to the default loader.
            switch (param.getDrawPriority()) {
                case TOWN:
                    if (mAmsTownMeshLoader.isValid()) {
                        lodData = mAmsTownMeshLoader.load(param.getMeshName());
                    }
                    break;
            }
            if (lodData == null) {
                // A TOWN mesh missing from the town set falls through to the default set before
                // any placeholder is used.
                lodData = mAmsDefaultMeshLoader.load(param.getMeshName());
            }
            if (lodData == null) {
                lodData = load2Byte(param.getMeshName());
            }

            Map<NTMapRegion, byte[]> lodDataMap = new HashMap<>();
            lodDataMap.put(JP_REGION, lodData);
            NTMapMainInfoGroup mainInfoGroup = NTMapMainInfoGroup.createFromData(lodDataMap);

            // Failed params are omitted from the returned map and remembered so that
            // isUnavailableMainParam can filter them on later requests.
            if (mainInfoGroup == null) {
                // 読み込みに失敗したパラメータのリストは繰り返し使わないようにする
                addUnavailableMainParam(param);
                continue;
            }
            mainInfoMap.put(param, mainInfoGroup);
        }
        return mainInfoMap;
    }

    @Override
    public NTMapMetaInfo loadMetaInfo() {
        File file = new File(mMapRootPath, HEADER_ENTRY);
        // A missing header file yields null metadata rather than an exception.
        if (!file.exists()) {
            return null;
        }

        InputStream inputStream = null;
        byte[] buffer;
        try {
            inputStream = new FileInputStream(file);
            buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
        } catch (IOException e) {
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    // Close failures are ignored; the buffer is already filled by then, so
                    // decoding still proceeds.
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }

        String jsonString;
        try {
            // A decoding failure yields null; otherwise the JSON text is passed to
            // NTMapMetaInfo.createDomestic.
            jsonString = new String(buffer, HEADER_CHARSET);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        return NTMapMetaInfo.createDomestic(jsonString);
    }

    private byte[] load2Byte(String meshCode) {
        // スケール4のメッシュのみデフォルトアセットを要求された場合受け付ける
        if (CITY_SCALE != NTNvMesh.getScale(meshCode)) {
            return NTNvMesh.WATER;
        }

        String baseMeshCode = meshCode.substring(0, 10);
        if (mAmsDefaultMeshLoader.load(baseMeshCode) == null) {
            return NTNvMesh.WATER;
        }
        return NTNvMesh.FIELD;
    }

    /**
     * 読み込みに失敗したパラメータのリストに追加する。
     *
     * @param param 追加するパラメータ。
     * @return 追加されたらtrue、追加されなかったらfalse。
     */
    private synchronized boolean addUnavailableMainParam(NTMapMainRequestParam param) {
        // Duplicates are not checked, so add returns true and a repeatedly failing param can take
        // several slots.
        boolean result = mUnavailableMainParamList.add(param);
        reductionUnavailableParamList();
        return result;
    }

    /**
     * 要求失敗パラメータリストを減らし最大数以内に収める。
     */
    private void reductionUnavailableParamList() {
        while (mUnavailableMainParamList.size() > MAX_UNAVAILABLE_PARAM_SIZE) {
            // Removing index 0 drops the oldest failure first; with the cap at 1000, adding the
            // 1001st entry removes exactly one.
            mUnavailableMainParamList.remove(0);
        }
    }
}
