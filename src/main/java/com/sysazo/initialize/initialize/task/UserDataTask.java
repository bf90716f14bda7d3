/*
 * Synchronizes user data for members and reports USER_DATA. Non-members complete at once without
 * registering anything. For members, start registers a context receiver on
 * "action_my_data_event_intent" only if none is held, then starts UserDataSynchronizedService.
 * Each of the four sync callbacks unregisters the receiver before reporting. start, stop and
 * releaseReceiver share syncReceiver, which is null whenever nothing is registered.
 */
package com.sysazo.initialize.initialize.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.sysazo.contents.action.userdata.UserDataAllSyncCompleteEventReceiver;
import com.sysazo.contents.action.userdata.UserDataSynchronizedService;
import com.sysazo.initialize.initialize.InitializeUtils;
import com.sysazo.util.member.MemberStateManager;

public class UserDataTask extends InitializeTask {

    private BroadcastReceiver syncReceiver = null;

    public UserDataTask(final Context context, final TaskCallback callback) {
        super(context, callback);
    }

    @Override
    public void start() {
        // Non-members skip the sync entirely and count as a success.
        if (!MemberStateManager.isMember(context)) {
            callback.onTaskCompleted(InitializeUtils.TaskType.USER_DATA);
            return;
        }

        if (syncReceiver == null) {
            IntentFilter filter = new IntentFilter("action_my_data_event_intent");
            syncReceiver = new UserDataAllSyncCompleteEventReceiver() {
                @Override
                protected void onAllSyncComplete(final boolean isResultUpdate) {
                    releaseReceiver();
                    callback.onTaskCompleted(InitializeUtils.TaskType.USER_DATA);
                }

                @Override
                protected void onAllSyncFailed() {
                    releaseReceiver();
                    callback.onTaskFailed(InitializeUtils.TaskType.USER_DATA);
                }

                @Override
                protected void onSyncComplete(final boolean isResultUpdate) {
                    releaseReceiver();
                    callback.onTaskCompleted(InitializeUtils.TaskType.USER_DATA);
                }

                @Override
                protected void onSyncFailed() {
                    releaseReceiver();
                    callback.onTaskFailed(InitializeUtils.TaskType.USER_DATA);
                }
            };
            // Registered on the context, not through LocalBroadcastManager, so releaseReceiver
            // must unregister through that same context.
            context.registerReceiver(syncReceiver, filter);
        }
        // The service is started on every start call, even when a receiver was already held.
        UserDataSynchronizedService.start(context, true);
    }

    @Override
    public void stop() {
        releaseReceiver();
    }

    private void releaseReceiver() {
        if (syncReceiver != null) {
            context.unregisterReceiver(syncReceiver);
            syncReceiver = null;
        }
    }
}
