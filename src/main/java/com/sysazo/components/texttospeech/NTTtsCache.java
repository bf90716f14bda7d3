/*
 * Caches synthesized speech audio for an NTTtsParameter across several tiers and answers lookups
 * in a fixed priority order: custom database, local database, bundled sound-effect assets, an
 * in-memory LRU heap, the writable dynamic database, then the static database. initialize must run
 * first; it opens the static database (from assets or from a per-language file in storage, chosen
 * through LanguagePreferences), the optional local database and the required dynamic database. It
 * also loads the system version, engine name and per-speaker revisions held in the dynamic
 * database. writeData checks incoming data against those values, then stores it in the heap and
 * the dynamic database, while terminate closes every handle.
 */
package com.sysazo.components.texttospeech;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.NTLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

final class NTTtsCache {

    private static final String TAG = "NTTtsCache";

    /**
     * File name of the static database inside the directory built by getStaticDatabaseDir;
     * writeStaticDatabase writes it and the storage branch of changeStaticDataBase and initialize
     * opens it.
     */
    private static final String TTS_STATIC_DB = "ttsstatic.db";

    /**
     * Engine name used until the dynamic database reports one; initialize resets to it before
     * reading the stored engine.
     */
    private static final String DEFAULT_TTS_ENGINE = "ts";

    /**
     * Entry limit of mLruCache; LruCache counts each entry as 1 by default, so this caps the heap
     * at 50 clips whatever their byte size.
     */
    private static final int MAX_HEAP_CAPACITY = 50;

    // 動的データ上限をこえたら削除するデータ数
    private static final int MAX_CACHE_REDUCE_CAPACITY = 300;

    /**
     * Passed with MAX_CACHE_REDUCE_CAPACITY to trimCache after every successful dynamic write.
     */
    private static final int MAX_DYNAMIC_CACHE_CAPACITY = 500;

    /**
     * Return values of getStaticDbType; they choose between opening the static database from
     * assets or from a file under mCacheDir.
     */
    private static final int ASSET_STATIC_DB = 0;
    private static final int STORAGE_STATIC_DB = 1;

    /**
     * Exact phrase text mapped to an asset file name; readSoundEffect consults it only for speaker
     * 0 and matches with TextUtils.equals.
     */
    private static final Map<String, String> sSoundEffects = new HashMap<String, String>() {
        {
            // 効果音
            put("ポーン", "0x8f000000.ogg");
            put("ピンポン", "0x8f000001.ogg");
        }
    };


    private final Context mContext;

    /**
     * Set by initialize; its getDir() picks the asset directory and the last segment of the
     * storage path for static databases.
     */
    private NTTtsController.NTTtsDbType mDbType;

    private String mCacheDir;

    /**
     * System version stored in the dynamic database, -1 until initialize reads it; writes with a
     * lower version are rejected and cached entries with a lower version count as old.
     */
    private int mSysVersion;

    /**
     * Speaker id to latest known revision, filled from the dynamic database and raised by
     * writeData; a missing speaker reads as -1 through getSpeakerRev.
     */
    private final Map<Integer, Integer> mSpeakers = new HashMap<>();

    private String mEngine = DEFAULT_TTS_ENGINE;

    /**
     * Keyed by param.toJsonString(); holds recently written clips so repeated reads skip the
     * database.
     */
    private final LruCache<String, NTTtsCacheModel> mLruCache = new LruCache<>(MAX_HEAP_CAPACITY);

    /**
     * Required; initialize throws an Error if neither storage nor asset static database opens, and
     * changeStaticDataBase swaps it only after the replacement opened.
     */
    private TtsDatabase mStaticHandler;

    /**
     * Optional, set by setCustomDatabasePath and checked before every other tier.
     */
    private TtsDatabase mCustomHandler;

    /**
     * Optional, opened from the localDBPath given to initialize; null when that path is empty or
     * not an existing file.
     */
    private TtsDatabase mLocalHandler;

    /**
     * Required writable store; null means the object is not initialized, which makes writeData
     * return INVALID_STATUS.
     */
    private TtsDatabase mDynamicHandler;

    private LanguagePreferences mPreferences;

    /**
     * True once initialize completes; set false by terminate and when a dynamic save fails,
     * without closing anything.
     */
    private boolean mIsDbNormal;

    /**
     * Sound-effect bytes loaded lazily from assets, keyed by file name; cleared by terminate.
     */
    private final Map<String, byte[]> mSoundEffectData = new HashMap<>();

    /**
     * Only the preferences object is created here; no database is open until initialize succeeds.
     */
    public NTTtsCache(@NonNull Context context) {
        mContext = context;
        mPreferences = new LanguagePreferences(mContext);
    }

    /**
     * isExist returns the DATA_* and INVALID_PARAM values and writeData the SUCCESS, INVALID_* and
     * OLD_* values; SAME_VERSION and NEWER_VERSION are internal comparison results of checkVersion
     * and checkSpeakerRevision.
     */
    enum StatusCode {
        SUCCESS,
        INVALID_PARAM,
        INVALID_STATUS,
        OLD_SPEAKER_REV,
        OLD_SYSTEM_VER,
        SAME_VERSION,
        NEWER_VERSION,
        DATA_NOT_EXIST,
        DATA_EXIST_CACHE,
        DATA_EXIST_CACHE_OLD,
        DATA_EXIST_HEAP,
        DATA_EXIST_STATIC,
        DATA_EXIST_CUSTOM,
        DATA_EXIST_LOCAL,
        DATA_EXIST_SE
    }

    /**
     * Prepares and opens the bundled static database read-only for the given type's directory; on
     * an IOException, SQLiteException or null database the helper is closed and null returned.
     */
    @Nullable
    private static TtsDatabase createAssetTtsCacheHandler(@NonNull Context context, @NonNull NTTtsController.NTTtsDbType type) {
        StaticDbHelper dbHelper = new StaticDbHelper(context, type.getDir());
        try {
            dbHelper.prepareDatabase();
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            if (database != null) {
                return new TtsDatabase(database);
            }
        } catch (IOException | SQLiteException e) {
            NTLog.exception(TAG, e);
        }
        // Reached only on failure, so the helper is closed only when no TtsDatabase took ownership
        // of its connection.
        dbHelper.close();
        return null;
    }

    @Nullable
    private static TtsDatabase createStorageTtsCacheHandler(@NonNull Context context, @Nullable String dbPath, int version) {
        if (TextUtils.isEmpty(dbPath)) {
            return null;
        }
        File file = new File(dbPath);
        if (file.exists() && file.isFile()) {
            SQLiteOpenHelper helper = new StorageCacheDbHelper(context, dbPath, version);
            try {
                SQLiteDatabase database = helper.getReadableDatabase();
                if (database != null) {
                    return new TtsDatabase(database);
                }
            } catch (SQLiteException e) {
                NTLog.exception(TAG, e);
            }
            helper.close();
        }
        return null;
    }

    /**
     * Opens or creates the writable dynamic database under cacheDir; returns null and closes the
     * helper if SQLite fails.
     */
    private static TtsDatabase createDynamicTtsCacheHandler(@NonNull Context context, @NonNull String cacheDir) {
        // The whole string matches, and $0 is that match, so a slash is always appended:
        // "/data/cache" becomes "/data/cache/".
        cacheDir = cacheDir.replaceFirst("(.*)(/?)$", "$0/");
        SQLiteOpenHelper helper = new DynamicDbHelper(context, cacheDir);

        try {
            SQLiteDatabase database = helper.getWritableDatabase();
            if (database != null) {
                return new TtsDatabase(database);
            }
        } catch (SQLiteException e) {
            NTLog.exception(TAG, e);
        }

        helper.close();

        return null;
    }

    /**
     * Resolves the name inside the app's database directory and deletes the database file with its
     * -journal, -shm and -wal side files; returns true if any single delete succeeded.
     */
    private static boolean deleteDatabase(@NonNull Context context, @NonNull String dbPath) {
        File databaseFile = context.getDatabasePath(dbPath);
        if (databaseFile == null) {
            return true;
        }
        boolean deleted = false;

        deleted |= new File(databaseFile.getPath()).delete();
        deleted |= new File(databaseFile.getPath() + "-journal").delete();
        deleted |= new File(databaseFile.getPath() + "-shm").delete();
        deleted |= new File(databaseFile.getPath() + "-wal").delete();

        File databaseDir = databaseFile.getParentFile();
        if (databaseDir != null) {
            // SQLite names master-journal files after the database plus "-mj", so these leftovers
            // are removed as well.
            final String prefix = databaseFile.getName() + "-mj";
            File[] files = databaseDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.getName().startsWith(prefix);
                }
            });
            if (files != null) {
                for (File file : files) {
                    deleted |= file.delete();
                }
            }
        }
        return deleted;
    }

    /**
     * Copies type, text, volume, speed, pitch, depth and speaker into a new parameter built with
     * null as the third constructor argument, giving the key the custom, static and fallback local
     * lookups use.
     */
    private static NTTtsParameter createParamExcludeLocation(@NonNull NTTtsParameter param) {
        NTTtsParameter excludeLocation = new NTTtsParameter(param.getType(), param.getText(), null);
        excludeLocation.setVolume(param.getVolume());
        excludeLocation.setSpeed(param.getSpeed());
        excludeLocation.setPitch(param.getPitch());
        excludeLocation.setDepth(param.getDepth());
        excludeLocation.setSpeaker(param.getSpeaker());
        return excludeLocation;
    }

    @Nullable
    private byte[] getHeap(@NonNull NTTtsParameter param) {
        String key = param.toJsonString();
        NTTtsCacheModel cacheModel = TextUtils.isEmpty(key) ? null : mLruCache.get(key);
        return cacheModel != null ? cacheModel.getData() : null;
    }

    /**
     * -1 for an unknown speaker, so any non-negative revision compares as newer: with no entry,
     * revision 0 gives NEWER_VERSION in checkSpeakerRevision.
     */
    private int getSpeakerRev(int speaker) {
        Integer revision = mSpeakers.get(speaker);
        return (revision == null) ? -1 : revision;
    }

    /**
     * Looks up the copy from createParamExcludeLocation; a missing handler, a miss or any
     * exception all report false, so a broken custom database falls through to the next tier.
     */
    private boolean isExistCustom(@NonNull NTTtsParameter param) {
        if (mCustomHandler == null) {
            NTLog.info(TAG, "isExistCustom: no handler");
            return false;
        }
        try {
            NTTtsCacheModel cacheModel;
            cacheModel = mCustomHandler.findCache(createParamExcludeLocation(param), mEngine, false);
            if (cacheModel != null) {
                return true;
            }
        } catch (Exception e) {
            NTLog.warnException(TAG, e);
        }
        NTLog.info(TAG, "isExistCustom: no cache");
        return false;
    }


    /**
     * An entry is old when the known speaker revision or mSysVersion is higher than the stored
     * one, e.g. mSysVersion 3 and stored 2; that returns DATA_EXIST_CACHE_OLD only when
     * isIncludingOld is set, otherwise the old entry still reports DATA_EXIST_CACHE.
     */
    private StatusCode isExistDynamic(@NonNull NTTtsParameter param, boolean isIncludingOld) {
        if (mDynamicHandler == null) {
            NTLog.info(TAG, "isExistDynamic: no handler");
            return StatusCode.DATA_NOT_EXIST;
        }
        NTTtsCacheModel cacheModel = mDynamicHandler.findCache(param, mEngine, false);
        if (cacheModel == null) {
            NTLog.info(TAG, "isExistDynamic: no cache");
            return StatusCode.DATA_NOT_EXIST;
        }
        if (getSpeakerRev(param.getSpeaker()) > cacheModel.getSpeakerRevision()
                || mSysVersion > cacheModel.getSystemVersion()) {
            NTLog.info(TAG, "isExistDynamic: old data considerVersion = [" + isIncludingOld + "]");
            return isIncludingOld ? StatusCode.DATA_EXIST_CACHE_OLD : StatusCode.DATA_EXIST_CACHE;
        }
        return StatusCode.DATA_EXIST_CACHE;
    }

    /**
     * Uses the same JSON key as putHeap; an empty key never matches.
     */
    private boolean isExistHeap(@NonNull NTTtsParameter param) {
        String key = param.toJsonString();
        return !TextUtils.isEmpty(key) && mLruCache.get(key) != null;
    }

    /**
     * Tries the full parameter first, then the copy from createParamExcludeLocation, so a local
     * entry stored under either key counts; exceptions count as absent.
     */
    private boolean isExistLocal(@NonNull NTTtsParameter parameter) {
        if (mLocalHandler == null) {
            NTLog.info(TAG, "isExistLocal: no handler");
            return false;
        }
        try {
            NTTtsCacheModel cacheModel = mLocalHandler.findCache(parameter, mEngine, false);
            if (cacheModel == null) {
                // 位置情報なし
                NTLog.info(TAG, "isExistLocal: no default param cache and getting exclude location param cache");
                cacheModel = mLocalHandler.findCache(createParamExcludeLocation(parameter), mEngine, false);
            }
            if (cacheModel != null) {
                return true;
            }
        } catch (Exception e) {
            NTLog.warnException(TAG, e);
        }
        NTLog.info(TAG, "isExistLocal: no cache");
        return false;
    }

    /**
     * Loads the asset as a side effect, so a true answer leaves the bytes ready in
     * mSoundEffectData for readData.
     */
    private boolean isExistSoundEffect(@NonNull NTTtsParameter param) {
        return readSoundEffect(param) != null;
    }

    /**
     * Unlike isExistCustom, no exception handling here, so a failure in findCache reaches the
     * caller.
     */
    private boolean isExistStatic(@NonNull NTTtsParameter parameter) {
        if (mStaticHandler == null) {
            NTLog.info(TAG, "isExistStatic: no handler");
            return false;
        }
        NTTtsCacheModel cacheModel = mStaticHandler.findCache(createParamExcludeLocation(parameter), mEngine, false);
        if (cacheModel == null) {
            NTLog.info(TAG, "isExistStatic: no cache");
            return false;
        }
        return true;
    }

    /**
     * Skipped for an empty key; otherwise replaces any entry under that key and may evict the
     * least recently used one.
     */
    private void putHeap(@NonNull NTTtsParameter param, @NonNull byte[] data) {
        String key = param.toJsonString();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        NTTtsCacheModel cacheModel = new NTTtsCacheModel();
        cacheModel.setData(data);
        mLruCache.put(key, cacheModel);
    }

    @Nullable
    private byte[] readCustomData(@NonNull NTTtsParameter parameter) {
        if (mCustomHandler == null) {
            NTLog.info(TAG, "readCustomData: no handler");
            return null;
        }
        try {
            NTTtsCacheModel model = mCustomHandler.findCache(createParamExcludeLocation(parameter), mEngine, false);
            if (model != null) {
                return model.getData();
            }
        } catch (Exception e) {
            NTLog.warnException(TAG, e);
        }
        NTLog.info(TAG, "readCustomData: no cache");
        return null;
    }

    @Nullable
    private byte[] readDynamicData(@NonNull NTTtsParameter param, boolean isIncludingOld) {
        if (mDynamicHandler == null) {
            NTLog.info(TAG, "readDynamicData: no handler");
            return null;
        }
        NTTtsCacheModel cacheModel = mDynamicHandler.findCache(param, mEngine, true);
        if (cacheModel == null) {
            NTLog.info(TAG, "readDynamicData: no cache");
            return null;
        }

        int speakerRev = getSpeakerRev(param.getSpeaker());
        if (isIncludingOld &&
                (speakerRev > cacheModel.getSpeakerRevision() || mSysVersion > cacheModel.getSystemVersion())) {
            NTLog.info(TAG, "readDynamicData: old data");
            return null;
        }
        return cacheModel.getData();
    }

    /**
     * Same two-step lookup as isExistLocal, returning the first entry's bytes.
     */
    private byte[] readLocalData(@NonNull NTTtsParameter parameter) {
        if (mLocalHandler == null) {
            NTLog.info(TAG, "readLocalData: no handler");
            return null;
        }
        try {
            NTTtsCacheModel cacheModel = mLocalHandler.findCache(parameter, mEngine, false);
            if (cacheModel == null) {
                // 位置情報なし
                NTLog.info(TAG, "isExistLocal: no default param cache and getting exclude location param cache");
                cacheModel = mLocalHandler.findCache(createParamExcludeLocation(parameter), mEngine, false);
            }
            if (cacheModel != null) {
                return cacheModel.getData();
            }
        } catch (Exception e) {
            NTLog.warnException(TAG, e);
        }
        NTLog.info(TAG, "readLocalData: no cache");
        return null;
    }

    @Nullable
    private byte[] readSoundEffect(@NonNull NTTtsParameter param) {
        if (param.getSpeaker() != 0) {
            return null;
        }
        String filename = retrieveSoundEffectFileName(param);
        if (TextUtils.isEmpty(filename)) {
            return null;
        }
        // Each asset is read once and then served from mSoundEffectData; a failed or empty read
        // stores nothing, so the next call tries the asset again.
        if (!mSoundEffectData.containsKey(filename)) {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            InputStream inputStream = null;

            try {
                inputStream = mContext.getAssets().open(filename);

                // Copies in 1 KB chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[1024];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    byteStream.write(buffer, 0, len);
                }
                // An empty asset is not stored, so the final get returns null and the text counts
                // as having no sound effect.
                if (byteStream.size() > 0) {
                    byte[] soundData = byteStream.toByteArray();
                    mSoundEffectData.put(filename, soundData);
                }
            } catch (IOException e) {
                NTLog.warnException(TAG, e);
            } finally {
                try {
                    if (null != inputStream) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    NTLog.warnException(TAG, e);
                }
            }
        }
        return mSoundEffectData.get(filename);
    }

    /**
     * Uses the key from createParamExcludeLocation only; as in isExistStatic, exceptions from
     * findCache are not caught.
     */
    private byte[] readStaticData(@NonNull NTTtsParameter parameter) {
        if (mStaticHandler == null) {
            NTLog.info(TAG, "readStaticData: no handler");
            return null;
        }
        NTTtsCacheModel cacheModel = mStaticHandler.findCache(createParamExcludeLocation(parameter), mEngine, false);
        if (cacheModel == null) {
            NTLog.info(TAG, "readStaticData: no cache");
            return null;
        }
        return cacheModel.getData();
    }

    /**
     * False when the dynamic database is not open, otherwise whatever deleteCache reports.
     */
    private boolean removeDynamicData(@NonNull NTTtsParameter param) {
        if (mDynamicHandler == null) {
            NTLog.info(TAG, "readDynamicData: no handler");
            return false;
        }
        return mDynamicHandler.deleteCache(param);
    }

    /**
     * True only if an entry existed under a non-empty key.
     */
    private boolean removeHeap(@NonNull NTTtsParameter param) {
        String key = param.toJsonString();
        return !TextUtils.isEmpty(key) && mLruCache.remove(key) != null;
    }

    @Nullable
    private static String retrieveSoundEffectFileName(@NonNull NTTtsParameter param) {
        for (String text : sSoundEffects.keySet()) {
            if (TextUtils.equals(text, param.getText())) {
                return sSoundEffects.get(text);
            }
        }
        return null;
    }

    /**
     * FileOutputStream truncates an existing file; the stream is closed even when write throws,
     * and the IOException still reaches the caller.
     */
    private static void writeData(byte[] data, File file) throws IOException {
        OutputStream outputStream = new FileOutputStream(file);
        try {
            outputStream.write(data);
        } finally {
            outputStream.close();
        }
    }

    /**
     * Requires isInitialized(); returns true at once when the language is already the last one.
     * The new handler is opened before the old one is closed, so on failure the current static
     * database stays in use and the preference is left unchanged.
     */
    boolean changeStaticDataBase(@NonNull NTTtsLanguage language) {
        if (!isInitialized()) {
            return false;
        }
        if (mPreferences.getLastLanguage() == language) {
            return true;
        }
        TtsDatabase staticTtsDatabase;
        // The default language, or no stored default, opens the bundled asset database; any other
        // language opens the downloaded file written by writeStaticDatabase.
        int staticDbType = getStaticDbType(language);
        if (staticDbType == ASSET_STATIC_DB) {
            staticTtsDatabase = createAssetTtsCacheHandler(mContext, mDbType);
        } else {
            String dbPath = getStaticDatabaseDir(mCacheDir, mDbType, language) + "/" + TTS_STATIC_DB;
            staticTtsDatabase = createStorageTtsCacheHandler(mContext, dbPath, VersionUtil.getEngineVersion(language));
        }
        if (staticTtsDatabase == null) {
            return false;
        }

        mStaticHandler.close();
        mStaticHandler = staticTtsDatabase;

        mPreferences.setLastLanguage(language);

        return true;
    }

    /**
     * Empties only the dynamic database and the heap; custom, local, static and sound-effect data
     * stay as they are.
     */
    void clearCache() {
        if (mDynamicHandler != null) {
            mDynamicHandler.clearAll();
        }
        clearHeap();
    }

    /**
     * Safe to call with no custom database; lookups then skip the custom tier.
     */
    void clearCustomDatabase() {
        if (mCustomHandler != null) {
            mCustomHandler.close();
        }
        mCustomHandler = null;
    }

    private void clearHeap() {
        mLruCache.evictAll();
    }

    /**
     * Opens static, then local, then dynamic databases and loads dynamic metadata; returns false
     * only when the dynamic database fails, and throws an Error when no static database opens.
     */
    boolean initialize(@NonNull NTTtsController.NTTtsDbType dbType,
                       @NonNull String cacheDir,
                       @Nullable String localDBPath) {
        NTLog.debug(TAG, "initialize() called with "
                + "dbType = [" + dbType + "], cacheDir = [" + cacheDir + "], localDBPath = [" + localDBPath + "]");

        // Resets version, engine and speakers first so values from an earlier session never mix
        // with the newly opened dynamic database.
        mSysVersion = -1;
        mEngine = DEFAULT_TTS_ENGINE;
        mSpeakers.clear();
        mDbType = dbType;
        mCacheDir = cacheDir;
        NTTtsLanguage language = mPreferences.getLastLanguage();
        int staticDatabaseType = getStaticDbType(language);

        // static init
        if (staticDatabaseType == STORAGE_STATIC_DB) {
            // A non-default last language tries its downloaded database; if that file is missing
            // or fails, the asset database below is used instead.
            String dirPath = getStaticDatabaseDir(mCacheDir, mDbType, language);
            String dbPath = dirPath + "/" + TTS_STATIC_DB;
            mStaticHandler = createStorageTtsCacheHandler(mContext, dbPath, VersionUtil.getEngineVersion(language));
        }
        if (mStaticHandler == null) {
            mStaticHandler = createAssetTtsCacheHandler(mContext, mDbType);
            staticDatabaseType = ASSET_STATIC_DB;
        }
        if (mStaticHandler == null) {
            throw new Error("Unable to create database");
        }
        // The language is taken from the opened static database itself, and the default language
        // is recorded only when that database came from assets.
        mPreferences.setLastLanguage(NTTtsLanguage.getLanguage(mStaticHandler.getLanguage()));
        if (staticDatabaseType == ASSET_STATIC_DB) {
            mPreferences.setDefaultLanguage(NTTtsLanguage.getLanguage(mStaticHandler.getLanguage()));
        }

        // local init
        mLocalHandler = createStorageTtsCacheHandler(mContext, localDBPath, VersionUtil.getDefaultVersion());
        // A missing local database is logged but not an error; the local tier is then skipped.
        if (mLocalHandler == null) {
            NTLog.info(TAG, "initialize(): create local tts cache handler return null with localDBPath = [" + localDBPath + "]");
        }

        // dynamic init
        mDynamicHandler = createDynamicTtsCacheHandler(mContext, mCacheDir);
        if (mDynamicHandler == null) {
            NTLog.warn(TAG, "initialize() failed: create dynamic tts cache handler return null");
            // Closes the static and local databases opened above so a failed initialize leaves
            // nothing open.
            terminate();
            return false;
        }
        // Version, engine and speaker revisions come from the dynamic database so the freshness
        // checks and writeData compare against stored values; an empty stored engine keeps the
        // default.
        mSysVersion = mDynamicHandler.getVersion();
        String engine = mDynamicHandler.getEngine();
        if (!TextUtils.isEmpty(engine)) {
            mEngine = engine;
        }
        mSpeakers.putAll(mDynamicHandler.getSpeakerRevisions());

        // Delete old database
        if (deleteDatabase(mContext, "ttscustom.db")) {
            NTLog.debug(TAG, "delete old custom database");
        }

        mIsDbNormal = true;

        return true;
    }

    @NonNull
    StatusCode isExist(@Nullable NTTtsParameter param, boolean isIncludingOld) {
        NTLog.debug(TAG, "isExist() called with: param = [" + param + "], considerVersion = [" + isIncludingOld + "]");
        if (param == null || !param.isValid()) {
            NTLog.info(TAG, "isExist: parameter error");
            return StatusCode.INVALID_PARAM;
        }
        if (isExistCustom(param)) {
            NTLog.info(TAG, "isExist: Custom exist");
            return StatusCode.DATA_EXIST_CUSTOM;
        }
        if (isExistLocal(param)) {
            NTLog.info(TAG, "isExist: Local exist");
            return StatusCode.DATA_EXIST_LOCAL;
        }
        if (isExistSoundEffect(param)) {
            NTLog.info(TAG, "isExist: Sound Effect exist");
            return StatusCode.DATA_EXIST_SE;
        }
        if (isExistHeap(param)) {
            NTLog.info(TAG, "isExist: Heap exist");
            return StatusCode.DATA_EXIST_HEAP;
        }
        StatusCode isExistDynamic = isExistDynamic(param, isIncludingOld);
        if (isExistDynamic != StatusCode.DATA_NOT_EXIST) {
            NTLog.info(TAG, "isExist: Dynamic exist");
            return isExistDynamic;
        }

        if (isExistStatic(param)) {
            NTLog.info(TAG, "isExist: Static exist");
            return StatusCode.DATA_EXIST_STATIC;
        }

        NTLog.info(TAG, "readData: Not exist");
        return StatusCode.DATA_NOT_EXIST;
    }

    /**
     * Both required databases must be open and report ready; custom and local databases do not
     * affect the result.
     */
    boolean isInitialized() {
        return mStaticHandler != null && mStaticHandler.isReady()
                && mDynamicHandler != null && mDynamicHandler.isReady();
    }

    @Nullable
    byte[] readData(@Nullable NTTtsParameter param, boolean considerVersion) {
        NTLog.debug(TAG, "readData() called with: param = [" + param + "], considerVersion = [" + considerVersion + "]");

        if (param == null || !param.isValid()) {
            NTLog.info(TAG, "readData: parameter error");
            return null;
        }

        byte[] data = readCustomData(param);
        if (data != null) {
            NTLog.info(TAG, "readData: Custom data");
            return data;
        }

        data = readLocalData(param);
        if (data != null) {
            NTLog.info(TAG, "readData: Local data");
            return data;
        }

        data = readSoundEffect(param);
        if (data != null) {
            NTLog.info(TAG, "readData: Sound Effect data");
            return data;
        }

        data = getHeap(param);
        if (data != null) {
            NTLog.info(TAG, "readData: Heap data");
            return data;
        }

        data = readDynamicData(param, considerVersion);
        if (data != null) {
            NTLog.info(TAG, "readData: Dynamic data");
            return data;
        }

        data = readStaticData(param);
        if (data != null) {
            NTLog.info(TAG, "readData: Static data");
            return data;
        }

        NTLog.info(TAG, "readData: No data");
        return null;
    }

    /**
     * Removes from heap and dynamic database only. The &= still runs removeDynamicData when the
     * heap had no entry, and the result is true only if both removed something: an entry only in
     * the database gives false.
     */
    boolean remove(NTTtsParameter param) {
        if (param == null || !param.isValid()) {
            NTLog.info(TAG, "readData: parameter error");
            return false;
        }
        boolean success;
        success = removeHeap(param);
        success &= removeDynamicData(param);
        return success;
    }

    /**
     * Opens the new database before closing the old one, so a bad path returns false and keeps the
     * current custom database.
     */
    boolean setCustomDatabasePath(@Nullable String customDatabasePath) {
        TtsDatabase ttsDatabase = createStorageTtsCacheHandler(mContext, customDatabasePath, VersionUtil.getDefaultVersion());
        if (ttsDatabase == null) {
            NTLog.warn(TAG, "setCustomDatabasePath: no handler dbPath = [" + customDatabasePath + "]");
            return false;
        }

        clearCustomDatabase();
        mCustomHandler = ttsDatabase;
        return true;
    }

    /**
     * Closes every database, clears the sound effects and the heap and marks the cache not normal;
     * version, engine and speakers remain until initialize resets them.
     */
    void terminate() {
        clearCustomDatabase();
        if (mLocalHandler != null) {
            mLocalHandler.close();
        }
        mLocalHandler = null;
        mSoundEffectData.clear();
        clearHeap();
        if (mDynamicHandler != null) {
            mDynamicHandler.close();
        }
        mDynamicHandler = null;
        if (mStaticHandler != null) {
            mStaticHandler.close();
        }
        mStaticHandler = null;
        mIsDbNormal = false;
    }

    @NonNull
    StatusCode writeData(@Nullable NTTtsParameter param,
                         int systemVersion,
                         @Nullable String engine,
                         int speakerRevision,
                         @Nullable byte[] data,
                         @Nullable String codec) {
        NTLog.debug(TAG, "writeData() called with: param = [" + param + "], version = [" + systemVersion + "],"
                + " engine = [" + engine + "], revision = [" + speakerRevision + "],"
                + " data = [" + data + "], codec = [" + codec + "]");
        if (mDynamicHandler == null) {
            NTLog.info(TAG, "writeData: Invalid status");
            return StatusCode.INVALID_STATUS;
        }
        if (param == null || !param.isValid()
                || TextUtils.isEmpty(engine)
                || data == null || TextUtils.isEmpty(codec)) {
            NTLog.info(TAG, "writeData: Invalid param");
            return StatusCode.INVALID_PARAM;
        }

        StatusCode systemVersionStatusCode = checkVersion(systemVersion);
        if (systemVersionStatusCode == StatusCode.OLD_SYSTEM_VER) {
            NTLog.info(TAG, "writeData: Old system version");
            return systemVersionStatusCode;
        }
        StatusCode revisionStatusCode = checkSpeakerRevision(param.getSpeaker(), speakerRevision);
        if (revisionStatusCode == StatusCode.OLD_SPEAKER_REV) {
            NTLog.info(TAG, "writeData: Old speaker revision");
            return revisionStatusCode;
        }
        // Stored in the heap before the dynamic save, so the clip stays readable from memory even
        // if saveCache fails below.
        putHeap(param, data);

        // A newer system version is persisted at once, after which entries saved with lower
        // versions count as old in the freshness checks.
        if (systemVersionStatusCode == StatusCode.NEWER_VERSION) {
            NTLog.info(TAG, "writeData: Write newer system version = [" + systemVersion + "]");
            mSysVersion = systemVersion;
            mDynamicHandler.setVersion(systemVersion);
        }
        // An engine change empties the heap and re-adds only this clip, so the heap never mixes
        // clips of two engines.
        if (!TextUtils.equals(mEngine, engine)) {
            NTLog.info(TAG, "writeData: Write engine = [" + engine + "]");
            clearHeap();
            mEngine = engine;
            mDynamicHandler.setEngine(engine);
            putHeap(param, data);
        }
        // Only a newer revision updates the map and the database; SAME_VERSION leaves both
        // untouched.
        if (revisionStatusCode == StatusCode.NEWER_VERSION) {
            NTLog.info(TAG, "writeData: Write speaker = [" + param.getSpeaker() + "] newer revision = [" + speakerRevision + "]");
            mSpeakers.put(param.getSpeaker(), speakerRevision);
            mDynamicHandler.setSpeakerRevision(param.getSpeaker(), speakerRevision);
        }

        // A failed save marks the cache not normal and returns INVALID_STATUS, while the heap
        // entry and version updates made above remain.
        if (!mDynamicHandler.saveCache(param, systemVersion, engine, speakerRevision, data, codec)) {
            NTLog.info(TAG, "writeData: Write data error return Invalid status");
            mIsDbNormal = false;
            return StatusCode.INVALID_STATUS;
        }

        // Runs only after a successful save, with the 500 limit and 300 reduce count.
        mDynamicHandler.trimCache(MAX_DYNAMIC_CACHE_CAPACITY, MAX_CACHE_REDUCE_CAPACITY);

        NTLog.info(TAG, "writeData: SUCCESS");
        return StatusCode.SUCCESS;
    }

    /**
     * Creates the per-language directory if needed, removes any existing file and writes the
     * bytes; it does not open the file, changeStaticDataBase or initialize does that later. A
     * failed mkdirs, non-directory path, failed delete or IOException gives false.
     */
    boolean writeStaticDatabase(byte[] data, @NonNull NTTtsLanguage language) {
        String directoryPath = getStaticDatabaseDir(mCacheDir, mDbType, language);
        File directory = new File(directoryPath);
        if (!directory.exists() && !directory.mkdirs()) {
            return false;
        }
        if (!directory.isDirectory()) {
            return false;
        }
        File file = new File(directoryPath, TTS_STATIC_DB);
        if (file.exists() && !file.delete()) {
            return false;
        }
        try {
            writeData(data, file);
            return true;
        } catch (IOException e) {
        }
        return false;
    }

    /**
     * Builds cacheDir/tts/language dir/type dir: with cacheDir "/c", language.getDir() "L" and
     * type.getDir() "T" the result is "/c/tts/L/T".
     */
    public static String getStaticDatabaseDir(@NonNull String cacheDir, @NonNull NTTtsController.NTTtsDbType type, @NonNull NTTtsLanguage language) {
        return cacheDir + "/tts/" + language.getDir() + "/" + type.getDir();
    }

    /**
     * Null language, no stored default or the default language itself all choose the asset
     * database; only a different known language chooses storage.
     */
    private int getStaticDbType(@Nullable NTTtsLanguage language) {
        if (language == null) {
            return ASSET_STATIC_DB;
        }
        NTTtsLanguage defaultLanguage = mPreferences.getDefaultLanguage();
        if (defaultLanguage == null || defaultLanguage == language) {
            return ASSET_STATIC_DB;
        }
        return STORAGE_STATIC_DB;
    }

    @NonNull
    private StatusCode checkVersion(int wroteVersion) {
        if (mSysVersion > wroteVersion) {
            return StatusCode.OLD_SYSTEM_VER;
        } else if (mSysVersion < wroteVersion) {
            return StatusCode.NEWER_VERSION;
        }
        return StatusCode.SAME_VERSION;
    }

    /**
     * Same three-way comparison per speaker, with an unknown speaker read as -1.
     */
    private StatusCode checkSpeakerRevision(int speaker, int revision) {
        int specifiedRevision = getSpeakerRev(speaker);
        if (specifiedRevision > revision) {
            return StatusCode.OLD_SPEAKER_REV;
        } else if (specifiedRevision < revision) {
            return StatusCode.NEWER_VERSION;
        }
        return StatusCode.SAME_VERSION;
    }

    NTTtsController.NTTtsDbType getDbType() {
        return mDbType;
    }

    NTTtsLanguage getDefaultLanguage() {
        return mPreferences.getDefaultLanguage();
    }

    NTTtsLanguage getLastLanguage() {
        return mPreferences.getLastLanguage();
    }

    /**
     * Also true while a later initialize failure has not yet called terminate, since only
     * terminate and a failed save clear it.
     */
    boolean isDbNormal() {
        return mIsDbNormal;
    }

}
