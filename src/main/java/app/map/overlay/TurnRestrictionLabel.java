/*
 * Shows one turn-restriction entry on the map as an overlay positioned at the entry's icon
 * coordinate. It reports clicks to one optional listener and creates no marker bitmap of its own.
 * Unlike the other labels, it does not set a floor display type, so the MapOverlay default
 * applies.
 */
package app.map.overlay;

import android.content.Context;
import android.graphics.Bitmap;

import com.sysazo.components.map3.render.manager.turnrestriction.data.NTTurnRestrictionInLinkData;

/**
 * 右左折禁止のマーカー
 */

public class TurnRestrictionLabel extends MapOverlay{

    /** 右左折禁止情報 */
    private final NTTurnRestrictionInLinkData restriction;
    /** 右左折禁止キー */
    private final String key;
    /** イベントリスナ */
    private TurnRestrictionListener listener9;

    public TurnRestrictionLabel(Context context, String key, NTTurnRestrictionInLinkData restriction) {
        super(context);
        this.key = key;
        this.restriction = restriction;
        // restriction must be non-null; its icon coordinate, not a link location, places the
        // overlay.
        setLocation(restriction.getIconCoord());
    }

    public NTTurnRestrictionInLinkData getRestriction() {
        return restriction;
    }

    public void setListener(TurnRestrictionListener listener) {
        this.listener9 = listener;
    }

    @Override
    Bitmap createBitmap() {
        // No marker image is created for this overlay.
        return null;
    }

    @Override
    void onClicked() {
        // A click with no listener set is ignored.
        if (listener9 != null) {
            listener9.onTurnRestrictionLabelClick(this);
        }
    }

    //************************
    //イベントリスナ
    //************************
    public interface TurnRestrictionListener {
        void onTurnRestrictionLabelClick(TurnRestrictionLabel label);
    }
}
