/*
 * Drawer-opening button with a notification badge that stays hidden until a positive count is set.
 * onFinishInflate looks the badge up and hides it, so setNotifyCount must be called only after
 * inflation.
 */
package com.sysazo.map.mapparts.widget.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.local.audrive.gl.R;

/**
 * ドロワーメニューを開くボタン
 */
public class MapDrawerButton extends FrameLayout {
    private static final String NOTIFY_MAX_TXT = "99+";

    protected TextView mCountTxt;

    public MapDrawerButton(@NonNull final Context context) {
        super(context);
    }

    public MapDrawerButton(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    public MapDrawerButton(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mCountTxt = findViewById(R.id.map_drawer_count_txt);
        mCountTxt.setVisibility(GONE);
    }

    /**
     * 通知数をセットする
     *
     * @param count 通知数
     */
    public void setNotifyCount(final int count) {

        // While the button itself is not visible, the count is ignored and the badge keeps its
        // previous state.
        if (getVisibility() != VISIBLE) {
            return;
        }

        if (count <= 0) {
            mCountTxt.setVisibility(GONE);
            return;
        }

        // 99+表記
        final String countStr;
        // Counts above 99 are capped in the text, so 150 shows "99+" and 42 shows "42".
        if (count > 99) {
            countStr = NOTIFY_MAX_TXT;
        } else {
            countStr = String.valueOf(count);
        }

        mCountTxt.setVisibility(VISIBLE);
        mCountTxt.setText(countStr);
    }
}
