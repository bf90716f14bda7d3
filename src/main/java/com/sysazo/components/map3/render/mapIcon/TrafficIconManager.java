/*
 * Manages traffic-spot icons and traffic mesh data for the visible map tiles, fed by an external
 * traffic loader. The renderer calls updateIcons with the visible tile keys. That call drops icons
 * of tiles that have left the view, builds overlay labels for cached tiles not yet shown, and
 * passes any uncached tiles to requestTiles, which posts them to the loader in batches and records
 * them as pending. The loader calls putTraffic or putTrafficJum to fill the LRU tile cache, and
 * then onSuccess, onFailure or onCancel to settle the pending keys; onSuccess also redraws from
 * the last key set. A daemon timer calls refresh, which sets needsRefresh so the next requestTiles
 * empties every cache and the next updateIcons removes all icons. Shared lists and the cache are
 * guarded by the ReentrantLock plus synchronized blocks, since timer, loader and render threads
 * all reach them.
 */
package com.sysazo.components.map3.render.mapIcon;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;

import app.map.overlay.TrafficSpotLabel;
import app.map.overlay.TrafficSpotLabel.TrafficSpotListener;
import app.map2.MapRenderContext;
import app.mapview.MapController.StyleChangeListener;
import app.mapview.MapController.TrafficSpotClickListener;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType.NTGravity;
import com.sysazo.components.map3.config.NTMapDataType.NTTrafficDataType;
import com.sysazo.components.map3.config.NTMapDataType.NTTrafficType;
import com.sysazo.components.map3.options.access.loader.INTTrafficLoader;
import com.sysazo.components.map3.options.access.loader.INTTrafficLoader.NTTrafficRequestListener;
import com.sysazo.components.map3.options.access.loader.online.traffic.value.NTTrafficResponse.NTTrafficFromatType;
import com.sysazo.components.map3.render.ndk.INTNvMeshLoader;
import com.sysazo.components.map3.render.ndk.NTNvMesh;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;
import com.sysazo.components.map3.type.NTZoomRange;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficIconManager extends NTAbstractMapInformationManager implements
		TrafficSpotListener, NTTrafficRequestListener {

    /**
     * Largest number of tile keys sent in one postTraffic call; 120 new keys go out as batches of
     * 50, 50 and 20.
     */
    private static final int REQUEST_MAX_CNT = 50;
    /**
     * Floor for cache and mesh-loader capacity (64); ensureCapacity doubles the visible tile
     * count, so 10 tiles give 64 and 40 tiles give 80.
     */
    private static final int TRAFFIC_TILE_CAPACITY_MIN = 0x40;
    /**
     * Default auto-refresh period in seconds: 300, i.e. five minutes.
     */
    private static final int DEFAULT_REFRESH_TIME = 5 * 60;
    /**
     * startRefreshTimer raises any shorter interval to this many seconds.
     */
    private static final int REFRESH_TIME_MIN = 60;

	/** VICSデータ（Jum形式）用のメッシュ ローダー */
	private NTNvHeapMeshLoader vicsMeshLoader;
	/** プローブデータ（Jum形式）用のメッシュ ローダー */
	private NTNvHeapMeshLoader probeMeshLoader;

	/** 受信した交通アイコンデータ */
	private LRUCache<String, TrafficSpotData> tileCache;
	/** アイコンデータが存在しないタイルデータ */
	private final TrafficSpotData emptyTile = new TrafficSpotData();

	/** アイコンの表示スケール配列 */
	private SparseIntArray iconScales = null;
	/** 表示対象交通タイプ */
	private NTTrafficDataType trafficDataType = NTTrafficDataType.NONE;
	/** VISCの表示/非表示 */
	private boolean vicsEnabled = false;
	/** プローブの表示/非表示 */
	private boolean probeEnabled = false;
	/** 交通情報のバージョン */
	private String trafficVersion = null;
	/** 交通情報の更新時間 */
	private String updateTime = null;
	/** システム表示状態変更通知用リスナー */
    protected final MapInfoListener mapUpdateListener;

    // 内部データ資源アクセス用ロック
	private Lock lock = new ReentrantLock();
	/** リクエスト中のタイルキー */
	private List<String> pendingTiles;
	/** アイコンの表示／非表示 */
	private boolean iconVisible = false;

    /** アイコンを管理 */
    private List<TrafficSpotLabel> icons;

    /** 前フレームの表示タイル */
    private List<String> previousTiles;

    /** このフレームの表示タイル */
    private List<String> shownTiles;

    /** 欠損・未受信タイル（リクエスト対象） */
    private List<String> missingTiles;

	/** 最後に表示・リクエストしたタイルキーのリスト */
	private String[] lastTileKeys;

	/** データの再取得が必要かどうか */
    private boolean needsRefresh = false;
    /** アイコンのクリアが必要かどうか */
    private boolean needsClear = false;
    /** アイコンの表示/非表示 */
    private boolean iconEnabled = true;
    /** アイコンタップ時の通知リスナ */
    private TrafficSpotClickListener iconListener;
    /** 交通情報の更新時刻の通知用リスナ */
    private StyleChangeListener updateListener;
    /** 交通情報のローダー */
    protected final INTTrafficLoader trafficLoader;

    /** 表示ズーム範囲 */
    private NTZoomRange zoomRange;

    /** 交通情報の自動更新間隔(s) */
    private int refreshInterval = DEFAULT_REFRESH_TIME;
    /** 交通情報の自動更新タイマー */
    private Timer refreshTimer = null;
    /** 交通情報の自動更新(一時停止中) */
    private boolean refreshPaused = false;


	/**
	 * Registers this object for loader results only when a loader is given, and starts the refresh
	 * timer at once, so the first timed refresh fires one interval after construction.
	 */
	public TrafficIconManager(Context context, MapStateProvider stateProvider, final MapInfoListener infoListener, final INTTrafficLoader loader) {
		super(context, stateProvider);

        trafficLoader = loader;
        mapUpdateListener = infoListener;

        // A synchronized list, because icons are added and removed from several threads; loops
        // over it are still wrapped in synchronized(icons), which iteration of such a list needs.
        icons = Collections.synchronizedList(new LinkedList<TrafficSpotLabel>());
        previousTiles = new LinkedList<String>();
        shownTiles = new LinkedList<String>();

        pendingTiles = new LinkedList<String>();
        missingTiles = new ArrayList<String>();

		// Both mesh loaders start at capacity 32; ensureCapacity raises them later through
		// jumpUpCapacity.
		vicsMeshLoader = new NTNvHeapMeshLoader(32);
		probeMeshLoader = new NTNvHeapMeshLoader(32);

        // リクエスト結果の通知先を登録する
        if (loader != null) {
            loader.setTrafficRequestListener(this);
        }

        // 交通情報の自動更新タイマーを開始する．
        startRefreshTimer(refreshInterval);
	}

    /**
     * 更新タイマーを停止する．
     */
	private void stopTimer() {
        // Clears refreshPaused as well, so pause must set it again after calling this.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
            refreshPaused = false;
        }
    }

    /**
     * ズーム範囲確認
     */
    private boolean isInZoomRange(float zoomLevel) {
        boolean ret = false;

        // A null zoom range puts no limit on the zoom level.
        if (zoomRange == null) {
            ret = true;
        } else {
            if (zoomRange.contains(zoomLevel)) {
                ret = true;
            } else {
                ret = false;
            }
        }

        return ret;
    }

    /**
     * アイコンをクリア
     */
    private void clearIcons() {
        // Each label is taken off the map projection before the list is emptied, so no overlay is
        // left on the map without a reference here.
        lock.lock();
        synchronized (icons) {
            for (TrafficSpotLabel icon : icons) {
                mapState.getProjection().removeOverlay(icon);
            }
            icons.clear();
        }
        lock.unlock();
    }

    /**
     * タイルアイコンを作成する.<br>
     * <br>
     *
     * @return 作成したアイコン（表示対象外の場合はnull）
     */
    private TrafficSpotLabel createIcon(String tileKey, NTTrafficSpot spot, boolean visible) {
        // iconScales maps a spot type to a drawable resource id; SparseIntArray.get returns 0 for
        // an unmapped type, so such spots, and all spots while iconScales is null, get no icon.
        if (iconScales == null) return null;

        int iconId;
        synchronized (iconScales) {
            iconId = iconScales.get(spot.getType());
            if (iconId <= 0) return null;
        }

        TrafficSpotLabel tileIcon = new TrafficSpotLabel(context, tileKey, spot);
        tileIcon.setVisible(visible);
        if (iconId != 0) {
            tileIcon.setResourceId(iconId);
        }
        NTGeoLocation loc = spot.getLocation();
        // Builds a fresh location from the spot's millisecond latitude and longitude for the
        // label.
        tileIcon.setLabelLocation(new NTGeoLocation(loc.getLatitudeMillSec(), loc.getLongitudeMillSec()));
        tileIcon.setGravity(NTGravity.CENTER);
        if (zoomRange != null) {
            tileIcon.setZoomRange(zoomRange);
        }
        return tileIcon;
    }

    /**
     * The scale is read from the first key only; null or empty input gives 0, and requestTiles
     * skips the request when the result is negative.
     */
    private int getMeshScale(String[] tileKeys) {
        int scale = 0;
        if (tileKeys != null && tileKeys.length != 0) {
            scale = NTNvMesh.getScale(tileKeys[0]);
        }
        return scale;
    }


    /**
     * Matching labels are gathered into a separate list and removed after the loop, because
     * removing from icons while iterating it would break the iteration. Dropping the key from
     * shownTiles lets the tile be rebuilt if it comes back into view.
     */
    private void removeTile(String key) {
        lock.lock();
        List<TrafficSpotLabel> removeIcons = new ArrayList<TrafficSpotLabel>();
        synchronized (icons) {
            for (TrafficSpotLabel icon : icons) {
                if (icon.getKey().compareTo(key) == 0) {
                    mapState.getProjection().removeOverlay(icon);
                    removeIcons.add(icon);
                }
            }
            for (TrafficSpotLabel icon : removeIcons) {
                icons.remove(icon);
            }
            shownTiles.remove(key);
        }
        lock.unlock();
    }


	/**
	 * キャッシュの容量を確保又は更新する．<br>
	 * <br>
	 *  変更時ロックを行う．<br>
	 *
	 * @param required 最低限必要なサイズ
	 */
    private void ensureCapacity(int required) {
        lock.lock();
		// Twice the requested count, with 64 as the minimum.
		int allocated = required * 2;
		allocated = (allocated < TRAFFIC_TILE_CAPACITY_MIN) ? TRAFFIC_TILE_CAPACITY_MIN : allocated;
        if (tileCache == null) {
            tileCache = new LRUCache<String, TrafficSpotData>(allocated);
        } else {
            // Capacities only grow, never shrink. On the first call only the cache is created, so
            // the mesh loaders keep their constructed capacity until a later call.
            if (tileCache.getCapacity() < allocated) {
                tileCache.setCapacity(allocated);
            }
            if (vicsMeshLoader.getCapacity() < allocated) {
                vicsMeshLoader.jumpUpCapacity(allocated);
            }
            if (probeMeshLoader.getCapacity() < allocated) {
                probeMeshLoader.jumpUpCapacity(allocated);
            }
        }
        lock.unlock();
    }

    /**
     * メッシュローダを取得する。
     *
     * @param trafficType 交通情報の種類
     * @return メッシュローダ
     */
    public INTNvMeshLoader getMeshLoader(final NTTrafficType trafficType) {
        // Any type other than PROBE, null included, gets the VICS loader.
        if (trafficType == NTTrafficType.VICS) {
            return vicsMeshLoader;
        } else if (trafficType == NTTrafficType.PROBE) {
            return probeMeshLoader;
        }
        return vicsMeshLoader;
    }

    /**
     * 交通情報画像の描画可否を判定する。
     *
     * @return 交通情報画像を描画するか否か
     *
     */
    public boolean canDraw(final NTTrafficType trafficType, final MapRenderContext context) {
        // Types other than VICS and PROBE skip the enable check. A negative camera mesh scale or a
        // tile zoom outside zoomRange blocks drawing for every type.
        if (trafficType == NTTrafficType.VICS) {
            if (!vicsEnabled) return false;
        } else if (trafficType == NTTrafficType.PROBE) {
            if (!probeEnabled) return false;
        }
        if (context.getGLCamera().getMeshScale() < 0) return false;
        // ズーム範囲
        if (!isInZoomRange(context.getGLCamera().getTileZoomLevel())) return false;
        return true;
    }

    /**
     * 破棄処理を行う．
     */
	public void destroy() {
        // Shutdown order: the loader first, then the timer, then the map overlays, then the mesh
        // loaders.
        if (trafficLoader != null) {
            trafficLoader.onDestroy();
        }
        stopTimer();
        clearIcons();

		vicsMeshLoader.destroy();
		probeMeshLoader.destroy();
	}

    /**
     * 休止処理を行う．
     */
    public void pause() {
        if (trafficLoader != null) {
            trafficLoader.onPause();
        }
        // 自動更新タイマーを停止する．
        if (refreshTimer != null) {
            stopTimer();
            refreshPaused = true;
        }
    }

    /**
     * 再開処理を行う．
     */
    public void resume() {
        // アイコン更新タイマーを再開する．
        if (refreshPaused) {
            // Refreshes once at once to make up for ticks missed while paused, then restarts the
            // timer with the same interval.
            refresh();
            startRefreshTimer(refreshInterval);
        }
    }

    /**
     * Posts every key of tileKeys that is neither cached nor pending. Nothing is posted when both
     * traffic kinds are off or when the first key has a negative mesh scale.
     */
    public void requestTiles(String[] tileKeys) {
		if (!vicsEnabled && !probeEnabled) return;
        if (getMeshScale(tileKeys) < 0) return;
        
        // 交通情報をロードするキャパシティを設定する．
        ensureCapacity(tileKeys.length);
		lock.lock();
        // A pending refresh empties the tile cache, both mesh loaders, shownTiles and
        // pendingTiles, so every visible key is requested again below. needsClear makes the next
        // updateIcons remove the old icons before drawing new ones.
        if (needsRefresh) {
            tileCache.clear();
            vicsMeshLoader.clear();
            probeMeshLoader.clear();

            // The map listener is told start and then stop right away.
            mapUpdateListener.start();
            mapUpdateListener.stop();

            shownTiles.clear();
            pendingTiles.clear();
            needsRefresh = false;
            needsClear = true;
        }

        final LinkedList<String> tileKeyList = new LinkedList<String>();
        synchronized (pendingTiles) {
            for (String key : tileKeys) {
                // Cached keys and keys already in flight are skipped, so a tile is not requested
                // twice while its answer is pending.
                if (!tileCache.containsKey(key)) {
                    if (!pendingTiles.contains(key)) {
                        tileKeyList.add(key);
                    }
                }
            }
        }
		// The lock is released before posting, so loader callbacks that take the lock are not
		// blocked while requests are sent.
		lock.unlock();

        // リクエストサイズが制限値を超える場合はリクエストを分割する．
        while (tileKeyList.size() > 0) {
            final List<String> requestTileKeyList = new ArrayList<String>();
            for (int i = 0; i < REQUEST_MAX_CNT && !tileKeyList.isEmpty(); i++) {
                requestTileKeyList.add(tileKeyList.remove(0));
            }

            // Keys are marked pending only when the loader accepts the batch; a rejected batch
            // stays unmarked and is posted again on a later call.
            if (trafficLoader.postTraffic(requestTileKeyList, vicsEnabled, probeEnabled, trafficVersion)) {
                synchronized (pendingTiles) {
                    pendingTiles.addAll(requestTileKeyList);
                }
            }
        }
	}


    @Override
    public void onCancel(List<String> cancelTileKeyList) {
        // Cancelled keys leave pendingTiles without a cache entry, so the next updateIcons finds
        // them missing and requests them again.
        lock.lock();
        synchronized (pendingTiles) {
            for (String key : cancelTileKeyList) {
                pendingTiles.remove(key);
            }
        }
        lock.unlock();
    }


    @Override
    public void onFailure(List<String> failureTileKeyList) {
        // Failed keys are handled like cancelled ones: they are not cached and will be requested
        // again.
        lock.lock();
        synchronized (pendingTiles) {
            for (String key : failureTileKeyList) {
                pendingTiles.remove(key);
            }
        }
        lock.unlock();
    }

    @Override
    public void onSuccess(List<String> tileKeyList, String time) {

        // Uses the server time when given, otherwise the current local time as fourteen digits
        // from year to second; the value is passed to updateListener below.
        if (!TextUtils.isEmpty(time)) {
            this.updateTime = time;
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.JAPAN);
            Calendar cal = Calendar.getInstance();
            this.updateTime = sdf.format(cal.getTime());
        }


        lock.lock();

        synchronized (pendingTiles) {

            for (String key : tileKeyList) {
                // A key for which no data arrived is cached as the shared emptyTile, so it counts
                // as received and is not requested again until a refresh.
                if (!tileCache.containsKey(key)) {
                    tileCache.put(key, emptyTile);
                }
                pendingTiles.remove(key);
            }

        }

        lock.unlock();

        // アイコンを更新する．
        updateIcons(null, lastTileKeys);
        mapUpdateListener.onUpdate();

        if (updateListener != null) {
            updateListener.onStyleChange(updateTime);
        }
    }

    /**
     * 交通情報画像の更新を行う。
     */
    public void refresh() {
        // Only sets the flag; the clearing itself happens inside requestTiles, run here with the
        // last visible keys when there are any. The refresh timer calls this on its own thread.
        needsRefresh = true;

        if (lastTileKeys != null) {
            requestTiles(lastTileKeys);
        }
    }

    /**
     * 交通情報アイコンデータを設定する。
     */
    @Override
    public void putTraffic(final String tileKey, final byte[] trafficData) {
        // Expects a JSON object with an "icon" array whose entries carry lat, lon, a hexadecimal
        // id and event; an id of "1A" is stored as 26. On a JSONException the spots parsed before
        // the error are kept. Null or empty data stores null spots.
        synchronized (tileCache) {
            TrafficSpotData tileData = tileCache.get(tileKey);
            if (tileData == null) {
                tileData = new TrafficSpotData();
            }

            List<NTTrafficSpot> spots = null;
            if (trafficData != null && trafficData.length > 0) {
                spots = new ArrayList<NTTrafficSpot>();
                try {
                    String str = new String(trafficData);
                    JSONObject jstrText = new JSONObject(str);
                    JSONArray jIconArray = jstrText.getJSONArray("icon");
                    for (int i = 0; i < jIconArray.length(); i++) {
                        JSONObject json = jIconArray.getJSONObject(i);
                        int lat = json.getInt("lat");
                        int lon = json.getInt("lon");
                        String id = json.getString("id");
                        String event = json.getString("event");

                        NTGeoLocation loc = new NTGeoLocation(lat, lon);
                        int iIdHex = Integer.parseInt(id, 16);
                        spots.add(new NTTrafficSpot(iIdHex, loc, event, json.toString()));
                    }
                } catch (JSONException e) {
                    // Json形式ではない場合は何もしない
                }
            }
            // Spots are stored with the current trafficVersion, and the entry is put back so a new
            // TrafficSpotData reaches the cache.
            tileData.setSpots(spots, trafficVersion);
            tileCache.put(tileKey, tileData);
        }
    }

    /**
     * JUMデータを設定する。
     */
    @Override
    public void putTrafficJum(final String tileKey, final NTTrafficFromatType type,
            final byte[] iconData) {
        synchronized (tileCache) {
            TrafficSpotData tileData = tileCache.get(tileKey);
            if (tileData == null) {
                tileData = new TrafficSpotData();
            }
            // VICS bytes go to the data field and the VICS mesh loader, PROBE bytes to the icon
            // field and the probe mesh loader; other format types only re-store the entry.
            if (type == NTTrafficFromatType.VICS) {
                tileData.setDataBytes(iconData, trafficVersion);
                vicsMeshLoader.push(tileKey, iconData);
            } else if (type == NTTrafficFromatType.PROBE) {
                tileData.setIconBytes(iconData, trafficVersion);
                probeMeshLoader.push(tileKey, iconData);
            }
            tileCache.put(tileKey, tileData);
        }
    }

    @Override
    public void onTrafficSpotLabelClick(TrafficSpotLabel icon) {
        // タップしたアイコン情報を通知
        if (iconListener != null) {
            // Passes the tapped label's spot to the click listener when one is set.
            iconListener.onTrafficSpotClick(icon.getSpot());
        }
    }


    /**
     * Called with the keys of the tiles now on screen. It syncs the icon overlays to those tiles,
     * and requests data for tiles that have none.
     */
    public void updateIcons(MapRenderContext context, String[] tileKeys) {

        if (trafficLoader == null) return;

        // Saved before the enable check, so refresh and onSuccess can reuse the latest keys even
        // while traffic is off.
        lastTileKeys = tileKeys;

        if (!vicsEnabled && !probeEnabled) return;

        // 交通情報をロードするキャパシティを設定する．
        ensureCapacity(tileKeys.length);

        // tryLock lets a frame skip the update rather than block while another thread holds the
        // lock; the next call tries again.
        if (!lock.tryLock()) return;

        if (needsClear) {
            clearIcons();
            needsClear = false;
        }

        List<String> requestedTiles = Arrays.asList(tileKeys);

        // Tiles shown last frame but absent now lose their icons; with A and B shown and B, C
        // requested, only A is removed.
        synchronized (previousTiles) {
            previousTiles.clear();
            synchronized (shownTiles) {
                previousTiles.addAll(shownTiles);
            }
            for (String key : previousTiles) {
                if (!requestedTiles.contains(key)) {
                    removeTile(key);
                }
            }
        }

        synchronized (missingTiles) {
            missingTiles.clear();
        }

        for (String key : tileKeys) {
            if (key == null) continue;

            synchronized (tileCache) {
                TrafficSpotData tileData = tileCache.get(key);

                // Icons are built once per tile while its key is in shownTiles. A cached tile with
                // null spots is neither shown nor counted as missing.
                if (tileData != null) {
                    if (tileData.getSpots() != null) {
                        synchronized (shownTiles) {
                            if (!shownTiles.contains(key)) {
                                for (NTTrafficSpot s : tileData.getSpots()) {
                                    // With iconEnabled false the tile is still recorded as shown
                                    // but gets no labels.
                                    if (iconEnabled) {
                                        TrafficSpotLabel tileIcon = createIcon(key, s, iconVisible);
                                        // Spots whose type has no resource id are skipped.
                                        if (tileIcon == null) continue;
                                        tileIcon.setListener(this);
                                        mapState.getProjection().addOverlay(tileIcon);
                                        synchronized (shownTiles) {
                                            icons.add(tileIcon);
                                        }
                                    }
                                }
                                shownTiles.add(key);
                            }
                        }
                    }
                    tileData.getDataBytes();
                    tileData.getIconBytes();
                    tileData.isEmpty();

                } else {
                    // 未受信タイルを取得
                    synchronized (missingTiles) {
                        // A tile with no cache entry at all has not been received yet.
                        missingTiles.add(key);
                    }
                }
            }
        }

        lock.unlock();

        // 未受信タイルをリクエストする。
        if (missingTiles.size() > 0) {
            // The whole key set is passed on, since requestTiles itself filters out cached and
            // pending keys.
            requestTiles(lastTileKeys);
        }

    }

    /**
     * アイコンの自動更新タイマーを開始する．
     * @param updateInterval 更新間隔 (sec)
     */
    private void startRefreshTimer(int updateInterval) {
        // An interval under 60 s, such as 30, is logged and raised to 60.
        if (updateInterval < REFRESH_TIME_MIN) {
            Log.e(this.getClass().getSimpleName(),
                    "vics/proveの取得更新intervalに" + REFRESH_TIME_MIN + "未満の数値が設定されました。vics/proveの取得更新intervalを" + REFRESH_TIME_MIN + "秒に変更します。");
            updateInterval = REFRESH_TIME_MIN;
        }

        refreshInterval = updateInterval;
        if (refreshInterval > 0) {
            // A daemon timer does not keep the process alive. Its first run comes one full
            // interval after start, and later runs follow at fixed delay.
            refreshTimer = new Timer(true);
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    refresh();
                }
            }, refreshInterval * 1000, refreshInterval * 1000);
        }
    }

}
