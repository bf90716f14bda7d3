/*
 * Maps content URIs onto the Table enum. createMatcher registers each table's path under umCode,
 * and the path plus a count segment under umCode + 10000. findTable resolves either form to its
 * table, and isCountUri reports only the count form. The build methods create URIs of those two
 * shapes from a content URI.
 */
package app.localdb;

import android.content.UriMatcher;
import android.net.Uri;

import com.sysazo.contents.db.local.LocalDatabaseConsts;

public class TableUriMatcher {

    public static UriMatcher createMatcher(String authority) {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        for(LocalDatabaseConsts.Table t : LocalDatabaseConsts.Table.values()) {
            matcher.addURI(authority, t.umPath, t.umCode);
            Uri.Builder builder = new Uri.Builder();
            builder.path(t.umPath).appendPath("count");
            // Example: umCode 3 registers 3 for the table and 10003 for its count; the two stay
            // distinct only while no umCode equals another's plus 10000.
            matcher.addURI(authority, builder.toString(), t.umCode + 10000);
        }
        return matcher;
    }
    
    public static LocalDatabaseConsts.Table findTable(UriMatcher matcher, Uri uri) {
        int match = matcher.match(uri);
        for(LocalDatabaseConsts.Table t : LocalDatabaseConsts.Table.values()) {
            if (match == t.umCode || match == t.umCode + 10000) {
                return t;
            }
        }
        return null;
    }

    public static boolean isCountUri(UriMatcher matcher, Uri uri) {
        int match = matcher.match(uri);
        for(LocalDatabaseConsts.Table t : LocalDatabaseConsts.Table.values()) {
            if (match == t.umCode + 10000) {
                return true;
            }
        }
        return false;
    }
    
    public static final Uri buildTableUri(Uri contentUri, LocalDatabaseConsts.Table table) {
        return contentUri.buildUpon().appendPath(table.umPath).build();
    }

    public static final Uri buildCountUri(Uri contentUri, LocalDatabaseConsts.Table table) {
        return contentUri.buildUpon().appendPath(table.umPath).appendPath("count").build();
    }
}
