/*
 * Two-page tutorial overlay. Next and cover taps go to page 1, previous returns to page 0, and
 * showPage swaps the visible page and buttons. The close button, which calls finishTutorial,
 * appears only on page 1.
 */
package com.sysazo.tutorial.layout;

import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentActivity;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.tutorial.TutorialType;

public class TutorialLiveCameraLayout extends TutorialBaseLayout {

    private ImageButton previousButton;
    private ImageButton nextButton;
    private ImageButton closeButton;

    private View page0;
    private View page1;

    /**
     * Index of the visible page, kept within 0..1 by the navigation handlers.
     */
    private int currentPage;

    public TutorialLiveCameraLayout(FragmentActivity activity) {
        super(activity);
        initViews();

        currentPage = 0;
        showPage(currentPage);
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.tutorial_livecamera_select_spot_layout, this);

        // The layout must define every id looked up here, since showPage dereferences all three
        // buttons and both pages.
        closeButton = findViewById(R.id.tutorial_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishTutorial();
            }
        });

        nextButton = findViewById(R.id.tutorial_next);
        if (nextButton != null) {
            nextButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    nextPage();
                }
            });
        }

        previousButton = findViewById(R.id.tutorial_previous);
        if (previousButton != null) {
            previousButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // From page 0 the decrement gives -1, which is clamped back to 0.
                    currentPage--;
                    if (currentPage < 0) {
                        currentPage = 0;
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
    }

    private void nextPage() {
        currentPage++;
        // Clamps at 1, so extra cover taps on the last page keep it shown.
        if (1 < currentPage) {
            currentPage = 1;
        }

        showPage(currentPage);
    }

    @Override
    public void showPage(int page) {
        // Only two states exist. Page 0 and below shows the first page; anything above 0 shows
        // page 1 with next hidden and close shown. currentPage takes the raw argument.
        if (0 >= page) {
            previousButton.setVisibility(GONE);
            closeButton.setVisibility(GONE);
            nextButton.setVisibility(VISIBLE);
            page1.setVisibility(GONE);
            page0.setVisibility(VISIBLE);
        } else {
            nextButton.setVisibility(GONE);
            previousButton.setVisibility(VISIBLE);
            closeButton.setVisibility(VISIBLE);
            page0.setVisibility(GONE);
            page1.setVisibility(VISIBLE);
        }
        currentPage = page;
    }

    @Override
    public int getCurrentShowPage() {
        return currentPage;
    }

    @Override
    public TutorialType getTutorialType() {
        return TutorialType.LiveCamera;
    }
}
