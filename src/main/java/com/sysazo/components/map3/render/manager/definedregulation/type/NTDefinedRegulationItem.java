/*
 * Pairs a list of regulation labels with the multi-segment that belongs to them, so both travel
 * together as one item. destroy() releases only the segment, and skips it when the segment is
 * null; the label list is left as it is.
 */
package com.sysazo.components.map3.render.manager.definedregulation.type;

import app.map.overlay.RegulationLabel;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvMultiSegment;

import java.util.List;

public class NTDefinedRegulationItem {

    private NTNvMultiSegment mMultiSegment;
    private List<RegulationLabel> mLabelList;

    public NTDefinedRegulationItem(final List<RegulationLabel> labelList, final NTNvMultiSegment multiSegment) {
        mLabelList = labelList;
        mMultiSegment = multiSegment;
    }

    public void destroy() {
        if (mMultiSegment != null) {
            mMultiSegment.destroy();
        }
    }

    public List<RegulationLabel> getLabelList() {
        return mLabelList;
    }

    public NTNvMultiSegment getMultiSegment() {
        return mMultiSegment;
    }
}
