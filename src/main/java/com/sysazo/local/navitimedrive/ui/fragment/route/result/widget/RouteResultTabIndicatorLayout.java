/*
 * Renders one tab of a route-priority tab bar: a title taken from the priority's label, and a line
 * giving this tab's total-time difference from the selected route. Callers set the priority, then
 * this tab's result, then call setDiffTime with the selected priority and result. setDiffTime
 * reads the tab's own result, so calling it first shows the no-data text. setupViews inflates the
 * child views into this layout. On a configuration change they are discarded, inflated again and
 * refilled from the stored values, so the new resources apply.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.result.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.app.theme.AppThemeUtils;
import com.sysazo.consts.route.RouteSearchPriority;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.helper.type.RouteResultData;

public class RouteResultTabIndicatorLayout extends LinearLayout {

    /**
     * Resources cached from the constructor context for all colors and strings used here.
     */
    private Resources mRes;

    private RouteResultData mRouteResultData;
    private TextView mTitleText;
    private TextView mDiffTimeText;
    private TextView mDiffTimeMinuite;
    /**
     * Values from the last setDiffTime call, kept so onConfigurationChanged can replay it.
     */
    private RouteSearchPriority mSelectedPriority;
    private RouteSearchPriority mPriority;
    private RouteResultData mSelectedRouteResultData;

    public RouteResultTabIndicatorLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mRes = context.getResources();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The tab's contents are inflated here rather than declared in XML, and the setters rely
        // on the views found in setupViews.
        setupViews();
    }

    public void setPriority(final RouteSearchPriority priority) {
        mPriority = priority;
        setTitle(priority.getLabel(getContext()));
    }

    private void setTitle(final String text) {
        mTitleText.setText(text);
    }

    /**
     * A tab without a result gets a disabled title, and the same null result drives the no-data
     * branch of setDiffTime.
     */
    public void setRouteResultData(final RouteResultData resultData) {
        mRouteResultData = resultData;
        if (mRouteResultData != null) {
            mTitleText.setEnabled(true);
        } else {
            mTitleText.setEnabled(false);
        }
    }

    public RouteSearchPriority getPriority() {
        return mPriority;
    }

    public void setDiffTime(final RouteSearchPriority selectedPriority, final RouteResultData selectedRouteResultData) {
        mSelectedPriority = selectedPriority;
        mSelectedRouteResultData = selectedRouteResultData;

        // With no result for this tab, it shows the no-data string and hides the minute unit. The
        // color depends on whether this tab is the selected one.
        if (mRouteResultData == null) {
            mDiffTimeText.setText(R.string.route_result_tab_diff_time_no_data_time);
            mDiffTimeMinuite.setVisibility(View.GONE);
            if (mSelectedPriority == mPriority) {
                setDiffTextColor(mRes.getColor(R.color.route_result_tab_diff_time_nodata_select_text_color));
            } else {
                setDiffTextColor(mRes.getColor(R.color.route_result_tab_diff_time_nodata_unselect_text_color));
            }

        } else {
            mDiffTimeMinuite.setVisibility(View.VISIBLE);
            // With no selected route to compare against, the tab shows its own total time instead
            // of a difference, e.g. 35, in the unknown color.
            if (selectedRouteResultData == null) {
                mDiffTimeText.setText(String.valueOf(mRouteResultData.totalTime));
                setDiffTextColor(mRes.getColor(R.color.route_result_tab_diff_time_unknown_text_color));

            } else {
                // The selected tab compares with itself, so it always shows 0 with the same prefix
                // string as the equal case, whatever the stored times.
                if (mSelectedPriority == mPriority) {
                    mDiffTimeText.setText(mRes.getString(R.string.route_result_tab_diff_time_format,
                            mRes.getString(R.string.route_result_tab_diff_time_puramai_time), String.valueOf(0)));
                    setDiffTextColor(mRes.getColor(R.color.route_result_tab_diff_time_select_text_color));

                } else {
                    // The difference is this tab minus the selected route. 50 against 42 gives 8,
                    // shown with the plus prefix in the theme's late color. 38 against 42 gives
                    // -4, shown as 4 with the minus prefix in the early color. Equal times show 0
                    // in the same color.
                    final int diff = mRouteResultData.totalTime - selectedRouteResultData.totalTime;
                    if (diff == 0) {
                        mDiffTimeText.setText(mRes.getString(R.string.route_result_tab_diff_time_format,
                                mRes.getString(R.string.route_result_tab_diff_time_puramai_time), String.valueOf(diff)));
                        setDiffTextColor(mRes.getColor(R.color.route_result_tab_diff_time_same_text_color));

                    } else if (diff > 0) {
                        mDiffTimeText.setText(mRes.getString(R.string.route_result_tab_diff_time_format,
                                mRes.getString(R.string.route_result_tab_diff_time_plus_time), String.valueOf(diff)));
                        setDiffTextColor(mRes.getColor(AppThemeUtils.getTabIndicatorColorLateResId(getContext())));

                    } else {
                        mDiffTimeText.setText(mRes.getString(R.string.route_result_tab_diff_time_format,
                                mRes.getString(R.string.route_result_tab_diff_time_minus_time), String.valueOf(Math.abs(diff))));
                        setDiffTextColor(mRes.getColor(AppThemeUtils.getTabIndicatorColorEarlyResId(getContext())));
                    }
                }
            }
        }
    }

    /**
     * The difference text and its minute unit always share one color.
     */
    private void setDiffTextColor(final int color) {
        mDiffTimeText.setTextColor(color);
        mDiffTimeMinuite.setTextColor(color);
    }

    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Replays only after setDiffTime has stored a non-null selected priority and a priority is
        // set; otherwise there is nothing to restore.
        if (getContext() != null && mSelectedPriority != null && mPriority != null) {
            // Old children are removed first, because setupViews adds to this layout rather than
            // replacing its contents.
            removeAllViews();
            setupViews();
            setTitle(mPriority.getLabel(getContext()));
            setRouteResultData(mRouteResultData);
            setDiffTime(mSelectedPriority, mSelectedRouteResultData);
        }
    }

    private void setupViews() {
        if (getContext() == null) {
            return;
        }
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        // With attachToRoot true, the contents become children of this layout and the returned
        // view is this layout, so the lookups search it.
        final View view = inflater.inflate(R.layout.route_result_tab_indicator_contents, this, true);
        mTitleText = view.findViewById(R.id.route_result_tab_title);
        mDiffTimeText = view.findViewById(R.id.route_result_tab_diff_time);
        mDiffTimeMinuite = view.findViewById(R.id.route_result_tab_diff_time_minuite);
    }
}
