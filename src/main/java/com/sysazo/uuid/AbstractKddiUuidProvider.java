package com.sysazo.uuid;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The ContentProvider that shares this app's UUID with the other apps of the integration: every
 * call goes to the UUID table of the provider that UuidManager is set to.
 */
public abstract class AbstractKddiUuidProvider extends ContentProvider {

    private UuidTableProvider table;

    @Override
    public boolean onCreate() {
        table = new UuidTableProvider(getContext(), UuidManager.provider);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return table.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return table.getType(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return table.insert(uri, values);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return table.delete(uri, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return table.update(uri, values, selection, selectionArgs);
    }
}
