/*
 * Wraps a versioned Category list inside a nested result object, and exposes both through getters
 * that return null instead of failing when the result is absent.
 */
package com.sysazo.contents.data.gson.spot;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Result result;

    private static class Result implements Serializable {

        private static final long serialVersionUID = 1L;

        String version;
        ArrayList<Category> items;
    }

    public ArrayList<Category> getItems() {
        return result != null ? result.items : null;
    }

    public String getVersion() {
        return result != null ? result.version : null;
        
    }

    public boolean isEmpty() {
        // Empty unless the result, a non-empty list and a non-empty version are all present;
        // TextUtils.isEmpty counts a null version and an empty string alike.
        return result == null || result.items == null || result.items.isEmpty() || TextUtils.isEmpty(result.version);
    }
}
