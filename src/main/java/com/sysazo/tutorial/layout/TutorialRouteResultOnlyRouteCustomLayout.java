/*
 * Single-page tutorial overlay for RouteResultOnlyRouteCustom whose close button calls
 * finishTutorial. The same flag is also set when the full route-result tutorial is closed, so
 * after that this one is no longer enabled.
 */
package com.sysazo.tutorial.layout;

import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentActivity;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.tutorial.TutorialType;

public class TutorialRouteResultOnlyRouteCustomLayout extends TutorialBaseLayout {

    public TutorialRouteResultOnlyRouteCustomLayout(FragmentActivity activity) {
        super(activity);
        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.tutorial_route_result_only_route_custom_layout, this);

        ImageButton closeButton = (ImageButton) findViewById(R.id.tutorial_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishTutorial();
            }
        });
        // Shown explicitly; nothing else in this class changes its visibility.
        closeButton.setVisibility(VISIBLE);
    }

    @Override
    public TutorialType getTutorialType() {
        return TutorialType.RouteResultOnlyRouteCustom;
    }
}
