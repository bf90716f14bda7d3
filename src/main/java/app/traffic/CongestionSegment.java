/*
 * Map route segment that carries one congestion record. The record supplies the road type and jam
 * type used to file the segment in an index. The segment forwards clicks to a listener, and a
 * group finds it again by comparing native handles.
 */
package app.traffic;

import android.content.Context;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType.NTTrafficCongestionType;
import com.sysazo.components.map3.config.NTMapDataType.NTTrafficDetailRoadType;
import com.sysazo.components.map3.render.manager.trafficinfo.NTTrafficCongestionData;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvLocationSegment;

/**
 * 渋滞セグメント.
 */
public class CongestionSegment extends NTNvLocationSegment {

    public interface CongestionClickListener {
        void onClickCongestionSegment(CongestionSegment segment, NTGeoLocation geoLocation);
    }

    // 渋滞情報を格納した構造体
    private NTTrafficCongestionData data;
    private CongestionClickListener listener;

    /**
     * The reduction value scales with screen density, so a density of 2 gives 6.
     */
    public CongestionSegment(Context context, NTTrafficCongestionData  data) {
        this.data = data;
        setManhattanReduction(context.getResources().getDisplayMetrics().density * 3);
        setTolerance(1800);
        setReductZoomLevel(13);
    }

    /**
     * Returns null when no data was given; getJamType does the same.
     */
    NTTrafficDetailRoadType getDetailRoadType() {
        if (data == null) {
            return null;
        }
        return data.getDetailRoadType();
    }

    NTTrafficCongestionType getJamType() {
        if (data == null) {
            return null;
        }
        return data.getJamType();
    }

    public NTTrafficCongestionData getData() {
        return data;
    }

    /**
     * Compares against the handle reported by a native hit test, which is how SegmentGroup maps a
     * hit back to this Java object.
     */
    boolean matchesNative(long nativeSegment) {
        return super.getNative() == nativeSegment;
    }

    /**
     * The layer calls this with the contact point already converted to world coordinates.
     */
    void notifyClick(NTGeoLocation clickedPosition) {
        listener.onClickCongestionSegment(this, clickedPosition);
    }
    public void setListener(CongestionClickListener listener) {
        this.listener = listener;
    }
}
