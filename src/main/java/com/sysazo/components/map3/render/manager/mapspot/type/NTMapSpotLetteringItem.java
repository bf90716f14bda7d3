/*
 * Holds the GL spot labels of one lettering item and releases their GL resources together.
 */
package com.sysazo.components.map3.render.manager.mapspot.type;

import java.util.List;

import javax.microedition.khronos.opengles.GL11;

import map.spot.label.SpotLabel;

public class NTMapSpotLetteringItem {

    private List<SpotLabel> mLabelList;

    /**
     * Dispose label.
     */
    public void dispose(GL11 gl) {
        // setLabelList must have been called with a non-null list first, or this loop throws a
        // NullPointerException.
        for(SpotLabel spotLabel : mLabelList) {
            spotLabel.releaseResources(gl);
        }
    }

    /**
     * @return Label list.
     */
    public List<SpotLabel> getLabelList() {
        return mLabelList;
    }

    /**
     * @param labelList Label list.
     */
    public void setLabelList(List<SpotLabel> labelList) {
        mLabelList = labelList;
    }

}
