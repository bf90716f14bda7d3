/*
 * Loads the domestic main palette for offline use from a fixed file in a plain directory under the
 * map data path, and remembers request parameters it could not serve. Only the language is
 * checked: any "ja" key reaches the file whatever its name. Other languages, or file bytes that
 * yield no palette, add the parameter to a bounded list that isUnavailableMainParam reads. The
 * directory accessor is created and closed on each load.
 */
package com.sysazo.components.map3.options.access.loader.offline.palette.storage;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.components.common.fileaccessor.NTFileAccessor;
import com.sysazo.components.common.fileaccessor.NTFileReader;
import com.sysazo.components.common.fileaccessor.NTStdioAccessor;
import com.sysazo.components.map3.options.access.loader.common.value.palette.NTPaletteKey;
import com.sysazo.components.map3.options.access.loader.common.value.palette.NTPaletteMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMainRequestParam;
import com.sysazo.components.map3.options.access.loader.offline.palette.INTOfflineDomesticPaletteLoaderHelper;

import app.util.NTLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NTOfflineStorageDomesticPaletteLoaderHelper implements INTOfflineDomesticPaletteLoaderHelper {

    /**パレットのルートディレクトリ.*/
    private static final String PALETTE_PATH = "map/palette";

    private static final String PALETTE_FILE = "2.rms";
    /**
     * Oldest entries are dropped past this count; adding to a full list of 1000 removes index 0
     * and leaves 1000.
     */
    private static final int MAX_UNAVAILABLE_PARAM_SIZE = 1000;
    private final String mMapDataPath;
    private Context mContext;
    private final List<NTPaletteMainRequestParam> mUnavailableMainParamList;

    public NTOfflineStorageDomesticPaletteLoaderHelper(Context context, String mapDataPath) {
        mContext = context;
        mMapDataPath = mapDataPath;
        mUnavailableMainParamList = new ArrayList<>();
    }

    /**
     * 利用不可パレットリストに追加.
     */
    private synchronized boolean addAllUnavailableMainParamList(List<NTPaletteMainRequestParam> paramList) {
        boolean result = mUnavailableMainParamList.addAll(paramList);
        reductionUnavailableParamList();
        return result;
    }

    /**
     * Synchronized so that append and trim run as one step; the same parameter can be stored more
     * than once.
     */
    private synchronized boolean addUnavailableMainParam(NTPaletteMainRequestParam param) {
        boolean result = mUnavailableMainParamList.add(param);
        reductionUnavailableParamList();
        return result;
    }

    private void reductionUnavailableParamList() {
        while (mUnavailableMainParamList.size() > MAX_UNAVAILABLE_PARAM_SIZE) {
            mUnavailableMainParamList.remove(0);
        }
    }

    @Override
    public NTPaletteMainInfo loadMainInfoMap(NTPaletteKey key, NTPaletteMainRequestParam param) {

        // 国内の場合は「ja」のみ対象
        if (!TextUtils.equals(key.getLang(), "ja")) {
            addUnavailableMainParam(param);
            return null;
        }

        //=====================================
        // アクセサを作成
        //=====================================
        NTFileAccessor accessor;
        try {
            accessor = new NTStdioAccessor(mMapDataPath, PALETTE_PATH);
        } catch (IOException e) {
            NTLog.exception(getClass().getName(), e);
            // Failure to open the directory is rethrown unchecked and does not mark the parameter,
            // so the next request retries.
            throw new RuntimeException(e);
        }

        //===========================================
        // 国内パレットを読み込む
        //===========================================
        NTFileReader reader = accessor.openReader(PALETTE_FILE);
        final byte[] buf = reader.readAll();
        reader.close();
        accessor.close();

        NTPaletteMainInfo info = NTPaletteMainInfo.create(buf, true);

        //===========================================
        // 国内パレットが取得できなかったので
        // オフラインにないパレットとしてリストに追加
        //===========================================
        if (info == null) {
            // The parameter stays reported unavailable until the cap pushes it out of the list.
            addUnavailableMainParam(param);
        }

        return info;
    }

    @Override
    public boolean isUnavailableMainParam(NTPaletteMainRequestParam param) {
        // Lookup relies on the parameter's equals, not on identity.
        return mUnavailableMainParamList.contains(param);
    }

    @Override
    public void destroy() {
    }
}
