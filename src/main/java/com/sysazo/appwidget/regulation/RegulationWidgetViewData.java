/*
 * Serializable holder for the icon resource ids a widget should show, passed as an intent extra;
 * ids keep insertion order and each appears once.
 */
package com.sysazo.appwidget.regulation;

import java.io.Serializable;
import java.util.ArrayList;

public class RegulationWidgetViewData implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int NONE_RESID = -1;

    ArrayList<Integer> mIconResIdList;

    public RegulationWidgetViewData() {
        mIconResIdList = new ArrayList<Integer>();
    }

    public void addIconResId(int iconResId) {
        // NONE_RESID and duplicates are ignored, so adding 5, 5, -1, 3 leaves [5, 3].
        if (iconResId != NONE_RESID && !mIconResIdList.contains(iconResId)) {
            mIconResIdList.add(iconResId);
        }
    }

    public int getIconResId(int index) {
        // An index at or past the end yields NONE_RESID.
        if (mIconResIdList.size() > index) {
            return mIconResIdList.get(index);
        }
        return NONE_RESID;
    }

    public int getIconNum() {
        return mIconResIdList.size();
    }

    public ArrayList<Integer> getIconResIds() {
        return mIconResIdList;
    }

    public boolean isEmpty() {
        return mIconResIdList.isEmpty();
    }

}
