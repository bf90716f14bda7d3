/*
 * Builds the scenic-spot URL from a list of course IDs, kept without duplicates in the order first
 * added. They are sent dot-joined under CourseId before the parent's parameter step.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.sysazo.contents.url.ContentsUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * お薦めスポット(景勝地)取得コンテンツ.
 */
public class ScenicUrlBuilder extends AbstractSpotUrlBuilder {

    private List<Integer> courseIds = new ArrayList<>();

    public ScenicUrlBuilder(Context context) {
        super(context);
    }

    /**
     * コースIDを追加する.
     *
     * @param courseId コースID
     */
    public ScenicUrlBuilder addCourseId(Integer courseId) {
        // The contains check keeps each ID once while preserving order; for example, adding 3, 1,
        // 3 keeps [3, 1].
        if (!courseIds.contains(courseId)) {
            this.courseIds.add(courseId);
        }
        return this;
    }

    /**
     * コースIDを複数追加する
     *
     * @param courseIds コースID
     */
    public ScenicUrlBuilder addCourseIds(List<Integer> courseIds) {
        for (Integer id : courseIds) {
            addCourseId(id);
        }
        return this;
    }

    /**
     * Puts the separator before every ID but the first, so [3, 1] with "." gives "3.1".
     */
    private static String joinIds(List<Integer> ids, String separator) {
        StringBuilder buf = new StringBuilder();
        for (Integer id : ids) {
            if (buf.length() != 0) {
                buf.append(separator);
            }
            buf.append(id);
        }
        return buf.toString();
    }

    @Override
    protected Uri.Builder onCreateUriBuilder(Context context) {
        return ContentsUrl.SCENIC.getUriBuilder(context);
    }

    @Override
    protected void onSetQueryParameters(Uri.Builder builder) {
        if (!courseIds.isEmpty()) {
            // The key is spelled "CourseId", with a capital C.
            builder.appendQueryParameter("CourseId", joinIds(courseIds, "."));
        }

        super.onSetQueryParameters(builder);
    }
}
