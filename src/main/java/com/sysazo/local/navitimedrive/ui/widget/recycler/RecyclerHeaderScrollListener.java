/*
 * Moves a header view in step with vertical scrolling, clamped between 0 and minus the scroll
 * height, and snaps it fully hidden or fully shown when scrolling stops. The scroll height comes
 * from a measured view or a fixed value. onScrolled records the last direction, which
 * onScrollStateChanged reads at idle to choose the snap.
 */
package com.sysazo.local.navitimedrive.ui.widget.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * リスト上部要素にてスクロールイベント受け取り<br>
 */
public class RecyclerHeaderScrollListener extends RecyclerView.OnScrollListener{

    private enum ScrollState {UP,DOWN,NONE}

    final View mHeader;
    int mScrollHeight = 0;
    /**
     * Turning this off stops only the idle snap; onScrolled still moves the header.
     */
    boolean mStateAnimation = true;
    ScrollState mScrollState = ScrollState.NONE;
    View mScrollHeightView;

    public RecyclerHeaderScrollListener(View v, View scrollHeightView){
        mHeader = v;
        mScrollHeightView = scrollHeightView;
    }

    public RecyclerHeaderScrollListener(View v, int scrollHeight){
        mHeader = v;
        mScrollHeight = scrollHeight;
    }

    /**
     * A given view's height wins over the fixed value; a view not yet laid out reports 0, which
     * stops all header movement.
     */
    private int getScrollHeight(){
        if(mScrollHeightView != null) {
            return mScrollHeightView.getHeight();
        }

        return mScrollHeight;
    }

    public void setStateAnimation(boolean isAnimation){
        mStateAnimation = isAnimation;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if(mStateAnimation && newState == RecyclerView.SCROLL_STATE_IDLE ){
            int scrollHeight = getScrollHeight();
            if(scrollHeight <= 0) return;

            int currentScroll = recyclerView.computeVerticalScrollOffset();
            switch(mScrollState) {
                case UP:
                    // Same as currentScroll >= scrollHeight, so the header snaps hidden only once
                    // the list has scrolled past it. With scrollHeight 100 and offset 60, the
                    // header stays where the drag left it.
                    if (-currentScroll <= -scrollHeight) {
                        mHeader.animate().setDuration(200).translationY(-scrollHeight);
                    }
                    break;
                case DOWN:
                    // After scrolling toward the top, the header always comes fully back; a NONE
                    // state causes no snap.
                    mHeader.animate().setDuration(200).translationY(0);
                    break;
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        int scrollHeight = getScrollHeight();
        if(scrollHeight <= 0){
            mScrollState = ScrollState.NONE;
            return;
        }

        if (dy < 0) {
            mScrollState = ScrollState.DOWN;
        } else if (dy > 0) {
            mScrollState = ScrollState.UP;
        } else {
            mScrollState = ScrollState.NONE;
        }

        float currentY = mHeader.getTranslationY();
        // A positive dy (content moving up) pushes the header up. With translation -30, dy 20 and
        // scrollHeight 40, next is -50, so it is clamped to -40.
        float nextTransition = currentY - dy;
        if (nextTransition <= 0 && nextTransition >= -scrollHeight){
            //通常移動
            mHeader.setTranslationY(nextTransition);
        } else {
            if (nextTransition > 0){
                mHeader.setTranslationY(0);
            } else if (nextTransition < -scrollHeight){
                mHeader.setTranslationY(-scrollHeight);
            }
        }
    }
}
