/*
 * Draws weather point markers on the map, dropping those outside an enlarged view, outside their
 * zoom range, or overlapping a marker already placed in this frame. setItems replaces the points
 * and the info mode, and removeItems drops some; both request a redraw. Each drawLayer sorts the
 * points by ascending rank, putting points placed in the previous frame first on ties. It then
 * places them greedily, so earlier points win overlaps and placements stay stable between frames.
 */
package app.weather;

import android.content.Context;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.util.RectList;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapGLCamera;
import app.map2.MapRenderContext;

import render.layer.BaseMapLayer;

public class WeatherOverlayLayer extends BaseMapLayer {
    private Context context;
    private NTNvCamera camera;
    private final List<WeatherPoint> items;
    /**
     * Points placed by the last drawLayer; the comparator reads this set, and it is rebuilt only
     * after the draw loop.
     */
    private final Set<WeatherPoint> visibleItems;
    /**
     * Bounding boxes of markers placed so far in the current frame, cleared at the start of each
     * drawLayer.
     */
    private final RectList collisionGrid = new RectList(50);
    private NTMapDataType.NTWeatherInfoMode infoMode;
    private final Comparator<WeatherPoint> comparator = new Comparator<WeatherPoint>() {
        @Override
        public int compare(WeatherPoint a, WeatherPoint b) {
            if ((visibleItems.contains(a)) && !(visibleItems.contains(b))) {
                return ((a.getRank() <= b.getRank()) ? -1 : 1);
            } else if (!(visibleItems.contains(a)) && (visibleItems.contains(b))) {
                return ((a.getRank() >= b.getRank()) ? 1 : -1);
            } else if (a.getRank() < b.getRank()) {
                return -1;
            } else if (a.getRank() > b.getRank()) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    public WeatherOverlayLayer(Context context, MapRenderContext mapRenderContext) {
        super(mapRenderContext);
        setEnabled(true);
        this.context = context;
        // Synchronized wrappers; the mutating methods and drawLayer also lock on this layer.
        this.items = Collections.synchronizedList(new LinkedList());
        this.visibleItems = Collections.synchronizedSet(new LinkedHashSet());
        this.camera = new NTNvCamera();
    }

    @Override
    protected synchronized void drawLayer(GL11 gl11, MapRenderContext mapRenderContext) {
        if ((items == null) || (items.isEmpty())) {
            return;
        }
        collisionGrid.clear();
        MapGLCamera mapGLCamera = mapRenderContext.getGLCamera();
        float zoomLevel = mapGLCamera.getTileZoomLevel();
        float w = mapGLCamera.getClientWidth();
        float h = mapGLCamera.getClientHeight();
        camera.set(mapGLCamera);
        // The camera used for the in-view test gets a client size 1.2 times the screen's in each
        // dimension.
        camera.setClientSize(w * 1.2f, h * 1.2f);
        Set<WeatherPoint> weatherPoints = new LinkedHashSet<>();
        WeatherPoint item;
        // Sorted in place on the shared list before any collision test, since the order decides
        // which marker keeps its place.
        Collections.sort(items, comparator);
        NTVector2 screen = new NTVector2();
        for (int i = 0; i < items.size(); ++i) {
            item = items.get(i);
            if (!camera.isLocationInView(item.getLocation()) || !item.isVisibleAtZoom(zoomLevel)) {
                continue;
            }
            mapGLCamera.worldToClient(item.getLocation(), screen);
            // The item keeps this vector, and item.draw below uses it as the marker's position.
            item.setScreenPosition(screen);
            float markerL;
            float markerT;
            float markerR;
            float markerB;
            // The collision box half-size is 0.8 of the icon size, or 0.35 in wind-direction mode:
            // a 40-pixel-wide icon at x 100 spans 68 to 132, or 86 to 114 for wind.
            markerL = screen.x - (item.getIconWidth() * 8.0f / 10.0f);
            markerT = screen.y - (item.getIconHeight() * 8.0f / 10.0f);
            markerR = screen.x + (item.getIconWidth() * 8.0f / 10.0f);
            markerB = screen.y + (item.getIconHeight() * 8.0f / 10.0f);
            if (infoMode == NTMapDataType.NTWeatherInfoMode.WIND_DIRECTION) {
                markerL = screen.x - (item.getIconWidth() * 3.5f / 10.0f);
                markerT = screen.y - (item.getIconHeight() * 3.5f / 10.0f);
                markerR = screen.x + (item.getIconWidth() * 3.5f / 10.0f);
                markerB = screen.y + (item.getIconHeight() * 3.5f / 10.0f);
            }
            // Skip markers that overlap one already placed
            if (!collisionGrid.addNonOverlapping(markerL, markerT, markerR, markerB)) {
                continue;
            }
            weatherPoints.add(item);
            item.draw(gl11, mapGLCamera);
        }
        // Replaced only after the loop, so the sort above used the previous frame's set.
        visibleItems.clear();
        visibleItems.addAll(weatherPoints);
        return;
    }

    @Override
    protected boolean handleLayerTouch(NTTouchEvent ntTouchEvent) {
        return false;
    }

    @Override
    public void draw(GL11 gl11) {

    }

    @Override
    public void onDestroy() {
        if (camera != null) {
            camera.destroy();
        }
    }

    @Override
    public void onUnload() {

    }

    public synchronized void removeItems(List<WeatherPoint> items) {
        this.items.removeAll(items);
        // Also removed from the visible set so they stop affecting tie order.
        this.visibleItems.removeAll(items);
        requestRedraw();
    }

    public synchronized void setItems(List<WeatherPoint> items, NTMapDataType.NTWeatherInfoMode weatherInfoMode) {
        // In this class the mode only changes the collision box size, from the next drawLayer on.
        infoMode = weatherInfoMode;
        this.items.clear();
        this.visibleItems.clear();
        this.items.addAll(items);
        requestRedraw();
    }
}
