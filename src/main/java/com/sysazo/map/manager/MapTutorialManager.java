/*
 * Shows tutorial tooltip balloons over the map parts. Each balloon is anchored to a view looked up
 * inside the base_parts_layout captured in init. The created tooltips are kept in a map keyed by
 * the balloon's type name. A repeat show for the same type dismisses the old tooltip and replaces
 * its entry. isAlreadyShowed asks BalloonPrefs whether a type was dismissed before.
 */
package com.sysazo.map.manager;

import android.view.View;

import androidx.annotation.NonNull;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.MapContext;
import com.sysazo.map.balloon.MapToolTipBalloon;
import com.sysazo.map.balloon.MapToolTipBalloonType;

import java.util.ArrayList;
import java.util.HashMap;

import tooltip.balloon.BalloonPrefs;
import tooltip.balloon.BalloonTooltip;

public class MapTutorialManager extends AbstractManager {

    /**
     * Holds at most one tooltip per type name; dismissing does not remove entries, so
     * clearMapToolTipBalloons dismisses already-dismissed tooltips again.
     */
    private HashMap<String, BalloonTooltip> mToolTips = new HashMap<>();
    private View mBaseParts;

    public MapTutorialManager(MapContext mapContext) {
        super(mapContext);
    }

    /**
     * 表示中のバルーンを全て非表示にする。
     */
    public void clearMapToolTipBalloons() {
        if (mToolTips != null && !mToolTips.isEmpty()) {
            for (BalloonTooltip toolTip : mToolTips.values()) {
                if (toolTip != null) {
                    toolTip.dismiss();
                }
            }
        }
    }

    /**
     * 指定のバルーンを非表示にする。
     *
     * @param mapToolTipBalloons 非表示にするバルーン
     */
    public void hideMapToolTipBalloons(ArrayList<MapToolTipBalloon> mapToolTipBalloons) {
        if (mToolTips != null && !mToolTips.isEmpty()
                && (mapToolTipBalloons != null && !mapToolTipBalloons.isEmpty())) {
            for (MapToolTipBalloon mapToolTipBalloon : mapToolTipBalloons) {
                // Balloons whose type name has no stored tooltip are skipped.
                BalloonTooltip toolTip = mToolTips.get(mapToolTipBalloon.getTypeName());
                if (toolTip != null) {
                    toolTip.dismiss();
                }
            }
        }
    }

    /**
     * ツールチップ表示を開始する.
     *
     * @param mapToolTipBalloon 作成するツールチップ
     */
    public void showMapToolTipBalloon(@NonNull MapToolTipBalloon mapToolTipBalloon) {
        // バルーンは既に表示されている時は一度削除し、再度設置表示する。
        if (mToolTips != null && !mToolTips.isEmpty()) {
            // Dismissing any earlier tooltip of the same type first keeps two copies from showing
            // at once.
            BalloonTooltip toolTip = mToolTips.get(mapToolTipBalloon.getTypeName());
            if (toolTip != null) {
                toolTip.dismiss();
            }
        }

        // Before init, mBaseParts is null and nothing is shown.
        if (mMapContext != null && mBaseParts != null) {
            final View anchorView = mBaseParts.findViewById(mapToolTipBalloon.getAnchorResId());
            // If the anchor is not inside the base layout, the method returns; any earlier tooltip
            // of this type was already dismissed, and no new entry is stored.
            if (anchorView == null) {
                return;
            }

            BalloonTooltip toolTip = new BalloonTooltip(mMapContext, mapToolTipBalloon).show(anchorView);
            toolTip.showDismissOnClick();
            // put replaces the previous tooltip stored under the same type name.
            mToolTips.put(mapToolTipBalloon.getTypeName(), toolTip);
        }
    }

    /**
     * ツールチップ表示を開始する.
     *
     * @param mapToolTipBalloons 作成するツールチップ
     */
    public void showMapToolTipBalloons(ArrayList<MapToolTipBalloon> mapToolTipBalloons) {
        if (mapToolTipBalloons != null && !mapToolTipBalloons.isEmpty()) {
            for (MapToolTipBalloon mapToolTipBalloon : mapToolTipBalloons) {
                showMapToolTipBalloon(mapToolTipBalloon);
            }
        }
    }

    @Override
    public void init() {
        mBaseParts = mMapContext.getActivity().findViewById(R.id.base_parts_layout);
    }

    public boolean isAlreadyShowed(@NonNull MapToolTipBalloonType mapToolTipBalloonType) {
        // The enum constant's name is the key passed to BalloonPrefs.
        return BalloonPrefs.isDismissed(mMapContext, mapToolTipBalloonType.name());
    }
}
