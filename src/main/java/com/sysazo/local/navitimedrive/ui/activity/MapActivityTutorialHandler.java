/*
 * Shows and closes tutorial pages through the activity's TutorialPageController and builds
 * tutorial layouts with TutorialHelper. A tutorial is shown only when TutorialHelper allows it and
 * a fragment is created.
 */
package com.sysazo.local.navitimedrive.ui.activity;

import com.sysazo.local.navitimedrive.ui.fragment.tutorial.TutorialFragment;
import com.sysazo.tutorial.TutorialHelper;
import com.sysazo.tutorial.TutorialType;
import com.sysazo.tutorial.layout.TutorialBaseLayout;

/**
 * チュートリアルの表示/非表示を制御する.
 */
public class MapActivityTutorialHandler {

    private final MapActivity mMapActivity;
    private final MapActivity.TutorialPageController mTutorialPageController;

    MapActivityTutorialHandler(MapActivity activity) {
        mMapActivity = activity;
        mTutorialPageController = mMapActivity.getTutorialPageController();
    }

    /**
     * チュートリアルを閉じる.
     */
    public void finishTutorialFragment() {
        // Closing is a no-op when no tutorial is shown.
        if (!mTutorialPageController.isShowTutorial()) return;
        mTutorialPageController.finish();
    }

    /**
     * チュートリアルを表示する.
     *
     * @param type チュートリアルタイプ
     */
    public void showTutorialFragment(TutorialType type) {
        // Returns early when this tutorial type is disabled.
        if (!TutorialHelper.isTutorialEnabled(mMapActivity, type)) return;
        TutorialFragment tutorialFragment = TutorialFragment.newInstance(type);
        // Starts nothing if newInstance returns null for the type.
        if (tutorialFragment != null) mTutorialPageController.start(tutorialFragment);
    }

    /**
     * チュートリアルのレイアウトを生成する.
     */
    public TutorialBaseLayout createLayout(TutorialType type) {
        // Builds a fresh layout on each call.
        return TutorialHelper.createLayout(mMapActivity, type);
    }
}
