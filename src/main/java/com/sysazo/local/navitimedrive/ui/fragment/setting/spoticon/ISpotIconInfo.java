/*
 * Declares the check state, image, detail type and name resource for one spot-icon setting entry.
 */
package com.sysazo.local.navitimedrive.ui.fragment.setting.spoticon;

interface ISpotIconInfo {

	void setCheck(boolean isCheck);

	boolean isCheck();

	int getImageId();

	DetailSpotIconInfo.SpotIconDetailType getDetailType();

	int getShowNameResId();
}
