/*
 * Single-page tutorial overlay for SpotDetailMiddle. Its only wired control is a close button that
 * runs finishTutorial, and paging uses the base class defaults.
 */
package com.sysazo.tutorial.layout;

import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentActivity;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.tutorial.TutorialType;

public class TutorialSpotDetailMiddleLayout extends TutorialBaseLayout {

    public TutorialSpotDetailMiddleLayout(FragmentActivity activity) {
        super(activity);
        initViews();
    }

    private void initViews() {
        // The unqualified inflate is the static View.inflate, inherited through FrameLayout, which
        // the other layouts call as View.inflate.
        inflate(getContext(), R.layout.tutorial_spot_detail_middle_layout, this);

        ImageButton closeButton = findViewById(R.id.tutorial_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishTutorial();
            }
        });
        closeButton.setVisibility(VISIBLE);
    }

    @Override
    public TutorialType getTutorialType() {
        return TutorialType.SpotDetailMiddle;
    }
}
