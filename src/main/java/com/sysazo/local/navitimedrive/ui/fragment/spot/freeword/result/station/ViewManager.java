/*
 * Drives a station result list for a free-word spot search: a RecyclerView of Node rows followed
 * by one footer row that shows paging progress or an error, plus a LoadingLayout that covers the
 * list while the first page is pending. viewCreated must run first, because it builds the adapter
 * and finds the views that every other method uses. The owner feeds results through startLoading,
 * add and the two error setters. Each of these checks whether any node is loaded yet: if none is,
 * it shows a full-screen LoadingLayout state, and otherwise it changes only the footer. In the
 * other direction, OnViewActionListener receives paging requests, retries and row or quick-button
 * taps.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.freeword.result.station;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.AnalyticsHub;

import analytics.event.ActionLogEvent;

import app.startup.StartupAnalytics;

import com.sysazo.contents.data.gson.spot.Node;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.firebase.DriveFirebaseConstants;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotResourceUtils;
import com.sysazo.local.navitimedrive.ui.fragment.spot.widget.AddLoadingViewHolder;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;
import com.sysazo.local.navitimedrive.ui.widget.pager.PageSaveStateUtils;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import java.util.ArrayList;

class ViewManager {

    /**
     * View types returned by getItemViewType: every row is ITEM_NORMAL except the single footer at
     * the last position, which is ITEM_LOADING.
     */
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADING = 1;

    private Context mContext;
    private RecyclerView mRecyclerView;
    /**
     * Set through setListener and may stay null, so every callback site checks it before calling.
     */
    private OnViewActionListener mListener;
    private LoadingLayout mLoadingLayout;

    private NodeAdapter mAdapter;
    /**
     * NodeViewHolder's constructor reads these options when rows are created, and each tap passes
     * them back. They must therefore be set before the adapter lays out its first rows, which
     * viewCreated does before attaching the adapter.
     */
    private SpotSearchOptions mSpotSearchOptions;

    /*
     * *********************************************************************
     * *
     * リスト初期化
     * *
     * *********************************************************************
     */

    void viewCreated(@NonNull final Context context, @NonNull final View view,
                     @NonNull final SpotSearchOptions options) {
        mContext = context;
        mSpotSearchOptions = options;

        mAdapter = new NodeAdapter(context);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.spot_search_list_recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mAdapter);

        mLoadingLayout = (LoadingLayout) view.findViewById(R.id.spot_search_list_loading_layout);
        mLoadingLayout.setOnRetryButtonClickListener(new LoadingLayout.OnRetryButtonClickListener() {
            @Override
            public void onRetryButtonClick(View v) {
                if (null != mListener) {
                    mListener.onRetrySearch();
                }
            }
        });
        // Starts hidden; the owner's first startLoading, add or error call chooses the visible
        // state.
        mLoadingLayout.changeState(LoadingLayout.State.GONE);
    }

    /*
     * *********************************************************************
     * *
     * 制御
     * *
     * *********************************************************************
     */

    void startLoading() {
        // With no nodes yet, the full-screen spinner is shown. With earlier pages loaded, the list
        // stays visible and only the footer switches to LOADING.
        if (mAdapter.isEmpty()) {
            mLoadingLayout.changeState(LoadingLayout.State.LOADING);
        } else {
            mLoadingLayout.changeState(LoadingLayout.State.GONE);
            // Passing null adds no rows, but it sets the footer to LOADING and re-arms it, so the
            // next bind of the footer posts onAddSearch again.
            mAdapter.addItems(null, true);
        }
    }

    void add(final @NonNull ArrayList<Node> list, boolean hasNext) {
        // Any full-screen state is cleared first; only the empty-first-page branch below puts one
        // back.
        mLoadingLayout.changeState(LoadingLayout.State.GONE);

        // An empty page shows NO_RESULT only when nothing was loaded before. After earlier pages
        // it clears the footer state.
        if (list.isEmpty()) {
            if (mAdapter.isEmpty()) {
                mLoadingLayout.changeState(LoadingLayout.State.NO_RESULT);
            } else {
                mAdapter.addItems(list, false);
            }
        } else {
            // hasNext decides the footer: true sets LOADING and re-arms the paging request, while
            // false sets NONE. For example, 20 nodes with hasNext true give 21 rows, and binding
            // row 20 asks for the next page once.
            mAdapter.addItems(list, hasNext);
        }
    }

    void setConnectionError(final HttpErrorStatus status) {
        // A first-page failure shows CONNECTION_ERROR over the list. A failure on a later page
        // keeps the rows already loaded and switches the footer to its ERROR state, which offers a
        // retry.
        if (mAdapter.isEmpty()) {
            mLoadingLayout.changeState(LoadingLayout.State.CONNECTION_ERROR);
        } else {
            mLoadingLayout.changeState(LoadingLayout.State.GONE);
            mAdapter.addSearchError();
        }
    }

    void setContentsError(final ContentsErrorValue contentsError) {
        if (mAdapter.isEmpty()) {
            final String title = contentsError.getTitle();
            final String message = contentsError.getMessage();
            // The text is set before the state change, so the error view opens with this error's
            // title and message.
            mLoadingLayout.setContentsErrorText(title, message);
            mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
        } else {
            mLoadingLayout.changeState(LoadingLayout.State.GONE);
            mAdapter.addSearchError();
        }
    }

    /*
     * *********************************************************************
     * *
     * リスナ
     * *
     * *********************************************************************
     */

    void setListener(final OnViewActionListener listener) {
        mListener = listener;
    }

    interface OnViewActionListener {
        /**
         * Posted from the footer bind when the footer first shows LOADING after a re-arm.
         */
        void onAddSearch();

        /**
         * Reached from both the full-screen retry button and the footer's retry action.
         */
        void onRetrySearch();

        /**
         * index is the row's layout position, which matches the node's list index because the
         * footer is always the last row.
         */
        void onNodeAction(final Node node, final SpotSearchOptions searchOptions, final int index);

        void onQuickAction(final Node node, final SpotSearchOptions searchOptions, final int index);
    }

    /*
     * *********************************************************************
     * *
     * ステート管理
     * *
     * *********************************************************************
     */

    public void restoreState(@NonNull final Bundle bundle) {
        // Works on the RecyclerView found in viewCreated, so that method must have run first;
        // pairs with saveState below.
        PageSaveStateUtils.restoreState(bundle, mRecyclerView);
    }

    public Bundle saveState() {
        return PageSaveStateUtils.saveState(mRecyclerView);
    }

    /*
     * ***********************************************************************
     * Adapter
     * ***********************************************************************
     */

    private enum AddSearchViewState {
        /**
         * Footer display states; onBindViewHolder maps each one to a single AddLoadingViewHolder
         * call.
         */
        NONE,
        LOADING,
        ERROR
    }

    /*
     ** リスト
     */
    private class NodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /*
         * データ
         */
        final ArrayList<Node> mItemList = new ArrayList<>();
        /**
         * Changed by addItems and addSearchError, and forced to NONE when the footer binds at
         * position 0, which happens only when no nodes are loaded.
         */
        AddSearchViewState mAddSearchState = AddSearchViewState.NONE;

        /*
         * その他
         */
        final LayoutInflater mInflater;
        /**
         * Limits paging so onAddSearch is posted at most once per LOADING phase. addItems with
         * isLoading clears this flag, and every footer bind sets it.
         */
        boolean mIsAddSearchFinished;

        NodeAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        /*
         ** データの追加
         */

        /**
         * アイテムの挿入.
         */
        void addItems(final ArrayList<Node> list, final boolean isLoading) {
            // A null or empty list adds nothing and only updates the footer state.
            if (null != list && !list.isEmpty()) {
                mItemList.addAll(list);
            }
            if (!isLoading) {
                mAddSearchState = AddSearchViewState.NONE;
            } else {
                mAddSearchState = AddSearchViewState.LOADING;
                mIsAddSearchFinished = false;
            }
            // A full refresh, because both the node rows and the footer may have changed.
            notifyDataSetChanged();
        }

        /**
         * 追加検索失敗.
         */
        void addSearchError() {
            mAddSearchState = AddSearchViewState.ERROR;
            notifyDataSetChanged();
        }

        public Node getItem(final int index) {
            final int listSize = mItemList.size();
            // Returns null for any index past the loaded nodes, such as the footer position.
            if (listSize > 0 && listSize > index) {
                return mItemList.get(index);
            } else {
                return null;
            }
        }

        /*
         ** バインドイベント処理
         */

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof AddLoadingViewHolder) {
                AddLoadingViewHolder loadingHolder = AddLoadingViewHolder.class.cast(holder);

                // The footer sits at position 0 only when the list holds no nodes. It is kept in
                // NONE there, since the full-screen LoadingLayout shows the loading or error
                // state, and this also stops it from posting onAddSearch.
                if (position == 0) {
                    mAddSearchState = AddSearchViewState.NONE;
                }

                switch (mAddSearchState) {
                    case NONE:
                        loadingHolder.none();
                        break;
                    case LOADING:
                        loadingHolder.loading();
                        break;
                    case ERROR:
                        loadingHolder.error();
                        break;
                }

                // ローディング開始タイミングで追加検索のリクエストを行う.
                if (AddSearchViewState.LOADING == mAddSearchState && !mIsAddSearchFinished) {
                    // Posting runs the request after the current bind pass. Any adapter refresh
                    // that the request leads to therefore does not happen while RecyclerView is
                    // still binding.
                    holder.itemView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != mListener) {
                                mListener.onAddSearch();
                            }
                        }
                    });
                }

                // Set on every footer bind. Rebinding the footer while it is still LOADING, for
                // example after scrolling away and back, therefore does not request the same page
                // again.
                mIsAddSearchFinished = true;
            } else if (holder instanceof NodeViewHolder) {
                final Node item = getItem(position);
                // The node just above the footer is the bottom row. For example, 3 nodes give 4
                // rows, so the row at position 2 hides its divider and shows its shadow.
                boolean isBottom = (getItemCount() - 2 == position) ? true : false;
                NodeViewHolder.class.cast(holder).set(item, isBottom);
            }
        }

        /*
         ** 生成イベント処理
         */

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // Matches getItemViewType: only the last position is given ITEM_LOADING.
            if (viewType == ITEM_LOADING) {
                final AddLoadingViewHolder holder = AddLoadingViewHolder.create(mInflater, parent);
                holder.setListener(new AddLoadingViewHolder.AddLoadingViewHolderListener() {
                    @Override
                    public void onRetryAction() {
                        if (null != mListener) {
                            mListener.onRetrySearch();
                        }
                    }
                });
                return holder;
            } else {
                final View view = mInflater.inflate(R.layout.spot_freeword_search_result_list_item, parent, false);
                return new NodeViewHolder(view);
            }
        }

        /*
         ** その他の処理
         */

        @Override
        public int getItemCount() {
            // One extra row for the footer, so the count is never below 1, even with no nodes.
            return mItemList.size() + 1;
        }

        @Override
        public int getItemViewType(final int position) {
            // For example, with 5 nodes the count is 6, so position 5 is the footer and positions
            // 0 to 4 are nodes.
            return (position == getItemCount() - 1) ? ITEM_LOADING : ITEM_NORMAL;
        }

        boolean isEmpty() {
            return mItemList.isEmpty();
        }
    }

    /*
         * **********************************************************************
         * リストアイテム
         * **********************************************************************
         */

    private class NodeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView mName;
        final View mBottomDivider;
        final View mBottomShadow;
        final View mActionBtn;

        /*
         * その他
         */
        Node mCurrentItem;

        NodeViewHolder(View itemView) {
            super(itemView);

            // The whole row and the action button both use this holder as their click handler;
            // onClick tells them apart by the view it receives.
            itemView.setOnClickListener(this);

            // 名前.
            mName = (TextView) itemView.findViewById(R.id.freeword_search_result_list_item_name);

            // ボトム.
            mBottomDivider = itemView.findViewById(R.id.freeword_search_result_list_item_bottom_divider);
            mBottomShadow = itemView.findViewById(R.id.freeword_search_result_list_item_bottom_shadow);

            // アクションボタン.
            mActionBtn = itemView.findViewById(R.id.spot_search_item_list_btn);
            mActionBtn.setOnClickListener(this);
            final ImageView btnIcon = (ImageView) itemView.findViewById(R.id.spot_search_item_list_btn_image);
            final ImageView goBtnIcon = (ImageView) itemView.findViewById(R.id.spot_search_item_list_go_btn_image);
            // The icon is chosen once, when the holder is created, from the options at that
            // moment. If a routePointSearchType is set, the plain button image is shown; otherwise
            // the go image is shown. Both images take their resource from the same options.
            if (null != mSpotSearchOptions && null != mSpotSearchOptions.routePointSearchType) {
                goBtnIcon.setVisibility(View.GONE);
                btnIcon.setVisibility(View.VISIBLE);
                btnIcon.setImageResource(SpotResourceUtils.getQuickActionButtonImageResource(mSpotSearchOptions));
            } else {
                btnIcon.setVisibility(View.GONE);
                goBtnIcon.setVisibility(View.VISIBLE);
                goBtnIcon.setImageResource(SpotResourceUtils.getQuickActionButtonImageResource(mSpotSearchOptions));
            }
        }

        @Override
        public void onClick(View v) {
            if (null == mListener) {
                return;
            }
            if (v == itemView) {
                // Passes the node last bound by set together with the row's layout position at the
                // time of the tap.
                mListener.onNodeAction(mCurrentItem, mSpotSearchOptions, getLayoutPosition());
            } else if (v == mActionBtn) {
                mListener.onQuickAction(mCurrentItem, mSpotSearchOptions, getLayoutPosition());

                // The logged action is the routePointSearchType name when one is set, and the
                // fixed QUICK_GO otherwise, always with value 0.
                if (null != mSpotSearchOptions && null != mSpotSearchOptions.routePointSearchType) {
                    AnalyticsHub.trackEvents(
                            v.getContext(),
                            new ActionLogEvent.ActionLogEventBuilder("地点一覧画面")
                                    .setAction(mSpotSearchOptions.routePointSearchType.name()).setValue(0L).build()
                    );
                } else {
                    AnalyticsHub.trackEvents(
                            v.getContext(),
                            new ActionLogEvent.ActionLogEventBuilder("地点一覧画面")
                                    .setAction("QUICK_GO").setValue(0L).build()
                    );
                }
                // Logged after the action log in both cases, with the free-word screen name and
                // the current options.
                StartupAnalytics.logStartButtonEvent(
                        DriveFirebaseConstants.ScreenName.FREE_WORD.getParam(),
                        mSpotSearchOptions
                );
            }
        }

        /**
         * Called from onBindViewHolder for node rows only. isBottom swaps the divider for a
         * shadow, so the last node row ends with a shadow above the footer.
         */
        void set(final Node node, final boolean isBottom) {
            mCurrentItem = node;
            mName.setText(node.getName());

            mBottomDivider.setVisibility(isBottom ? View.GONE : View.VISIBLE);
            mBottomShadow.setVisibility(isBottom ? View.VISIBLE : View.GONE);
        }
    }
}
