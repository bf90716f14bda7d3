package com.sysazo.components.spotsearch.poi;

import com.sysazo.components.common.database.sqlite.NTSqliteDatabase;

import java.util.Vector;

/**
 * スポットカテゴリリストクラス.
 */
public class NTSqlitePoiCategoryList {

    static {
        // This runs once when the class is initialised, so the native methods below are bound
        // before any instance call.
        System.loadLibrary("sqlite3");
        System.loadLibrary("Poi");
    }

    /**
     * 特定の値に対応するカテゴリを取得します.
     * 
     * @param db データーベース.
     * @param categoryId カテゴリID.
     * @return カテゴリを返します.
     */
    private native NTSpotCategory getCategory(long db, int categoryId);

    /**
     * 子カテゴリを取得します.
     * 
     * @param db データーベース.
     * @param code カテゴリコード.
     * @return カテゴリを返します.
     */
    private native Vector<NTSpotCategory> getChildCategories(long db, String code);

    /**
     * 特定の値に対応したカテゴリを取得します.
     * 
     * @param db データーベース.
     * @param categoryId カテゴリID.
     * @return カテゴリを返します.
     */
    public NTSpotCategory getCategory(NTSqliteDatabase db, int categoryId) {
        if (db == null) {
            return null;
        }
        // Only the database's native handle crosses into native code. A null database returns null
        // before that point.
        return getCategory(db.getNativeInstance(), categoryId);
    }

    /**
     * 子カテゴリを取得します.
     * 
     * @param db データーベース.
     * @param code カテゴリコード.
     * @return カテゴリを返します.
     */
    public Vector<NTSpotCategory> getChildCategories(NTSqliteDatabase db, String code) {
        if (db == null) {
            return null;
        }
        return getChildCategories(db.getNativeInstance(), code);
    }

    /**
     * ラージカテゴリを取得します.
     * 
     * @param db データーベース.
     * @return カテゴリを返します.
     */
    public Vector<NTSpotCategory> getLargeCategories(NTSqliteDatabase db) {
        // Passing null as the parent code is how this method asks for the large categories.
        return getChildCategories(db.getNativeInstance(), null);
    }
}
