/*
 * Groups named TileOverlayLayer instances into one map layer. addLayer keeps each child in a list
 * used for drawing and in a map used for lookup by name. drawLayer sorts the list by zoom level
 * and draws each child in turn, so overlays with a higher zoom are drawn later. Destroy and unload
 * calls are passed on to every child, and touches are never consumed.
 */
package map.render.layer;

import com.sysazo.components.map3.render.internal.NTTouchEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapRenderContext;
import render.layer.BaseMapLayer;

/**
 * 複数のタイルオーバーレイを束ねるレイヤーグループ
 *
 */
public class LayerGroup extends BaseMapLayer {

    /**
     * Both collections are filled only by addLayer; adding an existing name again replaces the map
     * entry, but the earlier layer stays in the list and is still drawn.
     */
    private final List<TileOverlayLayer> layers = new ArrayList<TileOverlayLayer>();
    private final Map<String, TileOverlayLayer> layersByName = new HashMap<String, TileOverlayLayer>();

    /**
     * ズームレベルが低い順にソートするComparator
     */
    private static final Comparator<TileOverlayLayer> ZORDER_COMPARATOR = new Comparator<TileOverlayLayer>() {

        @Override
        public int compare(final TileOverlayLayer e1, final TileOverlayLayer e2) {
            // Subtraction gives ascending zoom order: for example, levels 12 and 8 give 4, so the
            // level 8 layer is placed first.
            return e1.getZoomLevel() - e2.getZoomLevel();
        }
    };

    public LayerGroup(final MapRenderContext renderContext) {
        super(renderContext);
    }

    @Override
    public void draw(final GL11 gl) {
        // Calls each child in the list's current order, without sorting first.
        for (TileOverlayLayer layer : layers) {
            layer.draw(gl);
        }
    }

    @Override
    protected void drawLayer(final GL11 gl, final MapRenderContext renderContext) {
        // Sorts the list in place on every frame; if the sort throws IllegalArgumentException, the
        // current list order is used unchanged.
        try {
            Collections.sort(layers, ZORDER_COMPARATOR);
        } catch (IllegalArgumentException e) {
            // 並べ替えに失敗した場合はそのままの順序で描画する
        }

        for (TileOverlayLayer layer : layers) {
            layer.drawLayer(gl, renderContext);
        }
    }

    @Override
    protected boolean handleLayerTouch(final NTTouchEvent in) {
        return false;
    }

    /**
     * レイヤーの取得
     *
     * @param layerName レイヤーの名前
     * @return レイヤー
     */
    public TileOverlayLayer getLayer(final String layerName) {
        // An unknown name gives null.
        if (!layersByName.containsKey(layerName)) {
            return null;
        }
        return layersByName.get(layerName);
    }

    /**
     * レイヤーの追加
     *
     * @param layerName レイヤーの名前
     * @param layer     レイヤー
     */
    public void addLayer(final String layerName, final TileOverlayLayer layer) {
        layers.add(layer);
        layersByName.put(layerName, layer);
    }

    @Override
    public void onDestroy() {
        for (TileOverlayLayer layer : layers) {
            layer.onDestroy();
        }
    }

    @Override
    public void onUnload() {
        for (TileOverlayLayer layer : layers) {
            layer.onUnload();
        }
    }
}
