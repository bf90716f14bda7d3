/*
 * Shows a service-area status icon followed by a row of facility icons for the current guide
 * point. The constructor reads a child count (default 7) and an array of icon resource IDs from
 * XML attributes, then adds that many ImageViews. On each update, updateGuidePointView first tries
 * to put the status icon in child 0. It then fills the remaining children in order from the
 * point's facility list, skipping codes that have no icon. The last child shows the "more" icon
 * when further facilities remain. The whole layout is hidden when no icon at all could be shown.
 */
package com.sysazo.map.mapparts.widget.navi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysazo.components.routesearch.guidance.NTGpInfo;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidanceInfo;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidePoint;

import java.lang.reflect.Method;

import app.styleable.StyleableAttrs;

/**
 * SAPAの施設情報を表示するViewです<br>
 * 配下には表示数分（既定は7つ）のImageViewが追加されます<br>
 * 先頭にSAPAの状態、続いて各施設のアイコンを表示します
 */
public class SapaFacilityLayout extends LinearLayout implements INaviPartsView {

    /**
     * Slots 0–3 hold the status icons and slot 4 holds the "more" icon. The array referenced by
     * the sapaFacility attribute must be ordered to match these indexes.
     */
    private static final int EMPTY_INDEX = 0;

    private static final int CROWDED_INDEX = 1;

    private static final int FULL_INDEX = 2;

    private static final int CLOSED_INDEX = 3;

    private static final int MORE_INDEX = 4;


    /**
     * Slots 5 onward hold the facility icons that getSapaFacilityImg uses. A lookup past the end
     * of the resource array throws, and the calling methods catch that and treat it as no icon.
     */
    private static final int TOILET_FOR_HANDICAP_INDEX = 5;
    private static final int SNACK_INDEX = 6;
    private static final int SHOPPING_INDEX = 7;
    private static final int RESTAURANT_INDEX = 8;
    private static final int INFORMATION_INDEX = 9;
    private static final int POST_INDEX = 10;
    private static final int SHOWER_INDEX = 11;
    private static final int COIN_CAR_WASH_INDEX = 12;
    private static final int COIN_LAUNDRY_INDEX = 13;
    private static final int CASH_DISPENSER_INDEX = 14;
    private static final int RESTIN_INDEX = 15;
    private static final int CONVENIENCE_STORE_INDEX = 16;
    private static final int DRAG_STORE_INDEX = 17;
    private static final int HIGHWAY_OASYS_INDEX =18;
    private static final int GASOLINE_STAND_INDEX = 19;
    /**
     * Bounds facilityIndex in updateGuidePointView, so facility list positions from 18 onward are
     * never examined.
     */
    private static final int FACILITY_MAX_SIZE = 18;

    /**
     * Children in on-screen order. Element 0 serves as the status view whenever a status icon can
     * be shown.
     */
    private ImageView[] mSapaFacilityList;
    /**
     * Null when the sapaFacility attribute is absent. In that case every lookup returns -1,
     * nothing is shown and the layout hides itself.
     */
    private int[] mSapaFacilityResIds;
    private static final int DEFAULT_FACILITY_SIZE = 7;

    /**
     * Child count taken from displayFacilitySize, falling back to DEFAULT_FACILITY_SIZE.
     * updateGuidePointView always reads element 0, so at least one child is expected.
     */
    private int mDisplayFacilitySize;

    public SapaFacilityLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // This first TypedArray only supplies the count and is recycled before the second one is
        // obtained.
        TypedArray ta = context.obtainStyledAttributes(attrs,StyleableAttrs.NaviInteger);
        mDisplayFacilitySize = ta.getInteger(StyleableAttrs.NaviInteger_displayFacilitySize,DEFAULT_FACILITY_SIZE);
        ta.recycle();

        mSapaFacilityList = new ImageView[mDisplayFacilitySize];

        ta = context.obtainStyledAttributes(attrs,StyleableAttrs.SapaFacilityLayout);

        setSapaFacilityResIds(ta);

        // addView appends each child, so array order matches left-to-right display order.
        for(int i = 0; i< mDisplayFacilitySize; i++){
            mSapaFacilityList[i] = new ImageView(this.getContext());
            this.addView(mSapaFacilityList[i],createParam(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        ta.recycle();
    }

    /**
     * Tries to show the facility at position index of the guide point's list in view. Returns true
     * only when an icon was made visible; every false path leaves the view GONE. isLast marks the
     * final child, which may show the "more" icon instead.
     */
    private boolean setSapaFacility(GuidePoint guidepoint,ImageView view,int index,boolean isLast){
        int visibility = View.GONE;

        if(view==null)
            return false;
        try {
            if(guidepoint==null) {
                view.setVisibility(visibility);
                return false;
            }

            NTGpInfo.NTSAPAInfo sapaInfo = guidepoint.getSapaInfo();
            if(sapaInfo==null) {
                view.setVisibility(visibility);
                return false;
            }

            int[] facilityList = sapaInfo.getFacilityList();
            // An index past the end hides the view and returns false. updateGuidePointView then
            // keeps advancing facilityIndex until it reaches FACILITY_MAX_SIZE.
            if(facilityList==null || facilityList.length == 0 || index >= facilityList.length) {
                view.setVisibility(visibility);
                return false;
            }

            // The last child shows the "more" icon instead of a facility whenever a further
            // facility exists after this index.
            if(isLast && index + 1 < facilityList.length && mSapaFacilityResIds != null){
                // Example: a list of 8 codes with the last child at index 5 gives 5 + 1 < 8, so
                // the child shows "more" rather than code 5. If the resource array is null, this
                // branch is skipped and the lookup below returns -1.
                view.setBackgroundResource(mSapaFacilityResIds[MORE_INDEX]);
                view.setVisibility(View.VISIBLE);
                visibility = View.VISIBLE;
            }else{
                // For example, code 16 resolves to slot 8 (RESTAURANT_INDEX). A code with no case,
                // such as 64, gives -1 and the view is hidden.
                int presId = getSapaFacilityImg(facilityList[index]);

                if(presId != -1){
                    view.setBackgroundResource(presId);
                    view.setVisibility(View.VISIBLE);
                    visibility = View.VISIBLE;
                }else{
                    // The view is hidden and its background cleared before returning, so an icon
                    // from an earlier update is not left on it.
                    view.setVisibility(visibility);
                    // setBackgroundが使えない場合はsetBackgroundDrawableで背景を消す
                    try {
                        Method method = Class.forName(View.class.getName()).getMethod("setBackground",new Class[]{Drawable.class});
                        method.invoke(view, new Object[] { null });
                    } catch (Exception e) {
                        view.setBackgroundDrawable(null);
                    }
                    return false;
                }

            }
        } catch (Exception e) {
            // Reached, for example, when the resource array is shorter than the slot index. The
            // view keeps the visibility reached so far, which is GONE unless an icon had already
            // been applied.
            view.setVisibility(visibility);
            return false;
        }
        return (visibility == View.VISIBLE);
    }

    private static LayoutParams createParam(int with,int height){
        return new LayoutParams(with, height);
    }

    private void setSapaFacilityResIds(TypedArray ta){
        int resId = ta.getResourceId(StyleableAttrs.SapaFacilityLayout_sapaFacility, -1);
        if (resId != -1) {
            TypedArray resIds = getResources().obtainTypedArray(resId);
            mSapaFacilityResIds = new int[resIds.length()];
            for (int i = 0; i < resIds.length(); i++) {
                mSapaFacilityResIds[i] = resIds.getResourceId(i,0);
            }
            resIds.recycle();
        }
    }
    /**
     * Maps a facility code to an icon resource ID. Each case is a single power of two, so any
     * other value, including a sum of two codes, yields -1. The method also returns -1 when no
     * resource array was loaded.
     */
    private int getSapaFacilityImg(int facility){
        int presId = -1;

        if(mSapaFacilityResIds != null){

            switch (facility){
                case 2:
                    presId = mSapaFacilityResIds[TOILET_FOR_HANDICAP_INDEX];
                    break;
                case 4:
                    presId = mSapaFacilityResIds[SNACK_INDEX];
                    break;
                case 8:
                    presId = mSapaFacilityResIds[SHOPPING_INDEX];
                    break;
                case 16:
                    presId = mSapaFacilityResIds[RESTAURANT_INDEX];
                    break;
                case 32:
                    presId = mSapaFacilityResIds[INFORMATION_INDEX];
                    break;
                case 128:
                    presId = mSapaFacilityResIds[POST_INDEX];
                    break;
                case 256:
                    presId = mSapaFacilityResIds[SHOWER_INDEX];
                    break;
                case 512:
                    presId = mSapaFacilityResIds[COIN_CAR_WASH_INDEX];
                    break;
                case 2048:
                    presId = mSapaFacilityResIds[COIN_LAUNDRY_INDEX];
                    break;
                case 4096:
                    presId = mSapaFacilityResIds[CASH_DISPENSER_INDEX];
                    break;
                case 8192:
                    presId = mSapaFacilityResIds[RESTIN_INDEX];
                    break;
                case 16384:
                    presId = mSapaFacilityResIds[CONVENIENCE_STORE_INDEX];
                    break;
                case 32768:
                    presId = mSapaFacilityResIds[DRAG_STORE_INDEX];
                    break;
                case 65536:
                    presId = mSapaFacilityResIds[HIGHWAY_OASYS_INDEX];
                    break;
                case 131072:
                    presId = mSapaFacilityResIds[GASOLINE_STAND_INDEX];
                    break;
            }
        }
        return presId;
    }

    /**
     * Follows the same pattern as setSapaFacility, for the status icon in child 0. Returns true
     * only when the status icon is shown; otherwise the view is hidden and its background cleared.
     */
    private boolean setSapaStatus(GuidePoint guidePoint,ImageView view){

        int visibility = View.GONE;
        if(view==null)
            return false;

        try {
            if(guidePoint==null){
                view.setVisibility(visibility);
                return false;
            }

            NTGpInfo.NTSAPAInfo sapaInfo = guidePoint.getSapaInfo();
            if(sapaInfo==null) {
                view.setVisibility(visibility);
                return false;
            }
            int presId = getSAPAStatesImg(sapaInfo.getSAPAStatus());
            if(presId != -1){
                view.setBackgroundResource(presId);
                view.setVisibility(View.VISIBLE);
                visibility = View.VISIBLE;
            }else {
                view.setVisibility(visibility);
                // setBackgroundが使えない場合はsetBackgroundDrawableで背景を消す
                try {
                    Method method = Class.forName(View.class.getName()).getMethod("setBackground",new Class[]{Drawable.class});
                    method.invoke(view, new Object[] { null });
                } catch (Exception e) {
                    view.setBackgroundDrawable(null);
                }
                return false;
            }

        } catch (Exception e) {
            view.setVisibility(visibility);
            return false;
        }
        return (visibility == View.VISIBLE);
    }

    /**
     * Maps status codes 1, 2, 3 and 15 to slots 0–3. Any other status, or a missing resource
     * array, gives -1.
     */
    private int getSAPAStatesImg(int satus){
        int presId = -1;
        if(mSapaFacilityResIds == null)
            return presId;

        switch (satus){
            case 1:
                presId = mSapaFacilityResIds[EMPTY_INDEX];
                break;
            case 2:
                presId = mSapaFacilityResIds[CROWDED_INDEX];
                break;
            case 3:
                presId = mSapaFacilityResIds[FULL_INDEX];
                break;
            case 15:
                presId = mSapaFacilityResIds[CLOSED_INDEX];
                break;
        }
        return presId;
    }

    @Override
    public void updateGuidePointView(GuidePoint guidepoint) {
        // isShow records whether anything was displayed. It starts from the status result and
        // turns true once any facility icon is shown.
        boolean isShow = setSapaStatus(guidepoint, mSapaFacilityList[0]);
        // 状態を表示できた場合は先頭のViewを状態用に使う
        int viewIndex = isShow ? 1 : 0;
        int facilityIndex = 0;

        // facilityIndex moves independently of viewIndex, because codes without an icon are
        // skipped instead of leaving a gap in the row.
        for(; viewIndex < mSapaFacilityList.length; viewIndex++){
            boolean isLast = (viewIndex == mSapaFacilityList.length - 1);
            // Once the scan has reached the limit, the remaining children are hidden without
            // another lookup.
            if(facilityIndex >= FACILITY_MAX_SIZE){
                mSapaFacilityList[viewIndex].setVisibility(View.GONE);
                continue;
            }
            // 表示できる施設が見つかるまで施設情報を進める
            while(true){
                // Example with the list {16, 64, 8} and status shown: child 1 shows 16. Child 2
                // tries 64, gets no icon, advances and shows 8. Child 3 finds every index past the
                // end, climbs to 18 and hides; later children then take the branch above.
                if(setSapaFacility(guidepoint, mSapaFacilityList[viewIndex], facilityIndex, isLast)){
                    facilityIndex++;
                    isShow = true;
                    break;
                }
                if(++facilityIndex >= FACILITY_MAX_SIZE){
                    mSapaFacilityList[viewIndex].setVisibility(View.GONE);
                    break;
                }
            }
        }

        // The whole layout is hidden only when neither the status icon nor any facility icon was
        // shown.
        if(isShow){
            setVisibility(View.VISIBLE);
        }else{
            setVisibility(View.GONE);
        }
    }

    @Override
    public void updatePositionGuideView(GuidanceInfo guideInfo) {
        // A null GuidanceInfo leaves all children as they were.
        if(guideInfo!=null)
            updateGuidePointView(guideInfo.getGuidePoint());
    }
}
