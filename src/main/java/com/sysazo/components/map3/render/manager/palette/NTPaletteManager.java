/*
 * Loads, owns and hands out the palettes that style the map layers, one set for each map region.
 * The getters record each requested region in mDrawRegionSet. On each updateCamera pass,
 * updatePalette destroys palettes and textures queued for release and refreshes palette layers
 * when the integer zoom changes. It then builds textures, fetches the meta group and, once that
 * exists, the main data for each drawn region that has no palette or one flagged possibly
 * outdated. Each loaded result yields three palettes for its region, and only the default region's
 * general palette is attached to the layers.
 */
package com.sysazo.components.map3.render.manager.palette;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.options.access.loader.INTPaletteLoader;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTMapRegion;
import com.sysazo.components.map3.options.access.loader.common.value.palette.NTPaletteKey;
import com.sysazo.components.map3.options.access.loader.common.value.palette.NTPaletteMetaInfo;
import com.sysazo.components.map3.options.access.loader.common.value.palette.NTPaletteMetaInfoGroup;
import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMetaRequestResult;
import com.sysazo.components.map3.render.handler.NTPaletteHandler;
import com.sysazo.components.map3.render.layer.annotation.note.NoteAnnotationLayer;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;
import com.sysazo.components.map3.render.manager.palette.tool.NTPaletteCreator;
import com.sysazo.components.map3.render.manager.palette.type.NTPaletteInfo;
import com.sysazo.components.map3.render.manager.palette.type.NTPalettePolygonPaint;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.palette.INTNvPalette;
import com.sysazo.components.map3.render.ndk.palette.NTNvPaletteWrapper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapManagerHost;
import app.map2.MapRenderContext;

import app.map.marker.MarkerLayer;

import app.map.label.PolygonRenderer;

import app.render.building.BuildingLayer;

import map.indoor.IndoorCanvas;

import app.map.sprite.SpriteLayer;

import render.openedroad.OpenedRoadLayer;

import app.jalravia.JalraVia;

import app.map.road.RoadLayer;

import app.pool.RegionStyle;

public class NTPaletteManager extends NTAbstractGLManager {

    /** リクエストパラメータ. */
    private NTPaletteKey mPaletteKey;

    /** 対応地域設定. */
    private boolean mWorldwideEnable;

    /** 最後に設定された地図モード.(パレットごとにモード管理をするため、ここで管理) */
    private int mLatestPaletteMode;

    /** 最後に設定されたパレットタイプと昼夜モード. */
    private NTMapDataType.NTPaletteType mPaletteType;
    private NTMapDataType.NTDayNightMode mDayNightMode;

    /** パレットローダ. */
    private final INTPaletteLoader mPaletteLoader;

    /** PolygonRenderer (回転注記). */
    private PolygonRenderer mAnnotationAlongLineLayer;

    /** OpenedRoadLayer */
    private OpenedRoadLayer mOpenedRoadLayer;

    /** MarkerLayer (マーカー). */
    private MarkerLayer mMarkAnnotationLayer;

    /** NoteAnnotationLayer (吹き出し点状注記). */
    private NoteAnnotationLayer mNoteAnnotationLayer;

    /** SpriteLayer (一方通行注記). */
    private SpriteLayer mOneWayAnnotationLayer;

    /** IndoorRenderer (屋内地図エリア). */
    private IndoorCanvas mIndoorAreaLayer;

    /** IndoorRenderer (屋内地図形状線). */
    private IndoorCanvas mIndoorShapeLayer;

    /** RoadLayer (道路). */
    private RoadLayer mRoadLayer;

    /** IndoorRenderer (屋内地図施設). */
    private IndoorCanvas mIndoorPartsLayer;

    /**
     * 交通情報レイヤ (VICS).
     */
    private JalraVia mVicsJalraVia;

    /**
     * 交通情報レイヤ (プローブ).
     */
    private JalraVia mProbeJalraVia;

    /** BuildingLayer (3D建築物). */
    private BuildingLayer mBuildingLayer;

    /** 描画用カメラインスタンス. */
    private final NTNvCamera mUpdateLayerCamera;

    /** 解放されるpaletteリスト. */
    private final List<INTNvPalette> mRemovedPaletteList = new LinkedList<INTNvPalette>();

    /** 解放されるテクスチャーリスト. */
    private final List<RegionStyle> mRemovedTextureList = new LinkedList<RegionStyle>();

    /** ズームレベル. */
    private int mLatestZoomLevel = Integer.MIN_VALUE;

    /** 描画するリージョンセット. */
    private final Set<NTMapRegion> mDrawRegionSet;

    /** 現在のパレットマップ. */
    private final Map<NTMapRegion, NTPaletteInfo> mCurrentPaletteMap;

    /** マップタイルパレットマップ. */
    private final Map<NTMapRegion, NTNvPaletteWrapper> mMapTilePaletteMap;

    /** 注記用マップタイルパレットマップ. */
    private final Map<NTMapRegion, INTNvPalette> mAnnotationPaletteMap;

    /** keyが更新されたかどうかを表すフラグ. */
    private boolean mIsKeyUpdated;

    /**
     * Polygon paints keyed by attribute, kept here so every map tile wrapper built later in
     * replacePalette gets them again.
     */
    private Map<NTMapDataType.NTPaletteAttribute, NTPalettePolygonPaint> mPalettePolygonPaintMap = new HashMap<NTMapDataType.NTPaletteAttribute, NTPalettePolygonPaint>();

    /** メタ情報 */
    private NTPaletteMetaInfoGroup mMetaInfoGroup;

    /**
     * コンストラクタ.
     * @param host 親子化するManagerHost
     * @param paletteLoader パレットローダ
     */
    public NTPaletteManager(MapManagerHost host, INTPaletteLoader paletteLoader) {
        super(host);
        mPaletteLoader = paletteLoader;
        mLatestZoomLevel = Integer.MIN_VALUE;
        mWorldwideEnable = false;
        mUpdateLayerCamera = new NTNvCamera();
        mCurrentPaletteMap = new HashMap<NTMapRegion, NTPaletteInfo>();
        mMapTilePaletteMap = new HashMap<NTMapRegion, NTNvPaletteWrapper>();
        mAnnotationPaletteMap = new HashMap<NTMapRegion, INTNvPalette>();
        mDrawRegionSet = new HashSet<NTMapRegion>();
        // The default region is put in the draw set from the start and regions are never removed
        // from it, so the first pass with a meta group requests the default palette.
        mDrawRegionSet.add(NTMapRegion.createDefaultRegion());
        mPaletteKey = NTPaletteKey.createDefaultKey();
        mIsKeyUpdated = false;

        // デフォルトの密度を設定
        Resources resources = host.getResources();
        // setDensity runs after mIsKeyUpdated is set false, so if the screen density differs from
        // the default key's density the flag becomes true and the first update pass clears all
        // palettes.
        DisplayMetrics metrics = resources.getDisplayMetrics();
        setDensity(metrics.density);

        NTPaletteCreator.deletePalette(mMapGLContext);
    }

    /**
     * Detaches the general palette from the nine layers that replacePalette attaches it to, queues
     * every palette and every icon and mark texture for release, and empties the three maps.
     * Nothing is destroyed here; updatePalette destroys the queued items on a render pass, where a
     * GL context is at hand for the textures. The layer fields come from init, so this must not
     * run before init.
     */
    private synchronized void clearAllPalette() {
        mAnnotationAlongLineLayer.setPalette(null);
        mOpenedRoadLayer.setPalette(null);
        mIndoorAreaLayer.setPalette(null);
        mIndoorShapeLayer.setPalette(null);
        mIndoorPartsLayer.setPalette(null);
        mBuildingLayer.setPalette(null);
        mRoadLayer.setPalette(null);
        mVicsJalraVia.setPalette(null);
        mProbeJalraVia.setPalette(null);
        for (NTPaletteInfo paletteInfo : mCurrentPaletteMap.values()) {
            mRemovedPaletteList.add(paletteInfo.getPalette());
            if (paletteInfo.getIcon() != null) {
                mRemovedTextureList.add(paletteInfo.getIcon());
            }
            if (paletteInfo.getMark() != null) {
                mRemovedTextureList.add(paletteInfo.getMark());
            }
        }
        // Annotation palettes can be null because replacePalette stores them unchecked; the
        // release loop in updatePalette skips nulls.
        mRemovedPaletteList.addAll(mMapTilePaletteMap.values());
        mRemovedPaletteList.addAll(mAnnotationPaletteMap.values());

        // With all three maps empty, the next fetchMainDataIfNeeded finds no current palette and
        // requests every region in the draw set again.
        mCurrentPaletteMap.clear();
        mMapTilePaletteMap.clear();
        mAnnotationPaletteMap.clear();
    }

    private void fetchMainDataIfNeeded() {
        // Main requests need the meta group, because it supplies the custom palette check and the
        // default palette name.
        if (mMetaInfoGroup == null) {
            return;
        }

        // Starts from a copy of every drawn region and drops those whose current palette is not
        // flagged possibly outdated. Example: the draw set is {default, R} and the current map
        // holds a default palette that is not outdated, so only R is requested; an outdated
        // default would be requested as well. Regions held in the current map but absent from the
        // draw set are never requested here.
        Set<NTMapRegion> copyMainRequestRegionSet = new HashSet<NTMapRegion>(
                mDrawRegionSet);
        for (NTMapRegion requestRegion : mCurrentPaletteMap.keySet()) {
            if (!mCurrentPaletteMap.get(requestRegion)
                    .getIsPossiblyOutdated()) {
                copyMainRequestRegionSet.remove(requestRegion);
            }
        }
        if (copyMainRequestRegionSet.isEmpty()) {
            return;
        }

        for (NTMapRegion mainRegion : copyMainRequestRegionSet) {
            //リージョンが一致するメタ情報を探す
            NTPaletteMetaInfo info = mMetaInfoGroup.getMetaInfo(mainRegion.getRegion());
            // A region with no matching meta information is skipped now and tried again on each
            // later pass.
            if (info == null) {
                //メタが見つからないなら諦めるしかない
                continue;
            }

            NTPaletteMainRequestParam requestParam = null;
            //カスタムパレットがあるかどうか
            boolean hasCs = info.hasCustomPalette(mPaletteKey.getName());
            // The current key is used as is when the meta lists its name as a custom palette.
            // Otherwise the meta's default palette name replaces it, and density, language and the
            // current worldwide setting are kept.
            if (hasCs) {
                //カスタムパレットのResourceIDを使う
                requestParam = new NTPaletteMainRequestParam(mPaletteKey, mainRegion);
            } else {
                //デフォルトパレットのResourceID使う
                NTPaletteKey modkey = new NTPaletteKey(mPaletteKey.getDensity(),
                        mPaletteKey.getLang(),
                        info.getDefaultDetail().getPaletteName(),
                        mWorldwideEnable);
                requestParam = new NTPaletteMainRequestParam(modkey, mainRegion);
            }

            //キャッシュ取得
            NTPaletteMainRequestResult result = mPaletteLoader.getMainCacheData(requestParam);
            if (result != null) {
                replacePalette(result);
            } else {
                mPaletteLoader.addMainRequestQueue(requestParam);
            }
        }
    }

    private void fetchMetaDataIfNeeded() {
        // A new meta request is made only when no group is held yet, or when the loader no longer
        // reports the held group's serial as the latest.
        if (mMetaInfoGroup != null
                && mPaletteLoader.isLatestSerial(mMetaInfoGroup)) {
            return;
        }

        //リクエストパラメータ作成
        NTPaletteMetaRequestParam requestParam = null;
        // The boolean passed to the request is true exactly when a meta group is already held.
        if (mMetaInfoGroup == null) {
            requestParam = new NTPaletteMetaRequestParam(false, mWorldwideEnable);
        } else {
            requestParam = new NTPaletteMetaRequestParam(true, mWorldwideEnable);
        }

        //キャッシュから取得
        NTPaletteMetaRequestResult result = mPaletteLoader.getMetaCacheData(requestParam);
        if (result != null) {
            // The held group is replaced only when the result differs, so an equal cached result
            // causes no redraw.
            if (mMetaInfoGroup == null
                    || !mMetaInfoGroup.equals(result.getMetaInfoGroup())) {
                mMetaInfoGroup = result.getMetaInfoGroup();
                invalidate();
            }
        } else {
            mPaletteLoader.addMetaRequestQueue(requestParam);
        }
    }

    /**
     * Installs the palettes for the result's region. Any palettes and textures already held for
     * that region go to the release lists. Three palettes are then built from the same zip data
     * with different flag pairs, each set to the latest mode. Only a default region's general
     * palette is attached to the layers, and the zoom level is reset so the next pass updates
     * layers.
     */
    private synchronized void replacePalette(NTPaletteMainRequestResult mainRequestResult) {
        NTMapRegion requestRegion = mainRequestResult.getRequestParam().getRegion();
        //カレントがすでにあるかどうか
        if (mCurrentPaletteMap.containsKey(requestRegion)) {
            NTPaletteInfo currentPaletteInfo = mCurrentPaletteMap.get(requestRegion);
            mRemovedPaletteList.add(currentPaletteInfo.getPalette());
            if (currentPaletteInfo.getIcon() != null) {
                mRemovedTextureList.add(currentPaletteInfo.getIcon());
            }
            if (currentPaletteInfo.getMark() != null) {
                mRemovedTextureList.add(currentPaletteInfo.getMark());
            }
            mCurrentPaletteMap.remove(requestRegion);
        }
        if (mMapTilePaletteMap.containsKey(requestRegion)) {
            mRemovedPaletteList.add(mMapTilePaletteMap.get(requestRegion));
            mMapTilePaletteMap.remove(requestRegion);
        }
        if (mAnnotationPaletteMap.containsKey(requestRegion)) {
            mRemovedPaletteList.add(mAnnotationPaletteMap.get(requestRegion));
            mAnnotationPaletteMap.remove(requestRegion);
        }

        // Density is read from the request's own key rather than the current key, so the palettes
        // match the density the data was requested for.
        float density = mainRequestResult.getRequestParam().getKey().getDensity();

        //パレット生成
        INTNvPalette newPalette = NTPaletteCreator.loadFromZipData(density, mainRequestResult.getMainInfo().getPaletteData(), true, false);

        //地図用パレット生成
        INTNvPalette mapTilePalette = NTPaletteCreator.loadFromZipData(density, mainRequestResult.getMainInfo().getPaletteData(), false, true);

        //注記用パレット生成
        INTNvPalette annotationPalette = NTPaletteCreator.loadFromZipData(density, mainRequestResult.getMainInfo().getPaletteData(), false, false);

        //パレットに描画モード設定
        setModeToPalette(newPalette, mLatestPaletteMode);

        //マップ用パレットに描画モード設定
        setModeToPalette(mapTilePalette, mLatestPaletteMode);

        //パレットに描画モード設定
        setModeToPalette(annotationPalette, mLatestPaletteMode);

        // The possibly-outdated flag stored here makes fetchMainDataIfNeeded request this region
        // again on a later pass.
        NTPaletteInfo paletteInfo = new NTPaletteInfo(newPalette, mainRequestResult.getMainInfo().getIsPossiblyOutdated());
        mCurrentPaletteMap.put(requestRegion, paletteInfo);

        //地図用パレットを作成
        if (mapTilePalette != null) {
            //WrapperInstance作成
            NTNvPaletteWrapper wrapper = new NTNvPaletteWrapper(mapTilePalette);

            //現在保持しているpaletteAttributeをPaletteにセット
            for (Map.Entry<NTMapDataType.NTPaletteAttribute, NTPalettePolygonPaint> entry : mPalettePolygonPaintMap.entrySet()) {
                // Every stored polygon paint is applied again, so changes made through
                // setModifyPalettePaint survive a reload. When the map tile palette is null the
                // region gets no wrapper, and getMapTilePaletteByRegion returns null for it.
                wrapper.setModifyPolygonPaint(entry.getKey().name, entry.getValue());
            }

            //マップに追加
            mMapTilePaletteMap.put(requestRegion, wrapper);
        }

        //注記用パレットを作成
        mAnnotationPaletteMap.put(requestRegion, annotationPalette);

        //デフォルトの場合のみセット
        if (requestRegion.isDefault()) {
            //回転注記
            mAnnotationAlongLineLayer.setPalette(newPalette);
            // 開放道路
            mOpenedRoadLayer.setPalette(newPalette);
            //屋内地図エリア
            mIndoorAreaLayer.setPalette(newPalette);
            //屋内地図形状
            mIndoorShapeLayer.setPalette(newPalette);
            //屋内地図施設
            mIndoorPartsLayer.setPalette(newPalette);
            //建築物
            mBuildingLayer.setPalette(newPalette);
            //道路
            mRoadLayer.setPalette(newPalette);

            //VICS
            mVicsJalraVia.setPalette(newPalette);
            //プローブ
            mProbeJalraVia.setPalette(newPalette);
        }

        //リセットして再計算を促す
        mLatestZoomLevel = Integer.MIN_VALUE;

        // The zoom level was reset to MIN_VALUE just before this, so the next updatePalette pass
        // calls updateLayer on every current palette, including the new one.
        invalidate();
    }

    /**
     * Only the density changes; language, name and the current worldwide setting are kept, and
     * updatePaletteKey ignores a key equal to the current one.
     */
    private synchronized void setDensity(float density) {
        NTPaletteKey key = new NTPaletteKey(density,
                mPaletteKey.getLang(),
                mPaletteKey.getName(),
                mWorldwideEnable);
        updatePaletteKey(key);
    }

    /**
     * 描画モードをパレットに設定します.
     * @param palette
     * @param mode
     */
    private void setModeToPalette(INTNvPalette palette, int mode) {
        // Null palettes are skipped, and a palette already in this mode is left alone.
        if (palette == null || palette.getMode() == mode) {
            return;
        }

        palette.setMode(mode);
    }

    /**
     * パレットの描画設定を更新します.
     * @param gl
     * @param renderContext 描画コンテキスト
     */
    private void updatePalette(GL11 gl, MapRenderContext renderContext) {

        // Steps in a pass: apply a pending key change, destroy the released palettes and textures,
        // update layers on a zoom change, build textures, then fetch meta before main. This order
        // lets a meta group found in the cache serve the main requests in the same pass.
        if (mDrawRegionSet.isEmpty()) {
            return;
        }

        // 表示設定更新.
        if (mIsKeyUpdated) {
            // A key change queued by updatePaletteKey takes effect here, and the palettes it
            // releases are destroyed a few steps below in the same pass.
            mIsKeyUpdated = false;
            clearAllPalette();
        }

        // カメラ取得.
        final NTNvCamera camera = renderContext.getGLCamera();

        // パレット解放.
        if (!mRemovedPaletteList.isEmpty()) {
            // Palettes are destroyed before textures, and both lists are emptied so each item is
            // destroyed only once.
            for (INTNvPalette palette : mRemovedPaletteList) {
                if (palette != null) {
                    palette.destroy();
                }
            }
            mRemovedPaletteList.clear();
        }

        // テクスチャ解放.
        if (!mRemovedTextureList.isEmpty()) {
            for (RegionStyle background : mRemovedTextureList) {
                if (background != null) {
                    background.destroy(gl);
                }
            }
            mRemovedTextureList.clear();
        }

        // ズームレベル更新.
        int currentLevel = (int) camera.getTileZoomLevel();
        if (mLatestZoomLevel != currentLevel && !mCurrentPaletteMap.isEmpty()) {
            mLatestZoomLevel = currentLevel;
            mUpdateLayerCamera.set(camera);
            int dataZoomLevel = renderContext.getLayerSet().toDataZoomLevel(camera.getTileZoomLevel());
            // Scale info is set on the manager's own camera from the tile level and the layer
            // set's data zoom level. Its mesh scale and mesh zoom are then passed to updateLayer
            // on the general palettes only, not on the map tile or annotation palettes.
            mUpdateLayerCamera.setScaleInfoByTileZoomLevel(currentLevel, dataZoomLevel);
            for (NTPaletteInfo paletteInfo : mCurrentPaletteMap.values()) {
                INTNvPalette palette = paletteInfo.getPalette();
                palette.updateLayer(mUpdateLayerCamera.getMeshScale(),
                        mUpdateLayerCamera.getMeshZoom());
            }
        }

        // テクスチャー更新.
        updateTexture(gl);

        // メタ更新.
        fetchMetaDataIfNeeded();

        // メインデータ更新.
        fetchMainDataIfNeeded();
    }

    /**
     * PaletteKeyを更新します.
     *
     * @param key
     */
    private void updatePaletteKey(NTPaletteKey key) {
        // An equal key changes nothing, so repeating a setter does not clear palettes. A different
        // key only raises mIsKeyUpdated, and the palettes are cleared on the next updatePalette
        // pass.
        if (mPaletteKey.equals(key)) {
            return;
        }

        mPaletteKey = key;
        mIsKeyUpdated = true;

        invalidate();
    }

    /**
     * テクスチャー更新します.
     * @param gl
     */
    private void updateTexture(GL11 gl) {
        // テクスチャ更新.
        for (Map.Entry<NTMapRegion, NTPaletteInfo> paletteEntry : mCurrentPaletteMap
                .entrySet()) {
            NTMapRegion region = paletteEntry.getKey();
            NTPaletteInfo paletteInfo = paletteEntry.getValue();
            // The region's layers are fed only when createTextureIfNeeded returns true. The
            // one-way, note and mark layers then get this region's icon, symbol bitmap and mark,
            // and for the default region the icon also goes to the indoor parts layer.
            if (paletteInfo.createTextureIfNeeded(gl)) {
                RegionStyle background = paletteInfo.getIcon();
                mOneWayAnnotationLayer.setRegionStyle(region, background);
                Bitmap bitmap = paletteInfo.getPalette().getSymbolImage()
                        .getBitmap();
                mNoteAnnotationLayer.putRegionBitmap(region, bitmap);
                RegionStyle mark = paletteInfo.getMark();
                mMarkAnnotationLayer.putRegionIcon(region, mark);
                if (region.equals(NTMapRegion.createDefaultRegion())) {
                    mIndoorPartsLayer.setSymbols(paletteInfo.getIcon());
                }
            }
        }
    }

    /**
     * 対応する注記用のパレットを返します.
     *
     * @param region 取得したいパレットのリージョン情報
     * @return 対応するパレット
     */
    public synchronized INTNvPalette getAnnotationPaletteByRegion(NTMapRegion region) {
        //描画フラグを立てる
        mDrawRegionSet.add(region);
        // Recording the region makes the next update pass fetch its palettes; this returns null
        // until they are loaded.
        return mAnnotationPaletteMap.get(region);
    }

    /**
     * 対応する地図用のパレットを返します.
     *
     * @param region 取得したいパレットのリージョン情報
     * @return 対応するパレット
     */
    public synchronized INTNvPalette getMapTilePaletteByRegion(NTMapRegion region) {
        //描画フラグを立てる
        mDrawRegionSet.add(region);
        // Returns the wrapper built in replacePalette, or null while the region is not loaded or
        // its map tile palette could not be built.
        return mMapTilePaletteMap.get(region);
    }

    /**
     * {@link INTNvPalette}の注記表示レベルを取得します. <br>
     * 新しくパレットを追加したときに注記表示をするレベルを更新が必要な場合などに取得してください.
     *
     * @return 注記表示レベル
     */
    public synchronized int getPaletteLevel() {
        if (mCurrentPaletteMap.isEmpty()) {
            // パレットを所持していない場合は -1 を返す.（処理を継続するとクラッシュします）
            return -1;
        }
        // With several regions loaded, the level comes from whichever palette the HashMap iterator
        // returns first.
        return mCurrentPaletteMap.values().iterator().next().getPalette().getLayer();
    }

    /**
     * {@link INTNvPalette}をリージョン情報に対応するものを取得します.
     *
     * @param region 取得したいパレットのリージョン情報
     * @return 対応するパレット
     */
    public synchronized INTNvPalette getRegionPalette(NTMapRegion region) {
        // Unlike the other getters, this records the region for fetching only when no palette is
        // held for it yet.
        NTPaletteInfo paletteInfo = mCurrentPaletteMap.get(region);
        if (paletteInfo != null) {
            return paletteInfo.getPalette();
        }

        //描画するフラグを立てる
        mDrawRegionSet.add(region);

        return null;
    }

    @Override
    public void init() {
        // ハンドラから初期の昼夜モードやパレット種別を設定
        NTPaletteHandler paletteHandler = mMapGLContext.getPaletteHandler();
        // The mode is set before the layers are looked up; setPaletteTypeMode stores it so
        // replacePalette applies it to palettes built later.
        setPaletteTypeMode(
                paletteHandler.getPaletteType(),
                paletteHandler.getAppliedDayNightMode());

        // 各レイヤのパレット設定用にレイヤインスタンスを取得
        mAnnotationAlongLineLayer = getGLLayerHelper().getAnnotationAlongLineLayer();
        // These layer fields must be set before clearAllPalette or replacePalette runs, since both
        // call setPalette on them.
        mOpenedRoadLayer = getGLLayerHelper().getOpenedRoadLayer();
        mNoteAnnotationLayer = getGLLayerHelper().getNoteAnnotationLayer();
        mOneWayAnnotationLayer = getGLLayerHelper().getOneWayAnnotationLayer();
        mMarkAnnotationLayer = getGLLayerHelper().getMarkAnnotationLayer();
        mIndoorAreaLayer = getGLLayerHelper().getIndoorAreaLayer();
        mIndoorShapeLayer = getGLLayerHelper().getIndoorShapeLayer();
        mIndoorPartsLayer = getGLLayerHelper().getIndoorPartsLayer();
        mBuildingLayer = getGLLayerHelper().getBuildingLayer();
        mRoadLayer = getGLLayerHelper().getRoadLayer();
        mVicsJalraVia = getGLLayerHelper().getVicsJalraVia();
        mProbeJalraVia = getGLLayerHelper().getProbeJalraVia();
    }

    /**
     * パレットの注記表示レベルをリセットします.<br>
     * 呼び出すことで次回パレット更新時（{@link #updateCamera}で）に注記レベル内でパレットを選択し直します.
     */
    public synchronized void invalidatePaletteLevel() {
        // Makes the next updatePalette pass call updateLayer on the current palettes, as long as
        // any are loaded.
        mLatestZoomLevel = Integer.MIN_VALUE;
    }

    @Override
    public synchronized void onDestroy() {
        // Each map's palettes are destroyed directly and the map is emptied, so a repeated
        // onDestroy finds nothing left to destroy.
        if (!mMapTilePaletteMap.isEmpty()) {
            // パレットの破棄.
            for (INTNvPalette palette : mMapTilePaletteMap.values()) {
                palette.destroy();
            }
            mMapTilePaletteMap.clear();
        }

        if (!mAnnotationPaletteMap.isEmpty()) {
            for (INTNvPalette palette : mAnnotationPaletteMap.values()) {
                palette.destroy();
            }
            mAnnotationPaletteMap.clear();
        }

        if (!mCurrentPaletteMap.isEmpty()) {
            //パレットとテクスチャの破棄.
            for (NTPaletteInfo paletteInfo : mCurrentPaletteMap.values()) {
                paletteInfo.destroy();
            }
            mCurrentPaletteMap.clear();
        }

        // カメラの破棄.
        mUpdateLayerCamera.destroy();

        super.onDestroy();
    }

    @Override
    public synchronized void onPause() {
        super.onPause();
    }

    @Override
    public synchronized void onStop() {
        super.onStop();
    }

    @Override
    public synchronized void onUnload() {
        // パレットのアンロード
        for (NTPaletteInfo paletteInfo : mCurrentPaletteMap.values()) {
            // Only the textures are cleared; the palettes stay in all three maps.
            paletteInfo.clearTexture();
        }

        super.onUnload();
    }

    /**
     * 地図タイルポリゴン種別に対しての描画プロパティを更新します.<br>
     * 反映されている描画プロパティを削除し、各パレット参照に再構築を促します.
     * @param key 描画プロパティ削除キー
     */
    public synchronized void removeModifyPalettePaint(NTMapDataType.NTPaletteAttribute key) {
        if (key == null) {
            return;
        }
        // Removing the key from the stored paints keeps palettes built later from receiving it,
        // and the loop below takes it off the existing wrappers.
        mPalettePolygonPaintMap.remove(key);
        if (mMapTilePaletteMap.isEmpty()) {
            return;
        }

        // This is the map's live key view, but the loop only reads values, so the map is not
        // changed while it is iterated.
        Set<NTMapRegion> removeRegionSet = mMapTilePaletteMap.keySet();

        for (NTMapRegion region : removeRegionSet) {
            NTNvPaletteWrapper paletteWrapper = mMapTilePaletteMap.get(region);
            paletteWrapper.removeModifyPolygonPaint(key.name);
        }
        invalidate();
    }

    /**
     * カスタムパレットを設定します.
     *
     * @param name カスタムパレット名
     */
    public synchronized void setCustomPaletteName(final String name) {
        // Only the name changes; when it differs from the current name, updatePaletteKey schedules
        // a full clear for the next update pass.
        NTPaletteKey paletteKey = new NTPaletteKey(mPaletteKey.getDensity(),
                                                   mPaletteKey.getLang(),
                                                   name,
                                                   mWorldwideEnable);
        updatePaletteKey(paletteKey);
    }

    /**
     * 対応地域を設定します。<br>
     * デフォルトは対応地域をfalse
     *
     * @param enable trueを指定すると対応地域のタイルを表示
     */
    public synchronized void setEnableWorldwideMap(boolean enable) {
        // Unlike key changes, this clears the palettes at once instead of through mIsKeyUpdated,
        // so init must already have set the layer fields.
        if (mWorldwideEnable == enable) {
            return;
        }
        mWorldwideEnable = enable;
        clearAllPalette();
    }

    /**
     * 言語を設定します。<br>
     *
     * @param lang 言語コード
     */
    public synchronized void setLanguage(final String lang) {
        // Only the language changes; the key change is applied the same way as in
        // setCustomPaletteName.
        NTPaletteKey paletteKey = new NTPaletteKey(mPaletteKey.getDensity(),
                                                   lang,
                                                   mPaletteKey.getName(),
                                                   mWorldwideEnable);
        updatePaletteKey(paletteKey);
    }

    /**
     * 地図タイルポリゴン種別に対しての描画プロパティを更新します.<br>
     * 設定した内容でパレットの参照に再構築を促します.
     *
     * @param key 描画プロパティアトリビュート
     * @param palettePolygonPaint 描画プロパティーインスタンス
     */
    public synchronized void setModifyPalettePaint(NTMapDataType.NTPaletteAttribute key,
                                                   NTPalettePolygonPaint palettePolygonPaint) {
        if (palettePolygonPaint == null || key == null) {
            return;
        }

        // The paint is stored before the empty check, so palettes loaded later get it in
        // replacePalette even when no map tile palette exists yet.
        mPalettePolygonPaintMap.put(key, palettePolygonPaint);

        if (mMapTilePaletteMap.isEmpty()) {
            return;
        }

        Set<NTMapRegion> removeRegionSet = mMapTilePaletteMap.keySet();

        for (NTMapRegion region : removeRegionSet) {
            NTNvPaletteWrapper paletteWrapper = mMapTilePaletteMap.get(region);
            paletteWrapper.setModifyPolygonPaint(key.name, palettePolygonPaint);
        }
        invalidate();
    }

    /**
     * パレットのモードを変更します。
     *
     * @param paletteType パレットタイプ
     * @param dayNightMode 昼夜モード
     */
    public synchronized void setPaletteTypeMode(NTMapDataType.NTPaletteType paletteType,
                                                NTMapDataType.NTDayNightMode dayNightMode) {
        // モード計算.
        int currentMode = dayNightMode.getMode() | paletteType.getType();
        // ネイティブ向けに保存.
        mLatestPaletteMode = currentMode;
        // The combined mode is kept so replacePalette can apply it to palettes built later, and
        // the loops below set it on every palette already held.
        mPaletteType = paletteType;
        mDayNightMode = dayNightMode;

        for (NTPaletteInfo paletteInfo : mCurrentPaletteMap.values()) {
            setModeToPalette(paletteInfo.getPalette(), currentMode);
        }

        for (INTNvPalette palette : mMapTilePaletteMap.values()) {
            setModeToPalette(palette, currentMode);
        }

        for (INTNvPalette palette : mAnnotationPaletteMap.values()) {
            setModeToPalette(palette, currentMode);
        }
        // 地図の更新をかける
        invalidate();
    }

    public synchronized NTMapDataType.NTPaletteType getPaletteType() {
        // Null until setPaletteTypeMode is first called, which init does.
        return mPaletteType;
    }

    public synchronized NTMapDataType.NTDayNightMode getDayNightMode() {
        return mDayNightMode;
    }

    /**
     * A whole frame's palette work runs inside this synchronized call, so the synchronized setters
     * and getters wait until a pass finishes.
     */
    @Override
    public synchronized void updateCamera(GL11 gl, MapRenderContext renderContext) {
        // パレットを更新.
        updatePalette(gl, renderContext);
    }

    /**
     * カスタムパレットのクリアを行う
     * 以降設定されているカスタムパレットを適用しない
     */
    public void clearCustomPalette() {
        // Goes through setCustomPaletteName, so palettes are cleared on the next pass only if the
        // stored name differs.
        setCustomPaletteName("");
    }

}
