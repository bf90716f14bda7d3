/*
 * First tutorial footer with one green left button that is never disabled. setActionEnabled does
 * nothing, and since no hook is overridden, taps only reach the footer listener.
 */
package app.curation.tutorial4;

import android.graphics.Color;

import com.sysazo.local.audrive.gl.R;

/**
 * チュートリアル フッター
 */
public class CurationTutorialStartFragment
        extends CurationTutorialFooterFragment {

    public static CurationTutorialStartFragment newInstance() {
        return new CurationTutorialStartFragment();
    }

    @Override
    public void setActionEnabled(boolean enabled) {

    }

    @Override
    void setupContent() {
        setIndicatorImage(R.drawable.curation_tutorial_indicator_1);
        configureLeftButton(R.string.curation_tutorial_start, Color.WHITE, R.drawable.selector_curation_tutorial_footer_green);
    }
}
