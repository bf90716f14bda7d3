/*
 * Loads the domestic main palette for offline use from a fixed file inside a zip archive, and
 * remembers request parameters it could not serve. loadMainInfoMap accepts only keys whose
 * language is "ja" and whose name is empty. Any other key, or file bytes that yield no palette,
 * adds the parameter to a bounded list that isUnavailableMainParam checks. The archive is opened
 * and closed on every load, so no handle is kept between calls and destroy has nothing to release.
 */
package com.sysazo.components.map3.options.access.loader.offline.palette.archive;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.components.common.fileaccessor.NTFileAccessor;
import com.sysazo.components.common.fileaccessor.NTFileReader;
import com.sysazo.components.common.fileaccessor.NTPlainZipAccessor;
import com.sysazo.components.map3.options.access.loader.common.value.palette.NTPaletteKey;
import com.sysazo.components.map3.options.access.loader.common.value.palette.NTPaletteMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMainRequestParam;
import com.sysazo.components.map3.options.access.loader.offline.palette.INTOfflineDomesticPaletteLoaderHelper;

import app.util.NTLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * オフライン用パレット(国内)のローダーヘルパー。
 */
public class NTOfflineArchiveDomesticPaletteLoaderHelper implements INTOfflineDomesticPaletteLoaderHelper {

    /**
     * パレットのルートディレクトリ.
     */
    private static final String PALETTE_ROOT_DIR = "map/palette";
    /**
     * Cap on remembered unavailable parameters; the oldest are dropped first. For example, adding
     * one to a full list of 1000 makes 1001, the loop removes index 0, and 1000 remain.
     */
    private static final int MAX_UNAVAILABLE_PARAM_SIZE = 1000;
    private final String mArchivePath;
    private Context mContext;
    private final List<NTPaletteMainRequestParam> mUnavailableMainParamList;

    /**
     * コンストラクタ。
     * @param context コンテキスト
     * @param archivePath アーカイブパス
     */
    public NTOfflineArchiveDomesticPaletteLoaderHelper(Context context, String archivePath) {
        mContext = context;
        mArchivePath = archivePath;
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
     * Synchronized so that appending and trimming happen as one step. Duplicates are not filtered,
     * so a parameter rejected twice takes two slots.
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

    /**
     * TextUtils.equals treats null as equal only to null, so a null language or name also fails
     * this check and the parameter is recorded as unavailable.
     */
    @Override
    public NTPaletteMainInfo loadMainInfoMap(NTPaletteKey key, NTPaletteMainRequestParam param) {
        // 国内の場合は「ja」かつ名前が空のみ対象
        if (!TextUtils.equals(key.getLang(), "ja") || !TextUtils.equals(key.getName(), "")) {
            addUnavailableMainParam(param);
            return null;
        }

        //=====================================
        // archiveアクセサを作成
        //=====================================
        NTFileAccessor accessor;
        try {
            accessor = new NTPlainZipAccessor(mArchivePath, PALETTE_ROOT_DIR);
        } catch (IOException e) {
            NTLog.exception(getClass().getName(), e);
            // An archive that cannot be opened surfaces as an unchecked exception rather than a
            // null result. The parameter is not recorded, so a later request tries the archive
            // again.
            throw new RuntimeException(e);
        }

        //===========================================
        // 国内パレットを読み込む
        //===========================================
        NTFileReader reader = accessor.openReader("2.rms");
        final byte[] buf = reader.readAll();
        reader.close();
        accessor.close();

        NTPaletteMainInfo info = NTPaletteMainInfo.create(buf, true);

        //===========================================
        // 国内パレットが取得できなかったので
        // オフラインにないパレットとしてリストに追加
        //===========================================
        if (info == null) {
            // Once recorded, the parameter is reported unavailable until the size cap trims it
            // out.
            addUnavailableMainParam(param);
        }

        return info;
    }

    @Override
    public boolean isUnavailableMainParam(NTPaletteMainRequestParam param) {
        // Matching uses the parameter's equals, so an equal but distinct instance is also reported
        // unavailable.
        return mUnavailableMainParamList.contains(param);
    }

    @Override
    public void destroy() {
    }
}
