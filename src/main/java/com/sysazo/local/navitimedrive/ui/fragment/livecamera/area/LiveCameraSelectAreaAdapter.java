/*
 * Shows one row per road group of live camera spots, each row holding the road name and a
 * horizontal strip of spot thumbnails. The adapter keeps the list of groups it is given and builds
 * one image loader from the activity. When a row is created, that loader and the selection
 * listener are handed to the row's scroll view. Binding a row resets its strip to the left edge
 * and fills it with the row's group.
 */
package com.sysazo.local.navitimedrive.ui.fragment.livecamera.area;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.sysazo.contents.data.gson.livecamera.LiveCameraSpotInfo;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.util.ImageLoaderHelper;

import java.util.ArrayList;

/**
 * ライブカメラエリア選択画面 リストアダプタ.
 */
public class LiveCameraSelectAreaAdapter extends RecyclerView.Adapter<LiveCameraSelectAreaAdapter.LiveCameraSelectAreaViewHolder> {

    /**
     * Each inner list is one road's spots. A row reads the road name from the list's first
     * element, so no inner list may be empty.
     */
    private final ArrayList<ArrayList<LiveCameraSpotInfo>> mItemList;
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    private final LiveCameraSpotListScrollView.LiveCameraSelectSpotListener mListener;

    protected class LiveCameraSelectAreaViewHolder extends RecyclerView.ViewHolder {

        private LiveCameraSpotListScrollView mScrollView;
        private TextView mRoadNameView;

        /**
         * This is an inner class, so it reads the adapter's loader and listener directly; the
         * adapter constructor sets both before any holder can be created.
         */
        public LiveCameraSelectAreaViewHolder(final View itemView) {
            super(itemView);
            mRoadNameView = itemView.findViewById(R.id.livecamera_select_area_area_name);
            mScrollView = itemView.findViewById(R.id.livecamera_select_area_image_scroll_view);
            mScrollView.init(mImageLoader, mListener);
        }

        private void setItem(ArrayList<LiveCameraSpotInfo> item) {
            // Smooth scrolling is switched off while jumping back to the left edge, so a recycled
            // row shows its new group from the start at once instead of animating there.
            mScrollView.setSmoothScrollingEnabled(false);
            mScrollView.fullScroll(View.FOCUS_LEFT);
            mScrollView.setSmoothScrollingEnabled(true);
            // Relies on the group holding at least one spot, which setResultData in the fragment
            // guarantees by never adding an empty group.
            mRoadNameView.setText(item.get(0).getRoadName());
            mScrollView.setItem(item);
        }
    }

    public LiveCameraSelectAreaAdapter(@NonNull FragmentActivity activity, ArrayList<ArrayList<LiveCameraSpotInfo>> itemList, LiveCameraSpotListScrollView.LiveCameraSelectSpotListener listener) {
        mItemList = itemList;
        mImageLoader = ImageLoaderHelper.createImageLoader(activity);
        mListener = listener;
    }

    @NonNull
    @Override
    public LiveCameraSelectAreaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater is taken from the first parent's context and reused for every later row.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }

        View view = mInflater.inflate(R.layout.livecamera_select_area_adapter_item, parent, false);
        return new LiveCameraSelectAreaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LiveCameraSelectAreaViewHolder holder, int position) {
        holder.setItem(getItem(position));
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    public ArrayList<LiveCameraSpotInfo> getItem(int position) {
        return mItemList.get(position);
    }
}
