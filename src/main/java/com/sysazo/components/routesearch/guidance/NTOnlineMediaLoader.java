/*
 * Fetches guidance voices and guide images over HTTP for a window of guide points and caches them.
 * Each voice is written to a private app file and registered in mVoiceMap; each image is held as
 * bytes in mImageMap. preloadMediaData and clearMediaData serialize on one static lock, and
 * onDestroy goes through clearMediaData. preloadMediaData first evicts cached ids outside the new
 * window, then downloads only the ids not yet present. A failed download or write leaves the id
 * unregistered, so a later preload tries it again.
 */
package com.sysazo.components.routesearch.guidance;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.http.RequestConfig;
import app.util.NTLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 案内音声と案内図をサーバから読み込む。
 * <p>
 * Media near the current guide point is fetched from the request config's base URL with the
 * voice or image id as a query parameter. Voices are kept as files in the app's storage and
 * images in memory; media outside the preload window is dropped.
 */
public class NTOnlineMediaLoader extends NTMediaLoader {

    private static final String TAG = NTOnlineMediaLoader.class.getSimpleName();

    /** 先読みする案内地点の数 */
    private static final int PRELOAD_RANGE = 10;

    /**
     * Used as both the connect and the read timeout, in milliseconds. Downloads run while LOCK is
     * held, so slow requests also delay clearMediaData.
     */
    private static final int TIMEOUT_MS = 20000;

    /**
     * Static, so preloads and clears of every loader instance in the process run one at a time,
     * not only those of this instance.
     */
    private static final Object LOCK = new Object();

    @NonNull
    private final RequestConfig mRequestConfig;

    /**
     * コンストラクタ。
     *
     * @param context       コンテキスト
     * @param requestConfig 取得先のURLとヘッダ
     * @param mediaConfig   音声と画像の形式。null の場合は既定値
     */
    public NTOnlineMediaLoader(@NonNull Context context, @NonNull RequestConfig requestConfig,
                               @Nullable NTMediaLoaderConfig mediaConfig) {
        super(context, mediaConfig);
        mRequestConfig = requestConfig;
    }

    @Override
    public void clearMediaData() {
        synchronized (LOCK) {
            // Null maps are skipped, matching preloadMediaData, which treats them as a destroyed
            // loader. Voice files are deleted before the map is cleared because the file names
            // come from its entries.
            if (mVoiceMap != null) {
                for (VoiceData voiceData : mVoiceMap.values()) {
                    mAppContext.deleteFile(voiceData.getFileName());
                }
                mVoiceMap.clear();
            }
            if (mImageMap != null) {
                mImageMap.clear();
            }
            if (mVoiceNameMap != null) {
                mVoiceNameMap.clear();
            }
        }
    }

    /**
     * 現在の案内地点から先の音声と案内図を取得する。
     *
     * @return 先読みを行った場合は true。先読みオプションがすべて無効か、破棄後は false
     */
    @Override
    public boolean preloadMediaData(@NonNull NTNvGuidanceResult guidanceResult, @NonNull PreloadOptions option, int currentIndex) {
        synchronized (LOCK) {
            // Null maps or no enabled preload option end the call with false before any network
            // use.
            if (mVoiceMap == null || mImageMap == null || !option.hasAnyOption()) {
                return false;
            }
            // Starts one index back, as the offline loader does, so the voices of the point just
            // passed stay cached.
            final int startIndex = currentIndex > 0 ? currentIndex - 1 : 0;

            // Example: currentIndex 5 gives startIndex 4 and asks for up to PRELOAD_RANGE (10)
            // points from there, while currentIndex 0 stays 0 instead of -1. A null id array
            // counts as empty, which evicts every cached voice.
            final int[] voiceIds = orEmpty(guidanceResult.getVoiceIDs(startIndex, PRELOAD_RANGE));
            // idsNotIn copies the stale ids into a new list first, so deleteVoiceData can change
            // mVoiceMap without disturbing iteration of its key set. Eviction happens even if the
            // downloads below fail.
            deleteVoiceData(idsNotIn(mVoiceMap.keySet(), voiceIds));
            for (int id : voiceIds) {
                // Cached ids are skipped, so repeating a preload with the same window downloads
                // nothing.
                if (!mVoiceMap.containsKey(id)) {
                    loadVoice(id);
                }
            }

            final int[] imageIds = orEmpty(guidanceResult.getGuideImageIDs(startIndex, PRELOAD_RANGE));
            deleteImageData(idsNotIn(mImageMap.keySet(), imageIds));
            for (int id : imageIds) {
                if (!mImageMap.containsKey(id)) {
                    // buildUrl(null, id) adds only the image, format and size parameters. A null
                    // body (no base URL, I/O error or non-200 status) leaves the id uncached for
                    // the next preload.
                    final byte[] data = download(buildUrl(null, id));
                    if (data != null) {
                        mImageMap.put(id, new ImageData(data));
                    }
                }
            }
            // True even if every download failed; it reports only that a preload was attempted.
            return true;
        }
    }

    /**
     * 取得済みの音声のみファイルを返す。
     */
    @Override
    protected File getVoiceFile(int voiceId) {
        if (mVoiceMap == null || !mVoiceMap.containsKey(voiceId)) {
            return null;
        }
        // loadVoice stored this same createVoiceFileName result in its VoiceData, so the path
        // points at the file it wrote.
        return mAppContext.getFileStreamPath(createVoiceFileName(voiceId));
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy so the voice files are deleted while the maps still list
        // them.
        clearMediaData();
        super.onDestroy();
    }

    private void loadVoice(int voiceId) {
        final byte[] data = download(buildUrl(voiceId, null));
        if (data == null) {
            return;
        }
        final String fileName = createVoiceFileName(voiceId);
        FileOutputStream out = null;
        try {
            // MODE_PRIVATE replaces any existing file of that name, so a partial file left by an
            // earlier failed write is overwritten.
            out = mAppContext.openFileOutput(fileName, Context.MODE_PRIVATE);
            out.write(data);
            // Only a fully written file is registered, so a failed write is retried next time.
            mVoiceMap.put(voiceId, new VoiceData(fileName));
        } catch (IOException e) {
            NTLog.warnException(TAG, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    NTLog.warnException(TAG, e);
                }
            }
        }
    }

    /**
     * 音声または画像の取得URLを作る。ベースURLがない場合は null。
     */
    @Nullable
    private String buildUrl(@Nullable Integer voiceId, @Nullable Integer imageId) {
        final String baseUrl = mRequestConfig.getBaseUrl();
        // A null or empty base URL yields null, which download turns into a null body without
        // opening a connection.
        if (baseUrl == null || baseUrl.isEmpty()) {
            return null;
        }
        // appendQueryParameter encodes each value and keeps any query the base URL already has.
        // For voiceId 12 it adds voice=12 and the configured TTS encoding.
        final Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        if (voiceId != null) {
            builder.appendQueryParameter("voice", Integer.toString(voiceId));
            builder.appendQueryParameter("encode", mConfig.getTtsEncode().toString());
        }
        if (imageId != null) {
            builder.appendQueryParameter("image", Integer.toString(imageId));
            builder.appendQueryParameter("format", mConfig.getImageType().toString());
            builder.appendQueryParameter("size", mConfig.getScreenSize());
        }
        return builder.build().toString();
    }

    /**
     * @return 応答の本文。URL がない、通信に失敗した、または 200 以外の応答の場合は null
     */
    @Nullable
    private byte[] download(@Nullable String url) {
        if (url == null) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            final Map<String, String> headers = mRequestConfig.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Any status other than 200, such as 204 or 404, returns null without reading the
            // body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            final InputStream in = connection.getInputStream();
            try {
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                final byte[] buffer = new byte[8192];
                int length;
                // Reads in 8 KB chunks until end of stream, so the whole body is held in memory.
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            NTLog.warnException(TAG, e);
            return null;
        } finally {
            // The connection is disconnected on every path, including the early non-200 return and
            // the IOException path.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @NonNull
    private static int[] orEmpty(@Nullable int[] ids) {
        // A fresh empty array lets the preload loops run zero times instead of failing on null.
        return ids == null ? new int[0] : ids;
    }

    @NonNull
    private static List<Integer> idsNotIn(@NonNull Iterable<Integer> cached, @NonNull int[] wanted) {
        // Example: cached {3, 7, 9} and wanted [7, 8] give [3, 9]. Each cached id is compared
        // against every wanted id.
        final List<Integer> result = new ArrayList<>();
        for (int id : cached) {
            boolean found = false;
            for (int want : wanted) {
                if (want == id) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                result.add(id);
            }
        }
        return result;
    }
}
