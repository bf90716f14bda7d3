/*
 * Carries the result of the data expansion service by broadcast. The static helpers send an intent
 * with BROADCAST_ACTION_DATA_LOAD and an error code extra. A registered subclass receives that
 * intent and is told of success or failure through its two abstract callbacks. A subclass must be
 * registered with registerReceiver to get the broadcast and should be removed with
 * unregisterReceiver afterwards.
 */
package com.sysazo.trafficmap.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * データの更新結果を取得するレシーバー実装クラス
 *
 */
public abstract class TrafficMapInitializeReceiver extends BroadcastReceiver {

    static void processSucceeded(final Context context) {
        //処理後にブロードキャストへ送信
        final Intent intent = new Intent(TrafficMapInitializeService.BROADCAST_ACTION_DATA_LOAD);
        // Success is sent as ERROR_CODE_NONE under the same action, so one filter catches both
        // outcomes.
        intent.putExtra(TrafficMapInitializeService.ACTION_ERROR, TrafficMapInitializeService.ERROR_CODE_NONE);
        context.sendBroadcast(intent);
    }

    static void processFailed(final Context context, final int errorCode) {
        final Intent intent = new Intent(TrafficMapInitializeService.BROADCAST_ACTION_DATA_LOAD);
        intent.putExtra(TrafficMapInitializeService.ACTION_ERROR, errorCode);
        context.sendBroadcast(intent);
    }

    /**
     * 処理が正しく終了した場合に呼ばれます。
     */
    protected abstract void onProcessSucceeded();

    /**
     * 処理が失敗した場合に呼ばれます。
     *
     * @param errorCode エラーコード
     */
    protected abstract void onProcessFailed(int errorCode);

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // An intent without the extra counts as success, because ERROR_CODE_NONE is the default.
        final int errorCode = intent.getIntExtra(TrafficMapInitializeService.ACTION_ERROR, TrafficMapInitializeService.ERROR_CODE_NONE);
        if (errorCode == TrafficMapInitializeService.ERROR_CODE_NONE) {
            onProcessSucceeded();
        } else {
            onProcessFailed(errorCode);
        }
    }

    public static void registerReceiver(final Context context, final TrafficMapInitializeReceiver receiver) {
        context.registerReceiver(receiver, new IntentFilter(TrafficMapInitializeService.BROADCAST_ACTION_DATA_LOAD));
    }

    public static void unregisterReceiver(final Context context, final TrafficMapInitializeReceiver receiver) {
        // Exceptions are swallowed, so unregistering twice or without having registered, which
        // makes Android throw IllegalArgumentException, has no effect.
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            // ignore
        }
    }

}
