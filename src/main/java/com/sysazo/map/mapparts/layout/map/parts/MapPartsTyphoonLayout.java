/*
 * Typhoon map mode's panel. In init, a tap on the footer switches the map back to the mode saved
 * in MapSetting; the restore, finish and scroll hooks do nothing, so the panel keeps no state of
 * its own.
 */
package com.sysazo.map.mapparts.layout.map.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.map.mapparts.data.MapPartsDisplaySavedData;
import com.sysazo.map.setting.MapSetting;

public class MapPartsTyphoonLayout extends AbstractMapPartsLayout {

    public MapPartsTyphoonLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void init(MapPartsViewer mapPartsViewer) {
        super.init(mapPartsViewer);

        // The whole footer view is the tap target; init must run after inflation so this view can
        // be found.
        View footer = findViewById(R.id.map_typhoon_footer);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMapPartsViewer.getMapStateController().changeMapMode(MapSetting.getInstance(getContext()).getMapMode());
            }
        });
    }

    @Override
    public void restore(MapPartsDisplaySavedData data) {
        // 処理無し.
    }

    @Override
    public void fin(MapPartsDisplaySavedData mapPartsDisplaySavedData) {
        // 処理無し.
    }

    @Override
    public void setScrollStatus(boolean isScroll) {
        // スクロールに対しての処理は無し.
    }

}
