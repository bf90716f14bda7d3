package com.sysazo.components.spotsearch.poi;

import android.util.Pair;

import com.sysazo.components.common.database.sqlite.NTSqliteDatabase;
import com.sysazo.components.common.location.NTGeoRect;

import java.util.Vector;

/**
 * 地点検索クラス.
 */
public class NTSqlitePoiSearcher {

    static {
        // This runs once at class initialisation, so the native search and count methods are bound
        // before first use.
        System.loadLibrary("Location");
        System.loadLibrary("sqlite3");
        System.loadLibrary("Poi");
    }

    /**
     * Conditions are instance state, not arguments. They apply to every later search and count
     * call until they are cleared or overwritten, and any thread sharing this searcher shares them
     * too.
     */
    private String mKeyword = null;
    private boolean mMatchBegin = false;
    private String mPhoneNumber = null;
    private int mCategoryId = NTSpotCategory.CATEGORY_ID_NONE;
    private String mCategoryCode = null;
    private boolean mContainChildren = false;
    /**
     * -1 marks the area and city codes as not set. clearConditions restores the same value.
     */
    private int mAreaCode = -1;
    private int mCityCode = -1;
    private Vector<NTGeoRect> mRanges = new Vector<NTGeoRect>();

    /**
     * 設定されている検索条件をすべて解除します.
     */
    public void clearConditions() {
        // Resets every field to its declared initial value. Keep the field list and this method in
        // step when a condition is added.
        mKeyword = null;
        mMatchBegin = false;
        mPhoneNumber = null;
        mCategoryId = NTSpotCategory.CATEGORY_ID_NONE;
        mCategoryCode = null;
        mContainChildren = false;
        mAreaCode = -1;
        mCityCode = -1;
        // Empties the existing list in place rather than replacing it.
        mRanges.clear();
    }

    /**
     * 条件を指定して、地点を検索します.
     * 
     * @param db 検索対象となるデータベース
     * @return 見つかった地点の配列です.<br>
     *         該当する地点が存在しない場合は、空の配列が返されます.
     */
    private native Vector<NTSpot> searchSpot(long db, int limit, int offset);

    /**
     * 条件を指定して、地点を検索します.
     * 
     * @param db 検索対象となるデータベース
     * @return 見つかった地点の配列です.<br>
     *         該当する地点が存在しない場合は、空の配列が返されます.
     */
    public Vector<NTSpot> searchSpot(NTSqliteDatabase db) {
        // -1 is the limit passed when the caller gives none. Offset 0 starts at the first match.
        return searchSpot(db, -1, 0);
    }

    /**
     * 条件を指定して、地点を検索します.
     * 
     * @param db 検索対象となるデータベース
     * @param limit 検索件数
     * @return 見つかった地点の配列です.<br>
     *         該当する地点が存在しない場合は、空の配列が返されます.
     */
    public Vector<NTSpot> searchSpot(NTSqliteDatabase db, int limit) {
        return searchSpot(db, limit, 0);
    }

    /**
     * 条件を指定して、地点を検索します.
     * 
     * @param db 検索対象となるデータベース
     * @param limit 検索件数
     * @param offset オフセット
     * @return 見つかった地点の配列です.<br>
     *         該当する地点が存在しない場合は、空の配列が返されます.
     */
    public Vector<NTSpot> searchSpot(NTSqliteDatabase db, int limit, int offset) {
        if (db == null) {
            // A null database gives null here, while countSpot gives 0, so callers must handle
            // both forms.
            return null;
        }
        return searchSpot(db.getNativeInstance(), limit, offset);
    }

    /**
     * 指定した条件を満たす地点の件数を取得します.
     * 
     * @param db 検索対象となるデータベース
     * @return 該当した地点の件数
     */
    private native int countSpot(long db);

    /**
     * 指定した条件を満たす地点の件数を取得します.
     * 
     * @param db 検索対象となるデータベース
     * @return 該当した地点の件数
     */
    public int countSpot(NTSqliteDatabase db) {
        if (db == null) {
            // A null database returns 0, the same value as a search with no matches.
            return 0;
        }
        return countSpot(db.getNativeInstance());
    }

    /**
     * 指定した条件を満たす地点のカテゴり毎の件数を取得します.
     * 
     * @param db 検索対象となるデータベース
     * @return 該当した地点の件数
     */
    private native Vector<Pair<Integer, Integer>> countSpotForEachCategory(long db);

    /**
     * 指定した条件を満たす地点のカテゴり毎の件数を取得します.
     * 
     * @param db 検索対象となるデータベース
     * @return 該当した地点のカテゴリ毎の件数
     */
    public Vector<Pair<Integer, Integer>> countSpotForEachCategory(NTSqliteDatabase db) {
        if (db == null) {
            return null;
        }
        return countSpotForEachCategory(db.getNativeInstance());
    }

    /**
     * 指定した条件を満たす地点の市区町村コード毎の件数を取得します.
     * 
     * @param db 検索対象となるデータベース
     * @return 該当した地点の件数
     */
    private native Vector<Pair<Integer, Integer>> countSpotForEachCity(long db);

    /**
     * 指定した条件を満たす地点の市区町村コード毎の件数を取得します.
     * 
     * @param db 検索対象となるデータベース
     * @return 該当した地点の市区町村コード毎の件数
     */
    public Vector<Pair<Integer, Integer>> countSpotForEachCity(NTSqliteDatabase db) {
        if (db == null) {
            return null;
        }
        return countSpotForEachCity(db.getNativeInstance());
    }

    /**
     * 地点を検索する地域の範囲を指定します. このメソッドにより、引数に指定された矩形にかかる地点が検索対象となります.<br>
     * --複数指定可能--
     * 
     * @param range 範囲を表す矩形
     */
    public void addRange(NTGeoRect range) {
        // Ranges accumulate: each call adds another rectangle, and only clearConditions removes
        // them. A null range is not rejected.
        mRanges.add(range);
    }

    /**
     * カテゴリIDを指定します. このメソッドにより、引数に指定されたカテゴリID(のみ)を持つ地点が検索対象となります.
     * 
     * @param categoryId カテゴリID
     */
    public void setCategoryId(int categoryId) {
        // Category id and category code exclude each other. Setting the id clears the code, and
        // setting the code resets the id to CATEGORY_ID_NONE, so the last call wins.
        mCategoryId = categoryId;
        mCategoryCode = null;
    }

    /**
     * カテゴリコードを指定します. このメソッドにより、引数に指定されたカテゴリコードの地点が検索対象となります.
     * 
     * @param categoryCode カテゴリコード
     */
    public void setCategoryCode(String categoryCode) {
        setCategoryCode(categoryCode, false);
    }

    /**
     * カテゴリコードを指定します. このメソッドにより、引数に指定されたカテゴリコードの地点が検索対象となります.
     * 
     * @param categoryCode カテゴリコード
     * @param containChildren 子カテゴリを含めて検索する場合はtrue. 含めない場合はfalse.
     */
    public void setCategoryCode(String categoryCode, boolean containChildren) {
        // new String throws NullPointerException for a null code, so null cannot clear this
        // condition. Use clearConditions to clear it instead. containChildren is only set here.
        mCategoryCode = new String(categoryCode);
        mContainChildren = containChildren;
        mCategoryId = NTSpotCategory.CATEGORY_ID_NONE;

    }

    /**
     * キーワード検索を指定します. このメソッドにより、引数に指定された文字列を名称に含む地点が検索対象となります.
     * 
     * @param keyword 検索するキーワード
     */
    public void setKeyword(String keyword) {
        setKeyword(keyword, false);
    }

    /**
     * キーワード検索を指定します. このメソッドにより、引数に指定された文字列を名称に含む地点が検索対象となります.
     * 
     * @param keyword 検索するキーワード
     * @param matchBegin 先頭一致指定(このメソッドでは反映されません)
     */
    public void setKeyword(String keyword, boolean matchBegin) {
        mKeyword = new String(keyword);
    }

    /**
     * 電話番号検索を指定します. このメソッドにより、引数に指定された電話番号の地点が検索対象となります.
     * 
     * @param phoneNumber 検索する電話番号
     */
    public void setPhoneNumber(String phoneNumber) {
        // A null number throws NullPointerException here. Clear it with clearConditions instead.
        mPhoneNumber = new String(phoneNumber);
    }

    /**
     * 地域コード検索を指定します. このメソッドにより、引数に指定された地域コードの地点が検索対象となります.
     * 
     * @param areaCode 地域コード
     */
    public void setAreaCode(int areaCode) {
        // The value is stored without any range check. -1 means not set.
        mAreaCode = areaCode;
    }

    /**
     * 市区町村コード検索を指定します. このメソッドにより、引数に指定された市区町村コードの地点が検索対象となります.
     * 
     * @param cityCode 市区町村コード
     */
    public void setCityCode(int cityCode) {
        mCityCode = cityCode;
    }

}
