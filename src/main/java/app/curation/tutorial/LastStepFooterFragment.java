/*
 * Final tutorial footer: configureFooter shows the second indicator image and a green, white-text
 * left button that starts disabled. setButtonEnabled toggles only that left button.
 */
package app.curation.tutorial;

import android.graphics.Color;

import com.sysazo.local.audrive.gl.R;

public class LastStepFooterFragment extends CurationTutorialFooterFragment {

    public static LastStepFooterFragment newInstance() {
        return new LastStepFooterFragment();
    }

    @Override
    public void setButtonEnabled(final boolean enabled) {
        setLeftEnabled(enabled);
    }

    @Override
    void configureFooter() {
        setIndicatorImage(R.drawable.curation_settings_indicator_2);
        configureLeftButton(R.string.curation_settings_last, Color.WHITE, R.drawable.selector_curation_tutorial_footer_green);
        setLeftEnabled(false);
    }
}
