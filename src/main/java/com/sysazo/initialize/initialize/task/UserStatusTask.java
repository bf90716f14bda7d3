/*
 * Refreshes the member state and reports USER_STATUS from the local broadcast that follows. start
 * registers one receiver under four action filters if none is held, cancels any member-state
 * request in progress, then starts a fresh refresh. The first matching broadcast unregisters the
 * receiver. start, stop and releaseReceiver share statusReceiver, which is null when nothing is
 * registered.
 */
package com.sysazo.initialize.initialize.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sysazo.initialize.initialize.InitializeUtils;
import com.sysazo.util.member.MemberStateManager;

public class UserStatusTask extends InitializeTask {

    private BroadcastReceiver statusReceiver;

    public UserStatusTask(final Context context, final TaskCallback callback) {
        super(context, callback);
    }

    @Override
    public void start() {
        if (statusReceiver == null) {
            statusReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // Success is decided here alone: for example "member_state_cancel" gives true
                    // and reports completed, while "member_state_failure" matches none of the
                    // three and reports failed.
                    boolean isSuccess = TextUtils.equals(action, "member_state_become")
                            || TextUtils.equals(action, "member_state_cancel")
                            || TextUtils.equals(action, "member_state_no_change");
                    if (!isSuccess && TextUtils.equals(action, "member_state_failure")) {
                        isSuccess = false;
                    }
                    // Released before calling back; because start only builds a receiver when the
                    // field is null, a callback that restarts the task registers a fresh one.
                    releaseReceiver();
                    if (isSuccess) {
                        callback.onTaskCompleted(InitializeUtils.TaskType.USER_STATUS);
                    } else {
                        callback.onTaskFailed(InitializeUtils.TaskType.USER_STATUS);
                    }
                }
            };
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
            // One receiver sits under four separate filters, and a single unregisterReceiver
            // removes it from all of them.
            manager.registerReceiver(statusReceiver, new IntentFilter("member_state_become"));
            manager.registerReceiver(statusReceiver, new IntentFilter("member_state_cancel"));
            manager.registerReceiver(statusReceiver, new IntentFilter("member_state_no_change"));
            manager.registerReceiver(statusReceiver, new IntentFilter("member_state_failure"));
        }
        // An in-flight request is cancelled so that refreshMemberState issues a new request for
        // this start.
        if (MemberStateManager.isRequestInProgress()) {
            MemberStateManager.cancelRequest();
        }
        MemberStateManager.refreshMemberState(context);
    }

    @Override
    public void stop() {
        releaseReceiver();
    }

    private void releaseReceiver() {
        if (statusReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(statusReceiver);
            statusReceiver = null;
        }
    }
}
