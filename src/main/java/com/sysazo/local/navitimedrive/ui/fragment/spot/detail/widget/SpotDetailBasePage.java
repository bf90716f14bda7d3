/*
 * Hosts one spot-detail page as a RecyclerView list whose adapter comes from the subclass, and
 * keeps a data object of type D that is reset through initStateErrorData on construction, on
 * detach and on clear. The page index doubles as the page's identity: it is passed as both strings
 * to Page and compared with the SpotDetailContext's current index. Page selection, app bar scroll
 * callbacks and dialog clicks all arrive here and become list refreshes, scroll-to-top calls, or
 * fan-out to the registered listeners.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.internal.spot.detail.IAdditionalData;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.widget.pager.Page;

import java.util.ArrayList;

public abstract class SpotDetailBasePage<D extends IAdditionalData> extends Page implements SpotDetailAppBarBehavior.OnChangeAppBarScrollListener {

    private final SpotDetailContext mSdContext;
    private final D mData;
    private final int mIndex;
    /**
     * Filled by addListener; entries are only ever appended, so each registered listener keeps
     * receiving dialog clicks for the page's lifetime.
     */
    private ArrayList<DialogFragmentListener> mListenerList;
    /**
     * Non-null only between onViewCreated and onViewDetached, which is why notifyDataSetChanged
     * and scrollTop check it before use.
     */
    private RecyclerView mRecyclerView;

    public SpotDetailBasePage(Context context, SpotDetailContext sdContext, D data, int index) {
        super(context, String.valueOf(index), String.valueOf(index));
        mSdContext = sdContext;
        mData = data;
        mData.initStateErrorData();
        mIndex = index;
        mListenerList = new ArrayList<>();
    }

    public void notifyDataSetChanged() {
        if(isViewCreated() && mRecyclerView != null) {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    public void onClickDialogFragment(BaseDialogFragment dialog, int which, int code) {
        for(final DialogFragmentListener readListener : mListenerList) {
            readListener.onClickDialogFragment(dialog, which, code);
        }
    }

    public void onPageSelected() {
        scrollTop();
        notifyDataSetChanged();
    }

    @Override
    protected void onViewCreated() {
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.recyclerview);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(createAdapter());

        // Posted to the view's message queue so scrollTop runs after the current pass, once the
        // adapter is attached and the view has been laid out.
        getView().post(new Runnable() {
            @Override
            public void run() {
                scrollTop();
            }
        });
    }

    @Override
    protected void onViewDetached() {
        // Cleared so later refresh and scroll calls do nothing until the view is created again.
        mRecyclerView = null;
        mData.initStateErrorData();
    }

    public void scrollTop() {
        if(isViewCreated() && mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    public void addListener(DialogFragmentListener readListener) {
        mListenerList.add(readListener);
    }

    public D getData() {
        return mData;
    }

    public int getIndex() {
        return mIndex;
    }

    protected RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    protected abstract SpotDetailViewAdapter createAdapter();

    public SpotDetailContext getSpotDetailContext() {
        return mSdContext;
    }

    public boolean isPageSelected() {
        // For example, a page built with index 2 reports true only while the context says page 2
        // is current.
        return mSdContext.getCurrentPageIndex() == mIndex;
    }

    /**
     * Hook reached from SpotDetailViewHolder.onActionToPage; the base page ignores the action and
     * subclasses override it.
     */
    protected void onActionViewHolder(SpotDetailViewHolder sdViewHolder, int position) {
    }

    @Override
    public void onChangeAppBarScrollMode(SpotDetailAppBarBehavior behavior, SpotDetailAppBarBehavior.DisplayMode mode) {
        notifyDataSetChanged();
    }

    @Override
    public void onChangePositionFromBottom() {
        notifyDataSetChanged();
    }

    @Override
    public void onChangePositionToBottom() {
        notifyDataSetChanged();
    }

    /**
     * Top-position changes need no refresh, unlike the mode and bottom-position changes above.
     */
    @Override
    public void onChangePositionFromTop() {
    }

    @Override
    public void onChangePositionToTop() {
    }

    @Override
    protected void onClear() {
        mData.initStateErrorData();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.spot_detail_page_base_layout, parent, false);
    }

    public void onPageDeselected() {
        scrollTop();
    }

    public interface DialogFragmentListener {
        void onClickDialogFragment(BaseDialogFragment dialog, int which, int code);
    }

}
