/*
 * Uploads locally pending user data (folders, spots, routes, spot history) to the server and then
 * reconciles the local database with the reply. sync copies deletions and changed entries from
 * UserDataDBAccessor into fields, posts every non-empty list in one request and registers itself
 * as listener, so onComplete later applies those same copies. The syncing flag spans the whole
 * round trip and is cleared by a callback, the nothing-to-send path or the error path. Each
 * outcome is broadcast, and a full receive can be chained after it.
 */
package com.sysazo.contents.action.userdata;

import android.content.Context;
import android.content.Intent;

import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.contents.db.userdata.UserDataDBConsts.Config;
import com.sysazo.contents.url.ContentsUrl;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import app.net.request.JsonRequest;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDataSyncer implements JsonRequest.JsonListener {

    private static UserDataSyncer instance;

    private Context context;
    /**
     * Volatile because onComplete clears it on its worker thread while sync and isSyncing read it
     * elsewhere.
     */
    private volatile boolean syncing = false;
    /**
     * Kept from sync so the later result path knows whether to start UserDataAllReceiveService.
     */
    private boolean receiveAfterSync = false;

    /**
     * Written by sync and read by onComplete; sync returns early while syncing is true, so these
     * stay unchanged until the reply has been applied.
     */
    private UserDataDBAccessor.EntryListInfo folderEditInfo, spotEditInfo, routeEditInfo, historyEditInfo;
    private JSONArray deleteFolders, deleteSpots, deleteRoutes, deleteSpotHistory;

    private UserDataSyncer(Context context) {
        this.context = context;
    }

    public static UserDataSyncer getInstance(Context context) {
        if (instance == null) {
            instance = new UserDataSyncer(context);
        }
        return instance;
    }

    /**
     * Returns null both when the key is absent and when its value is not an array (getJSONArray
     * then throws), so callers need only a null and length check.
     */
    private static JSONArray optJsonArray(JSONObject jsonObject, String resultJsonPara) {
        if (jsonObject.has(resultJsonPara)) {
            try {
                return jsonObject.getJSONArray(resultJsonPara);
            } catch (JSONException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    // status: 0 = synchronized, 1 = failed, 2 = nothing to send
    private void sendSyncStatus(int status) {
        Intent intent = new Intent("action_my_data_event_intent");
        intent.putExtra("my_data_synchronized_status", status);
        context.sendBroadcast(intent);
    }

    @Override
    public void onCancel() {
        // A cancelled request counts as failure (status 1); clearing the flag lets a later sync
        // run.
        sendSyncStatus(1);
        this.syncing = false;
    }

    @Override
    public void onContentsFail(ContentsErrorValue errorValue) {
        sendSyncStatus(1);
        this.syncing = false;
    }

    @Override
    public void onHttpFail(HttpErrorStatus errorStatus) {
        sendSyncStatus(1);
        this.syncing = false;
    }

    @Override
    public void onStartRequest() {

    }

    @Override
    public void onComplete(final JSONObject result) {
        // Database updates run on a new thread so the callback returns at once; syncing stays true
        // until that thread's finally block.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null result skips reconciliation yet is still reported as status 0, while
                    // a missing "result" object throws and reports status 1.
                    if (result != null) {
                        JSONObject resultObj = result.getJSONObject("result");
                        UserDataDBAccessor accessor = UserDataDBAccessor.getInstance(context);
                        JSONArray array = null;
                        // A non-empty delete array in the reply acts only as a trigger: the
                        // accessor receives the list captured by sync, not the returned array.
                        array = optJsonArray(resultObj, Config.MY_FOLDER.getDeleteResultJsonPara());
                        if (array != null && array.length() > 0) {
                            accessor.deleteMyFolders(deleteFolders);
                        }
                        array = optJsonArray(resultObj, Config.MY_SPOT.getDeleteResultJsonPara());
                        if (array != null && array.length() > 0) {
                            accessor.deleteMySpots(deleteSpots);
                        }
                        array = optJsonArray(resultObj, Config.USER_ROUTE.getDeleteResultJsonPara());
                        if (array != null && array.length() > 0) {
                            accessor.deleteUserRoutes(deleteRoutes);
                        }
                        array = optJsonArray(resultObj, Config.SPOT_HISTORY.getDeleteResultJsonPara());
                        if (array != null && array.length() > 0) {
                            accessor.deleteSpotHistories(deleteSpotHistory);
                        }
                        // Folders only have send flags cleared; spots, routes and histories also
                        // get the returned array so the accessor can update their keys from it.
                        array = optJsonArray(resultObj, Config.MY_FOLDER.getResultJsonPara());
                        if (array != null && array.length() > 0) {
                            accessor.clearFolderSendFlags(folderEditInfo);
                        }
                        array = optJsonArray(resultObj, Config.MY_SPOT.getResultJsonPara());
                        if (array != null && array.length() > 0) {
                            accessor.updateSpotKeys(spotEditInfo, array);
                        }
                        array = optJsonArray(resultObj, Config.USER_ROUTE.getResultJsonPara());
                        if (array != null && array.length() > 0) {
                            accessor.updateRouteKeys(routeEditInfo, array);
                        }
                        array = optJsonArray(resultObj, Config.SPOT_HISTORY.getResultJsonPara());
                        if (array != null && array.length() > 0) {
                            accessor.updateHistoryKeys(historyEditInfo, array);
                        }
                    }
                    sendSyncStatus(0);
                    if (receiveAfterSync) {
                        UserDataAllReceiveService.start(context);
                    }
                } catch (JSONException e) {
                    sendSyncStatus(1);
                } finally {
                    // Runs on success and on JSON failure alike, and only after the receive
                    // service has been started.
                    syncing = false;
                }
            }
        }).start();
    }

    /**
     * Posts the parameters to the MY_POST address with this object as listener, so the outcome
     * arrives through onComplete or a fail or cancel callback.
     */
    public void postUserData(HashMap<String, String> postParam) {
        JsonRequest request = JsonRequest.post(context, ContentsUrl.MY_POST.getUrl(context));
        request.setParams(postParam);
        request.setListener(this);
        request.enqueue(context);
    }

    /**
     * Synchronized so two callers cannot both pass the flag check; it also returns quietly, with
     * no broadcast, while UserDataSyncManager reports a sync in progress.
     */
    public synchronized void sync(boolean isReceiveAllData) {
        try {
            if (this.syncing) {
                return;
            }
            if (UserDataSyncManager.getInstance(context).isSyncing()) {
                return;
            }
            this.syncing = true;
            this.receiveAfterSync = isReceiveAllData;

            HashMap<String, String> postParam = new HashMap<String, String>();

            UserDataDBAccessor accessor = UserDataDBAccessor.getInstance(context);

            // 削除
            deleteFolders = accessor.getDeletedFolderIds();
            if (deleteFolders != null && deleteFolders.length() > 0) {
                postParam.put(Config.MY_FOLDER.getDeleteJsonPara(), deleteFolders.toString());
            }

            deleteSpots = accessor.getDeletedSpotKeys();
            if (deleteSpots != null && deleteSpots.length() > 0) {
                postParam.put(Config.MY_SPOT.getDeleteJsonPara(), deleteSpots.toString());
            }

            deleteRoutes = accessor.getDeletedRouteKeys();
            if (deleteRoutes != null && deleteRoutes.length() > 0) {
                postParam.put(Config.USER_ROUTE.getDeleteJsonPara(), deleteRoutes.toString());
            }

            deleteSpotHistory = accessor.getDeletedHistoryKeys();
            if (deleteSpotHistory != null && deleteSpotHistory.length() > 0) {
                postParam.put(Config.SPOT_HISTORY.getDeleteJsonPara(), deleteSpotHistory.toString());
            }

            // 登録/更新
            folderEditInfo = accessor.getFolderEntries();
            // The entry infos get no null check, unlike the delete lists; a null info or mJsonList
            // throws and the catch below reports failure.
            if (folderEditInfo.mJsonList.length() > 0) {
                postParam.put(Config.MY_FOLDER.getEditJsonPara(), folderEditInfo.mJsonList.toString());
            }

            spotEditInfo = accessor.getSpotEntries();
            if (spotEditInfo.mJsonList.length() > 0) {
                postParam.put(Config.MY_SPOT.getEditJsonPara(), spotEditInfo.mJsonList.toString());
            }

            routeEditInfo = accessor.getRouteEntries();
            if (routeEditInfo.mJsonList.length() > 0) {
                postParam.put(Config.USER_ROUTE.getEditJsonPara(), routeEditInfo.mJsonList.toString());
            }

            historyEditInfo = accessor.getHistoryEntries();
            if (historyEditInfo.mJsonList.length() > 0) {
                postParam.put(Config.SPOT_HISTORY.getEditJsonPara(), historyEditInfo.mJsonList.toString());
            }

            // An empty map means nothing to send: status 2 is broadcast and the flag cleared here,
            // since no request means no callback will clear it.
            if (postParam.size() > 0) {
                postUserData(postParam);
            } else {
                sendSyncStatus(2);
                if (receiveAfterSync) {
                    UserDataAllReceiveService.start(context);
                }
                this.syncing = false;
            }
        } catch (Exception e) {
            sendSyncStatus(1);
            this.syncing = false;
        }
    }

    public boolean isSyncing() {
        return this.syncing;
    }
}
