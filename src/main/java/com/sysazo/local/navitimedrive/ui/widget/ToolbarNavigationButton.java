/*
 * A toolbar button whose inflated layout supplies an icon view and a count badge, found by id once
 * inflation finishes. The badge starts hidden. setNotifyCount hides it for zero or negative
 * counts, shows counts 1 to 99 as numbers, and shows larger counts as "99+".
 */
package com.sysazo.local.navitimedrive.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.local.audrive.gl.R;

public class ToolbarNavigationButton extends FrameLayout {

    private static final String NOTIFY_MAX_TXT = "99+";

    protected ImageView mIcon;
    protected TextView mCountTxt;

    public ToolbarNavigationButton(@NonNull Context context) {
        super(context);
    }

    public ToolbarNavigationButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolbarNavigationButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both views are found only here, so setNavigationIcon and setNotifyCount work only after
        // inflation from a layout containing these ids; a view built in code leaves them null.
        mIcon = ((ImageView) findViewById(R.id.toolbar_nav_btn_icon));
        mCountTxt = ((TextView) findViewById(R.id.toolbar_nav_btn_count_txt));
        mCountTxt.setVisibility(View.GONE);
    }

    public void setNavigationIcon(@DrawableRes int iconId) {
        mIcon.setImageResource(iconId);
    }

    public void setNotifyCount(int count) {
        // While the button is not VISIBLE the call is ignored, and the badge keeps whatever state
        // it had before.
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        if (count <= 0) {
            mCountTxt.setVisibility(View.GONE);
            return;
        }
        // Example: 5 shows "5", and 100 shows "99+".
        String countTxt = count > 99 ? NOTIFY_MAX_TXT : String.valueOf(count);
        mCountTxt.setVisibility(View.VISIBLE);
        mCountTxt.setText(countTxt);
    }
}
