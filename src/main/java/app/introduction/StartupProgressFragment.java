/*
 * Shows startup progress in two stages: an initialization stage with a progress bar and a numeric
 * value, then a startup stage with another progress bar and a startup message. taskSize and
 * progress are kept in fields. inflateViews builds the views into the fragment's own container,
 * and updateStage picks the stage on resume and after a configuration change. setProgress
 * refreshes only the bar and the value. finishStartup switches to the startup stage, then calls
 * the parent StartupListener and sends an analytics event.
 */
package app.introduction;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.sysazo.local.audrive.gl.R;

import analytics.AnalyticsHub;
import analytics.event.ReportEvent;
import startup.StartupProgressView;

public class StartupProgressFragment extends Fragment implements StartupProgressView {

    private static final String BUNDLE_KEY_TASK_SIZE = "BUNDLE_KEY_TASK_SIZE";
    // コンテナ
    private LinearLayout container;
    // 進捗Viewレイアウト
    private View progressLayout;
    // 進捗値メッセージ
    private TextView valueText;
    // 進捗プログレス
    private ProgressBar initializeProgressBar;
    // 起動中プログレス
    private ProgressBar startUpProgressBar;
    // 起動中メッセージ
    private TextView messageText;
    // タスク総数
    private int taskSize = 0;
    // 現在の進行度
    private int progress = 0;
    // リスナー
    private StartupListener listener;

    /**
     * Viewの初期化.
     */
    private void inflateViews() {
        // Inflates into the own container; onConfigurationChanged empties it first.
        LayoutInflater.from(getActivity()).inflate(R.layout.first_start_up_screen_fragment, container);
        // 進捗Viewの取得
        progressLayout = container.findViewById(R.id.introduction_page_progress_layout);
        // 進捗値メッセージ
        valueText = (TextView) container.findViewById(R.id.introduction_page_progress_value);
        // 進捗プログレス
        initializeProgressBar = (ProgressBar) container.findViewById(R.id.introduction_page_progress_bar_initialize);
        // 起動中プログレス
        startUpProgressBar = (ProgressBar) container.findViewById(R.id.introduction_page_progress_bar_start_up);
        // 起動中メッセージ
        messageText = (TextView) container.findViewById(R.id.introduction_page_progress_message);

        // 進捗値の設定
        if (getContext() != null && initializeProgressBar != null && valueText != null && taskSize > 0) {
            initializeProgressBar.setMax(taskSize);
            valueText.setText(getContext().getString(R.string.introduction_fragment_app_progress_value, progress * 20));
        }
    }

    public static StartupProgressFragment newInstance(int taskSize) {
        StartupProgressFragment fragment = new StartupProgressFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_TASK_SIZE, taskSize);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 進度状況を更新する.
     */
    private void updateStage() {
        if (getContext() == null) {
            return;
        }
        // Example: progress 5 of taskSize 5 shows the startup stage. Progress 0 of taskSize 0 also
        // counts as finished.
        boolean hasFinishedInitialize = progress == taskSize;
        if (hasFinishedInitialize) {
            progressLayout.setVisibility(View.GONE);
            startUpProgressBar.setVisibility(View.VISIBLE);
            messageText.setText(getContext().getString(R.string.introduction_fragment_app_during_startup));
        } else {
            progressLayout.setVisibility(View.VISIBLE);
            startUpProgressBar.setVisibility(View.GONE);
            messageText.setText(getContext().getString(R.string.introduction_fragment_app_during_Initialize));
            updateProgress();
        }
    }

    /**
     * 進捗状況を更新する.
     */
    private void updateProgress() {
        if (getContext() == null || initializeProgressBar == null) {
            return;
        }
        // Max is set before progress because ProgressBar clamps progress to its max. Example on a
        // fresh bar with taskSize 5 and progress 2: max becomes 5 and the value 100, then progress
        // becomes 2 and the value 40. If progress already matches the bar, the value stays at
        // taskSize times 20.
        if (taskSize != initializeProgressBar.getMax()) {
            initializeProgressBar.setMax(taskSize);
            valueText.setText(getContext().getString(R.string.introduction_fragment_app_progress_value, taskSize * 20));
        }
        if (initializeProgressBar.getProgress() != progress) {
            initializeProgressBar.setProgress(progress);
            valueText.setText(getContext().getString(R.string.introduction_fragment_app_progress_value, progress * 20));
        }
    }

    @Override
    public void setProgress(int progress, int taskSize) {
        // Does not switch stage; stage changes only in updateStage and finishStartup.
        this.taskSize = taskSize;
        this.progress = progress;
        updateProgress();
    }

    @Override
    public void finishStartup() {
        if (getContext() == null) {
            return;
        }
        // A non-null initializeProgressBar shows that inflateViews has run, so the other views can
        // be used.
        if (initializeProgressBar != null) {
            progressLayout.setVisibility(View.GONE);
            startUpProgressBar.setVisibility(View.VISIBLE);
            messageText.setText(getContext().getString(R.string.introduction_fragment_app_during_startup));
        }
        // The parent is notified with true before the event is sent; without a listener neither
        // happens.
        if (listener != null) {
            listener.onFinished(true);
            AnalyticsHub.trackEvents(getContext(),
                    new ReportEvent.ScreenEventBuilder("\u3010\u5b8c\u4e86\u3011\u30c1\u30e5\u30fc\u30c8\u30ea\u30a2\u30eb").build());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the parent implements StartupListener.
        if (getParentFragment() instanceof StartupListener) {
            listener = (StartupListener) getParentFragment();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Clears the old views, then re-inflates and reapplies the stage, in that order.
        container.removeAllViews();
        super.onConfigurationChanged(newConfig);
        inflateViews();
        updateStage();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = new LinearLayout(getContext());
        if (getArguments() != null) {
            // With no arguments, taskSize stays 0.
            taskSize = getArguments().getInt(BUNDLE_KEY_TASK_SIZE);
        }
        return this.container;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Chooses the stage from the current progress each time the screen resumes.
        updateStage();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inflateViews();
    }
}
