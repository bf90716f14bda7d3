/*
 * Shows the articles found for one keyword. newInstance stores the keyword in the argument bundle,
 * and onViewCreated reads it back as the toolbar title. It then fits the list with a linear layout
 * and an ArticleListAdapter, wires retry on the loading layout, calls the map activity's curation
 * helper, and sets the loading state last.
 */
package app.freeword;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;

import adapter.ArticleListAdapter;

/**
 * Free-word search of curation articles: the articles found for a keyword, titled with the
 * keyword. Like the label's article list, the list is filled through the curation helper and
 * starts in the contents-error state, from which retry loads again.
 */
public class FreeWordSearchResultFragment extends BaseFragment {

    private static final String ARG_KEYWORD = "keyword";

    public static FreeWordSearchResultFragment newInstance(String keyword) {
        Bundle args = new Bundle();
        // The keyword travels in the arguments rather than a field, so it is still there when the
        // system recreates the fragment.
        args.putString(ARG_KEYWORD, keyword);
        FreeWordSearchResultFragment fragment = new FreeWordSearchResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_curation_freeword_search_result, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ToolbarHelper toolbarHelper = new ToolbarHelper(this, view);
        // Relies on the fragment having been built through newInstance; a fragment created without
        // arguments gets null from getArguments() and throws here.
        toolbarHelper.setTitle(getArguments().getString(ARG_KEYWORD));
        toolbarHelper.addBackNavigation();

        RecyclerView list = view.findViewById(R.id.curation_freeword_search_result_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new ArticleListAdapter());

        LoadingLayout loadingLayout = view.findViewById(R.id.search_list_loading_layout);
        loadingLayout.setOnRetryButtonClickListener(new LoadingLayout.OnRetryButtonClickListener() {
            @Override
            public void onRetryButtonClick(View v) {
                // Retry repeats the same getCurationHelper call that onViewCreated makes below.
                getMapActivity().getCurationHelper();
            }
        });
        getMapActivity().getCurationHelper();
        // Set after the helper call, so this is the state the layout is in when onViewCreated
        // returns.
        loadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
    }

    @Override
    protected String getScreenName() {
        return "CurationFreeWordSearchResultFragment";
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }
}
