/*
 * Shows a tutorial page with an expandable list of area groups whose children and groups can be
 * checked. Each selection event from CurationAreaAdapter changes the selection state held in the
 * adapter's items. The parent CurationTutorialFragment is then told whether the adapter's
 * countAllChildren result is above zero, and the list is redrawn. The parent owns the loading
 * indicator: this page sets it to LOADING and straight back to GONE, both when the view is created
 * and on retry. The fragment must sit under a CurationTutorialFragment and carry a "PAGEINDEX"
 * argument, because both are used without checks.
 */
package app.curation.tutorial3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;

import app.curation.area.CurationAreaAdapter;
import app.curation.tutorial2.CurationTutorialFragment;

public class TutorialAreaFragment extends BaseFragment implements LoadingLayout.OnRetryButtonClickListener {

    private int pageIndex;
    private ExpandableListView expandableListView;

    public static TutorialAreaFragment newInstance() {
        return new TutorialAreaFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance attaches no arguments, so the caller must set a Bundle before onCreate or
        // getArguments() is null. A bundle without the "PAGEINDEX" key yields 0.
        pageIndex = getArguments().getInt("PAGEINDEX");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves attaching the view to the container to the
        // fragment framework.
        return inflater.inflate(R.layout.curation_tutorial_area_page_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        expandableListView = view.findViewById(R.id.curation_tutorial_area_view);
        CurationAreaAdapter adapter = new CurationAreaAdapter(LayoutInflater.from(getContext()));
        // The callbacks read the adapter back from the list view instead of capturing the local,
        // so they act on whichever adapter is set at event time.
        adapter.setListener(new CurationAreaAdapter.AreaSelectionListener() {
            @Override
            public void onChildChecked(int groupPosition, int childPosition) {
                CurationAreaAdapter expandableList = (CurationAreaAdapter) expandableListView.getExpandableListAdapter();
                CurationAreaAdapter.AreaItem childItem = (CurationAreaAdapter.AreaItem) expandableList.getChild(groupPosition, childPosition);
                // The child is flipped before the group recomputes its all-selected flag, so the
                // group's state reflects the new child value.
                childItem.toggleSelected();

                final CurationAreaAdapter.AreaGroup areaGroup = (CurationAreaAdapter.AreaGroup) expandableList.getGroup(groupPosition);
                areaGroup.refreshAllSelected();

                CurationTutorialFragment parent = (CurationTutorialFragment) getParentFragment();
                // The key matches getScreenName. The second argument is true only while the
                // adapter's countAllChildren result is positive.
                parent.applyContentsEnabled("TutorialAreaContentsFragment", expandableList.countAllChildren() > 0, false);

                // Without this the rows keep showing their old check marks after the model
                // changed.
                expandableList.notifyDataSetChanged();
            }

            @Override
            public void onGroupToggled(int groupPosition) {
                CurationAreaAdapter expandableList = (CurationAreaAdapter) expandableListView.getExpandableListAdapter();
                CurationAreaAdapter.AreaGroup areaGroup = (CurationAreaAdapter.AreaGroup) expandableList.getGroup(groupPosition);
                // The model flag is set to the opposite of the view's current state before the
                // view is toggled, so both agree afterwards. For example, a collapsed group gets
                // setExpanded(true) and is then expanded.
                areaGroup.setExpanded(!expandableListView.isGroupExpanded(groupPosition));

                if (expandableListView.isGroupExpanded(groupPosition)) {
                    expandableListView.collapseGroup(groupPosition);
                } else {
                    // The true flag animates the expansion.
                    expandableListView.expandGroup(groupPosition, true);
                }
            }

            @Override
            public void onGroupChecked(int groupPosition) {
                CurationAreaAdapter expandableList = (CurationAreaAdapter) expandableListView.getExpandableListAdapter();
                CurationAreaAdapter.AreaGroup areaGroup = (CurationAreaAdapter.AreaGroup) expandableList.getGroup(groupPosition);
                // Changes every child of the group in one call, unlike onChildChecked, which
                // touches a single child.
                areaGroup.toggleAll();

                CurationTutorialFragment parent = (CurationTutorialFragment) getParentFragment();
                parent.applyContentsEnabled("TutorialAreaContentsFragment", expandableList.countAllChildren() > 0, false);

                expandableList.notifyDataSetChanged();
            }
        });
        expandableListView.setAdapter(adapter);
        final CurationTutorialFragment parent = (CurationTutorialFragment) getParentFragment();
        // hideLoading runs in the same call, so the LOADING state is replaced by GONE before
        // control returns.
        parent.setLoadingState(LoadingLayout.State.LOADING);

        hideLoading();
    }

    /**
     * Sets the parent's loading indicator to GONE. The parent must be a CurationTutorialFragment
     * or the cast throws.
     */
    private void hideLoading() {
        getMapActivity().getCurationHelper();
        CurationTutorialFragment fragment = (CurationTutorialFragment) getParentFragment();
        fragment.setLoadingState(LoadingLayout.State.GONE);
    }

    @Override
    public void onDestroy() {
        getMapActivity().getCurationHelper();
        super.onDestroy();
    }

    @Override
    protected String getScreenName() {
        return "TutorialAreaContentsFragment";
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }

    @Override
    public void onRetryButtonClick(View view) {
        CurationTutorialFragment parent = (CurationTutorialFragment) getParentFragment();
        parent.setLoadingState(LoadingLayout.State.LOADING);
        hideLoading();
    }
}
