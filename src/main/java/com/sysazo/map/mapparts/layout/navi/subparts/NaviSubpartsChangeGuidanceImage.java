/*
 * Shows exactly one of two child images, a show image or a hide image, and remembers which mode is
 * active. init must be called after inflation, because it looks both children up by id and then
 * forces show mode; setIsShowMode would fail on null views before that.
 */
package com.sysazo.map.mapparts.layout.navi.subparts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.mapparts.MapPartsViewer;

public final class NaviSubpartsChangeGuidanceImage extends FrameLayout {

    private MapPartsViewer mMapPartsViewer;
    private ImageView mShowGuidanceImage;
    private ImageView mHideGuidanceImage;
    private boolean mIsShowMode;

    public NaviSubpartsChangeGuidanceImage(final Context context, final AttributeSet attrs) {
        super(context, attrs);

    }

    public void init(final MapPartsViewer mapPartsViewer) {
        mMapPartsViewer = mapPartsViewer;
        mShowGuidanceImage = findViewById(R.id.navi_show_guidance_image);
        mHideGuidanceImage = findViewById(R.id.navi_hide_guidance_image);
        setIsShowMode(true);
    }

    /**
     * True makes the show image visible and removes the hide image from layout; false does the
     * reverse.
     */
    public void setIsShowMode(final boolean isShowMode) {
        mIsShowMode = isShowMode;

        if (isShowMode) {
            mShowGuidanceImage.setVisibility(VISIBLE);
            mHideGuidanceImage.setVisibility(GONE);
        } else {
            mShowGuidanceImage.setVisibility(GONE);
            mHideGuidanceImage.setVisibility(VISIBLE);
        }
    }

    public boolean isShowMode() {
        return mIsShowMode;
    }

}
