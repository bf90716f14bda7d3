/*
 * Five-slot tutorial overlay in which page 3 is never displayed, so users see pages 0, 1, 2 and 4.
 * Forward moves go through nextPage and backward moves through the previous handler, while
 * showPage picks the visible page and buttons. Both close buttons mark RouteResultOnlyRouteCustom
 * as shown before finishTutorial marks RouteResult, so closing this tutorial also suppresses that
 * type.
 */
package com.sysazo.tutorial.layout;

import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentActivity;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.tutorial.TutorialType;
import com.sysazo.tutorial.TutorialHelper;

public class TutorialRouteResultLayout extends TutorialBaseLayout {

    private ImageButton previousButton;
    private ImageButton nextButton;
    private ImageButton closeButton;
    /**
     * Second close control, shown only on the final page; the plain closeButton is hidden on every
     * page showPage handles.
     */
    private ImageButton closeRouteCustomButton;

    private View page0;
    private View page1;
    private View page2;
    private View page3;
    private View page4;

    /**
     * Index of the visible page; after button navigation it is 0, 1, 2 or 4.
     */
    private int currentPage;

    public TutorialRouteResultLayout(FragmentActivity activity) {
        super(activity);
        initViews();
        currentPage = 0;
        showPage(currentPage);
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.tutorial_route_result_layout, this);

        closeButton = (ImageButton) findViewById(R.id.tutorial_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also marks the other route-result tutorial as shown, so isTutorialEnabled then
                // returns false for it.
                TutorialHelper.setTutorialShown(getContext(), TutorialType.RouteResultOnlyRouteCustom, true);
                finishTutorial();
            }
        });

        closeRouteCustomButton = (ImageButton) findViewById(R.id.tutorial_close_route_custom);
        closeRouteCustomButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                TutorialHelper.setTutorialShown(getContext(), TutorialType.RouteResultOnlyRouteCustom, true);
                finishTutorial();
            }
        });

        nextButton = (ImageButton) findViewById(R.id.tutorial_next);
        if (nextButton != null) {
            nextButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    nextPage();
                }
            });
        }

        previousButton = (ImageButton) findViewById(R.id.tutorial_previous);
        if (previousButton != null) {
            previousButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Skips page 3 going back: from page 4 the decrement gives 3, and the second
                    // decrement lands on 2. From page 0 the value clamps to 0.
                    currentPage--;
                    if (currentPage < 0) {
                        currentPage = 0;
                    }

                    if (currentPage == 3) {
                        currentPage--;
                    }
                    showPage(currentPage);
                }
            });
        }

        View coverLayout = findViewById(R.id.tutorial_cover_layout);
        if (coverLayout != null) {
            coverLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    nextPage();
                }
            });
        }

        page0 = findViewById(R.id.tutorial_page_0);
        page1 = findViewById(R.id.tutorial_page_1);
        page2 = findViewById(R.id.tutorial_page_2);
        page3 = findViewById(R.id.tutorial_page_3);
        page4 = findViewById(R.id.tutorial_page_4);
    }

    /**
     * Capped at 4. From page 2 the increment reaches 3, which showPage forwards on to 4.
     */
    private void nextPage() {
        currentPage++;
        if (4 < currentPage) {
            currentPage = 4;
        }
        showPage(currentPage);
    }

    @Override
    public void showPage(int page) {
        // Negative values show page 0, and anything at or above 4 shows page 4.
        if (0 >= page) {
            previousButton.setVisibility(GONE);
            closeButton.setVisibility(GONE);
            closeRouteCustomButton.setVisibility(GONE);
            nextButton.setVisibility(VISIBLE);
            page0.setVisibility(VISIBLE);
            page1.setVisibility(GONE);
            page2.setVisibility(GONE);
            page3.setVisibility(GONE);
            page4.setVisibility(GONE);
        } else if (0 < page && page < 2) {
            previousButton.setVisibility(VISIBLE);
            closeButton.setVisibility(GONE);
            closeRouteCustomButton.setVisibility(GONE);
            nextButton.setVisibility(VISIBLE);
            page0.setVisibility(GONE);
            page1.setVisibility(VISIBLE);
            page2.setVisibility(GONE);
            page3.setVisibility(GONE);
            page4.setVisibility(GONE);
        } else if (1 < page && page < 3) {
            closeButton.setVisibility(GONE);
            nextButton.setVisibility(VISIBLE);
            closeRouteCustomButton.setVisibility(GONE);
            previousButton.setVisibility(VISIBLE);
            page0.setVisibility(GONE);
            page1.setVisibility(GONE);
            page2.setVisibility(VISIBLE);
            page3.setVisibility(GONE);
            page4.setVisibility(GONE);
        } else if (2 < page && page < 4) {
            // page 3 is skipped
            nextPage();
            // Arriving via nextPage, currentPage is already 3, so the nested call raises it to 4
            // and shows the last page. Returning skips the assignment below, which would otherwise
            // reset currentPage to 3.
            return;
        } else if (4 <= page) {
            nextButton.setVisibility(GONE);
            closeButton.setVisibility(GONE);
            closeRouteCustomButton.setVisibility(VISIBLE);
            previousButton.setVisibility(VISIBLE);
            page0.setVisibility(GONE);
            page1.setVisibility(GONE);
            page2.setVisibility(GONE);
            page3.setVisibility(GONE);
            page4.setVisibility(VISIBLE);
        }
        // Records the page just displayed, for getCurrentShowPage and the navigation handlers.
        currentPage = page;
    }

    @Override
    public int getCurrentShowPage() {
        return currentPage;
    }

    @Override
    public TutorialType getTutorialType() {
        return TutorialType.RouteResult;
    }
}
