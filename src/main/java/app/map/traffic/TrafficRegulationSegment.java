/*
 * A native location segment tied to one traffic regulation record. Its constructor sets the
 * reduction settings, and it reports the record's road type so SegmentGroupIndex can group it.
 */
package app.map.traffic;

import android.content.Context;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.manager.trafficinfo.NTTrafficRegulationData;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvLocationSegment;

/**
 * 交通規制1件分の区間を表す.
 */
public class TrafficRegulationSegment extends NTNvLocationSegment {

    /** 交通情報 */
    private NTTrafficRegulationData regulation;

    public TrafficRegulationSegment(Context context, NTTrafficRegulationData regulation) {
        this.regulation = regulation;

        // The reduction distance scales with screen density: 3 at density 1.0 and 9 at density
        // 3.0.
        setManhattanReduction(3 * context.getResources().getDisplayMetrics().density);
        setTolerance(1800);
        setReductZoomLevel(13);
    }

    /**
     * このラベルの道路種別を取得する
     */
    NTMapDataType.NTTrafficRoadType getRoadType() {
        // A null regulation gives a null road type, which SegmentGroupIndex stores under the null
        // key.
        return regulation == null ? null : regulation.getRoadType();
    }
}
