/*
 * Stores and reads the app's user data in SQLite: saved spots, folders, spot history, home and
 * office areas, and user routes. All access goes through one lazily created instance that opens
 * the database through HistoryDbHelper on each call. Edits to spots, history and folders set
 * SEND=1 so the row is picked up for upload, and most list and count queries skip rows whose DEL
 * flag is 1. Removal mostly goes through deleteOrMarkDeleted, which physically drops rows still
 * awaiting upload and otherwise sets DEL=1 so that the deletion itself can be uploaded. For a sync
 * round, collectSendEntries and getDeletedJsonKeys gather pending rows; the server's reply is then
 * written back with updateSentKeys or clearFolderSendFlags, rows are removed by key, and
 * cleanupSentRows and deleteSentRows tidy the tables. Most methods catch SQLiteException and
 * return -1, null, false or an empty list instead of throwing.
 */
package com.sysazo.contents.db.userdata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.comparator.SpotDistanceComparator;
import app.comparator.ValuesDistanceComparator;
import app.history.TableColumn;
import app.history.HistoryDbHelper;
import spotdetail.SpotDetailUtils;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.contents.data.gson.spot.Node;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.SpotCandidate;
import com.sysazo.contents.data.gson.spot.address.Address;
import com.sysazo.contents.data.internal.userdata.MyFolder;
import com.sysazo.contents.data.internal.userdata.MyHome;
import com.sysazo.contents.data.internal.userdata.MyOffice;
import com.sysazo.contents.data.internal.userdata.MySpot;
import com.sysazo.contents.data.internal.userdata.SpotHistory;
import com.sysazo.contents.db.userdata.UserDataDBConsts.Fields;
import com.sysazo.util.DateUtils;
import com.sysazo.util.HyphenPairUtil;

import db.schema.FolderTableColumns;
import db.schema.NodeTableColumns;
import db.schema.ParameterTableColumns;
import db.schema.SpotTableColumns;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * アプリで扱う独自のDBへのアクセッサクラス.<br>
 *
 */
public class UserDataDBAccessor {
    /**
     * Single shared accessor, created on the first getInstance call and reused by every later
     * call.
     */
    private static UserDataDBAccessor instance;
    /**
     * The application context handed over by getInstance, never an Activity context.
     */
    private final Context context;
    /**
     * Every method asks this helper for a readable or writable database at call time rather than
     * keeping a database reference in a field.
     */
    private final HistoryDbHelper dbHelper;

    /**
     * Private, so getInstance is the only way to get an accessor and every caller shares one
     * helper.
     */
    private UserDataDBAccessor(final Context context) {
        this.context = context;
        this.dbHelper = new HistoryDbHelper(context);
    }

    /**
     * Only the first call's context is used, and it is converted to the application context so the
     * shared instance does not keep a short-lived component alive. Contexts passed on later calls
     * are ignored.
     */
    public static final UserDataDBAccessor getInstance(final Context context) {
        if (null == instance) {
            instance = new UserDataDBAccessor(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * FAILED_ON_COUNT_MAX is returned only by saveMySpot, when the live spot count has reached its
     * limit; the other two values report the outcome of the write.
     */
    public enum Result {
        SUCCESS, FAILED, FAILED_ON_COUNT_MAX
    }

    /**
     * 保存前のJSON変換用リスト格納のためのクラス.
     *
     */
    public static class EntryListInfo implements Serializable {
        /**
         * collectSendEntries fills the two public lists in step, so entry i of mJsonList was built
         * from the row whose ID is at mKeyList index i. updateSentKeys and clearFolderSendFlags
         * depend on that alignment when they write the server's answer back by row ID.
         */
        private static final long serialVersionUID = 1L;

        /** JSON変換用リスト. */
        public JSONArray mJsonList = new JSONArray();

        /** キーリスト. */
        public ArrayList<Integer> mKeyList = new ArrayList<Integer>();
    }

    ////////////////////////////////////////////////////////
    // 入力/更新/削除
    ////////////////////////////////////////////////////////

    /**
     * スポットの保存. UPDATE_TIMEも更新される.
     *
     * @param myspot 保存対象データ
     * @return 保存結果
     */
    public Result saveMySpot(final MySpot myspot) {
        // The limit counts only rows not marked deleted. With 499 live spots the save goes ahead;
        // with 500 it is refused. countMySpots returns -1 on a database error, which passes this
        // check.
        if (countMySpots() >= 500L) {
            // 登録上限に達しているため登録しない.
            return Result.FAILED_ON_COUNT_MAX;
        }

        // フォルダがない場合は初期フォルダを作成
        if (countFolders() <= 0) {
            // A spot always needs a folder to live in, so when no live folder other than '0'
            // exists, a default folder with ID "01" is created. saveFolder updates by FOLDER_ID
            // before inserting and writes DEL=0, so a soft-deleted "01" row is brought back
            // instead of duplicated.
            saveFolder("\u521d\u671f\u30d5\u30a9\u30eb\u30c0", "01");
        }
        // フォルダが設定されていない場合には初期フォルダに配置する
        if (TextUtils.isEmpty(myspot.folderId)) {
            // An empty or null folder ID falls back to "01", the same ID the default folder above
            // is created with.
            myspot.folderId = "01";
        }

        // A spot's identity is its name plus exact coordinates, and this condition ignores DEL. A
        // soft-deleted spot with the same identity is therefore overwritten and revived, because
        // the values below set DEL=0. Quotes in the name are doubled by escapeSqlString so they
        // stay inside the literal.
        final String condition = UserDataDBConsts.Fields.NAME.getName() + "='"
                + escapeSqlString(myspot.name) + "'" + " AND "
                + UserDataDBConsts.Fields.LAT.getName() + "=" + myspot.lat + " AND "
                + UserDataDBConsts.Fields.LON.getName() + "=" + myspot.lon;

        // On top of the spot's own columns, the row gets a fresh UPDATE_TIME, SEND=1 so the next
        // upload includes it, and DEL=0 so it counts as live again.
        final ContentValues values = myspot.convertToContentValues();
        values.put(UserDataDBConsts.Fields.UPDATE_TIME.getName(), currentDateTime());
        values.put(UserDataDBConsts.Fields.SEND.getName(), Integer.valueOf(1));
        values.put(UserDataDBConsts.Fields.DEL.getName(), Integer.valueOf(0));

        try {
            final SQLiteDatabase db = dbHelper.getWritableDatabase();

            // 同条件のスポットで上書き保存する
            final int updateCount = db.update("MY_SPOT_T", values, condition, null);
            // An update that matched at least one row keeps each row's original REGISTER_TIME,
            // because REGISTER_TIME is added to the values only on the insert path below.
            if (updateCount > 0) {
                return Result.SUCCESS;
            }

            // 保存時刻をセット
            values.put(UserDataDBConsts.Fields.REGISTER_TIME.getName(), currentDateTime());

            // スポット登録
            if (db.insert("MY_SPOT_T", null, values) == -1) {
                // SQLiteDatabase.insert returns -1 when the row could not be inserted.
                return Result.FAILED;
            }

            return Result.SUCCESS;
        } catch (final SQLiteException e) {
            // Failures from opening the database, from the update or from the insert all come back
            // as FAILED, not as an exception.
            return Result.FAILED;
        }
    }

    /**
     * Looks up a spot by name and exact coordinates among live rows and returns the last matching
     * ID the cursor yields, or -1 when nothing matches. A latitude or longitude of -1 drops the
     * coordinate test, so only the name is compared.
     */
    public int findSpotId(final MySpot myspot) {
        return findLastId("MY_SPOT_T",
                buildSpotWhereClause(myspot.name, myspot.lat, myspot.lon));
    }

    /**
     * スポット表上での名前と緯度経度が重複しているものがないかチェックを行う
     *
     * @param name       スポット名
     * @param lat        スポットの緯度(ミリ秒表記)
     * @param lon        スポットの経度(ミリ秒表記)
     * @param excludeId  除外対象のID(更新前のデータ除外の為)
     * @return 重複データがある場合に true, ない場合は false を返す.
     */
    public boolean isDuplicateSpot(final String name, final int lat, final int lon, final int excludeId) {
        // True when some live row other than excludeId has the same name and, unless either
        // coordinate is -1, the same coordinates. Passing the ID of the row being edited keeps
        // that row from counting as its own duplicate.
        return hasDuplicateInTable("MY_SPOT_T", name, lat, lon, excludeId);
    }

    /**
     * 履歴の保存.
     *
     * @param name スポット名
     * @param lon  スポットの経度 (ミリ秒表記)
     * @param lat  スポットの緯度 (ミリ秒表記)
     */
    public void insertHistory(final String name,
                              final int lon,
                              final int lat,
                              final String nodeId,
                              final String tel,
                              final String note,
                              final String provId,
                              final String spotId,
                              final String cateCode,
                              final String advId) {
        // Adds one history entry in four steps: build the row, remove any earlier entry with the
        // same name and coordinates, insert the new row, then trim the live history back to 20
        // rows. Removing the earlier entry first keeps one entry per place, with the newest
        // timestamps.
        try {
            // 履歴情報を保管し、20件を超えている場合は最も古いものを削除する
            final ContentValues values = new ContentValues();
            // putIfNotEmpty leaves a column unset, and so NULL, when the string is null or empty.
            // Longitude and latitude are always written, including the -1 placeholders the save
            // helpers use.
            putIfNotEmpty(values, Fields.NAME.getName(), name);
            values.put(Fields.LON.getName(), Integer.valueOf(lon));
            values.put(Fields.LAT.getName(), Integer.valueOf(lat));
            putIfNotEmpty(values, Fields.NODE_ID.getName(), nodeId);
            putIfNotEmpty(values, Fields.TEL.getName(), tel);
            putIfNotEmpty(values, Fields.NOTE.getName(), note);
            putIfNotEmpty(values, Fields.PROV_ID.getName(), provId);
            putIfNotEmpty(values, Fields.SPOT_ID.getName(), spotId);
            putIfNotEmpty(values, Fields.CATE_CODE.getName(), cateCode);
            putIfNotEmpty(values, Fields.ADV_ID.getName(), advId);
            // A new history row gets the same timestamp as both registration and update time, and
            // the trimming step below sorts on UPDATE_TIME.
            values.put(Fields.REGISTER_TIME.getName(), currentDateTime());
            values.put(Fields.UPDATE_TIME.getName(), currentDateTime());
            // SEND=1 queues the row for upload. DEL is left NULL, which every live-row filter in
            // this class treats as not deleted.
            values.put(Fields.SEND.getName(), Integer.valueOf(1));

            // 同名で同じ緯度経度のものは削除する
            deleteOrMarkDeleted("SPOT_HISTORY_T", new StringBuffer()
                    .append(Fields.LON.getName()).append("=").append(lon).append(" AND ")
                    .append(Fields.LAT).append("=").append(lat).append(" AND ")
                    .append(Fields.NAME.getName()).append("=").append("'").append(escapeSqlString(name)).append("'")
                    .toString(), true);

            // The insert's return value is not checked, so a failed insert ends the method without
            // any signal to the caller.
            dbHelper.getWritableDatabase().insert("SPOT_HISTORY_T", null, values);

            // The count is taken after the insert and only over live rows. With 21 live entries,
            // the rows carrying the smallest UPDATE_TIME are removed, leaving 20. Several rows
            // sharing that minimum are all removed. A count error gives -1 and skips trimming.
            if (countRows("SPOT_HISTORY_T", "(DEL IS NULL OR DEL != 1)") > 20L) {
                // Passing true limits the physical delete to unsent rows that have no KEY. Already
                // synced entries are soft-deleted instead, which still takes them out of the live
                // count.
                deleteOrMarkDeleted("SPOT_HISTORY_T", new StringBuffer()
                        .append(Fields.UPDATE_TIME.getName()).append("=")
                        .append("(").append("select min(").append(Fields.UPDATE_TIME.getName()).append(") ")
                        .append("from ").append("SPOT_HISTORY_T").append(" ")
                        .append("where ")
                        .append("(DEL IS NULL OR DEL != 1)")
                        .append(")")
                        .toString(), true);
            }

        } catch (SQLiteException e) {
            // DB保存時エラーは何もしない
        }
    }

    /**
     * Nodeのオブジェクトが渡された際に、スポット情報を整理して保管メソッドに渡す.
     *
     * @param node Nodeオブジェクト
     */
    public void saveNode(final Node node) {
        // A null node records nothing. Only the node's name, ID and coordinates go into the
        // history row.
        if (null == node) {
            return;
        }
        // -1 stands for a missing coordinate; buildLocationCondition treats -1 the same way and
        // leaves location out of its query conditions.
        int lat = -1;
        int lon = -1;
        if (null != node.getCoord()) {
            lat = node.getCoord().getLat();
            lon = node.getCoord().getLon();
        }
        // Only the node ID identifies the place here; phone, note, provider, spot ID, category and
        // advertisement are passed as null and so stay NULL in the row.
        final String nodeId = node.getId();
        final String tel = null;
        final String note = null;
        final String name = node.getName();
        final String provId = null;
        final String id = null;
        final String cateCode = null;
        final String advId = null;
        insertHistory(name, lon, lat, nodeId, tel, note, provId, id, cateCode, advId);
    }

    /**
     * Spotのオブジェクトが渡された際に、スポット情報を整理して保管メソッドに渡す.
     *
     * @param spot Spotオブジェクト
     */
    public void saveSpot(final Spot spot) {
        // A null spot records nothing. Unlike node and address entries, a spot entry carries its
        // phone number, the provider/ID pair split from its code, its category code and any
        // advertisement ID.
        if (null == spot) {
            return;
        }
        int lat = -1;
        int lon = -1;
        if (null != spot.getCoord()) {
            lat = spot.getCoord().getLat();
            lon = spot.getCoord().getLon();
        }
        final String nodeId = null;
        final String tel = spot.getPhone();
        final String note = null;
        final String name = spot.getName();
        // provId and id stay null when the spot's code cannot be split, so those columns are left
        // NULL.
        String provId = null;
        String id = null;
        // Starting from an empty string has the same effect as null, because putIfNotEmpty skips
        // empty values; ADV_ID is stored only when an advertisement is present.
        String adId = "";

        // A non-null result is read as two parts: index 0 becomes the provider ID and index 1 the
        // spot ID.
        final String[] inId = HyphenPairUtil.splitHyphenated(spot.getCode());
        if (null != inId) {
            provId = inId[0];
            id = inId[1];
        }
        // The category code comes from SpotDetailUtils, and a null or empty result leaves
        // CATE_CODE unset.
        final String cateCode = SpotDetailUtils.getCategoryCode(spot);
        if (null != spot.getAd()) {
            adId = spot.getAd().getId();
        }
        insertHistory(name, lon, lat, nodeId, tel, note, provId, id, cateCode, adId);
    }

    /**
     * SpotCandidateのオブジェクトが渡された際に、スポット情報を整理して保管メソッドに渡す.
     *
     * @param candidate SpotCandidateオブジェクト
     */
    public void saveSpotCandidate(final SpotCandidate candidate) {
        // A null candidate records nothing. A candidate entry carries its name, coordinates, split
        // code and category code, but no phone or advertisement.
        if (null == candidate) {
            return;
        }
        int lat = -1;
        int lon = -1;
        if (null != candidate.getCoord()) {
            lat = candidate.getCoord().getLat();
            lon = candidate.getCoord().getLon();
        }
        final String nodeId = null;
        final String tel = null;
        final String note = null;
        final String name = candidate.getName();
        String provId = null;
        String id = null;
        final String advId = null;

        // The same split as in saveSpot: index 0 fills the provider ID and index 1 the spot ID.
        final String[] inId = HyphenPairUtil.splitHyphenated(candidate.getCode());
        if (null != inId) {
            provId = inId[0];
            id = inId[1];
        }
        // Candidates use their own category lookup, getCandidateCategoryCode, rather than the one
        // for full spots.
        final String cateCode = SpotDetailUtils.getCandidateCategoryCode(candidate);
        insertHistory(name, lon, lat, nodeId, tel, note, provId, id, cateCode, advId);
    }

    /**
     * Addressのオブジェクトが渡された際に、スポット情報を整理して保管メソッドに渡す.
     *
     * @param address Addressオブジェクト
     */
    public void saveAddress(final Address address) {
        // A null address records nothing; an address entry carries only its name and coordinates.
        if (null == address) {
            return;
        }
        int lat = -1;
        int lon = -1;
        if (null != address.getCoord()) {
            lat = address.getCoord().getLat();
            lon = address.getCoord().getLon();
        }
        final String nodeId = null;
        final String tel = null;
        final String note = null;
        final String name = address.getName();
        final String provId = null;
        final String id = null;
        final String cateCode = null;
        final String advId = null;

        // All optional columns are null here, so the history row holds only name, coordinates,
        // timestamps and the send flag.
        insertHistory(name, lon, lat, nodeId, tel, note, provId, id, cateCode, advId);
    }

    /**
     * 保存対象のスポットデータ(履歴)のSQLiteDBへの保存を行う.
     *
     * @param myspot 保存対象データ
     */
    public void recordHistory(final SpotHistory myspot) {
        // Copies a SpotHistory's fields into insertHistory unchanged. Longitude comes before
        // latitude, matching insertHistory's parameter order.
        if (null == myspot) {
            return;
        }
        insertHistory(myspot.name, myspot.lon, myspot.lat, myspot.nodeId,
                myspot.tel, myspot.note, myspot.provId, myspot.spotId, myspot.cateCode, myspot.advId);
    }

    /**
     * 保存対象のスポットデータ(MySpot)を履歴としてSQLiteDBへ保存する.
     *
     * @param myspot 保存対象データ
     */
    public void recordMySpot(@Nullable final MySpot myspot) {
        // Records a saved spot as a history entry in SPOT_HISTORY_T; it does not touch MY_SPOT_T.
        if (null == myspot) {
            return;
        }
        insertHistory(myspot.name, myspot.lon, myspot.lat, myspot.nodeId,
                myspot.tel, myspot.note, myspot.provId, myspot.spotId, myspot.cateCode, myspot.advId);
    }

    /**
     * 自宅エリアのレコードを削除する.
     *
     * @return 自宅エリアレコード削除の成否
     */
    public boolean deleteMyHome() {
        // Deletes every home-area row without setting SEND or DEL, so nothing about this removal
        // is queued for upload. Returns true only when at least one row was removed.
        try {
            return dbHelper.getWritableDatabase().delete("MY_AREA_T", null, null) > 0;
        } catch (SQLiteException e) {
            // 自宅エリアレコードの削除に失敗
        }
        return false;
    }

    /**
     * 会社エリアのレコードを削除する.
     *
     * @return 会社エリアレコード削除の成否
     */
    public boolean deleteMyOffice() {
        // Deletes every office-area row the same way deleteMyHome deletes home rows; returns true
        // only when at least one row was removed.
        try {
            return dbHelper.getWritableDatabase().delete("MY_OFFICE_T", null, null) > 0;
        } catch (SQLiteException e) {
            // 会社エリアレコードの削除に失敗
        }
        return false;
    }

    /**
     * ユーザデータの全テーブルのデータ削除.<br>
     *
     * @return 削除件数の合計、失敗時は-1
     */
    public int deleteAllData() {
        // Physically clears all six user tables and returns the sum of rows removed. The deletes
        // run one after another with no transaction, so if one throws, the tables already cleared
        // stay empty and -1 is returned.
        try {
            final SQLiteDatabase db = dbHelper.getWritableDatabase();
            return db.delete("SPOT_HISTORY_T", null, null)
                    + db.delete("MY_SPOT_T", null, null)
                    + db.delete("MY_FOLDER_T", null, null)
                    + db.delete("MY_AREA_T", null, null)
                    + db.delete("MY_OFFICE_T", null, null)
                    + db.delete("USERROUTE_T", null, null);
        } catch (SQLiteException e) {
            return -1;
        }
    }

    /**
     * My地点フォルダの削除.<br>
     *
     * @param folderId My地点フォルダID.
     * @return 削除または更新した件数
     */
    public int deleteFolder(final String folderId) {
        // checkKey is false, so a folder still awaiting upload is physically deleted even if it
        // already has a KEY. Otherwise it is marked DEL=1 and SEND=1 so the deletion is uploaded.
        // Spots filed under the folder are not touched.
        return deleteOrMarkDeleted("MY_FOLDER_T",
                Fields.FOLDER_ID.getName() + "=" + "'" + folderId + "'", false);
    }

    /**
     * 指定したフォルダ内のMY地点を全削除する.
     *
     * @param folderId 指定フォルダID.
     * @return 削除または更新した件数
     */
    public int deleteSpotsInFolder(String folderId) {
        // 送信待ちのデータは物理削除し、なければ削除フラグを立てる
        return deleteOrMarkDeleted("MY_SPOT_T", Fields.FOLDER_ID.getName() + "=" + "'" + folderId + "'", false);
    }

    /**
     * MY_SPOT_Tテーブルの更新(send=1).<br>
     * 与えられたフォルダIDへスポットを移動する.<br>
     *
     * @param dbId   MY_SPOT_Tテーブルにおける主キー
     * @param folder 移動先のフォルダID
     * @return 更新処理の成否
     */
    public boolean moveSpotToFolder(final String folder, final int dbId) {
        // The folder ID comes first and the row ID second. The folder change is stored with a new
        // UPDATE_TIME and SEND=1 so the move is uploaded.
        final ContentValues contentValues = new ContentValues();
        contentValues.put(Fields.FOLDER_ID.getName(), folder);
        contentValues.put(Fields.UPDATE_TIME.getName(), currentDateTime());
        contentValues.put(Fields.SEND.getName(), Integer.valueOf(1));

        if (contentValues.size() > 0) {
            try {
                final int updateCount = dbHelper.getWritableDatabase().update("MY_SPOT_T",
                        contentValues, Fields.ID.getName() + "=" + Integer.toString(dbId), null);

                // Zero updated rows means no row has that ID. The ID condition does not look at
                // DEL.
                if (updateCount <= 0) {
                    return false;
                }
                return true;
            } catch (SQLiteException e) {
                // DB更新時エラーは何もしない
            }
        }
        return false;
    }

    /**
     * My地点の詳細情報の更新.
     *
     * @param name     スポット名
     * @param lat      緯度
     * @param lon      経度
     * @param tel      電話番号
     * @param address  住所
     * @param note     備考
     * @param folderId フォルダID
     * @param dbId     データベースに於けるスポットの主キー
     * @return 更新処理の成否
     */
    public boolean updateMySpot(final String name,
                                final int lat, final int lon,
                                final String tel, final String address,
                                final String note, final String folderId,
                                final int dbId) {
        // Every editable column is overwritten, including with null values, unlike the
        // putIfNotEmpty path used for history. Latitude comes before longitude in this signature.
        final ContentValues contentValues = new ContentValues();
        // Sets UPDATE_TIME and SEND=1 along with the edited columns, so the edit is queued for
        // upload; REGISTER_TIME is left as it was.
        contentValues.put(Fields.NAME.getName(), name);
        contentValues.put(Fields.LON.getName(), Integer.valueOf(lon));
        contentValues.put(Fields.LAT.getName(), Integer.valueOf(lat));
        contentValues.put(Fields.TEL.getName(), tel);
        contentValues.put(Fields.ADDRESS.getName(), address);
        contentValues.put(Fields.NOTE.getName(), note);
        contentValues.put(Fields.FOLDER_ID.getName(), folderId);
        contentValues.put(Fields.UPDATE_TIME.getName(), currentDateTime());
        contentValues.put(Fields.SEND.getName(), Integer.valueOf(1));

        if (contentValues.size() > 0) {
            try {
                final int updateCount = dbHelper.getWritableDatabase().update("MY_SPOT_T", contentValues, Fields.ID.getName() + "=" + Integer.toString(dbId), null);

                if (updateCount <= 0) {
                    return false;
                }
                return true;
            } catch (SQLiteException e) {
                // DB更新時エラーは何もしない
            }
        }
        return false;
    }

    /**
     * フォルダの保存.
     *
     * @param name   フォルダ名
     * @param folder ユニークキーとなるフォルダID
     * @return 保存処理の成否
     */
    public boolean saveFolder(final String name, final String folder) {
        // Saves a folder by its ID: an existing row with that ID is updated, otherwise a new row
        // is inserted. The update path also rewrites REGISTER_TIME and sets DEL=0, so saving an
        // existing or soft-deleted folder resets its registration time and revives it.
        final ContentValues contentValues = new ContentValues();
        contentValues.put(Fields.FOLDER_NAME.getName(), name);
        contentValues.put(Fields.FOLDER_ID.getName(), folder);
        contentValues.put(Fields.UPDATE_TIME.getName(), currentDateTime());
        contentValues.put(Fields.REGISTER_TIME.getName(), currentDateTime());
        contentValues.put(Fields.SEND.getName(), Integer.valueOf(1));
        contentValues.put(Fields.DEL.getName(), Integer.valueOf(0));

        if (contentValues.size() > 0) {
            try {
                final SQLiteDatabase db = dbHelper.getWritableDatabase();
                // The folder ID is placed between quotes as it is, not escaped.
                final int updateCount = db.update("MY_FOLDER_T",
                        contentValues, Fields.FOLDER_ID.getName() + "='" + folder + "'", null);
                if (updateCount > 0) {
                    return true;
                }

                // Reached only when no row had this folder ID, so each folder ID ends up with one
                // row.
                if (db.insert("MY_FOLDER_T", null, contentValues) == -1) {
                    return false;
                }
                return true;
            } catch (SQLiteException e) {
                // DB更新時エラーは何もしない
            }
        }
        return false;
    }

    /**
     * 自宅エリアデータの保存.
     *
     * @param name       住所名
     * @param lon        経度
     * @param lat        緯度
     * @param postcode   郵便番号
     * @param areaId     エリア名コードに相当するデータ
     * @return 保存処理の成否
     */
    public boolean saveMyHome(final String name, final int lon, final int lat, final String postcode, final String areaId) {
        // Replaces the home area inside one transaction so there is never more than one row. If
        // the insert fails, the method returns before setTransactionSuccessful, endTransaction
        // rolls back, and the earlier home row survives.
        try {
            // 自宅は一件のみ
            final SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                // Clearing the table before inserting is what keeps the single-row rule.
                db.delete("MY_AREA_T", null, null);
                final ContentValues values = new ContentValues();
                // AREA_NAME gets a fixed label, while the caller's name goes into CLASS_NAME,
                // which getMyHome reads back as addressName.
                putIfNotEmpty(values, Fields.AREA_NAME.getName(), "\u81ea\u5b85");// 名称
                values.put(Fields.AREA_LON.getName(), Integer.valueOf(lon));// 経度
                values.put(Fields.AREA_LAT.getName(), Integer.valueOf(lat));// 緯度
                putIfNotEmpty(values, Fields.ZIP_CODE.getName(), postcode);// 郵便番号
                putIfNotEmpty(values, Fields.CLASS_NAME.getName(), name);// 住所名称
                putIfNotEmpty(values, Fields.AREA_CODE.getName(), areaId);// エリアコード
                values.put(Fields.REGISTER_TIME.getName(), currentDateTime());// 登録時刻
                values.put(Fields.UPDATE_TIME.getName(), currentDateTime());// 更新時刻

                // Returning here skips setTransactionSuccessful, so the delete above is undone as
                // well.
                if (db.insert("MY_AREA_T", null, values) == -1) {
                    return false;
                }
                // The transaction is marked successful only after the insert worked, so the delete
                // and the insert are applied together.
                db.setTransactionSuccessful();
                return true;
            } finally {
                db.endTransaction();
            }
        } catch (SQLiteException e) {
            // DB更新時エラーは何もしない
        }
        return false;
    }

    /**
     * 職場エリアデータの保存.
     *
     * @param name     住所名
     * @param lon      経度
     * @param lat      緯度
     * @param postcode 郵便番号
     * @param areaId   エリア名コードに相当するデータ
     * @return 保存処理の成否
     */
    public boolean saveMyOffice(final String name, final int lon, final int lat, final String postcode, final String areaId) {
        // Same flow as saveMyHome for MY_OFFICE_T: delete and insert in one transaction, with the
        // old row kept when the insert fails.
        try {
            // 会社は一件のみ
            final SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                // Clearing the table first keeps office data to one row.
                db.delete("MY_OFFICE_T", null, null);

                final ContentValues values = new ContentValues();
                putIfNotEmpty(values, Fields.AREA_NAME.getName(), "\u8077\u5834");// 名称
                values.put(Fields.AREA_LON.getName(), Integer.valueOf(lon));// 経度
                values.put(Fields.AREA_LAT.getName(), Integer.valueOf(lat));// 緯度
                putIfNotEmpty(values, Fields.ZIP_CODE.getName(), postcode);// 郵便番号
                putIfNotEmpty(values, Fields.CLASS_NAME.getName(), name);// 住所名称
                putIfNotEmpty(values, Fields.AREA_CODE.getName(), areaId);// エリアコード
                values.put(Fields.REGISTER_TIME.getName(), currentDateTime());// 登録時刻
                values.put(Fields.UPDATE_TIME.getName(), currentDateTime());// 更新時刻

                if (db.insert("MY_OFFICE_T", null, values) == -1) {
                    return false;
                }
                db.setTransactionSuccessful();
                return true;
            } finally {
                db.endTransaction();
            }
        } catch (SQLiteException e) {
            // DB更新時エラーは何もしない
        }
        return false;
    }

    ////////////////////////////////////////////////////////
    // 検索
    ////////////////////////////////////////////////////////

    /**
     * 自宅エリアデータの取得.
     *
     * @return 自宅エリアデータ
     */
    public MyHome getMyHome() {
        // Reads the single home row. The projection order is name, longitude, latitude, address
        // name, so latitude is column 2 and longitude column 1. getReadableDatabase is called
        // outside the try, so an error opening the database is not caught here.
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        MyHome myHome = new MyHome();
        try {
            cursor = db.query("MY_AREA_T",
                    new String[]{Fields.AREA_NAME.getName(), Fields.AREA_LON.getName(), Fields.AREA_LAT.getName(), Fields.CLASS_NAME.getName(),},
                    null, null, null, null, null);
            // With an empty table the fields keep whatever values the MyHome constructor set, and
            // the zero check below decides the result.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                myHome.areaName = cursor.getString(0);
                // Latitude is read from index 2 and longitude from index 1, following the
                // projection above.
                myHome.areaLat = cursor.getInt(2);
                myHome.areaLon = cursor.getInt(1);
                myHome.addressName = cursor.getString(3);
            }
        } catch (SQLiteException e) {
            // DBで例外発生時はDataを無効状態(null)にする
            myHome = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (myHome == null) {
            return null;
        }

        // A latitude or longitude of 0 is treated as "no home set", so the caller gets null; this
        // also covers an empty table whenever MyHome's coordinates start at 0.
        if ((myHome.areaLat == 0) || (myHome.areaLon == 0)) {
            myHome = null;
        }
        return myHome;
    }

    /**
     * 職場エリアデータの取得.
     *
     * @return 職場エリアデータ
     */
    public MyOffice getMyOffice() {
        // Mirrors getMyHome for MY_OFFICE_T: it reads the first row and returns null on a database
        // error or when either coordinate is 0.
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        MyOffice myOffice = new MyOffice();
        try {
            cursor = db.query("MY_OFFICE_T",
                    new String[]{Fields.AREA_NAME.getName(), Fields.AREA_LON.getName(), Fields.AREA_LAT.getName(), Fields.CLASS_NAME.getName(),},
                    null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                myOffice.areaName = cursor.getString(0);
                myOffice.areaLat = cursor.getInt(2);
                myOffice.areaLon = cursor.getInt(1);
                myOffice.addressName = cursor.getString(3);
            }
        } catch (SQLiteException e) {
            // DBで例外発生時はDataを無効状態(null)にする
            myOffice = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (myOffice == null) {
            return null;
        }

        // A zero coordinate means no office is registered, and null is returned.
        if ((myOffice.areaLat == 0) || (myOffice.areaLon == 0)) {
            myOffice = null;
        }
        return myOffice;
    }

    /**
     * フォルダ一覧の取得(FOLDER_ID='0'を除く).
     *
     * @param unusedFlag 未使用
     * @return フォルダリスト、DB例外発生時はnull
     */
    public ArrayList<MyFolder> getFolders(final boolean unusedFlag) {
        // Lists live folders except folder '0'. They are sorted by abs(FOLDER_ID), which compares
        // the text IDs as numbers, so "01", "2" and "10" come out as 1, 2, 10. Returns null on a
        // database error and an empty list when there are no folders.
        final ArrayList<MyFolder> list = new ArrayList<MyFolder>();
        try {
            final Cursor cursor = dbHelper.getReadableDatabase().query("MY_FOLDER_T",
                    "FOLDER_ID,FOLDER_NAME,REGISTER_TIME".split(","),
                    "(DEL IS NULL OR DEL != 1)AND (FOLDER_ID!='0')", null, null, null, "abs(FOLDER_ID)");
            if (cursor != null) {
                // moveToFirst is false on an empty cursor, so the loop body never runs and an
                // empty list is returned.
                for (boolean isLoop = cursor.moveToFirst(); isLoop; isLoop = cursor.moveToNext()) {
                    // getStringOrEmpty turns SQL NULL and the literal text "null" into "", so
                    // MyFolder never gets a null ID or name from here.
                    final String folderId = getStringOrEmpty(cursor, 0);
                    final String folderName = getStringOrEmpty(cursor, 1);
                    list.add(new MyFolder(folderId, folderName));
                }
                cursor.close();
            }
            return list;
        } catch (SQLiteException e) {
            return null;
        }
    }

    /**
     * 全スポットの取得.
     *
     * @return スポットリスト
     */
    public ArrayList<MySpot> getMySpots() {
        // Returns every live spot in table order. An empty table or a database error both give an
        // empty list, never null. Columns are looked up by name, so the order of the projection
        // does not matter.
        ArrayList<MySpot> result = null;
        Cursor cursor = null;
        try {
            final SQLiteDatabase db = dbHelper.getReadableDatabase();
            final String[] columns = "NAME,LON,LAT,NODE_ID,TEL,NOTE,PROV_ID,SPOT_ID,CATE_CODE,ADV_ID,REGISTER_TIME,ADDRESS,FOLDER_ID".split(",");
            cursor = db.query("MY_SPOT_T", columns, "(DEL IS NULL OR DEL != 1)", null, null, null, null);

            // moveToFirst is called before getCount so isLoop is ready for the while loop; with
            // zero rows the early return hands back an empty list.
            boolean isLoop = cursor.moveToFirst();
            final int size = cursor.getCount();
            // An empty result is returned as a fresh list, so the caller can always add to or
            // iterate over it.
            if (size <= 0) {
                // データ無し
                result = new ArrayList<MySpot>(1);
                return result;
            }

            result = new ArrayList<MySpot>(size);
            while (isLoop) {
                final int lat = cursor.getInt(cursor.getColumnIndex(Fields.LAT.getName()));
                final int lon = cursor.getInt(cursor.getColumnIndex(Fields.LON.getName()));
                final String name = cursor.getString(cursor.getColumnIndex(Fields.NAME.getName()));
                final String tel = cursor.getString(cursor.getColumnIndex(Fields.TEL.getName()));
                final String provId = cursor.getString(cursor.getColumnIndex(Fields.PROV_ID.getName()));
                final String spotId = cursor.getString(cursor.getColumnIndex(Fields.SPOT_ID.getName()));
                final String address = cursor.getString(cursor.getColumnIndex(Fields.ADDRESS.getName()));
                final String cateCode = cursor.getString(cursor.getColumnIndex(Fields.CATE_CODE.getName()));
                final String advId = cursor.getString(cursor.getColumnIndex(Fields.ADV_ID.getName()));
                final String nodeId = cursor.getString(cursor.getColumnIndex(Fields.NODE_ID.getName()));
                final String note = cursor.getString(cursor.getColumnIndex(Fields.NOTE.getName()));
                final String folderId = cursor.getString(cursor.getColumnIndex(Fields.FOLDER_ID.getName()));
                result.add(createMySpot(name, lat, lon, tel, provId, spotId, address, cateCode, advId, nodeId, note, folderId));
                isLoop = cursor.moveToNext();
            }
        } catch (SQLiteException e) {
            // DBで例外発生時は空のリストを返す
            result = new ArrayList<MySpot>(1);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Finds the first live spot whose name equals name, LON equals x and LAT equals y, using bound
     * parameters. Returns null when nothing matches or on a database error.
     */
    public MySpot findMySpot(final String name, final String x, final String y) {
        MySpot result = null;
        try {
            final SQLiteDatabase db = dbHelper.getReadableDatabase();
            final String[] columns = "NAME,LON,LAT,NODE_ID,TEL,NOTE,PROV_ID,SPOT_ID,CATE_CODE,ADV_ID,REGISTER_TIME,ADDRESS,FOLDER_ID".split(",");
            // The values are bound through ? placeholders, so quotes in the name need no escaping
            // here, unlike the concatenated queries elsewhere in the class.
            final String where = "NAME=? AND LON=? AND LAT=? AND (DEL IS NULL OR DEL != 1)";
            final String[] whereParams = {
                    name, x, y,
            };
            final Cursor cursor = db.query("MY_SPOT_T", columns, where, whereParams, null, null, null);
            if (null == cursor) {
                return result;
            }

            // Only the first matching row is turned into a MySpot; further duplicates are ignored.
            final boolean isLoop = cursor.moveToFirst();
            final int size = cursor.getCount();
            if (size == 0) {
                // データ無し
                cursor.close();
                return result;
            }

            if (isLoop) {
                result = createMySpot(cursor.getString(cursor.getColumnIndex(Fields.NAME.getName())),
                        cursor.getInt(cursor.getColumnIndex(Fields.LAT.getName())),
                        cursor.getInt(cursor.getColumnIndex(Fields.LON.getName())),
                        cursor.getString(cursor.getColumnIndex(Fields.TEL.getName())),
                        cursor.getString(cursor.getColumnIndex(Fields.PROV_ID.getName())),
                        cursor.getString(cursor.getColumnIndex(Fields.SPOT_ID.getName())),
                        cursor.getString(cursor.getColumnIndex(Fields.ADDRESS.getName())),
                        cursor.getString(cursor.getColumnIndex(Fields.CATE_CODE.getName())),
                        cursor.getString(cursor.getColumnIndex(Fields.ADV_ID.getName())),
                        cursor.getString(cursor.getColumnIndex(Fields.NODE_ID.getName())),
                        cursor.getString(cursor.getColumnIndex(Fields.NOTE.getName())),
                        cursor.getString(cursor.getColumnIndex(Fields.FOLDER_ID.getName())));
            }
            cursor.close();
        } catch (SQLiteException e) {
            // DBで例外発生時はDataを無効状態(null)にする
            result = null;
        }
        return result;
    }

    /**
     * MySpotを取得する.
     *
     * @param id 対象レコードの主キー
     * @return MySpotオブジェクト
     */
    public MySpot getMySpot(final int id) {
        // Fetches by primary key the fields a detail screen needs. The query does not filter on
        // DEL, so a soft-deleted row is still returned. The result is null when the ID is missing
        // or the query fails.
        try {
            final SQLiteDatabase db = dbHelper.getReadableDatabase();
            // ifnull turns a NULL name or note into ''. getStringOrEmpty below covers the other
            // text columns.
            final String[] columns = new String[]{ // 情報画面で必要な項目
                    "ifnull(" + Fields.NAME.getName() + ",'')", Fields.TEL.getName(), "ifnull(" + Fields.NOTE.getName() + ",'')",
                    Fields.ADDRESS.getName(), Fields.FOLDER_ID.getName(),
                    Fields.LAT.getName(), Fields.LON.getName(),
            };
            final Cursor cursor = db.query("MY_SPOT_T",
                    columns,
                    Fields.ID.getName() + "=" + id,
                    null, null, null, null, null);

            MySpot myspot = null;
            if (null != cursor) {
                // Fields not in the projection, such as node, provider or category IDs, keep
                // MySpot's own defaults.
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    // 情報画面で表示に必要なデータのみを取得する
                    myspot = new MySpot();
                    myspot.name = getStringOrEmpty(cursor, 0);
                    myspot.tel = getStringOrEmpty(cursor, 1);
                    myspot.note = getStringOrEmpty(cursor, 2);
                    myspot.address = getStringOrEmpty(cursor, 3);
                    myspot.folderId = getStringOrEmpty(cursor, 4);
                    myspot.lat = cursor.getInt(5);
                    myspot.lon = cursor.getInt(6);
                }
                cursor.close();
            }
            return myspot;
        } catch (SQLiteException e) {
            return null;
        }
    }

    /**
     * Returns "" for a SQL NULL or for the stored text "null"; otherwise the column text as read.
     */
    public static String getStringOrEmpty(final Cursor cursor, final int index) {
        final String str = cursor.getString(index);
        // isNull is checked before compareTo, so a NULL column never reaches str.compareTo while
        // str is null.
        if ((cursor.isNull(index) == true) || (str.compareTo("null") == 0)) {
            return "";
        }
        return str;
    }

    /**
     * folderIdに紐付いたマイ地点を取得する.
     *
     * @param folderId    フォルダID
     * @param sorttype    ソート種別
     * @param currentLocation 現在位置
     * @return マイ地点のリスト
     */
    public ArrayList<MySpot> getSpotsInFolder(final String folderId
            , final MySpotConsts.SortType sorttype, final NTGeoLocation currentLocation) {
        // Lists the live spots in one folder, in the order chosen by sorttype, and re-sorts them
        // by distance when currentLocation is given. Any exception while reading ends the loop and
        // the rows read so far are returned.
        final ArrayList<MySpot> list = new ArrayList<MySpot>();
        final String[] columns = "NAME,LON,LAT,NODE_ID,TEL,NOTE,PROV_ID,SPOT_ID,CATE_CODE,ADV_ID,REGISTER_TIME,ADDRESS,FOLDER_ID".split(",");
        // sorttype must be non-null, because a switch on a null enum throws NullPointerException,
        // and this call sits outside the try.
        final String orderBy = buildSpotOrder(sorttype);
        try {
            final String condition = Fields.FOLDER_ID.getName() + "=" + "'" + folderId + "'"
                    + " AND (DEL IS NULL OR DEL != 1)";
            final SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = null;
            try {
                cursor = db.query("MY_SPOT_T", columns, condition, null, null, null, orderBy);

                // The folder ID is compared inside quotes and not escaped; the query asks for
                // FOLDER_ID to equal the argument and DEL to be unset or not 1.
                for (boolean isMove = cursor.moveToFirst(); isMove; isMove = cursor.moveToNext()) {
                    final String name = cursor.getString(cursor.getColumnIndex(Fields.NAME.getName()));
                    final int lon = cursor.getInt(cursor.getColumnIndex(Fields.LON.getName()));
                    final int lat = cursor.getInt(cursor.getColumnIndex(Fields.LAT.getName()));
                    final String tel = cursor.getString(cursor.getColumnIndex(Fields.TEL.getName()));
                    final String note = cursor.getString(cursor.getColumnIndex(Fields.NOTE.getName()));
                    final String provId = cursor.getString(cursor.getColumnIndex(Fields.PROV_ID.getName()));
                    final String spotId = cursor.getString(cursor.getColumnIndex(Fields.SPOT_ID.getName()));
                    final String cateCode = cursor.getString(cursor.getColumnIndex(Fields.CATE_CODE.getName()));
                    final String advId = cursor.getString(cursor.getColumnIndex(Fields.ADV_ID.getName()));
                    final String nodeId = cursor.getString(cursor.getColumnIndex(Fields.NODE_ID.getName()));
                    final String address = cursor.getString(cursor.getColumnIndex(Fields.ADDRESS.getName()));
                    // Each spot gets the folderId argument rather than the stored column, which
                    // holds the same value for every row this query returns.
                    list.add(createMySpot(name, lat, lon, tel, provId, spotId, address, cateCode, advId, nodeId, note,
                            folderId));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (final Exception e) {
            // DB例外発生時は取得済みの分だけを返す
        }

        // 距離順ソート
        if (currentLocation != null) {
            // Sorting by distance replaces the SQL order. Collections.sort is stable, so spots at
            // equal distance keep their SQL order. The comparator takes longitude first, then
            // latitude, both in milliseconds of arc.
            Collections.sort(list, new SpotDistanceComparator(
                    currentLocation.getLongitudeMillSec(), currentLocation.getLatitudeMillSec()));
        }

        return list;
    }

    /**
     * Spot名検索(部分一致).
     *
     * @param key 検索キー
     * @return 検索結果のSpotリスト
     */
    public ArrayList<MySpot> searchSpotsByName(final String key) {
        // Case of a substring search on NAME using LIKE with '@' as the escape character. A null
        // key leaves the WHERE clause null, which returns every row in the table, including
        // soft-deleted ones.
        final ArrayList<MySpot> list = new ArrayList<MySpot>();
        String where = null;
        if (null != key) {
            // '@' must be doubled first so the escapes added next are not escaped again. Example:
            // "50%_off" becomes "50@%@_off", giving NAME LIKE '%50@%@_off%' escape '@', which
            // matches the literal text. escapeSqlString then doubles any single quotes.
            final String searchKey = key.replaceAll("@", "@@")
                    .replaceAll("%", "@%")
                    .replaceAll("_", "@_");
            final StringBuilder sb = new StringBuilder();
            sb.append(Fields.NAME.getName())
                    .append(" LIKE '%").append(escapeSqlString(searchKey)).append("%'")
                    .append("escape '@'")
                    .append(" AND (DEL IS NULL OR DEL != 1)");
            where = sb.toString();
        }
        // Same column list as getMySpots; each value is read back by name in the loop.
        final String[] columns = "NAME,LON,LAT,NODE_ID,TEL,NOTE,PROV_ID,SPOT_ID,CATE_CODE,ADV_ID,REGISTER_TIME,ADDRESS,FOLDER_ID".split(",");
        try {
            final SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = null;
            try {
                // Any exception while querying or reading is caught below, and the rows collected
                // so far are returned.
                cursor = db.query("MY_SPOT_T", columns, where, null, null, null, null);

                for (boolean isMove = cursor.moveToFirst(); isMove; isMove = cursor.moveToNext()) {
                    final String name = cursor.getString(cursor.getColumnIndex(Fields.NAME.getName()));
                    final int lon = cursor.getInt(cursor.getColumnIndex(Fields.LON.getName()));
                    final int lat = cursor.getInt(cursor.getColumnIndex(Fields.LAT.getName()));
                    final String tel = cursor.getString(cursor.getColumnIndex(Fields.TEL.getName()));
                    final String note = cursor.getString(cursor.getColumnIndex(Fields.NOTE.getName()));
                    final String provId = cursor.getString(cursor.getColumnIndex(Fields.PROV_ID.getName()));
                    final String spotId = cursor.getString(cursor.getColumnIndex(Fields.SPOT_ID.getName()));
                    final String cateCode = cursor.getString(cursor.getColumnIndex(Fields.CATE_CODE.getName()));
                    final String advId = cursor.getString(cursor.getColumnIndex(Fields.ADV_ID.getName()));
                    final String nodeId = cursor.getString(cursor.getColumnIndex(Fields.NODE_ID.getName()));
                    final String address = cursor.getString(cursor.getColumnIndex(Fields.ADDRESS.getName()));
                    final String folderId = cursor.getString(cursor.getColumnIndex(Fields.FOLDER_ID.getName()));
                    list.add(createMySpot(name, lat, lon, tel, provId,
                            spotId, address, cateCode, advId, nodeId, note, folderId));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (final Exception e) {
            return list;
        }
        return list;
    }

    /**
     * folderIdに紐付いたSpotValuesを取得する.<br>
     * 無所属の場合はfidParamにNULLを渡す.
     *
     * @param fidParam    フォルダID
     * @param sorttype    ソートタイプ
     * @param currentLocation 現在位置
     * @return スポット情報リスト
     */
    public ArrayList<ContentValues> getSpotValues(final String fidParam
            , final MySpotConsts.SortType sorttype, final NTGeoLocation currentLocation) {
        // Returns lightweight rows (ID, name, address, longitude, latitude) for one folder, or for
        // spots without a folder when fidParam is null or empty. Unlike getSpotsInFolder, any
        // exception here returns null instead of a partial list.
        final ArrayList<ContentValues> list = new ArrayList<ContentValues>();
        String query;
        int id;
        String name;
        String address;
        try {
            // rawQuery()を使用するので、エラーが発生する可能性がある。
            final SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = null;
            try {
                // TextUtils.isEmpty covers both null and "", so either one selects the spots that
                // have no folder.
                if (TextUtils.isEmpty(fidParam)) { // 無所属フォルダの場合
                    query = buildUnfolderedSpotQuery(sorttype);
                } else {
                    query = buildFolderSpotQuery(fidParam, sorttype);
                }

                // The query text comes from the two builder methods; both select
                // ID,NAME,ADDRESS,FOLDER_ID,LON,LAT in that order, which the index reads below
                // depend on.
                cursor = db.rawQuery(query, null);

                boolean isLoop = cursor.moveToFirst();
                while (isLoop) {
                    // ID, name and address are at indices 0 to 2; index 3 (FOLDER_ID) is skipped
                    // and LON and LAT are read from 4 and 5.
                    id = cursor.getInt(0);
                    name = cursor.getString(1);
                    address = cursor.getString(2);

                    final ContentValues values = new ContentValues();
                    values.put(Fields.ID.getName(), Integer.valueOf(id));
                    values.put(Fields.NAME.getName(), name);
                    values.put(Fields.ADDRESS.getName(), address);
                    // Values are stored under the Fields names, so ValuesDistanceComparator and
                    // callers read them by those keys.
                    values.put(Fields.LON.getName(), Integer.valueOf(cursor.getInt(4)));
                    values.put(Fields.LAT.getName(), Integer.valueOf(cursor.getInt(5)));
                    list.add(values);
                    isLoop = cursor.moveToNext();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // 距離順ソート
            if (currentLocation != null) {
                Collections.sort(list, new ValuesDistanceComparator(
                        currentLocation.getLongitudeMillSec(), currentLocation.getLatitudeMillSec()));
            }
        } catch (final Exception e) {
            // A failure at any point, including during sorting, discards the partial list.
            return null;
        }

        return list;
    }

    /**
     * @return 送信対象のユーザ定義ルートデータ
     */
    public EntryListInfo getRouteEntries() {
        // User routes are serialized with ParameterTableColumns; the other send getters pair each
        // table with its own column definitions.
        return collectSendEntries("USERROUTE_T", ParameterTableColumns.COLUMNS);
    }

    /**
     * @return 削除フラグが立っているユーザ定義ルートのキー一覧
     */
    public JSONArray getDeletedRouteKeys() {
        // Deleted routes are reported by their KEY column, wrapped as objects under "key".
        return getDeletedJsonKeys("USERROUTE_T", Fields.KEY.getName(), "key");
    }

    /**
     * @return 削除フラグが立っているMYスポットのキー一覧
     */
    public JSONArray getDeletedSpotKeys() {
        return getDeletedJsonKeys("MY_SPOT_T", Fields.KEY.getName(), "key");
    }

    /**
     * @return 送信対象のMYスポットデータ
     */
    public EntryListInfo getSpotEntries() {
        // Pending live spots, with their row IDs, for the upload step; updateSpotKeys later
        // consumes the same EntryListInfo.
        return collectSendEntries("MY_SPOT_T", SpotTableColumns.COLUMNS);
    }

    /**
     * @return 削除フラグが立っている履歴のキー一覧
     */
    public JSONArray getDeletedHistoryKeys() {
        return getDeletedJsonKeys("SPOT_HISTORY_T", Fields.KEY.getName(), "key");
    }

    /**
     * @return 送信対象の履歴データ
     */
    public EntryListInfo getHistoryEntries() {
        // History rows are serialized with NodeTableColumns.
        return collectSendEntries("SPOT_HISTORY_T", NodeTableColumns.COLUMNS);
    }

    /**
     * @return 削除フラグが立っているフォルダのフォルダID一覧
     */
    public JSONArray getDeletedFolderIds() {
        // Folders are reported by FOLDER_ID under "folderId", which matches what deleteMyFolders
        // reads back.
        return getDeletedJsonKeys("MY_FOLDER_T", Fields.FOLDER_ID.getName(), "folderId");
    }

    /**
     * @return 送信対象のフォルダ情報データ
     */
    public EntryListInfo getFolderEntries() {
        // Pending live folders; after upload only their send flag is cleared, through
        // clearFolderSendFlags.
        return collectSendEntries("MY_FOLDER_T", FolderTableColumns.COLUMNS);
    }

    /**
     * @return 全ての履歴(更新時刻の新しい順)
     */
    public ArrayList<SpotHistory> getAllSpotHistory() {
        // Integer.MAX_VALUE is used as "no limit" for getSpotHistory's counter.
        return getSpotHistory(Integer.MAX_VALUE);
    }

    /**
     * @param limit 取得する最大件数
     * @return 履歴(更新時刻の新しい順)、DB例外発生時はnull
     */
    public ArrayList<SpotHistory> getSpotHistory(final int limit) {
        // Returns live history rows, newest UPDATE_TIME first, and stops after limit rows. A limit
        // of 0 or less gives an empty list; a database error gives null.
        ArrayList<SpotHistory> result = new ArrayList<SpotHistory>();
        Cursor cursor = null;
        try {
            final SQLiteDatabase db = dbHelper.getReadableDatabase();
            final String[] columns = "ID,NAME,LON,LAT,NODE_ID,TEL,NOTE,PROV_ID,SPOT_ID,CATE_CODE,ADV_ID,KEY,REGISTER_TIME".split(",");
            final String where = "(DEL IS NULL OR DEL != 1)";
            // Ordering by datetime(UPDATE_TIME) sorts by the parsed time value rather than by
            // plain text.
            cursor = db.query("SPOT_HISTORY_T", columns, where, null, null, null, "datetime(UPDATE_TIME) DESC");
            boolean isMove = cursor.moveToFirst();
            int size = 0;
            // The row counter and the cursor position together decide when to stop, so a small
            // limit reads only that many rows.
            while (isMove && size < limit) {
                final int id = cursor.getInt(cursor.getColumnIndex(Fields.ID.getName()));
                final String name = cursor.getString(cursor.getColumnIndex(Fields.NAME.getName()));
                // The row ID and name go through the constructor; the remaining fields are set one
                // by one afterwards.
                final SpotHistory myspot = new SpotHistory(id, name);

                myspot.lon = cursor.getInt(cursor.getColumnIndex(Fields.LON.getName()));
                myspot.lat = cursor.getInt(cursor.getColumnIndex(Fields.LAT.getName()));
                myspot.tel = cursor.getString(cursor.getColumnIndex(Fields.TEL.getName()));
                myspot.nodeId = cursor.getString(cursor.getColumnIndex(Fields.NODE_ID.getName()));
                myspot.provId = cursor.getString(cursor.getColumnIndex(Fields.PROV_ID.getName()));
                myspot.spotId = cursor.getString(cursor.getColumnIndex(Fields.SPOT_ID.getName()));
                myspot.cateCode = cursor.getString(cursor.getColumnIndex(Fields.CATE_CODE.getName()));
                myspot.advId = cursor.getString(cursor.getColumnIndex(Fields.ADV_ID.getName()));

                result.add(myspot);
                isMove = cursor.moveToNext();
                size += 1;
            }
        } catch (SQLiteException e) {
            result = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;

    }


    ////////////////////////////////////////////////////////
    // その他
    ////////////////////////////////////////////////////////

    /**
     * 件数の取得.
     *
     * @param table 対象テーブル
     * @param where 条件
     * @return 件数、DB例外発生時は-1
     */
    public long countRows(final String table, final String where) {
        try {
            // Counts rows with DatabaseUtils.queryNumEntries under a raw WHERE string. -1 on error
            // means callers that test > 0 treat an error as "none", and saveMySpot's >= 500 test
            // lets the save go ahead.
            return DatabaseUtils.queryNumEntries(dbHelper.getReadableDatabase(), table, where);
        } catch (SQLiteException e) {
            return -1L;
        }
    }

    /**
     * フォルダ数の取得(FOLDER_ID='0'を除く).
     *
     * @return フォルダ数
     */
    public long countFolders() {
        // Folder '0' is left out, matching getFolders, so saveMySpot creates folder "01" even when
        // folder '0' exists.
        return countRows("MY_FOLDER_T", "(DEL IS NULL OR DEL != 1) AND FOLDER_ID!='0'");
    }

    /**
     * MY地点登録数の取得.
     *
     * @return MY地点の登録数
     */
    public long countMySpots() {
        // The live spot count that saveMySpot compares against its limit of 500.
        return countRows("MY_SPOT_T", "(DEL IS NULL OR DEL != 1)");
    }

    /**
     * 特定フォルダ内のMY地点数の取得.
     *
     * @return 特定フォルダ内のMY地点数
     */
    public long countSpotsInFolder(String folderId) {
        // The folder ID is quoted and not escaped, as in the other folder conditions.
        final StringBuilder where = new StringBuilder();
        where.append(Fields.FOLDER_ID.getName()).append("='").append(folderId).append("'")
                .append(" AND ")
                .append("(DEL IS NULL OR DEL != 1)");
        return countRows("MY_SPOT_T", where.toString());
    }


    /**
     * ユーザ定義ルートのKeyの更新を行う.<br>
     *
     * @param entryInfo
     * @param jsonKeys
     * @return 更新数
     */
    public int updateRouteKeys(final EntryListInfo entryInfo, final JSONArray jsonKeys) {
        // Routes, spots and history all read the server key from the JSON field "key"; folders get
        // no key update and only have their send flag cleared.
        return updateSentKeys("USERROUTE_T", "key", entryInfo, jsonKeys);
    }

    /**
     * MY地点のKeyの更新を行う.<br>
     *
     * @param entryInfo
     * @param jsonKeys
     * @return 更新数
     */
    public int updateSpotKeys(final EntryListInfo entryInfo, final JSONArray jsonKeys) {
        return updateSentKeys("MY_SPOT_T", "key", entryInfo, jsonKeys);
    }

    /**
     * 履歴のKeyの更新を行う.<br>
     *
     * @param entryInfo
     * @param jsonKeys
     * @return 更新数
     */
    public int updateHistoryKeys(final EntryListInfo entryInfo, final JSONArray jsonKeys) {
        return updateSentKeys("SPOT_HISTORY_T", "key", entryInfo, jsonKeys);
    }

    /**
     * 送信済みデータのKeyの更新を行う.<br>
     *
     * @param tb        対象テーブル
     * @param key       JSON上のキー名
     * @param entryInfo 送信したデータ
     * @param jsonKeys  更新データ
     * @return 更新数
     */
    private int updateSentKeys(final String tb, final String key,
                               final EntryListInfo entryInfo, final JSONArray jsonKeys) {
        // Writes server-assigned keys back after an upload. Row mKeyList[i] receives jsonKeys[i]'s
        // key and SEND=0. A missing or malformed entry raises JSONException, which skips that row
        // and leaves it pending. Example: mKeyList [5, 9] with one key "a" updates row 5 only and
        // returns 1.
        try {
            final SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            int keyCount = 0;
            try {
                // Loops over the sent rows, not the reply, so extra reply entries are ignored and
                // missing ones fail on getJSONObject.
                for (int i = 0; i < entryInfo.mKeyList.size(); i++) {
                    final int rowId = entryInfo.mKeyList.get(i).intValue();
                    try {
                        // Index i in the reply is assumed to answer index i of the upload, as
                        // collectSendEntries built them in step.
                        final JSONObject jobj = jsonKeys.getJSONObject(i);
                        final ContentValues values = new ContentValues();
                        values.put(Fields.SEND.getName(), Integer.valueOf(0));
                        values.put(Fields.KEY.getName(), jobj.getString(key));
                        // Clearing SEND keeps the row out of the next collectSendEntries, and the
                        // stored KEY lets later deletes and cleanupSentRows find it by key.
                        keyCount += db.update(tb, values, Fields.ID.getName() + "=" + rowId, null);
                    } catch (JSONException e) {
                        // 処理しない
                    }
                }
                // Committed even if some entries were skipped, so the successful updates are kept.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return keyCount;
        } catch (SQLiteException e) {
            // DBで例外発生時は-1を返す
            return -1;
        }
    }

    /**
     * フォルダの送信フラグを落とす.<br>
     *
     * @param entryInfo 送信したデータ
     * @return 更新数、DB例外発生時は-1
     */
    public int clearFolderSendFlags(final EntryListInfo entryInfo) {
        // After folders are uploaded, only the send flag is cleared; folders are identified by
        // FOLDER_ID, so no server key is stored.
        try {
            final SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            int updateCount = 0;
            try {
                for (int i = 0; i < entryInfo.mKeyList.size(); i++) {
                    final int rowId = entryInfo.mKeyList.get(i).intValue();
                    final ContentValues values = new ContentValues();
                    values.put(Fields.SEND.getName(), Integer.valueOf(0));
                    // Each row ID comes from the EntryListInfo built by getFolderEntries, so only
                    // rows that were actually sent are cleared.
                    updateCount += db.update("MY_FOLDER_T", values, Fields.ID.getName() + "=" + rowId, null);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return updateCount;
        } catch (SQLiteException e) {
            return -1;
        }
    }

    /**
     * 指定されたキーのユーザ定義ルートを物理削除する.<br>
     *
     * @param jsonKeys 削除対象のキー一覧
     * @return 削除件数、DB例外発生時は-1
     */
    public int deleteUserRoutes(final JSONArray jsonKeys) {
        // Physically removes routes whose KEY appears in the JSON list, with the key bound as a
        // parameter. Entries without a "key" field are skipped. All deletes share one transaction.
        try {
            final SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            int deleteCount = 0;
            try {
                for (int i = 0; i < jsonKeys.length(); i++) {
                    try {
                        final JSONObject jobj = jsonKeys.getJSONObject(i);
                        final String key = jobj.getString("key");
                        // A key that matches no row adds 0, so the result counts rows removed, not
                        // keys processed.
                        deleteCount += db.delete("USERROUTE_T", Fields.KEY.getName() + "=?",
                                new String[]{key});
                    } catch (JSONException e) {
                        // 処理しない
                    }
                }
                // Committed whatever the individual results were; only a SQLiteException rolls the
                // batch back.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return deleteCount;
        } catch (SQLiteException e) {
            return -1;
        }
    }

    /**
     * 指定されたキーのマイスポットを物理削除する.<br>
     *
     * @param jsonKeys 削除対象のキー一覧
     * @return 削除件数、DB例外発生時は-1
     */
    public int deleteMySpots(final JSONArray jsonKeys) {
        // Same key-based physical delete as deleteUserRoutes, applied to MY_SPOT_T.
        try {
            final SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            int deleteCount = 0;
            try {
                for (int i = 0; i < jsonKeys.length(); i++) {
                    try {
                        final JSONObject jobj = jsonKeys.getJSONObject(i);
                        final String key = jobj.getString("key");
                        deleteCount += db.delete("MY_SPOT_T", Fields.KEY.getName() + "=?",
                                new String[]{key});
                    } catch (JSONException e) {
                        // 処理しない
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return deleteCount;
        } catch (SQLiteException e) {
            return -1;
        }
    }

    /**
     * 指定されたキーの履歴データを物理削除する.<br>
     *
     * @param jsonKeys 削除対象のキー一覧
     * @return 削除件数、DB例外発生時は-1
     */
    public int deleteSpotHistories(final JSONArray jsonKeys) {
        // Same key-based physical delete, applied to SPOT_HISTORY_T.
        try {
            final SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            int deleteCount = 0;
            try {
                for (int i = 0; i < jsonKeys.length(); i++) {
                    try {
                        final JSONObject jobj = jsonKeys.getJSONObject(i);
                        final String key = jobj.getString("key");
                        deleteCount += db.delete("SPOT_HISTORY_T", Fields.KEY.getName() + "=?",
                                new String[]{key});
                    } catch (JSONException e) {
                        // 処理しない
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return deleteCount;
        } catch (SQLiteException e) {
            return -1;
        }
    }

    /**
     * 指定されたフォルダIDのフォルダを物理削除する.<br>
     *
     * @param jsonFolderIds 削除対象のフォルダID一覧
     * @return 削除件数、DB例外発生時は-1
     */
    public int deleteMyFolders(final JSONArray jsonFolderIds) {
        // Deletes folders by FOLDER_ID, read from each object's "folderId" field, the same shape
        // that getDeletedFolderIds produces.
        try {
            final SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            int deleteCount = 0;
            try {
                for (int i = 0; i < jsonFolderIds.length(); i++) {
                    try {
                        final JSONObject jobj = jsonFolderIds.getJSONObject(i);
                        final String folderId = jobj.getString("folderId");
                        // The folder ID is bound as a parameter, so unlike deleteFolder, quotes in
                        // it are handled by SQLite.
                        deleteCount += db.delete("MY_FOLDER_T", Fields.FOLDER_ID.getName() + "=?",
                                new String[]{folderId});
                    } catch (JSONException e) {
                        // 処理しない
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return deleteCount;
        } catch (SQLiteException e) {
            return -1;
        }
    }

    /**
     * フォルダ名重複チェック.
     *
     * @param name     フォルダ名
     * @param folderId フォルダID
     * @return 重複ありの場合はtrue, 重複なしの場合はfalse
     */
    public boolean isFolderNameDuplicate(final String name, final String folderId) {
        // True when another live folder already uses the name. The folder's own ID is excluded, so
        // keeping a folder's current name is not reported as a duplicate. Folder '0' is not
        // excluded here.
        final StringBuilder where = new StringBuilder();
        where.append(Fields.FOLDER_ID.getName()).append("!=").append("'").append(folderId).append("'").append(" AND ")
                .append(Fields.FOLDER_NAME.getName()).append("=").append("'").append(escapeSqlString(name)).append("'").append(" AND ")
                .append("(DEL IS NULL OR DEL != 1)");
        // countRows returns -1 on error, which reads as "no duplicate".
        return countRows("MY_FOLDER_T", where.toString()) > 0;
    }

    ////////////////////////////////////////////////////////

    /**
     * シングルクォーテーションを連続させる.
     *
     * @param org 変換したい文字列
     * @return 連続したシングルクォーテーション
     */
    static String escapeSqlString(final String org) {
        // Doubles each single quote so the text can sit inside a '...' SQL literal; O'Hara becomes
        // O''Hara. The argument must be non-null, since replace is called on it.
        return org.replace("'", "''");
    }

    /**
     * 値が空でない場合のみContentValuesに格納する.
     */
    static void putIfNotEmpty(final ContentValues values, final String name, final String value) {
        // Null and empty strings are both skipped, so the column is left out of the insert and
        // stays NULL.
        if (value == null) {
            return;
        }
        if (value.length() > 0) {
            values.put(name, value);
        }
    }

    /**
     * One timestamp format is shared by REGISTER_TIME and UPDATE_TIME, and the datetime() ordering
     * and comparisons elsewhere in the class rely on it.
     */
    private static String currentDateTime() {
        return DateUtils.getCurrentDateString(DateUtils.DateFormat.DATETIME_FOR_MY_DB);
    }

    /**
     * Builds "LAT=x AND LON=y" wrapped in prefix and suffix. Example: lat 1000, lon 2000, prefix
     * "", suffix " AND " gives "LAT=1000 AND LON=2000 AND ".
     */
    private static final String buildLocationCondition(
            final int lat,
            final int lon,
            final String prefix,
            final String suffix) {
        // -1 in either coordinate means "unknown", and an empty string drops location from the
        // condition entirely.
        if (lat == -1 || lon == -1) {
            return "";
        }
        return prefix
                + Fields.LAT.getName() + "=" + lat
                + " AND "
                + Fields.LON.getName() + "=" + lon
                + suffix;
    }

    /**
     * Builds the WHERE clause for a live spot by name and location. Example: name "Cafe", lat
     * 1000, lon 2000 gives NAME='Cafe' AND LAT=1000 AND LON=2000 AND (DEL IS NULL OR DEL != 1).
     */
    private static String buildSpotWhereClause(final String name, final int lat, final int lon) {
        final StringBuilder sb = new StringBuilder();
        // A null name omits the name test, so only location and the live-row filter remain.
        if (name != null) {
            sb.append(Fields.NAME.getName())
                    .append("=").append("'")
                    .append(escapeSqlString(name)).append("'")
                    .append(" AND ");
        }
        sb.append(UserDataDBAccessor.buildLocationCondition(lat, lon, "", " AND "))
                .append("(DEL IS NULL OR DEL != 1)");
        return sb.toString();
    }

    /**
     * Latitude comes before longitude here; the callers pass the values in that order.
     */
    private static MySpot createMySpot(final String name,
                                       final int lat,
                                       final int lon,
                                       final String tel,
                                       final String provId,
                                       final String spotId,
                                       final String address,
                                       final String cateCode,
                                       final String advId,
                                       final String nodeId,
                                       final String note,
                                       final String folderId) {
        final MySpot myspot = new MySpot();
        myspot.name = name;
        myspot.lat = lat;
        myspot.lon = lon;
        myspot.tel = tel;
        myspot.provId = provId;
        myspot.spotId = spotId;
        myspot.address = address;
        myspot.cateCode = cateCode;
        myspot.advId = advId;
        myspot.nodeId = nodeId;
        myspot.note = note;
        myspot.folderId = folderId;
        return myspot;
    }

    /**
     * Maps the sort type to an ORDER BY clause: NAME gives ascending name, REGISTER_TIME_ASC gives
     * oldest first, and any other value gives newest first.
     */
    private String buildSpotOrder(final MySpotConsts.SortType sorttype) {
        String orderBy = "datetime(REGISTER_TIME) DESC";
        // A null sorttype throws NullPointerException at this switch.
        switch (sorttype) {
            case NAME:
                orderBy = "NAME ASC";
                break;
            case REGISTER_TIME_ASC:
                orderBy = "datetime(REGISTER_TIME) ASC";
                break;
            default:
                break;
        }
        return orderBy;
    }

    /**
     * Builds a full SELECT for one folder's live spots. The order is by name when sorttype is NAME
     * and by ascending REGISTER_TIME otherwise, unlike buildSpotOrder, whose default is newest
     * first.
     */
    public static String buildFolderSpotQuery(final String folderId
            , final MySpotConsts.SortType sorttype) {
        final String query = "(DEL IS NULL OR DEL!=1) AND (FOLDER_ID='@1')";

        final String subquery = "@1";
        // Every "@1" in the template is replaced by the folder ID as it is, without quote
        // escaping.
        String where = query.replace(subquery, folderId);

        // 生成するクエリ文字列例
        // select ID,NAME,ADDRESS,FOLDER_ID,LON,LAT
        // from MY_SPOT_T
        // where (DEL IS NULL OR DEL!=1) AND (FOLDER_ID='01')
        // order by FOLDER_ID,NAME ASC

        // 項目名 項目名 項目名 ...
        final String column = "ID,NAME,ADDRESS,FOLDER_ID,LON,LAT";

        // テーブル名
        final String table = "MY_SPOT_T";

        // FOLDER_ID leads the ORDER BY, but it is the same for every row here, so name or
        // registration time decides the order.
        final String order = sorttype == MySpotConsts.SortType.NAME
                ? "FOLDER_ID,NAME ASC"
                : "FOLDER_ID,datetime(REGISTER_TIME) ASC";

        return buildSelectQuery(table, column, where, order);
    }

    /**
     * Spots count as having no folder when FOLDER_ID is NULL, empty or '0'. Folder '0' is also the
     * ID that getFolders and countFolders leave out.
     */
    public static String buildUnfolderedSpotQuery(final MySpotConsts.SortType sorttype) {
        final String where = "(FOLDER_ID IS NULL OR FOLDER_ID='' OR FOLDER_ID='0') AND (DEL IS NULL OR DEL!=1)";

        // 下記のようなクエリ文字列を生成する
        // select ID,NAME,ADDRESS,FOLDER_ID,LON,LAT from MY_SPOT_T where FOLDER_IDが未割り当て order by NAME ASC

        // 項目名 項目名 項目名 ...
        final String column = "ID,NAME,ADDRESS,FOLDER_ID,LON,LAT";

        // テーブル名
        final String table = "MY_SPOT_T";

        // NAME gives an alphabetical order; every other sort type gives oldest registration first.
        final String order = sorttype == MySpotConsts.SortType.NAME
                ? "NAME ASC"
                : "datetime(REGISTER_TIME) ASC";
        return buildSelectQuery(table, column, where, order);
    }

    /**
     * Joins the parts into "select <column> from <table> [where <subquery>] [order by <order>]".
     * Column and table are required, and null is returned without them. Empty conditions or
     * ordering are left out.
     */
    private static String buildSelectQuery(final String table
            , final String column, final String subquery, final String order) {
        final StringBuilder query = new StringBuilder();
        // 問い合わせ項目名
        if (TextUtils.isEmpty(column)) {
            // The two required parts are checked one by one, so an empty column list returns
            // before the table name is looked at.
            return null;
        }

        query.append("select ").append(column);
        // テーブル名
        if (TextUtils.isEmpty(table)) {
            return null;
        }

        query.append(" from ").append(table);
        // 問い合わせ条件
        // 指定された条件がない場合は、無視する
        if (!TextUtils.isEmpty(subquery)) {
            // Example: table MY_SPOT_T, columns ID,NAME, condition DEL=1 and order NAME ASC give
            // select ID,NAME from MY_SPOT_T where DEL=1 order by NAME ASC.
            query.append(" where ").append(subquery);
        }


        // ソート条件
        if (!TextUtils.isEmpty(order)) {
            query.append(" order by ").append(order);
        }

        return query.toString();
    }

    /**
     * Counts live rows in tb with the same name and, unless a coordinate is -1, the same
     * coordinates, leaving out the row with excludeId. The name is escaped; a null name would fail
     * in escapeSqlString.
     */
    private boolean hasDuplicateInTable(final String tb, final String name, final int lat,
                                        final int lon, final int excludeId) {
        final StringBuilder where = new StringBuilder();
        where.append(Fields.ID.getName()).append("!=").append(excludeId)
                .append(" AND ")
                .append(Fields.NAME.getName()).append("=").append("'").append(escapeSqlString(name)).append("'")
                .append(" AND ")
                .append(UserDataDBAccessor.buildLocationCondition(lat, lon, "", " AND "))
                .append("(DEL IS NULL OR DEL != 1)");
        // A count error of -1 reads as "no duplicate".
        return countRows(tb, where.toString()) > 0;
    }

    /**
     * Runs the condition on targetTbl and returns the ID of the last row the cursor yields, or -1
     * when nothing matches. An exception part-way through keeps whatever ID was read last.
     */
    public int findLastId(final String targetTbl, final String condition) {
        int lastid = -1;
        try {
            final SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = null;
            try {
                cursor = db.query(targetTbl, new String[]{Fields.ID.getName()},
                        condition, null, null, null, SpotTableColumns.PLACEHOLDER);

                // Every row is visited and only the final ID is kept, so the ordering passed to
                // the query decides which match counts as last.
                boolean isLoop = cursor.moveToFirst();
                while (isLoop) {
                    lastid = cursor.getInt(cursor.getColumnIndex(Fields.ID.getName()));
                    isLoop = cursor.moveToNext();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (final Exception e) {
            // DB例外発生時はそれまでに取得したIDを返す
        }
        return lastid;
    }

    ////////////////////////////////////////////////////////
    // 汎用アクセッサ
    ////////////////////////////////////////////////////////

    private EntryListInfo collectSendEntries(
            final String table,
            final TableColumn[] defs) {
        // Collects rows with SEND=1 that are not soft-deleted into JSON for upload. Each
        // TableColumn gives the database column in name and the JSON field in defaultValue. Each
        // row's ID goes into mKeyList in step with its JSON object.
        final EntryListInfo entryInfo = new EntryListInfo();
        try {
            final SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Soft-deleted rows are excluded here; their deletion is reported separately through
            // getDeletedJsonKeys.
            final Cursor cursor = db.query(table, new String[]{"*"},
                    Fields.SEND.getName() + "=1 AND (DEL IS NULL OR DEL != 1)",
                    null, null, null, null);
            try {
                for (boolean isLoop = cursor.moveToFirst(); isLoop;
                     isLoop = cursor.moveToNext()) {
                    final JSONObject jsonData = new JSONObject();
                    for (final TableColumn field : defs) {
                        // A column with no JSON field name is not uploaded.
                        if (field.defaultValue == null) {
                            continue;
                        }

                        // length 0: 文字列カラム, 1: 数値カラム
                        try {
                            // length 0 means text and 1 means integer; any other length is skipped
                            // and the field is left out of the JSON.
                            if (field.length == 0) {
                                jsonData.put(field.defaultValue,
                                        cursor.getString(cursor.getColumnIndex(field.name)));
                            } else if (field.length == 1) {
                                jsonData.put(field.defaultValue,
                                        cursor.getInt(cursor.getColumnIndex(field.name)));
                            }
                        } catch (JSONException e) {
                            // 処理しない
                        }
                    }
                    // The first column of the * projection is read as the row ID, which
                    // updateSentKeys and clearFolderSendFlags later use in their WHERE clauses.
                    final int id = cursor.getInt(0);
                    entryInfo.mKeyList.add(Integer.valueOf(id));
                    entryInfo.mJsonList.put(jsonData);
                }
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            // DBで例外発生時は何もしない.
        }
        return entryInfo;
    }

    /**
     * Lists the fieldKey value of every row with DEL=1, whatever its send flag, each wrapped as an
     * object under jsonKey, for example {"key":"abc"}. A database error gives an empty array.
     */
    private JSONArray getDeletedJsonKeys(
            final String table,
            final String fieldKey,
            final String jsonKey) {
        final JSONArray jsonList = new JSONArray();

        try {
            final SQLiteDatabase db = dbHelper.getReadableDatabase();

            final StringBuilder sb = new StringBuilder();
            // Only rows marked exactly DEL=1 are listed; rows with DEL NULL or 0 are live.
            sb.append(Fields.DEL.getName()).append("=").append(1);
            final Cursor cursor = db.query(table, new String[]{fieldKey}, sb.toString(),
                    null, null, null, null);

            try {
                for (boolean isLoop = cursor.moveToFirst(); isLoop;
                     isLoop = cursor.moveToNext()) {
                    final JSONObject jsonData = new JSONObject();
                    try {
                        // A NULL column value makes JSONObject.put drop the name, so that row adds
                        // an empty object.
                        jsonData.put(jsonKey, cursor.getString(0));
                        jsonList.put(jsonData);
                    } catch (JSONException e) {
                        // 処理しない
                    }
                }
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            // DBで例外発生時は何もしない.
        }
        return jsonList;
    }

    /**
     * 条件に一致する送信待ち(SEND=1)のデータを物理削除する.<br>
     * 物理削除したデータがない場合は、条件に一致するデータに削除フラグを立てる.
     *
     * @param tb 対象のテーブル
     * @param condIn 条件
     * @param checkKey trueの場合、物理削除はKEYが未設定のデータに限る
     * @return 物理削除または更新した件数
     */
    public int deleteOrMarkDeleted(final String tb, final String condIn, final boolean checkKey) {
        // Deletes in two stages inside one transaction. First, rows matching condIn with SEND=1
        // (and KEY IS NULL when checkKey) are physically removed, since the server has never seen
        // them. If none were removed, every row matching condIn gets DEL=1 and SEND=1 so the
        // deletion is uploaded.
        String keyConf = "";
        if (checkKey) {
            // With checkKey, a pending row that already has a server key is soft-deleted instead,
            // so the server hears about the deletion.
            keyConf = " AND " + Fields.KEY.getName() + " IS NULL";
        }
        int delCount = 0;
        try {
            final SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                final StringBuilder sb = new StringBuilder();
                sb.append(condIn);
                sb.append(" AND ");
                sb.append(Fields.SEND.getName()).append("=").append(1);
                sb.append(keyConf);
                // Example: an unsent history row without a key is physically deleted and 1 is
                // returned.
                delCount = db.delete(tb, sb.toString(), null);
                // The fallback runs only when the physical delete removed nothing, so in one call
                // matching rows are either all handled physically or all marked.
                if (delCount <= 0) {
                    final ContentValues values = new ContentValues();
                    values.put(Fields.DEL.getName(), Integer.valueOf(1));
                    values.put(Fields.SEND.getName(), Integer.valueOf(1));
                    delCount = db.update(tb, values, condIn, null);
                }
                // Nothing is committed when no row was affected.
                if (delCount > 0) {
                    db.setTransactionSuccessful();
                }
            } finally {
                db.endTransaction();
            }
            return delCount;
        } catch (SQLiteException e) {
            return delCount;
        }
    }

    /**
     * IDを指定したデータの削除.<br>
     *
     * @return 物理削除または更新した件数
     */
    public int deleteById(final String table, final int id) {
        // Uses checkKey true, so a pending row that already carries a KEY is soft-deleted rather
        // than removed.
        return deleteOrMarkDeleted(table, Fields.ID.getName() + "=" + Integer.toString(id), true);
    }

    /**
     * 汎用ユーザー情報Json格納処理.<br>
     * 必須項目が欠けている行は格納しない.
     *
     * @param tb  対象テーブル
     * @param dfs テーブル定義
     * @param ary 保存対象リスト
     */
    public void importJsonRows(final String tb, final TableColumn[] dfs, final JSONArray ary) {
        // Inserts rows from a JSON array into tb in one transaction. Each TableColumn maps its
        // JSON field (defaultValue) to a column (name): length 1 reads an integer, anything else
        // reads a string. Entries that are not objects are skipped, and a failing insert skips
        // that row only.
        try {
            final SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                int loop = ary.length();
                for (int i = 0; i < loop; i++) {
                    JSONObject jobj;
                    try {
                        jobj = ary.getJSONObject(i);
                    } catch (JSONException e) {
                        continue;
                    }
                    // values becomes null when a required field is missing, which both ends the
                    // column loop and skips the insert.
                    ContentValues values = new ContentValues();
                    for (TableColumn def : dfs) {
                        if (null == def.defaultValue) {
                            continue;
                        }
                        // length 1: 数値カラム, それ以外: 文字列カラム
                        if (def.length == 1) {
                            // -1 doubles as "missing", so a real -1 in the JSON is treated the
                            // same as an absent field.
                            int iVal = -1;
                            try {
                                iVal = jobj.getInt(def.defaultValue);
                            } catch (JSONException e) {
                            }
                            if (iVal != -1) {
                                values.put(def.name, Integer.valueOf(iVal));
                            } else {
                                // A missing optional column is left out of the insert; a missing
                                // column marked notNull drops the whole row.
                                if (def.notNull) {
                                    values = null;
                                    break;
                                }
                            }
                        } else {
                            String sValue = null;
                            try {
                                sValue = jobj.getString(def.defaultValue);
                            } catch (JSONException e) {
                            }
                            if (sValue != null) {
                                // Every occurrence of backslashPairs[0] is replaced by
                                // backslashPairs[1] before the string is stored.
                                sValue = sValue.replace(backslashPairs[0], backslashPairs[1]);
                                values.put(def.name, sValue);
                            } else {
                                if (def.notNull) {
                                    values = null;
                                    break;
                                }
                            }
                        }
                    }
                    // Rows rejected by a notNull check never reach insert.
                    if (values != null) {
                        try {
                            db.insert(tb, null, values);
                        } catch (SQLiteException e) {
                            // 何もしない
                        }
                    }
                }
                // The transaction is committed even when some rows were skipped or failed to
                // insert.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (SQLiteException e) {
            // 何もしない
        }
    }

    /**
     * Search and replacement strings for importJsonRows: index 0 is searched for and index 1 put
     * in its place.
     */
    private static final String[] backslashPairs = {
            // バックスラッシュを円記号に置換する
            "\\", "\u00A5",
    };

    /**
     * 送信待ち(SEND=1)のデータを整理する.<br>
     * 削除フラグが立っているデータは同じKEYのデータに削除フラグを立てた上で物理削除し、
     * それ以外は同じKEYの古いデータを物理削除する.
     */
    public void cleanupSentRows(final String tb) {
        // Tidies pending rows by KEY. A row marked deleted spreads DEL=1 and SEND=1 to every row
        // with its KEY and then removes itself. Any other pending row removes older rows sharing
        // its KEY, keeping the most recent one. Runs in one transaction.
        final String[] cols = {
                Fields.ID.getName(), Fields.KEY.getName(), Fields.UPDATE_TIME.getName(), Fields.DEL.getName(),
        };
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                // The rows are read and the cursor closed before any update or delete, so the loop
                // below works on a fixed snapshot.
                final Cursor cursor = db.query(tb, cols,
                        Fields.SEND.getName() + " = 1", null, null, null, null);
                if (cursor == null) {
                    return;
                }
                // An empty result leaves valuesList empty, and the transaction commits with
                // nothing changed.
                boolean isLoop = cursor.moveToFirst();
                final int count = cursor.getCount();
                final ArrayList<ContentValues> valuesList = new ArrayList<ContentValues>(count);
                if (count > 0) {
                    while (isLoop) {
                        ContentValues values = new ContentValues();

                        // 一行分のID・KEY・DELを格納する
                        values.put(Fields.ID.getName(), Integer.valueOf(cursor.getInt(cursor.getColumnIndex(Fields.ID.getName()))));

                        values.put(Fields.KEY.getName(), cursor.getString(cursor.getColumnIndex(Fields.KEY.getName())));

                        values.put(Fields.DEL.getName(), Integer.valueOf(cursor.getInt(cursor.getColumnIndex(Fields.DEL.getName()))));
                        valuesList.add(values);

                        isLoop = cursor.moveToNext();
                    }
                }
                // The cursor is closed before the deletes start, so later writes to tb cannot
                // disturb the rows being read.
                cursor.close();
                for (ContentValues values : valuesList) {
                    // 1件のレコードの情報を取得する。
                    final int id = values.getAsInteger(Fields.ID.getName());
                    final String key = values.getAsString(Fields.KEY.getName());
                    final Integer del = values.getAsInteger(Fields.DEL.getName());

                    // Only an exact DEL of 1 takes the deletion branch.
                    if (del.intValue() == 1) {
                        values = new ContentValues();
                        values.put(Fields.DEL.getName(), Integer.valueOf(1));
                        values.put(Fields.SEND.getName(), Integer.valueOf(1));

                        // The key is bound through String.valueOf, so a NULL KEY becomes the text
                        // "null" and matches only rows whose KEY is that literal text.
                        int updateCount = db.update(tb, values, Fields.KEY.getName()
                                + "=?", new String[]{String.valueOf(key)});

                        // The row is removed only when some row carried its key, and the update
                        // above also matched this row itself; the siblings stay marked for
                        // deletion.
                        if (updateCount > 0) {
                            db.delete(tb,
                                    Fields.ID.getName() + "=" + id, null);
                        }
                        continue;
                    }

                    // For a live pending row, rows with the same KEY whose UPDATE_TIME differs
                    // from the latest one for that key are deleted. Example: key "k" with
                    // UPDATE_TIME 10:00 and 11:00 keeps only the 11:00 row.
                    db.delete(tb,
                            Fields.KEY.getName()
                                    + "=?"
                                    + " AND "
                                    + Fields.UPDATE_TIME
                                    + " != (select MAX(datetime("
                                    + Fields.UPDATE_TIME + "))"
                                    + " from " + tb
                                    + " where " + Fields.KEY.getName() + "=?"
                                    + ")"
                            , new String[]{String.valueOf(key), String.valueOf(key)});
                }

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (SQLiteException e) {
            // DBで例外発生時は何もしない
        }
    }

    /**
     * 送信待ち(SEND=1)でないデータを物理削除する.<br>
     */
    public void deleteSentRows(final String tb) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Removes every row that is not pending upload, that is, with SEND NULL or not 1,
            // which includes rows whose send flag updateSentKeys or clearFolderSendFlags cleared.
            db.delete(tb, "SEND IS NULL OR SEND != 1", null);
        } catch (SQLiteException e) {
            // DB例外発生時は何もしない
        }

    }
}
