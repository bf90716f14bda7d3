/*
 * Final tutorial footer with a single green left button. setActionEnabled is ignored, so that
 * button is never disabled.
 */
package app.curation.tutorial4;

import android.graphics.Color;

import analytics.event.ActionLogEvent;
import analytics.AnalyticsHub;

import com.sysazo.local.audrive.gl.R;

/**
 * チュートリアル フッター
 */
public class CurationTutorialLastFragment
        extends CurationTutorialFooterFragment {

    public static CurationTutorialLastFragment newInstance() {
        return new CurationTutorialLastFragment();
    }

    @Override
    public void setActionEnabled(boolean enabled) {

    }

    @Override
    void setupContent() {
        setIndicatorImage(R.drawable.curation_tutorial_indicator_4);
        configureLeftButton(R.string.curation_tutorial_last, Color.WHITE, R.drawable.selector_curation_tutorial_footer_green);

    }

    @Override
    protected void onLeftClick() {
        // Records a tutorial-completed action event on every tap, after the footer listener has
        // already run.
        super.onLeftClick();
        AnalyticsHub.trackEvents(getContext(), new ActionLogEvent.ActionLogEventBuilder("おでかけ情報")
                .setAction("チュートリアル完了").build());
    }
}
