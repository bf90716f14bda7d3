/*
 * A fragment with no visible content that ties the initialization task queue to the fragment
 * lifecycle. It builds the queue in onCreate, starts the first task when its view is created and
 * stops the running task when the view is destroyed. Queue progress and completion are cast to
 * InitializeActivity and forwarded. Clicks and cancels from the retry dialog are routed back into
 * the queue. A local broadcast receiver keeps the most recent network contents error on the queue,
 * so it can be shown next to the retry dialog.
 */
package com.sysazo.initialize.initialize;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sysazo.initialize.InitializeActivity;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentCallback;
import com.sysazo.net.ContentsErrorValue;

/**
 * 初期化範囲用Fragment。
 */
public class InitializeFragment extends Fragment implements DialogFragmentCallback, InitializeCallback {

    /**
     * Created in onCreate and used by every lifecycle and dialog callback below, so none of them
     * may run before onCreate.
     */
    private InitializeTaskQueue taskQueue;

    // エラーハンドリングのインスタンス
    private final ContentsErrorObserver contentsErrorObserver = new ContentsErrorObserver();

    @Override
    public void onProgress(int progress, int total) {
        // getActivity() is null while the fragment is detached; progress sent at that time is
        // dropped instead of failing the cast.
        if (getActivity() == null) {
            return;
        }
        ((InitializeActivity) getActivity()).onProgress(progress, total);
    }

    @Override
    public void onComplete() {
        if (getActivity() == null) {
            return;
        }
        ((InitializeActivity) getActivity()).onComplete();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The queue reads the recorded types and builds its tasks through getActivity() right
        // away, so the fragment must already be attached here.
        taskQueue = new InitializeTaskQueue(this, this);
        // エラーハンドリング用リスナーを登録
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(contentsErrorObserver, new IntentFilter("network_contents_error"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // An empty View is returned only so that onViewCreated fires, and that callback starts the
        // queue.
        return new View(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in onCreate so the receiver does not outlive the fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(contentsErrorObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops only the task at the head of the queue; it stays in the list, so a later
        // startNextTask starts it again.
        taskQueue.stopCurrentTask();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        taskQueue.startNextTask();
    }

    @Override
    public void onCancelDialogFragment(BaseDialogFragment dialog, int requestCode) {
        // Dialog callbacks carry a request code; the queue acts only on its own retry code and
        // ignores the others.
        taskQueue.onRetryCancelled(requestCode);
    }

    @Override
    public void onShowDialogFragment(BaseDialogFragment dialog, int requestCode) {
    }

    @Override
    public void onDismissDialogFragment(BaseDialogFragment dialog, int requestCode) {
    }

    @Override
    public void onClickDialogFragment(BaseDialogFragment dialog, int requestCode, int item) {
        // Confirming the retry dialog starts the head task again, because a failed task is never
        // removed from the list.
        taskQueue.onRetryConfirmed(requestCode, item);
    }

    void finishActivity() {
        getActivity().finish();
    }

    /**
     * タスク件数を取得します。
     */
    public int getTaskCount() {
        return taskQueue.getTaskCount();
    }

    private class ContentsErrorObserver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "network_contents_error")) {
                try {
                    // The cast failing or any other exception is swallowed, so a malformed error
                    // broadcast leaves the pending error unchanged.
                    ContentsErrorValue error = (ContentsErrorValue) intent.getSerializableExtra("error");
                    taskQueue.setPendingError(error);
                } catch (Exception e) {
                    // なにもしない
                }
            }
        }
    }
}
