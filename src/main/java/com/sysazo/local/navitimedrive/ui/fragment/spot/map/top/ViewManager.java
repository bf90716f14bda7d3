/*
 * Builds and runs the list shown on a spot-search top screen: a menu row, a history title row, and
 * then either a loading row (members) or a member-registration prompt (non-members). viewCreated
 * must run first, because it sets the handler, fragment, activity, member state and adapter, and
 * attaches the adapter to the RecyclerView. Binding the loading row starts a background read of
 * all spot histories. The result is posted to the main looper through setHistoryItem, which swaps
 * the loading row for history rows or a no-history row. View holders hold this manager and read
 * its listener, home, activity and adapter inflater, and they send clicks to
 * OnTopItemClickListener.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.map.top;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.content.AsyncTaskLoader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.AnalyticsHub;

import app.garvato.GarvaToManager;

import com.sysazo.contents.data.internal.userdata.MyHome;
import com.sysazo.contents.data.internal.userdata.SpotHistory;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.spot.widget.SpotSimpleItemViewHolder;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;
import com.sysazo.util.member.MemberStateManager;

import java.io.Serializable;
import java.util.ArrayList;

import analytics.event.ActionLogEvent;

/**
 * トップ画面のコンテンツ管理クラス
 *
 */
class ViewManager {

    /**
     * Read once in viewCreated and used there to choose the loading row or the free-user prompt. A
     * later change in membership is not seen until viewCreated runs again.
     */
    private boolean mIsMember;

    private Activity mActivity;

    /**
     * Set in viewCreated. isEnabled uses it to decide whether late async results may still touch
     * the list.
     */
    private Fragment mFragment;

    /**
     * Main-looper handler. setHistoryItem posts through it so that adapter changes run on the UI
     * thread as a separate message, not inline inside the loader callback.
     */
    private Handler mHandler;

    private ContentsAdapter mAdapter;

    /**
     * Loaded only for members. Null makes the menu show its "unregistered" marker, and a Home
     * click then passes null.
     */
    private MyHome mMyHome;

    /**
     * May be null. Only the top menu click checks for null; the history, prompt and more-history
     * holders call it directly.
     */
    private OnTopItemClickListener mListener;

    /**
     * Each constant's ordinal is used as the RecyclerView view type. getItemViewType and
     * onCreateViewHolder both compare ordinals, so the two stay consistent even if the order
     * changes.
     */
    private enum ViewType {
        TopMenu,
        HistoryTitle,
        History,
        NoHistory,
        HistoryForFree,
        MoreHistory,
        Loading
    }

    public interface OnTopItemClickListener {

        void onClickHistory(SpotHistory history);

        void onClickTopMenu(TopMenuType topMenuType, Serializable obj);

        void showMemberPage();

    }

    public enum TopMenuType {
        Home,
        My,
        Address,
        Tel,
        Category,
        /** グループドライブ */
        GarvaTo,
    }

    /**
     * Holds a flat list of ContentsItem. Each item's ViewType picks the holder that
     * onCreateViewHolder creates and the bind path that onBindViewHolder takes.
     */
    static class ContentsAdapter extends RecyclerView.Adapter<AbsViewHolder> {

        /**
         * Created lazily on the first onCreateViewHolder. TopMenuViewHolder.updateItem reuses it,
         * which works because a holder is always created before it is bound.
         */
        LayoutInflater mInflater;
        final ArrayList<ContentsItem> mItemList = new ArrayList<>();
        final ViewManager mManager;
        final Activity mActivity;

        ContentsAdapter(Activity activity, ViewManager manager) {
            mActivity = activity;
            mManager = manager;
        }

        /**
         * アイテムを追加
         */
        void addItem(ContentsItem item, boolean notifyInsert) {
            // Null items are ignored, so nothing is added and nothing is notified.
            if (item == null) {
                return;
            }

            // The old count is the index of the new item: with 3 items, the new one lands at index
            // 3.
            int itemCount = getItemCount();

            mItemList.add(item);

            // viewCreated passes false because the adapter is not yet attached to a RecyclerView;
            // setHistoryItem passes true.
            if (notifyInsert) {
                // Any exception from the notification is ignored; the list itself has already been
                // changed.
                try {
                    notifyItemInserted(itemCount);
                } catch (Exception e) {
                    // ignore
                }
            }
        }

        /**
         * アイテムを追加
         */
        void addItems(ArrayList<ContentsItem> items, boolean notifyInsert) {
            if (items == null || items.isEmpty()) {
                return;
            }

            // Start of the inserted range: with 2 rows and 5 histories, the notice covers
            // positions 2 to 6.
            int itemCount = getItemCount();

            mItemList.addAll(items);

            if (notifyInsert) {
                try {
                    notifyItemRangeInserted(itemCount, items.size());
                } catch (Exception e) {
                    // ignore
                }
            }
        }

        /**
         * アイテムを削除
         */
        void deleteItems(ViewType viewType) {
            if (mItemList.isEmpty() || viewType == null) {
                return;
            }

            // Walks from the end so that removing index i does not shift the indices still to be
            // visited. Every matching item is removed, not just the first.
            for (int i = getItemCount() - 1; i >= 0; i--) {
                if (getItem(i).mViewType == viewType) {
                    mItemList.remove(i);
                    try {
                        // Each removal is reported at its own index, which is still correct
                        // because higher indices were already handled.
                        notifyItemRemoved(i);
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
        }

        /**
         * アイテムのデータを更新
         */
        void updateItem(ViewType viewType) {
            if (mItemList.isEmpty() || viewType == null) {
                return;
            }

            int size = getItemCount();
            // Only notifies and does not replace data. The rebind makes TopMenuViewHolder rebuild
            // its menu, and makes LoadingViewHolder call updateItem again.
            for (int i = 0; i < size; i++) {
                if (getItem(i).mViewType == viewType) {
                    try {
                        notifyItemChanged(i);
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
        }

        @Override
        public void onBindViewHolder(AbsViewHolder holder, int position) {
            ContentsItem item = getItem(position);

            if (holder instanceof HistoryViewHolder) {
                HistoryViewHolder historyViewHolder = HistoryViewHolder.class.cast(holder);
                // True only for the last row of the whole list. History rows are appended at the
                // end, so this marks the final history entry.
                boolean isLast = (position == mItemList.size() - 1);
                historyViewHolder.setItem(item, isLast);
            } else if (holder instanceof TopMenuViewHolder) {
                TopMenuViewHolder topMenuViewHolder = TopMenuViewHolder.class.cast(holder);
                // The menu is rebuilt on every bind, so state such as the home marker and
                // group-drive entry is read fresh each time.
                topMenuViewHolder.updateItem();
            } else if (holder instanceof LoadingViewHolder) {
                LoadingViewHolder loadingViewHolder = LoadingViewHolder.class.cast(holder);
                // Binding the loading row is what triggers the history load.
                loadingViewHolder.updateItem();
            }
        }

        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;

            if (mInflater == null) {
                mInflater = LayoutInflater.from(parent.getContext());
            }

            // Compares the ordinal that getItemViewType returned for this position.
            if (viewType == ViewType.TopMenu.ordinal()) {
                view = mInflater.inflate(R.layout.spot_search_top_contents_item_menu_base, parent, false);
                return new TopMenuViewHolder(mManager, view);
            } else if (viewType == ViewType.HistoryTitle.ordinal()) {
                view = mInflater.inflate(R.layout.spot_search_widget_title_l2_item, parent, false);
                ((TextView) view.findViewById(R.id.spot_search_widget_title_l2_item_title)).setText(R.string.spot_search_top_history_title);
                ((TextView) view.findViewById(R.id.spot_search_widget_title_l2_item_subtitle))
                        .setText(parent.getContext().getString(R.string.spot_search_top_history_max, Integer.valueOf(20)));
                // Member state is read again from the context here, not from mIsMember. For
                // non-members the button keeps whatever visibility the layout gives it.
                if (MemberStateManager.isMember(parent.getContext())) {
                    // メンバー登録ユーザー
                    // 編集ボタンを設定
                    ((ImageView) view.findViewById(R.id.spot_search_widget_title_l2_item_btn_img))
                            .setImageResource(R.drawable.ic_action_discard_gray);
                    View btn = view.findViewById(R.id.spot_search_widget_title_l2_item_btn);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((IMapActivity) mActivity).getUserDataActionHandler().showSpotHistoryEdit();
                            AnalyticsHub.trackEvents(
                                    mActivity,
                                    new ActionLogEvent
                                            .ActionLogEventBuilder("履歴")
                                            .setAction("履歴編集画面閲覧")
                                            .setLabel("履歴編集ボタン(地点選択画面から)")
                                            .setValue(0)
                                            .build());
                        }
                    });
                    btn.setVisibility(View.VISIBLE);
                }
                return new TitleViewHolder(mManager, view);
            } else if (viewType == ViewType.History.ordinal()) {
                view = mInflater.inflate(R.layout.spot_search_widget_spot_simple_item, parent, false);
                return new HistoryViewHolder(mManager, view);
            } else if (viewType == ViewType.NoHistory.ordinal()) {
                view = mInflater.inflate(R.layout.spot_search_widget_no_history_item, parent, false);
                return new NoHistoryViewHolder(mManager, view);
            } else if (viewType == ViewType.HistoryForFree.ordinal()) {
                view = mInflater.inflate(R.layout.spot_search_widget_history_for_free_item, parent, false);
                return new HistoryForFreeViewHolder(mManager, view);
            } else if (viewType == ViewType.MoreHistory.ordinal()) {
                view = mInflater.inflate(R.layout.spot_search_widget_more_history_item, parent, false);
                return new MoreHistoryViewHolder(mManager, view);
            } else if (viewType == ViewType.Loading.ordinal()) {
                view = mInflater.inflate(R.layout.spot_search_widget_loading_item, parent, false);
                return new LoadingViewHolder(mManager, view);
            }

            // Reached only for a view type outside the enum's ordinals.
            return null;
        }

        /**
         * アイテム取得
         */
        ContentsItem getItem(final int position) {
            return mItemList.get(position);
        }

        /**
         * アイテムリストのサイズを取得
         */
        @Override
        public int getItemCount() {
            return mItemList.size();
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).mViewType.ordinal();
        }

    }

    private abstract static class AbsViewHolder extends RecyclerView.ViewHolder {

        final ViewManager mManager;

        final View mItemView;

        AbsViewHolder(ViewManager manager, View itemView) {
            super(itemView);
            mManager = manager;
            mItemView = itemView;
        }

    }

    private static class ContentsItem {

        final ViewType mViewType;

        final Object mData;

        ContentsItem(ViewType viewType, Object data) {
            mViewType = viewType;
            mData = data;
        }

    }

    private static class TopMenuViewHolder extends AbsViewHolder implements View.OnClickListener {

        /**
         * Root of the menu row. Its children are discarded and re-inflated in updateItem.
         */
        final ViewGroup mBase;

        View mHome;

        View mHomeUnregister;

        View mMy;

        View mAddress;

        View mTel;

        View mCategory;

        View mGarvaTo;

        TopMenuViewHolder(ViewManager manager, View itemView) {
            super(manager, itemView);
            mBase = (ViewGroup) itemView;
        }

        @Override
        public void onClick(View v) {
            // With no listener set, menu clicks do nothing.
            if (mManager.mListener == null) {
                return;
            }

            TopMenuType type = null;
            // The home data is sent only for a Home click. It is null for other types and for
            // non-members, since mMyHome is loaded only for members.
            MyHome home = null;
            if (v == mHome) {
                type = TopMenuType.Home;
                home = mManager.mMyHome;
            } else if (v == mMy) {
                type = TopMenuType.My;
            } else if (v == mAddress) {
                type = TopMenuType.Address;
            } else if (v == mTel) {
                type = TopMenuType.Tel;
            } else if (v == mCategory) {
                type = TopMenuType.Category;
            } else if (v == mGarvaTo) {
                type = TopMenuType.GarvaTo;
            }

            // Clicks from views other than the six menu entries leave type null and are dropped.
            if (type != null) {
                mManager.mListener.onClickTopMenu(type, home);
            }
        }

        void updateItem() {
            // Clearing the old children first keeps repeated binds from stacking several copies of
            // the menu.
            if (mBase.getChildCount() > 0) {
                mBase.removeAllViews();
            }

            // メニューのレイアウトを作り直す
            mManager.mAdapter.mInflater.inflate(R.layout.spot_search_map_top_contents_item_menu, mBase, true);

            mHome = itemView.findViewById(R.id.spot_search_top_menu_home);
            mHome.setOnClickListener(this);
            mHomeUnregister = itemView.findViewById(R.id.spot_search_top_menu_home_unregistered);
            // Example: for a non-member, mMyHome is null, so the unregistered marker is VISIBLE.
            mHomeUnregister.setVisibility(mManager.mMyHome != null ? View.GONE : View.VISIBLE);
            mMy = itemView.findViewById(R.id.spot_search_top_menu_my);
            mMy.setOnClickListener(this);
            mAddress = itemView.findViewById(R.id.spot_search_top_menu_address);
            mAddress.setOnClickListener(this);
            mTel = itemView.findViewById(R.id.spot_search_top_menu_tel);
            mTel.setOnClickListener(this);
            mCategory = itemView.findViewById(R.id.spot_search_top_menu_category);
            mCategory.setOnClickListener(this);

            // グループドライブ中のみ表示
            mGarvaTo = itemView.findViewById(R.id.spot_search_top_menu_group_drive);
            // Casts the view's context to IMapActivity. The group-drive entry gets visibility and
            // a click listener only while a current group exists; otherwise it keeps the layout's
            // own state and ignores clicks.
            GarvaToManager garvaToManager = ((IMapActivity) mGarvaTo.getContext()).getGarvaToManager();
            if (garvaToManager != null && garvaToManager.getCurrentGroup() != null) {
                mGarvaTo.setVisibility(View.VISIBLE);
                mGarvaTo.setOnClickListener(this);
            }
        }

    }

    private static class TitleViewHolder extends AbsViewHolder {

        TitleViewHolder(ViewManager manager, View itemView) {
            super(manager, itemView);
        }

    }

    private static class HistoryViewHolder extends AbsViewHolder implements View.OnClickListener {

        /**
         * Extra bottom margin applied only to the last row, read once from a dimension resource.
         */
        final int mBottomSpace;

        final SpotSimpleItemViewHolder mViewHolder;

        /**
         * Set by setItem and read in onClick, so a click delivers whichever item was bound most
         * recently.
         */
        Object mCurrentItem;

        HistoryViewHolder(ViewManager manager, View itemView) {
            super(manager, itemView);
            mViewHolder = new SpotSimpleItemViewHolder(itemView);
            itemView.setOnClickListener(this);
            mBottomSpace = itemView.getResources().getDimensionPixelSize(R.dimen.spot_search_top_bottom_space);
        }

        @Override
        public void onClick(View v) {
            // Casts the bound item's data to SpotHistory. Only History rows use this holder, so
            // the data is always a SpotHistory.
            SpotHistory history = (SpotHistory) ((ContentsItem) mCurrentItem).mData;
            if (v == mItemView) {
                mManager.mListener.onClickHistory(history);
            }
        }

        void setItem(ContentsItem item, boolean isLast) {
            mCurrentItem = item;
            SpotHistory data = (SpotHistory) item.mData;

            // The last-row flag is passed on to the shared simple-item holder as well.
            mViewHolder.set(data.name, isLast);

            ViewGroup.LayoutParams lp = mItemView.getLayoutParams();
            // The margin is changed only when the params support margins. Non-last rows are reset
            // to 0, because a recycled holder may have been last before.
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                int bottomMargin = 0;
                if (isLast) {
                    bottomMargin = mBottomSpace;
                }
                ViewGroup.MarginLayoutParams layoutParams =
                        ViewGroup.MarginLayoutParams.class.cast(lp);
                layoutParams.bottomMargin = bottomMargin;
            }
        }

    }

    private static class NoHistoryViewHolder extends AbsViewHolder {

        NoHistoryViewHolder(ViewManager manager, View itemView) {
            super(manager, itemView);
            ((LoadingLayout) itemView.findViewById(R.id.spot_search_widget_no_history_item_layout))
                .changeState(LoadingLayout.State.NO_RESULT);
        }

    }

    private static class HistoryForFreeViewHolder extends AbsViewHolder {

        HistoryForFreeViewHolder(ViewManager manager, View itemView) {
            super(manager, itemView);
            itemView.findViewById(R.id.spot_search_widget_history_for_free_item_layout_register_member)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Logs the registration-prompt tap before opening the member page.
                            AnalyticsHub.trackEvents(
                                    v.getContext(),
                                    new ActionLogEvent
                                            .ActionLogEventBuilder("履歴")
                                            .setAction("会員登録誘導")
                                            .setLabel("会員登録誘導ボタン(マップ上の目的地設定画面から)")
                                            .setValue(0)
                                            .build());
                            mManager.mListener.showMemberPage();
                        }
                    });
        }

    }

    private static class MoreHistoryViewHolder extends AbsViewHolder {
        MoreHistoryViewHolder(ViewManager manager, View itemView) {
            super(manager, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mManager.mListener.showMemberPage();
                }
            });
        }

    }

    private static class LoadingViewHolder extends AbsViewHolder {

        /**
         * Per-holder guard, so rebinding the same holder (for example after a config change) does
         * not start a second load. A newly created loading holder would load again.
         */
        private boolean isLoadData = false;

        LoadingViewHolder(ViewManager manager, View itemView) {
            super(manager, itemView);
        }

        void updateItem() {
            if (isLoadData) {
                return;
            }

            isLoadData = true;

            // 履歴を読み込む
            new AsyncTaskLoader<ArrayList<SpotHistory>>(mManager.mActivity) {

                @Override
                public void deliverResult(ArrayList<SpotHistory> data) {
                    // Drops the result if the fragment has gone away while loading.
                    if (mManager.isEnabled() == false) {
                        return;
                    }

                    mManager.setHistoryItem(data);
                }

                @Override
                public ArrayList<SpotHistory> loadInBackground() {
                    // Skips the database read when already disabled and returns null, which
                    // setHistoryItem would treat as having no history.
                    if (mManager.isEnabled() == false) {
                        return null;
                    }

                    UserDataDBAccessor accessor = UserDataDBAccessor.getInstance(mManager.mActivity);
                    // Reads every stored spot history from the user-data database.
                    return accessor.getAllSpotHistory();
                }

            }.forceLoad();
        }

    }

    /**
     * 有効かどうか
     */
    private boolean isEnabled() {
        // True only while a fragment is set, is not being removed, and is still attached to an
        // activity. It is false before viewCreated.
        return (mFragment != null && !mFragment.isRemoving() && mFragment.getActivity() != null);
    }

    /**
     * 現在のコンフィグに合わせてコンテンツの表示を変更
     * @param newConfig 新しい設定
     */
    void onConfigurationChanged(Configuration newConfig) {
        // Only the menu row is rebound. History rows are left as they are.
        if (mAdapter != null) {
            mAdapter.updateItem(ViewType.TopMenu);
        }
    }

    /**
     * ビューの生成時
     */
    void viewCreated(Fragment fragment, View rootView) {
        // Created before anything else, because setHistoryItem relies on it once the load
        // finishes.
        mHandler = new Handler(Looper.getMainLooper());

        mFragment = fragment;
        mActivity = fragment.getActivity();
        mIsMember = MemberStateManager.isMember(mActivity);
        if (mIsMember) {
            // Casts the activity to IMapActivity to fetch the registered home; non-members keep
            // mMyHome null.
            mMyHome = ((IMapActivity) mActivity).getDataManager().getMyHome();
        }

        // アダプターを作成
        mAdapter = new ContentsAdapter(mActivity, this);

        // リストにアイテムを登録
        mAdapter.addItem(new ContentsItem(ViewType.TopMenu, null), false);
        // The initial rows are the menu and then the history title. A third row is chosen by
        // membership just below.
        mAdapter.addItem(new ContentsItem(ViewType.HistoryTitle, null), false);
        if (mIsMember) {
            // ローディングアイテムを追加
            mAdapter.addItem(new ContentsItem(ViewType.Loading, null), false);
        } else {
            mAdapter.addItem(new ContentsItem(ViewType.HistoryForFree, null), false);
        }

        // リストを作成
        RecyclerView recycler = (RecyclerView) rootView.findViewById(R.id.spot_search_top_contents_recycler);
        // The RecyclerView's size does not depend on its contents, so adapter changes do not force
        // a re-measure of the RecyclerView itself.
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new LinearLayoutManager(mActivity));
        recycler.setAdapter(mAdapter);
    }

    /**
     * 履歴アイテムを更新
     */
    private void setHistoryItem(final ArrayList<SpotHistory> data) {
        // The data is captured final for the posted runnable. The adapter change happens on the
        // next main-loop turn.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again because the fragment may have been removed between posting and
                // running.
                if (isEnabled() == false) {
                    return;
                }

                // ローディングアイテムを削除
                mAdapter.deleteItems(ViewType.Loading);

                // Null or empty both lead to a single no-history row. Otherwise each history
                // becomes its own History row, in list order.
                if (data != null && data.size() != 0) {
                    // 履歴がある場合
                    ArrayList<ContentsItem> items = new ArrayList();
                    for (SpotHistory history : data) {
                        items.add(new ContentsItem(ViewType.History, history));
                    }
                    // Appended after the title row as one range notification.
                    mAdapter.addItems(items, true);
                } else {
                    // 履歴が無い場合
                    mAdapter.addItem(new ContentsItem(ViewType.NoHistory, null), true);
                }
            }
        });
    }

    /**
     * Null until viewCreated has run.
     */
    public ContentsAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Replaces any earlier listener. Holders read it at click time, so a change applies to rows
     * already shown.
     */
    void setOnTopItemClickListener(final OnTopItemClickListener listener) {
        mListener = listener;
    }

}
