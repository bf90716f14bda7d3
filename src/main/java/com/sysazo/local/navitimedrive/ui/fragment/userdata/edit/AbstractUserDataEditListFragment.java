/*
 * Shows a checkable list of user data that is loaded off the main thread, and switches to a
 * contextual action bar while any row is checked. Subclasses supply the layout IDs, the data, the
 * adapter, the menus and the item handler. onCreateView wires the listeners, registers the sync
 * receiver for members only, and starts the first load. Each load runs through
 * updateListInBackground, whose deliverResult replaces mDataList and mAdapter together. It then
 * restores the checks and scroll offset that onDestroyView saved in the arguments bundle, and
 * refreshes the layout, action mode and title. The sync menu item starts the sync service and
 * shows loading, and the receiver turns each result into a reload or back into the normal layout.
 */
package com.sysazo.local.navitimedrive.ui.fragment.userdata.edit;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.MenuRes;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.content.AsyncTaskLoader;

import com.sysazo.contents.action.userdata.UserDataAllSyncCompleteEventReceiver;
import com.sysazo.contents.action.userdata.UserDataSynchronizedService;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimedrive.ui.widget.ImageCheckListAdapter;
import com.sysazo.local.navitimedrive.ui.widget.ImageCheckListItem;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;
import com.sysazo.util.member.MemberStateManager;

import java.util.ArrayList;

/**
 *
 * @param <T> ListView で扱うリストのデータオブジェクトのモデルクラス。
 */
public abstract class AbstractUserDataEditListFragment<T> extends BaseFragment {

    /**
     * Protected so subclasses can share this argument key; this class never reads it.
     */
    protected static final String KEY_MY_LIST_TYPE = "KEY_MY_LIST_TYPE";

    /**
     * Argument keys that carry the checked IDs and scroll offset from onDestroyView to the next
     * deliverResult, because the arguments bundle outlives the view.
     */
    private static final String KEY_SAVED_CHECKED_ITEM_LIST = "KEY_SAVED_CHECKED_ITEM_LIST";
    private static final String KEY_SAVED_SCROLL_POINT_POSITION = "KEY_SAVED_SCROLL_POINT_POSITION";
    private static final String KEY_SAVED_SCROLL_POINT_Y = "KEY_SAVED_SCROLL_POINT_Y";

    private ListView mListView;
    private LoadingLayout mLoadingLayout;

    /**
     * Null until the first load is delivered, which is why onChangeLayout, updateMenu and
     * getCheckedItemIds guard against a null adapter.
     */
    private ArrayList<T> mDataList = null;
    private ImageCheckListAdapter<T> mAdapter = null;
    /**
     * Non-null exactly while the contextual action bar is shown; onDestroyActionMode resets it.
     */
    private ActionMode mActionMode = null;
    private Menu mMenu = null;

    /**
     * When true, a plain tap toggles the row's check even when nothing is checked yet.
     */
    private boolean mIsClickCheckEnabled = false;
    private boolean mIsSyncCompleteMsgReceiverRegistered = false;
    /**
     * Set only by the sync menu item, so failure toasts appear only for syncs the user started; it
     * is reset on full completion, full failure, and view creation and destruction.
     */
    private boolean mRequestSynchronizeByUser = false;

    private ToolbarHelper mToolbarHelper;

    /**
     * Registered in onCreateView only for members, and unregistered in onDestroyView when the
     * registration flag is set.
     */
    private final BroadcastReceiver mSyncCompleteMsgReceiver = new UserDataAllSyncCompleteEventReceiver() {

        @Override
        protected void onAllSyncComplete(boolean isSuccess) {
            mRequestSynchronizeByUser = false;
            getMapActivity().getDataManager().updateUserInfo();
            // A no-op beforeProc is passed; the reload's deliverResult is what returns the layout
            // to Normal after the Loading state set by the sync menu item.
            updateListInBackground(new Runnable() {
                @Override
                public void run() {
                    // 何もしない
                }
            });
        }

        @Override
        protected void onAllSyncFailed() {
            if (mRequestSynchronizeByUser) {
                Toast.makeText(
                        getActivity(),
                        R.string.user_data_my_spot_synchronized_fault_message,
                        Toast.LENGTH_SHORT).show();
            }
            mRequestSynchronizeByUser = false;
            // Keeps the current adapter and only drops the loading state, because no fresh data is
            // available after a failure.
            onChangeLayout(DisplayStatus.Normal);
        }

        @Override
        protected void onSyncFailed() {
            if (mRequestSynchronizeByUser) {
                Toast.makeText(
                        getActivity(),
                        R.string.user_data_my_spot_synchronized_fault_message,
                        Toast.LENGTH_SHORT).show();
            }
            // Unlike onAllSyncFailed, the user flag stays set here, so a later failure in the same
            // run still shows a toast.
            onChangeLayout(DisplayStatus.Normal);
        }

        @Override
        protected void onSyncComplete(boolean isSuccess) {
            // A single completed sync refreshes the user info but does not reload the list; only
            // onAllSyncComplete reloads it.
            getMapActivity().getDataManager().updateUserInfo();
        }


    };

    /**
     * Creating the mode locks the drawer and destroying it unlocks it, so the drawer stays locked
     * for the whole life of the action bar.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            getMapActivity().getActionHandler().drawerLock();

            mode.getMenuInflater().inflate(getCABMenuXml(), menu);
            // Stored so updateMenu can force every action item to show as an action.
            mMenu = menu;

            return true;
        }

        // Called when the action mode is about to be destroyed
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Cleared first so that the next check makes updateMenu start a new action mode.
            mActionMode = null;
            // Adapter state and visible row views are cleared separately, because the loop only
            // reaches rows currently attached to the ListView.
            mAdapter.clearChecked(); // リスト全体のチェック状態を全て外す
            for (int i = 0; i < mListView.getChildCount(); i++) {
                // 表示されているチェックを全て外す
                if (mListView.getChildAt(i) instanceof ImageCheckListItem) {
                    ImageCheckListItem iclv = (ImageCheckListItem) mListView.getChildAt(i);
                    if (iclv.isChecked()) {
                        iclv.setChecked(false, true);
                    }
                }
            }

            getMapActivity().getActionHandler().drawerUnLock();
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return onContextActionBarItemClicked(item);
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu was not changed on prepare.
            return false;
        }
    };

    /**
     * Parameters
     */
    public static class Parameters {

        public int rootLayoutId;
        public int listViewId;
        public int loadingLayoutId;

        public static Parameters build(
                int rootLayoutId, int listViewId, int loadingLayoutId) {
            Parameters res = new Parameters();
            res.rootLayoutId = rootLayoutId;
            res.listViewId = listViewId;
            res.loadingLayoutId = loadingLayoutId;
            return res;
        }

    }

    /**
     * 表示状態。
     */
    private enum DisplayStatus {
        /**
         * Loading hides the list behind the loading indicator; Normal shows either the list or the
         * no-result state.
         */
        Loading, Normal
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }

    /**
     * このフラグメントで扱うリストデータを読み込み結果をリストで返す。
     * <p/>
     * バックグラウンドで呼び出される。
     *
     * @return リストデータ
     */
    protected abstract ArrayList<T> getListData();

    /**
     * ListViewに設定する
     *
     * @param list リストデータ
     * @return アダプター
     */
    protected abstract ImageCheckListAdapter<T> createAdapter(ArrayList<T> list);

    /**
     * ListView のレイアウトに必要な各 ID が格納されたオブジェクトを返す。
     *
     * @return 各 ID が格納されたオブジェクト
     */
    protected abstract Parameters buildParameters();

    /**
     * チェックアイコン部分の ID を返す。この ID のクリックではアイテムのイベントを行わない。
     *
     * @return チェックアイコンの ID
     */
    protected abstract int getCheckIconId();

    /**
     * Called for a plain tap when nothing is checked and click-check is off; resourceId receives
     * the adapter row id cast to int.
     */
    protected abstract void onListViewItemEvent(int resourceId, T item, int pos);

    /**
     * 選択状態のアイテムの ID を返す。
     *
     * @return get checked item info list
     */
    public ArrayList<String> getCheckedItemIds() {

        // Returns null before the first load; onDestroyView may then save null, which
        // deliverResult skips when restoring.
        if (mAdapter == null) {
            return null;
        }
        ImageCheckListAdapter.CheckedItemInfo[] checkedCheckedItemInfos = mAdapter.getCheckedArray();

        ArrayList<String> list = new ArrayList<String>();

        // Example: flags true, false, true with IDs "a", "b", "c" give the list "a", "c".
        for (ImageCheckListAdapter.CheckedItemInfo checkedItemInfo : checkedCheckedItemInfos) {
            // mAdapterの保持しているチェック状態からチェックのついている物だけの配列をつくる

            if (checkedItemInfo.isChecked) {
                list.add(checkedItemInfo.id);
            }
        }

        return list;
    }

    /**
     * チェックされているアイテムのリストを返す
     *
     * @return 要素
     */
    public ArrayList<T> getCheckedItemList() {

        ArrayList<T> list = new ArrayList<T>();

        ImageCheckListAdapter.CheckedItemInfo[] checkedCheckedItemInfos = mAdapter
                .getCheckedArray();
        // Index i of the checked array is matched to index i of a fresh getListData result, so the
        // result assumes the same item order as the adapter. Unlike getCheckedItemIds, this needs
        // a delivered adapter.
        for (int i = 0; i < checkedCheckedItemInfos.length; i++) {

            // チェックされていれば追加
            if (checkedCheckedItemInfos[i].isChecked) {
                list.add(getListData().get(i));
            }

        }
        return list;
    }

    /**
     * 選択数をカウント
     *
     * @return the checked item count
     */
    public int getCheckedItemCount() {
        // Returns zero before the first load, so updateMenu then finishes or skips the action
        // mode.
        int count = 0;
        if (mAdapter != null) {
            count = mAdapter.getCheckedCount();
        }

        return count;
    }

    /**
     * コンテキストアクションバーのメニューを指定する
     *
     */
    @MenuRes
    protected abstract int getCABMenuXml();

    /**
     * コンテキストアクションバーのメニューイベントを指定する
     *
     */
    protected abstract boolean onContextActionBarItemClicked(MenuItem item);

    /**
     * タイトル文字列を指定する
     */
    protected abstract String getTitleString();

    /**
     * メインメニューを指定する
     */
    @MenuRes
    protected abstract int getMainMenuXml();


    /**
     * Null until onCreateActionMode has run.
     */
    protected Menu getCABMenu() {
        return mMenu;
    }

    /**
     * クリック時のコンテキストアクションバー の動作を変更する。
     *
     */
    public void setClickCheckEnabled(boolean enabled) {
        mIsClickCheckEnabled = enabled;
    }

    /**
     * Normal does nothing while the adapter is null, so the loading state stays until the first
     * delivery. Example: an adapter with zero rows hides the list and shows NO_RESULT.
     */
    protected void onChangeLayout(DisplayStatus status) {
        switch (status) {
            case Loading:
                mListView.setVisibility(View.GONE);
                mLoadingLayout.changeState(LoadingLayout.State.LOADING);
                break;
            case Normal:
                if (mAdapter == null) {
                    break;
                }
                if (mAdapter.getCount() < 1) {
                    mListView.setVisibility(View.GONE);
                    mLoadingLayout.changeState(LoadingLayout.State.NO_RESULT);
                } else {
                    mLoadingLayout.changeState(LoadingLayout.State.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Ensures the bundle exists, because onDestroyView and deliverResult read and write the
        // saved state there without null checks.
        if (getArguments() == null) {
            setArguments(new Bundle());
        }

        IntentFilter filter = new IntentFilter(
                "action_my_data_event_intent");

        // The flag records whether registration happened, so onDestroyView unregisters only a
        // registered receiver.
        if (MemberStateManager.isMember(getActivity())) {
            getActivity().registerReceiver(mSyncCompleteMsgReceiver, filter);
            mIsSyncCompleteMsgReceiverRegistered = true;
        } else {
            mIsSyncCompleteMsgReceiverRegistered = false;
        }

        setHasOptionsMenu(true);

        // The subclass must return IDs that exist in its root layout, since the casts below assume
        // a ListView and a LoadingLayout.
        Parameters params = buildParameters();
        View view = inflater.inflate(params.rootLayoutId, container, false);

        mListView = (ListView) view.findViewById(params.listViewId);
        mLoadingLayout = (LoadingLayout) view.findViewById(params.loadingLayoutId);

        // ListView がクリックされた時の処理を登録する。
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
                // チェックボックスの部分をタップした場合には行動を行わない
                if (id != getCheckIconId()) {

                    T item = mDataList.get(pos);

                    // チェックが一つもついていないならアイテムのイベントを行う
                    if (mAdapter.getCheckedCount() == 0
                            && !mIsClickCheckEnabled) {
                        onListViewItemEvent((int) id, item, pos);
                    } else {
                        // active check
                        if (view instanceof ImageCheckListItem) {
                            ImageCheckListItem iclv = (ImageCheckListItem) view;
                            if (iclv.isChecked()) {
                                iclv.setChecked(false, true);
                            } else {
                                iclv.setChecked(true, true);
                            }
                        }
                    }
                }

                // Called after every tap so the action bar title tracks the check count and the
                // mode starts or finishes as needed.
                updateMenu();
            }
        });

        // 長押しされた時のイベント。active check
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // A long press always toggles the check and returns true to consume the event.
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int arg2, long arg3) {
                if (view instanceof ImageCheckListItem) {
                    ImageCheckListItem iclv = (ImageCheckListItem) view;
                    if (iclv.isChecked()) {
                        iclv.setChecked(false, true);
                    } else {
                        iclv.setChecked(true, true);
                    }
                }
                updateMenu();
                return true;
            }

        });

        // The first load starts here, and deliverResult later switches the layout to Normal.
        updateListInBackground(new Runnable() {

            @Override
            public void run() {
                // 何もしない
            }
        });
        mToolbarHelper = setToolbar(view);
        mToolbarHelper.setTitle(getTitleString());
        final Toolbar toolbar = mToolbarHelper.getToolbar();
        // Toolbar clicks are routed into onOptionsItemSelected, so a subclass handles both menus
        // in one override.
        toolbar.inflateMenu(getMainMenuXml());
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                return AbstractUserDataEditListFragment.this.onOptionsItemSelected(menuItem);
            }
        });
        // The sync item is hidden for non-members, matching the receiver not being registered for
        // them.
        if (!MemberStateManager.isMember(getActivity())) {
            toolbar.getMenu().findItem(R.id.user_data_action_my_synchronize).setVisible(false);
        }
        mRequestSynchronizeByUser = false;
        return view;
    }

    /**
     * チェック状態とスクロール位置を保存する
     */
    @Override
    public void onDestroyView() {

        // Checks are saved before the action mode is finished below, because finishing it clears
        // every check.
        getArguments().putSerializable(KEY_SAVED_CHECKED_ITEM_LIST,
                getCheckedItemIds());
        getArguments().putInt(KEY_SAVED_SCROLL_POINT_POSITION,
                mListView.getFirstVisiblePosition());

        // The Y offset is saved only when a row is attached; otherwise an earlier value stays.
        // Example: first visible row 12 with top -30 is restored as setSelectionFromTop(12, -30).
        if (mListView.getChildCount() > 0) {
            getArguments().putInt(KEY_SAVED_SCROLL_POINT_Y,
                    mListView.getChildAt(0).getTop());
        }

        if (mIsSyncCompleteMsgReceiverRegistered) {
            getActivity().unregisterReceiver(mSyncCompleteMsgReceiver);
            mIsSyncCompleteMsgReceiverRegistered = false;
        }
        if (mActionMode != null) {
            mActionMode.finish();
        }

        mRequestSynchronizeByUser = false;

        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int menuItemId = menuItem.getItemId();
        switch (menuItemId) {
            case R.id.user_data_action_my_synchronize:

                // The flag is set before the service starts, so a failure broadcast shows a toast.
                mRequestSynchronizeByUser = true;
                UserDataSynchronizedService.start(getActivity(), true);
                // The list stays hidden until the receiver reports completion or failure.
                onChangeLayout(DisplayStatus.Loading);
                break;
            default:
                return false;

        }
        return true;
    }

    /**
     * Does nothing while no action mode is active.
     */
    public void setCABTitle(String filter) {
        if (mActionMode != null) {
            mActionMode.setTitle(filter);
        }
    }

    /**
     * Updates the adapter first, then the visible rows; it does not call updateMenu, so callers
     * must refresh the action bar themselves.
     */
    protected void setCheckedAll() {

        mAdapter.setCheckedAll();

        for (int i = 0; i < mListView.getChildCount(); i++) {

            if (mListView.getChildAt(i) instanceof ImageCheckListItem) {

                ImageCheckListItem iclv = (ImageCheckListItem) mListView
                        .getChildAt(i);
                if (!iclv.isChecked()) {
                    iclv.setChecked(true, true);
                }
            }

        }
    }

    /**
     * The clearing counterpart of setCheckedAll; like it, it leaves updateMenu to the caller.
     */
    protected void clearCheckedAll() {

        mAdapter.clearChecked();

        for (int i = 0; i < mListView.getChildCount(); i++) {

            if (mListView.getChildAt(i) instanceof ImageCheckListItem) {

                ImageCheckListItem iclv = (ImageCheckListItem) mListView
                        .getChildAt(i);
                if (iclv.isChecked()) {
                    iclv.setChecked(false, true);
                }
            }

        }
    }

    /**
     * beforeProc runs on the loader's background thread just before getListData. Each call creates
     * a new loader and starts it with forceLoad.
     */
    protected void updateListInBackground(final Runnable beforeProc) {
        new AsyncTaskLoader<ArrayList<T>>(getActivity()) {

            @Override
            public void deliverResult(ArrayList<T> data) {

                // The result is dropped once the fragment is detached, because every later step
                // needs the activity.
                if (getActivity() == null) {
                    return;
                }
                mDataList = data;
                mAdapter = createAdapter(data);

                // footerがないなら追加
                if (mListView.getFooterViewsCount() <= 0) {
                    mListView.addFooterView(
                            LayoutInflater.from(getActivity()).inflate(
                                    R.layout.my_spot_list_bottom_item, null),
                            null, false);
                }

                mListView.setFooterDividersEnabled(false);
                mListView.setAdapter(mAdapter);
                mListView.setVisibility(View.VISIBLE);

                ArrayList<String> restoredCheckedIds = (ArrayList<String>) getArguments()
                        .getSerializable(KEY_SAVED_CHECKED_ITEM_LIST);
                // Removed after reading so that a later reload, such as after a sync, does not
                // reapply stale checks.
                getArguments().remove(KEY_SAVED_CHECKED_ITEM_LIST);

                // Clears the new adapter and any recycled visible rows before restoring the saved
                // IDs.
                clearCheckedAll();

                if (restoredCheckedIds != null
                        && restoredCheckedIds.size() > 0) {
                    mAdapter.setCheckedbyIds(restoredCheckedIds);
                }

                int scrollPos = getArguments().getInt(
                        KEY_SAVED_SCROLL_POINT_POSITION, 0);

                int scrollPointY = getArguments().getInt(KEY_SAVED_SCROLL_POINT_Y, 0);

                // When both values are zero the list is at its top, so no scroll is applied.
                if ((scrollPointY != 0) || (scrollPos != 0)) {
                    mListView.setSelectionFromTop(scrollPos, scrollPointY);
                }

                mListView.invalidate();

                // 表示切替
                onChangeLayout(DisplayStatus.Normal);
                updateMenu();
                updateToolbarTitle();
            }

            @Override
            public ArrayList<T> loadInBackground() {
                if (beforeProc != null) {
                    beforeProc.run();
                }
                return getListData();
            }
        }.forceLoad();
    }

    /**
     * Starts the action mode on the first check, shows the check count as its title, and finishes
     * the mode when nothing is checked. Example: three checked rows give the title "3".
     */
    public void updateMenu() {
        if(mAdapter == null) {
            return;
        }
        if (getCheckedItemCount() > 0) {
            if (mActionMode == null) {
                mActionMode = getActivity().startActionMode(
                        mActionModeCallback);
                // Uses the menu that onCreateActionMode stored during startActionMode.
                for (int i = 0; i < getCABMenu().size(); i++) {
                    getCABMenu().getItem(i).setShowAsAction(
                            MenuItem.SHOW_AS_ACTION_ALWAYS);
                }
            }
            setCABTitle(Integer.toString(getCheckedItemCount()));
        } else {
            if (mActionMode != null) {
                mActionMode.finish();
            }
            setCABTitle("");
        }
    }

    /**
     * Returns early if the toolbar has not been set up yet; the title is posted to the toolbar
     * rather than set directly within the current deliverResult pass.
     */
    private void updateToolbarTitle() {
        if (mToolbarHelper == null) {
            return;
        }
        mToolbarHelper.getToolbar().post(new Runnable() {
            @Override
            public void run() {
                mToolbarHelper.setTitle(getTitleString());
            }
        });
    }
}
