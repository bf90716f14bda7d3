/*
 * Shows or hides a fixed signal drawable, read from the signalImage attribute, depending on the
 * current guide point. Guide point types 3, 4 and 8 never show it. Types 65539 and 41 show it only
 * when the point has a signal and no toll gate info. All other types follow hasSignal directly.
 */
package com.sysazo.map.mapparts.widget.navi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidanceInfo;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidePoint;

import app.styleable.StyleableAttrs;

public class SignalImageView extends ImageView implements INaviPartsView {

	private Drawable mSignalImage;

	public SignalImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray ta = context.obtainStyledAttributes(attrs,StyleableAttrs.SignalImageView);
		mSignalImage = ta.getDrawable(StyleableAttrs.SignalImageView_signalImage);
		ta.recycle();
	}
	
	private boolean isShowSignalImage(GuidePoint guidePoint){
		
		// A null guide point hides the image.
		if(guidePoint==null)
			return false;
		
		int type = guidePoint.getGuidePointType();
		
		if(type == 3 ||
		   type == 4 ||
		   type == 8){
			return false;
		}
		
		
		if(guidePoint.getGuidePointType() != 65539 &&
		   guidePoint.getGuidePointType() != 41){
			
			return guidePoint.hasSignal();
			
		}else{
			// 料金所情報がない場合のみ信号を表示する
			if(guidePoint.hasSignal() && guidePoint.getTollGateInfo() == null){
				return true;	
			}else{
				return false;
			}
		}
	}

	@Override
	public void updateGuidePointView(GuidePoint guidePoint) {
		
		// Without a configured drawable, updates are ignored and the view keeps its XML state.
		if(mSignalImage == null)
			return;
		
		setImageDrawable(mSignalImage);
		// The view defaults to GONE, so an exception from the guide point leaves the image hidden.
		int visibility = View.GONE;
		try {
			if(isShowSignalImage(guidePoint)){
				visibility = View.VISIBLE;
			}
		} catch (Exception e) {
			// 例外時は非表示
		}
		setVisibility(visibility);
	}


	@Override
	public void updatePositionGuideView(GuidanceInfo guideInfo) {
		// A null GuidanceInfo leaves the visibility unchanged.
		if(guideInfo!=null)
			updateGuidePointView(guideInfo.getGuidePoint());
	}
}
