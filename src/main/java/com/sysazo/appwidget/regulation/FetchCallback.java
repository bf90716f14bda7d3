/*
 * Receives the parsed regulation list for one widget from a GsonRequest. On success it hands the
 * list, the owning service and the widget id to an UpdateRunnable on a new thread. The start,
 * cancel and failure callbacks do nothing, so a failed fetch leaves the widget as it was last
 * drawn.
 */
package com.sysazo.appwidget.regulation;

import com.sysazo.contents.data.gson.regulation.RegulationInfoList;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import app.net.request.GsonRequest;

class FetchCallback implements GsonRequest.GsonListener<RegulationInfoList> {

    final RegulationWidgetService service;
    final int widgetId;

    FetchCallback(RegulationWidgetService service, int widgetId) {
        this.service = service;
        this.widgetId = widgetId;
    }

    @Override
    public void onStartRequest() {
    }

    @Override
    public void onComplete(RegulationInfoList info) {
        new Thread(new UpdateRunnable(this, info)).start();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onHttpFail(HttpErrorStatus httpErrorStatus) {
    }

    @Override
    public void onContentsFail(ContentsErrorValue contentsErrorValue) {
    }
}
