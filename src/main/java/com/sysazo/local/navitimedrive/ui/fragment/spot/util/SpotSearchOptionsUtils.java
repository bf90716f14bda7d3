/*
 * Stores SpotSearchOptions in a Bundle as a Serializable under one fixed key and reads it back
 * from a Bundle or from a fragment's arguments. The create methods and set pass existing options
 * through copy(), and they put a new default instance in place of null.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.util;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sysazo.contents.data.internal.spot.SpotSearchOptions;

/**
 * {@link SpotSearchOptions} 用のユーティリティクラス。
 */
public class SpotSearchOptionsUtils {

    /**
     * All reads and writes use this single key, so a bundle holds at most one options object.
     */
    private static final String BUNDLE_KEY = "Bundle.SpotSearchOptions";

    public static SpotSearchOptions create(SpotSearchOptions options) {
        return options != null ? options.copy() : new SpotSearchOptions();
    }

    /**
     * Gives a new default instance when the fragment, its arguments or the stored options are
     * missing.
     */
    public static SpotSearchOptions create(Fragment fragment) {
        return create(get(fragment));
    }

    public static SpotSearchOptions get(Fragment fragment) {
        return (fragment != null) ? get(fragment.getArguments()) : null;
    }

    public static SpotSearchOptions get(Bundle bundle) {
        return (bundle != null) ? (SpotSearchOptions) bundle.getSerializable(BUNDLE_KEY) : null;
    }

    public static void set(Bundle bundle, SpotSearchOptions options) {
        // The bundle must be non-null. Null options are stored as a default instance, so a later
        // get on this bundle returns non-null.
        bundle.putSerializable(BUNDLE_KEY, (options != null) ? options.copy() : new SpotSearchOptions());
    }
}
