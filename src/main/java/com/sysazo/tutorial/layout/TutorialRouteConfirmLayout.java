/*
 * Single-page tutorial overlay whose only control is a close button. The button calls
 * finishTutorial, marking RouteConfirm as shown, and the class keeps the base class's no-op
 * paging.
 */
package com.sysazo.tutorial.layout;

import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentActivity;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.tutorial.TutorialType;

public class TutorialRouteConfirmLayout extends TutorialBaseLayout {

    public TutorialRouteConfirmLayout(FragmentActivity activity) {
        super(activity);
        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.tutorial_route_confirm_layout, this);

        ImageButton closeButton = (ImageButton) findViewById(R.id.tutorial_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishTutorial();
            }
        });
        // Forces the button visible whatever visibility the inflated XML gives it.
        closeButton.setVisibility(VISIBLE);
    }

    @Override
    public TutorialType getTutorialType() {
        return TutorialType.RouteConfirm;
    }
}
