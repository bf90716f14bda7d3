/*
 * Shows an icon for the kind of the current guide point, choosing one of four drawables from an
 * array resource set on the view. updatePositionGuideView takes the guide point from the guidance
 * info and hands it to updateGuidePointView, which asks getGuidePointTypeResId for a drawable. The
 * view is hidden whenever no drawable matches, the point is null or a lookup throws. Slots 0 to 3
 * of the array are read as IC, junction, toll gate and SA/PA icons.
 */
package com.sysazo.map.mapparts.widget.navi;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.sysazo.components.routesearch.guidance.NTGpInfo;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper;

import app.styleable.StyleableAttrs;

/**
 * ガイド地点の種別のイメージを表示するView.
 */
public final class GuidePointTypeImageView extends ImageView implements INaviPartsView {

    /** ICのインデックス. */
    private static final int IC_INDEX = 0;
    /** ジャンクションのインデックス. */
    private static final int JCT_INDEX = 1;
    /** 料金所のインデックス. */
    private static final int TOLL_GATE_INDEX = 2;
    /** SA・PAのインデックス. */
    private static final int SAPA_INDEX = 3;

    /** ガイド地点アイコンリソースのリスト. */
    private int[] mGuidePointTypeResIds;

    public GuidePointTypeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.GuidePointTypeImageView);
        // -1 marks a missing attribute, leaving the id array null so that every lookup later
        // returns -1 and the view stays hidden.
        final int resId = typedArray.getResourceId(StyleableAttrs.GuidePointTypeImageView_guidePointTypes, -1);
        if (resId != -1) {
            final TypedArray imgIds = getResources().obtainTypedArray(resId);
            mGuidePointTypeResIds = new int[imgIds.length()];
            for (int i = 0; i < imgIds.length(); i++) {
                // An entry that does not resolve to a resource is stored as 0.
                mGuidePointTypeResIds[i] = imgIds.getResourceId(i, 0);
            }
            imgIds.recycle();
        }
        typedArray.recycle();
    }

    @Override
    public void updatePositionGuideView(LibraBasicNavigationViewHelper.GuidanceInfo guidanceInfo) {
        if (guidanceInfo != null) {
            // A null guidance info leaves the icon and visibility as they were; only a null guide
            // point hides the view.
            updateGuidePointView(guidanceInfo.getGuidePoint());
        }
    }

    @Override
    public void updateGuidePointView(LibraBasicNavigationViewHelper.GuidePoint guidePoint) {
        if (guidePoint == null) {
            setVisibility(View.GONE);
        } else {
            try {
                int guidePointTypeResId = getGuidePointTypeResId(guidePoint);
                // -1 means no type matched; hiding here keeps a stale icon from an earlier point
                // off the screen.
                if (guidePointTypeResId == -1) {
                    setVisibility(View.GONE);
                } else {
                    setImageResource(guidePointTypeResId);
                    if (getVisibility() != View.VISIBLE) {
                        setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                // This also covers an id array with fewer than four entries, since the index would
                // throw and the view is then hidden.
                setVisibility(View.GONE);
            }
        }
    }

    private int getGuidePointTypeResId(LibraBasicNavigationViewHelper.GuidePoint guidePoint) {
        if (guidePoint == null || mGuidePointTypeResIds == null) {
            return -1;
        }

        // Checks run in a fixed order and the first match wins: type codes 3, 4 and 8, then the
        // toll gate test, then SA/PA info, then the fallback type codes.
        switch (guidePoint.getGuidePointType()) {
            case 3:
            case 4:
                return mGuidePointTypeResIds[IC_INDEX];
            case 8:
                return mGuidePointTypeResIds[JCT_INDEX];
        }

        // 料金所判定.
        if (guidePoint.getGuidePointType() == 65539
                || guidePoint.getGuidePointType() == 41) {
            // Types 65539 and 41 take the toll icon here only when the toll gate type is 1, 2, 3
            // or 5; any other toll gate type falls through to the later checks.
            NTGpInfo.NTTollGateInfo tollGateInfo = guidePoint.getTollGateInfo();
            if (tollGateInfo != null) {
                switch (tollGateInfo.getTollGateType()) {
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                        return mGuidePointTypeResIds[TOLL_GATE_INDEX];
                }
            }
        }
        // SA・PA判定.
        if (guidePoint.getSapaInfo() != null) {
            // Any SA/PA info takes precedence over the fallback type codes below, even for type
            // 65539.
            return mGuidePointTypeResIds[SAPA_INDEX];
        }
        // Fallback by type alone. Example: type 65539 with toll gate type 4 and no SA/PA info
        // still gets the toll slot here, while type 41 with the same data returns -1 and the view
        // is hidden.
        switch (guidePoint.getGuidePointType()) {
            case 65537:
                return mGuidePointTypeResIds[IC_INDEX];
            case 65538:
                return mGuidePointTypeResIds[SAPA_INDEX];
            case 65539:
                return mGuidePointTypeResIds[TOLL_GATE_INDEX];
        }
        return -1;
    }
}
