package com.sysazo.uuid;

import android.database.Cursor;

/**
 * The UUID read from a provider's cursor: the "uuid" column of its first row, null when the cursor
 * holds no row or no such column.
 */
class UuidInfo {
    final String uuid;

    UuidInfo(Cursor cursor) {
        String value = null;
        int column = cursor.getColumnIndex("uuid");
        if (column >= 0 && cursor.moveToFirst()) {
            value = cursor.getString(column);
        }
        uuid = value;
    }
}
