/*
 * Reads road regulations per mesh from a read-only SQLite database by handing a private helper to
 * the shared offline loader base. The helper opens the database once in its constructor. Each load
 * queries the mesh name of every request. Requests that found no usable row are remembered, so
 * isUnavailableMainParam reports them later. All helper methods are synchronized on the helper, so
 * a load, a check and destroy never overlap.
 */
package com.sysazo.components.map3.options.access.loader.offline.roadregulation.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.sysazo.components.map3.options.access.loader.common.value.roadregulation.NTRoadRegulationMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.roadregulation.request.NTRoadRegulationMainRequestParam;
import com.sysazo.components.map3.options.access.loader.offline.roadregulation.INTOfflineRoadRegulationLoaderHelper;
import com.sysazo.components.map3.options.access.loader.offline.roadregulation.NTAbstractOfflineRoadRegulationLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 端末に置いた道路規制データベースから道路規制を読むローダー.
 * データベースは表 regulation(mesh TEXT, json TEXT) にメッシュごとの GeoJSON を持つ.
 */
public class NTOfflineStorageRoadRegulationLoader extends NTAbstractOfflineRoadRegulationLoader {

    public NTOfflineStorageRoadRegulationLoader(Context context, String databasePath) {
        super(new StorageHelper(databasePath));
    }

    /**
     * データベースを読むヘルパー. データベースを開けない場合はすべての要求が読めない.
     */
    private static class StorageHelper implements INTOfflineRoadRegulationLoaderHelper {

        private static final String QUERY = "SELECT json FROM regulation WHERE mesh = ?";

        /**
         * Null when opening failed. Every method checks it first, so a missing or unreadable file
         * makes all requests unavailable and every load return an empty map.
         */
        private final SQLiteDatabase mDatabase;
        /**
         * Grows with each param whose load failed. Entries are never removed, and a param that
         * fails twice is added twice.
         */
        private final List<NTRoadRegulationMainRequestParam> mUnavailableParams = new ArrayList<>();

        StorageHelper(String databasePath) {
            SQLiteDatabase database = null;
            try {
                database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READONLY);
            } catch (SQLiteException e) {
                database = null;
            }
            mDatabase = database;
        }

        @Override
        public synchronized void destroy() {
            if (mDatabase != null) {
                mDatabase.close();
            }
        }

        @Override
        public synchronized boolean isUnavailableMainParam(NTRoadRegulationMainRequestParam param) {
            return mDatabase == null || mUnavailableParams.contains(param);
        }

        @Override
        public synchronized Map<NTRoadRegulationMainRequestParam, NTRoadRegulationMainInfo> loadMainInfoMap(List<NTRoadRegulationMainRequestParam> paramList) {
            final Map<NTRoadRegulationMainRequestParam, NTRoadRegulationMainInfo> result = new HashMap<>();
            if (mDatabase == null) {
                return result;
            }
            for (NTRoadRegulationMainRequestParam param : paramList) {
                NTRoadRegulationMainInfo info = null;
                // Try-with-resources closes the cursor on every path. Only the json column of the
                // first row is read, so extra rows for the same mesh are ignored.
                try (Cursor cursor = mDatabase.rawQuery(QUERY, new String[]{param.getMeshName()})) {
                    if (cursor.moveToFirst()) {
                        info = NTRoadRegulationMainInfo.createFromJson(cursor.getString(0));
                    }
                } catch (SQLiteException e) {
                    info = null;
                }
                // No row, a null from createFromJson, or a query exception all lead here, which
                // marks the param unavailable instead of putting it in the result.
                if (info != null) {
                    result.put(param, info);
                } else {
                    mUnavailableParams.add(param);
                }
            }
            return result;
        }
    }
}
