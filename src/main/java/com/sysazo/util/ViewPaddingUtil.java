/*
 * Sets a view's left and right padding from the page_frame_outside_padding dimension, keeps its
 * current top and bottom padding and ignores a null view.
 */
package com.sysazo.util;

import android.content.res.Resources;
import android.view.View;

import com.sysazo.local.audrive.gl.R;

public final class ViewPaddingUtil {

    /**
     * ページフレームの左右paddingのみを適用する。
     *
     * @param pageView ページView
     */
    public static void applyPagePadding(View pageView) {
        if (pageView == null) {
            return;
        }

        final Resources resources = pageView.getResources();
        final int padding = resources.getDimensionPixelSize(R.dimen.page_frame_outside_padding);
        pageView.setPadding(padding, pageView.getPaddingTop(), padding, pageView.getPaddingBottom());
    }
}
