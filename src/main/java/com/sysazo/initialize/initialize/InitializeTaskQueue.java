/*
 * Holds the ordered list of startup tasks built from the recorded initialization types and runs
 * them one after another. Only the head of the list is ever running. When a task completes, it is
 * removed and progress is reported. When a task fails, a retry dialog is shown and the head stays
 * in place to be started again. Once the list is empty, the recorded types are cleared and the
 * listener is told that initialization is complete. Tasks report back through TaskCallback, and
 * the fragment relays dialog results and lifecycle events.
 */
package com.sysazo.initialize.initialize;

import androidx.fragment.app.FragmentActivity;

import com.sysazo.initialize.initialize.task.BillingRestoreTask;
import com.sysazo.initialize.initialize.task.CategoryTask;
import com.sysazo.initialize.initialize.task.InitializeTask;
import com.sysazo.initialize.initialize.task.SettingV4Task;
import com.sysazo.initialize.initialize.task.SettingV5Task;
import com.sysazo.initialize.initialize.task.StartupInfoTask;
import com.sysazo.initialize.initialize.task.TaskCallback;
import com.sysazo.initialize.initialize.task.UserDataTask;
import com.sysazo.initialize.initialize.task.UserStatusTask;
import com.sysazo.initialize.initialize.task.UuidTask;
import com.sysazo.initialize.initialize.task.XulTask;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;
import com.sysazo.local.navitimedrive.ui.dialog.general.AlertDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.general.ContentsErrorDialogFragment;
import com.sysazo.net.ContentsErrorValue;

import java.util.ArrayList;
import java.util.Set;

/**
 * 初期化処理用タスクキューです。
 */
public class InitializeTaskQueue implements TaskCallback {

    /**
     * The request code that marks the retry dialog, so onRetryCancelled and onRetryConfirmed can
     * ignore results from other dialogs.
     */
    private final int retryRequestCode = 100;

    private final InitializeCallback listener;
    private final InitializeFragment fragment;

    /**
     * Stays null when no types are recorded; the head element is the task that is running or about
     * to run.
     */
    private ArrayList<InitializeTask> tasks = null;
    private ContentsErrorValue pendingError;

    /**
     * The full number of tasks when the list was built; it stays -1 if no list was built.
     */
    private int taskCount = -1;

    InitializeTaskQueue(final InitializeFragment fragment, InitializeCallback listener) {
        this.fragment = fragment;
        this.listener = listener;
        buildTaskList();
    }

    @Override
    public void onTaskCompleted(InitializeUtils.TaskType type) {
        if (tasks != null && tasks.size() > 0) {
            tasks.remove(0);
            // Progress is the number of tasks done over the total. For example, with six tasks the
            // first completion leaves five in the list and reports 1 of 6.
            listener.onProgress(taskCount - tasks.size(), taskCount);
        }

        // Starts the next head task, or finishes once the last one has been removed.
        if (tasks.size() >= 1) {
            startNextTask();
        } else {
            finishInitialize();
        }
    }

    @Override
    public void onTaskFailed(InitializeUtils.TaskType type) {
        // A failure does not remove the task, so retrying runs the same task again.
        showRetryDialog();
    }

    /**
     * タスク件数を取得します。
     */
    int getTaskCount() {
        // Returns the remaining count, not taskCount; it equals the total only before the first
        // task completes.
        if (tasks == null) {
            return 0;
        }
        return tasks.size();
    }

    /**
     * 次の処理を開始します。
     */
    void startNextTask() {
        if (tasks != null && tasks.size() >= 1) {
            tasks.get(0).start();
        } else {
            // With no list, or an empty one, initialization completes at once, so a launch with no
            // recorded types goes straight to onComplete.
            finishInitialize();
        }
    }

    /**
     * 処理を終了します。
     */
    void stopCurrentTask() {
        if (tasks != null && tasks.size() >= 1) {
            tasks.get(0).stop();
        }
    }

    void onRetryCancelled(int requestCode) {
        if (requestCode == retryRequestCode) {
            // Cancelling the retry dialog ends the whole activity, not just the current task.
            fragment.finishActivity();
        }
    }

    void onRetryConfirmed(int requestCode, int which) {
        if (requestCode == retryRequestCode) {
            startNextTask();
        }
    }

    /**
     * エラー情報を保持します。
     */
    void setPendingError(ContentsErrorValue error) {
        pendingError = error;
    }

    /**
     * Each task gets the current activity and this queue as its callback; a type without a case
     * here yields null.
     */
    private InitializeTask createTask(InitializeUtils.TaskType taskType) {
        FragmentActivity activity = fragment.getActivity();
        switch (taskType) {
            case CATEGORY:
                return new CategoryTask(activity, this);
            case USER_DATA:
                return new UserDataTask(activity, this);
            case USER_STATUS:
                return new UserStatusTask(activity, this);
            case STARTUP_INFO:
                return new StartupInfoTask(activity, this);
            case BILLING_RESTORE:
                return new BillingRestoreTask(activity, this);
            case UUID:
                return new UuidTask(activity, this);
            case XUL:
                return new XulTask(activity, this);
            case SETTING_V4:
                return new SettingV4Task(activity, this);
            case SETTING_V5:
                return new SettingV5Task(activity, this);
            default:
                return null;
        }
    }

    private void finishInitialize() {
        if (fragment.getActivity() != null) {
            // Passes null as the recorded type set once every task is done, and skips the write if
            // the fragment is detached; onComplete is sent either way.
            InitializeUtils.saveInitializeTypes(fragment.getActivity(), null);
        }
        listener.onComplete();
    }

    private void showRetryDialog() {
        if (fragment.getActivity() == null) {
            return;
        }
        DialogFragmentBuilder builder = AlertDialogFragment.createBuilder();
        builder.setTitleResId(R.string.common_connection_error);
        builder.setMessageResId(R.string.common_connection_error_retry_message);
        builder.setCanceledOnTouchOutside(false);
        builder.setPositiveResId(R.string.common_connection_retry);

        BaseDialogFragment dialog = builder.create();
        // Routes the dialog's click and cancel back through the fragment using retryRequestCode.
        dialog.setCallbackFragment(fragment, retryRequestCode);
        dialog.show(fragment.getActivity());

        // 意図しない通信エラーをダイアログで通知する
        if (pendingError != null) {
            ContentsErrorDialogFragment.show(fragment.getActivity(), pendingError);
            pendingError = null;
        }
    }

    /**
     * 初期化タスクを作成してタスクリストに格納します。
     */
    private void buildTaskList() {
        // Reads through the fragment's activity, so the fragment must be attached when the queue
        // is constructed.
        Set<String> initializeTypes = InitializeUtils.loadInitializeTypes(fragment.getActivity());
        if (initializeTypes == null || initializeTypes.size() < 1) {
            return;
        }

        tasks = new ArrayList<>();

        // 全てのタイプにおいて必ず実行するタスク
        tasks.add(createTask(InitializeUtils.TaskType.CATEGORY));
        tasks.add(createTask(InitializeUtils.TaskType.STARTUP_INFO));
        tasks.add(createTask(InitializeUtils.TaskType.BILLING_RESTORE));

        // 現在設定のステータス情報取得を追加
        tasks.add(createTask(InitializeUtils.TaskType.USER_STATUS));
        // ユーザーデータの取得を追加
        tasks.add(createTask(InitializeUtils.TaskType.USER_DATA));

        // The type set is a set of strings with no fixed iteration order, so when several types
        // are recorded, their extra tasks can be appended in any order.
        for (String typeString : initializeTypes) {
            InitializeUtils.InitializeType type = InitializeUtils.InitializeType.getType(typeString);
            switch (type) {
                case FIRST_INSTALL:
                    break;
                case UPDATE_V4:
                    tasks.add(createTask(InitializeUtils.TaskType.UUID));
                    tasks.add(createTask(InitializeUtils.TaskType.XUL));
                    tasks.add(createTask(InitializeUtils.TaskType.SETTING_V4));
                    break;
                case UPDATE_V5:
                    tasks.add(createTask(InitializeUtils.TaskType.SETTING_V5));
                    break;
                case UPDATE_V6_REALTIME_REROUTE:
                case UPDATE_V6_MAP_TRAFFIC_INFO_PROBE:
                    break;
                case NONE:
                    break;
            }
        }
        // Fixed here as the denominator for every later progress report.
        taskCount = tasks.size();
    }
}
