package com.sysazo.components.map3.options.access.loader.online.additiontile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.map3.options.access.loader.online.additiontile.internal.NTAdditionTileUriBuilder;
import com.sysazo.components.map3.type.TileCoord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 追加地図の配信サーバー情報を保持します。
 */
public class NTAdditionTileServerInfo implements NTAdditionTileServerInfoListener {
    private final String mSerial;
    private final Map<String, String> mWebHeaders;

    private final NTAdditionTileUriBuilder mMainUrlBuilder;

    private final List<String> mCopyright;

    private final int mMaxZoomLevel;
    private final int mMinZoomLevel;

    public NTAdditionTileServerInfo(@Nullable String serial, @NonNull List<String> copyright, @NonNull String baseUrl, int minZoomLevel, int maxZoomLevel) {
        // The short form supplies new empty query and header maps, so the URLs carry no extra
        // parameters and requests carry no extra headers.
        this(serial, copyright, baseUrl, minZoomLevel, maxZoomLevel, new HashMap<String, String>(), new HashMap<String, String>());
    }

    public NTAdditionTileServerInfo(@Nullable String serial, @NonNull List<String> copyright, @NonNull String baseUrl, int minZoomLevel, int maxZoomLevel, @NonNull Map<String, String> userQueries, @NonNull Map<String, String> userHeaders) {
        mSerial = serial;
        mCopyright = copyright;
        // The builder is created once here, so later changes to the given base URL cannot affect
        // it.
        mMainUrlBuilder = new NTAdditionTileUriBuilder(baseUrl, userQueries);
        mMinZoomLevel = minZoomLevel;
        mMaxZoomLevel = maxZoomLevel;
        // The caller's map itself is kept, so getHeaders returns that same instance and any later
        // change to it shows through.
        mWebHeaders = userHeaders;
    }

    @Override
    public int getMaxZoomLevel() {
        return mMaxZoomLevel;
    }

    @Override
    public int getMinZoomLevel() {
        return mMinZoomLevel;
    }

    @Override
    public String getRequestUrl(final TileCoord tileCoord) {
        // Each tile's URL is produced on demand from the builder made in the constructor.
        return mMainUrlBuilder.makeTileURL(tileCoord);
    }

    @Override
    public String getSerial() {
        return mSerial;
    }

    @Override
    public Map<String, String> getHeaders() {
        return mWebHeaders;
    }

    @Override
    public List<String> getCopyright() {
        return mCopyright;
    }
}
