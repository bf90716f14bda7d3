/*
 * Asks a native scanner which tiles a camera view covers and caches them as TileCoord objects.
 * update runs the native scan for the camera, tile pixel size and base datum, then copies each
 * tile position out by index into mTileList. getTileList returns that same list, so update must
 * succeed before the list reflects the current view.
 */
package com.sysazo.components.map3.render.ndk.tile;

import android.graphics.Point;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.NTNvDatumUtil;
import com.sysazo.components.map3.type.TileCoord;

import java.util.LinkedList;
import java.util.List;

public class NTNvTileScanner {

    private static final String TAG = "NTNvTileScanner";

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    private long mInstance = 0;
    /**
     * Rebuilt by each successful update; a failed update leaves the previous tiles in place.
     */
    private List<TileCoord> mTileList = new LinkedList<>();

    public NTNvTileScanner() {
        mInstance = ndkCreate();
    }

    public synchronized void destroy() {
        ndkDestroy(mInstance);
        mInstance = 0;
    }

    public synchronized boolean update(final NTNvCamera camera, final int tilePixel, NTDatum baseDatum) {
        // A null camera returns false before any native call, and the list is not cleared.
        if (camera == null) {
            return false;
        }

        // The datum is mapped to the native datum type; if the native scan fails, false is
        // returned and the old list is kept.
        if (!ndkUpdateWithBaseDatum(mInstance, camera.getNative(), tilePixel, NTNvDatumUtil.getNvDatumType(baseDatum))) {
            return false;
        }

        mTileList.clear();
        // One Point is reused for every index; this is safe because its int fields are copied into
        // each new TileCoord.
        Point point = new Point();
        int tileNum = ndkGetTileListNum(mInstance);
        for (int i = 0; i < tileNum; i++) {
            ndkGetTileAt(mInstance, i, point);
            // Each TileCoord gets the tile's x and y together with tilePixel as its third value;
            // for example, 3 tiles produce 3 entries sharing the same tilePixel.
            mTileList.add(new TileCoord(point.x, point.y, tilePixel));
        }
        return true;
    }

    /**
     * Not synchronized and not copied, so callers hold the live list that the next update clears
     * and refills.
     */
    public List<TileCoord> getTileList() {
        return mTileList;
    }

    private native long ndkCreate();
    private native boolean ndkDestroy(long handler);
    private native boolean ndkUpdateWithBaseDatum(long handler, final long nativeCamera, final int tilePixel, final int baseDatumType);
    private native int ndkGetTileListNum(long handler);
    private native boolean ndkGetTileAt(long handler, int index, Point meter);
}
