/*
 * Converts TrafficMapShape objects into ContentValues for writing, and converts cursor rows back
 * into TrafficMapShape objects. On the write side, buildBaseContentValues fills the common style
 * columns and a per-class builder, chosen by instanceof, adds that shape's own columns. On the
 * read side, convertBaseShape consumes the common columns by position from index 0 and returns the
 * next index, and the type-specific reader continues from there. Column names on the write side
 * and column positions on the read side must agree with the table layout built in DatabaseUtils,
 * so a cursor given to these readers must list its columns in that order.
 */
package com.sysazo.trafficmap.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.sysazo.trafficmap.data.TrafficMapShape;
import com.sysazo.trafficmap.data.shape.Shape;
import com.sysazo.trafficmap.data.shape.ShapeCircle;
import com.sysazo.trafficmap.data.shape.ShapeLine;
import com.sysazo.trafficmap.data.shape.ShapePolyline;
import com.sysazo.trafficmap.database.DatabaseDefine.UriMatchType;

import java.util.ArrayList;

/**
 * DatabaseへのCRUD操作のValueクラスとの相互変換を行います。
 * 
 */
class DatabaseValueConverter {

    /*
     * TrafficMapShape・Shapeを、DatabaseのContentValuesに変換します。
     */
    private static ContentValues buildBaseContentValues(ContentValues values, TrafficMapShape shape, Shape shapeDetail) {
        // A null argument creates a fresh ContentValues; every caller in this class passes null,
        // so each shape gets its own instance.
        if (values == null) {
            values = new ContentValues();
        }
        // area_tag is read from the TrafficMapShape wrapper, while id and every style value come
        // from the wrapped Shape.
        values.put("area_tag", shape.getAreaTag());
        values.put("id", shapeDetail.getId());
        values.put("fill", shapeDetail.getFill());
        values.put("stroke", shapeDetail.getStroke());
        values.put("stroke_width", shapeDetail.getStrokeWidth());
        values.put("stroke_linecap", shapeDetail.getStrokeLinecap());
        values.put("stroke_linejoin", shapeDetail.getStrokeLinejoin());
        values.put("opacity", shapeDetail.getOpacity());
        return values;
    }

    /*
     * TrafficMapShapeリストを、DatabaseのContentValues配列に変換します。
     */
    static ContentValues[] buildContentValuesArray(ArrayList<TrafficMapShape> shapes, UriMatchType type) {
        ArrayList<ContentValues> list = buildContentValuesList(shapes, type);
        // When no shape fits the type, buildContentValuesList returns null, and that becomes a
        // null array rather than an empty one, so callers must check for null before using the
        // result.
        ContentValues[] values = (list != null) ? list.toArray(new ContentValues[list.size()]) : null;
        return values;
    }

    /*
     * TrafficMapShape・ShapeCircleを、DatabaseのContentValuesに変換します。
     */
    static ContentValues buildContentValuesFromCircle(TrafficMapShape shape, ShapeCircle circle) {
        ContentValues values = buildBaseContentValues(null, shape, circle);
        values.put("cx", circle.getCx());
        values.put("cy", circle.getCy());
        values.put("r", circle.getR());
        // type and sapa_info are each stored as one string produced by the circle's own getters,
        // and convertShapeCircle restores them through the matching setters.
        values.put("type", circle.getTypeStringArray());
        values.put("sapa_info", circle.getSapaInfoStringArray());
        return values;
    }

    /*
     * TrafficMapShape・ShapeLineを、DatabaseのContentValuesに変換します。
     */
    static ContentValues buildContentValuesFromLine(TrafficMapShape shape, ShapeLine line) {
        ContentValues values = buildBaseContentValues(null, shape, line);
        values.put("x1", line.getX1());
        values.put("y1", line.getY1());
        values.put("x2", line.getX2());
        values.put("y2", line.getY2());
        return values;
    }

    /*
     * TrafficMapShape・ShapePolylineを、DatabaseのContentValuesに変換します。
     */
    static ContentValues buildContentValuesFromPolyline(TrafficMapShape shape, ShapePolyline polyline) {
        ContentValues values = buildBaseContentValues(null, shape, polyline);
        values.put("points", polyline.getPoints());
        return values;
    }

    /*
     * Shapeを、DatabaseのContentValuesに変換します。
     */
    static ContentValues buildContentValuesFromShape(TrafficMapShape shape) {
        Shape s = shape.getShape();
        // Dispatches on the runtime class of the wrapped shape; a null shape or any other class
        // ends in IllegalArgumentException.
        if (s instanceof ShapeLine) {
            return buildContentValuesFromLine(shape, (ShapeLine) s);
        } else if (s instanceof ShapePolyline) {
            return buildContentValuesFromPolyline(shape, (ShapePolyline) s);
        } else if (s instanceof ShapeCircle) {
            return buildContentValuesFromCircle(shape, (ShapeCircle) s);
        } else {
            throw new IllegalArgumentException("Shape is illegal.");
        }
    }

    /*
     * Shapeの種類情報を、DatabaseのContentValuesに変換します。
     */
    static ContentValues buildContentValuesFromShapeInfo(TrafficMapShape shape, UriMatchType type) {
        ContentValues values = new ContentValues();
        // The info row takes its id from the TrafficMapShape, and shape_code stores the given
        // type's URI code, so a code, not a class name, identifies the shape table the row belongs
        // to.
        values.put("id", shape.getId());
        values.put("area_tag", shape.getAreaTag());
        values.put("shape_code", type.getCode());
        return values;
    }

    /*
     * Shapeリストを、DatabaseのContentValuesリストに変換します。
     */
    static ArrayList<ContentValues> buildContentValuesList(ArrayList<TrafficMapShape> shapes, UriMatchType type) {
        ArrayList<ContentValues> contentValuesList = new ArrayList<ContentValues>();
        // shapes must be non-null. Only shapes whose exact class maps to the given type are
        // converted; passing SHAPE_LINE, for example, skips the circles and polylines in the same
        // list.
        for (TrafficMapShape shape : shapes) {
            if (type == DatabaseUtils.getUriMatchType(shape.getShape())) {
                // A shape whose conversion throws is left out, and the remaining shapes are still
                // converted.
                try {
                    ContentValues values = buildContentValuesFromShape(shape);
                    contentValuesList.add(values);
                } catch (Exception e) {
                    // do nothing.
                }
            }
        }
        // Returns null instead of an empty list when nothing was converted.
        return (contentValuesList.size() > 0) ? contentValuesList : null;
    }

    /*
     * DatabaseのCursorを、TrafficMapShape・Shapeに変換します。
     */
    private static int convertBaseShape(Cursor cursor, TrafficMapShape shape, int cursorIndex) {
        // Reads the eight common columns by position, in the order area_tag, id, fill, stroke,
        // stroke_width, stroke_linecap, stroke_linejoin, opacity, and returns the index just past
        // them. Starting at 0 the result is 8, which the callers use as the first type-specific
        // column.
        int index = cursorIndex;
        shape.setAreaTag(cursor.getString(index++));
        shape.setId(cursor.getInt(index++));
        shape.getShape().setFill(cursor.getString(index++));
        shape.getShape().setStroke(cursor.getString(index++));
        shape.getShape().setStrokeWidth(cursor.getString(index++));
        shape.getShape().setStrokeLinecap(cursor.getString(index++));
        shape.getShape().setStrokeLinejoin(cursor.getString(index++));
        shape.getShape().setOpacity(cursor.getString(index++));
        return index;
    }

    /*
     * DatabaseのCursor・指定のShapeクラスを、TrafficMapShapeに変換します。
     */
    static TrafficMapShape convertShape(Cursor cursor, Class<? extends Shape> shapeClass) {
        // Compares classes with equals, so only the three exact shape classes are accepted. Any
        // other class throws IllegalArgumentException, and a null class throws
        // NullPointerException.
        if (shapeClass.equals(ShapeLine.class)) {
            return convertShapeLine(cursor);
        } else if (shapeClass.equals(ShapePolyline.class)) {
            return convertShapePolyline(cursor);
        } else if (shapeClass.equals(ShapeCircle.class)) {
            return convertShapeCircle(cursor);
        } else {
            throw new IllegalArgumentException("Shape is illegal.");
        }
    }

    /*
     * DatabaseのCursorを、TrafficMapShape・ShapeCircleに変換します。
     */
    static TrafficMapShape convertShapeCircle(Cursor cursor) {
        // The circle is attached to the wrapper before the common columns are read, because
        // convertBaseShape writes the style values through shape.getShape(). The circle's own
        // columns then follow from index 8 as cx, cy, r, type and sapa_info, the order in which
        // createShapeCircleTableSql appends them.
        ShapeCircle circle = new ShapeCircle();
        TrafficMapShape shape = new TrafficMapShape();
        shape.setShape(circle);
        // from base shape.
        int index = convertBaseShape(cursor, shape, 0);
        // from circle shape.
        circle.setCx(cursor.getString(index++));
        circle.setCy(cursor.getString(index++));
        circle.setR(cursor.getString(index++));
        circle.setTypeStringArray(cursor.getString(index++));
        circle.setSapaInfoStringArray(cursor.getString(index++));
        return shape;
    }

    /*
     * DatabaseのCursorを、TrafficMapShape・ShapeLineに変換します。
     */
    static TrafficMapShape convertShapeLine(Cursor cursor) {
        // As with circles, the line must be attached before convertBaseShape runs; its endpoints
        // follow the common columns as x1, y1, x2 and y2 at indexes 8 to 11.
        ShapeLine line = new ShapeLine();
        TrafficMapShape shape = new TrafficMapShape();
        shape.setShape(line);
        // from base shape.
        int index = convertBaseShape(cursor, shape, 0);
        // from line shape.
        line.setX1(cursor.getString(index++));
        line.setY1(cursor.getString(index++));
        line.setX2(cursor.getString(index++));
        line.setY2(cursor.getString(index++));
        return shape;
    }

    /*
     * DatabaseのCursorを、TrafficMapShape・ShapePolylineに変換します。
     */
    static TrafficMapShape convertShapePolyline(Cursor cursor) {
        // points is the only column after the common eight, so it is read at index 8 without
        // advancing the index.
        ShapePolyline polyline = new ShapePolyline();
        TrafficMapShape shape = new TrafficMapShape();
        shape.setShape(polyline);
        // from base shape.
        int index = convertBaseShape(cursor, shape, 0);
        // from poly line.
        polyline.setPoints(cursor.getString(index));
        return shape;
    }

    /*
     * TrafficMapShapeクラスの指定をもとに、データベースで使う必要のあるカラムを作成します。
     */
    static String[] createProjection(Class<? extends Shape> type) {
        // Returns null for any class other than the three shape classes; a null class throws
        // NullPointerException at the first equals call.
        String[] projection = null;
        if (type.equals(ShapeLine.class)) {
            projection = DatabaseDefine.ShapeLineTableColumns.getProjection();
        } else if (type.equals(ShapePolyline.class)) {
            projection = DatabaseDefine.ShapePolylineTableColumns.getProjection();
        } else if (type.equals(ShapeCircle.class)) {
            projection = DatabaseDefine.ShapeCircleTableColumns.getProjection();
        }
        return projection;
    }

    /**
     * URI一致型からShapeのクラスを取得します。
     * 
     * @param type　種類
     * @return Shapeクラス
     */
    static Class<? extends Shape> getSvgShapeClass(UriMatchType type) {
        Class<? extends Shape> result = null;
        // SHAPE_INFO and any other constant without a case fall through the switch and, like a
        // null type, give null.
        if (type != null) {
            switch (type) {
                case SHAPE_LINE:
                    result = ShapeLine.class;
                    break;
                case SHAPE_POLYLINE:
                    result = ShapePolyline.class;
                    break;
                case SHAPE_CIRCLE:
                    result = ShapeCircle.class;
                    break;
            }
        }
        return result;
    }
}
