/*
 * Turns two integer status extras from one broadcast into callbacks: the sync status under
 * UserDataSynchronizedService.Result.SYNCHRONIZED_STATUS_KEY and the full-fetch status under the
 * key UserDataSyncManager sets. Each extra is checked on its own, so one intent can fire one
 * callback from each group. A missing extra (default -1) or any other value fires nothing.
 */
package com.sysazo.contents.action.userdata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Myデータ同期と全データ取得の結果を受け取るレシーバ.
 */
public abstract class UserDataAllSyncCompleteEventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final int syncStatus = intent.getIntExtra(UserDataSynchronizedService.Result.SYNCHRONIZED_STATUS_KEY, -1);
        // For each extra, 2 calls the complete callback with true, 0 calls it with false, and 1
        // calls the failed callback. UserDataSyncManager sends 0 after saving its tables, 2 when a
        // sync is refused or the response is null, and 1 on errors.
        if (syncStatus == 2) {
            onSyncComplete(true);
        } else if (syncStatus == 0) {
            onSyncComplete(false);
        } else if (syncStatus == 1) {
            onSyncFailed();
        }

        final int allSyncStatus = intent.getIntExtra("my_data_all_receive_status", -1);
        if (allSyncStatus == 2) {
            onAllSyncComplete(true);
        } else if (allSyncStatus == 0) {
            onAllSyncComplete(false);
        } else if (allSyncStatus == 1) {
            onAllSyncFailed();
        }
    }

    /**
     * 全データの取得が完了した場合
     */
    protected abstract void onAllSyncComplete(boolean succeed);

    /**
     * 全データの取得に失敗した場合
     */
    protected abstract void onAllSyncFailed();

    /**
     * 同期が完了した場合
     */
    protected abstract void onSyncComplete(boolean succeed);

    /**
     * 同期に失敗した場合
     */
    protected abstract void onSyncFailed();

}
