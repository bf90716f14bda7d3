/*
 * Shows the genre tutorial page by inflating its layout. A retry sets the parent
 * CurationTutorialFragment's loading indicator to LOADING and straight back to GONE. Like the
 * other tutorial pages, it needs a "PAGEINDEX" argument before onCreate, and a parent fragment of
 * type CurationTutorialFragment for the retry and loading paths.
 */
package app.curation.tutorial3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;

import app.curation.tutorial2.CurationTutorialFragment;

public class TutorialGenreFragment extends BaseFragment implements LoadingLayout.OnRetryButtonClickListener {

    private int pageIndex;

    public static TutorialGenreFragment newInstance() {
        return new TutorialGenreFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless the caller attached a Bundle, because newInstance sets
        // none. A missing key reads as 0.
        pageIndex = getArguments().getInt("PAGEINDEX");
    }

    @Nullable
    @Override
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
        getMapActivity().getCurationHelper();
        super.onDestroy();
    }

    @Override
    protected String getScreenName() {
        // This screen name identifies the page to BaseFragment.
        return "TutorialGenreContentsFragment";
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }

    public void refresh() {
    }

    /**
     * Reached only from onRetryButtonClick. The cast throws if the parent is not a
     * CurationTutorialFragment.
     */
    private void hideLoading() {
        getMapActivity().getCurationHelper();
        CurationTutorialFragment fragment = (CurationTutorialFragment) getParentFragment();
        fragment.setLoadingState(LoadingLayout.State.GONE);
    }

    @Override
    public void onRetryButtonClick(View view) {
        // LOADING is immediately replaced by GONE through hideLoading.
        CurationTutorialFragment parent = (CurationTutorialFragment) getParentFragment();
        parent.setLoadingState(LoadingLayout.State.LOADING);
        hideLoading();
    }
}
