/*
 * Shows toll gate text for guide points of type 65539 or 41. Toll gate types 2, 3 and 5 show the
 * fee followed by the string at YEN_INDEX. Type 1 shows the string at ISSUE_INDEX, and any other
 * toll gate type yields empty text, which hides the view. Other guide point types show the unknown
 * string, and the view is hidden only if that string is empty.
 */
package com.sysazo.map.mapparts.widget.navi;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sysazo.components.routesearch.guidance.NTGpInfo;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidanceInfo;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidePoint;

import app.styleable.StyleableAttrs;

public class TollgateInfoView extends TextView implements INaviPartsView {
	
	private final String mUnknownString;
	/**
	 * Resource IDs from the tollGateTypeString array, with slot 0 for the issue text and slot 1
	 * for the fee suffix. Null when the attribute is absent, in which case getTollGateInfo returns
	 * the unknown string.
	 */
	private int[] mTollGateTypeResIds;
	
	private static final int ISSUE_INDEX = 0;
	private static final int YEN_INDEX = 1;

	public TollgateInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray ta = context.obtainStyledAttributes(attrs,StyleableAttrs.NaviString);
		mUnknownString = ta.getString(StyleableAttrs.NaviString_unknown);
		setTollGateTypeResIds(ta);
		ta.recycle();
	}
	
	private String getTollGateInfo(NTGpInfo.NTTollGateInfo tollgateInfo){

		String resString = mUnknownString;
		
		try{
			if(tollgateInfo == null || mTollGateTypeResIds == null){
				return resString;
			}
			
			// 下記以外の種別は表記しない
			resString = "";
			switch(tollgateInfo.getTollGateType()){
				case 2:
				case 3:
				case 5:
					// Example: a fee of 500 gives "500" immediately followed by the string at
					// YEN_INDEX.
					resString = tollgateInfo.getFee()
							+ getResources().getString(mTollGateTypeResIds[YEN_INDEX]);
				break;
				case 1:
					resString = getResources().getString(mTollGateTypeResIds[ISSUE_INDEX]);
				break;	
			}

			if(resString==mUnknownString){
				return resString;
			}
		}catch (Exception e) {
			// An exception, such as a resource array shorter than two entries, falls back to the
			// unknown string.
			resString = mUnknownString;
		}
		
		return resString;	
	}
	
	private void setTollGateTypeResIds(TypedArray ta){
		int resId = ta.getResourceId(StyleableAttrs.NaviString_tollGateTypeString, -1);
		if (resId != -1) {
			TypedArray resStrings = getResources().obtainTypedArray(resId);
			mTollGateTypeResIds = new int[resStrings.length()];
			for (int i = 0; i < resStrings.length(); i++) {
				mTollGateTypeResIds[i] = resStrings.getResourceId(i,0);
			}
			resStrings.recycle();
		}
	}

	@Override
	public void updateGuidePointView(GuidePoint guidePoint) {
		String tollgateString = mUnknownString;
		
		if(guidePoint != null && 
			(guidePoint.getGuidePointType() == 65539
			|| guidePoint.getGuidePointType() == 41)){
			tollgateString = getTollGateInfo(guidePoint.getTollGateInfo());
		}
		// Empty text hides the view; any other text, including the unknown string, is shown.
		if(TextUtils.isEmpty(tollgateString)){
			setVisibility(View.GONE);
		}else{
			setText(tollgateString);
			setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void updatePositionGuideView(GuidanceInfo guideInfo) {
		if(guideInfo!=null)
			updateGuidePointView(guideInfo.getGuidePoint());
	}
}
