/*
 * Shows one page of an expandable area list inside a CurationTutorialFragment parent. The parent
 * is told of every selection change and drives the loading indicator. onViewCreated builds the
 * adapter. Its listener reads items back through the list view's adapter, toggles an area or
 * group, reports to the parent whether the adapter has any children, and redraws. Both at view
 * creation and on retry, the loading state goes to LOADING and then straight to GONE.
 */
package app.curation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;

import app.curation.list.CurationAreaListAdapter;
import app.curation.tutorial5.CurationTutorialFragment;

/**
 * 地域情報.
 */
public class SettingsAreaFragment extends BaseFragment implements LoadingLayout.OnRetryButtonClickListener {

    /** エリア情報表示用リストビュー. */
    private ExpandableListView areaListView;

    /** ページ情報. */
    private int pageIndex;

    @Override
    protected String getScreenName() {
        return "SettingsAreaContentsFragment";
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
        return inflater.inflate(R.layout.curation_tutorial_area_page_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kept in a field because the listener callbacks reach the adapter and expansion state
        // through it.
        areaListView = view.findViewById(R.id.curation_tutorial_area_view);
        CurationAreaListAdapter adapter = new CurationAreaListAdapter(LayoutInflater.from(getContext()));
        adapter.setListener(new CurationAreaListAdapter.SelectionListener() {
            @Override
            public void onChildSelect(int groupPosition, int childPosition) {
                CurationAreaListAdapter adapter = (CurationAreaListAdapter) areaListView.getExpandableListAdapter();
                CurationAreaListAdapter.AreaItem areaItem = (CurationAreaListAdapter.AreaItem)adapter.getChild(groupPosition, childPosition);
                // Toggling a child is followed by updateSelectedState so the group's state follows
                // its children.
                areaItem.toggleSelected();
                CurationAreaListAdapter.AreaGroup areaGroup = (CurationAreaListAdapter.AreaGroup)adapter.getGroup(groupPosition);
                areaGroup.updateSelectedState();

                CurationTutorialFragment parentFragment = (CurationTutorialFragment) getParentFragment();
                // The parent learns whether the adapter reports more than zero children in total.
                parentFragment.onSettingChanged(getScreenName(), adapter.getTotalChildCount() > 0, false);

                // Redraws rows so the toggled state is shown.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onGroupExpand(int groupPosition) {
                CurationAreaListAdapter adapter = (CurationAreaListAdapter)areaListView.getExpandableListAdapter();
                CurationAreaListAdapter.AreaGroup group1 = (CurationAreaListAdapter.AreaGroup)adapter.getGroup(groupPosition);
                // The stored flag is the inverse of the state before the toggle, so it matches the
                // state after the expand or collapse below.
                group1.setExpanded(!areaListView.isGroupExpanded(groupPosition));
                if (areaListView.isGroupExpanded(groupPosition)) {
                    areaListView.collapseGroup(groupPosition);
                } else {
                    // The second argument animates the expansion.
                    areaListView.expandGroup(groupPosition, true);
                }
            }

            @Override
            public void onGroupSelect(int groupPosition) {
                CurationAreaListAdapter adapter = (CurationAreaListAdapter)areaListView.getExpandableListAdapter();
                CurationAreaListAdapter.AreaGroup areaGroup = (CurationAreaListAdapter.AreaGroup)adapter.getGroup(groupPosition);
                // Toggles the whole group rather than a single child.
                areaGroup.toggleSelected();

                CurationTutorialFragment parentFragment = (CurationTutorialFragment) getParentFragment();
                parentFragment.onSettingChanged(getScreenName(), adapter.getTotalChildCount() > 0, false);

                adapter.notifyDataSetChanged();
            }
        });
        areaListView.setAdapter(adapter);

        // LOADING is set first, then refreshLoadingState sets GONE in the same call, so the parent
        // ends in GONE.
        setLoadingState(LoadingLayout.State.LOADING);
        refreshLoadingState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getMapActivity().getCurationHelper();
    }

    public static SettingsAreaFragment newInstance() {
        return new SettingsAreaFragment();
    }

    @Override
    public void onRetryButtonClick(View v) {
        // Retry repeats the LOADING then GONE sequence used at view creation.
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
        // Throws ClassCastException if the parent is another fragment type, and
        // NullPointerException if there is no parent.
        CurationTutorialFragment parentFragment = (CurationTutorialFragment)getParentFragment();
        parentFragment.setLoadingState(state);
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }
}
