/*
 * Chooses a direction-arrow drawable for a guide point and shows it, or hides the view when no
 * image fits. The drawable IDs come from a typed-array resource given in XML, addressed by fixed
 * slot indices. getDirectionResId first matches the guide point type, for example destination, IC,
 * JCT, SA/PA, tollgate or ferry. If that yields nothing, it falls back to a plain arrow picked by
 * the direction value. updateDirectionImage turns the result into visibility, and any exception,
 * such as a slot beyond the loaded array's length, hides the view.
 */
package com.sysazo.map.mapparts.widget.navi;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidanceInfo;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidePoint;
import com.sysazo.local.audrive.gl.R;

import app.styleable.StyleableAttrs;

/**
 * 方向矢印画像を表示するImageView.
 */
public class DirectionImageView extends ImageView implements INaviPartsView {

    /**
     * 画像取得失敗時に返す値.
     */
    private static final int UNKNOWN_RES_ID = -1;

    /*
     * リソースID設定時のインデックス.
     */
    private static final int STRAIGHT_INDEX = 0;
    /**
     * Slots 0 to 18 of the XML array; reading a slot needs an array with more entries than that
     * index.
     */
    private static final int UTURN_INDEX = 1;
    private static final int LEFT_INDEX = 2;
    private static final int SLANT_LEFT_INDEX = 3;
    private static final int THISSIDE_LEFT_INDEX = 4;
    private static final int RIGHT_INDEX = 5;
    private static final int SLANT_RIGHT_INDEX = 6;
    private static final int THISSIDE_RIGHT_INDEX = 7;
    private static final int UNKNOWN_INDEX = 8;
    private static final int IC_IN_INDEX = 9;
    private static final int IC_OUT_INDEX = 10;
    private static final int IC_INDEX = 11;
    private static final int JCT_INDEX = 12;
    private static final int TOLLGATE_INDEX = 13;
    private static final int SAPA_INDEX = 14;
    private static final int FERRY_INDEX = 15;
    private static final int SIDEWAY_INDEX = 16;
    private static final int DESTINATION_INDEX = 17;
    private static final int TRANSITPOINT_INDEX = 18;

    /**
     * Stays null when the mapDirections attribute is missing, and every update then hides the
     * view.
     */
    private int[] mDirectionResIds;

    public DirectionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.DirectionImageView);
        setDirectionResIds(a);
        a.recycle();
    }

    /**
     * ガイド値に対応する方向画像のリソースIDを取得する.
     *
     * @param guide ガイド値
     * @return リソースID 取得失敗時は{@link #UNKNOWN_RES_ID}
     */
    private int getDirectionResId(GuidePoint guide) {

        if (guide == null || mDirectionResIds == null) {
            return UNKNOWN_RES_ID;
        }

        int guideType = guide.getGuidePointType();
        int directionValue = guide.getGuideDirection();

        int resId;
        // Destination and transit point return at once, whatever the direction value, and skip the
        // direction fallback.
        if (guideType == 1) {
            return mDirectionResIds[DESTINATION_INDEX];
        } else if (guideType == 2) {
            return mDirectionResIds[TRANSITPOINT_INDEX];
        } else if (guideType == 3) {
            // Types 3, 65537 and 65539 use their special image only for direction 0 or 255; any
            // other direction falls through to the plain arrow.
            if (directionValue == 0 || directionValue == 255) {
                resId = mDirectionResIds[IC_IN_INDEX];
            } else {
                resId = UNKNOWN_RES_ID;
            }
        } else if (guideType == 4) {
            // Directions 2 and 5 use the slant slots here, not LEFT and RIGHT as in the fallback.
            if (directionValue == 0) {
                resId = mDirectionResIds[IC_OUT_INDEX];
            } else if (directionValue == 2) {
                resId = mDirectionResIds[SLANT_LEFT_INDEX];
            } else if (directionValue == 5) {
                resId = mDirectionResIds[SLANT_RIGHT_INDEX];
            } else if (directionValue == 255) {
                resId = mDirectionResIds[IC_OUT_INDEX];
            } else {
                resId = UNKNOWN_RES_ID;
            }
        } else if (guideType == 8) {
            if (directionValue == 2) {
                resId = mDirectionResIds[SLANT_LEFT_INDEX];
            } else if (directionValue == 5) {
                resId = mDirectionResIds[SLANT_RIGHT_INDEX];
            } else if (directionValue == 255) {
                resId = mDirectionResIds[JCT_INDEX];
            } else {
                resId = UNKNOWN_RES_ID;
            }
        } else if (guideType == 17) {
            // Type 17 shows the sideway image for every direction value.
            resId = mDirectionResIds[SIDEWAY_INDEX];
        } else if (guideType == 65537) {
            if (directionValue == 0 || directionValue == 255) {
                resId = mDirectionResIds[IC_INDEX];
            } else {
                resId = UNKNOWN_RES_ID;
            }
        } else if (guideType == 65538) {
            if (directionValue == 0 || directionValue == 255) {
                // SAPA types 1 and 2 use fixed drawables from R, not the XML array; other types or
                // missing SAPA info use the SAPA slot.
                if (guide.getSapaInfo() != null) {
                    if (guide.getSapaInfo().getSAPAType() == 1) {
                        resId = R.drawable.navi_common_dir_sa;
                    } else if (guide.getSapaInfo().getSAPAType() == 2) {
                        resId = R.drawable.navi_common_dir_pa;
                    } else {
                        resId = mDirectionResIds[SAPA_INDEX];
                    }
                } else {
                    resId = mDirectionResIds[SAPA_INDEX];
                }
            } else {
                resId = UNKNOWN_RES_ID;
            }
        } else if (guideType == 65539) {
            if (directionValue == 0 || directionValue == 255) {
                resId = mDirectionResIds[TOLLGATE_INDEX];
            } else {
                resId = UNKNOWN_RES_ID;
            }
        } else if (guideType == 5 || guideType == 6) {
            resId = mDirectionResIds[FERRY_INDEX];
        } else {
            resId = UNKNOWN_RES_ID;
        }

        if (resId != UNKNOWN_RES_ID) {
            return resId;
        }

        // 取得失敗した場合
        if (directionValue == 255) {
            return mDirectionResIds[UNKNOWN_INDEX];
        }

        // Directions 0 to 7 map to the first eight slots; any other value yields UNKNOWN_RES_ID,
        // which hides the view.
        switch (directionValue) {
            case 0:
                return mDirectionResIds[STRAIGHT_INDEX];
            case 1:
                return mDirectionResIds[UTURN_INDEX];
            case 2:
                return mDirectionResIds[LEFT_INDEX];
            case 3:
                return mDirectionResIds[SLANT_LEFT_INDEX];
            case 4:
                return mDirectionResIds[THISSIDE_LEFT_INDEX];
            case 5:
                return mDirectionResIds[RIGHT_INDEX];
            case 6:
                return mDirectionResIds[SLANT_RIGHT_INDEX];
            case 7:
                return mDirectionResIds[THISSIDE_RIGHT_INDEX];
            default:
                return UNKNOWN_RES_ID;
        }
    }

    /**
     * リソースIDの配列を設定. <br/>
     * リソースIDをtypedArrayから取得する. <br/>
     * 取得した画像リソースIDはIndex順に設定される. <br/>
     * (Index)0: 直進 <br/>
     * (Index)1: Uターン <br/>
     * (Index)2: 左方向 <br/>
     * (Index)3: ななめ左方向 <br/>
     * (Index)4: 手前の左方向 <br/>
     * (Index)5: 右方向 <br/>
     * (Index)6: ななめ右方向 <br/>
     * (Index)7: 手前の右方向 <br/>
     *
     * @param typedArray リソースID配列が含まれているtypedArray
     */
    private void setDirectionResIds(TypedArray typedArray) {

        // リソースIDをtypedArrayから取得.
        int arrayId = typedArray.getResourceId(StyleableAttrs.DirectionImageView_mapDirections, UNKNOWN_RES_ID);
        if (arrayId != UNKNOWN_RES_ID) {
            TypedArray a = getResources().obtainTypedArray(arrayId);
            mDirectionResIds = new int[a.length()];
            for (int i = 0; i < a.length(); i++) {
                // A missing entry becomes -1, equal to UNKNOWN_RES_ID, so that slot hides the view
                // rather than set a bad image.
                mDirectionResIds[i] = a.getResourceId(i, UNKNOWN_RES_ID);
            }
            a.recycle();
        }
    }

    // ==============================================================================================
    // 更新処理

    /**
     * 方向画像表示処理.
     *
     * @param guide ガイド値
     */
    private void updateDirectionImage(GuidePoint guide) {

        if (guide == null) {
            setVisibility(INVISIBLE);
            return;
        }

        try {
            int resId = getDirectionResId(guide);

            // Hidden with INVISIBLE, not GONE, so the view keeps its layout space.
            if (resId == UNKNOWN_RES_ID) {
                setVisibility(INVISIBLE);
                return;
            }

            setImageResource(resId);
            // Checked first so a repeat update does not set visibility again.
            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
            }

        } catch (Exception e) {
            // Also covers an index past the end of a short resource array.
            setVisibility(INVISIBLE);
        }
    }

    @Override
    public void updateGuidePointView(GuidePoint guide) {
        updateDirectionImage(guide);
    }

    @Override
    public void updatePositionGuideView(GuidanceInfo guidanceInfo) {
        if (guidanceInfo == null) {
            return;
        }
        updateGuidePointView(guidanceInfo.getGuidePoint());
    }
}
