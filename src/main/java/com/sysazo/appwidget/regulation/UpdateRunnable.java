/*
 * Carries a fetched list and its callback to a background thread, where run sends that widget's
 * update through the callback's service.
 */
package com.sysazo.appwidget.regulation;

import com.sysazo.contents.data.gson.regulation.RegulationInfoList;

class UpdateRunnable implements Runnable {

    final FetchCallback callback;
    final RegulationInfoList list;

    UpdateRunnable(FetchCallback callback, RegulationInfoList list) {
        this.callback = callback;
        this.list = list;
    }

    @Override
    public void run() {
        callback.service.sendWidgetUpdate(callback.widgetId, list);
    }
}
