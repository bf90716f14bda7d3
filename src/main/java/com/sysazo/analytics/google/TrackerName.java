/*
 * One tracker constant whose ANALYTICS_XML field holds the id of the XML resource that configures
 * it.
 */
package com.sysazo.analytics.google;

import com.sysazo.local.audrive.gl.R;

/**
 * 使用するトラッカー.
 */
public enum TrackerName {
    /** アプリ用. */
    APP_TRACKER(R.xml.app_tracker);

    /** アプリで定義したビルドのトラッカー情報. */
    public final int ANALYTICS_XML;

    TrackerName(int xml) {
        ANALYTICS_XML = xml;
    }
}
