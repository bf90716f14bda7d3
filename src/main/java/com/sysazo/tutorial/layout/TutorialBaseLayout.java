/*
 * Base view for tutorial overlays. Subclasses inflate their own content and report their
 * TutorialType. finishTutorial records that type as shown and then asks the hosting activity to
 * remove the overlay.
 */
package com.sysazo.tutorial.layout;

import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.trafficmap.ui.TrafficMapActivity;
import com.sysazo.tutorial.TutorialType;
import com.sysazo.tutorial.TutorialHelper;

public abstract class TutorialBaseLayout extends FrameLayout {

    private final FragmentActivity activity;

    public TutorialBaseLayout(FragmentActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public abstract TutorialType getTutorialType();

    /**
     * The default no-op and page 0 suit single-page tutorials; paged subclasses override both.
     */
    public void showPage(int page) {
    }

    public int getCurrentShowPage() {
        return 0;
    }

    /**
     * The flag is saved before dismissal, so it is kept even when the activity is neither
     * IMapActivity nor TrafficMapActivity and nothing here closes the overlay.
     */
    public void finishTutorial() {
        TutorialHelper.setTutorialShown(activity, getTutorialType(), true);
        if (activity instanceof IMapActivity) {
            ((IMapActivity) activity).getTutorialHandler().finishTutorialFragment();
        } else if (activity instanceof TrafficMapActivity) {
            ((TrafficMapActivity) activity).finishTutorial();
        }
    }
}
