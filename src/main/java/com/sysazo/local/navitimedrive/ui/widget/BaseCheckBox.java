/*
 * Wraps a CheckBox inflated from the theme-specific layout that AppThemeUtils picks, forwarding
 * the enabled and checked state so callers never reach the inner view.
 */
package com.sysazo.local.navitimedrive.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.sysazo.app.theme.AppThemeUtils;
import com.sysazo.local.audrive.gl.R;

/**
 * アプリ共通で使用するCheckBox.
 */
public class BaseCheckBox extends FrameLayout {

    private CheckBox mCheckBox;

    public BaseCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(AppThemeUtils.getCheckboxResId(context), this, true);
        mCheckBox = (CheckBox) findViewById(R.id.widget_check_box);
        // Copies the frame's clickable flag, which the View constructor reads from the XML
        // attributes, onto the inner box only once; later setClickable calls are not forwarded.
        mCheckBox.setClickable(isClickable());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mCheckBox.setEnabled(enabled);
    }

    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

    public void setChecked(boolean checked) {
        mCheckBox.setChecked(checked);
    }

}
