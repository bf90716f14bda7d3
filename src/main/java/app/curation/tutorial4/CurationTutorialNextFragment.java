/*
 * Third tutorial footer whose only button is the left one, so setActionEnabled toggles it. It
 * starts disabled and stays that way until the host enables it.
 */
package app.curation.tutorial4;

import android.graphics.Color;

import com.sysazo.local.audrive.gl.R;

/**
 * チュートリアル フッター
 */
public class CurationTutorialNextFragment
        extends CurationTutorialFooterFragment {

    public static CurationTutorialNextFragment newInstance() {
        return new CurationTutorialNextFragment();
    }

    @Override
    public void setActionEnabled(boolean enabled) {
        setLeftEnabled(enabled);
    }

    @Override
    void setupContent() {
        setIndicatorImage(R.drawable.curation_tutorial_indicator_3);
        configureLeftButton(R.string.curation_tutorial_next, Color.WHITE, R.drawable.selector_curation_tutorial_footer_green);
        setLeftEnabled(false);
    }

}
