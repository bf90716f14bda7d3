/*
 * A native location segment tagged with traffic fine data, which supplies its detailed road type.
 * The constructor applies fixed simplification settings, with the Manhattan reduction scaled by
 * screen density.
 */
package app.traffic2;

import android.content.Context;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.manager.trafficinfo.NTTrafficFineData;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvLocationSegment;

public class TrafficSegment extends NTNvLocationSegment {

    private NTTrafficFineData fineData;

    public TrafficSegment(Context context, NTTrafficFineData fineData) {
        super();
        this.fineData = fineData;
        // 3 density units. For example, this is 6 pixels at density 2.0.
        setManhattanReduction(3f * context.getResources().getDisplayMetrics().density);
        setTolerance(1800);
        setReductZoomLevel(13);
    }

    /**
     * Returns null when no fine data was given, and TrafficSegmentMap then files the segment under
     * a null key.
     */
    NTMapDataType.NTTrafficDetailRoadType getRoadType(){
        if(fineData == null){
            return null;
        } else {
            return fineData.getDetailRoadType();
        }
    }


}
