/*
 * Default paint list for RS6 routes: two selectors that ignore the road category and each give a
 * solid stroke, first an outline and then a body. Stroke widths are multiplied by the screen
 * density.
 */
package com.sysazo.components.map3.render.layer.route;

import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLStrokeSolidPainter;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvRs6RoutePaintSelector;

import java.util.ArrayList;

/**
 * 描画定義が指定されない RS6 ルートの既定の描画定義. 道路の種類によらず、縁取りと本体の2本の線で描く.
 */
class NTRs6RouteDefaultPaint extends ArrayList<NTNvRs6RoutePaintSelector> {

    /** 縁取りの色と幅(dp) */
    private static final int OUTLINE_COLOR = 0xFF1A3A8C;
    private static final float OUTLINE_WIDTH = 10.0f;
    /** 本体の色と幅(dp) */
    private static final int BODY_COLOR = 0xFF3E7BFA;
    private static final float BODY_WIDTH = 6.0f;

    /**
     * @param scale 画面密度
     */
    NTRs6RouteDefaultPaint(final float scale) {
        // The initial capacity of 2 matches the two selectors added below.
        super(2);
        add(new NTNvRs6RoutePaintSelector() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter(NTRs6RouteCategory category) {
                // The width is in pixels after scaling. For example, scale 2 gives 20 for the
                // outline and 12 for the body, which leaves 4 pixels of outline on each side if
                // the body is drawn over it.
                return new NTNvGLStrokeSolidPainter(OUTLINE_COLOR, OUTLINE_WIDTH * scale);
            }
        });
        // The body selector is added second, after the outline.
        add(new NTNvRs6RoutePaintSelector() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter(NTRs6RouteCategory category) {
                return new NTNvGLStrokeSolidPainter(BODY_COLOR, BODY_WIDTH * scale);
            }
        });
    }
}
