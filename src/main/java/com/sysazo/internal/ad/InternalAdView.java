/*
 * Base layout for internal ad views that holds a single click listener. Subclasses call that
 * listener with themselves when tapped, and setting a new listener replaces the old one.
 */
package com.sysazo.internal.ad;

import android.content.Context;
import android.widget.LinearLayout;

public class InternalAdView extends LinearLayout {

    public interface OnAdClickListener {
        void onClick(InternalAdView adView);
    }

    protected OnAdClickListener clickListener;

    public InternalAdView(final Context context) {
        super(context);
    }

    public void setInternalAdViewClickListener(final OnAdClickListener onAdClickListener) {
        this.clickListener = onAdClickListener;
    }
}
