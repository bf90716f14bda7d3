/*
 * Gives spot-detail pages and their widgets access to state owned by the host: the current page
 * index, image loader, search options, layout position and the fragment itself.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget;

import com.android.volley.toolbox.ImageLoader;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.SpotDetailFragment;

public interface SpotDetailContext {

    int getCurrentPageIndex();

    ImageLoader getImageLoader();

    SpotSearchOptions getSpotSearchOptions();

    boolean isFinished();

    boolean isBottomPositionLayout();

    void moveNextPositionLayout();

    SpotDetailFragment getFragment();

}
