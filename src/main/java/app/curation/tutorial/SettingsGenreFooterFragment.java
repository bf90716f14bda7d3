/*
 * Genre settings footer with the first indicator image, a white "not set" left button and a green
 * "next" right button. The right button starts disabled and is toggled by setButtonEnabled.
 */
package app.curation.tutorial;

import android.graphics.Color;

import androidx.fragment.app.Fragment;

import com.sysazo.local.audrive.gl.R;

import app.curation.tutorial5.FooterEventListener;

public class SettingsGenreFooterFragment extends CurationTutorialFooterFragment {

    public static SettingsGenreFooterFragment newInstance() {
        SettingsGenreFooterFragment fragment = new SettingsGenreFooterFragment();
        return fragment;
    }

    @Override
    public void setButtonEnabled(final boolean enabled) {
        setRightEnabled(enabled);
    }

    /**
     * Forwards the left tap to the parent fragment as the event name
     * "SettingsGenreFooterFragment", only when the parent implements FooterEventListener.
     */
    @Override
    protected void onLeftAction() {
        final Fragment fragment = getParentFragment();
        if (fragment instanceof FooterEventListener) {
            ((FooterEventListener) fragment).onFooterEvent("SettingsGenreFooterFragment");
        }
    }

    @Override
    void configureFooter() {
        setIndicatorImage(R.drawable.curation_settings_indicator_1);
        setLeftButtonDefault(R.string.curation_settings_not_set, Color.BLACK);
        setRightButtonGreen(R.string.curation_settings_next, Color.WHITE);
        setRightEnabled(false);
    }
}
