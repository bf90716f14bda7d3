/*
 * Route link, as returned by the native route query, holding a road category code and an array of
 * points.
 */
package com.sysazo.components.mobilevision.ar;

import android.graphics.PointF;

import java.util.Arrays;
import java.util.List;

/**
 * ルート拡張現実のリンク情報クラス
 * @warning 使用しないで下さい
 */
class NTArLink {

    /** ログ用Tag */
    private static final String TAG = "NTArLink";

    private int mRoadCategory;

    private PointF[] mPoints;

    public NTArLink(int category, PointF[] points) {
        mRoadCategory = category;
        mPoints = points;
    }

    /**
     * Scans the enum constants in order; a code of 8 gives UNWARRANTED, and an unlisted code such
     * as 5 gives UNKNOWN.
     */
    NTArRoadCategory getRoadCategory() {
        NTArRoadCategory[] categories = NTArRoadCategory.values();
        for (NTArRoadCategory c : categories) {
            if (c.category == mRoadCategory) {
                return c;
            }
        }
        return NTArRoadCategory.UNKNOWN;
    }

    /**
     * Returns a fixed-size list backed by the stored array; check isEmpty first, since a null
     * array makes this throw.
     */
    List<PointF> getPoints() {
        return Arrays.asList(mPoints);
    }

    boolean isEmpty() {
        return mPoints == null || mPoints.length == 0;
    }
}
