/*
 * Single-page tutorial overlay for RouteCustomList. It inflates one layout and wires the close
 * button to finishTutorial, which stores the flag and dismisses through the host activity.
 */
package com.sysazo.tutorial.layout;

import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentActivity;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.tutorial.TutorialType;

public class TutorialRouteCustomListLayout extends TutorialBaseLayout {
    public TutorialRouteCustomListLayout(FragmentActivity activity) {
        super(activity);
        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.tutorial_route_custom_list_layout, this);

        ImageButton closeButton = (ImageButton) findViewById(R.id.tutorial_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                finishTutorial();
            }
        });
        // Made visible explicitly, since no paging logic here ever toggles it.
        closeButton.setVisibility(VISIBLE);
    }

    @Override
    public TutorialType getTutorialType() {
        return TutorialType.RouteCustomList;
    }
}
