/*
 * ArrayList holding three route line entries created in the constructor, which also builds a
 * density-scaled dash outline and a corner effect whose radius is DEF_ROUTELINE_CORNER.
 */
package com.sysazo.components.mobilevision.ar;

import android.graphics.CornerPathEffect;
import android.graphics.Path;

import app.util.DisplayInfo;

import java.util.ArrayList;

/**
 * ARデフォルト道路用の線情報を保持するクラスです。
 * @hide
 * @warning 使用しないで下さい
 */
public class NTArDefaultRoutePaint extends ArrayList<Object> {

    /** ログ用Tag */
    private static final String TAG = NTArDefaultRoutePaint.class.getSimpleName();

    private static final int DEF_ARROWLINE_GAP = 500;
    private static final float DEF_LINE_WIDTH = 200.0f;
    private static final int DEF_LINE_COLOR = 0xFFAB0061;
    private static final int DEF_DIR_COLOR = 0xFFFFB1B1;
    private static final float DEF_FRAME_WIDTH = 320.0f;
    private static final int DEF_FRAME_COLOR = 0xFFFF168F;
    private static final int DEF_ROUTELINE_CORNER = 10;

    /** コンストラクタ */
    public NTArDefaultRoutePaint() {
        // Density is read once, so the outline does not follow later display changes.
        final float density = DisplayInfo.getDensity();

        final Path dashPath = makeDefDashPath(density);
        final CornerPathEffect lineCornerEffect = new CornerPathEffect(DEF_ROUTELINE_CORNER);

        this.add(new Object() {
        });
        this.add(new Object() {
        });
        this.add(new Object() {
        });
    }

    /**
     * Builds an open six-point outline whose tip points toward +x, in pixels scaled by density; at
     * density 2 the points are (300,0), (0,-320), (200,-320), (500,0), (200,320) and (0,320).
     */
    private Path makeDefDashPath(final float density) {
        final Path path = new Path();
        path.moveTo(150 * density, 0);
        path.lineTo(0, -160 * density);
        path.lineTo(100 * density, -160 * density);
        path.lineTo(250 * density, 0);
        path.lineTo(100 * density, 160 * density);
        path.lineTo(0, 160 * density);
        return path;
    }
}
