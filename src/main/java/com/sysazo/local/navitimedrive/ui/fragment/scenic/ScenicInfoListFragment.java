/*
 * Shows a list of scenic course entries. It is built either from a ready list of ScenicInfo
 * objects or from course IDs that are fetched later. Whichever factory was used, onCreate() reads
 * both argument keys, so one of the two fields is null. onViewCreated() hands both to a new
 * ScenicInfoListViewManager and sets the toolbar, and onDestroyView() tells the manager so it can
 * cancel a running request.
 */
package com.sysazo.local.navitimedrive.ui.fragment.scenic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.sysazo.contents.data.gson.scenic.ScenicInfo;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ScenicInfoListFragment extends BaseFragment {

    public static final String TAG = "ScenicInfoListFragment";
    private static final String BUNDLE_KEY_SCENIC_LIST_DATA = "bundle_key_scenic_info_list_data";
    private static final String BUNDLE_KEY_COURSE_ID_LIST_DATA = "bundle_key_course_id_list_data";

    private List<ScenicInfo> mScenicListData;
    private List<Integer> mCourseIdListData;
    private ScenicInfoListViewManager mScenicListViewManager;

    /**
     * Use this factory when the entries are already loaded; the view manager then shows them
     * without any network request.
     */
    public static ScenicInfoListFragment newInstance(ArrayList<ScenicInfo> infoList) {
        final ScenicInfoListFragment fragment = new ScenicInfoListFragment();

        final Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_SCENIC_LIST_DATA, infoList);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Use this factory when only IDs are known; the view manager's null list then makes it fetch
     * the entries for these IDs.
     */
    public static ScenicInfoListFragment newInstanceWithCourseIds(ArrayList<Integer> courseIdList) {
        final ScenicInfoListFragment fragment = new ScenicInfoListFragment();

        final Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_COURSE_ID_LIST_DATA, courseIdList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScenicListData = (ArrayList<ScenicInfo>) getArguments().getSerializable(BUNDLE_KEY_SCENIC_LIST_DATA);
        mCourseIdListData = (ArrayList<Integer>) getArguments().getSerializable(BUNDLE_KEY_COURSE_ID_LIST_DATA);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.scenic_info_list_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Relies on onViewCreated() having created the manager; the manager cancels any request
        // still in flight.
        mScenicListViewManager.viewDestroyed();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new manager is made for each view. It starts from the arguments, so a list fetched for
        // an earlier view is not reused.
        mScenicListViewManager = new ScenicInfoListViewManager(this, mScenicListData, mCourseIdListData);
        mScenicListViewManager.viewCreated(view);

        setToolbar(view).setTitle(R.string.route_result_scenic_list_title);
        getMapActivity().getActionHandler().setMapButtonDefault();
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    /**
     * Returning true marks this screen as limited while driving.
     */
    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }
}
