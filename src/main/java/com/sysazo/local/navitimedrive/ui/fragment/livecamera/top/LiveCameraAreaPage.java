/*
 * Pager page that lists live-camera areas of one search type, highway or local, each with its
 * camera count. onCreateView wires up the list and the loading layout, then calls execSearch. Its
 * listener turns the response into LiveCameraAreaItem rows through setAreaInfo and switches the
 * loading layout between loading, error and hidden states. A loaded list stays in mAreaList, so
 * later execSearch calls skip the network and restore can copy rows from an earlier instance. Row
 * clicks reach the listener as action 100 with the clicked item.
 */
package com.sysazo.local.navitimedrive.ui.fragment.livecamera.top;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.net.request.GsonRequest;

import com.sysazo.contents.data.gson.livecamera.LiveCameraCountArea;
import com.sysazo.contents.data.gson.livecamera.LiveCameraCountAreaList;
import com.sysazo.contents.url.builder.LiveCameraAreaListUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;
import com.sysazo.local.navitimedrive.ui.widget.pager.Page;
import com.sysazo.local.navitimedrive.ui.widget.recycler.SectionRecyclerAdapter;
import com.sysazo.local.navitimedrive.ui.widget.recycler.SectionRecyclerItem;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import java.util.ArrayList;

public class LiveCameraAreaPage extends Page {
    /**
     * Each constant ties together the page tag, the tab title string and the search type sent with
     * the request.
     */
    public enum LiveCameraAreaPageType {
        HIGHWAY("LiveCameraAreaPageType_HIGHWAY",
                R.string.livecamera_top_tab_title_highway,
                LiveCameraAreaListUrlBuilder.LiveCameraAreaSearchType.HIGHWAY),
        LOCAL("LiveCameraAreaPageType_LOCAL",
                R.string.livecamera_top_tab_title_local,
                LiveCameraAreaListUrlBuilder.LiveCameraAreaSearchType.LOCAL);

        private String mTag;
        private int mTitleId;
        private LiveCameraAreaListUrlBuilder.LiveCameraAreaSearchType mType;

        LiveCameraAreaPageType(String tag, int titleId, LiveCameraAreaListUrlBuilder.LiveCameraAreaSearchType areaSearchType) {
            mTag = tag;
            mTitleId = titleId;
            mType = areaSearchType;
        }

        private int getAreaPageTitleId() {
            return mTitleId;
        }
        protected String getAreaPageTag() {
            return mTag;
        }

        private LiveCameraAreaListUrlBuilder.LiveCameraAreaSearchType getAreaSearchType() {
            return mType;
        }

        /**
         * Linear search over the constants; a tag that matches none of them, or a null tag, yields
         * null.
         */
        protected static LiveCameraAreaPageType getTypeFromTag(String tag) {
            for(LiveCameraAreaPageType type : LiveCameraAreaPageType.values()) {
                if (TextUtils.equals(tag, type.getAreaPageTag())) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * Inner class, not static: getAreaSearchType and createShowName read mPageType and
     * getContext() from the enclosing page.
     */
    public class LiveCameraAreaItem extends SectionRecyclerItem {
        private LiveCameraCountArea mAreaData;
        private String mShowAreaName;
        public LiveCameraAreaItem(LiveCameraCountArea valueObject) {
            super(SectionRecyclerAdapter.ViewType.ITEM);
            mAreaData = valueObject;
        }

        /**
         * The getters return null, or -1 for the count, when no area data is held; otherwise
         * getArea() is used without a null check.
         */
        public String getAreaName() {
            return (mAreaData == null) ? null : mAreaData.getArea().getName();
        }

        public int getCount() {
            return (mAreaData == null) ? -1 : mAreaData.getCount();
        }

        public String getLevel() {
            return (mAreaData == null) ? null : mAreaData.getArea().getLevel();
        }

        public String getCode() {
            return (mAreaData == null) ? null : mAreaData.getArea().getCode();
        }

        @Override
        public CharSequence getItemName() {
            if (mAreaData == null) {
                return null;
            } else {
                return createShowName();
            }
        }

        /**
         * Section and item names are built the same way, by createShowName.
         */
        @Override
        public CharSequence getSectionName() {
            if (mAreaData == null) {
                return null;
            } else {
                return createShowName();
            }
        }

        public LiveCameraAreaListUrlBuilder.LiveCameraAreaSearchType getAreaSearchType() {
            return mPageType.getAreaSearchType();
        }

        /**
         * Areas with a count of zero are listed but cannot be clicked.
         */
        @Override
        public boolean isClickable() {
            return mAreaData != null && mAreaData.getCount() >= 1;
        }

        /**
         * Example: an area named North with count 3 gives the plain string "North(3)". With count
         * 0 it gives "North(0)" wrapped in the start and end tag strings and parsed as HTML.
         */
        private CharSequence createShowName() {
            String name = mAreaData.getArea().getName() + "(" + mAreaData.getCount() + ")";
            if (mAreaData.getCount() > 0) {
                return name;
            } else {
                String startTag = getContext().getResources().getString(R.string.livecamera_top_no_spot_text_tag_start);
                String endTag = getContext().getResources().getString(R.string.livecamera_top_no_spot_text_tag_end);
                return Html.fromHtml(startTag + name + endTag);
            }
        }
    }
    RecyclerView mRecyclerView;

    /**
     * Created with the page so onCreateView only needs to attach the click listener and set it on
     * the list.
     */
    SectionRecyclerAdapter mAreaAdapter = new SectionRecyclerAdapter();

    LoadingLayout mLoadingLayout;

    /**
     * Raw data from the last load that had at least one entry, otherwise null; execSearch treats
     * non-null as already loaded.
     */
    ArrayList<LiveCameraCountArea> mAreaList;

    private LiveCameraAreaPageListener mListener;
    private LiveCameraAreaPageType mPageType;

    private GsonRequest<LiveCameraCountAreaList> mSearcher;

    /**
     * Copies rows from a previous instance of this page. A non-null but empty old list still
     * reaches setAreaInfo, which then changes mLoadingLayout's state.
     */
    public void restore(LiveCameraAreaPage oldPage) {
        if (oldPage != null && oldPage.mAreaList != null) {
            setAreaInfo(oldPage.mAreaList);
        }
    }

    public LiveCameraAreaPage(Context context, LiveCameraAreaPageType pageType, LiveCameraAreaPageListener listener) {
        // The page tag comes from the type, so getTypeFromTag can map a page's tag back to its
        // type.
        super(context, pageType.getAreaPageTag(), context.getResources().getString(pageType.getAreaPageTitleId()));
        mPageType = pageType;
        mListener = listener;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup viewGroup) {
        View layout = inflater.inflate(R.layout.livecamera_top_page_layout, viewGroup, false);
        mAreaAdapter.setOnItemClickListener(new SectionRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SectionRecyclerItem item) {
                // Clicks on items of any other class are ignored.
                if (!(item instanceof LiveCameraAreaItem)) {
                    return;
                }
                LiveCameraAreaItem areaItem = (LiveCameraAreaItem)item;
                // Sends action code 100 with the area item; the listener decides what it does.
                mListener.onPageAction(100, areaItem);
            }
        });
        mRecyclerView = (RecyclerView)layout.findViewById(R.id.livecamera_top_page_list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAreaAdapter);

        mLoadingLayout = (LoadingLayout)layout.findViewById(R.id.livecamera_top_page_loading_layout);
        // Retry reruns execSearch; if data has already arrived, that just hides the loading
        // layout.
        mLoadingLayout.setOnRetryButtonClickListener(new LoadingLayout.OnRetryButtonClickListener(){
            @Override
            public void onRetryButtonClick(View v) {
                execSearch();
            }
        });
        // The search starts once the views exist, since every callback changes mLoadingLayout.
        execSearch();

        return layout;
    }

    @Override
    protected void onViewDetached() {
        super.onViewDetached();
        searchCancel();
    }

    /**
     * Nulling the field lets execSearch and later cancels see that nothing is pending.
     */
    private void searchCancel() {
        if (mSearcher != null) {
            mSearcher.cancel();
            mSearcher = null;
        }
    }

    /**
     * Rows are appended to the adapter. A null or empty list clears mAreaList and shows the
     * contents-error state instead.
     */
    private void setAreaInfo(ArrayList<LiveCameraCountArea> items) {
        if (items == null || items.size() < 1) {
            mAreaList = null;
            mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
            return;
        }
        mAreaList = items;
        for (LiveCameraCountArea data : items) {
            LiveCameraAreaItem addItem = new LiveCameraAreaItem(data);
            mAreaAdapter.addItem(addItem);
        }
    }

    /**
     * Order: cancel any pending request, return early if data is already held, otherwise build the
     * URL and enqueue a new request.
     */
    public void execSearch() {
        if (mSearcher != null) {
            searchCancel();
        }
        if (mAreaList != null) {
            mLoadingLayout.changeState(LoadingLayout.State.GONE);
            return;
        }
        LiveCameraAreaListUrlBuilder builder =
                new LiveCameraAreaListUrlBuilder(getContext(), mPageType.getAreaSearchType());
        // With a minimum count of 0, areas with no cameras can arrive; createShowName and
        // isClickable handle them.
        builder.setMinCount(0);
        String url = builder.build();
        mSearcher = GsonRequest.get(getContext(), url, LiveCameraCountAreaList.class);
        mSearcher.setListener(new GsonRequest.GsonListener<LiveCameraCountAreaList>() {
            @Override
            public void onComplete(LiveCameraCountAreaList gson) {
                // The layout is hidden only when setAreaInfo kept a list; otherwise setAreaInfo
                // has already shown the contents error.
                setAreaInfo(gson.getAreaDataArrayList());
                if (mAreaList != null) {
                    mLoadingLayout.changeState(LoadingLayout.State.GONE);
                }
            }

            @Override
            public void onContentsFail(ContentsErrorValue contentsErrorValue) {
                // Content errors and HTTP failures select different loading-layout states.
                mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
            }

            @Override
            public void onHttpFail(HttpErrorStatus httpErrorStatus) {
                mLoadingLayout.changeState(LoadingLayout.State.CONNECTION_ERROR);
            }

            @Override
            public void onStartRequest() {
                mLoadingLayout.changeState(LoadingLayout.State.LOADING);
            }

            // Cancel leaves the loading layout unchanged; searchCancel clears mSearcher itself.
            @Override
            public void onCancel() {

            }
        });
        mSearcher.enqueue(getContext());
    }
}
