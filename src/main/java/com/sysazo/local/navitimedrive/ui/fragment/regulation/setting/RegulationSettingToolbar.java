/*
 * Toolbar that, when inflated with attributes, fills itself with a layout and background chosen by
 * the app theme and shows a back-arrow navigation icon.
 */
package com.sysazo.local.navitimedrive.ui.fragment.regulation.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.sysazo.app.theme.AppThemeUtils;
import com.sysazo.local.audrive.gl.R;

public class RegulationSettingToolbar extends Toolbar {
    public RegulationSettingToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout resource id comes from AppThemeUtils for this context and is attached to this
        // toolbar as its children.
        LayoutInflater.from(context).inflate(AppThemeUtils.getSwitchResId(context), this, true);
        setBackground(AppThemeUtils.getToolbarDrawable(context));

        setNavigationIcon(R.drawable.toolbar_ic_arrow_back);
    }
}
