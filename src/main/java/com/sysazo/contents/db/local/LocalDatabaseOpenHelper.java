/*
 * Opens the app's local SQLite database at schema version 2. When the database is first created,
 * it builds the traffic road, spot search and live camera history tables in one transaction.
 */
package com.sysazo.contents.db.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.localdb.LiveCameraHistoryTable;
import app.localdb.SpotSearchHistoryTable;
import app.localdb.TrafficRoadHistoryTable;

/**
 * このアプリ専用のデータベース接続.
 */
public class LocalDatabaseOpenHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "local.db";

	private static final int DATABASE_VERSION = 2;

	LocalDatabaseOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.beginTransaction();

		// If any table's SQL throws, the transaction ends without being marked successful, so none
		// of the three tables is kept.
		try {
			db.execSQL(TrafficRoadHistoryTable.createSql());
			db.execSQL(SpotSearchHistoryTable.createSql());
			db.execSQL(LiveCameraHistoryTable.createSql());
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.beginTransaction();

		try {
			// An upgrade commits an empty transaction, so moving to a newer version changes no
			// tables.
			db.setTransactionSuccessful();

		} finally {
			db.endTransaction();
		}
	}
}
