/*
 * Base FrameLayout for the map parts overlay, holding the parts layout that subclasses replace
 * through changeLayout. The constructor inflates the NONE layout, so the current layout is
 * non-null from the start. Subclasses supply init, initMapParts, the default type and the
 * two-argument changeLayout. The one-argument form and refreshLayout both route into that method
 * with force false.
 */
package com.sysazo.map.mapparts;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.sysazo.map.MapContext;
import com.sysazo.map.manager.MapPartsManager;
import com.sysazo.map.manager.MapPartsManager.MapPartsType;
import com.sysazo.map.mapparts.layout.map.parts.AbstractMapPartsLayout;

public abstract class AbstractMapPartsViewer extends FrameLayout {

    protected MapContext mMapContext;
    protected AbstractMapPartsLayout mMapPartsLayout = null;
    protected LayoutInflater mInflater;

    public AbstractMapPartsViewer(MapContext context) {
        super(context);
        mMapContext = context;

        mInflater = LayoutInflater.from(mMapContext);
        // Inflated with a null parent, so it is not attached here; a subclass adds its root view
        // itself.
        mMapPartsLayout = (AbstractMapPartsLayout) mInflater.inflate(MapPartsManager.MapPartsType.NONE.layoutId, null);
    }

    abstract public void init();

    abstract public void initMapParts(AbstractMapPartsLayout mapPartsLayout);

    /**
     * Returns NONE when no layout is held, otherwise the type stored on the current layout.
     */
    public MapPartsType getMapPartsType() {
        if (mMapPartsLayout == null) {
            return MapPartsManager.MapPartsType.NONE;
        }
        return mMapPartsLayout.getMapPartsType();
    }

    abstract public MapPartsType getDefaultMapPartsType();

    public void changeLayout(MapPartsType mapPartsType) {
        changeLayout(mapPartsType, false);
    }

    abstract public void changeLayout(MapPartsType mapPartsType, boolean force);

    /**
     * Re-requests the current type without forcing. In MapPartsViewer that rebuilds only if the
     * screen orientation has changed since the layout was built.
     */
    public void refreshLayout() {
        changeLayout(mMapPartsLayout.getMapPartsType());
    }
}
