/*
 * Shows one direction's part of a traffic list in a RecyclerView, with a LoadingLayout overlay for
 * loading, error and empty states. setInfo takes the full list, keeps it for restore, filters it
 * by comparing each item's direction text with the localized up and down labels, sorts the result
 * by congestion and switches to SUCCESS. changeState stores a state and redraws through
 * updateViews, which does nothing until the view exists; onViewCreated then applies the stored
 * state. Item clicks and the retry button go to the RoadPageListener as ACTION_CLICK_ITEM with the
 * item and ACTION_SEARCH_RETRY with null.
 */
package com.sysazo.local.navitimedrive.ui.fragment.traffic.road.info.page;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.gson.traffic.TrafficRoad;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.traffic.road.info.adapter.RoadInfoAdapter;
import com.sysazo.local.navitimedrive.ui.fragment.traffic.road.page.RoadPageListener;
import com.sysazo.local.navitimedrive.ui.fragment.traffic.road.page.RoadPageState;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;
import com.sysazo.local.navitimedrive.ui.widget.pager.Page;
import com.sysazo.local.navitimedrive.ui.widget.pager.PageSaveStateUtils;
import com.sysazo.net.ContentsErrorValue;

import java.util.ArrayList;

public class RoadInfoPage extends Page {
    /**
     * アクション：エラー画面リトライ時.
     */
    public static final int ACTION_SEARCH_RETRY = 1;

    /**
     * アクション：アイテムクリック時.
     */
    public static final int ACTION_CLICK_ITEM = 2;

    /**
     * 表示方向.
     */
    public enum RoadDirection {
        /**
         * 上り.
         */
        UP(R.string.trafficroad_dir_up),
        /**
         * 下り.
         */
        DOWN(R.string.trafficroad_dir_down),
        /**
         * その他.
         */
        OTHER(R.string.trafficroad_dir_other);

        /**
         * String resource passed to Page at construction and, for UP and DOWN, compared with item
         * directions in setInfo.
         */
        final int stringId;

        RoadDirection(int stringId) {
            this.stringId = stringId;
        }
    }

    /**
     * 表示方向.
     */
    final RoadDirection mDirection;

    /**
     * 表示ページの状態.
     */
    RoadPageState mState = RoadPageState.LOADING;

    /**
     * Both views stay null until onCreateView runs; updateViews checks isViewCreated before
     * touching them.
     */
    RecyclerView mRecyclerView;
    LoadingLayout mLoadingLayout;

    RoadInfoAdapter mInfoAdapter;

    /**
     * 表示情報（絞込み前）.
     */
    ArrayList<TrafficRoad> mInfo;

    /**
     * 表示情報（絞込み後）.
     */
    ArrayList<TrafficRoad> mInfoList;

    /**
     * コンテンツエラー.
     */
    ContentsErrorValue mContentsError;

    /**
     * Called without a null check from the click and retry handlers, so the constructor needs a
     * non-null listener.
     */
    final RoadPageListener mListener;

    public RoadInfoPage(Context context, RoadDirection direction,
            RoadPageListener l) {
        // Passes the enum name and the direction's localized label to Page.
        super(context, direction.toString(), context.getString(direction.stringId));
        mDirection = direction;
        mListener = l;
    }

    /**
     * Safe to call before the view exists; the state is kept and shown in onViewCreated.
     */
    public void changeState(RoadPageState state) {
        mState = state;
        updateViews();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.trafficroad_page_info_layout, container, false);

        mInfoAdapter = new RoadInfoAdapter();
        mInfoAdapter.setOnItemClickListener(new RoadInfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(TrafficRoad item) {
                mListener.onPageAction(RoadInfoPage.this, ACTION_CLICK_ITEM, item);
            }
        });

        mRecyclerView = root.findViewById(R.id.trafficroad_page_info_list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mInfoAdapter);

        mLoadingLayout = root.findViewById(R.id.trafficroad_page_info_loading_layout);
        mLoadingLayout.setOnRetryButtonClickListener(new LoadingLayout.OnRetryButtonClickListener() {
            @Override
            public void onRetryButtonClick(View v) {
                mListener.onPageAction(RoadInfoPage.this, ACTION_SEARCH_RETRY, null);
            }
        });

        return root;
    }

    public void restore(RoadInfoPage recyclePage) {
        // Reuses the recycled page's unfiltered list and reruns the filter for this page's
        // direction, which also sets SUCCESS; without data the current state is kept.
        if (recyclePage != null && recyclePage.mInfo != null) {
            setInfo(recyclePage.mInfo);
        }
    }

    public void setInfo(ArrayList<TrafficRoad> info) {
        // No data sets both lists to null, which still ends in SUCCESS and the no-result screen.
        if (info == null || info.isEmpty()) {
            // 情報なし
            mInfoList = mInfo = null;
        } else {
            // 情報保持
            mInfo = info;

            // 方向絞込み
            ArrayList<TrafficRoad> inputList = new ArrayList<>();
            // Items match only when their direction text equals these localized strings exactly.
            String upDir = getContext().getString(RoadDirection.UP.stringId);
            String downDir = getContext().getString(RoadDirection.DOWN.stringId);
            for (TrafficRoad item : info) {
                String dir = item.getDirection();
                // OTHER takes every item matching neither label, including a null direction; items
                // with the up label, the down label and null go one each to UP, DOWN and OTHER.
                if (mDirection == RoadDirection.UP) {
                    if (upDir.equals(dir)) {
                        inputList.add(item);
                    }
                } else if (mDirection == RoadDirection.DOWN) {
                    if (downDir.equals(dir)) {
                        inputList.add(item);
                    }
                } else {
                    if (!upDir.equals(dir) && !downDir.equals(dir)) {
                        inputList.add(item);
                    }
                }
            }
            // The new filtered list is sorted in place, so mInfo keeps the order it was received
            // in.
            mInfoList = RoadInfoAdapter.sortItems(inputList);
        }
        changeState(RoadPageState.SUCCESS);
    }

    public boolean hasInfo() {
        return mInfoList != null && !mInfoList.isEmpty();
    }

    public ArrayList<TrafficRoad> getInfo() {
        return mInfoList;
    }

    @Override
    protected void onViewCreated() {
        updateViews();
    }

    private void updateViews() {
        // Before onCreateView the views are null, so redraws are skipped here and done later by
        // onViewCreated.
        if (!isViewCreated()) {
            return;
        }

        // 状態別表示
        switch (mState) {
            case LOADING:
                // ロード中画面表示
                mLoadingLayout.changeState(LoadingLayout.State.LOADING);
                break;

            case ERROR:
                // 接続エラー画面表示
                mLoadingLayout.changeState(LoadingLayout.State.CONNECTION_ERROR);
                break;

            case CONTENTS_ERROR:
                // コンテンツエラー画面表示
                if (mContentsError != null) {
                    mLoadingLayout.setContentsErrorText(
                            mContentsError.getTitle(), mContentsError.getMessage());
                }
                mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
                break;

            // Any state not handled above falls through to SUCCESS.
            default:
            case SUCCESS:
                // 情報表示
                mInfoAdapter.addItems(mInfoList, true);
                if (mInfoList != null && !mInfoList.isEmpty()) {
                    // 情報表示画面表示
                    mLoadingLayout.changeState(LoadingLayout.State.GONE);
                } else {
                    // 情報なし画面表示
                    mLoadingLayout.changeState(LoadingLayout.State.NO_RESULT);
                }
                break;
        }
    }

    @Override
    protected Bundle saveState() {
        // The RecyclerView's state is handed to PageSaveStateUtils and restored into the same list
        // view.
        return PageSaveStateUtils.saveState(mRecyclerView);
    }

    @Override
    protected void restoreState(Bundle bundle) {
        PageSaveStateUtils.restoreState(bundle, mRecyclerView);
    }

    /**
     * コンテンツエラーをセットします.
     *
     * @param error コンテンツエラー
     */
    public void setContentsError(ContentsErrorValue error) {
        // Only stored here; it is shown on the next redraw in CONTENTS_ERROR, so set it before
        // changing to that state.
        mContentsError = error;
    }
}
