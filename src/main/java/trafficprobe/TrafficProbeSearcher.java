/*
 * Builds the probe list URL for a point, sends it as a GET request parsed into a
 * TrafficProbeInfoList, and forwards the outcome to the listener. The request field doubles as the
 * busy flag: search sets it, and every completion path clears it before the listener runs. So
 * isSearching reads false inside onFinish and onError, and a new search may be started from there.
 */
package trafficprobe;

import android.content.Context;

import app.net.request.GsonRequest;

import com.sysazo.contents.data.gson.traffic.TrafficProbeInfoList;
import com.sysazo.contents.url.builder.TrafficProbeListUrlBuilder;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

/**
 * Searches the probe traffic information around a point (lat/lon in milliseconds) and reports the
 * result to its listener. One search runs at a time.
 */
public class TrafficProbeSearcher {

    private final Context context;
    /**
     * May stay null. Results then arrive and are dropped, though the request is still cleared.
     */
    private TrafficProbeListener listener;
    private GsonRequest<TrafficProbeInfoList> request;

    public TrafficProbeSearcher(Context context) {
        this.context = context;
    }

    public void setListener(TrafficProbeListener listener) {
        this.listener = listener;
    }

    public boolean isSearching() {
        return request != null;
    }

    public void search(int latitude, int longitude) {
        String url = new TrafficProbeListUrlBuilder(context).setCoord(latitude, longitude).build();
        request = GsonRequest.get(context, url, TrafficProbeInfoList.class);
        request.setListener(new GsonRequest.GsonListener<TrafficProbeInfoList>() {
            @Override
            public void onStartRequest() {
            }

            @Override
            public void onComplete(TrafficProbeInfoList result) {
                request = null;
                if (listener != null) {
                    listener.onFinish(result);
                }
            }

            // HTTP errors, contents errors and cancellation all end up as onError, so the listener
            // cannot tell them apart.
            @Override
            public void onHttpFail(HttpErrorStatus error) {
                fail();
            }

            @Override
            public void onContentsFail(ContentsErrorValue contentsError) {
                fail();
            }

            @Override
            public void onCancel() {
                fail();
            }
        });
        request.enqueue(context);
    }

    private void fail() {
        request = null;
        if (listener != null) {
            listener.onError();
        }
    }
}
