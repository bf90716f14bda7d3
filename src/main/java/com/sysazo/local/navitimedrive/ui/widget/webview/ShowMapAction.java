/*
 * Centers the map through the bridge on a position parsed once, in the constructor, from the lat
 * and lon query parameters.
 */
package com.sysazo.local.navitimedrive.ui.widget.webview;

import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.local.navitimedrive.ui.activity.ActionHandlerBridge;

public class ShowMapAction implements ActionHandlerBridge.IActionRequest {

    private enum QueryKey {
        LONGITUDE("lon"),
        LATITUDE("lat");

        private final String mQueryKey;

        QueryKey(String queryKey) {
            mQueryKey = queryKey;
        }
    }

    static final String HOST = "showmap";

    private NTGeoLocation mCenterPos;

    ShowMapAction(Uri uri) {
        String latParam = uri.getQueryParameter(QueryKey.LATITUDE.mQueryKey);
        String lonParam = uri.getQueryParameter(QueryKey.LONGITUDE.mQueryKey);

        int latitude = 0;
        int longitude = 0;

        // Both values must be present. If lat parses but lon does not, latitude keeps its parsed
        // value while longitude stays 0.
        if (!TextUtils.isEmpty(latParam) && !TextUtils.isEmpty(lonParam)) {
            try {
                latitude = Integer.parseInt(latParam);
                longitude = Integer.parseInt(lonParam);
            } catch (NumberFormatException e) {
            }
        }

        // Only strictly positive pairs form a center, for example lat=100 and lon=200. Any other
        // result leaves mCenterPos null, which onAction still passes to the bridge.
        if (latitude > 0 && longitude > 0) {
            mCenterPos = new NTGeoLocation(latitude, longitude);
        } else {
            mCenterPos = null;
        }
    }

    @Override
    public boolean onAction(ActionHandlerBridge bridge) {
        return bridge.execShowMapAction(mCenterPos, false);
    }
}
