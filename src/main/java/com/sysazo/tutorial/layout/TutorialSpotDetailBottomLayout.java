/*
 * Single-page tutorial overlay that inflates the spot detail bottom content. It closes through one
 * button, which stores the SpotDetailBottom flag and asks the host activity to dismiss the
 * overlay.
 */
package com.sysazo.tutorial.layout;

import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentActivity;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.tutorial.TutorialType;

public class TutorialSpotDetailBottomLayout extends TutorialBaseLayout {

    public TutorialSpotDetailBottomLayout(FragmentActivity activity) {
        super(activity);
        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.tutorial_spot_detail_bottom_layout, this);

        ImageButton closeButton = (ImageButton) findViewById(R.id.tutorial_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishTutorial();
            }
        });
        // Set visible in code so the close control shows whatever the XML declares.
        closeButton.setVisibility(VISIBLE);
    }

    @Override
    public TutorialType getTutorialType() {
        return TutorialType.SpotDetailBottom;
    }
}
