/*
 * Wraps a SeekBar inflated from the theme-specific layout chosen by AppThemeUtils and passes max,
 * progress and the change listener straight through to it.
 */
package com.sysazo.local.navitimedrive.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.sysazo.app.theme.AppThemeUtils;
import com.sysazo.local.audrive.gl.R;

/**
 * アプリ共通で使用するSeekBar.
 */
public class BaseSeekBar extends FrameLayout {

    private SeekBar mSeekBar;

    public BaseSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(AppThemeUtils.getSeekBarResId(context), this, true);
        // The inflated layout must contain a SeekBar with id widget_seekbar, since every accessor
        // uses mSeekBar without a null check.
        mSeekBar = (SeekBar) findViewById(R.id.widget_seekbar);
    }

    public int getMax() {
        return mSeekBar.getMax();
    }

    public int getProgress() {
        return mSeekBar.getProgress();
    }

    public void setMax(int max) {
        mSeekBar.setMax(max);
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        mSeekBar.setOnSeekBarChangeListener(listener);
    }

    public void setProgress(int progress) {
        mSeekBar.setProgress(progress);
    }

}
