/*
 * Holds a VICS congestion segment group and a probe congestion segment group as one cached entry,
 * so that both can be enabled or torn down together. Either group may be null, and each operation
 * skips a null group.
 */
package com.sysazo.components.map3.render.manager.trafficinfo.type;

import app.traffic.CongestionIndex;

/**
 * 交通情報渋滞情報のキャッシュアイテム
 *
 */
public class NTTrafficCongestionItem {

    private CongestionIndex mVicsSegmentGroup;
    private CongestionIndex mProbeSegmentGroup;

    /**
     * Both arguments are stored as given, and either one may be null.
     */
    public NTTrafficCongestionItem(CongestionIndex vicsSegmentGroup, CongestionIndex ProbeSegmentGroup) {
        mVicsSegmentGroup = vicsSegmentGroup;
        mProbeSegmentGroup = ProbeSegmentGroup;
    }

    /**
     * アイテムが保持する道路情報を破棄する.
     */
    public void destroy() {
        if (mVicsSegmentGroup != null) {
            mVicsSegmentGroup.destroyAll();
        }
        if (mProbeSegmentGroup != null) {
            mProbeSegmentGroup.destroyAll();
        }
    }

    /**
     * ProbeおよびVICS渋滞情報のクリック可否を設定する.
     *
     * @param clickable true:クリック可,false:クリック不可
     */
    public void setClickable(boolean clickable) {
        // The same flag goes to both groups, so VICS and probe segments are always enabled or
        // disabled together.
        if (mVicsSegmentGroup != null) {
            mVicsSegmentGroup.setAllEnabled(clickable);
        }
        if (mProbeSegmentGroup != null) {
            mProbeSegmentGroup.setAllEnabled(clickable);
        }
    }

    public CongestionIndex getProbeCongestionSegmentGroup() {
        return mProbeSegmentGroup;
    }

    public CongestionIndex getVicsCongestionSegmentGroup() {
        return mVicsSegmentGroup;
    }
}
