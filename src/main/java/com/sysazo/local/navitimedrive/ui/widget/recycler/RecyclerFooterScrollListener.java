/*
 * Slides a footer view out of sight while the user drags a RecyclerView and back into place once
 * scrolling stops, each move animated over 200 ms.
 */
package com.sysazo.local.navitimedrive.ui.widget.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * リスト下部要素にてスクロールイベント受け取り<br>
 */
public class RecyclerFooterScrollListener extends RecyclerView.OnScrollListener{

    View mFooter;

    public RecyclerFooterScrollListener(View v){
        mFooter = v;

    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if(newState == RecyclerView.SCROLL_STATE_IDLE) {
            //アニメーション移動
            if(mFooter != null) {
                // Settling after a fling changes nothing, so a footer hidden by a drag stays
                // hidden until the list comes to rest.
                mFooter.animate().setDuration(200).translationY(0);
            }
        } else if(newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            if(mFooter != null) {
                // Moving down by the footer's own height puts it just below its resting spot, so
                // it is fully hidden.
                mFooter.animate().setDuration(200).translationY(mFooter.getHeight());
            }
        }
    }
}
