/*
 * Base frame layout for AR overlays; subclasses take direction info to show and redraw on refresh.
 */
package com.sysazo.components.navi.ar;

import android.content.Context;
import android.widget.FrameLayout;

abstract class NTARAbstractLayout extends FrameLayout {
    abstract void refresh();

    abstract void setDirectionInfo(ARDisplayInfo aRDisplayInfo);

    protected NTARAbstractLayout(Context context) {
        super(context);
    }
}
