/*
 * Runs a full fetch of user data from an IntentService. onHandleIntent only calls
 * UserDataSyncManager.startSync, and the results arrive later as status broadcasts from that
 * manager.
 */
package com.sysazo.contents.action.userdata;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * MyDataの全データ取得サービス.
 */
public class UserDataAllReceiveService extends IntentService {

    public UserDataAllReceiveService() {
        super("UserDataAllReceiveService");
    }

    public static void start(Context context) {
        final Intent intent = new Intent(context, UserDataAllReceiveService.class);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        UserDataSyncManager.getInstance(getApplicationContext()).startSync();
    }
}
