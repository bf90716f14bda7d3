/*
 * Contract that RequestQueue uses to order requests by priority, match them by tag and cancel
 * them.
 */
package map.request;

import com.sysazo.components.map3.net.NTMapRequestPriority;

public interface MapRequest {

    void cancel();

    /**
     * リクエストの優先度を示す
     */
    NTMapRequestPriority getMapRequestPriority();

    Object getTag();

    interface OnCancelListener {
        void onCancel();
    }
}
