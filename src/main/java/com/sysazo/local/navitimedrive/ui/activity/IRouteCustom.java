/*
 * Listener for custom route updates, for drawing and selecting candidate roads, and for the
 * prepare and download stages of the candidate road file, including progress, cancel and failure.
 */
package com.sysazo.local.navitimedrive.ui.activity;

import com.sysazo.map.helper.type.RouteResultData;

public interface IRouteCustom {
    void onUpdateCustomRouteData(RouteResultData custom);
    void onNotUpdateCustomRouteData();

    void onCompleteDrawCandidateRoad(boolean isExists);
    void onSelectedCandidateRoad(int select, boolean isRealTime);

    void onStartPrepareCandidateRoadFile();
    void onFinishPrepareCandidateRoadFile();

    void onStartDownloadCandidateRoadFile();
    void onUpdateProgressDownloadCandidateRoadFile(int progress, long directoryName);
    void onFinishDownloadCandidateRoadFile();
    void onCancelDownloadCandidateRoadFile();
    void onFailureDownloadCandidateRoadFile();
}
