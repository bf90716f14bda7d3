/*
 * Caches voice clips as private app files and builds composite guidance images for a route
 * guidance result. preloadMediaData takes the voice IDs near the current route position, drops
 * cached IDs outside that set and writes each missing clip with writeVoiceFile, which records an
 * ID in mVoiceMap only after its bytes are written; getVoiceFile answers only for those IDs.
 * getImageData asks the illustration loader for a background and an arrow and stacks them. Cache
 * changes run under one static lock shared by every instance, and onDestroy clears the cache
 * before releasing both loaders.
 */
package com.sysazo.components.routesearch.guidance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.annotation.NonNull;

import com.sysazo.components.common.fileaccessor.NTFileAccessor;

import app.util.NTLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * ボイス及び案内図の読み込み機能を提供する。
 */
public class GuidanceMediaLoader extends NTMediaLoader {
    private static final String TAG = "b";

    private static final Object LOCK = new Object();

    // イラストのローダ
    private NTNvGuidanceIllustLoader illustLoader = null;

    // ボイスのローダ
    private NTNvNameVoiceLoader nameVoiceLoader = null;

    /**
     * コンストラクタ。
     *
     * @param context      コンテキスト
     * @param fileAccessor ファイルアクセサ
     */
    public GuidanceMediaLoader(Context context, NTFileAccessor fileAccessor) {
        super(context);
        illustLoader = new NTNvGuidanceIllustLoader(fileAccessor, "image");
        nameVoiceLoader = new NTNvNameVoiceLoader(fileAccessor, "voice");
    }

    /**
     * 音声データをクリアする。
     */
    @Override
    public void clearMediaData() {
        synchronized (LOCK) {
            // Each cached entry's file is deleted by the name kept in its VoiceData before the map
            // is emptied; a null or empty mVoiceMap skips this, but mVoiceNameMap is still
            // cleared.
            if (mVoiceMap != null && !mVoiceMap.isEmpty()) {
                // 既存のキャッシュファイルをすべて削除
                HashMap<Integer, VoiceData> voiceMap = mVoiceMap;
                Set<Integer> keys = voiceMap.keySet();
                Iterator<Integer> i = keys.iterator();
                while (i.hasNext()) {
                    int voiceID = i.next();
                    VoiceData voiceData = voiceMap.get(voiceID);
                    // ファイルにキャッシュされているファイルをクリア
                    mAppContext.deleteFile(voiceData.getFileName());
                }
                mVoiceMap.clear();
            }
            if (mVoiceNameMap != null) {
                mVoiceNameMap.clear();
            }
        }
    }

    /**
     * ボイスを読み込み、生成されたファイルを保持する。
     *
     * @param result        ナビ誘導結果
     * @param options       プリロードのオプション
     * @param currentIndex  現在の経路上の位置
     * @return ボイスの読み込みが行えたかどうか。現在、NTNvNameVoiceLoader がnullか、VoiceMapがnullの際に、falseを返す。
     */
    @Override
    public boolean preloadMediaData(@NonNull NTNvGuidanceResult result, @NonNull PreloadOptions options, int currentIndex) {
        synchronized (LOCK) {
            if (nameVoiceLoader == null || mVoiceMap == null) {
                return false;
            }
            // Steps back one position, so for currentIndex 5 the result is asked for IDs from 4,
            // with 10 as the second argument; 0 or a negative index is passed unchanged.
            if (currentIndex > 0) {
                currentIndex -= 1;
            }

            // 現在位置付近から取得すべき音声IDを取得
            int[] voiceDataIDs = result.getVoiceIDs(currentIndex, 10);

            // 不必要な音声IDを削除
            deleteVoiceDataIds(voiceDataIDs);

            // 未キャッシュの音声データを書き込む
            for (int id : voiceDataIDs) {
                // Example: cached {1, 2, 3} and window [2, 3, 4] leaves {2, 3} after pruning, so
                // only 4 is written; an ID whose loader returns null stays uncached and is retried
                // on the next preload.
                if (!mVoiceMap.containsKey(id)) {
                    writeVoiceFile(id);
                }
            }
            return true;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Bitmap getImageData(int key) {
        // 背景となる案内図を取得
        Bitmap illust = getOverlayIllust(key);

        // 重ねる矢印を取得
        Bitmap overlay = getBaseIllust(key);

        // どちらかが取得できない場合
        if (illust == null || overlay == null) {
            return null;
        }

        // The result takes the background's size; the arrow is drawn unscaled at the top-left, so
        // any part beyond that size is clipped, and each call allocates a new bitmap.
        Bitmap bitmap = Bitmap.createBitmap(illust.getWidth(), illust.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // 背景を描画
        canvas.drawBitmap(illust, 0, 0, null);
        // 矢印を描画.
        canvas.drawBitmap(overlay, 0, 0, null);

        return bitmap;
    }

    /**
     * 音声データがキャッシュされていない場合はnullを返す。
     * {@inheritDoc}
     */
    @Override
    protected File getVoiceFile(int key) {
        // The path is rebuilt with createVoiceFileName, the same name writeVoiceFile used when it
        // stored the entry.
        if (mVoiceMap == null || !mVoiceMap.containsKey(key)) {
            return null;
        }
        return mAppContext.getFileStreamPath(createVoiceFileName(key));
    }

    @Override
    public void onDestroy() {
        // Clearing runs while the loaders still exist; once they are nulled, preloadMediaData
        // returns false and getImageData returns null.
        clearMediaData();
        if (illustLoader != null) {
            illustLoader.release();
            illustLoader = null;
        }
        if (nameVoiceLoader != null) {
            nameVoiceLoader.release();
            nameVoiceLoader = null;
        }
        super.onDestroy();
    }

    /**
     * Gathers cached IDs missing from the new window, then passes them to deleteVoiceData in one
     * list, so any removal happens only after the keySet iteration ends.
     */
    private void deleteVoiceDataIds(final int[] voiceIDList) {
        if (mVoiceMap.isEmpty()) {
            return;
        }

        List<Integer> removeKeyList = new ArrayList<>();
        for (int key : mVoiceMap.keySet()) {
            boolean isRemoveVoiceId = true;
            for (int voiceID : voiceIDList) {
                if (voiceID == key) {
                    isRemoveVoiceId = false;
                    break;
                }
            }

            if (isRemoveVoiceId) {
                removeKeyList.add(key);
            }
        }
        deleteVoiceData(removeKeyList);
    }

    /**
     * イラストローダーから案内図に重ねる矢印を得る。
     *
     * @param id 取得したい画像のID
     * @return 矢印の画像；取得に失敗した場合は、nullを返す
     */
    private Bitmap getBaseIllust(int id) {
        if (illustLoader == null) {
            return null;
        }

        return illustLoader.getArrowBitmap(id);
    }

    /**
     * イラストローダから案内図を取得する。
     *
     * @param id 取得したい画像のID
     * @return 案内図；取得に失敗した場合は、nullを返す
     */
    private Bitmap getOverlayIllust(int id) {
        if (illustLoader == null) {
            return null;
        }

        return illustLoader.getImageBitmap(id);
    }

    /**
     * ボイスデータをファイルへ書き込み、
     * {@link #mVoiceMap} へ ボイスデータを格納する。
     *
     * @param voiceID 音声ID
     */
    private void writeVoiceFile(int voiceID) {
        byte[] buf = nameVoiceLoader.loadData(voiceID);
        if (buf == null) {
            return;
        }
        String fileName = createVoiceFileName(voiceID);
        FileOutputStream fileOutputStream = null;
        try {
            // MODE_PRIVATE replaces any file of that name; a failed open or write only logs a
            // warning and leaves the ID out of the map.
            fileOutputStream = mAppContext.openFileOutput(fileName, Context.MODE_PRIVATE);
            fileOutputStream.write(buf);
            mVoiceMap.put(voiceID, new VoiceData(fileName));
        } catch (FileNotFoundException e) {
            NTLog.warnException(TAG, e);
        } catch (IOException e) {
            NTLog.warnException(TAG, e);
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    NTLog.warnException(TAG, e);
                }
            }
        }
    }

}
