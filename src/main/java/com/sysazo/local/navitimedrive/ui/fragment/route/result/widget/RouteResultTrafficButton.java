/*
 * Drives a traffic-information button made of two stacked buttons, a normal one and a forecast
 * one; only one is visible at a time. Both share the click listener, selected state and text, so
 * the public methods always update them together. The text is the last update time when a time is
 * known and the buttons are checked. Otherwise it is an off or unknown string, chosen by
 * membership and selection.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.result.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.util.member.MemberStateManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RouteResultTrafficButton extends FrameLayout {

    private Button mTrafficNormal;
    private Button mTrafficForcast;
    /**
     * Last update time passed to setTrafficTime, reused when the buttons are checked again.
     */
    private Date mLastUpdateDate;

    public RouteResultTrafficButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    private void switchBackground(final boolean isForcast) {
        if (isForcast) {
            mTrafficNormal.setVisibility(View.GONE);
            mTrafficForcast.setVisibility(View.VISIBLE);
        } else {
            mTrafficNormal.setVisibility(View.VISIBLE);
            mTrafficForcast.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTrafficNormal = findViewById(R.id.route_result_vics_normal);
        mTrafficNormal.setText(R.string.map_unknown_vics);
        mTrafficNormal.setBackground(getResources().getDrawable(R.drawable.map_traffic_vics));

        mTrafficForcast = findViewById(R.id.route_result_vics_forecast);
        mTrafficForcast.setText(R.string.map_unknown_vics);

        // Starts showing the normal button, unchecked.
        setIsForecast(false);
        setVicsChecked(false);
    }

    public void setOnClickTrafficListener(final OnClickListener listener) {
        mTrafficNormal.setOnClickListener(listener);
        mTrafficForcast.setOnClickListener(listener);
    }

    /**
     * With no time, members whose normal button is not selected see the off string and everyone
     * else sees the unknown string. A time is formatted as two-digit month and day, then 24-hour
     * hours and minutes, in the default locale and time zone.
     */
    public void setTrafficTime(final Date lastUpdate) {
        mLastUpdateDate = lastUpdate;
        if (lastUpdate == null) {
            if (MemberStateManager.isMember(getContext()) && !mTrafficNormal.isSelected()) {
                mTrafficNormal.setText(R.string.map_vics_off);
            } else {
                mTrafficNormal.setText(R.string.map_unknown_vics);
            }
            if (MemberStateManager.isMember(getContext()) && !mTrafficNormal.isSelected()) {
                mTrafficForcast.setText(R.string.map_vics_off);
            } else {
                mTrafficForcast.setText(R.string.map_unknown_vics);
            }
        } else {
            final String time = new SimpleDateFormat("MM/dd HH:mm").format(lastUpdate);
            mTrafficNormal.setText(time);
            mTrafficForcast.setText(time);
        }
    }

    /**
     * Selection is set first because setTrafficTime reads it. Checked with a known time shows that
     * time; otherwise members see the off string and non-members the unknown string, even when
     * checked.
     */
    public void setVicsChecked(final boolean isChecked) {
        mTrafficNormal.setSelected(isChecked);
        mTrafficForcast.setSelected(isChecked);

        if (isChecked && mLastUpdateDate != null) {
            setTrafficTime(mLastUpdateDate);
            return;
        }

        if (MemberStateManager.isMember(getContext())) {
            mTrafficNormal.setText(R.string.map_vics_off);
        } else {
            mTrafficNormal.setText(R.string.map_unknown_vics);
        }
        if (MemberStateManager.isMember(getContext())) {
            mTrafficForcast.setText(R.string.map_vics_off);
        } else {
            mTrafficForcast.setText(R.string.map_unknown_vics);
        }
    }

    /**
     * true shows the forecast button and hides the normal one; false does the reverse.
     */
    public void setIsForecast(final boolean isForcast) {
        switchBackground(isForcast);
    }
}
