/*
 * Builds the route-point selection list: one RecyclerView whose rows are a menu, a history title,
 * and then either a Loading row for members or a member-signup prompt for non-members. viewCreated
 * must run first, because it creates the main-thread Handler, reads the membership flag and fills
 * the adapter that every other part uses. View holders reach shared state through their
 * ViewManager reference: the membership flag, the search options, the handler and the click
 * listener. Binding the Loading row starts a background read of spot history; the result is posted
 * to the main thread, where setHistoryItem swaps the Loading row for History rows or a NoHistory
 * row. Menu taps, history taps and signup taps are all forwarded to the OnItemClickListener.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.point;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.content.AsyncTaskLoader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.consts.ResultReturnType;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.data.internal.userdata.MyHome;
import com.sysazo.contents.data.internal.userdata.MyOffice;
import com.sysazo.contents.data.internal.userdata.SpotHistory;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.firebase.common.analytics.AnalyticsLogger;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.spot.widget.SpotSimpleItemViewHolder;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;
import com.sysazo.util.member.MemberStateManager;

import java.io.Serializable;
import java.util.ArrayList;

import app.garvato.GarvaToManager;

import analytics.AnalyticsHub;

import analytics.event.ActionLogEvent;

/**
 * 地点選択ビューの制御
 *
 */
class ViewManager {

    /**
     * Sent to onClickMenu. Only home, office and GarvaTo come with data: MyHome, MyOffice and
     * IRoutePoint respectively.
     */
    public enum MenuType {
        Current,
        Map,
        My,
        Category,
        Tel,
        Address,
        /**
         * For home and office, the data is the holder's MyHome or MyOffice field, which stays null
         * for non-members because they skip the background load.
         */
        home,
        office,
        GarvaTo,
    }

    /**
     * メニューのイベント
     *
     */
    public interface OnItemClickListener {
        /**
         * For Current, Map, My, Category, Tel and Address, data is always null; for home, office
         * and GarvaTo it is whatever the menu holder has stored when the tap happens, which may
         * still be null.
         */
        void onClickMenu(MenuType type, Serializable data);

        /**
         * Receives the SpotHistory of the tapped History row.
         */
        void onClickHistory(SpotHistory spotHistory);

        /**
         * Called both from the signup button in the free-version prompt and from the MoreHistory
         * row.
         */
        void showMemberPage();
    }

    /**
     * 表示するビューのタイプ
     *
     */
    private enum ViewType {
        /**
         * The ordinal of each constant is used as the RecyclerView view type by getItemViewType
         * and onCreateViewHolder, so reordering the constants keeps the two consistent but changes
         * the numeric ids.
         */
        Menu,           // メニュー
        HistoryTitle,   // 履歴のタイトル
        History,        // 履歴
        NoHistory,      // 履歴なし(検索結果が0件)
        HistoryForFree, // 履歴(無料版)
        MoreHistory,     // もっと見る(無料版)
        Loading,        // Loading
    }

    /**
     * アイテム格納用
     *
     */
    private static class ContentsItem {
        final ViewType mViewType;
        /**
         * Null for every row type except History, where it is the SpotHistory shown by that row.
         */
        final Object mData;

        ContentsItem(ViewType viewType, Object data) {
            mViewType = viewType;
            mData = data;
        }
    }

    private Activity mActivity;
    private Fragment mFragment;
    private SpotSearchOptions mSpotSearchOptions;
    /**
     * Read once in viewCreated; the history title row reads membership again on its own when it is
     * inflated.
     */
    private boolean mIsMember;
    private ContentsAdapter mAdapter;
    /**
     * Bound to the main looper so background results can be applied to the adapter and views on
     * the UI thread.
     */
    private Handler mHandler;
    private OnItemClickListener mListener;

    /**
     * Initial rows are Menu at 0, HistoryTitle at 1, and Loading or HistoryForFree at 2; this
     * order is what setHistoryItem relies on when it appends history after removing Loading.
     */
    void viewCreated(Fragment fragment, View view, SpotSearchOptions options) {

        mHandler = new Handler(Looper.getMainLooper());
        mFragment = fragment;
        mActivity = fragment.getActivity();
        mIsMember = MemberStateManager.isMember(mActivity);
        mSpotSearchOptions = options;
        mAdapter = new ContentsAdapter(mActivity, this);

        // isShow is false because the adapter is not yet attached to the RecyclerView, so no
        // change notifications are needed.
        mAdapter.addItem(new ContentsItem(ViewType.Menu, null), false);
        mAdapter.addItem(new ContentsItem(ViewType.HistoryTitle, null), false);
        // Only members get the Loading row, and binding that row is what starts the history query;
        // non-members never query history.
        if (mIsMember) {
            mAdapter.addItem(new ContentsItem(ViewType.Loading, null), false);
        } else {
            mAdapter.addItem(new ContentsItem(ViewType.HistoryForFree, null), false);
        }
        final RecyclerView listView = (RecyclerView) view.findViewById(R.id.route_point_search_list);
        listView.setHasFixedSize(true);
        listView.setLayoutManager(new LinearLayoutManager(mActivity));
        listView.setAdapter(mAdapter);
    }

    /**
     * Guards every async callback; false before viewCreated (no fragment yet), while the fragment
     * is being removed, or once it has no activity.
     */
    private boolean isEnabled() {
        return mFragment != null && !mFragment.isRemoving() && mFragment.getActivity() != null;
    }

    /**
     * 履歴の設定
     *
     * @param data
     */
    private void setHistoryItem(final ArrayList<SpotHistory> data) {
        // Runs on the main looper; isEnabled is checked again inside the Runnable because the
        // fragment may have been removed between posting and running.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isEnabled()) {
                    return;
                }
                // Loading is removed first so new rows land where it was. Example: [Menu,
                // HistoryTitle, Loading] becomes [Menu, HistoryTitle], and three histories are
                // then inserted at positions 2 to 4.
                mAdapter.deleteItems(ViewType.Loading);
                // A null list, which loadInBackground returns when disabled, is shown the same way
                // as an empty history.
                if (data == null || data.size() == 0) {
                    mAdapter.addItem(new ContentsItem(ViewType.NoHistory, null), true);
                    return;
                }
                final ArrayList<ContentsItem> items = new ArrayList<>();
                for (final SpotHistory history : data) {
                    items.add(new ContentsItem(ViewType.History, history));
                }
                mAdapter.addItems(items, true);
            }
        });
    }

    /**
     * リスナーのセット
     *
     * @param listener リスナー
     */
    void setOnItemClickListener(OnItemClickListener listener) {
        // Holders read this field only when a click happens, so it may be set after viewCreated.
        mListener = listener;
    }

    /**
     * Keeps rows in mItemList in display order; each mutator updates the list first and then sends
     * the matching change notification.
     */
    private static class ContentsAdapter extends RecyclerView.Adapter<AbsViewHolder> {

        final ArrayList<ContentsItem> mItemList;  // 表示アイテム保持リスト

        final Activity mActivity;
        final ViewManager mManager;
        LayoutInflater mInflater;

        ContentsAdapter(Activity activity, ViewManager manager) {
            mItemList = new ArrayList<>();
            mActivity = activity;
            mManager = manager;
        }

        /**
         * Appends at the end, so the inserted position is the old size; a null item is ignored.
         * Exceptions from the notification are swallowed and the list change is kept.
         */
        void addItem(ContentsItem data, boolean isShow) {
            if (data == null) {
                return;
            }
            final int position = mItemList.size();
            mItemList.add(data);
            if (isShow) {
                try {
                    notifyItemInserted(position);
                } catch (Exception e) {
                    // 何もしない
                }
            }
        }

        /**
         * A null or empty list changes nothing. Example: with 2 rows and 3 new ones,
         * notifyItemRangeInserted(2, 3) is sent.
         */
        void addItems(ArrayList<ContentsItem> data, boolean isShow) {
            if (data != null && !data.isEmpty()) {
                final int location = mItemList.size();
                mItemList.addAll(data);
                if (isShow) {
                    try {
                        notifyItemRangeInserted(location, data.size());
                    } catch (Exception e) {
                        // 何もしない
                    }
                }
            }
        }

        /**
         * Removes every row of the given type. It walks from the end so each removal does not
         * shift the indices still to be visited, and notifyItemRemoved gets the row's index at the
         * moment it is removed.
         */
        void deleteItems(ViewType type) {
            if (mItemList.isEmpty() || type == null) {
                return;
            }
            for (int i = mItemList.size() - 1; i >= 0; --i) {
                final ContentsItem item = mItemList.get(i);
                if (item.mViewType == type) {
                    mItemList.remove(i);
                    try {
                        notifyItemRemoved(i);
                    } catch (Exception e) {
                        // 何もしない
                    }
                }
            }
        }

        /**
         * Only History, Menu and Loading rows have bind work; the title, NoHistory, HistoryForFree
         * and MoreHistory rows are fully set up when created.
         */
        @Override
        public void onBindViewHolder(AbsViewHolder holder, int position) {
            final ContentsItem item = getItem(position);
            if (holder instanceof HistoryViewHolder) {
                // Last is measured against the whole list; history rows are always appended at the
                // end, so this marks the final history entry.
                final boolean isLast = position == mItemList.size() - 1;
                ((HistoryViewHolder) holder).setItem(item, isLast);
            } else if (holder instanceof MenuViewHolder) {
                // Runs on every bind, so home, office and the group-drive goal are refreshed each
                // time the menu row is bound again.
                MenuViewHolder.class.cast(holder).updateItem();
            } else if (holder instanceof LoadingViewHolder) {
                // Each LoadingViewHolder starts its query only once, however often it is rebound.
                LoadingViewHolder.class.cast(holder).updateItem();
            }
        }

        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Created lazily from the first parent's context and reused for every later row.
            if (mInflater == null) {
                mInflater = LayoutInflater.from(parent.getContext());
            }
            if (viewType == ViewType.Menu.ordinal()) {
                final View inflate = mInflater.inflate(R.layout.route_point_search_item_menu, parent, false);
                return new MenuViewHolder(mManager, inflate);

            } else if (viewType == ViewType.HistoryTitle.ordinal()) {
                final View inflate = mInflater.inflate(R.layout.spot_search_widget_title_l2_item, parent, false);
                ((TextView) inflate.findViewById(R.id.spot_search_widget_title_l2_item_title))
                        .setText(R.string.spot_search_top_history_title);
                ((TextView) inflate.findViewById(R.id.spot_search_widget_title_l2_item_subtitle))
                        .setText(parent.getContext().getString(R.string.spot_search_top_history_max, Integer.valueOf(20)));
                // Only members get the discard icon and the visible edit button; for non-members
                // the button keeps its visibility from the layout.
                if (MemberStateManager.isMember(parent.getContext())) {
                    ((ImageView) inflate.findViewById(R.id.spot_search_widget_title_l2_item_btn_img))
                            .setImageResource(R.drawable.ic_action_discard_gray);
                    final View btn = inflate.findViewById(R.id.spot_search_widget_title_l2_item_btn);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((IMapActivity) mActivity).getUserDataActionHandler().showSpotHistoryEdit();
                            AnalyticsHub.trackEvents(mActivity, new ActionLogEvent.Builder("履歴")
                                    .setAction("履歴編集画面閲覧")
                                    .setLabel("履歴編集ボタン(地点選択画面から)")
                                    .setValue(0L).build());
                        }
                    });
                    btn.setVisibility(View.VISIBLE);
                }
                return new TitleViewHolder(mManager, inflate);

            } else if (viewType == ViewType.History.ordinal()) {
                final View inflate = mInflater.inflate(R.layout.spot_search_widget_spot_simple_item, parent, false);
                return new HistoryViewHolder(mManager, inflate);

            } else if (viewType == ViewType.NoHistory.ordinal()) {
                final View inflate = mInflater.inflate(R.layout.spot_search_widget_no_history_item, parent, false);
                return new NoHistoryViewHolder(mManager, inflate);

            } else if (viewType == ViewType.HistoryForFree.ordinal()) {
                final View inflate = mInflater.inflate(R.layout.spot_search_widget_history_for_free_item, parent, false);
                return new HistoryForFreeViewHolder(mManager, inflate);

            } else if (viewType == ViewType.MoreHistory.ordinal()) {
                // MoreHistory reuses the free-version prompt layout, but its holder makes the
                // whole row open the member page.
                final View inflate = mInflater.inflate(R.layout.spot_search_widget_history_for_free_item, parent, false);
                return new MoreHistoryViewHolder(mManager, inflate);

            } else if (viewType == ViewType.Loading.ordinal()) {
                final View inflate = mInflater.inflate(R.layout.spot_search_widget_loading_item, parent, false);
                return new LoadingViewHolder(mManager, inflate);
            }
            // A view type with no matching constant yields no holder.
            return null;
        }

        ContentsItem getItem(int position) {
            return mItemList.get(position);
        }

        @Override
        public int getItemCount() {
            return mItemList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The enum ordinal serves as the view type id that onCreateViewHolder compares
            // against.
            return getItem(position).mViewType.ordinal();
        }
    }

    /**
     * 共通部分
     *
     */
    private static abstract class AbsViewHolder extends RecyclerView.ViewHolder {
        /**
         * Gives each holder access to the shared listener, handler, membership flag and search
         * options.
         */
        final ViewManager mManager;
        final View mItemView;

        AbsViewHolder(ViewManager manager, View itemView) {
            super(itemView);
            mManager = manager;
            mItemView = itemView;
        }
    }

    /**
     * メニュー選択ビュー
     *
     */
    private static class MenuViewHolder extends AbsViewHolder implements View.OnClickListener {

        // View
        final View mCurrent;
        final View mMap;
        final View mMy;
        final View mCategory;
        final View mAddress;
        final View mTel;
        final View mHome;
        final TextView mHomeUnregister;
        final View mHomeRegister;
        final TextView mHomeRegisterAddress;
        final View mOffice;
        final TextView mOfficeUnregister;
        final View mOfficeRegister;
        final TextView mOfficeRegisterAddress;
        final View mGarvaTo;
        final TextView mGarvaToSet;

        // データ保持用
        private MyHome mHomeData;
        /**
         * These three fields are filled after binding, by the home/office loader and by
         * updateGarvaToGoal, and are sent with menu taps.
         */
        private MyOffice mOfficeData;
        private IRoutePoint mGarvaToGoalPoint;

        MenuViewHolder(ViewManager manager, View itemView) {
            super(manager, itemView);
            mCurrent = itemView.findViewById(R.id.route_point_search_menu_current);
            mCurrent.setOnClickListener(this);
            mMap = itemView.findViewById(R.id.route_point_search_menu_map);
            mMap.setOnClickListener(this);
            mMy = itemView.findViewById(R.id.route_point_search_menu_my);
            mMy.setOnClickListener(this);
            mCategory = itemView.findViewById(R.id.route_point_search_menu_category);
            mCategory.setOnClickListener(this);
            mAddress = itemView.findViewById(R.id.route_point_search_menu_address);
            mAddress.setOnClickListener(this);
            mTel = itemView.findViewById(R.id.route_point_search_menu_tel);
            mTel.setOnClickListener(this);
            mHome = itemView.findViewById(R.id.route_point_search_menu_home);
            mHome.setOnClickListener(this);
            mHomeUnregister = (TextView) itemView.findViewById(R.id.route_point_search_menu_home_unregister);
            mHomeRegister = itemView.findViewById(R.id.route_point_search_menu_home_register);
            mHomeRegisterAddress = (TextView) itemView.findViewById(R.id.route_search_menu_home_register_address);
            mOffice = itemView.findViewById(R.id.route_point_search_menu_office);
            mOffice.setOnClickListener(this);
            mOfficeUnregister = (TextView) itemView.findViewById(R.id.route_point_search_menu_office_unregister);
            mOfficeRegister = itemView.findViewById(R.id.route_point_search_menu_office_register);
            mOfficeRegisterAddress = (TextView) itemView.findViewById(R.id.route_search_menu_office_address);
            mGarvaTo = itemView.findViewById(R.id.route_point_search_menu_group_drive);
            mGarvaTo.setOnClickListener(this);
            mGarvaToSet = (TextView) itemView.findViewById(R.id.route_point_search_menu_group_drive_set);
        }

        /**
         * グループドライブの目的地を更新する
         */
        private void updateGarvaToGoal() {
            // 目的地設定なら無視
            if (mManager.mSpotSearchOptions.resultReturnSearchData.type == ResultReturnType.GROUP_DRIVE_EDIT) {
                // In group-drive edit mode the row is left as the layout defines it and no goal is
                // stored.
                return;
            }
            // GarvaToManagerを取得
            final Context context = mGarvaTo.getContext();
            // The view's context is cast to IMapActivity to reach the group-drive manager; without
            // a manager or a goal the row is left unchanged.
            final GarvaToManager manager = ((IMapActivity) context).getGarvaToManager();
            if (manager == null) {
                return;
            }

            final IRoutePoint goalPoint = manager.getGoalPoint();
            if (goalPoint == null) {
                return;
            }

            // The row is shown and made clickable only when a goal exists.
            mGarvaTo.setVisibility(View.VISIBLE);
            mGarvaTo.setClickable(true);
            mGarvaToGoalPoint = goalPoint;
            // An empty goal name falls back to a placeholder string resource.
            mGarvaToSet.setText(TextUtils.isEmpty(goalPoint.getName())
                    ? context.getString(R.string.spot_detail_prepare_select_spot_name)
                    : goalPoint.getName());
        }

        /**
         * 自宅・勤務先の更新
         *
         */
        private void updateHomeOffice() {
            final Context context = mHome.getContext();
            // Everything is first reset to hidden and not clickable, so a rebind starts from a
            // known state.
            mHome.setClickable(false);
            mOffice.setClickable(false);
            mHomeRegister.setVisibility(View.GONE);
            mHomeUnregister.setVisibility(View.GONE);
            mOfficeRegister.setVisibility(View.GONE);
            mOfficeUnregister.setVisibility(View.GONE);
            // Non-members always see both entries as unregistered, and they are clickable right
            // away with null data.
            if (!mManager.mIsMember) {
                mHome.setClickable(true);
                mHomeUnregister.setVisibility(View.VISIBLE);
                mOffice.setClickable(true);
                mOfficeUnregister.setVisibility(View.VISIBLE);
                return;
            }
            // The loader is started directly with forceLoad: loadInBackground writes mHomeData and
            // mOfficeData, and deliverResult posts the view update to the main thread.
            new AsyncTaskLoader<Object>(context) {
                @Override
                public void deliverResult(Object data) {
                    if (!mManager.isEnabled()) {
                        return;
                    }
                    mManager.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because the fragment may be removed between delivery
                            // and the posted Runnable running.
                            if (!mManager.isEnabled()) {
                                return;
                            }
                            // Clickability returns only after the load, so a tap sends the loaded
                            // home or office data.
                            mHome.setClickable(true);
                            mOffice.setClickable(true);
                            if (mHomeData != null) {
                                mHomeRegister.setVisibility(View.VISIBLE);
                                // A registered entry shows its address name through a format
                                // string; an entry with no data shows the unregistered text
                                // instead.
                                mHomeRegisterAddress.setText(
                                        context.getString(R.string.user_data_manage_display_address_fmt, mHomeData.addressName));
                            } else {
                                mHomeUnregister.setVisibility(View.VISIBLE);
                            }
                            if (mOfficeData != null) {
                                mOfficeRegister.setVisibility(View.VISIBLE);
                                mOfficeRegisterAddress.setText(
                                        context.getString(R.string.user_data_manage_display_address_fmt, mOfficeData.addressName));
                            } else {
                                mOfficeUnregister.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }

                @Override
                public Object loadInBackground() {
                    // HOME・OFFICEの取得
                    mHomeData = ((IMapActivity) context).getDataManager().getMyHome();
                    mOfficeData = ((IMapActivity) context).getDataManager().getMyOffice();
                    return null;
                }
            }.forceLoad();
        }

        @Override
        public void onClick(View v) {
            // Without a listener, taps are ignored entirely.
            if (mManager.mListener != null) {
                MenuType type = null;
                Serializable data = null;
                if (v == mCurrent) {
                    type = MenuType.Current;

                } else if (v == mMap) {
                    type = MenuType.Map;

                } else if (v == mMy) {
                    type = MenuType.My;

                } else if (v == mCategory) {
                    type = MenuType.Category;

                } else if (v == mAddress) {
                    type = MenuType.Address;

                } else if (v == mTel) {
                    type = MenuType.Tel;

                } else if (v == mHome) {
                    type = MenuType.home;
                    data = mHomeData;

                } else if (v == mOffice) {
                    type = MenuType.office;
                    data = mOfficeData;

                } else if (v == mGarvaTo) {
                    type = MenuType.GarvaTo;
                    data = mGarvaToGoalPoint;
                }

                // A view not matched above produces no callback.
                if (type != null) {
                    mManager.mListener.onClickMenu(type, data);
                }
            }
        }

        void updateItem() {
            // Home and office are refreshed before the group-drive goal; the two updates use
            // separate views and fields.
            updateHomeOffice();
            updateGarvaToGoal();
        }
    }

    /**
     * タイトル
     *
     */
    private static class TitleViewHolder extends AbsViewHolder {

        TitleViewHolder(ViewManager manager, View itemView) {
            super(manager, itemView);
        }
    }

    /**
     * 「もっと見る(無料版)」
     *
     */
    private static class MoreHistoryViewHolder extends AbsViewHolder {

        MoreHistoryViewHolder(ViewManager manager, View itemView) {
            super(manager, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole row opens the member page through the listener.
                    mManager.mListener.showMemberPage();
                }
            });
        }

    }

    /**
     * 履歴閲覧案内ビュー(無料版)
     *
     */
    private static class HistoryForFreeViewHolder extends AbsViewHolder {

        HistoryForFreeViewHolder(ViewManager manager, View itemView) {
            super(manager, itemView);
            itemView.findViewById(R.id.spot_search_widget_history_for_free_item_layout_register_member)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Logs the action event and the named analytics event before opening
                            // the member page.
                            AnalyticsHub.trackEvents(v.getContext(), new ActionLogEvent.Builder("履歴")
                                    .setAction("会員登録誘導")
                                    .setLabel("会員登録誘導ボタン(ルート設定画面から)")
                                    .setValue(0L).build());
                            AnalyticsLogger.logEventBundle("nt_tap_go_history_from_route", null);
                            mManager.mListener.showMemberPage();
                        }
                    });
        }
    }

    /**
     * 履歴なしビュー(履歴を検索した結果0件)
     *
     */
    private static class NoHistoryViewHolder extends AbsViewHolder {
        NoHistoryViewHolder(ViewManager manager, View itemView) {
            super(manager, itemView);
            final LoadingLayout layout = (LoadingLayout) itemView.findViewById(R.id.spot_search_widget_no_history_item_layout);
            // Puts the embedded LoadingLayout into its no-result state to present the empty
            // history.
            layout.changeState(LoadingLayout.State.NO_RESULT);
        }
    }

    private static class HistoryViewHolder extends AbsViewHolder implements View.OnClickListener {

        final SpotSimpleItemViewHolder mViewHolder;
        Object mCurrentItem;
        /**
         * Bottom margin in pixels that is applied only to the last row in the list.
         */
        final int mBottomSpace;

        HistoryViewHolder(ViewManager manager, View itemView) {
            super(manager, itemView);
            mViewHolder = new SpotSimpleItemViewHolder(itemView, manager.mSpotSearchOptions);
            itemView.setOnClickListener(this);
            mBottomSpace = itemView.getResources().getDimensionPixelSize(R.dimen.spot_search_top_bottom_space);
        }

        @Override
        public void onClick(View v) {
            // mCurrentItem is set by setItem during binding, so this is the SpotHistory currently
            // shown in the row.
            final SpotHistory spot = (SpotHistory) ((ContentsItem) mCurrentItem).mData;
            if (v == itemView) {
                mManager.mListener.onClickHistory(spot);
            }
        }

        /**
         * Recycled holders keep their old layout params, so the bottom margin is always rewritten:
         * mBottomSpace for the last row and 0 otherwise. Example: in a list of 5 rows, position 4
         * gets the space and positions 2 and 3 get 0.
         */
        void setItem(ContentsItem item, boolean isLast) {
            mCurrentItem = item;
            final SpotHistory data = (SpotHistory) item.mData;
            // The name and the last-row flag are passed to the shared simple-item view holder.
            mViewHolder.set(data.name, isLast);

            final ViewGroup.LayoutParams layoutParams = mItemView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                final int bottomMargin = isLast ? mBottomSpace : 0;
                final ViewGroup.MarginLayoutParams marginLayoutParams =
                        ViewGroup.MarginLayoutParams.class.cast(layoutParams);
                marginLayoutParams.bottomMargin = bottomMargin;
            }
        }
    }

    /**
     * Loading
     *
     */
    private static class LoadingViewHolder extends AbsViewHolder {

        /**
         * Set before the load starts, so rebinding the same holder never starts a second query.
         */
        private boolean isLoadData;

        LoadingViewHolder(ViewManager manager, View itemView) {
            super(manager, itemView);
            isLoadData = false;
        }

        /**
         * データを取得して「Loading」から書き換える
         *
         */
        void updateItem() {
            if (isLoadData) {
                return;
            }
            isLoadData = true;
            // Started with forceLoad and no LoaderManager; the history list is handed to
            // setHistoryItem, which posts to the main thread.
            new AsyncTaskLoader<ArrayList<SpotHistory>>(mManager.mActivity) {
                @Override
                public void deliverResult(ArrayList<SpotHistory> data) {
                    if (!mManager.isEnabled()) {
                        return;
                    }
                    mManager.setHistoryItem(data);
                }

                @Override
                public ArrayList<SpotHistory> loadInBackground() {
                    // Returning null when disabled is treated by setHistoryItem like an empty
                    // history.
                    if (!mManager.isEnabled()) {
                        return null;
                    }
                    return UserDataDBAccessor.getInstance(mManager.mActivity).getAllSpotHistory();
                }
            }.forceLoad();
        }
    }
}
