/*
 * Manages map annotations per mesh tile. Each camera update turns the visible tiles into MeshKeys
 * and asks the loader for annotation data. Ready results go to a renderer on one background
 * thread. On the GL thread, the rendered objects then become textures, labels and markers within a
 * per-frame time budget, and each mesh's result is stored in an LRU cache. Cached groups for
 * visible meshes are attached to the note, one-way and mark layers, and meshes that leave the view
 * are detached. Evicted or cleared groups are queued and disposed with the GL object at the next
 * update. A request id, reset by clearCache and refreshCache and re-seeded from System.nanoTime,
 * lets results from before a reset be discarded.
 */
package com.sysazo.components.map3.render.manager.annotation;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.options.access.loader.INTMapAnnotationLoader;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.NTMapAnnotationKey;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.NTMapAnnotationMetaInfo;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.NTMapAnnotationMetaInfoGroup;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.parse.INTMapAnnotationData;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.request.NTMapAnnotationMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.request.NTMapAnnotationMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.request.NTMapAnnotationMetaInfoDetail;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.request.NTMapAnnotationMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.request.NTMapAnnotationMetaRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTMapRegion;
import com.sysazo.components.map3.render.handler.NTGLHandlerType;
import com.sysazo.components.map3.render.helper.NTMeasurePerformanceHelper;
import com.sysazo.components.map3.render.layer.annotation.note.NTAbstractAnnotationLabel;
import com.sysazo.components.map3.render.layer.annotation.note.AnnotationLabel;
import com.sysazo.components.map3.render.layer.annotation.note.ConditionalAnnotationLabel;
import com.sysazo.components.map3.render.layer.annotation.note.NoteAnnotationLayer;
import com.sysazo.components.map3.render.layer.annotation.note.PointAnnotationLabel;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;
import com.sysazo.components.map3.render.manager.annotation.tool.NTMapAnnotationItem;
import com.sysazo.components.map3.render.manager.annotation.tool.NTMapAnnotationItemGroup;
import com.sysazo.components.map3.render.manager.annotation.tool.NTMapAnnotationRenderer;
import com.sysazo.components.map3.render.manager.annotation.tool.NTMapAnnotationRendererTask;
import com.sysazo.components.map3.render.manager.annotation.type.NTMapAnnotationObjectsData;
import com.sysazo.components.map3.render.manager.palette.NTPaletteManager;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.palette.INTNvPalette;
import com.sysazo.components.map3.type.MeshKey;
import com.sysazo.components.map3.util.NTLruCache;

import app.mapview.MapController;
import app.animation.Animation;
import app.map2.MapGLCamera;
import app.map2.MapManagerHost;
import app.map2.MapRenderContext;
import app.mapcontrol.MapViewController;
import app.pool.GlTexture;
import app.map.marker.Marker;
import app.map.marker.MarkerLayer;
import app.map.sprite.MarkerInfo;
import app.map.sprite.SpriteLayer;
import mapannotation.AnnotationGroup;
import mapannotation.BitmapAnnotation;
import mapannotation.ImageAnnotation;
import mapannotation.PointAnnotation;
import mapannotation.RegionAnnotation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.opengles.GL11;

/**
 * 注釈情報を管理するクラス.
 *
 */
public class NTMapAnnotationManager extends NTAbstractGLManager implements AnnotationLabel.OnAnnotationClickListener,
        NTAbstractAnnotationLabel.AnnotationStatusListener {

    /**
     * Budget in nanoseconds for one createNoteTexture pass: 5000 × 1000 = 5,000,000 ns, i.e. 5 ms,
     * compared against differences of System.nanoTime().
     */
    private static final float TEXTURE_CREATE_TIME = 5000f * 1000f;

    /**
     * Starting LRU capacity; updateAnnotation passes twice the visible mesh count to
     * jumpUpCapacity on every update.
     */
    private static final int DEFAULT_CACHE_SIZE = 1;
    /**
     * Sentinel meaning no active request. updateAnnotation replaces it with System.nanoTime(), and
     * pending data carrying any other id is dropped.
     */
    private static final int NO_REQUEST_ID = -1;
    /**
     * Sentinel for mLatestZoomLevel that makes the next update treat the zoom as changed, so
     * mUpdateLayerCamera is set again.
     */
    private static final int UNKNOWN_ZOOM_LEVEL = Integer.MIN_VALUE;
    /**
     * Default and upper bound of mMaxScale; setMaxScale clamps any value into -3..4.
     */
    private static final int DEFAULT_MAX_SCALE = 4;

    /**
     * Display layers fetched in init(). updateLayer, removeAnnotationItem and clearShowItems call
     * them, so init must run before any mesh is shown.
     */
    private NoteAnnotationLayer mNoteAnnotationLayer;
    private SpriteLayer mOneWayAnnotationLayer;
    private MarkerLayer mMarkAnnotationLayer;

    /** 注釈情報読み込みクラス. */
    private INTMapAnnotationLoader mAnnotationLoader;
    /** 注釈情報描画用クラス. */
    private NTMapAnnotationRenderer mAnnotationRenderer;
    /** マップ状態取得クラス. */
    private final MapViewController mMapStatusHelper;
    /** 注釈情報のキャッシュ. */
    private NTLruCache<MeshKey, NTMapAnnotationItemGroup> mAnnotationCache;
    /** 表示中のノートアノテーション情報Map. */
    private final Map<MeshKey, LinkedList<AnnotationLabel>> mShowNoteAnnotationMap;
    /** 表示中の一方通行アノテーション情報Map. */
    private final Map<MeshKey, LinkedList<MarkerInfo>> mShowOneWayAnnotationMap;
    /** 表示中のピンアノテーション情報Map. */
    private final Map<MeshKey, LinkedList<Marker>> mShowMarkAnnotationMap;
    /** マップカメラ. */
    private final MapGLCamera mUpdateLayerCamera;
    /** アニメーションフラグ. */
    private boolean mAnimationEnabled;
    /** 注釈クリックリスナー. */
    private MapController.AnnotationClickListener mAnnotationClickListener;
    /** メタ情報. */
    private NTMapAnnotationMetaRequestResult mMetaResult;
    /** 注釈情報のキー. */
    private NTMapAnnotationKey mAnnotationKey;
    /** 地図で表示される最新のズームレベル. */
    private int mLatestZoomLevel;
    /** ローカルモードを使用するか. */
    private boolean mIsLocalMode;
    /** 注釈情報を現在ロードしているか. */
    private boolean mIsBusy;
    /** 注釈情報取得のリクエストID. */
    private long mRequestId;
    /** 描画優先度. */
    private NTMapDataType.NTMapDrawPriority mDrawPriority;
    /** 注釈情報を表示する最大スケール倍率. */
    private int mMaxScale;
    /** 記号のクリック可能フラグ. */
    private boolean mClickable;
    /** 色合い管理クラス. */
    private NTPaletteManager mPaletteManager;
    /** 破棄フラグ. */
    private boolean mIsDestroy;
    /** 表示中のリージョンセット. */
    private Set<NTMapRegion> mDrawingRegionSet;
    /** 色合いの更新スタイル. */
    private NTMapDataType.NTPaletteRefreshStyle mPaletteRefreshStyle;
    /** 注釈情報の作成リスト. */
    private List<NTMapAnnotationObjectsData> mCreateObjectsDataList = new LinkedList<>();
    /** 現在作成中の注釈情報クラス. */
    private NTMapAnnotationObjectsData mCreateObjectsData;
    /** 表示中のメッシュリスト. */
    private List<MeshKey> mShowMeshList = new LinkedList<>();
    /** キャッシュ削除リスト. */
    private List<NTMapAnnotationItemGroup> mRemoveCacheItemList = new LinkedList<NTMapAnnotationItemGroup>();
    /** 表示追加するメッシュコードのリスト. */
    private List<MeshKey> mAddMeshList = new LinkedList<MeshKey>();
    /** 表示削除するメッシュコードのリスト. */
    private List<MeshKey> mRemoveMeshList = new LinkedList<MeshKey>();
    /** レンダラータスクセット. */
    private LinkedHashSet<NTMapAnnotationRendererTask> mRendererTaskSet = new LinkedHashSet<NTMapAnnotationRendererTask>();
    /**
     * Runs the renderer's createAnnotationTask off the GL thread. Together with mIsBusy this keeps
     * at most one task in flight; after onDestroy shuts it down, no further tasks are submitted.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /**
     * Wires the renderer's palette callbacks to the host's palette manager, hooks LRU eviction
     * into the disposal queue, and sets the default key, scale and refresh style.
     */
    public NTMapAnnotationManager(MapManagerHost mapManagerHost, INTMapAnnotationLoader annotationLoader) {
        super(mapManagerHost);
        mAnnotationLoader = annotationLoader;
        mPaletteManager = mapManagerHost.getPaletteManager();
        mAnnotationRenderer = new NTMapAnnotationRenderer();
        mAnnotationRenderer.setListener(new NTMapAnnotationRenderer.NTMapAnnotationRendererListener() {
            @Override
            public INTNvPalette getCurrentPalette(NTMapRegion targetRegion) {
                // An empty region yields no palette instead of querying the palette manager.
                if (targetRegion.isEmpty()) {
                    return null;
                }
                return mPaletteManager.getRegionPalette(targetRegion);
            }

            @Override
            public INTNvPalette getDrawPalette(NTMapRegion targetRegion) {
                if (targetRegion.isEmpty()) {
                    return null;
                }
                return mPaletteManager.getAnnotationPaletteByRegion(targetRegion);
            }
        });
        mMapStatusHelper = mapManagerHost.getMapContext().getLayerSet();
        mAnnotationCache = new NTLruCache<MeshKey, NTMapAnnotationItemGroup>(DEFAULT_CACHE_SIZE);
        // Evicted groups are not disposed here because disposal needs the GL object. They are
        // queued under the manager lock and disposed at the next updateAnnotation, which
        // invalidate requests.
        mAnnotationCache.setListener(new NTLruCache.OnLeavedEntryListener<MeshKey, NTMapAnnotationItemGroup>() {
            @Override
            public void onLeavedEntry(Map.Entry<MeshKey, NTMapAnnotationItemGroup> leaveEntry) {
                synchronized (NTMapAnnotationManager.this) {
                    mRemoveCacheItemList.add(leaveEntry.getValue());
                }
                invalidate();
            }
        });
        // Leaves the id unset so the first update seeds a fresh one.
        setRequestId(NO_REQUEST_ID);
        // Runs before the show maps exist and returns early only because mClickable starts false;
        // calling it with true here would iterate a null map.
        setClickable(false);
        // Wrapped with Collections.synchronizedMap; iterating still requires holding the map's own
        // lock, as setAnnotationAnimationEnabled does.
        mShowMarkAnnotationMap = Collections.synchronizedMap(new HashMap<MeshKey, LinkedList<Marker>>());
        mShowOneWayAnnotationMap = Collections.synchronizedMap(new HashMap<MeshKey, LinkedList<MarkerInfo>>());
        mShowNoteAnnotationMap = Collections.synchronizedMap(new HashMap<MeshKey, LinkedList<AnnotationLabel>>());
        // Private camera copy used to compute meshes at a capped scale and to supply mesh scale
        // and zoom to renderer tasks, without touching the render camera.
        mUpdateLayerCamera = new MapGLCamera();
        mAnnotationKey = NTMapAnnotationKey.createDefaultKey();
        mLatestZoomLevel = UNKNOWN_ZOOM_LEVEL;
        mIsBusy = false;
        mIsLocalMode = false;
        mMaxScale = DEFAULT_MAX_SCALE;
        mPaletteRefreshStyle = NTMapDataType.NTPaletteRefreshStyle.ALL_CLEAR;
        // Regions of the currently shown groups, rebuilt at the end of updateLayer and read by
        // getAnnotationCopyright.
        mDrawingRegionSet = new HashSet<NTMapRegion>();
    }

    /**
     * 現在作成している注釈情報のリストのチェック.
     * @param meshList 表示するメッシュのリスト
     *
     * 表示するメッシュに含まれない作成中の注釈情報を削除する.
     */
    private void checkCreateList(final List<MeshKey> meshList) {
        // Pending data whose MeshKey is no longer visible is dropped before it ever becomes
        // textures.
        for (Iterator<NTMapAnnotationObjectsData> iterator = mCreateObjectsDataList.iterator(); iterator.hasNext();) {
            final NTMapAnnotationObjectsData creteDate = iterator.next();
            if (!meshList.contains(creteDate.getMeshPaletteLevel())) {
                iterator.remove();
            }
        }
    }

    /**
     * 古いキャッシュ情報の判定.
     * @param meshList 表示するメッシュのリスト
     *
     * 表示範囲外かつリフレッシュ対象のアイテムを
     * キャッシュから削除する.
     */
    private void checkMeshCache(final List<MeshKey> meshList) {
        // Keys are collected first because removeAnnotationItem removes from the cache, which must
        // not happen while its entry set is being iterated.
        List<MeshKey> checkDelete = new ArrayList<MeshKey>();
        Iterator<Entry<MeshKey, NTMapAnnotationItemGroup>> iterator = mAnnotationCache.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<MeshKey, NTMapAnnotationItemGroup> entry = iterator.next();
            // Refresh-marked entries that are still visible are kept, so their old annotations
            // stay on screen until createItem replaces them.
            if (!meshList.contains(entry.getKey()) && entry.getValue().isRefresh()) {
                checkDelete.add(entry.getKey());
            }
        }
        Iterator<MeshKey> deleteIterator = checkDelete.iterator();
        while (deleteIterator.hasNext()) {
            MeshKey key = deleteIterator.next();
            removeAnnotationItem(key);
        }
    }

    /**
     * 作成中のアイテムを削除.
     *
     */
    private void clearCreateDataList() {
        // Called with the manager lock held. Pending data is wrapped into labels inside a
        // throwaway group and queued in mRemoveCacheItemList, so the icons already created for it
        // go through the same dispose(gl) path as evicted groups. Annotations without an icon are
        // skipped.
        NTMapAnnotationItemGroup itemGroup = new NTMapAnnotationItemGroup();
        for (NTMapAnnotationObjectsData objectsData : mCreateObjectsDataList) {
            NTMapAnnotationItem item = new NTMapAnnotationItem();
            for (AnnotationGroup group : objectsData.getAnnotationObjects().getNoteList()) {
                List<AnnotationLabel> labels = new ArrayList<>();
                for (ImageAnnotation annotation : group.getImageAnnotations()) {
                    if (annotation.getIcon() == null) {
                        continue;
                    }
                    AnnotationLabel label = new ConditionalAnnotationLabel(mMapGLContext, objectsData.getMeshPaletteLevel(),
                            group.getName(), annotation);
                    labels.add(label);
                }
                item.addNoteLabelList(labels);
            }
            itemGroup.addAnnotationItem(objectsData.getRegion(), item);
        }

        mRemoveCacheItemList.add(itemGroup);
        mCreateObjectsDataList.clear();
    }

    /**
     * 表示中のアイテムをクリア.
     *
     */
    private synchronized void clearShowItems() {
        if (mShowMeshList.isEmpty()) {
            return;
        }
        for (MeshKey deleteMesh : mShowMeshList) {
            if (mShowNoteAnnotationMap.containsKey(deleteMesh)) {
                mNoteAnnotationLayer.removeLabels(mShowNoteAnnotationMap.get(deleteMesh));
                mShowNoteAnnotationMap.remove(deleteMesh);
            }
            if (mShowOneWayAnnotationMap.containsKey(deleteMesh)) {
                mOneWayAnnotationLayer.removeMarkers(mShowOneWayAnnotationMap.get(deleteMesh));
                mShowOneWayAnnotationMap.remove(deleteMesh);
            }
            if (mShowMarkAnnotationMap.containsKey(deleteMesh)) {
                mMarkAnnotationLayer.removeMarkers(mShowMarkAnnotationMap.get(deleteMesh));
                mShowMarkAnnotationMap.remove(deleteMesh);
            }
        }
        mShowMeshList.clear();
    }

    /**
     * 注釈アイテムの作成.
     * @param gl GLオブジェクト
     *
     * 作成するアイテムはレンダラで作成されたBitmapからテクスチャを
     * 毎フレームに一定の時間内で作成する.
     */
    private void createItem(GL11 gl) {
        // All pending entries are built into one group cached under the first entry's MeshKey.
        if (mCreateObjectsDataList.isEmpty()) {
            return;
        }
        MeshKey key = mCreateObjectsDataList.get(0).getMeshPaletteLevel();
        // When the key is already cached, for example a refresh-marked entry, the old group is
        // detached and queued for disposal and this frame ends. The pending list is kept, so the
        // next call builds and caches the replacement.
        if (mAnnotationCache.containsKey(key)) {
            removeAnnotationItem(key);
            return;
        }
        NTMapAnnotationItemGroup itemGroup = new NTMapAnnotationItemGroup();
        for (Iterator<NTMapAnnotationObjectsData> iterator = mCreateObjectsDataList.iterator(); iterator.hasNext();) {
            mCreateObjectsData = iterator.next();
            // Only the stale entry is removed before returning, so a list of stale data is drained
            // one entry per frame.
            if (mCreateObjectsData == null || mRequestId != mCreateObjectsData.getRequestId()) {
                // 作成し始めのアイテムのリクエストIDとマップ更新後のリクエストIDが異なる場合、
                // キャッシュに乗せないで終わる.
                iterator.remove();
                mCreateObjectsData = null;
                return;
            }
            // When the budget runs out, this returns and leaves the current entry, and those
            // completed before it, in the list.
            // Textures already uploaded stay set as the annotation's icon, so the next frame's
            // pass skips them and carries on.
            if (!createNoteTexture(gl, mCreateObjectsData.getAnnotationObjects().getNoteList())) {
                return;
            }
            // Past the texture step every note icon in this entry is set, so createNoteAnnotation
            // can texture labels from annotation.getIcon().
            NTMapAnnotationItem item = new NTMapAnnotationItem();
            item.addNoteLabelList(createNoteAnnotation(mCreateObjectsData.getMeshPaletteLevel(), mCreateObjectsData.getAnnotationObjects().getNoteList()));
            item.addOneWayItemList(createOneWayAnnotation(mCreateObjectsData.getAnnotationObjects().getOneWayList()));
            item.addMarkItemList(createMarkAnnotation(mCreateObjectsData.getAnnotationObjects().getMarkList()));
            itemGroup.addAnnotationItem(mCreateObjectsData.getRegion(), item);
            mCreateObjectsData = null;
        }
        // The list is cleared only after every entry succeeded. The put may evict another entry,
        // whose group the listener queues for disposal.
        mCreateObjectsDataList.clear();
        mAnnotationCache.put(key, itemGroup);
        // Counts one completed mesh for the ANNOTATION performance measure.
        mMapGLContext.getMapContext().getPerformanceHelper().countFrame(NTMeasurePerformanceHelper.MeasureType.ANNOTATION);
    }

    /**
     * ピンアノテーションの作成.
     * @param annotationList マーク注釈情報リスト
     * @return 作成したピンアノテーションリスト
     *
     */
    private List<Marker> createMarkAnnotation(List<BitmapAnnotation> annotationList) {
        // Null or empty input yields an empty list, so createItem can add the result
        // unconditionally; otherwise there is one Marker per BitmapAnnotation.
        List<Marker> markerList = new LinkedList<>();
        if (annotationList == null || annotationList.isEmpty()) {
            return markerList;
        }

        for (BitmapAnnotation annotation : annotationList) {
            markerList.add(new Marker(annotation));
        }
        return markerList;
    }

    /**
     * ノート注釈の作成.
     * @param meshKey メッシュコードキー
     * @param annotationGroupList 注釈群リスト
     * @return 作成したノートアノテーションリスト
     *
     */
    private List<AnnotationLabel> createNoteAnnotation(MeshKey meshKey, List<AnnotationGroup> annotationGroupList) {
        // Within each group, image annotations come first as ConditionalAnnotationLabel, with this
        // manager as click and status listener. Region annotations follow as PointAnnotationLabel
        // with the click listener only.
        List<AnnotationLabel> labelList = new LinkedList<AnnotationLabel>();
        if (annotationGroupList == null || annotationGroupList.isEmpty()) {
            return labelList;
        }

        for (AnnotationGroup group : annotationGroupList) {
            List<ImageAnnotation> imageAnnotations = group.getImageAnnotations();
            if (imageAnnotations != null && !imageAnnotations.isEmpty()) {
                for (ImageAnnotation annotation : imageAnnotations) {
                    ConditionalAnnotationLabel label = new ConditionalAnnotationLabel(mMapGLContext, meshKey, group.getName(), annotation);
                    label.setClickListener(this);
                    label.setStatusListener(this);
                    // The animation flag is only switched on here; updateLayer sets it again,
                    // either way, when the mesh is attached.
                    if (mAnimationEnabled) {
                        label.setAnimationEnabled(true);
                    }
                    // The icon is non-null here because createItem only calls this after
                    // createNoteTexture returned true for the same groups.
                    label.setTexture(annotation.getIcon());
                    labelList.add(label);
                }
            }

            List<RegionAnnotation> regionAnnotations = group.getRegionAnnotations();
            if (regionAnnotations != null && !regionAnnotations.isEmpty()) {
                for (RegionAnnotation annotation : regionAnnotations) {
                    AnnotationLabel label = new PointAnnotationLabel(mMapGLContext, meshKey, group.getName(), annotation);
                    label.setClickListener(this);
                    labelList.add(label);
                }
            }
        }

        return labelList;
    }

    /**
     * 全てのノート注釈テクスチャを作成.
     * @param gl GLオブジェクト
     * @param annotationGroupList 作成時対象の注釈群リスト
     * @return テクスチャが全て作成できたらtrue.それ以外はfalse
     *
     * ノートタイプアノテーションのテクスチャを一定の処理時間以上の場合は
     * 次フレームに持ち越す.
     */
    private boolean createNoteTexture(GL11 gl, List<AnnotationGroup> annotationGroupList) {
        // The budget is checked only between groups, so one large group can run past 5 ms. Once
        // exceeded, invalidate schedules another frame and false tells createItem to stop.
        final long start = System.nanoTime();
        for (AnnotationGroup group : annotationGroupList) {
            if ((System.nanoTime() - start) > TEXTURE_CREATE_TIME) {
                invalidate();
                return false;
            }
            List<ImageAnnotation> imageAnnotations = group.getImageAnnotations();
            if (imageAnnotations == null || imageAnnotations.isEmpty()) {
                continue;
            }

            for (ImageAnnotation annotation : imageAnnotations) {
                // テクスチャが既に作成されていた場合はskip.
                if (annotation.getIcon() != null) {
                    continue;
                }

                // The bitmap is recycled right after upload, and the non-null icon then marks this
                // annotation as done for later passes.
                GlTexture texture = new GlTexture(gl, annotation.getBitmap());
                annotation.recycleBitmap();
                annotation.setIcon(texture);
            }
        }

        return true;
    }

    /**
     * 一方通行アノテーションの作成.
     * @param annotationList 一方通行注釈情報リスト
     * @return 作成した一方通行リスト
     *
     */
    private List<MarkerInfo> createOneWayAnnotation(List<PointAnnotation> annotationList) {
        // Null or empty input yields an empty list; otherwise there is one MarkerInfo per
        // PointAnnotation.
        List<MarkerInfo> oneWayList = new LinkedList<>();
        if (annotationList == null || annotationList.isEmpty()) {
            return oneWayList;
        }

        for (PointAnnotation annotation : annotationList) {
            oneWayList.add(new MarkerInfo(annotation));
        }
        return oneWayList;
    }

    /**
     * メタリクエスト.
     *
     */
    private void fetchMetaRequestIfNeeded() {
        // Nothing to do when meta is held and the loader reports it as latest for the current key.
        if (mMetaResult != null && mAnnotationLoader.isLatestMeta(mAnnotationKey, mMetaResult.getMetaInfoGroup())) {
            return;
        }
        // リクエストパラメータを作成.
        final NTMapAnnotationMetaRequestParam param;
        if (mMetaResult == null) {
            // 初回.
            param = new NTMapAnnotationMetaRequestParam(mAnnotationKey, mIsLocalMode);
        } else {
            // 2回目以降.
            param = new NTMapAnnotationMetaRequestParam(mAnnotationKey, mIsLocalMode, true);
        }
        // When the loader has no cached meta, a request is queued and this update continues with
        // the old meta; main requests are skipped while mMetaResult is null.
        NTMapAnnotationMetaRequestResult metaResult = mAnnotationLoader.getMetaCacheData(param);
        if (metaResult == null) {
            mAnnotationLoader.addMetaRequestQueue(param);
        } else {
            // The cached meta is adopted on the first load, on a key change, or when the held one
            // is no longer latest.
            if (mMetaResult == null || !mMetaResult.getRequestParam().getKey().equals(metaResult.getRequestParam().getKey())
                    || !mAnnotationLoader.isLatestMeta(param.getKey(), mMetaResult.getMetaInfoGroup())) {
                mMetaResult = metaResult;
                mMapGLContext.sendBroadcast(new Intent("com.sysazo.components.map3.render.handler.NTCopyrightHandler.ACTION_COPYRIGHT_REFRESH"));
                // refreshCache resets mRequestId, so updateAnnotation stops after this call, and
                // the invalidate below drives the next update with a new id.
                refreshCache();
                invalidate();
            }
        }
    }

    /**
     * 現在作成中のリストにアイテムが含まれているか確認.
     * @param meshKey メッシュキー
     * @return 含まれていた場合true,含まれていなかった場合はfalse
     *
     */
    private boolean hasCreateList(MeshKey meshKey) {
        // Only pending data from the current request counts, so stale pending data does not block
        // a new request for the same mesh.
        for (NTMapAnnotationObjectsData createData : mCreateObjectsDataList) {
            if (createData.getMeshPaletteLevel().equals(meshKey) && mRequestId == createData.getRequestId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * キャッシュにアイテムが含まれているか確認.
     * @param key メッシュキー
     * @return 含まれていた場合true,含まれていなかった場合はfalse
     *
     */
    private boolean hasMeshCache(final MeshKey key) {
        // Refresh-marked groups count as missing, so updateLayer requests fresh data for them
        // while still displaying them through containsKey.
        NTMapAnnotationItemGroup itemGroup = mAnnotationCache.get(key);
        if (itemGroup == null) {
            return false;
        }

        return !itemGroup.isRefresh();
    }

    /**
     * True while the mesh is queued locally or held by the renderer; keeps updateAnnotation from
     * queuing a second task for it across frames.
     */
    private boolean isWaitingRenderer(final MeshKey key) {
        for (NTMapAnnotationRendererTask task : mRendererTaskSet) {
            if (task.getMeshPaletteLevel().equals(key)) {
                return true;
            }
        }
        if (mAnnotationRenderer.isWaitingRendererTask(key)) {
            return true;
        }
        return false;
    }

    /**
     * 色合い関連イベント通知.
     * @param intent 受信Intent
     *
     */
    private void notifyPaletteEvent(Intent intent) {
        // On a palette type change, ALL_CLEAR drops everything and STEP_BY_STEP marks entries for
        // refresh so old annotations stay until replaced; any other style only invalidates. A
        // palette file change always clears.
        final String action = intent.getAction();
        if (TextUtils.equals(action, "com.sysazo.components.map3.render.handler.ACTION_CHANGE_PALETTE_TYPE_MODE")) {
            switch (mPaletteRefreshStyle) {
                case ALL_CLEAR:
                    clearCache();
                    break;
                case STEP_BY_STEP:
                    refreshCache();
                    break;
                default:
                    break;
            }
            invalidate();
        }

        if (TextUtils.equals(action, "com.sysazo.components.map3.render.handler.ACTION_CHANGE_PALETTE_FILE")) {
            clearCache();
            invalidate();
        }
    }

    /**
     * キャッシュを削除する.
     * @param key キャッシュを削除するキー
     */
    private void removeAnnotationItem(MeshKey key) {

        // A missing key is a no-op. Otherwise the group is queued for disposal and its mesh is
        // detached from the show list and all three layers.
        NTMapAnnotationItemGroup remove = mAnnotationCache.remove(key);
        if (remove == null) {
            return;
        }
        mRemoveCacheItemList.add(remove);
        mShowMeshList.remove(key);

        if (mShowNoteAnnotationMap.containsKey(key)) {
            mNoteAnnotationLayer.removeLabels(mShowNoteAnnotationMap.get(key));
            mShowNoteAnnotationMap.remove(key);
        }
        if (mShowOneWayAnnotationMap.containsKey(key)) {
            mOneWayAnnotationLayer.removeMarkers(mShowOneWayAnnotationMap.get(key));
            mShowOneWayAnnotationMap.remove(key);
        }
        if (mShowMarkAnnotationMap.containsKey(key)) {
            mMarkAnnotationLayer.removeMarkers(mShowMarkAnnotationMap.get(key));
            mShowMarkAnnotationMap.remove(key);
        }
    }

    /**
     * リクエストIDのセット.
     * @param requestId リクエストID
     *
     */
    synchronized private void setRequestId(long requestId) {
        // Synchronized on the manager, the same lock under which the worker compares ids before
        // accepting results.
        mRequestId = requestId;
    }

    /**
     * レンダラータスクを実行して注釈情報を作成.
     *
     */
    private void tryCreateAnnotationObjectsData() {
        // Starts nothing while a task is in flight, after shutdown, when no task is queued, or
        // while the renderer already holds a task.
        if (mIsBusy || mExecutor.isShutdown()) {
            return;
        }
        if (mRendererTaskSet.isEmpty()) {
            return;
        }
        if (mAnnotationRenderer.hasRendererTask()) {
            return;
        }
        mIsBusy = true;
        // Takes the oldest queued task, since LinkedHashSet iterates in insertion order.
        Iterator<NTMapAnnotationRendererTask> iterator = mRendererTaskSet.iterator();
        final NTMapAnnotationRendererTask task = iterator.next();
        iterator.remove();
        // The id is captured on this thread. If clearCache or refreshCache changes mRequestId
        // while the worker runs, the check under the lock below discards the result.
        final long requestId = mRequestId;
        mAnnotationRenderer.addRendererTask(task);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<NTMapAnnotationObjectsData> objectsDataList = mAnnotationRenderer.createAnnotationTask(requestId);
                if (objectsDataList != null && !objectsDataList.isEmpty()) {
                    synchronized (NTMapAnnotationManager.this) {
                        // Only the first entry's id is compared; one renderer result is treated as
                        // belonging to one request.
                        if (objectsDataList.get(0).getRequestId() == mRequestId) {
                            mCreateObjectsDataList.addAll(objectsDataList);
                        }
                    }
                    // Asks for a frame so tryCreateItem picks up the new pending data.
                    invalidate();
                }
                // Cleared even when the result was empty or discarded, so the next update can
                // start another task.
                mIsBusy = false;
            }
        });
    }

    /**
     * 時間内で終わるアイテムの作成.
     * @param gl GLオブジェクト
     *
     */
    private void tryCreateItem(GL11 gl) {
        // Each call is followed by invalidate, so frames keep coming while pending data remains or
        // a group was just cached.
        if (mCreateObjectsDataList.isEmpty()) {
            return;
        }
        createItem(gl);
        invalidate();
    }

    /**
     * 注釈情報更新.
     * @param gl GLオブジェクト
     * @param renderContext 描画情報格納クラス
     *
     */
    private void updateAnnotation(GL11 gl, final MapRenderContext renderContext) {
        // Order per update: seed id, check meta, compute visible meshes, evict stale entries,
        // dispose queued groups, build textures, diff layers, request data, start a background
        // task.
        if (mIsDestroy) {
            return;
        }
        // After a reset, e.g. from clearCache, a fresh id is taken from System.nanoTime().
        if (mRequestId == NO_REQUEST_ID) {
            setRequestId(System.nanoTime());
        }

        fetchMetaRequestIfNeeded();

        // fetchMetaRequestIfNeeded may have called refreshCache, which resets the id; the update
        // then stops here and the next one re-seeds it.
        if (mRequestId == NO_REQUEST_ID) {
            return;
        }

        final NTNvCamera camera = renderContext.getGLCamera();
        // The float tile zoom is truncated to the int stored in each MeshKey.
        final int zoomLevel = (int) camera.getTileZoomLevel();
        final int scale = renderContext.getLayerSet().getScale(camera.getTileZoomLevel());

        String[] meshArray = null;
        // The update camera is set only when the zoom changed or the scale exceeds mMaxScale.
        // Example: mMaxScale 4 and scale 6 set it at scale 4, and meshes come from
        // calcDrawRectMeshArray instead of the renderer's tile URLs.
        if (mLatestZoomLevel != zoomLevel || mMaxScale < scale) {
            mLatestZoomLevel = zoomLevel;
            mUpdateLayerCamera.set(camera);
            if (mMaxScale < scale) {
                mUpdateLayerCamera.setScaleInfoByTileZoomLevel(mLatestZoomLevel, mMaxScale);
                meshArray = mUpdateLayerCamera.calcDrawRectMeshArray();
            } else {
                mUpdateLayerCamera.setScaleInfoByTileZoomLevel(mLatestZoomLevel, scale);
                meshArray = renderContext.getTileUrls();
            }
        } else {
            meshArray = renderContext.getTileUrls();
        }

        if (meshArray == null || meshArray.length == 0) {
            return;
        }
        // Null mesh codes are skipped; each remaining code becomes one MeshKey at the truncated
        // zoom.
        final List<MeshKey> meshKeyList = new LinkedList<MeshKey>();
        for (String meshCode : meshArray) {
            if (meshCode != null) {
                meshKeyList.add(new MeshKey(meshCode, zoomLevel));
            }
        }

        if (meshKeyList.isEmpty()) {
            return;
        }

        // Capacity follows twice the visible count (9 meshes give 18), so the visible set fits
        // with room for recently left meshes.
        mAnnotationCache.jumpUpCapacity(meshKeyList.size() * 2);
        checkMeshCache(meshKeyList);

        // Queued groups are disposed here on the GL thread, including any queued by checkMeshCache
        // just above; groups evicted later in this update wait for the next one.
        if (!mRemoveCacheItemList.isEmpty()) {
            for (final NTMapAnnotationItemGroup group : mRemoveCacheItemList) {
                group.dispose(gl);
            }
            mRemoveCacheItemList.clear();
        }

        // Runs before updateLayer so a group cached this frame is attached in the same frame.
        tryCreateItem(gl);

        // Keeps meshKeyList order, so data requests go out in visible-mesh order.
        final Set<MeshKey> requestSet = new LinkedHashSet<MeshKey>();
        updateLayer(meshKeyList, requestSet);
        // 作成状況の通知.
        renderContext.getPerformanceHelper().setThreshold(NTMeasurePerformanceHelper.MeasureType.ANNOTATION, meshKeyList.size());
        int createCount = 0;
        for (MeshKey meshKey : meshKeyList) {
            if (hasMeshCache(meshKey)) {
                createCount++;
            }
        }
        // Fraction of visible meshes with a current cached group, e.g. 6 of 9 gives 0.667.
        float value = (float) createCount / (float) meshKeyList.size();
        renderContext.getPerformanceHelper().setMeasureValue(NTMeasurePerformanceHelper.MeasureType.ANNOTATION, value);

        // Data is requested only once meta is known. Scale and zoom come from mUpdateLayerCamera,
        // so tasks use the capped scale.
        if (mMetaResult != null) {
            final int zoom = mUpdateLayerCamera.getMeshScale();
            final float mapZoom = mUpdateLayerCamera.getMeshZoom();
            for (MeshKey meshKey : requestSet) {
                if (isWaitingRenderer(meshKey)) {
                    continue;
                }
                final NTMapAnnotationMainRequestParam param = new NTMapAnnotationMainRequestParam(
                        meshKey.getMeshCode(), mAnnotationKey, mIsLocalMode, mDrawPriority);
                NTMapAnnotationMainRequestResult result = mAnnotationLoader.getMainCacheData(param);

                // A loader-cached result becomes a renderer task; otherwise the request is queued,
                // and the mesh reappears in requestSet on later updates until the loader has it.
                if (result != null) {
                    mMapGLContext.sendBroadcast(new Intent("com.sysazo.components.map3.render.handler.NTCopyrightHandler.ACTION_COPYRIGHT_REFRESH"));
                    mRendererTaskSet.add(new NTMapAnnotationRendererTask(meshKey, result, zoom, mapZoom));
                } else {
                    mAnnotationLoader.addMainRequestQueue(param);
                }
            }
        }
        // Starts at most one background task per update.
        tryCreateAnnotationObjectsData();
    }

    /**
     * Example: shown {A,B}, visible {B,C}, both cached. The add list starts as {B,C}. The remove
     * list {A,B} minus add and visible becomes {A}, and add minus shown becomes {C}. A is
     * detached, C attached, and shown becomes {B,C}.
     */
    private void updateLayer(final List<MeshKey> meshList, final Set<MeshKey> requestSet) {

        checkCreateList(meshList);

        mRemoveMeshList.clear();
        mRemoveMeshList.addAll(mShowMeshList);
        mAddMeshList.clear();

        for (MeshKey key : meshList) {
            if (mAnnotationCache.containsKey(key)) {
                mAddMeshList.add(key);
            }
            // Requested when the mesh has no current cached group and no pending data from the
            // current request.
            if (!hasMeshCache(key) && !hasCreateList(key)) {
                requestSet.add(key);
            }
        }

        mRemoveMeshList.removeAll(mAddMeshList);
        // Visible meshes are never detached, even if they are no longer cached.
        mRemoveMeshList.removeAll(meshList);
        mAddMeshList.removeAll(mShowMeshList);

        for (MeshKey deleteMesh : mRemoveMeshList) {
            if (mShowNoteAnnotationMap.containsKey(deleteMesh)) {
                mNoteAnnotationLayer.removeLabels(mShowNoteAnnotationMap.get(deleteMesh));
                mShowNoteAnnotationMap.remove(deleteMesh);
            }
            if (mShowOneWayAnnotationMap.containsKey(deleteMesh)) {
                mOneWayAnnotationLayer.removeMarkers(mShowOneWayAnnotationMap.get(deleteMesh));
                mShowOneWayAnnotationMap.remove(deleteMesh);
            }
            if (mShowMarkAnnotationMap.containsKey(deleteMesh)) {
                mMarkAnnotationLayer.removeMarkers(mShowMarkAnnotationMap.get(deleteMesh));
                mShowMarkAnnotationMap.remove(deleteMesh);
            }
        }

        for (MeshKey addMesh : mAddMeshList) {
            NTMapAnnotationItemGroup group = mAnnotationCache.get(addMesh);
            // Note label visibility follows mClickable, as in setClickable.
            for (AnnotationLabel label : group.getNoteLabelList()) {
                label.setVisible(mClickable);
                label.setAnimationEnabled(mAnimationEnabled);
            }
            // The group's own list instances are stored so later removal hands the same objects
            // back to the layers.
            mShowNoteAnnotationMap.put(addMesh, group.getNoteLabelList());
            mNoteAnnotationLayer.addLabels(group.getNoteLabelList());

            mShowOneWayAnnotationMap.put(addMesh, group.getOnewayItemList());
            mOneWayAnnotationLayer.addMarkers(group.getOnewayItemList());

            mShowMarkAnnotationMap.put(addMesh, group.getMarkItemList());
            mMarkAnnotationLayer.addMarkers(group.getMarkItemList());
        }

        mShowMeshList.removeAll(mRemoveMeshList);
        mShowMeshList.addAll(mAddMeshList);

        mDrawingRegionSet.clear();
        for (MeshKey meshKey : mShowMeshList) {
            final NTMapAnnotationItemGroup group = mAnnotationCache.get(meshKey);
            if (group == null) {
                continue;
            }
            mDrawingRegionSet.addAll(group.getRegionSet());
        }
    }

    /**
     * 文字の比率を変更.
     * @param ratio 変更する比率
     *
     */
    public void changeStringRatio(float ratio) {
        // Non-positive ratios are ignored; after a change everything is cleared so the renderer
        // rebuilds annotations with the new ratio.
        if (ratio <= 0) {
            return;
        }
        mAnnotationRenderer.changeStringRatio(ratio);
        clearCache();
        invalidate();
    }

    /**
     * キャッシュのクリア.
     *
     */
    synchronized public void clearCache() {
        // The id is reset first so in-flight worker results are discarded. Groups are only queued,
        // not disposed, because no GL object is available here; the zoom reset makes the next
        // update set the camera again.
        setRequestId(NO_REQUEST_ID);
        clearShowItems();
        mRendererTaskSet.clear();
        clearCreateDataList();
        for (Entry<MeshKey, NTMapAnnotationItemGroup> entry : mAnnotationCache.entrySet()) {
            mRemoveCacheItemList.add(entry.getValue());
        }

        mAnnotationCache.clear();
        mLatestZoomLevel = UNKNOWN_ZOOM_LEVEL;
    }

    /**
     * 現在使われている注釈情報コピーライトを取得
     * @param srcZoom 地図サイズズーム
     * @return 注釈に関するコピーライト情報
     */
    synchronized public Set<String> getAnnotationCopyright(final int srcZoom) {
        // Empty until meta is known.
        Set<String> copyrightSet = new LinkedHashSet<String>();
        if (mMetaResult == null) {
            return copyrightSet;
        }

        String meshSize = String.valueOf(mMapStatusHelper.getMeshSize(srcZoom));
        final NTMapAnnotationMetaInfoGroup infoGroup = mMetaResult.getMetaInfoGroup();
        for (NTMapRegion drawingRegion : mDrawingRegionSet) {
            NTMapAnnotationMetaInfo metaInfo = infoGroup.getMetaInfo(drawingRegion.getRegion());
            if (metaInfo == null) {
                continue;
            }

            // Uses the detail for the key's language; if that is absent, the default language's
            // detail is used only when the key prefers the default, otherwise the region is
            // skipped.
            NTMapAnnotationMetaInfoDetail detail = null;
            Map<String, NTMapAnnotationMetaInfoDetail> details = metaInfo.getDetails();
            if (details.containsKey(mAnnotationKey.getLang())) {
                detail = details.get(mAnnotationKey.getLang());
            } else {
                if (mAnnotationKey.isPreferDefault()) {
                    detail = details.get(metaInfo.getDefaultLang());
                }
            }
            if (detail == null) {
                continue;
            }

            List<String> copyrightList = detail.getCopyright(meshSize);
            if (copyrightList != null && !copyrightList.isEmpty()) {
                copyrightSet.addAll(copyrightList);
            }
        }

        // LinkedHashSet removes duplicates across regions and keeps first-seen order.
        return copyrightSet;
    }

    @Override
    public void init() {
        mNoteAnnotationLayer = getGLLayerHelper().getNoteAnnotationLayer();
        mOneWayAnnotationLayer = getGLLayerHelper().getOneWayAnnotationLayer();
        mMarkAnnotationLayer = getGLLayerHelper().getMarkAnnotationLayer();
    }

    @Override
    synchronized public void notifyHandlerEvent(final NTGLHandlerType type, final Intent intent) {
        // Only PALETTE events are handled; others are ignored.
        switch (type) {
            case PALETTE:
                notifyPaletteEvent(intent);
                break;
            default:
                break;
        }
    }

    @Override
    synchronized public void onAnnotationClick(final MeshKey meshKey, final INTMapAnnotationData data) {
        if (mAnnotationClickListener == null) {
            return;
        }

        final String type = data.getType();
        final int lat = data.getLat();
        final int lon = data.getLon();
        String label = data.getAppearance();
        String nodeId = data.getNodeId();

        // For an icon with a node id, the label becomes the appearance of a text annotation in the
        // same shown mesh sharing that node id; the last match wins.
        if (data.getType().equals("icon") && nodeId != null) {
            List<AnnotationLabel> labels = mShowNoteAnnotationMap.get(meshKey);
            for (AnnotationLabel annotationLabel : labels) {
                INTMapAnnotationData textData = annotationLabel.getData().getAnnotationData();
                if (textData.getNodeId() != null && textData.getType().equals("text")) {
                    if (TextUtils.equals(textData.getNodeId(), nodeId)) {
                        label = textData.getAppearance();
                    }
                }
            }
        }
        NTAnnotationData annotationData = NTAnnotationData.builder().type(type).location(lat, lon).label(label).nodeId(nodeId).build();
        mAnnotationClickListener.onAnnotationClick(annotationData);
    }

    @Override
    synchronized public void onDestroy() {
        // The destroy flag makes later updateAnnotation calls return at once, and shutdown stops
        // new background tasks.
        mIsDestroy = true;
        mIsBusy = false;
        clearCache();
        mExecutor.shutdown();
        mAnnotationRenderer.destroy();
        mUpdateLayerCamera.destroy();
        super.onDestroy();
    }

    @Override
    synchronized public void onPause() {
        // Pausing drops all cached and shown annotations; they are rebuilt from the loader on
        // later updates.
        clearCache();
        super.onPause();
    }

    @Override
    synchronized public void onStop() {
        clearCache();
        super.onStop();
    }

    @Override
    public void onUnload() {
        // Not synchronized itself, but clearCache takes the manager lock.
        clearCache();
        super.onUnload();
    }

    /**
     * アノテーションキャッシュを順次リフレッシュ
     *
     */
    synchronized public void refreshCache() {
        // Groups stay cached and displayed; hasMeshCache then treats them as missing so fresh data
        // is requested. createItem replaces each one, and checkMeshCache removes those that leave
        // the view.
        setRequestId(NO_REQUEST_ID);

        clearCreateDataList();

        // キャッシュ全体をリフレッシュ状態にする
        List<MeshKey> refreshList = new ArrayList<MeshKey>(mAnnotationCache.keySet());
        for (MeshKey refreshKey : refreshList) {
            mAnnotationCache.get(refreshKey).setIsRefresh(true);
        }
    }

    /**
     * 注釈アニメーションの使用フラグの設定.
     * @param enabled 使用フラグ
     *
     */
    public void setAnnotationAnimationEnabled(boolean enabled) {
        // Holds the map's own lock for iteration. Labels attached later get the flag in
        // updateLayer and createNoteAnnotation.
        if (mAnimationEnabled == enabled) {
            return;
        }

        mAnimationEnabled = enabled;
        synchronized (mShowNoteAnnotationMap) {
            Iterator<Entry<MeshKey, LinkedList<AnnotationLabel>>> iterator = mShowNoteAnnotationMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<MeshKey, LinkedList<AnnotationLabel>> next = iterator.next();
                for (AnnotationLabel label : next.getValue()) {
                    label.setAnimationEnabled(mAnimationEnabled);
                }
            }
        }
    }

    /**
     * 注釈クリックリスナーの設定.
     * @param clickListener 注釈クリックリスナー
     *
     */
    synchronized public void setAnnotationClickListener(MapController.AnnotationClickListener clickListener) {
        // mClickable mirrors whether a listener is set; it is what updateLayer and setClickable
        // pass to each note label's setVisible.
        if (clickListener != null) {
            setClickable(true);
        } else {
            setClickable(false);
        }
        mAnnotationClickListener = clickListener;
    }

    /**
     * ローカルモードの変更.
     * @param isLocalMode ローカルモードを使用するかどうか
     *
     */
    public void setAnnotationLocalMode(boolean isLocalMode) {
        // The mode goes into meta and main request params. Shown items are detached and entries
        // marked for refresh, so the next update reattaches cached groups while requesting data in
        // the new mode.
        if (mIsLocalMode == isLocalMode) {
            return;
        }
        mIsLocalMode = isLocalMode;
        clearShowItems();
        refreshCache();
        invalidate();
    }

    /**
     * ノートアノテーションをクリック可能状態にするか
     * @param clickable クリック可否フラグ
     */
    synchronized public void setClickable(boolean clickable) {
        // Only labels already shown are updated; labels attached later get the flag in
        // updateLayer.
        if (mClickable == clickable) {
            return;
        }
        mClickable = clickable;
        Iterator<Entry<MeshKey, LinkedList<AnnotationLabel>>> iterator = mShowNoteAnnotationMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<MeshKey, LinkedList<AnnotationLabel>> next = iterator.next();
            for (AnnotationLabel label : next.getValue()) {
                label.setVisible(mClickable);
            }
        }
    }

    /**
     * 世界対応注釈情報の使用フラグのセット.
     * @param enabled 世界対応注釈情報の使用フラグ
     *
     */
    synchronized public void setEnableWorldwideMap(final boolean enabled) {
        if (mAnnotationKey.isWorldwideEnable() == enabled) {
            return;
        }
        // Keeps language and default preference and changes only the worldwide flag; the key
        // change makes fetchMetaRequestIfNeeded fetch meta for the new key.
        mAnnotationKey = new NTMapAnnotationKey(
                mAnnotationKey.getLang(), mAnnotationKey.isPreferDefault(), enabled);
        clearCache();
        invalidate();
    }

    /**
     * 言語の設定.
     * @param lang 言語
     *
     */
    synchronized public void setLanguage(String lang) {
        if (mAnnotationKey.getLang().equals(lang)) {
            return;
        }
        // Built from the language alone, so the default preference and worldwide flag take that
        // constructor's values instead of being copied from the old key.
        mAnnotationKey = new NTMapAnnotationKey(lang);
        clearCache();
        invalidate();
    }

    /**
     * 地図の描画優先度の設定.
     * @param priority 地図の描画優先度
     *
     */
    public void setMapDrawPriority(NTMapDataType.NTMapDrawPriority priority) {
        if (mDrawPriority == priority) {
            return;
        }
        // The priority is sent with every main request; entries are refreshed rather than cleared
        // so old annotations show until replaced.
        mDrawPriority = priority;
        refreshCache();
        invalidate();
    }

    /**
     * 注釈情報の表示される最大スケールのセット.
     * @param maxScale 最大スケール
     *
     */
    public void setMaxScale(int maxScale) {
        // Clamped to -3..4, e.g. 7 becomes 4 and -5 becomes -3.
        if (maxScale < -3) {
            maxScale = -3;
        } else if (maxScale > 4) {
            maxScale = 4;
        }
        if (mMaxScale == maxScale) {
            return;
        }
        mMaxScale = maxScale;
        // The zoom reset makes the next update set the camera with the new cap; shown items are
        // detached and entries refreshed.
        mLatestZoomLevel = UNKNOWN_ZOOM_LEVEL;
        clearShowItems();
        refreshCache();
        invalidate();
    }

    @Override
    synchronized public void updateCamera(GL11 gl, final MapRenderContext renderContext) {
        // Entry point for each camera update. The manager lock serializes the whole update with
        // the synchronized setters and the worker's result hand-off.
        updateAnnotation(gl, renderContext);
    }

    public void clearAnnotationMaxScale() {
        // Restores the default cap of 4 through the same clamping and refresh path.
        setMaxScale(DEFAULT_MAX_SCALE);
    }

    public int getAnnotationMaxScale() {
        return mMaxScale;
    }

    public NTMapDataType.NTMapDrawPriority getMapDrawPriority() {
        return mDrawPriority;
    }

    public boolean isAnnotationAnimationEnabled() {
        return mAnimationEnabled;
    }

    synchronized public boolean isClickable() {
        return mClickable;
    }

    @Override
    public void onChangeStatus() {
        // A label's status change only requests another frame.
        invalidate();
    }

    @Override
    public void onDrawStart(final Animation animation) {
        mMapStatusHelper.onDrawStart(animation);
    }

    /**
     * 注釈描画に利用する特殊文字用のTypefaceを設定する
     *
     * @param typeface Typeface
     */
    public void setExternalCharTypeface(final Typeface typeface) {
        // Cached textures are not cleared here, so only annotations rendered afterwards use the
        // typeface.
        mAnnotationRenderer.setExternalCharTypeface(typeface);
    }

    /**
     * 色合い変更時のキャッシュのリフレッシュスタイルを設定する
     *
     * @param style リフレッシュスタイル
     */
    public void setPaletteRefreshStyle(NTMapDataType.NTPaletteRefreshStyle style) {
        // Read only when a palette type mode change arrives in notifyPaletteEvent.
        this.mPaletteRefreshStyle = style;
    }

}
