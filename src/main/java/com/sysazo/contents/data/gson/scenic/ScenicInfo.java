/*
 * Holds one scenic guidance entry read through Gson: a course name, a comment and a list of image
 * URL strings, each staying null when its JSON key is absent.
 */
package com.sysazo.contents.data.gson.scenic;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 風景案内のスポット名などの情報です
 *
 */
public class ScenicInfo implements Serializable {
    
	private static final long serialVersionUID = 1L;
	
	@SerializedName("courseName")
    private String courseName = null;
	
	@SerializedName("comment")
	private String comment = null;

	/**
	 * The getter hands back this same list reference, not a copy.
	 */
	@SerializedName("imageUrls")
    private List<String> imageUrls = null;
	
	public String getComment() {
		return this.comment;
	}

    public String getCourseName() {
        return this.courseName;
    }

    public List<String> getImageUrls() {
        return this.imageUrls;
    }
}
