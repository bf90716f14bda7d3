/*
 * Base for map sub-part layouts: init hands in the shared MapPartsViewer, which subclasses read
 * through mMapPartsViewer, and each subclass must supply fin for teardown.
 */
package com.sysazo.map.mapparts.layout.map.subparts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.sysazo.map.mapparts.MapPartsViewer;

public abstract class AbstractMapSubPartsLayout extends RelativeLayout {

    /**
     * 地図パーツ.
     */
    protected MapPartsViewer mMapPartsViewer;

    public AbstractMapSubPartsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(MapPartsViewer mapPartsViewer) {
        mMapPartsViewer = mapPartsViewer;
    }

    public abstract void fin();

}
