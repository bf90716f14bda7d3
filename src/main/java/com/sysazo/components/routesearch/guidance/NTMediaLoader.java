/*
 * Caches guidance voice files and image bytes keyed by integer IDs. Subclasses fill the caches
 * through preloadMediaData and map IDs to files through getVoiceFile. Voice IDs below the static
 * start ID are handed to the registered VoiceDataSource, and higher IDs are opened from files the
 * subclass resolves. One named voice can be registered at a time, always under the named start ID,
 * and its audio lives in the same voice map as other entries. Removing a voice entry also deletes
 * its file from app-private storage, while removing an image only drops its bytes.
 */
package com.sysazo.components.routesearch.guidance;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.NTLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * メディアデータロードクラス.
 *
 */
public abstract class NTMediaLoader {

    //region Fields
    private static final String TAG = "NTMediaLoader";

    /** 音声静的データ開始ID. */
    static int mStaticVoiceStartId;

    /** 音声名前付けデータ開始ID. */
    static int mNamedVoiceStartId;

    /** 音声キャッシュ上限 */
    private final int MAX_CAPACITY = 16;

    /** 音声名前付け変数のキャッシュ上限 */
    private final int MAX_NAME_CAPACITY = 1;

    /** NTMediaLoaderの拡張設定. */
    protected NTMediaLoaderConfig mConfig = null;

    /** 音声データキャッシュMap */
    protected HashMap<Integer, VoiceData> mVoiceMap = null;

    /** 画像データキャッシュMap */
    protected HashMap<Integer, ImageData> mImageMap = null;

    /** 音声名前付け変数管理用Map(key：名前、value：id) */
    protected HashMap<String, Integer> mVoiceNameMap = null;
    //endregion


    //region Constructor
    /**
     * コンストラクタ
     */
    protected NTMediaLoader(@NonNull Context appContext) {
        // Delegates with a default config, so without one the loader names voice files with the
        // MP3 extension and records PNG and "VGA" as image settings.
        this(appContext, new NTMediaLoaderConfig());
    }

    /**
     * コンストラクタ
     *
     * @param appContext アプリケーションコンテキスト
     * @param config 拡張設定
     */
    protected NTMediaLoader(@NonNull Context appContext, @Nullable NTMediaLoaderConfig config) {
        // A null config is replaced by the default rather than rejected, so mConfig is non-null
        // after construction and createVoiceFileName can dereference it.
        if (config == null) {
            mConfig = new NTMediaLoaderConfig();
        } else {
            mConfig = config;
        }
        // Stores the application context; the deleteFile calls further down use it to remove voice
        // files from the app's private files directory.
        mAppContext = appContext.getApplicationContext();
        // Initial capacities of 16 voice and 32 image entries are HashMap sizing hints; the maps
        // grow past them and do not evict entries on their own.
        mVoiceMap = new HashMap<Integer, VoiceData>(MAX_CAPACITY);
        mImageMap = new HashMap<Integer, ImageData>(MAX_CAPACITY * 2);
        // Sized for a single entry, matching the one-name limit that addVoiceName checks.
        mVoiceNameMap = new HashMap<String, Integer>(MAX_NAME_CAPACITY);
    }
    //endregion


    //region Methods
    /**
     * 音声IDの範囲を設定する.
     *
     * @param staticStartId 音声静的データID
     * @param namedStartId 音声名前付け変数ID
     */
    public static void setVoiceStartId(int staticStartId, int namedStartId) {
        // These are static, so every loader instance shares the same ranges; they must be set
        // before getVoiceData or addVoiceName read them. With a static start of 1000, voice ID 42
        // goes to the listener and 1000 goes to file lookup.
        mStaticVoiceStartId = staticStartId;
        mNamedVoiceStartId  = namedStartId;
    }

    /**
     * 音声名前付け変数を保存する.
     *
     * 1Mediaあたり1現在地のみ指定可能です.
     *
     * @param currentPosition 現在地音声名
     */
    public boolean addVoiceName(@Nullable String currentPosition) {
        // 入力チェック
        if (currentPosition == null || mVoiceNameMap == null) {
            // Also returns false after onDestroy, which nulls the name map.
            return false;
        }

        // 変数数チェック
        if (mVoiceNameMap.size() >= MAX_NAME_CAPACITY) {
            // With a limit of 1, a second call fails even when it passes the same name again;
            // clearVoiceName or deleteVoiceName must run before a new name can be registered.
            return false;
        }

        // 現在地名を設定
        mVoiceNameMap.put(currentPosition, mNamedVoiceStartId);
        // The name was stored under mNamedVoiceStartId; with a named start of 5000, adding
        // "Station" makes getVoiceNameId("Station") return 5000.
        return true;
    }

    /**
     * 設定済の音声変数データを全消去する.
     */
    public void clearVoiceName() {
        if (mVoiceMap == null || mVoiceNameMap == null) {
            return;
        }

        // 音声ファイルを削除
        Integer voiceId = null;
        // For each registered name, its cached voice entry and file are removed; names whose audio
        // was never loaded are skipped here but still cleared below.
        Set<String> voiceName = mVoiceNameMap.keySet();
        for (String key : voiceName) {
            voiceId = mVoiceNameMap.get(key);
            if (voiceId != null && mVoiceMap.get(voiceId) != null) {
                // Context.deleteFile takes a plain file name inside the app's private files
                // directory, so the stored name must not contain a path separator.
                mAppContext.deleteFile(mVoiceMap.get(voiceId).getFileName());
                mVoiceMap.remove(voiceId);
            }
        }

        // Names are cleared only after the loop, so the key set stays unchanged while it is being
        // iterated.
        mVoiceNameMap.clear();
    }

    /**
     * 設定済の音声変数データを削除する.
     *
     * @param voiceName 音声データ名前
     */
    public void deleteVoiceName(@NonNull String voiceName) {
        if (mVoiceMap == null || mVoiceNameMap == null) {
            return;
        }

        // Removes a single name; the name entry is dropped even when no voice file was loaded for
        // it.
        Integer voiceId = mVoiceNameMap.get(voiceName);
        if (voiceId != null) {
            if (mVoiceMap.get(voiceId) != null) {
                mAppContext.deleteFile(mVoiceMap.get(voiceId).getFileName());
                mVoiceMap.remove(voiceId);
            }
            mVoiceNameMap.remove(voiceName);
        }
    }

    /**
     * 音声データを削除する.
     *
     * @param indexList 音声データインデックスリスト
     */
    protected void deleteVoiceData(@NonNull List<Integer> indexList) {
        // IDs without a cache entry are skipped, so duplicate or already-deleted IDs in the list
        // have no effect; each hit removes both the file and the entry.
        for (int index : indexList) {
            if (!mVoiceMap.containsKey(index)) {
                continue;
            }
            mAppContext.deleteFile(mVoiceMap.get(index).getFileName());
            mVoiceMap.remove(index);
        }
    }

    /**
     * 画像データを削除する.
     *
     * @param indexList 画像データインデックスリスト
     */
    protected void deleteImageData(List<Integer> indexList) {
        // Images are held only as bytes in memory, so removing one needs no file deletion; missing
        // IDs are skipped.
        for (int index : indexList) {
            if (!mImageMap.containsKey(index)) {
                continue;
            }

            mImageMap.remove(index);
        }
    }

    /**
     * MediaLoaderデータをすべてクリアする.
     */
    public abstract void clearMediaData();

    /**
     * 指定した音声データが存在するかチェックする.
     *
     * @param voiceId 音声データID
     * @return TRUE：存在、FALSE：非存在
     */
    public boolean existVoiceFile(int voiceId) {
        // Presence means the ID has a cache entry; the file itself is not checked on disk.
        if (mVoiceMap == null) {
            return false;
        }

        if ( mVoiceMap.containsKey(voiceId) ) {
            return true;
        }

        return false;
    }

    /**
     * 指定した音声ファイルの一時データが存在するかチェックする.
     *
     * @param voiceName 音声名称
     * @return TRUE：存在、FALSE：非存在
     */
    public boolean existVoiceNameFile(@Nullable String voiceName) {
        // Resolves the name to its ID, then checks the voice cache, so a registered name whose
        // audio has not been loaded yet yields false.
        if (voiceName == null || mVoiceMap == null || mVoiceNameMap == null) {
            return false;
        }

        Integer voiceId = mVoiceNameMap.get(voiceName);
        if (voiceId != null && mVoiceMap.containsKey(voiceId)) {
            return true;
        }

        return false;
    }

    /**
     * 画像データを取得する.
     *
     * @param imageID 画像ID
     * @return 地図画像BitmapData (取得失敗の場合、NULL)
     */
    @Nullable
    public Bitmap getImageData (int imageID) {
        // Returns null after onDestroy or for an ID that was never cached.
        if (mImageMap == null) {
            return null;
        }

        // 指定IDが存在しない場合はnullを返す
        if ( !mImageMap.containsKey(imageID) ) {
            return null;
        }

        // 指定IDのビットマップを返す
        ImageData imageData = mImageMap.get(imageID);
        if (imageData == null) {
            return null;
        }
        // Each call decodes a new Bitmap from the stored bytes, and decoded bitmaps are not
        // cached; decodeByteArray returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(imageData.getData(), 0, imageData.getData().length);
    }

    /**
     * 音声データが未ロードの音声名前付け変数を取得する.
     *
     * @return 未ロードの音声変数配列
     */
    protected String[] getNotExistVoiceName() {
        // Collects registered names whose ID has no voice cache entry, meaning their audio still
        // needs loading; an empty array means every name is loaded or none is registered.
        List<String> nonExistVoiceList = new ArrayList<String>();
        Integer voiceId = null;
        Set<String> voiceSet = mVoiceNameMap.keySet();
        for (String voiceName : voiceSet) {
            voiceId = mVoiceNameMap.get(voiceName);
            if (!mVoiceMap.containsKey(voiceId)) {
                nonExistVoiceList.add(voiceName);
            }
        }

        return nonExistVoiceList.toArray(new String[0]);
    }

    /**
     * 音声データを取得する.
     *
     * @param voiceId 音声ID
     * @return AssetFileDescriptorインスタンス (音声データが無い場合はNULL)
     */
    @Nullable
    public AssetFileDescriptor getVoiceData (int voiceId) {
        // IDs below the static start are served by the listener, and without a listener they
        // return null.
        if (mStaticVoiceStartId > voiceId) {
            if (mListener == null) {
                return null;
            }

            return mListener.getVoiceData(voiceId);
        }

        // The subclass resolves the ID to a file; a null result or a file missing on disk ends in
        // null.
        File file = getVoiceFile (voiceId);

        if ((file != null) && (file.exists())) {
            try {
                // Opens a read-only descriptor covering the whole file from offset 0; the caller
                // receives it open and closes it by closing the returned AssetFileDescriptor.
                ParcelFileDescriptor parcelFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                return (new AssetFileDescriptor(parcelFileDescriptor, 0, file.length()));
            } catch (FileNotFoundException e) {
                // The file can disappear between exists() and open(); that case is logged and
                // falls through to null.
                NTLog.warnException(TAG, e);
            }
        }

        return null;
    }

    /**
     * 音声データ(名前付け)のIDを取得する.
     *
     * @param name 現在地名
     * @return 現在地ID
     */
    public int getVoiceNameId(@Nullable String name) {
        // -1 means "not registered" and also covers a destroyed loader or a null name.
        if (mVoiceNameMap == null || name == null) {
            return -1;
        }

        Integer voiceId = mVoiceNameMap.get(name);
        if (voiceId == null) {
            return -1;
        }
        return voiceId;
    }

    /**
     * メディアデータを先読みする.
     *
     * @param guidanceResult ナビゲーションエンジンの出力データ
     * @param option 先読み対象オプション
     * @param speed 車両速度
     */
    public abstract boolean preloadMediaData(@NonNull NTNvGuidanceResult guidanceResult, @NonNull PreloadOptions option, int speed);

    /**
     * メディアデータを解放する.
     */
    public void onDestroy() {
        // Drops every cache entry and nulls the maps, but unlike clearVoiceName and
        // deleteVoiceData it deletes no voice files from disk.
        if ( mVoiceMap != null ) {
            mVoiceMap.clear();
            mVoiceMap = null;
        }

        if ( mImageMap != null ) {
            mImageMap.clear();
            mImageMap = null;
        }

        if ( mVoiceNameMap != null ) {
            mVoiceNameMap.clear();
            mVoiceNameMap = null;
        }
    }

    /**
     * 音声ファイル名を作成する.
     *
     * @param id 音声ID
     */
    @NonNull
    protected String createVoiceFileName(int id) {
        // The file name is the ID plus the encoding's extension; ID 1203 with the default config
        // gives "1203.mp3".
        return Integer.toString(id) + "." + mConfig.getTtsEncode().toString();
    }

    /**
     * 音声ファイルを取得する.
     *
     * @param voiceId 音声ID
     * @return Fileインスタンス (音声データが無い場合はNULL)
     */
    protected abstract File getVoiceFile (int voiceId);
    //endregion


    //region Fields
    protected Context mAppContext = null;

    /**
     * Source for voice IDs below the static start ID; null disables them.
     */
    private VoiceDataSource mListener = null;

    /**
     * {@link #preloadMediaData }における処理関数へ渡すパラメータクラス.
     */
    public static final class PreloadOptions {
        /**
         * The four flags are fixed at construction; hasAnyOption lets a caller skip preloading
         * when all of them are false.
         */
        private final boolean intersectionVoice;
        private final boolean nameCallVoice;
        private final boolean dynamicVoice;
        private final boolean namedVoice;

        public PreloadOptions(boolean intersectionVoice, boolean nameCallVoice, boolean dynamicVoice, boolean namedVoice) {
            this.intersectionVoice = intersectionVoice;
            this.nameCallVoice = nameCallVoice;
            this.dynamicVoice = dynamicVoice;
            this.namedVoice = namedVoice;
        }

        /**
         * 先読みオプションが一つでも有効化どうかを取得する.
         *
         * @return いずれかが有効化されていればtrue、いずれも有効化されていなければfalse
         */
        boolean hasAnyOption() {
            return isIntersectionVoiceEnabled() || isNameCallVoiceEnabled() || isDynamicVoiceEnabled() || isNamedVoiceEnabled();
        }

        /**
         * 交差点音声の先読みが有効化されるどうかを取得する.
         *
         * @return trueであれば有効化
         */
        boolean isIntersectionVoiceEnabled() {
            return intersectionVoice;
        }

        /**
         * 名指し関連音声の先読みが有効化されるどうかを取得する.
         *
         * @return trueであれば有効化
         */
        boolean isNameCallVoiceEnabled() {
            return nameCallVoice;
        }

        /**
         * ダイナミック音声の先読みが有効化されるどうかを取得する.
         *
         * @return trueであれば有効化
         */
        boolean isDynamicVoiceEnabled() {
            return dynamicVoice;
        }

        /**
         * 音声名前付け音声の先読みが有効化されるどうかを取得する.
         *
         * @return trueであれば有効化
         */
        boolean isNamedVoiceEnabled() {
            return namedVoice;
        }
    }

    /**
     * 音声データを保持、管理するクラスです.
     *
     */
    protected static class VoiceData {
        /**
         * This name is what the delete paths pass to Context.deleteFile when the entry is removed.
         */
        final String fileName;

        protected VoiceData(@NonNull String filePath) {
            this.fileName = filePath;
        }

        @NonNull
        protected String getFileName() {
            return fileName;
        }
    }

    /**
     * 画像データを入れておくクラスです.
     *
     */
    protected static class ImageData {
        /**
         * The array is kept by reference; getImageData decodes a new bitmap from it on each call.
         */
        final byte[] data;

        protected ImageData(@NonNull byte[] data) {
            this.data = data;
        }

        @NonNull
        protected byte[] getData() {
            return data;
        }
    }
    //endregion


    //region Listener
    public void setNTMediaLoaderListener(@Nullable VoiceDataSource listener) {
        // Passing null removes the source, after which getVoiceData returns null for IDs below the
        // static start.
        this.mListener = listener;
    }
    //endregion
}
