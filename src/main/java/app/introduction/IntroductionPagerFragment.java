/*
 * Shows introduction pages in a ViewPager with an indicator, per-page tap and next navigation, and
 * a start button that stays disabled with a progress bar while startup tasks are still running.
 * State is kept in fields (currentPage, progress, taskSize) and the views are rebuilt from it:
 * initViews inflates and wires the views, and updatePages reapplies the state on resume and after
 * a configuration change. The parent calls setProgress and finishStartup through
 * StartupProgressView. Pressing start sends an analytics event and calls the parent's
 * StartupListener.onFinished(true).
 */
package app.introduction;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.widget.pager.Page;
import com.sysazo.local.navitimedrive.ui.widget.pager.PageAdapter;
import com.sysazo.local.navitimedrive.ui.widget.pager.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.List;

import analytics.AnalyticsHub;
import app.launch.MemberFlow;
import analytics.event.ReportEvent;
import startup.StartupProgressView;

public class IntroductionPagerFragment extends Fragment implements ViewPager.OnPageChangeListener, StartupProgressView {

    private static final String BUNDLE_KEY_TASK_SIZE = "BUNDLE_KEY_TASK_SIZE";
    // コンテナ
    private FrameLayout container;
    // アダプター
    private PagerAdapter pagerAdapter;
    // ViewPager
    private ViewPager pager;
    // インジケータ
    private PageIndicator pageIndicator;
    // 開始ボタン
    private Button startButton;
    // 開始ボタンのレイアウト
    private View bottomLayout;
    // 戻るボタン
    private Button backButton;
    // スキップボタン
    private Button skipButton;
    // 次へボタン
    private View nextLayout;
    // 現ページ
    private int currentPage = 0;
    // 進捗Viewレイアウト
    private View progressLayout;
    // プログレス
    private ProgressBar progressBar;
    // タスク総数
    private int taskSize = 0;
    // 現在の進行度
    private int progress = 0;
    // リスナー
    private StartupListener listener;

    /**
     * アダプターの生成.
     */
    public PagerAdapter createAdapter(Context context) {
        // One page per layout id from MemberFlow, kept in the order returned.
        List<Page> pages = new ArrayList<>();
        for (int layoutId : MemberFlow.getIntroductionPageLayouts()) {
            pages.add(new IntroductionPage(context, layoutId));
        }
        return new PageAdapter(context, pages);
    }

    /**
     * 各ページの下部ボタンの表示/非表示.
     */
    private void setPageControlsVisible(boolean isEnd) {
        // isEnd is true only on the last page. nextLayout has no null guard, so this must run
        // after initViews has set it.
        if (isEnd) {
            nextLayout.setVisibility(View.GONE);
            if (bottomLayout != null) {
                bottomLayout.setVisibility(View.VISIBLE);
            }
            if (startButton != null) {
                startButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (bottomLayout != null) {
                bottomLayout.setVisibility(View.GONE);
            }
            if (startButton != null) {
                startButton.setVisibility(View.GONE);
            }
            nextLayout.setVisibility(View.VISIBLE);
        }
    }

    public static IntroductionPagerFragment newInstance(int taskSize) {
        IntroductionPagerFragment fragment = new IntroductionPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_TASK_SIZE, taskSize);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 起動前準備が終わっているか.
     */
    private void setStartEnabled(boolean isEnabled) {
        // The label and the enabled state change together; back and skip are toggled only when
        // both buttons are found in the layout.
        if (startButton != null) {
            if (isEnabled) {
                startButton.setText(getString(R.string.introduction_fragment_start_application));
            } else {
                startButton.setText(getString(R.string.introduction_fragment_app_preparation));
            }
            startButton.setEnabled(isEnabled);
        }
        if (backButton != null && skipButton != null) {
            backButton.setEnabled(isEnabled);
            skipButton.setEnabled(isEnabled);
        }
    }

    /**
     * Viewの初期化.
     */
    private void initViews() {
        // When detached, returns before inflating, and every view field keeps its previous value.
        if (getActivity() == null) {
            return;
        }
        // Inflates into the own container; onConfigurationChanged empties it first so the views
        // are not duplicated.
        LayoutInflater.from(getActivity()).inflate(R.layout.introduction_screen_fragment, container);
        // ViewPagerの設定
        pagerAdapter = createAdapter(getActivity());
        pager = (ViewPager) container.findViewById(R.id.introduction_pager);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(this);
        // インジケータの設定
        pageIndicator = (PageIndicator) container.findViewById(R.id.introduction_page_indicator);
        pageIndicator.setViewPager(pager);

        if (getView() != null) {
            startButton = (Button) getView().findViewById(R.id.introduction_bottom_button_layout);
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same fixed label as StartupProgressFragment.finishStartup, so both
                    // completion paths report the same event.
                    AnalyticsHub.trackEvents(getContext(),
                            new ReportEvent.ScreenEventBuilder("\u3010\u5b8c\u4e86\u3011\u30c1\u30e5\u30fc\u30c8\u30ea\u30a2\u30eb").build());
                    // Without a parent StartupListener the tap only sends the event.
                    if (listener != null) {
                        listener.onFinished(true);
                    }
                }
            });
        }

        // 次へレイアウトの設定
        nextLayout = getView().findViewById(R.id.introduction_page_next_layout);
        TextView next = (TextView) getView().findViewById(R.id.introduction_page_next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves through the indicator so the pager and the indicator stay in step.
                pageIndicator.setCurrentItem(pager.getCurrentItem() + 1);
            }
        });
        // Starts with the next controls shown; onPageSelected and updatePages correct this for the
        // last page.
        setPageControlsVisible(false);
        // 進捗Viewの取得
        progressLayout = container.findViewById(R.id.introduction_page_progress_layout);
        // プログレス
        progressBar = (ProgressBar) container.findViewById(R.id.introduction_page_progress_bar);
        // When created by IntroductionFragment the argument is 0, so the start button begins
        // enabled and the progress area is hidden.
        if (taskSize > 0) {
            progressBar.setMax(taskSize);
            setStartEnabled(false);
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            setStartEnabled(true);
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 進度状況を更新する.
     */
    private void updatePages() {
        // Reapplies all state after the views are rebuilt. Example: with 4 pages, currentPage 3
        // shows the end controls; progress 5 of taskSize 5 enables start and hides the progress
        // bar. Progress 0 of taskSize 0 also counts as finished.
        updateProgress();
        pageIndicator.setCurrentItem(currentPage);
        setPageControlsVisible(currentPage == pagerAdapter.getCount() - 1);
        boolean hasFinishedInitialize = progress == taskSize;
        setStartEnabled(hasFinishedInitialize);
        progressLayout.setVisibility(hasFinishedInitialize ? View.GONE : View.VISIBLE);
    }

    /**
     * 進捗状況を更新する.
     */
    private void updateProgress() {
        // Max is set before progress because ProgressBar clamps progress to its max; setting
        // progress 4 against an old max of 3 would keep it at 3.
        if (taskSize != progressBar.getMax()) {
            progressBar.setMax(taskSize);
        }
        if (progressBar.getProgress() != progress) {
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void setProgress(int progress, int taskSize) {
        // Only the bar is refreshed here; the start button and the progress area change later, in
        // finishStartup or updatePages.
        this.taskSize = taskSize;
        this.progress = progress;
        updateProgress();
    }

    @Override
    public void finishStartup() {
        // Only enables the start button and hides the progress; the listener is not called, so the
        // user still has to press start.
        setStartEnabled(true);
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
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
        // Clears the old views, then rebuilds them with initViews and restores the page and
        // progress state with updatePages, in that order.
        container.removeAllViews();
        super.onConfigurationChanged(newConfig);
        initViews();
        updatePages();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = new FrameLayout(container.getContext());
        // With no arguments, taskSize stays 0.
        if (getArguments() != null) {
            taskSize = getArguments().getInt(BUNDLE_KEY_TASK_SIZE);
        }
        return this.container;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // The saved page is used by updatePages and by the page tap handler.
        currentPage = position;
        setPageControlsVisible(currentPage == pagerAdapter.getCount() - 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies any progress received while paused.
        updatePages();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // Shown each time the view is created, including after a re-creation.
        Toast.makeText(getActivity(), R.string.introduction_fragment_page_tap_description, Toast.LENGTH_LONG).show();
    }

    /**
     * A pager page that inflates one layout id and advances the pager when tapped.
     */
    private class IntroductionPage extends Page {

        final int layoutId;

        private IntroductionPage(Context context, int layoutId) {
            // Passes the layout id as text for both string arguments of the Page constructor.
            super(context, String.valueOf(layoutId), String.valueOf(layoutId));
            this.layoutId = layoutId;
        }

        @Override
        protected void onViewCreated() {
            super.onViewCreated();
            getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the last page does nothing; any other page moves to the next one.
                    if (currentPage < pagerAdapter.getCount() - 1) {
                        pageIndicator.setCurrentItem(pager.getCurrentItem() + 1);
                    }
                }
            });
        }

        @Override
        protected View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
            // Not attached here, since adding the view to the pager is left to the page machinery.
            return layoutInflater.inflate(layoutId, viewGroup, false);
        }
    }
}
