/*
 * Builds and drives the list on the spot search top screen. viewCreated fills a RecyclerView
 * adapter with a fixed sequence of rows: the menu, an optional group drive goal, ad and up-sell
 * slots, the history title, and then either a loading row or a members-only row. Each row is
 * tagged with a ViewType whose ordinal selects its view holder. For members, binding the Loading
 * row starts a background read of all spot history from the user data database; the result is
 * posted to the main thread, where the Loading row is replaced by History rows or a single
 * NoHistory row. Row clicks go to the OnTopItemClickListener set by the owner or to handlers on
 * the hosting IMapActivity, and holders reach shared state through their ViewManager reference, so
 * viewCreated must run before any row is bound.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.top;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.content.AsyncTaskLoader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ad.AdViewFactory;
import app.garvato.GarvaToManager;

import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.userdata.MyHome;
import com.sysazo.contents.data.internal.userdata.MyOffice;
import com.sysazo.contents.data.internal.userdata.SpotHistory;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.firebase.common.analytics.AnalyticsLogger;
import com.sysazo.internal.ad.AdViewType;
import com.sysazo.internal.ad.DownSellView;
import com.sysazo.internal.ad.InternalAdView;
import com.sysazo.internal.ad.campaign.SummerCampaignView;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimedrive.ui.fragment.spot.widget.SpotSimpleItemViewHolder;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;
import com.sysazo.upsell.AbstractUpSellProduct;
import com.sysazo.util.AppInfoUtil;
import com.sysazo.util.AppSettings;
import com.sysazo.util.member.MemberStateManager;

import analytics.AnalyticsHub;

import analytics.event.ActionLogEvent;

import config.FeatureToggle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds the fragment, activity, adapter and handler, all assigned in viewCreated, so every other
 * method assumes viewCreated has already run.
 */
class ViewManager {
    private Fragment mFragment;
    private Activity mActivity;
    private ContentsAdapter mAdapter;
    /**
     * Main-looper handler created in viewCreated; setHistoryItem uses it to move adapter changes
     * onto the UI thread.
     */
    private Handler mHandler;

    private MyHome mMyHome; //マイ:自宅
    private MyOffice mMyOffice; //マイ:職場
    /**
     * Membership is read once in viewCreated, and home and office are loaded only when it is true,
     * so both stay null for non-members as well as for members who have not registered them.
     */
    private boolean mIsMember;

    /**
     * Row kinds. ordinal() is used as the RecyclerView view type, so getItemViewType and
     * onCreateViewHolder must agree on it; for example TopMenu is 0 and Loading is 9, and
     * reordering the constants renumbers them.
     */
    private enum ViewType {
        TopMenu, //メニュー
        GarvaTo, //Group Drive目的地
        UpSell, //アップセル・広告
        InternalAd,
        HistoryTitle,
        History,
        NoHistory,
        HistoryForFree,
        MoreHistory,
        Loading
    }

    /**
     * One adapter row: its kind plus a payload, which is a SpotHistory for History rows and null
     * for every other row added here.
     */
    private static class ContentsItem {
        final ViewType mViewType;
        final Object mData;

        ContentsItem(ViewType viewType, Object data) {
            mViewType = viewType;
            mData = data;
        }
    }

    /**
     * Identifies which top menu button was tapped when onClickTopMenu is called.
     */
    public enum TopMenuType {
        Home,
        Office,
        My,
        Address,
        Tel,
        Category,
    }

    /**
     * Implemented by the owner of this manager. The history, history-for-free and more-history
     * holders call it without checking it first, so it must be set before those rows can be
     * clicked.
     */
    public interface OnTopItemClickListener {

        void onClickHistory(SpotHistory data);

        void onQuickActionHistory(SpotHistory data);

        void onClickTopMenu(TopMenuType type, Serializable data);

        void showMemberPage();
    }

    private OnTopItemClickListener mListener;

    /**
     * Adapter over mItemList. Rows are only appended, removed by type or refreshed by type; they
     * are never replaced in place.
     */
    private static class ContentsAdapter extends RecyclerView.Adapter<AbsViewHolder> {
        final ViewManager mManager;
        final Activity mActivity;
        final ArrayList<ContentsItem> mItemList = new ArrayList<>();
        /**
         * Created lazily in onCreateViewHolder. TopMenuViewHolder.updateItem reads it during
         * binding, which works because a holder is always created before it is bound.
         */
        LayoutInflater mInflater;
        String mUrl = "";

        ContentsAdapter(Activity activity, ViewManager manager) {
            mActivity = activity;
            mManager = manager;
        }

        /**
         * Appends one row and ignores a null item. viewCreated passes false because the adapter is
         * not attached yet, while setHistoryItem passes true.
         */
        void addItem(ContentsItem item, boolean isNotify) {
            if (item == null)
                return;

            // The new row's position is the old size; with 4 rows present, it is inserted at 4.
            int startPosition = mItemList.size();
            mItemList.add(item);
            if (isNotify) {
                // Any exception from notification is swallowed, and the row stays in the list
                // either way.
                try {
                    notifyItemInserted(startPosition);
                } catch (Exception e) {
                }
            }
        }

        void addItems(ArrayList<ContentsItem> list, boolean isNotify) {
            if (list == null || list.isEmpty())
                return;

            // The range starts at the old size; 4 existing rows plus 3 new ones are reported as
            // inserted at 4 through 6.
            int startPosition = mItemList.size();
            mItemList.addAll(list);
            if (isNotify) {
                try {
                    notifyItemRangeInserted(startPosition, list.size());
                } catch (Exception e) {
                }
            }
        }

        void deleteItems(ViewType viewType) {
            if (!mItemList.isEmpty() && viewType != null) {
                // Walks backwards so a removal does not shift indexes still to be visited; with
                // matches at 3 and 5, index 5 goes first and 3 is still correct.
                for (int i = mItemList.size() - 1; i >= 0; i--) {
                    ContentsItem item = mItemList.get(i);
                    if (item.mViewType == viewType) {
                        // The row is removed before the notification, so the count the
                        // RecyclerView reads already matches.
                        mItemList.remove(i);

                        try {
                            notifyItemRemoved(i);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }

        /**
         * Marks every row of the given type as changed, which makes the RecyclerView rebind those
         * rows; for TopMenu, rebinding re-inflates the menu.
         */
        void updateItem(ViewType viewType) {
            if (!mItemList.isEmpty() && viewType != null) {
                int size = mItemList.size();
                for (int index = 0; index < size; index++) {
                    if (mItemList.get(index).mViewType == viewType) {
                        try {
                            notifyItemChanged(index);
                        } catch (Exception ignore){}
                    }
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).mViewType.ordinal();
        }

        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;

            if (mInflater == null) {
                mInflater = LayoutInflater.from(parent.getContext());
            }
            // Each branch compares against an ordinal, matching what getItemViewType returns.
            if (viewType == ViewType.TopMenu.ordinal()) {
                view = mInflater.inflate(R.layout.spot_search_top_contents_item_menu_base, parent, false);

                return new TopMenuViewHolder(mManager, view);
            } else if (viewType == ViewType.GarvaTo.ordinal()) {
                view = mInflater.inflate(R.layout.spot_search_top_group_drive, parent, false);

                return new GarvaToGoalViewHolder(mManager, view);
            } else if (viewType == ViewType.UpSell.ordinal()) {
                // On a first install with this toggle enabled, the up-sell slot becomes an empty
                // View wrapped in a TitleViewHolder.
                if (AppInfoUtil.isFirstInstall(mActivity) && FeatureToggle.isEnabled("enable_new_first_start_pattern")) {
                    return new TitleViewHolder(mManager, new View(parent.getContext()));
                } else {
                    view = mInflater.inflate(R.layout.spot_search_top_up_sell_info_layout, parent, false);

                    return new UpSellViewHolder(mManager, view);
                }
            } else if (viewType == ViewType.InternalAd.ordinal()) {
                // Every path of this branch returns a TitleViewHolder over an empty View, so no ad
                // content is shown in this slot.
                InternalAdView adView = new AdViewFactory(parent.getContext()).select(AdViewType.DOWN_SELL, AdViewType.SUMMER_CAMPAIGN_DEST_SEARCH);

                if (AppInfoUtil.isFirstInstall(mActivity) && FeatureToggle.isEnabled("enable_new_first_start_pattern")) {
                    return new TitleViewHolder(mManager, new View(parent.getContext()));
                }

                if (adView instanceof DownSellView && AppSettings.getInstance(parent.getContext()).getInductionType() != null) {
                    boolean isMember = mManager.mIsMember;
                }

                // 広告を表示しない
                return new TitleViewHolder(mManager, new View(parent.getContext()));
            } else if (viewType == ViewType.HistoryTitle.ordinal()) {
                view = mInflater.inflate(R.layout.spot_search_widget_title_l2_item, parent, false);

                TextView textTitle = (TextView) view.findViewById(R.id.spot_search_widget_title_l2_item_title);
                textTitle.setText(R.string.spot_search_top_history_title);
                TextView textSubTitle = (TextView) view.findViewById(R.id.spot_search_widget_title_l2_item_subtitle);
                // The subtitle string is formatted with 20 as its argument.
                textSubTitle.setText(parent.getContext().getString(R.string.spot_search_top_history_max, Integer.valueOf(20)));

                // The edit button is shown only to members, and this is checked once when the view
                // is created, not on each bind.
                if (MemberStateManager.isMember(parent.getContext())) {
                    ImageView history_btn_img = (ImageView) view.findViewById(R.id.spot_search_widget_title_l2_item_btn_img);
                    history_btn_img.setImageResource(R.drawable.ic_action_discard_gray);
                    View history_btn = view.findViewById(R.id.spot_search_widget_title_l2_item_btn);
                    history_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((IMapActivity) mActivity).getUserDataActionHandler().showSpotHistoryEdit();
                            // Logs an action event for opening the history edit screen after
                            // asking the activity to show it.
                            AnalyticsHub.dispatchAll(mActivity, new ActionLogEvent.ActionLogEventBuilder("\u5c65\u6b74")
                                    .setAction("\u5c65\u6b74\u7de8\u96c6\u753b\u9762\u95b2\u89a7")
                                    .setLabel("\u5c65\u6b74\u7de8\u96c6\u30dc\u30bf\u30f3(\u5730\u70b9\u9078\u629e\u753b\u9762\u304b\u3089)")
                                    .setValue(0L)
                                    .build()
                            );
                        }
                    });
                    history_btn.setVisibility(View.VISIBLE);
                }

                // The title row has no bind step; its content is fixed at creation.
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

            // An unknown view type yields null.
            return null;
        }

        @Override
        public void onBindViewHolder(AbsViewHolder holder, int position) {
            // Only history, top menu and loading rows do work per bind; every other holder is
            // fully set up in its constructor.
            final ContentsItem item = getItem(position);

            if (holder instanceof HistoryViewHolder) {
                // With 9 rows, only position 8 counts as last and gets the bottom space.
                boolean lastItem = (position == mItemList.size() - 1);

                HistoryViewHolder.class.cast(holder).setItem(item, lastItem);
            } else if (holder instanceof TopMenuViewHolder) {
                TopMenuViewHolder.class.cast(holder).updateItem();
            } else if (holder instanceof LoadingViewHolder) {
                LoadingViewHolder.class.cast(holder).updateItem();
            }
        }

        ContentsItem getItem(int position) {
            return mItemList.get(position);
        }

        @Override
        public int getItemCount() {
            return mItemList.size();
        }
    }

    /**
     * Base holder that keeps the ViewManager so subclasses can read its shared state and listener.
     */
    private static abstract class AbsViewHolder extends RecyclerView.ViewHolder {
        final ViewManager mManager;
        final View mItemView;

        AbsViewHolder(ViewManager manager, View itemView) {
            super(itemView);

            mManager = manager;
            mItemView = itemView;
        }
    }

    /**
     * The child views are looked up again on every bind because updateItem rebuilds the menu
     * layout each time.
     */
    private static class TopMenuViewHolder extends AbsViewHolder implements View.OnClickListener {

        final ViewGroup mBase;
        ImageView mHome, mOffice;
        View mHomeUnregister, mOfficeUnregister, mMy, mAddress, mTel, mCategory;


        TopMenuViewHolder(ViewManager manager, View itemView) {
            super(manager, itemView);
            mBase = (ViewGroup) itemView;
        }

        @Override
        public void onClick(View v) {
            // With no listener set, menu taps do nothing.
            if (mManager.mListener == null) {
                return;
            }

            TopMenuType type = null;
            Serializable data = null;
            // Home and office taps pass the stored MyHome or MyOffice, which is null when
            // unregistered or not a member; the other buttons pass null.
            if (v == mHome) {
                type = TopMenuType.Home;
                data = mManager.mMyHome;
            } else if (v == mOffice) {
                type = TopMenuType.Office;
                data = mManager.mMyOffice;
            } else if (v == mMy) {
                type = TopMenuType.My;
            } else if (v == mAddress) {
                type = TopMenuType.Address;
            } else if (v == mTel) {
                type = TopMenuType.Tel;
            } else if (v == mCategory) {
                type = TopMenuType.Category;
            }

            // A click from any view not matched above leaves type null, and nothing is sent.
            if (type != null) {
                mManager.mListener.onClickTopMenu(type, data);
            }
        }

        void updateItem() {
            // Clears the previous menu first so repeated binds do not stack copies inside mBase.
            if (mBase.getChildCount() > 0) {
                mBase.removeAllViews();
            }

            // attachToRoot is true, so the inflated menu is added directly into mBase.
            mManager.mAdapter.mInflater.inflate(R.layout.spot_search_top_contents_item_menu, mBase, true);

            //自宅
            mHome = (ImageView) itemView.findViewById(R.id.spot_search_top_menu_home);
            // The icon shows the return-home image when a home is registered and the register
            // image otherwise.
            if (mManager.mMyHome != null) {
                mHome.setImageResource(R.drawable.spot_search_top_ic_home_return);
            } else {
                mHome.setImageResource(R.drawable.spot_search_top_ic_home_register);
            }
            mHome.setOnClickListener(this);

            mHomeUnregister = itemView.findViewById(R.id.spot_search_top_menu_home_unregistered);
            // The unregistered marker is visible only while no home is stored.
            mHomeUnregister.setVisibility(mManager.mMyHome == null ? View.VISIBLE : View.GONE);

            //職場
            mOffice = (ImageView) itemView.findViewById(R.id.spot_search_top_menu_office);
            // The same icon choice as for home, based on whether an office is stored.
            if (mManager.mMyOffice != null) {
                mOffice.setImageResource(R.drawable.spot_search_top_ic_go_office);
            } else {
                mOffice.setImageResource(R.drawable.spot_search_top_ic_office_register);
            }
            mOffice.setOnClickListener(this);

            mOfficeUnregister = itemView.findViewById(R.id.spot_search_top_menu_office_unregistered);
            // The unregistered marker is visible only while no office is stored.
            mOfficeUnregister.setVisibility(mManager.mMyOffice == null ? View.VISIBLE : View.GONE);

            //マイ場所
            mMy = itemView.findViewById(R.id.spot_search_top_menu_my);
            mMy.setOnClickListener(this);

            //住所
            mAddress = itemView.findViewById(R.id.spot_search_top_menu_address);
            mAddress.setOnClickListener(this);

            //電話番号
            mTel = itemView.findViewById(R.id.spot_search_top_menu_tel);
            mTel.setOnClickListener(this);

            //ジャンル
            mCategory = itemView.findViewById(R.id.spot_search_top_menu_category);
            mCategory.setOnClickListener(this);

        }
    }

    /**
     * Wraps an InternalAdView as a row and routes its clicks by the concrete ad type.
     */
    private static class InternalAdViewHolder extends AbsViewHolder {

        InternalAdViewHolder(ViewManager manager, final InternalAdView adView) {
            super(manager, adView);

            adView.setInternalAdViewClickListener(new InternalAdView.OnAdClickListener() {
                @Override
                public void onClick(InternalAdView adView) {
                    if (adView instanceof DownSellView) {
                        final DownSellView view = (DownSellView) adView;
                        final AbstractUpSellProduct product =  view.getProduct();
                        if (product != null) {
                            // The up-sell action runs only when the view supplies a product, but
                            // the analytics event below is sent either way.
                            product.actionUpSell(view.getContext(), false);
                        }
                        AnalyticsHub.dispatchAll(view.getContext(), new ActionLogEvent.ActionLogEventBuilder("\u30a2\u30c3\u30d7\u30bb\u30eb")
                                .setAction("\u30ea\u30f3\u30af\u30af\u30ea\u30c3\u30af")
                                .setLabel("\u76ee\u7684\u5730_\u7121\u6599")
                                .setValue(0L)
                                .build());

                    } else if (adView instanceof SummerCampaignView) {

                        final SummerCampaignView view = (SummerCampaignView) adView;
                        final String categoryCode = view.getCategoryCode();
                        final String providerId = view.getProviderId();
                        final String categoryName = view.getCategoryName();

                        // The category search opens only when code, provider and name are all
                        // non-empty; the analytics event is sent regardless.
                        if (!TextUtils.isEmpty(categoryCode) && !TextUtils.isEmpty(providerId) && !TextUtils.isEmpty(categoryName)) {
                            ((IMapActivity) manager.mActivity).getSpotActionHandler().showCategorySearchResult(categoryCode, categoryName, providerId, null, null, SpotSearchOptionsUtils.get(manager.mFragment));
                        }

                        String ACTION;
                        // The action name of the event depends on membership at click time.
                        if (MemberStateManager.isMember(adView.getContext())) {
                            ACTION = "\u590f\u306e\u30ad\u30e3\u30f3\u30da\u30fc\u30f3_\u6709\u6599";
                        } else {
                            ACTION = "\u590f\u306e\u30ad\u30e3\u30f3\u30da\u30fc\u30f3_\u7121\u6599";
                        }

                        AnalyticsHub.dispatchAll(view.getContext(), new ActionLogEvent.ActionLogEventBuilder(ACTION)
                                .setAction("\u30af\u30ea\u30c3\u30af_\u76ee\u7684\u5730")
                                .setLabel(categoryCode)
                                .setValue(0L)
                                .build());
                    }
                }
            });
        }
    }

    /**
     * Holder with no behavior of its own, used for the title row and for the empty placeholder
     * views.
     */
    private static class TitleViewHolder extends AbsViewHolder {
        TitleViewHolder(ViewManager manager, View itemView) {
            super(manager, itemView);
        }
    }

    private static class HistoryViewHolder extends AbsViewHolder implements View.OnClickListener {

        /**
         * Bottom margin in pixels applied only to the last history row.
         */
        final int mBottomSpace;
        /**
         * Replaced on each bind so that, after recycling, a click reports the row currently shown.
         */
        Object mCurrentItem;
        final View mActionBtn;
        final SpotSimpleItemViewHolder mViewHolder;

        HistoryViewHolder(ViewManager manager, View itemView) {
            super(manager, itemView);

            mViewHolder = new SpotSimpleItemViewHolder(itemView);
            itemView.setOnClickListener(this);

            mActionBtn = itemView.findViewById(R.id.spot_search_item_list_btn);
            mActionBtn.setOnClickListener(this);

            mBottomSpace = itemView.getResources().getDimensionPixelSize(R.dimen.spot_search_top_bottom_space);
        }

        @Override
        public void onClick(View v) {
            // Assumes setItem has run and a listener is set; whole-row taps and the action button
            // go to different listener methods.
            SpotHistory data = (SpotHistory) ((ContentsItem) mCurrentItem).mData;

            if (v == itemView) {
                mManager.mListener.onClickHistory(data);
            } else if (v == mActionBtn) {
                mManager.mListener.onQuickActionHistory(data);
            }
        }

        void setItem(ContentsItem item, boolean isLast) {
            mCurrentItem = item;
            SpotHistory data = (SpotHistory) item.mData;

            // Passes the history name and the last-row flag to the shared simple item holder.
            mViewHolder.set(data.name, isLast);

            ViewGroup.LayoutParams params = mItemView.getLayoutParams();
            // The margin is also reset to 0 for rows that are not last, because a recycled holder
            // may still carry the last row's margin.
            if (params instanceof ViewGroup.MarginLayoutParams) {
                int bottomSpace = isLast ? mBottomSpace : 0;
                ViewGroup.MarginLayoutParams marginParam = ViewGroup.MarginLayoutParams.class.cast(params);
                marginParam.bottomMargin = bottomSpace;
            }
        }
    }

    private static class NoHistoryViewHolder extends AbsViewHolder {

        NoHistoryViewHolder(ViewManager manager, View itemView) {
            super(manager, itemView);

            // The embedded LoadingLayout is forced into its no-result state, so this row always
            // shows the empty message.
            LoadingLayout layout = (LoadingLayout) itemView.findViewById(R.id.spot_search_widget_no_history_item_layout);
            layout.changeState(LoadingLayout.State.NO_RESULT);
        }
    }

    private static class HistoryForFreeViewHolder extends AbsViewHolder {

        HistoryForFreeViewHolder(ViewManager manager, View itemView) {
            super(manager, itemView);

            // The register button logs two analytics events and then asks the listener to show the
            // member page.
            itemView.findViewById(R.id.spot_search_widget_history_for_free_item_layout_register_member).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsHub.dispatchAll(v.getContext(), new ActionLogEvent.ActionLogEventBuilder("\u5c65\u6b74")
                            .setAction("\u4f1a\u54e1\u767b\u9332\u8a98\u5c0e")
                            .setLabel("\u4f1a\u54e1\u767b\u9332\u8a98\u5c0e\u30dc\u30bf\u30f3(\u76ee\u7684\u5730\u8a2d\u5b9a\u753b\u9762\u304b\u3089)")
                            .setValue(0L)
                            .build()
                    );
                    AnalyticsLogger.logEventBundle("nt_tap_go_history_from_spot", null);
                    mManager.mListener.showMemberPage();
                }
            });
        }
    }

    private static class MoreHistoryViewHolder extends AbsViewHolder {

        MoreHistoryViewHolder(ViewManager manager, View itemView) {
            super(manager, itemView);

            // Tapping anywhere on the row opens the member page through the listener.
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
         * Per holder flag, so rebinding the same holder does not start a second database read.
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

            // The loader is started here with forceLoad, and its result arrives in deliverResult.
            new AsyncTaskLoader<ArrayList<SpotHistory>>(mManager.mActivity) {

                @Override
                public ArrayList<SpotHistory> loadInBackground() {
                    // Returns null without touching the database once the fragment is removing or
                    // detached.
                    if (!mManager.isEnabled()) {
                        return null;
                    }

                    UserDataDBAccessor accessor = UserDataDBAccessor.getInstance(mManager.mActivity);

                    return accessor.getAllSpotHistory();
                }

                @Override
                public void deliverResult(ArrayList<SpotHistory> data) {
                    // Checks again because the fragment may have gone away while the query ran.
                    if (!mManager.isEnabled()) {
                        return;
                    }

                    // setHistoryItem posts the actual adapter change to the main thread.
                    mManager.setHistoryItem(data);
                }
            }.forceLoad();
        }
    }

    /**
     * Bound once at creation. If the activity has no GarvaToManager or no goal, the row keeps its
     * inflated layout and gets no click handler.
     */
    private static class GarvaToGoalViewHolder extends AbsViewHolder {

        GarvaToGoalViewHolder(ViewManager manager, View itemView) {
            super(manager, itemView);

            final GarvaToManager garvaToManager = ((IMapActivity) manager.mActivity).getGarvaToManager();
            if (garvaToManager == null) {
                return;
            }

            final IRoutePoint goalPoint = garvaToManager.getGoalPoint();
            if (goalPoint == null) {
                return;
            }

            TextView text_pass_sub = (TextView) itemView.findViewById(R.id.spot_search_group_drive_pass_sub);
            View item = itemView.findViewById(R.id.spot_search_group_drive_item);

            // Falls back to a generic spot name string when the goal has no name.
            text_pass_sub.setText(!TextUtils.isEmpty(goalPoint.getName()) ? goalPoint.getName() : manager.mActivity.getString(R.string.spot_detail_prepare_select_spot_name));

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((IMapActivity) manager.mActivity).getRouteActionHandler().showRouteSearchResult(goalPoint);
                }
            });
        }
    }

    /**
     * The up-sell info layout is hidden here, so this row stays in the list without visible
     * content.
     */
    private static class UpSellViewHolder extends AbsViewHolder {

        UpSellViewHolder(ViewManager manager, View itemView) {
            super(manager, itemView);

            final View view = itemView.findViewById(R.id.spot_search_top_up_sell_info_layout);
            final LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.spot_search_top_up_sell_info_item_container);

            final Display defaultDisplay = manager.mActivity.getWindowManager().getDefaultDisplay();
            final Point point = new Point();
            defaultDisplay.getSize(point);
            final int minLength = Math.min(point.x, point.y);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the adapter in a fixed order: TopMenu, optional GarvaTo, InternalAd, UpSell,
     * HistoryTitle, then Loading or HistoryForFree. A non-member without a goal therefore starts
     * with 5 rows.
     */
    void viewCreated(Fragment fragment, View rootView) {
        // Created before any row is bound, because setHistoryItem posts through it.
        mHandler = new Handler(Looper.getMainLooper());

        mFragment = fragment;
        mActivity = mFragment.getActivity();

        mIsMember = MemberStateManager.isMember(mActivity);
        if (mIsMember) {
            mMyHome = ((IMapActivity) mActivity).getDataManager().getMyHome();
            mMyOffice = ((IMapActivity) mActivity).getDataManager().getMyOffice();
        }

        mAdapter = new ContentsAdapter(mActivity, this);
        mAdapter.addItem(new ContentsItem(ViewType.TopMenu, null), false);
        final GarvaToManager garvaToManager = ((IMapActivity) mActivity).getGarvaToManager();
        // The group drive row is added only if a goal exists at this moment; a goal set later does
        // not add it.
        if (garvaToManager != null && garvaToManager.getGoalPoint() != null) {
            mAdapter.addItem(new ContentsItem(ViewType.GarvaTo, null), false);
        }
        mAdapter.addItem(new ContentsItem(ViewType.InternalAd, null), false);
        mAdapter.addItem(new ContentsItem(ViewType.UpSell, null), false);
        mAdapter.addItem(new ContentsItem(ViewType.HistoryTitle, null), false);
        // Members get a Loading row that starts the history read when it is bound; non-members get
        // the members-only prompt and no history is read.
        if (mIsMember) {
            mAdapter.addItem(new ContentsItem(ViewType.Loading, null), false);
        } else {
            mAdapter.addItem(new ContentsItem(ViewType.HistoryForFree, null), false);
        }

        RecyclerView recyclerView;

        recyclerView = (RecyclerView) rootView.findViewById(R.id.spot_search_top_contents_recycler);
        // The list's own size does not depend on its content, so adapter changes do not trigger a
        // full relayout of the RecyclerView.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Only the TopMenu row is refreshed, so its layout is inflated again with resources for the
     * new configuration.
     */
    void onConfigurationChanged(Configuration newConfig) {
        //ViewTypeに該当するレイアウトを更新する。
        if (mAdapter != null) {
            mAdapter.updateItem(ViewType.TopMenu);
        }
    }

    private void setHistoryItem(final ArrayList<SpotHistory> data) {
        // Runs on the main thread and checks isEnabled again at run time, since the fragment may
        // be removed before the post runs.
        mHandler.post(new Runnable() {
            public void run() {
                if (!isEnabled()) {
                    return;
                }

                // The Loading row is removed first, so with 5 rows before it, history rows are
                // appended starting at position 4.
                mAdapter.deleteItems(ViewType.Loading);

                //履歴リストがない場合は履歴なしViewを追加する。
                if (data == null || data.size() == 0) {
                    mAdapter.addItem(new ContentsItem(ViewType.NoHistory, null), true);
                    return;
                }

                // One History row per entry, in the order the database returned them.
                ArrayList<ContentsItem> items = new ArrayList<>();
                for (SpotHistory history : data) {
                    ContentsItem item = new ContentsItem(ViewType.History, history);
                    items.add(item);
                }

                mAdapter.addItems(items, true);
            }
        });
    }

    /**
     * True only while the fragment exists, is not being removed and is still attached to an
     * activity; background and posted work stop when it is false.
     */
    private boolean isEnabled() {
        return (mFragment != null && !mFragment.isRemoving() && mFragment.getActivity() != null);
    }

    /**
     * Replaces any previous listener; null makes menu taps do nothing.
     */
    void setOnTopItemClickListener(OnTopItemClickListener listener) {
        this.mListener = listener;
    }
}
