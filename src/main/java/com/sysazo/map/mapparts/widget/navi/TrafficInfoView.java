/*
 * Draws three stacked traffic-status icons for the current guide point. Each section's status code
 * is mapped through a resource array from the trafficStatus attribute to a background image. The
 * children are created in a vertical LinearLayout with equal weights. Each one is inserted at
 * position 0, so mTrafficInfoList[0] ends up at the bottom and mTrafficInfoList[2] at the top.
 * When there is no guide point, or reading the traffic info throws, every view gets the status 0
 * image.
 */
package com.sysazo.map.mapparts.widget.navi;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysazo.components.routesearch.guidance.NTGpInfo;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidanceInfo;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidePoint;

import app.styleable.StyleableAttrs;

public class TrafficInfoView extends LinearLayout implements INaviPartsView {
	
	/**
	 * Icon resource IDs indexed by the constants below. The array resource must list them in that
	 * order: none, smooth, crowded, congest, regulate, prohibit.
	 */
	private int[] mTrafficStatusResIds;
	private ImageView[] mTrafficInfoList;
	
	private static final int NONE_INDEX = 0;
	private static final int SMOOTH_INDEX = 1;
	private static final int CROWDED_INDEX = 2;
	private static final int CONGEST_INDEX = 3;
	private static final int REGULATE_INDEX = 4;
	private static final int PROHIBIT_INDEX = 5;

	/**
	 * Number of sections and of child views; trafficStatus reads sections 0 to 2 directly.
	 */
	private static final int MAX_SECTION_SIZE = 3;

	public TrafficInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mTrafficInfoList = new ImageView[MAX_SECTION_SIZE];
		
		this.setOrientation(VERTICAL);
		
		TypedArray ta = context.obtainStyledAttributes(attrs,StyleableAttrs.TrafficInfoView);
		
		setTrafficStatusnResIds(ta);
		
		for(int i = 0; i< MAX_SECTION_SIZE; i++){
			mTrafficInfoList[i] = new ImageView(this.getContext());
			LayoutParams params = createParam(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			// A weight of 1 on every child splits the height evenly among the three views.
			params.weight = 1.0f;
			// Inserting at index 0 places each new child above the earlier ones, reversing array
			// order on screen.
			this.addView(mTrafficInfoList[i],0,params);
		}
		ta.recycle();
	}
	
	private LayoutParams createParam(int with,int height){
        return new LayoutParams(with, height);
    }
	
	/**
	 * Maps status codes 0–4 and 15 to slots 0–5. Other codes, a missing array or an empty array
	 * return -1.
	 */
	private int getTrafficStatesImg(int satus){
		int presId = -1;
		if(mTrafficStatusResIds == null || mTrafficStatusResIds.length == 0)
			return presId;
		
		switch (satus){
		case 0:
			presId = mTrafficStatusResIds[NONE_INDEX];
			break;
		case 1:
			presId = mTrafficStatusResIds[SMOOTH_INDEX];
			break;

		case 2:
			presId = mTrafficStatusResIds[CROWDED_INDEX];
			break;
		case 3:
			presId = mTrafficStatusResIds[CONGEST_INDEX];
			break;
		case 4:
			presId = mTrafficStatusResIds[REGULATE_INDEX];
			break;
		case 15:
			presId = mTrafficStatusResIds[PROHIBIT_INDEX];
			break;
		}
		return presId;
	}
	
	private void setTrafficStatusnResIds(TypedArray ta){
		// The array resource referenced by trafficStatus is read directly into
		// mTrafficStatusResIds.
		int resId = ta.getResourceId(StyleableAttrs.TrafficInfoView_trafficStatus, 0);
		TypedArray resIds = getResources().obtainTypedArray(resId);
		mTrafficStatusResIds = new int[resIds.length()];
		for (int i = 0; i < resIds.length(); i++) {
			mTrafficStatusResIds[i] = resIds.getResourceId(i,0);
		}
		resIds.recycle();
	}
	
	private void trafficStatus(GuidePoint guidepoint,ImageView[] viewList){
		
		int size = MAX_SECTION_SIZE;
		
		if(viewList==null)
			return;
		
		try {
			if(guidepoint==null){
				int presId = getTrafficStatesImg(0);
				for (ImageView view:viewList){
					view.setBackgroundResource(presId);
				}
				return;
			}
			// Guards the fixed indexes 0–2 used below by falling back to the status 0 image.
			if(viewList.length < size){
				int presId = getTrafficStatesImg(0);
				for (ImageView view:viewList){
					view.setBackgroundResource(presId);
				}
				return;
			}
			// If getTrafficInfo returns null, the call below throws, and the catch resets every
			// view to the status 0 image.
			NTGpInfo.NTTrafficInfo trafficInfo = guidepoint.getTrafficInfo();
			
			int presId = getTrafficStatesImg(trafficInfo.getTrafficStatus(0));
			// A code with no icon leaves that view's previous background in place.
			if(presId!=-1)
				viewList[0].setBackgroundResource(presId);
			
			presId = getTrafficStatesImg(trafficInfo.getTrafficStatus(1));
			if(presId!=-1)
				viewList[1].setBackgroundResource(presId);
			
			presId = getTrafficStatesImg(trafficInfo.getTrafficStatus(2));
			if(presId!=-1)
				viewList[2].setBackgroundResource(presId);
			
		} catch (Exception e) {
			// Any failure while reading the statuses resets all three views to the status 0 image.
			int presId = getTrafficStatesImg(0);
			for (ImageView view:viewList){
				view.setBackgroundResource(presId);
			}
		}
	}

	@Override
	public void updateGuidePointView(GuidePoint guidepoint) {
		// Each pass refreshes all three views from the same guide point, so the loop count does
		// not change which backgrounds end up shown.
		for(int i=0;i<mTrafficInfoList.length-1;i++){
			trafficStatus(guidepoint,mTrafficInfoList);
		}
	}

	@Override
	public void updatePositionGuideView(GuidanceInfo guideInfo) {
		// A null GuidanceInfo leaves the icons unchanged.
		if(guideInfo!=null)
			updateGuidePointView(guideInfo.getGuidePoint());
	}

}
