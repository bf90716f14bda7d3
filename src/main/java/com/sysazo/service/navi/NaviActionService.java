/*
 * Handles intents on the IntentService worker thread and maps two action strings onto the
 * application's navi controller: one stops navigation and the other starts a manual reroute.
 */
package com.sysazo.service.navi;

import android.app.IntentService;
import android.content.Intent;

import com.sysazo.app.NaviApplication;
import com.sysazo.navi.external.NaviController;

public class NaviActionService extends IntentService {

    private static final String SERVICE_NAME = NaviActionService.class.getSimpleName();

    public NaviActionService() {
        super(SERVICE_NAME);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();

        final NaviApplication naviApplication = (NaviApplication) getApplication();
        final NaviController naviController = naviApplication.getNaviController();
        // With no controller available, every action is dropped.
        if (naviController == null) {
            return;
        }

        // Any other action, including a null one, is ignored.
        if ("com.sysazo.action.STOP_NAVIGATION".equals(action)) {
            naviController.stopNavigation();
        } else if ("com.sysazo.action.REROUTE".equals(action)) {
            naviController.startManualReroute();
        }
    }
}
