package trafficprobe;

import com.sysazo.contents.data.gson.traffic.TrafficProbeInfoList;

/**
 * Receives the result of a {@link TrafficProbeSearcher} search.
 */
public interface TrafficProbeListener {

    /** The probe traffic list around the searched point (may be null). */
    void onFinish(TrafficProbeInfoList result);

    /** The search failed or was cancelled. */
    void onError();
}
