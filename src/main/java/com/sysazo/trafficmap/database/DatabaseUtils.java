/*
 * Maps the UriMatchType constants to content URIs, table names and shape classes, and builds the
 * CREATE TABLE statements for the shape tables. Each type gets two URI codes: its own code for its
 * path, and that code plus 10000 for the same path with a trailing count segment.
 * getUriMatchType(int) folds both codes back to the same type, so a count URI resolves to the same
 * table as its plain URI. Shape tables share eight leading columns with the type-specific columns
 * appended after them, and DatabaseValueConverter reads rows back by position in this same column
 * order.
 */
package com.sysazo.trafficmap.database;

import android.content.UriMatcher;
import android.net.Uri;

import com.sysazo.trafficmap.data.shape.Shape;
import com.sysazo.trafficmap.database.DatabaseDefine.UriMatchType;
import com.sysazo.trafficmap.database.SqlStatementBuilder.ColumnDefinition;

/**
 * Databaseの補助ユーティリティです。
 * 
 */
class DatabaseUtils {

    static final int URI_MATCH_CODE_NONE = -1;
    /**
     * Offset added to a type's code to form the code of its count URI; for example a type with
     * code 3 is matched as 10003 on its count path.
     */
    static final int URI_ADD_CODE_QUERY_COUNT = 10000;
    /**
     * Path segment appended after a type's path to ask for a row count instead of the rows
     * themselves.
     */
    static final String URI_ADD_PATH_QUERY_COUNT = "count";

    /*
     * 共通カラムの後ろに指定のカラムを加えて、Shapeのテーブルを作成するSQLを生成します。
     */
    private static final String createShapeTableSql(String tableName, boolean ifNotExists, ColumnDefinition... columnDefs) {
        // Columns common to every shape table, in the order
        // DatabaseValueConverter.convertBaseShape reads them back by index: area_tag first, then
        // id as the primary key, then the six style columns. Reordering them here shifts every
        // cursor index in the converter.
        ColumnDefinition[] defs = new ColumnDefinition[]{
                new ColumnDefinition("area_tag", String.class),
                new ColumnDefinition("id", int.class, "PRIMARY KEY NOT NULL"),
                new ColumnDefinition("fill", String.class),
                new ColumnDefinition("stroke", String.class),
                new ColumnDefinition("stroke_width", String.class),
                new ColumnDefinition("stroke_linecap", String.class),
                new ColumnDefinition("stroke_linejoin", String.class),
                new ColumnDefinition("opacity", String.class)
        };
        // The extra columns are copied after the eight common ones, so a table given four extra
        // columns has twelve columns, with the extras at positions 8 to 11.
        ColumnDefinition[] allDefs = new ColumnDefinition[defs.length + columnDefs.length];
        System.arraycopy(defs, 0, allDefs, 0, defs.length);
        System.arraycopy(columnDefs, 0, allDefs, defs.length, columnDefs.length);
        return SqlStatementBuilder.getCreateTableSql(tableName, ifNotExists, allDefs);
    }

    /**
     * URI用のMatcherを作成します。
     * 
     * @param authority　authority
     * @return matcher
     */
    static final UriMatcher createUriMatcher(String authority) {
        // A URI that matches no registered pattern makes match() return NO_MATCH, which is -1.
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Each enum constant registers two patterns under the same authority, so a new
        // UriMatchType constant makes both its plain URI and its count URI matchable with no
        // change here.
        for (UriMatchType type : UriMatchType.values()) {
            // URI一致型を追加します。
            matcher.addURI(authority, type.getPath(), type.getCode());
            // URI件数カウント用のURI一致型を追加します。
            Uri.Builder b = new Uri.Builder();
            // The builder holds only a path, so its string form is the type path followed by the
            // count segment. This is the pattern that a URI from addUriForQueryCount matches.
            b.path(type.getPath()).appendPath(URI_ADD_PATH_QUERY_COUNT);
            matcher.addURI(authority, b.toString(), type.getCode() + URI_ADD_CODE_QUERY_COUNT);
        }
        return matcher;
    }

    /**
     * テーブル名を取得します。
     * 
     * @param type　type
     * @return　テーブル名
     */
    static final String getTableName(UriMatchType type) {
        // A null type yields null rather than throwing, so callers can pass an unresolved result
        // of getUriMatchType straight through.
        return (type != null) ? type.getTable().getTableName() : null;
    }

    /**
     * {@link UriMatchType}を取得します。
     * 
     * @param shape　Shape
     * @return UriMatchType
     */
    static final UriMatchType getUriMatchType(Shape shape) {
        UriMatchType result = null;
        for (UriMatchType type : UriMatchType.values()) {
            // Classes are compared with ==, so only the exact runtime class matches and a subclass
            // of a registered shape class gives null. A null shape also gives null.
            if (shape != null && type.getShapeClass() == shape.getClass()) {
                result = type;
                break;
            }
        }
        return result;
    }

    /**
     * 件数取得用のURIかどうかを判定します。
     * 
     * @param matcher　matcher
     * @param uri　uri
     * @return 件数取得用のURIの場合はtrue
     */
    static final boolean isTableForQueryCount(UriMatcher matcher, Uri uri) {
        boolean result = false;
        // Only the codes registered with the count offset return true here; a plain type URI, or a
        // URI that matches nothing, gives false.
        int uriMatch = matcher.match(uri);
        for (UriMatchType type : UriMatchType.values()) {
            if (type.getCode() + URI_ADD_CODE_QUERY_COUNT == uriMatch) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * テーブル名を取得します。
     * 
     * @param type　種別
     * @return テーブル名
     */
    static final String getTableName(int type) {
        // Accepts either a plain code or a count code, because getUriMatchType(int) folds both
        // onto the same type; a code that fits no type gives null.
        return getTableName(getUriMatchType(type));
    }

    /**
     * {@link UriMatchType}を取得します。
     * 
     * @param shapeClass　Shape
     * @return UriMatchType
     */
    static final UriMatchType getUriMatchType(Class<? extends Shape> shapeClass) {
        UriMatchType result = null;
        for (UriMatchType type : UriMatchType.values()) {
            if (shapeClass != null && type.getShapeClass() == shapeClass) {
                result = type;
                break;
            }
        }
        return result;
    }

    /**
     * テーブル名を取得します。
     * 
     * @param matcher　matcher
     * @param uri　uri
     * @return　テーブル名
     */
    static final String getTableName(UriMatcher matcher, Uri uri) {
        // The count URI of a type resolves to the same table as the type's plain URI, because the
        // matched code is folded back before the table lookup.
        return getTableName(matcher.match(uri));
    }

    /**
     * {@link UriMatchType}を取得します。
     * 
     * @param code　種別コード
     * @return UriMatchType
     */
    static final UriMatchType getUriMatchType(int code) {
        UriMatchType result = null;
        for (UriMatchType type : UriMatchType.values()) {
            // Both the plain code and the code plus the count offset select the type: for example
            // 3 and 10003 both give the type with code 3. The first type in declaration order that
            // fits is returned.
            if (type.getCode() == code || type.getCode() + URI_ADD_CODE_QUERY_COUNT == code) {
                result = type;
                break;
            }
        }
        return result;
    }

    /**
     * URI インスタンスを生成します。
     * 
     * @param uri　uri
     * @param type　type
     * @return URI インスタンス
     */
    static final Uri addUri(final Uri uri, final UriMatchType type) {
        // Appends only the type's path to the given base URI, which gives the plain URI whose code
        // createUriMatcher registered.
        Uri newUri = uri.buildUpon().appendPath(type.getPath()).build();
        return newUri;
    }

    /**
     * 件数取得用のURI インスタンスを生成します。
     * 
     * @param uri　uri
     * @param type　type
     * @return URI インスタンス
     */
    static final Uri addUriForQueryCount(final Uri uri, final UriMatchType type) {
        // Adds the count segment after the type's path, producing the URI that matches the type's
        // code plus URI_ADD_CODE_QUERY_COUNT.
        Uri newUri = uri.buildUpon().appendPath(type.getPath()).appendPath(URI_ADD_PATH_QUERY_COUNT).build();
        return newUri;
    }

    /**
     * Shapeの種類情報テーブルを作成するSQLを生成します。
     * 
     * <pre>
     * id         int     PRIMARY KEY NOT NULL
     * area_tag   string
     * shape_code int
     * </pre>
     * 
     * @return　Shapeの種類情報テーブルを作成するSQL
     */
    static final String createInfoTableSql() {
        // The info table records, for each id and area tag, the type code of the shape row; it
        // does not take the common shape columns.
        String tableName = getTableName(UriMatchType.SHAPE_INFO);
        return SqlStatementBuilder.getCreateTableSql(tableName, true,
            new ColumnDefinition("id", int.class, "PRIMARY KEY NOT NULL"),
            new ColumnDefinition("area_tag", String.class),
            new ColumnDefinition("shape_code", int.class));
    }

    /**
     * 円Shapeのテーブルを作成するSQLを生成します。
     * 
     * @return　円Shapeのテーブルを作成するSQL
     */
    static final String createShapeCircleTableSql() {
        String tableName = getTableName(UriMatchType.SHAPE_CIRCLE);
        // The circle columns follow the common eight in the order convertShapeCircle reads them.
        // All of them are TEXT, including the coordinates and the radius.
        return createShapeTableSql(tableName,
            true,
            new ColumnDefinition("cx", String.class),
            new ColumnDefinition("cy", String.class),
            new ColumnDefinition("r", String.class),
            new ColumnDefinition("type", String.class),
            new ColumnDefinition("sapa_info", String.class));
    }

    /**
     * ラインShapeのテーブルを作成するSQLを生成します。
     * 
     * @return　ラインShapeのテーブルを作成するSQL
     */
    static final String createShapeLineTableSql() {
        String tableName = getTableName(UriMatchType.SHAPE_LINE);
        // The line endpoints are stored after the common columns as four TEXT columns, in the
        // order convertShapeLine reads them.
        return createShapeTableSql(tableName,
            true,
            new ColumnDefinition("x1", String.class),
            new ColumnDefinition("y1", String.class),
            new ColumnDefinition("x2", String.class),
            new ColumnDefinition("y2", String.class));
    }

    /**
     * ポリラインShapeのテーブルを作成するSQLを生成します。
     * 
     * @return ポリラインShapeのテーブルを作成するSQL
     */
    static final String createShapePolylineTableSql() {
        String tableName = getTableName(UriMatchType.SHAPE_POLYLINE);
        // Polylines add a single points column, which becomes the last column of the table.
        return createShapeTableSql(tableName,
            true,
            new ColumnDefinition("points", String.class));
    }
}
