/*
 * Names the database, its tables and their columns, and maps each table to a content URI path, a
 * numeric code and, for shape tables, the Shape subclass stored there. UriMatchType is the link
 * the accessor and helper use: one constant per table, where SHAPE_INFO holds the per-shape index
 * and the other three hold the shape data. The column classes build query projections from a
 * shared prefix of common columns followed by type-specific ones.
 */
package com.sysazo.trafficmap.database;

import com.sysazo.trafficmap.data.shape.Shape;
import com.sysazo.trafficmap.data.shape.ShapeCircle;
import com.sysazo.trafficmap.data.shape.ShapeLine;
import com.sysazo.trafficmap.data.shape.ShapePolyline;

/**
 * Database definition.
 */
class DatabaseDefine {

    static final String DATABASE_NAME = "sysazo_trafficmap.db";
    static final int DATABASE_VERSION = 2;

    static enum Tables {
        ShapeInfo("trafficmap_shape_info_t"),
        ShapeLine("trafficmap_shape_line_t"),
        ShapePolyline("trafficmap_shape_polyline_t"),
        ShapeCircle("trafficmap_shape_circle_t"),

        ;
        final String mTableName;

        Tables(String tableName) {
            mTableName = tableName;
        }

        String getTableName() {
            return mTableName;
        }
    }

    /**
     * The codes 1 to 4 are distinct, so a stored code identifies exactly one constant. The shape
     * class is null only for SHAPE_INFO.
     */
    static enum UriMatchType {
        SHAPE_INFO(Tables.ShapeInfo, 1, "info", null),
        SHAPE_LINE(Tables.ShapeLine, 2, "shape_line", ShapeLine.class),
        SHAPE_POLYLINE(Tables.ShapePolyline, 3, "shape_polyline", ShapePolyline.class),
        SHAPE_CIRCLE(Tables.ShapeCircle, 4, "shape_circle", ShapeCircle.class),
        ;

        final Tables mTable;
        final int mCode;
        final String mPath;
        final Class<? extends Shape> mClass;

        private UriMatchType(Tables table, int code, String path, Class<? extends Shape> clazz) {
            mTable = table;
            mCode = code;
            mPath = path;
            mClass = clazz;
        }

        public int getCode() {
            return mCode;
        }

        public String getPath() {
            return mPath;
        }

        public Tables getTable() {
            return mTable;
        }

        public Class<? extends Shape> getShapeClass() {
            return mClass;
        }

        /**
         * True for every constant except SHAPE_INFO. Loops over values() use this to visit only
         * the shape tables.
         */
        public boolean isShape() {
            return (this != SHAPE_INFO);
        }
    }

    /**
     * Columns.
     */
    static class TableColumns {
    }

    /**
     * Shares the id and area_tag names with ShapeColumns, so filters on those columns also work on
     * the info table.
     */
    static class ShapeInfoTableColumns extends TableColumns {
        static final String ID = "id";
        static final String AREA_TAG = "area_tag";
        static final String SHAPE_CODE = "shape_code";

        static String[] getProjection() {
            return new String[]{ID, AREA_TAG, SHAPE_CODE};
        }
    }

    static class ShapeColumns extends TableColumns {
        static final String AREA_TAG = "area_tag";
        static final String ID = "id";

        static final String FILL = "fill";
        static final String STROKE = "stroke";
        static final String STROKE_WIDTH = "stroke_width";
        static final String STROKE_CAP = "stroke_linecap";
        static final String STROKE_JOIN = "stroke_linejoin";
        static final String OPACITY = "opacity";

        /**
         * Puts the eight common key and style columns first and the type-specific ones after. For
         * example, the line projection has 8 + 4 = 12 columns with x1 at index 8, a polyline
         * projection has 9 and a circle projection has 13.
         */
        static String[] createProjection(String[] value) {
            String[] shapeProjection = new String[]{AREA_TAG, ID, FILL, STROKE, STROKE_WIDTH, STROKE_CAP, STROKE_JOIN, OPACITY};
            String[] result = new String[shapeProjection.length + value.length];
            System.arraycopy(shapeProjection, 0, result, 0, shapeProjection.length);
            System.arraycopy(value, 0, result, shapeProjection.length, value.length);
            return result;
        }
    }

    static class ShapeLineTableColumns extends ShapeColumns {
        static final String X1 = "x1";
        static final String Y1 = "y1";
        static final String X2 = "x2";
        static final String Y2 = "y2";

        static String[] getProjection() {
            return createProjection(new String[]{X1, Y1, X2, Y2});
        }
    }

    static class ShapePolylineTableColumns extends ShapeColumns {
        static final String POINTS = "points";

        static String[] getProjection() {
            return createProjection(new String[]{POINTS});
        }
    }

    static class ShapeCircleTableColumns extends ShapeColumns {
        static final String CX = "cx";
        static final String CY = "cy";
        static final String R = "r";
        static final String TYPE = "type";
        static final String SAPA_INFO = "sapa_info";

        static String[] getProjection() {
            return createProjection(new String[]{CX, CY, R, TYPE, SAPA_INFO});
        }
    }
}
