/*
 * Second tutorial footer, with a white left button and a green right button. The right button
 * stays disabled until the host calls setActionEnabled(true).
 */
package app.curation.tutorial4;

import android.graphics.Color;

import androidx.fragment.app.Fragment;

import app.curation.tutorial2.TutorialCallback;

import com.sysazo.local.audrive.gl.R;

/**
 * チュートリアル フッター
 */
public class CurationTutorialGenreFragment
        extends CurationTutorialFooterFragment {

    public static CurationTutorialGenreFragment newInstance() {
        return new CurationTutorialGenreFragment();
    }

    @Override
    public void setActionEnabled(boolean enabled) {
        setRightEnabled(enabled);
    }

    @Override
    void setupContent() {
        setIndicatorImage(R.drawable.curation_tutorial_indicator_2);
        setLeftButtonWhite(R.string.curation_tutorial_not_set, Color.BLACK);
        setRightButtonGreen(R.string.curation_tutorial_next, Color.WHITE);
        setRightEnabled(false);
    }

    @Override
    protected void onLeftClick() {
        // The event reaches the parent fragment only if it implements TutorialCallback; otherwise
        // a left tap does nothing beyond the footer listener call.
        Fragment parent = getParentFragment();
        if (parent instanceof TutorialCallback) {
            ((TutorialCallback) parent).onTutorialEvent("TutorialGenreFooterFragment");
        }
    }
}
