/*
 * Full-screen tutorial view for the traffic map. The constructor inflates the layout into this
 * view and wires the close button to finishTutorial. getTutorialType reports TrafficFullMap as
 * this view's tutorial type.
 */
package com.sysazo.tutorial.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentActivity;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.tutorial.TutorialType;

/**
 * Tutorial overlay for the full traffic map; the close button is the only exit shown and ends it
 * through finishTutorial.
 */
public class TutorialTrafficMapLayout extends TutorialBaseLayout {

    public TutorialTrafficMapLayout(FragmentActivity activity) {
        super(activity);
        initLayout();
    }

    private void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.tutorial_traffic_map_layout, this, true);

        // The lookup works only because the inflate above attached the layout to this view; if it
        // ran earlier it would return null and the listener call would throw.
        final ImageButton closeBtn = (ImageButton) findViewById(R.id.tutorial_close);
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishTutorial();
            }
        });
        // Visibility is forced here in code instead of being left to the layout resource.
        closeBtn.setVisibility(VISIBLE);
    }

    @Override
    public TutorialType getTutorialType() {
        return TutorialType.TrafficFullMap;
    }
}
