/*
 * Footer row for a list. It shows a loading indicator, an error block with a retry control, or
 * neither. Callers switch between these with error, loading and none, and a retry tap is passed on
 * to the registered listener.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.local.audrive.gl.R;

public class AddLoadingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    final View mLoading;
    final View mError;
    AddLoadingViewHolderListener mListener;

    public static AddLoadingViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.spot_search_widget_list_item_loading, parent, false);
        return new AddLoadingViewHolder(view);
    }

    private AddLoadingViewHolder(View view) {
        super(view);

        mLoading = view.findViewById(R.id.spot_search_list_item_loading);
        mError = view.findViewById(R.id.spot_search_list_item_error);
        // The holder listens only to the retry control, so onClick has this single source.
        view.findViewById(R.id.spot_search_list_item_error_retry).setOnClickListener(this);
    }

    /**
     * error and loading each show one of the two blocks and hide the other; none hides both.
     */
    public void error() {
        mLoading.setVisibility(View.GONE);
        mError.setVisibility(View.VISIBLE);
    }

    public void loading() {
        mLoading.setVisibility(View.VISIBLE);
        mError.setVisibility(View.GONE);
    }

    public void none() {
        mLoading.setVisibility(View.GONE);
        mError.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // With no listener registered, a retry tap does nothing.
        if (mListener != null) {
            mListener.onRetryAction();
        }
    }

    public void setListener(AddLoadingViewHolderListener listener) {
        mListener = listener;
    }

    public interface AddLoadingViewHolderListener {
        void onRetryAction();
    }

    public void setMarginBottom(int margin) {
        // All four paddings are replaced, so any left, top or right padding from the layout
        // becomes 0.
        itemView.setPadding(0, 0, 0, margin);
    }

}
