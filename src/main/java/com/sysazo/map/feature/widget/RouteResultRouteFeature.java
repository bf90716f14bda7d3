/*
 * Route drawn for a search result that reports taps and long presses to the contents manager,
 * tagged with a priority value the owner assigns after construction.
 */
package com.sysazo.map.feature.widget;

import com.sysazo.components.map3.render.layer.route.NTAbstractRoute;
import com.sysazo.components.map3.render.layer.route.NTRs6Route;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvRs6RoutePaintSelector;
import com.sysazo.map.MapContext;

import java.util.List;

/**
 * ルート検索結果の表示ルート
 */
public class RouteResultRouteFeature extends NTRs6Route {
    /**
     * Stays 0 until setSearchPriority is called; the listener reads this field at click time, so
     * the latest value set is what gets reported.
     */
    private int mSearchPriority;

    /**
     * コンストラクタ
     */
    public RouteResultRouteFeature(final MapContext mapContext, long startTime, List<NTNvRs6RoutePaintSelector> routePainter) {
        super(mapContext, startTime, routePainter);

        setOnRouteClickListener(new NTAbstractRoute.OnRouteClickListener() {
            @Override
            public void onRouteClick(NTAbstractRoute route, float x, float y) {
                mapContext.getContentsManager().notifyRouteClicked(mSearchPriority);
            }

            // A long press is reported exactly like a tap, with the same priority.
            @Override
            public void onRouteLongPress(NTAbstractRoute route, float x, float y) {
                mapContext.getContentsManager().notifyRouteClicked(mSearchPriority);
            }
        });
    }

    public int getSearchPriority() {
        return mSearchPriority;
    }

    public void setSearchPriority(int searchPriority) {
        mSearchPriority = searchPriority;
    }
}
