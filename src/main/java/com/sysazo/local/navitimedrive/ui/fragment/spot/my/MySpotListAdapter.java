/*
 * Shows saved spots (MySpot) in a RecyclerView, one row per spot with its name, an optional
 * address and one action button. The hosting screen passes a MySpotListListener to the
 * constructor, may call setOption, then fills rows with setSpots. Each bind wires row taps to
 * onSelectSpot and button taps to onSelectListBtn. The option is read when a holder is built, to
 * pick which button image shows, and again on each button tap, to choose the logged label.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.my;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import analytics.AnalyticsHub;

import app.startup.StartupAnalytics;

import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.data.internal.userdata.MySpot;
import com.sysazo.firebase.DriveFirebaseConstants;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotResourceUtils;

import java.util.ArrayList;

import analytics.event.ActionLogEvent;

public class MySpotListAdapter extends RecyclerView.Adapter<MySpotListAdapter.MySpotListViewHolder> {

    /***
     * マイスポットを表示するユーザ用インターフェース
     */
    public interface MySpotListListener {
        void onSelectSpot(MySpot spot);

        void onSelectListBtn(MySpot spot);
    }

    /**
     * Row holder; its click handlers call the adapter's mListener rather than the listener field
     * stored here.
     */
    public class MySpotListViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView mMainTextView;
        TextView mSubTextView;
        View mButton;
        MySpotListListener listener;

        public MySpotListViewHolder(View itemView, MySpotListListener listener) {
            super(itemView);
            this.itemView = itemView;
            this.listener = listener;
            mMainTextView = itemView.findViewById(R.id.my_spot_list_item_name);
            mSubTextView = itemView.findViewById(R.id.my_spot_list_item_address);
            mButton = itemView.findViewById(R.id.spot_search_item_list_btn);
            ImageView quickButton = itemView.findViewById(R.id.spot_search_item_list_btn_image);
            ImageView goButton = itemView.findViewById(R.id.spot_search_item_list_go_btn_image);
            // With no option or no route point search type, the go image is shown; otherwise the
            // quick image is shown. Only one of the two is visible at a time, and both take their
            // picture from SpotResourceUtils for the same option.
            if (mOption == null || mOption.routePointSearchType == null) {
                quickButton.setVisibility(View.GONE);
                goButton.setVisibility(View.VISIBLE);
                goButton.setImageResource(SpotResourceUtils.getQuickActionButtonImageResource(mOption));
            } else {
                goButton.setVisibility(View.GONE);
                quickButton.setVisibility(View.VISIBLE);
                quickButton.setImageResource(SpotResourceUtils.getQuickActionButtonImageResource(mOption));
            }
        }

        private void setSpot(final MySpot spot) {
            mMainTextView.setText(spot.name);
            // Holders are recycled, so visibility is set in both branches; an empty or null
            // address hides the second line instead of leaving another spot's address visible.
            if (!TextUtils.isEmpty(spot.address)) {
                mSubTextView.setText(spot.address);
                mSubTextView.setVisibility(View.VISIBLE);
            } else {
                mSubTextView.setVisibility(View.GONE);
            }

            // Listeners are replaced on every bind so that a recycled row reports the spot it now
            // shows.
            itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mListener.onSelectSpot(spot);
                        }
                    });

            mButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mListener.onSelectListBtn(spot);
                            // The logged label is "QUICK_GO" when no route point search type is
                            // set, otherwise the name() of that search type; the value is always
                            // 0.
                            if (mOption == null || mOption.routePointSearchType == null) {
                                AnalyticsHub.trackEvents(view.getContext(),
                                        new ActionLogEvent.ActionLogEventBuilder("地点一覧画面")
                                                .setLabel("QUICK_GO")
                                                .setValue(0L)
                                                .build());
                            } else {
                                AnalyticsHub.trackEvents(view.getContext(),
                                        new ActionLogEvent.ActionLogEventBuilder("地点一覧画面")
                                                .setLabel(mOption.routePointSearchType.name())
                                                .setValue(0L)
                                                .build());
                            }
                            StartupAnalytics.logStartButtonEvent(DriveFirebaseConstants.ScreenName.MY_SPOT.getParam(), mOption);
                        }
                    });
        }
    }

    private LayoutInflater mInflater;
    private ArrayList<MySpot> mMySpotList;
    private MySpotListListener mListener;
    private SpotSearchOptions mOption;

    public MySpotListAdapter(MySpotListListener listener) {
        mMySpotList = new ArrayList<>();
        mListener = listener;
        mOption = null;
    }

    /**
     * Replaces any previous items with the given ones in the adapter's own list, then redraws
     * every row; a null list makes addAll throw.
     */
    public void setSpots(ArrayList<MySpot> spotList) {
        if (mMySpotList.size() > 0) {
            mMySpotList.clear();
        }

        mMySpotList.addAll(spotList);
        notifyDataSetChanged();
    }

    @Override
    public MySpotListViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // The inflater is taken from the first parent's context and reused for later rows.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }

        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = mInflater.inflate(R.layout.my_spot_list_item, parent, false);
        MySpotListViewHolder holder = new MySpotListViewHolder(view, mListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MySpotListViewHolder holder, final int position) {
        // Guards against a bind while the list is empty, where get(position) would throw.
        if (mMySpotList.size() <= 0) {
            return;
        }

        MySpot spot = mMySpotList.get(position);
        holder.setSpot(spot);
    }

    @Override
    public int getItemCount() {
        return mMySpotList.size();
    }

    /**
     * Only holders created afterwards pick their button image from the new value; button taps made
     * afterwards use it for the logged label.
     */
    public void setOption(SpotSearchOptions option) {
        mOption = option;
    }

}
