/*
 * Shows the direction icon and the distance for the guide point after the next one, and hides
 * itself when either guidance is missing. init must run first, because it looks up the child views
 * that updateGuideView later feeds. updateGuideView sends nextInfo to the icon and both infos to
 * the distance view, then sets visibility.
 */
package com.sysazo.map.mapparts.layout.navi.subparts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidanceInfo
import com.sysazo.local.audrive.gl.R
import com.sysazo.map.mapparts.MapPartsViewer
import com.sysazo.map.mapparts.widget.navi.DistanceBetweenGuidePointView
import com.sysazo.map.mapparts.widget.navi.INaviPartsView

class NaviSubpartsSecondTargetGuidePointLayout(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    private lateinit var mMapPartsViewer: MapPartsViewer
    private var mNaviSecondTargetDirectionImage: INaviPartsView? = null
    private var mNaviSecondTargetDistance: DistanceBetweenGuidePointView? = null

    fun init(mapPartsViewer: MapPartsViewer) {
        mMapPartsViewer = mapPartsViewer

        // Casting to the nullable type lets a missing view become null, so updates skip it; a view
        // of another type would throw ClassCastException instead.
        mNaviSecondTargetDirectionImage = findViewById<View>(R.id.navi_second_target_direction_image) as INaviPartsView?
        mNaviSecondTargetDistance = findViewById(R.id.navi_second_target_distance)
    }

    fun updateGuideView(info: GuidanceInfo?, nextInfo: GuidanceInfo?) {
        updateGuide(mNaviSecondTargetDirectionImage, nextInfo)

        mNaviSecondTargetDistance?.updatePositionGuideView(info, nextInfo)

        // The children are updated even when the layout is then hidden.
        if (info == null || nextInfo == null) {
            visibility = GONE
        } else {
            visibility = VISIBLE
        }
    }

    /**
     * A null icon makes this a no-op, so a layout without that child still updates its distance
     * view.
     */
    private fun updateGuide(naviIcon: INaviPartsView?, guidanceInfo: GuidanceInfo?) {
        if (naviIcon == null) {
            return
        }
        naviIcon.updatePositionGuideView(guidanceInfo)
    }

    fun fin() {

    }

}
