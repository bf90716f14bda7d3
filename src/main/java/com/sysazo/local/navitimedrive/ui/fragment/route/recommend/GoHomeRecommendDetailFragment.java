/*
 * Shows the candidate departure routes home from MapFragmentRouteHelper as a selectable list and
 * schedules a reminder alarm 15 minutes before the chosen route's start time. The fragment keeps
 * the selection in mSelectedItemIndex and mSelectedData. The inner adapter's click callback
 * updates both fields and rebinds every row, and each row compares its own duration and toll with
 * the selected route to show signed differences. The adapter adds one footer row after the data
 * rows. The reminder button cancels and then re-registers an AlarmManager alarm, using the
 * broadcast PendingIntent from GoHomeTimeNoticeReceiver, and logs an analytics event, as onCreate
 * also does.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.recommend;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.map.helper.MapFragmentRouteHelper;
import com.sysazo.map.helper.type.RouteResultData;
import com.sysazo.util.DateUtils;

import java.util.Calendar;
import java.util.List;

import analytics.AnalyticsHub;
import analytics.event.ActionLogEvent;

public class GoHomeRecommendDetailFragment extends BaseFragment {

    /**
     * Selection state shared by the row click listener, the reminder button and row binding; the
     * index starts at 0, so the first route is preselected whenever the list is non-empty.
     */
    private RouteResultData mSelectedData;
    private int mSelectedItemIndex = 0;
    public static final String TAG = "GoHomeRecommendDetailFragment";

    public static GoHomeRecommendDetailFragment newInstance() {
        return new GoHomeRecommendDetailFragment();
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.go_home_recommend_detail_fragment, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsHub.trackEvents(getActivity(),
                new ActionLogEvent.ActionLogEventBuilder("\u5e30\u5b85\u6642\u9593\u30ec\u30b3\u30e1\u30f3\u30c9")
                        .setAction("\u8a73\u7d30\u30da\u30fc\u30b8\u8868\u793a")
                        .setValue(0L)
                        .build());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getMapActivity().getActionHandler().setMapButtonPosition(true, -getResources().getDimensionPixelSize(R.dimen.spot_detail_footer_margin_bottom));

        setToolbar(view).setTitle(getResources().getString(R.string.go_home_recommend_detail_title));

        // Null when no helper is found or the helper has no list; the list and error views then
        // keep their layout defaults and the reminder button does nothing.
        final List<RouteResultData> routeResultDataList = getGoHomeRouteResultData();

        if (routeResultDataList != null) {
            final GoHomeRecommendDetailAdapter adapter = new GoHomeRecommendDetailAdapter(routeResultDataList);
            // Rows report their adapter position; notifyDataSetChanged rebinds every row, so the
            // radio state and the gap values all recompute against the new selection.
            adapter.setItemClickListener(new ItemClickListener() {
                @Override
                public void OnItemClick(int index) {
                    mSelectedItemIndex = index;
                    mSelectedData = adapter.getRouteResultData(mSelectedItemIndex);
                    adapter.notifyDataSetChanged();
                }
            });

            // Guards getRouteResultData(0), which would throw on an empty list; with no routes,
            // mSelectedData is not set here.
            if (!routeResultDataList.isEmpty()) {
                mSelectedData = adapter.getRouteResultData(mSelectedItemIndex);
            }

            RecyclerView recyclerView = view.findViewById(R.id.go_home_recommend_detail_list);
            recyclerView.setHasFixedSize(true);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            // The list is shown and the error view hidden only when a list was obtained, even if
            // that list is empty.
            recyclerView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.go_home_recommend_detail_error).setVisibility(View.GONE);
        }

        view.findViewById(R.id.go_home_recommend_detail_set_reminder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) {
                    return;
                }

                // Without a selected route there is no start time to derive the alarm from, so the
                // click is ignored.
                if (routeResultDataList == null || mSelectedData == null) {
                    return;
                }

                // Cancel runs before set with an equal PendingIntent, so any alarm registered
                // earlier for it is cleared before the new time is scheduled.
                cancelAlarm();
                setAlarm();

            }
        });
    }

    /**
     * Returns null when no helper is attached to the activity; otherwise it returns the helper's
     * list as is, which may itself be null.
     */
    @Nullable
    private List<RouteResultData> getGoHomeRouteResultData() {
        MapFragmentRouteHelper helper = MapFragmentRouteHelper.find(getActivity());
        if (helper == null) {
            return null;
        }

        return helper.getGoHomeRouteDataList();
    }

    private void setAlarm() {
        if (getActivity() == null || mSelectedData == null) {
            return;
        }

        // Example: a start time of 18:40 gives hour 18 and an alarm at 18:25; a start time of
        // 18:05 still shows hour 18 in the toast, while the alarm fires at 17:50.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mSelectedData.startTime);
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // The lead time is subtracted after hour is read, so the toast reports the departure hour,
        // not the alarm hour.
        final int min = 15;
        calendar.add(Calendar.MINUTE, -min);

        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }

        PendingIntent alarmIntent = GoHomeTimeNoticeReceiver.getAlarmIntent(getActivity());

        // RTC_WAKEUP uses wall-clock time and wakes the device; setAndAllowWhileIdle lets the
        // alarm fire even while the device is idle.
        alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);

        Toast.makeText(getActivity(), getActivity().getString(R.string.go_home_recommend_detail_set_alarm_time, hour),
                Toast.LENGTH_LONG).show();

        AnalyticsHub.trackEvents(getActivity(),
                new ActionLogEvent.ActionLogEventBuilder("\u5e30\u5b85\u6642\u9593\u30ec\u30b3\u30e1\u30f3\u30c9")
                        .setAction("\u30ea\u30de\u30a4\u30f3\u30c0\u30fc")
                        .setLabel("\u30ea\u30de\u30a4\u30f3\u30c0\u30fc\u8a2d\u5b9a")
                        .setValue(0L)
                        .build());
    }

    /**
     * Builds the same PendingIntent as setAlarm, which is what lets AlarmManager.cancel match the
     * earlier alarm.
     */
    private void cancelAlarm() {
        if (getActivity() == null) {
            return;
        }

        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }

        PendingIntent alarmIntent = GoHomeTimeNoticeReceiver.getAlarmIntent(getActivity());

        alarmManager.cancel(alarmIntent);

    }

    /**
     * Adapter over the route list; the item count is one more than the list size, and the final
     * position is the footer.
     */
    private class GoHomeRecommendDetailAdapter extends RecyclerView.Adapter<GoHomeRecommendDetailViewHolder> {

        final List<RouteResultData> mDataList;
        private ItemClickListener mItemClickListener;
        private LayoutInflater mInflater;
        /**
         * Computed once in the constructor from the list passed in; later changes to the list are
         * not reflected.
         */
        private int mFastestTime;

        GoHomeRecommendDetailAdapter(List<RouteResultData> dataList) {
            mDataList = dataList;
            mFastestTime = getFastestTime(mDataList);
        }

        /**
         * Returns the smallest totalTime, or -1 for an empty list; for times 50, 40, 40 it returns
         * 40, and both rows at 40 are later highlighted.
         */
        private int getFastestTime(List<RouteResultData> dataList) {
            // 所要時間が少ないもの
            int fastestTime = -1;
            for (RouteResultData result : dataList) {
                if (fastestTime < 0 || result.totalTime < fastestTime) {
                    fastestTime = result.totalTime;
                }
            }
            return fastestTime;
        }

        @Override
        public void onBindViewHolder(GoHomeRecommendDetailViewHolder holder, int position) {
            // The footer has no backing data, so it is left unbound.
            if (isFooterPosition(position)) {
                // NOP
                return;
            }
            // Flags the last data row so its divider is hidden just above the footer.
            holder.setItem(mDataList.get(position), position == mDataList.size()-1, mFastestTime);
        }

        @Override
        public GoHomeRecommendDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The inflater is created from the first parent's context and reused for later
            // holders.
            if (mInflater == null) {
                mInflater = LayoutInflater.from(parent.getContext());
            }
            // viewType equals the position (see getItemViewType), so this footer test works on it,
            // and every position gets its own view type.
            if (isFooterPosition(viewType)) {
                return new FooterViewHolder(mInflater.inflate(R.layout.fragment_go_home_recommend_detail_footer_item, parent, false));
            } else {

                final GoHomeRecommendDetailViewHolder holder = new GoHomeRecommendDetailViewHolder(mInflater.inflate(R.layout.fragment_go_home_recommend_detail_item, parent, false));

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than captured at creation, so
                        // it stays correct after rebinding; NO_POSITION, reported while the item
                        // has no current position, is skipped.
                        int adapterPosition = holder.getAdapterPosition();
                        if(adapterPosition != RecyclerView.NO_POSITION && mItemClickListener != null){
                            mItemClickListener.OnItemClick(adapterPosition);
                        }
                    }
                });

                return holder;
            }
        }

        private boolean isFooterPosition(int position) {
            return position >= mDataList.size();
        }

        @Override
        public int getItemCount() {
            return mDataList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so RecyclerView reuses a holder only for the
            // same position.
            return position;
        }

        RouteResultData getRouteResultData(int position) {
            return mDataList.get(position);
        }

        void setItemClickListener(ItemClickListener itemClickListener) {
            mItemClickListener = itemClickListener;
        }

    }

    private class GoHomeRecommendDetailViewHolder extends RecyclerView.ViewHolder {

        GoHomeRecommendDetailViewHolder(View view) {
            super(view);
        }

        /**
         * Fills one route row: its times, duration, toll, radio state, and the time and toll
         * differences from the selected route.
         */
        void setItem(RouteResultData data, boolean isLastItem, int fastestTime) {
            TextView textView = (TextView) itemView.findViewById(R.id.go_home_detail_start_time);
            String startTime = DateUtils.formatDate(data.startTime, DateUtils.DateFormat.TIME_SPLIT_COLON);
            textView.setText(startTime);

            textView = (TextView) itemView.findViewById(R.id.go_home_detail_goal_time);
            String arriveTime = DateUtils.formatDate(data.goalTime, DateUtils.DateFormat.TIME_SPLIT_COLON);
            textView.setText(arriveTime);

            // Example: totalTime 135 gives hour 2 and min 15; totalTime 45 gives hour -1, which
            // hides the hour views, and min 45.
            int hour = getHour(data.totalTime);
            int min = getMinute(data.totalTime);

            TextView hourTextView = (TextView) itemView.findViewById(R.id.go_home_detail_duration_hour);
            TextView hourUnitTextView = (TextView) itemView.findViewById(R.id.go_home_detail_duration_hour_unit);
            TextView minTextView = (TextView) itemView.findViewById(R.id.go_home_detail_duration_minute);
            TextView minUnitTextView = (TextView) itemView.findViewById(R.id.go_home_detail_duration_minute_unit);

            // Any row whose time equals the minimum is highlighted, including ties, and every
            // other row is reset to the default color, because recycled views keep earlier colors.
            if (data.totalTime == fastestTime) {
                // 最短
                hourTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.go_home_recommend_text_color_fastest));
                hourUnitTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.go_home_recommend_text_color_fastest));
                minTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.go_home_recommend_text_color_fastest));
                minUnitTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.go_home_recommend_text_color_fastest));
            } else {
                hourTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_default));
                hourUnitTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_default));
                minTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_default));
                minUnitTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_default));
            }

            if (hour <= 0) {
                hourTextView.setVisibility(View.GONE);
                hourUnitTextView.setVisibility(View.GONE);
            } else {
                hourTextView.setText(String.valueOf(hour));
                hourTextView.setVisibility(View.VISIBLE);
                hourUnitTextView.setVisibility(View.VISIBLE);
            }

            minTextView.setText(String.valueOf(min));

            TextView feeTextView = (TextView) itemView.findViewById(R.id.map_dialog_go_home_detail_fee);
            feeTextView.setText(String.valueOf(data.totalToll));

            // Compares the holder's current adapter position with the fragment-level selection
            // index.
            boolean isSelected = getAdapterPosition() == mSelectedItemIndex;

            RadioButton radio = (RadioButton) itemView.findViewById(R.id.go_home_detail_radio_btn);
            radio.setChecked(isSelected);

            // 時間差
            int gapTime = data.totalTime - mSelectedData.totalTime;
            // Example: a row at 50 against a selected 40 shows 10 with the plus prefix, and at 30
            // it shows 10 with the minus prefix; the selected row itself always shows 0 with the
            // equal prefix.
            TextView gapTimeTextView = (TextView) itemView.findViewById(R.id.go_home_detail_gap_time_text);
            gapTimeTextView.setText(String.valueOf(Math.abs(gapTime)));
            TextView gapTimePrefixView = (TextView) itemView.findViewById(R.id.go_home_detail_gap_time_prefix);
            gapTimePrefixView.setText(getGapPrefix(gapTime));

            // 料金差
            int gapFee = data.totalToll - mSelectedData.totalToll;
            // Same scheme for the toll difference: the magnitude goes in the text view and the
            // sign is carried by the prefix view.
            TextView gapFeeTextView = (TextView) itemView.findViewById(R.id.go_home_detail_gap_fee_text);
            gapFeeTextView.setText(String.valueOf(Math.abs(gapFee)));
            TextView gapFeePrefixView = (TextView) itemView.findViewById(R.id.go_home_detail_gap_fee_prefix);
            gapFeePrefixView.setText(getGapPrefix(gapFee));

            // 最後の項目では区切り線を表示しない
            if (isLastItem) {
                itemView.findViewById(R.id.go_home_detail_item_divider).setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.go_home_detail_item_divider).setVisibility(View.VISIBLE);
            }

        }

        /**
         * Returns -1 below 60 so the caller's hour <= 0 check hides the hour; otherwise it returns
         * the integer quotient, e.g. 125 gives 2.
         */
        private int getHour(int time) {
            if(time < 60){
                return -1;
            }
            return time /60;
        }

        /**
         * Non-positive input gives 0; otherwise the remainder after whole hours, e.g. 125 gives 5.
         */
        private int getMinute(int time) {
            if(time <= 0){
                return 0;
            }
            return time % 60;
        }

        /**
         * Returns a string resource id, which TextView.setText(int) resolves.
         */
        private int getGapPrefix(int gap) {
            if (gap == 0) {
                // 0は+も-もなし
                return R.string.go_home_recommend_detail_item_gap_prefix_equal;
            } else if (gap < 0) {
                return R.string.go_home_recommend_detail_item_gap_prefix_minus;
            } else {
                return R.string.go_home_recommend_detail_item_gap_prefix_plus;
            }
        }
    }

    /**
     * Footer rows reuse the base holder type, but setItem is never called on them because
     * onBindViewHolder returns early for the footer position.
     */
    private class FooterViewHolder extends GoHomeRecommendDetailViewHolder {
        FooterViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Receives the adapter position of the clicked data row.
     */
    private interface ItemClickListener{
        void OnItemClick(int index);
    }
}
