/*
 * Three-page tutorial overlay. The next button and taps on the cover move forward and the previous
 * button moves back, both clamped to pages 0 to 2. showPage then turns the page views and buttons
 * on or off to match. Only the last page offers the close button, which calls finishTutorial.
 */
package com.sysazo.tutorial.layout;

import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentActivity;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.tutorial.TutorialType;

public class TutorialDrawerLayout extends TutorialBaseLayout {

    private ImageButton previousButton;
    private ImageButton nextButton;
    private ImageButton closeButton;

    private View coverLayout;

    private View page0;
    private View page1;
    private View page2;

    /**
     * Index of the visible page; nextPage and previousPage keep it within 0..2.
     */
    private int currentPage;

    public TutorialDrawerLayout(FragmentActivity activity) {
        super(activity);
        initViews();

        // Showing page 0 here sets the initial button state; without it, every inflated page and
        // button would keep its XML visibility.
        currentPage = 0;
        showPage(currentPage);
    }

    /**
     * showPage later touches every button and page without null checks, so the inflated layout
     * must define all of these ids, not only tutorial_close.
     */
    private void initViews() {
        View.inflate(getContext(), R.layout.tutorial_map_drawer_layout, this);

        closeButton = (ImageButton)findViewById(R.id.tutorial_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishTutorial();
            }
        });

        nextButton = (ImageButton)findViewById(R.id.tutorial_next);
        if (nextButton != null) {
            nextButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    nextPage();
                }
            });
        }

        previousButton = (ImageButton)findViewById(R.id.tutorial_previous);
        if (previousButton != null) {
            previousButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    previousPage();
                }
            });
        }

        // Tapping anywhere on the cover advances like the next button. On the last page it changes
        // nothing, because nextPage clamps at 2.
        coverLayout = findViewById(R.id.tutorial_cover_layout);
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
    }

    /**
     * From page 2 the increment gives 3, which is clamped back to 2, so repeated taps keep the
     * last page.
     */
    private void nextPage() {
        currentPage++;
        if (2 < currentPage) {
            currentPage = 2;
        }

        showPage(currentPage);
    }

    private void previousPage() {
        currentPage--;
        if (currentPage < 0) {
            currentPage = 0;
        }

        showPage(currentPage);
    }

    @Override
    public void showPage(int page) {
        // Any page at or below 0 shows the first page, and any at or above 2 shows the last.
        // currentPage still takes the raw value passed in, so showPage(5) shows page 2 with close
        // visible and stores 5.
        if (0 >= page) {
            previousButton.setVisibility(GONE);
            closeButton.setVisibility(GONE);
            nextButton.setVisibility(VISIBLE);
            page0.setVisibility(VISIBLE);
            page1.setVisibility(GONE);
            page2.setVisibility(GONE);
        } else if (0 < page && page < 2) {
            closeButton.setVisibility(GONE);
            nextButton.setVisibility(VISIBLE);
            previousButton.setVisibility(VISIBLE);
            page0.setVisibility(GONE);
            page1.setVisibility(VISIBLE);
            page2.setVisibility(GONE);
        } else if (2 <= page) {
            nextButton.setVisibility(GONE);
            closeButton.setVisibility(VISIBLE);
            previousButton.setVisibility(VISIBLE);
            page0.setVisibility(GONE);
            page1.setVisibility(GONE);
            page2.setVisibility(VISIBLE);
        }
        currentPage = page;
    }

    @Override
    public int getCurrentShowPage() {
        return currentPage;
    }

    @Override
    public TutorialType getTutorialType() {
        return TutorialType.Drawer;
    }
}
