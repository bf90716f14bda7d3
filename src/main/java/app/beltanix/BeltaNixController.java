/*
 * A controller whose methods all do nothing: getData returns null, isSupported returns false for
 * any context, setData discards its argument, and the start, stop, pause, route-change, finish and
 * clear calls return without any effect or state.
 */
package app.beltanix;

import android.content.Context;

import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.beltanix.RouteResultBeltaNixData;

public class BeltaNixController {
    public RouteResultBeltaNixData getData() {
        return null;
    }

    public void setData(RouteResultBeltaNixData data) {
    }

    /**
     * Always false, whatever the context, because the method has no other path.
     */
    public boolean isSupported(Context context) {
        return false;
    }

    public void start(Context context) {
    }

    public void stop(Context context) {
    }

    public void pause(Context context) {
    }

    public void onRouteChanged(Context context, IRoutePoint point, IRoutePoint overridePoint) {
    }

    public void onFinish(Context context) {
    }

    public void clear() {
    }
}
