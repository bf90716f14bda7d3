package map.view;

import com.sysazo.components.map3.config.NTMapDataType;

import app.mapview.MapController;

/**
 * MapView用コントローラ
 */
public interface MapViewController {

    /**
     * マップ描画完了イベントをセット
     */
    void setOnMapLayoutListener(MapController.MapLayoutListener mapLayoutListener);

    /**
     * マップのTouchイベントをセット
     */
    void setOnMapTouchListener(MapController.GestureListener gestureListener);

    /**
     * The version is a long; redrawing is requested separately through refreshMapData.
     */
    void setMapDataVersion(long mapDataVersion);

    /**
     * マップ描画
     */
    void refreshMapData();

    /**
     * マップ表示種別
     */
    void setMapViewType(NTMapDataType.NTMapViewType viewType);

    /**
     * Advances the view's own motion (gestures still moving the map) to the frame time.
     */
    void update(long frameTimeMillis);

    /**
     * Stops a gesture that is still moving the map.
     */
    void cancelGesture();
}
