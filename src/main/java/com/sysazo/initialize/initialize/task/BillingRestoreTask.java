/*
 * Restores billing as an initialize step and reports BILLING_RESTORE to the callback. When the
 * context is an InitializeActivity, start registers a local receiver for "billing_process_finish".
 * If the mask from createPlayServiceFunction has the 2 flag set, the task waits for that
 * broadcast; otherwise it unregisters and completes at once. Any other context completes
 * immediately without registering anything.
 */
package com.sysazo.initialize.initialize.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sysazo.initialize.InitializeActivity;
import com.sysazo.initialize.initialize.InitializeUtils;

public class BillingRestoreTask extends InitializeTask {
    public BillingRestoreTask(final Context context, final TaskCallback callback) {
        super(context, callback);
    }

    @Override
    public void start() {
        if (context instanceof InitializeActivity) {
            LocalBroadcastManager.getInstance(context)
                    .registerReceiver(receiver, new IntentFilter("billing_process_finish"));
            // Bit 2 marks the billing function; when set, completion arrives via the broadcast.
            if ((((InitializeActivity) context).getPlayServiceManager().createPlayServiceFunction() & 2) == 0) {
                // Unregister before completing, so the receiver registered above does not stay
                // registered when no broadcast is awaited.
                stop();
            } else {
                // Returning skips the synchronous completion below; onReceive unregisters and
                // reports once the broadcast arrives.
                return;
            }
        }
        callback.onTaskCompleted(InitializeUtils.TaskType.BILLING_RESTORE);
    }

    @Override
    public void stop() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "billing_process_finish")) {
                stop();
                callback.onTaskCompleted(InitializeUtils.TaskType.BILLING_RESTORE);
            }
        }
    };
}
