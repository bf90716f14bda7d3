/*
 * Shows the user's saved spots as a tabbed pager with one tab per folder that holds at least one
 * spot, and a toolbar title that carries the spot count. onViewCreated registers a sync broadcast
 * receiver and starts a background loader that counts spots and filters folders. The loader's
 * delivery builds a new MySpotListPagerAdapter, links the tabs and picks the layout through
 * onChangeLayout. Toolbar items open folder editing or freeword search behind a member check, or
 * start a user-data sync that shows the loading state until the receiver restores it. The sort
 * dialog stores the chosen sort type's ordinal in shared preferences and refreshes the pager;
 * onDestroyView unregisters the receiver.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.my;

import android.content.AsyncTaskLoader;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sysazo.consts.app.InductionType;
import com.sysazo.contents.action.userdata.UserDataAllSyncCompleteEventReceiver;
import com.sysazo.contents.action.userdata.UserDataSynchronizedService;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.data.internal.userdata.MyFolder;
import com.sysazo.contents.db.userdata.MySpotConsts;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.general.ListDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;
import com.sysazo.util.member.MemberStateManager;
import com.sysazo.util.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class MySpotTopFragment extends BaseFragment {

    public static final String TAG = "MySpotTopFragment";

    /**
     * Request code that onClickDialogFragment matches to route the sort dialog's answer.
     */
    private static final int REQ_CODE_SORT_DIALOG = 1000;
    /**
     * Bundle key written by newInstance and read back in onCreate, which calls getArguments()
     * directly and so expects the fragment to come from newInstance.
     */
    protected static final String KEY_SEARCH_OPTION = "key_search_option";

    private TabLayout mTab;
    private ViewPager mViewPager;
    private ToolbarHelper mToolbarHelper;
    /**
     * Folders currently backing the pager; deliverResult compares each fresh result against this
     * list, and empty means no folder has been shown yet.
     */
    private List<MyFolder> mMyFolder = new ArrayList<>();
    /**
     * Written on the loader's background thread and read later inside the Runnable posted to the
     * toolbar.
     */
    private long mMySpotCount = 0;
    private MySpotListPagerAdapter mPageAdapter;
    private SpotSearchOptions mOption;
    /**
     * True only between a sync tapped from the menu and the receiver's answer, so failure toasts
     * appear only for syncs the user started here.
     */
    private boolean mRequestSynchronizeByUser = false;
    private LoadingLayout mLoadingLayout;

    /**
     * Order-sensitive check by folderId only: [A,B] against [B,A] gives false, and other folder
     * fields are ignored; TextUtils.equals treats two null ids as equal.
     */
    private boolean isSameFolders(List<MyFolder> folderList1, List<MyFolder> folderList2) {
        if (folderList1.size() != folderList2.size()) {
            return false;
        }
        for (int i = 0; i < folderList1.size(); i++) {
            if (!TextUtils.equals(folderList1.get(i).folderId, folderList2.get(i).folderId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Loading hides tabs and pager behind the loading view; Normal chooses between content and the
     * no-result state.
     */
    private enum DisplayStatus {
        Loading,
        Normal
    }

    /**
     * インスタンスの取得
     *
     * @return インスタンス
     */
    public static MySpotTopFragment newInstance(SpotSearchOptions option) {
        Bundle args = new Bundle();
        // putSerializable means the options object is copied into the arguments Bundle and
        // survives fragment re-creation.
        args.putSerializable(KEY_SEARCH_OPTION, option);
        MySpotTopFragment fragment = new MySpotTopFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOption = (SpotSearchOptions) getArguments().getSerializable(KEY_SEARCH_OPTION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.my_spot_top_fragment, container, false);
        mTab = v.findViewById(R.id.sliding_tabs);
        mViewPager = v.findViewById(R.id.viewpager);
        mLoadingLayout = v.findViewById(R.id.my_spot_loading_view);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(mSyncCompleteMsgReceiver);
        mRequestSynchronizeByUser = false;
        // Removes any dialog fragment kept under the single-choice list tag when the view goes
        // away.
        BaseDialogFragment.removeDialogFragment(getActivity().getSupportFragmentManager(), "ListDialogFragment_single_choice");
    }

    private void showSortListDialog() {
        ArrayList<String> items = new ArrayList<>();
        // Items follow SortType declaration order, so the index the dialog returns maps back
        // through SortType.values()[which].
        for (MySpotConsts.SortType sortType : MySpotConsts.SortType.values()) {
            items.add(getContext().getString(sortType.getDisplayResId()));
        }
        // The stored value is an ordinal; 0 selects the first sort type when nothing has been
        // saved yet.
        int selectedItem = SharedPrefsHelper.getIntPreference(getContext(), "state", "pref_key_sort_type", 0);
        final ListDialogFragment.SingleChoiceBuilder builder = new ListDialogFragment.SingleChoiceBuilder(items, selectedItem, true);
        builder.setTitleResId(R.string.user_data_my_spot_sort_dialog_title);
        builder.setNegativeResId(R.string.common_text_cancel);
        showDialogFragment(builder.create(), REQ_CODE_SORT_DIALOG);
    }

    /**
     * Whole-sync success clears the user flag, refreshes user info and reloads the folders; the
     * Runnable handed to the loader does nothing before the queries.
     */
    private final BroadcastReceiver mSyncCompleteMsgReceiver = new UserDataAllSyncCompleteEventReceiver() {
        @Override
        protected void onAllSyncComplete(boolean ret) {
            mRequestSynchronizeByUser = false;
            getMapActivity().getDataManager().updateUserInfo();
            updateListInBackground(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        protected void onAllSyncFailed() {
            // Toast only when the sync came from the menu item.
            if (mRequestSynchronizeByUser) {
                Toast.makeText(getActivity(), R.string.user_data_my_spot_synchronized_fault_message, Toast.LENGTH_SHORT).show();
            }
            mRequestSynchronizeByUser = false;
            onChangeLayout(DisplayStatus.Normal);
        }

        @Override
        protected void onSyncFailed() {
            if (mRequestSynchronizeByUser) {
                Toast.makeText(getActivity(), R.string.user_data_my_spot_synchronized_fault_message, Toast.LENGTH_SHORT).show();
            }
            // Unlike onAllSyncFailed this keeps the flag set, so a later all-failed callback can
            // still toast.
            onChangeLayout(DisplayStatus.Normal);
        }

        @Override
        protected void onSyncComplete(boolean ret) {
            // A single completed step only refreshes user info; the list reload waits for
            // onAllSyncComplete.
            getMapActivity().getDataManager().updateUserInfo();
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The receiver only sees broadcasts with this action string.
        IntentFilter f = new IntentFilter("action_my_data_event_intent");
        getActivity().registerReceiver(mSyncCompleteMsgReceiver, f);
        getMapActivity().getActionHandler().setMapButtonPosition(true, 0);

        mToolbarHelper = setToolbar(view);
        mToolbarHelper.setTitle(R.string.spot_my_spot_title);
        mToolbarHelper.getToolbar().inflateMenu(R.menu.menu_my_spot_list);
        mToolbarHelper.getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Toolbar clicks go through onOptionsItemSelected, so menu handling stays in one
                // place.
                return onOptionsItemSelected(item);
            }
        });
        mTab.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.app_contents_bg_default));
        updateListInBackground(null);
        mRequestSynchronizeByUser = false;
    }

    /**
     * beforeProc runs on the loader's background thread ahead of the database queries, and null
     * skips it. forceLoad starts the load without a LoaderManager.
     */
    protected void updateListInBackground(final Runnable beforeProc) {
        new AsyncTaskLoader<ArrayList<MyFolder>>(getActivity()) {

            @Override
            public ArrayList<MyFolder> loadInBackground() {
                if (beforeProc != null) {
                    beforeProc.run();
                }
                // The total covers every spot, while the folder list below keeps only folders with
                // spots; a null folder result yields an empty list and the no-result layout.
                mMySpotCount = UserDataDBAccessor.getInstance(getActivity()).countMySpots();
                ArrayList<MyFolder> folders = new ArrayList<>();
                List<MyFolder> tmpFolders = UserDataDBAccessor.getInstance(getActivity()).getFolders(true);
                if (tmpFolders != null) {
                    for (MyFolder folder : tmpFolders) {
                        // One count query per folder; a folder with zero spots gets no tab.
                        if (UserDataDBAccessor.getInstance(getActivity()).countSpotsInFolder(folder.folderId) > 0){
                            folders.add(folder);
                        }
                    }
                }
                return folders;
            }

            @Override
            public void deliverResult(ArrayList<MyFolder> data) {
                // Drops the result if the fragment is no longer attached to an activity.
                if (getActivity() == null) {
                    return;
                }

                if (mToolbarHelper != null) {
                    // Posted so the title is set on the UI thread; with 12 spots the count string
                    // is formatted with 12 and 500, and with 0 the plain title is used.
                    mToolbarHelper.getToolbar().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mMySpotCount > 0) {
                                mToolbarHelper.setTitle(getContext().getString(R.string.spot_my_spot_title_with_count, mMySpotCount, 500));
                            } else {
                                mToolbarHelper.setTitle(R.string.spot_my_spot_title);
                            }
                        }
                    });
                }

                // When folders are already shown and the folder ids changed, for example after a
                // sync added one, showMySpotList(mOption, true) is called and the current pager is
                // left untouched; the first load always continues to the rebuild below.
                if (!mMyFolder.isEmpty()) {
                    if (!isSameFolders(mMyFolder, data)) {
                        getMapActivity().getSpotActionHandler().showMySpotList(mOption, true);
                        return;
                    }
                }
                mMyFolder = data;
                // A new adapter on each delivery; a sort button tap on any page opens the sort
                // dialog.
                mPageAdapter = new MySpotListPagerAdapter(getChildFragmentManager(), mOption, mMyFolder, new MySpotListPagerAdapter.MySpotPageActionListener() {
                    @Override
                    public void onClickSortButton() {
                        showSortListDialog();
                    }
                });
                mViewPager.setAdapter(mPageAdapter);
                // Tabs are linked only when at least one folder exists, and the call is posted so
                // it runs after setAdapter has taken effect.
                if (!mMyFolder.isEmpty()) {
                    mTab.post(new Runnable() {
                        @Override
                        public void run() {
                            mTab.setupWithViewPager(mViewPager);
                        }
                    });
                }
                onChangeLayout(DisplayStatus.Normal);
            }
        }.forceLoad();
    }

    protected void onChangeLayout(DisplayStatus status) {
        switch (status) {
            case Normal:
                // Non-members get the no-result state even when folders were loaded.
                if (mMyFolder == null || mMyFolder.isEmpty() || !MemberStateManager.isMember(getActivity())) {
                    mTab.setVisibility(View.GONE);
                    mViewPager.setVisibility(View.GONE);
                    mLoadingLayout.changeState(LoadingLayout.State.NO_RESULT);
                } else {
                    mLoadingLayout.changeState(LoadingLayout.State.GONE);
                    mTab.setVisibility(View.VISIBLE);
                    mViewPager.setVisibility(View.VISIBLE);
                }
                break;
            case Loading:
                mTab.setVisibility(View.GONE);
                mViewPager.setVisibility(View.GONE);
                mLoadingLayout.changeState(LoadingLayout.State.LOADING);
                break;
        }
    }

    @Override
    public void onClickDialogFragment(BaseDialogFragment dialog, int requestCode, int which) {
        super.onClickDialogFragment(dialog, requestCode, which);
        if (getContext() == null){
            return;
        }
        switch (requestCode) {
            case REQ_CODE_SORT_DIALOG: {
                // Negative values, such as a dismissed or cancelled dialog, change nothing.
                if (which > -1) {
                    MySpotConsts.SortType type = MySpotConsts.SortType.values()[which];
                    SharedPrefsHelper.setIntPreference(getContext(), "state", "pref_key_sort_type", type.ordinal());
                    // Asks the pager to refresh its pages now that the stored sort type has
                    // changed.
                    mPageAdapter.notifyDataSetChanged();
                    String sort = getString(type.getToastResId());
                    Toast.makeText(getContext(), getString(R.string.user_data_my_spot_sort_dialog_after_sort_toast, sort), Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_my_folder_edit:
                // onMember runs only once the member check passes, opening folder editing.
                getMapActivity().getActionHandler().showInductionPageWithMemberCheck(InductionType.MYSPOT, false, new MemberStateManager.OnMemberListener() {
                    @Override
                    public void onMember() {
                        ((IMapActivity) getActivity()).getUserDataActionHandler().showMyFolderEdit();
                    }
                });
                return true;
            case R.id.action_search_my_spot_list:
                getMapActivity().getActionHandler().showInductionPageWithMemberCheck(InductionType.MYSPOT, false, new MemberStateManager.OnMemberListener() {
                    @Override
                    public void onMember() {
                        getMapActivity().getSpotActionHandler().showMySpotListByFreewordSearch(mOption);
                    }
                });
                return true;
            case R.id.user_data_action_my_synchronize:
                // The flag is set before the service starts so a failure callback toasts; the
                // loading view stays until the receiver switches back to Normal.
                mRequestSynchronizeByUser = true;
                UserDataSynchronizedService.start(getActivity(), true);
                onChangeLayout(DisplayStatus.Loading);
                return true;
        }
        // Items not handled here return false.
        return false;
    }

    @Override
    protected String getScreenName() {
        return "MySpotTopFragment";
    }
}
