/*
 * Turns the current weather condition's forecast list into WeatherPoint items on the map's weather
 * overlay layer and gives each item a GL texture, drawn according to the mode: weather mark,
 * temperature or wind direction. Changing the condition or its visibility only resets state:
 * cached textures move to a dispose list, shown items are removed from the layer, and a rebuild
 * flag is raised. The real work runs in updateCamera, which has the GL11 object: it disposes
 * pending textures, rebuilds items if the flag is set, then gets or creates a texture for each
 * item. Textures are cached under a key made from the mode and the displayed value, so items that
 * look alike share one texture. The resetting and per-frame methods are synchronized on the
 * instance.
 */
package com.sysazo.components.map3.render.manager.weather;

import android.graphics.Bitmap;

import app.map2.MapManagerHost;
import app.map2.MapRenderContext;
import app.pool.GlTexture;
import app.weather.WeatherOverlayLayer;
import app.weather.WeatherPoint;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;
import com.sysazo.components.map3.render.manager.weather.type.NTLocationWeatherForecastData;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL11;

/**
 * 天気情報オーバーレイの描画を扱うマネージャです。
 */
public class NTWeatherInfoManager extends NTAbstractGLManager {

    /* 各マークのテクスチャキャッシュ */
    private final Map<String, GlTexture> mTextureCache = new LinkedHashMap<String, GlTexture>();

    /* レンダリングリソースの遅延破棄用リスト */
    private final List<GlTexture> mDisposeTargetList = new LinkedList<GlTexture>();

    /* 表示するアイテムのリスト */
    private final List<WeatherPoint> mShowLabelList = new LinkedList<WeatherPoint>();

    /* 天気レイヤー */
    private WeatherOverlayLayer mWeatherInfoLayer;
    /** 天気情報のコンディション */
    private NTWeatherInfoCondition mWeatherInfoCondition;
    /* 描画用リストを再生成させるかフラグ管理用 */
    private boolean mIsCreateLabel = false;

    public NTWeatherInfoManager(MapManagerHost host) {
        super(host);
    }

    /**
     * テクスチャをクリアする
     */
    private synchronized void clearCache() {
        // 生存しているキャッシュは破棄対象に移す
        if (mTextureCache != null) {
            // Textures are only queued here; disposal needs a GL11, which is available in
            // updateCamera, so they are freed on the next camera update.
            mDisposeTargetList.addAll(mTextureCache.values());
            mTextureCache.clear();
        }
        // Also raises the rebuild flag, so the next visible frame recreates items and their
        // textures.
        clearShowItems();
    }

    /**
     * 現在表示しているアイテムのクリアを行う。
     */
    private synchronized void clearShowItems() {
        // Items leave the layer before the list is emptied, because removeItems receives this same
        // list.
        mWeatherInfoLayer.removeItems(mShowLabelList);
        mShowLabelList.clear();
        mIsCreateLabel = true;
    }

    /**
     * ラベルリストの作成
     */
    private synchronized List<WeatherPoint> createLabelList() {
        List<WeatherPoint> labelList = new LinkedList<WeatherPoint>();
        // Both flags are true only in wind-direction mode, and each item's base direction comes
        // from its forecast's wind direction.
        boolean isFollowDirection = mWeatherInfoCondition.getWeatherInfoType() == NTMapDataType.NTWeatherInfoMode.WIND_DIRECTION;
        boolean isUseAltDraw = mWeatherInfoCondition.getWeatherInfoType() == NTMapDataType.NTWeatherInfoMode.WIND_DIRECTION;
        List<NTLocationWeatherForecastData> forecastDataList = mWeatherInfoCondition.getForecastDataGroup().getForecastDataList();
        // Loops over a copy, so the items reflect the forecast list as it was when copied.
        for (NTLocationWeatherForecastData forecast : new LinkedList<NTLocationWeatherForecastData>(forecastDataList)) {
            WeatherPoint entry = new WeatherPoint(forecast, mWeatherInfoCondition.getWeatherInfoType());
            entry.setFollowDirection(isFollowDirection);
            entry.setUseAltDraw(isUseAltDraw);
            entry.setBaseDirection(forecast.getWindDirection());
            labelList.add(entry);
        }
        return labelList;
    }

    /**
     * ラベルに適用しているテクスチャ用キャッシュキーの取得処理
     *
     * @param forecastData 天気で利用しているロケーションデータ
     * @return キャッシュキー
     */
    private String getCacheKey(NTLocationWeatherForecastData forecastData) {
        StringBuilder builder = new StringBuilder();
        // Key is the mode name, "_", then the displayed value; e.g. a temperature of -3.6 gives
        // "TEMPERATURE_-3" because the int cast truncates toward zero, and UNKNOWN wind speed
        // gives "WIND_DIRECTION_UNKNOWN" whatever the direction.
        builder.append(mWeatherInfoCondition.getWeatherInfoType().name()).append("_");
        NTWeatherBitmapCreator bitmapCreator = new NTWeatherBitmapCreator(mMapGLContext.getResources(), mWeatherInfoCondition.getImageAsset());
        switch (mWeatherInfoCondition.getWeatherInfoType()) {
            case WEATHER:
                builder.append(forecastData.getWeatherValue().toString());
                break;
            case TEMPERATURE:
                builder.append(Integer.toString((int) forecastData.getTemperature()));
                break;
            case WIND_DIRECTION:
                NTLocationWeatherForecastData.NTWindSpeedType windSpeedType = forecastData.getWindSpeedType();
                if (windSpeedType.equals(NTLocationWeatherForecastData.NTWindSpeedType.UNKNOWN)) {
                    builder.append(windSpeedType.name());
                } else {
                    builder.append(String.valueOf(forecastData.getWindDirection() + "_" + windSpeedType.name()));
                }
                break;
            default:
                break;
        }
        return builder.toString();
    }

    /**
     * 天気情報のBitmapを取得する。
     *
     * @param forecastData 天気で利用しているロケーションデータ
     * @return 天気情報のBitmap
     */
    private Bitmap getWeatherBitmap(NTLocationWeatherForecastData forecastData) {
        // Stays null for any mode that the switch does not handle.
        Bitmap weatherBitmap = null;
        NTWeatherBitmapCreator bitmapCreator = new NTWeatherBitmapCreator(mMapGLContext.getResources(), mWeatherInfoCondition.getImageAsset());
        switch (mWeatherInfoCondition.getWeatherInfoType()) {
            case WEATHER:
                weatherBitmap = bitmapCreator.createWeatherMarkBitmap(forecastData);
                break;
            case TEMPERATURE:
                weatherBitmap = bitmapCreator.createTemperatureBitmap(forecastData);
                break;
            case WIND_DIRECTION:
                weatherBitmap = bitmapCreator.createWindDirectionBitmap(forecastData);
                break;
            default:
                break;
        }
        return weatherBitmap;
    }

    /**
     * テクスチャを取得する。
     *
     * @param gl           レンダリング命令発行オブジェクト
     * @param forecastData 天気で利用しているロケーションデータ
     * @return 命令発効に利用するテクスチャ
     */
    private GlTexture getWeatherTexture(GL11 gl, NTLocationWeatherForecastData forecastData) {
        /* キャッシュキーを取得して登録済みのキャッシュを取得する */
        String cacheKey = getCacheKey(forecastData);
        GlTexture texture = mTextureCache.get(cacheKey);
        // A cache hit reuses a texture already uploaded for an identical label.
        if (texture != null) {
            return texture;
        }

        /* キャッシュに無い場合は新規に作成する */
        Bitmap bitmap = getWeatherBitmap(forecastData);
        texture = new GlTexture(gl, bitmap);
        // New textures stay cached until clearCache queues them or onUnload empties the cache.
        mTextureCache.put(cacheKey, texture);
        return texture;
    }

    @Override
    public void init() {
        // Must run before any call that clears or adds items, since those methods use the layer
        // directly.
        mWeatherInfoLayer = mMapGLContext.getRenderManager().getLayerManager().getWeatherInfoLayer();
    }

    @Override
    public void onDestroy() {
        clearCache();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Stopping queues every texture for disposal, while pausing leaves the cache untouched.
        clearCache();
        super.onStop();
    }

    @Override
    public void onUnload() {
        // Detaches textures from the shown items and empties the cache and dispose list; the items
        // themselves stay in the shown list.
        for (WeatherPoint result : mShowLabelList) {
            result.clearRenderer();
        }
        mTextureCache.clear();
        mDisposeTargetList.clear();
        super.onUnload();
    }

    /**
     * 天気情報のコンディションを設定する。
     *
     * @param weatherInfoCondition 天気情報のコンディション
     */
    public synchronized void setWeatherInfoCondition(NTWeatherInfoCondition weatherInfoCondition) {
        mWeatherInfoCondition = weatherInfoCondition;
        if (mWeatherInfoCondition != null) {
            // Showing again rebuilds everything, including textures; hiding only removes items and
            // keeps the cached textures.
            mWeatherInfoCondition.setOnWeatherInfoStatusChangeListener(new NTWeatherInfoCondition.NTOnWeatherInfoStatusChangeListener() {
                @Override
                public void onChangeStatus(boolean isVisible) {
                    if (isVisible) {
                        clearCache();
                    } else {
                        clearShowItems();
                    }
                    invalidate();
                }
            });
        }
        // Runs even for a null condition; updateCamera then returns right after disposal, so
        // nothing is shown.
        clearCache();
        invalidate();
    }

    @Override
    public synchronized void updateCamera(GL11 gl, MapRenderContext renderContext) {
        super.updateCamera(gl, renderContext);

        // 不要になったテクスチャを破棄
        if (!mDisposeTargetList.isEmpty()) {
            for (GlTexture texture : mDisposeTargetList) {
                texture.dispose(gl);
            }
            mDisposeTargetList.clear();
        }
        if (mWeatherInfoCondition == null || !mWeatherInfoCondition.isVisible()) {
            return;
        }

        // The flag keeps rebuilding to once per reset rather than once per frame.
        if (mIsCreateLabel) {
            List<WeatherPoint> weatherList = createLabelList();
            addShowItems(weatherList);
            mIsCreateLabel = false;
        }

        /* GlTextureデータの作成 */
        for (WeatherPoint result : mShowLabelList) {
            // Textures are assigned in list order, and the loop stops at the first item that
            // already has one.
            if (result.hasRenderer()) {
                break;
            }
            GlTexture texture = getWeatherTexture(gl, result.getForecast());
            result.setRenderer(texture);
        }
    }

    /**
     * 新規に描画するリストを追加
     */
    private synchronized void addShowItems(List<WeatherPoint> entries) {
        mShowLabelList.addAll(entries);
        // The layer receives the whole shown list together with the current mode.
        mWeatherInfoLayer.setItems(mShowLabelList, mWeatherInfoCondition.getWeatherInfoType());
    }
}
