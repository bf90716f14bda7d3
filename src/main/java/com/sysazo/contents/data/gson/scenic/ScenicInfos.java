/*
 * Wraps the JSON array under the key "scenicInfo" as a list of ScenicInfo entries;
 * getScenicInfoList returns null when that key is absent.
 */
package com.sysazo.contents.data.gson.scenic;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 風景案内の情報です
 *
 */
public class ScenicInfos implements Serializable {

	private static final long serialVersionUID = 1L;
	
	@SerializedName("scenicInfo")
    private ArrayList<ScenicInfo> scenicInfo = null;

	public ArrayList<ScenicInfo> getScenicInfoList() {
		return this.scenicInfo;
	}

}
