package curationsettings;

import app.curation.tutorial5.CurationTutorialFragment;

/**
 * The curation settings screen opened from the map: the genre and area settings pages that
 * {@link CurationTutorialFragment} (tutorial5) pages through.
 */
public class CurationSettingsFragment extends CurationTutorialFragment {

    public static CurationSettingsFragment newInstance() {
        return new CurationSettingsFragment();
    }
}
