/*
 * Runs UserDataSyncer.sync on an IntentService worker thread, passing the flag that start puts in
 * the intent to say whether a full receive is wanted. Result holds the broadcast key that
 * UserDataAllSyncCompleteEventReceiver reads for the sync status. While UserDataSyncer is syncing,
 * UserDataSyncManager.startSync refuses.
 */
package com.sysazo.contents.action.userdata;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * MyデータのDB同期処理サービス.
 */
public class UserDataSynchronizedService extends IntentService {

    private static final String KEY_NEEDS_ALL_RECEIVE = "KEY_NEEDS_ALL_RECEIVE";

    public UserDataSynchronizedService() {
        super("UserDataSynchronizedService");
    }

    /**
     * Mydata同期サービスを開始する.
     *
     * @param context        コンテキスト
     * @param needsAllReceive 全データが要求か
     */
    public static void start(Context context, boolean needsAllReceive) {
        Intent intent = new Intent(context, UserDataSynchronizedService.class);
        intent.putExtra(KEY_NEEDS_ALL_RECEIVE, needsAllReceive);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final Context context = getApplicationContext();
        // A null intent is skipped, so no sync runs.
        if (intent != null) {
            // If the extra is missing, the flag defaults to false, meaning no full receive.
            UserDataSyncer.getInstance(context).sync(intent.getBooleanExtra(KEY_NEEDS_ALL_RECEIVE, false));
        }
    }

    /**
     * 処理の実行結果.
     */
    public static class Result {
        public static final String SYNCHRONIZED_STATUS_KEY = "my_data_synchronized_status";
    }
}
