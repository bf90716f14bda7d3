/*
 * Creates one SapaInfoDialogFragment per activity, shows it for a map of direction ids, and
 * dismisses it on request.
 */
package com.sysazo.trafficmap.ui;

import com.sysazo.trafficmap.data.SapaDirection;

import java.util.HashMap;

public class SapaInfoManager {

    final TrafficMapActivity mActivity;
    final SapaInfoDialogFragment mDialog;

    SapaInfoManager(TrafficMapActivity activity) {
        mActivity = activity;
        mDialog = SapaInfoDialogFragment.newInstance();
    }

    public void search(HashMap<String, SapaDirection> sapaDirections) {
        mDialog.show(mActivity, sapaDirections);
    }

    public void hide() {
        mDialog.dismiss();
    }

}
