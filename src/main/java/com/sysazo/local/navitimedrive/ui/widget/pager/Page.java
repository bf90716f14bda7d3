package com.sysazo.local.navitimedrive.ui.widget.pager;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page of a {@link PageAdapter}. The page keeps its tag and title, builds its view when the
 * pager instantiates it and keeps the state it saved when the view was destroyed, so that it is
 * given back when the view is built again.
 */
public abstract class Page {

    private final Context mContext;
    private final String mTag;
    private final String mTitle;
    private View mView;
    private Bundle mSavedState;

    public Page(Context context, String tag, String title) {
        mContext = context;
        mTag = tag;
        mTitle = title;
    }

    public Context getContext() {
        return mContext;
    }

    public String getTag() {
        return mTag;
    }

    public String getTitle() {
        return mTitle;
    }

    public View getView() {
        return mView;
    }

    public boolean isViewCreated() {
        return mView != null;
    }

    /**
     * ページのViewを生成する.
     */
    protected abstract View onCreateView(LayoutInflater inflater, ViewGroup container);

    protected void onViewCreated() {
    }

    protected void onViewDetached() {
    }

    protected void onClear() {
    }

    /**
     * Viewが破棄される前に呼ばれ, 返した状態は次にViewを生成した時にrestoreStateへ渡される.
     */
    protected Bundle saveState() {
        return null;
    }

    protected void restoreState(Bundle state) {
    }

    View attachView(ViewGroup container) {
        mView = onCreateView(LayoutInflater.from(mContext), container);
        container.addView(mView);
        onViewCreated();
        if (mSavedState != null) {
            restoreState(mSavedState);
            mSavedState = null;
        }
        return mView;
    }

    void detachView(ViewGroup container) {
        if (mView == null) {
            return;
        }
        mSavedState = saveState();
        container.removeView(mView);
        onViewDetached();
        mView = null;
    }

    /**
     * Viewがあれば今の状態を, なければ保持している状態を返す.
     */
    Bundle getState() {
        return mView != null ? saveState() : mSavedState;
    }

    void setState(Bundle state) {
        if (mView != null) {
            restoreState(state);
        } else {
            mSavedState = state;
        }
    }

    void clear() {
        mSavedState = null;
        onClear();
    }
}
