/*
 * Fetches all user data with one JSON GET and writes each section into its local table,
 * broadcasting progress as an integer under my_data_all_receive_status. startSync refuses while
 * this manager or UserDataSyncer is busy; otherwise it sets syncing and enqueues a request with
 * itself as listener. onComplete saves on a new thread, and each end path clears syncing. The
 * values sent are 0 after the tables are saved, 2 when a sync is refused or the response is null,
 * and 1 on request failure or on an exception while saving. extractItems and saveItems turn one
 * response section into {"items": [...]} and import it.
 */
package com.sysazo.contents.action.userdata;

import android.content.Context;
import android.content.Intent;

import app.history.TableColumn;
import app.net.request.JsonRequest;

import analytics.AnalyticsHub;
import analytics2.NamedValue;

import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.contents.db.userdata.UserDataDBConsts;
import com.sysazo.contents.url.ContentsUrl;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import db.schema.AreaCodeTableColumns;
import db.schema.AreaTableColumns;
import db.schema.FolderTableColumns;
import db.schema.NodeTableColumns;
import db.schema.ParameterTableColumns;
import db.schema.SpotTableColumns;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDataSyncManager implements JsonRequest.JsonListener {

    /**
     * Volatile because the save thread writes it while startSync and isSyncing read it from other
     * threads.
     */
    private volatile boolean syncing = false;

    private Context context = null;

    /**
     * Created lazily, and the context passed by the first caller is kept for the life of the
     * instance.
     */
    private static UserDataSyncManager instance = null;

    private UserDataSyncManager(Context _context) {
        this.context = _context;
    }

    public static UserDataSyncManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserDataSyncManager(context);
        }
        return instance;
    }

    /**
     * JSONデータを分離させる.
     */
    public static JSONObject extractItems(String key, JSONObject json) {
        // Returns null when "result" or the key is absent, or when the array is empty; every
        // exception is swallowed. For example, result {"k": {"a":1}} gives {"items":[{"a":1}]},
        // and result {"k": []} gives null.
        try {
            JSONObject result = json.getJSONObject("result");
            if (result != null) {
                JSONArray items = null;
                try {
                    items = result.getJSONArray(key);
                } catch (JSONException e) {
                    // A single object under the key is wrapped in a one-element array. If the
                    // value is neither an array nor an object, this throws and the outer catch
                    // returns null.
                    JSONObject obj = result.getJSONObject(key);
                    items = new JSONArray();
                    items.put(obj);
                }
                if (items != null && items.length() > 0) {
                    JSONObject rst = new JSONObject();
                    rst.put("items", items);
                    return rst;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    private void sendSyncStatus(int status) {
        // Sent with the context's ordinary sendBroadcast, not LocalBroadcastManager.
        // UserDataAllSyncCompleteEventReceiver reads this extra key.
        Intent eIntent = new Intent("action_my_data_event_intent");
        eIntent.putExtra("my_data_all_receive_status", status);
        context.sendBroadcast(eIntent);
    }

    /**
     * テーブルを保存する.
     */
    private static void saveTable(Context context, String tablename, JSONObject json,
                                  TableColumn[] columns, boolean deletesyncdata) {
        // deleteSentRows runs before the null check, so it happens for each table even when the
        // response had no section for it.
        UserDataDBAccessor.getInstance(context).deleteSentRows(tablename);
        if (json != null) {
            saveItems(context, json, tablename, columns);
            // cleanupSentRows runs only for tables passed true: SPOT_HISTORY_T, MY_SPOT_T and
            // USERROUTE_T.
            if (deletesyncdata) {
                UserDataDBAccessor.getInstance(context).cleanupSentRows(tablename);
            }
        }
    }

    public static void saveItems(Context context, JSONObject items, String tablename,
                                 TableColumn[] columns) {
        if (items == null) {
            return;
        }
        try {
            // getJSONArray throws when "items" is absent; the exception is swallowed and nothing
            // is imported. An empty array also skips the import.
            JSONArray itemslist = items.getJSONArray("items");
            if (itemslist != null && itemslist.length() > 0) {
                new ArrayList<String>();
                UserDataDBAccessor.getInstance(context).importJsonRows(tablename, columns,
                        itemslist);
            }
        } catch (JSONException e) {
        }
    }

    @Override
    public void onComplete(final JSONObject response) {
        // Parsing and database writes run on a new thread. syncing stays true until the finally
        // block, so startSync keeps refusing until the save ends.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject result = response;
                    if (result != null) {
                        JSONObject myspots = extractItems(
                                UserDataDBConsts.Config.MY_SPOT.getReceiveJsonPara(), result);
                        JSONObject myfolders = extractItems(
                                UserDataDBConsts.Config.MY_FOLDER.getReceiveJsonPara(), result);
                        JSONObject userroutes = extractItems(
                                UserDataDBConsts.Config.USER_ROUTE.getReceiveJsonPara(), result);
                        JSONObject history = extractItems(
                                UserDataDBConsts.Config.SPOT_HISTORY.getReceiveJsonPara(), result);
                        JSONObject myhome = extractItems(
                                UserDataDBConsts.Config.MY_HOME.getReceiveJsonPara(), result);
                        JSONObject myoffice = extractItems(
                                UserDataDBConsts.Config.MY_OFFICE.getReceiveJsonPara(), result);
                        // Tables are saved in a fixed order. If one throws, the rest are skipped
                        // and 1 is sent.
                        saveTable(context, "SPOT_HISTORY_T", history, NodeTableColumns.COLUMNS, true);
                        saveTable(context, "MY_SPOT_T", myspots, SpotTableColumns.COLUMNS, true);
                        saveTable(context, "MY_FOLDER_T", myfolders, FolderTableColumns.COLUMNS, false);
                        saveTable(context, "MY_AREA_T", myhome, AreaTableColumns.COLUMNS, false);
                        saveTable(context, "USERROUTE_T", userroutes, ParameterTableColumns.COLUMNS, true);
                        saveTable(context, "MY_OFFICE_T", myoffice, AreaCodeTableColumns.COLUMNS, false);
                        // 0 is sent before the row count and the analytics call, so an exception
                        // after this point sends 1 as well.
                        sendSyncStatus(0);
                        final long count = UserDataDBAccessor.getInstance(context)
                                .countRows("MY_SPOT_T", "(DEL IS NULL OR DEL != 1)");
                        AnalyticsHub.sendCustomDimensions(new NamedValue("My\u5730\u70b9\u767b\u9332\u6570", (int)count));
                    } else {
                        // A null response sends 2, the same code as a refused start.
                        sendSyncStatus(2);
                    }
                } catch (Exception e) {
                    sendSyncStatus(1);
                } finally {
                    syncing = false;
                }
            }
        }).start();
    }

    /**
     * synchronized makes concurrent startSync calls take turns, so only one of them sets syncing;
     * the listener callbacks are outside this lock.
     */
    public synchronized void startSync() {
        // Also refuses while UserDataSyncer is syncing. A refused call sends 2 and makes no
        // request.
        if(syncing || UserDataSyncer.getInstance(context).isSyncing()){
            sendSyncStatus(2);
            return;
        }
        syncing = true;
        JsonRequest request = JsonRequest.get(context, ContentsUrl.MY_GET.getUrl(context));
        // The manager itself is the listener, so the callbacks below are what end each sync.
        request.setListener(this);
        request.enqueue(context);
    }

    @Override
    public void onHttpFail(HttpErrorStatus error) {
        // Each failure path sends 1 and clears syncing, so the next startSync is accepted.
        sendSyncStatus(1);
        syncing = false;
    }

    @Override
    public void onCancel() {
        sendSyncStatus(1);
        syncing = false;
    }

    @Override
    public void onContentsFail(ContentsErrorValue error) {
        sendSyncStatus(1);
        syncing = false;
    }

    /**
     * Nothing to do when the request starts; syncing was already set in startSync.
     */
    @Override
    public void onStartRequest() {
    }

    public boolean isSyncing() {
        return syncing;
    }
}
