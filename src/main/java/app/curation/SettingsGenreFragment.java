/*
 * Genre page of the curation tutorial. It shares the area page's loading handling: retry sets the
 * parent CurationTutorialFragment to LOADING and then GONE. It inflates its layout but binds no
 * views. Its lifecycle callbacks and refreshCurationHelper only call getCurationHelper on the map
 * activity, discarding the result.
 */
package app.curation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;

import app.curation.tutorial5.CurationTutorialFragment;

/**
 * ジャンル情報.
 */
public class SettingsGenreFragment extends BaseFragment implements LoadingLayout.OnRetryButtonClickListener {

    /** ページ情報. */
    private int pageIndex;

    @Override
    protected String getScreenName() {
        return "SettingsGenreContentsFragment";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before creation; a missing PAGEINDEX key reads as 0.
        pageIndex = getArguments().getInt("PAGEINDEX");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.curation_tutorial_genre_page_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getMapActivity().getCurationHelper();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getMapActivity().getCurationHelper();
    }

    public static SettingsGenreFragment newInstance() {
        return new SettingsGenreFragment();
    }

    @Override
    public void onRetryButtonClick(View v) {
        // LOADING is set, then refreshLoadingState sets GONE at once, so the parent ends in GONE.
        setLoadingState(LoadingLayout.State.LOADING);
        refreshLoadingState();
    }

    private void refreshLoadingState() {
        LoadingLayout.State state;
        getMapActivity().getCurationHelper();
        state = LoadingLayout.State.GONE;
        setLoadingState(state);
    }

    private void setLoadingState(LoadingLayout.State state) {
        // The parent must be a CurationTutorialFragment, or the cast throws.
        CurationTutorialFragment parentFragment = (CurationTutorialFragment)getParentFragment();
        parentFragment.setLoadingState(state);
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }

    public void refreshCurationHelper() {
        getMapActivity().getCurationHelper();
    }
}
