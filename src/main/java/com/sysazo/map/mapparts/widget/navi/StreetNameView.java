/*
 * Displays the current guide point's road name, taken only from position updates; guide point
 * updates are ignored. A missing or empty name falls back to the unknown string. When the
 * streetNameString attribute is set, it is used as a format pattern with the name as its single
 * argument.
 */
package com.sysazo.map.mapparts.widget.navi;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidanceInfo;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidePoint;

import app.styleable.StyleableAttrs;

public class StreetNameView extends TextView implements INaviPartsView {
	
	private final String mUnknownString;
	private final String mStreetNameString;
	
	public StreetNameView(Context context, AttributeSet attrs){
		super(context, attrs);

		TypedArray ta = context.obtainStyledAttributes(attrs,StyleableAttrs.NaviString);
		mUnknownString = ta.getString(StyleableAttrs.NaviString_unknown);
		mStreetNameString = ta.getString(StyleableAttrs.NaviString_streetNameString);
		ta.recycle();
	}
	
	private String getStreetName(GuidanceInfo guideInfo){
		// The unknown string is returned for a null GuidanceInfo, a null guide point, an empty
		// road name, or any exception while reading them.
		String resString = mUnknownString;
		
		try {
			if(guideInfo==null || guideInfo.getGuidePoint() == null || TextUtils.isEmpty(guideInfo.getGuidePoint().getRoadName())){
				return resString;
			}else{
				resString = guideInfo.getGuidePoint().getRoadName();
			}
		} catch (Exception e) {
			resString = mUnknownString;
		}
		
		return resString;
	}

	@Override
	public void updateGuidePointView(GuidePoint guidepoint) {
		/*nop*/
	}

	@Override
	public void updatePositionGuideView(GuidanceInfo guideInfo) {
		if(guideInfo != null){
			String street = getStreetName(guideInfo);
			// If the resulting name is empty, for example when the unknown string was not set in
			// XML, the previous text stays on screen.
			if(!TextUtils.isEmpty(street)){

				final String viewString = (!TextUtils.isEmpty(mStreetNameString)) ? String.format(mStreetNameString, street) : street;
				setText(viewString);
			}
		}
	}

}
