/*
 * A native location segment that carries its figure condition and GeoJSON properties and passes a
 * click on to a registered listener. FigureSegments matches it to native hit results by handle,
 * and GeoJsonFigureLayer calls notifyClick on the nearest hit.
 */
package app.geojsonlayer;

import com.google.gson.JsonObject;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureCondition;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvLocationSegment;

public class GeoJsonSegment extends NTNvLocationSegment {

    private final JsonObject properties;
    private NTGeoJsonFigureCondition condition;
    private ClickListener listener;

    public GeoJsonSegment(final NTGeoJsonFigureCondition condition, final JsonObject properties) {
        super();
        this.condition = condition;
        this.properties = properties;
        // 当たり判定の距離
        setTolerance(1800);
        // 大マップ切り替えレベル
        setReductZoomLevel(13.0f);
    }

    public NTGeoJsonFigureCondition getCondition() {
        return condition;
    }

    public JsonObject getProperties() {
        return properties;
    }

    boolean matchesNative(long hitHandle) {
        // Compares the handle returned by the native intersection test with this segment's own
        // native handle.
        return super.getNative() == hitHandle;
    }

    void notifyClick(NTGeoLocation tapWorldLocationNT) {
        // Receives the world location of the hit point on the segment, not of the raw touch.
        listener.onClickGeoJsonFigureSegment(this, tapWorldLocationNT);
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public interface ClickListener {
        void onClickGeoJsonFigureSegment(GeoJsonSegment segment, NTGeoLocation tapWorldLocationNT);
    }

}
