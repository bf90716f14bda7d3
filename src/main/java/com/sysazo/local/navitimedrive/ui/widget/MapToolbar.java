/*
 * Toolbar subclass that only adds a pass-through two-argument constructor, the form used when
 * inflating from XML.
 */
package com.sysazo.local.navitimedrive.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

public class MapToolbar extends Toolbar {

    public MapToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
