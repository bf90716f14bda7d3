/*
 * Shows the time to the next guide point, formatted by GuidanceUtils.displayGuideTime using a
 * string array named by the timeToNextPointString attribute. The unknown string is shown when
 * there is no guide point, the time is negative, or formatting throws. Position updates pass their
 * guide point through to updateGuidePointView.
 */
package com.sysazo.map.mapparts.widget.navi;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidanceInfo;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidePoint;
import com.sysazo.map.mapparts.guidance.GuidanceUtils;

import app.styleable.StyleableAttrs;

public class TimeToNextPointView  extends TextView implements INaviPartsView {

	private final String mUnknownString;
	/**
	 * Stays null when timeToNextPointString is absent, and is then passed as is to
	 * displayGuideTime.
	 */
	private String[] mTimeToNextPointStrings;

	public TimeToNextPointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The same NaviString attributes are read into two TypedArrays: one for the unknown string
		// and one for the array resource. Both are recycled at the end.
		TypedArray tTa = context.obtainStyledAttributes(attrs, StyleableAttrs.NaviString);
		
		mUnknownString = tTa.getString(StyleableAttrs.NaviString_unknown);
		
		TypedArray tArrayTa = context.obtainStyledAttributes(attrs, StyleableAttrs.NaviString);
		setTimeToNextPointArray(tArrayTa);
		
		tArrayTa.recycle();
		tTa.recycle();
	}
	
	
	private String getTimeToNextPoint(GuidePoint guidepoint){
		String resString = mUnknownString;
		if(guidepoint==null){
			return resString;
		}
		
		try {
			// The time is narrowed to int; a negative value is reported as unknown.
			int time = (int) guidepoint.getTime();
			if(time < 0){
				return resString;
			}
			
			resString = GuidanceUtils.displayGuideTime(mTimeToNextPointStrings,time);
		} catch (Exception e) {
			resString = mUnknownString;
		}
		return resString;
	}
	
	/**
	 * Copies each entry of the referenced array resource as a string, in resource order.
	 */
	private void setTimeToNextPointArray(TypedArray ta){
		int timeResId = ta.getResourceId(StyleableAttrs.NaviString_timeToNextPointString, -1);
		if (timeResId != -1) {
			TypedArray resStrings = getResources().obtainTypedArray(timeResId);
			mTimeToNextPointStrings = new String[resStrings.length()];
			for (int i = 0; i < resStrings.length(); i++) {
				mTimeToNextPointStrings[i] = resStrings.getString(i);
			}
			resStrings.recycle();
		}
	}

	@Override
	public void updateGuidePointView(GuidePoint guidePoint) {
		
		String viewString = getTimeToNextPoint(guidePoint);
		// An empty result, for example an unset unknown string, leaves the previous text shown.
		if(!TextUtils.isEmpty(viewString))
			setText(viewString);
	}


	@Override
	public void updatePositionGuideView(GuidanceInfo guideInfo) {
		if(guideInfo != null){
			updateGuidePointView(guideInfo.getGuidePoint());
		}
	}
}
