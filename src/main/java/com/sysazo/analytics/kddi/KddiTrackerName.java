/*
 * One tracker constant whose ANALYTICS_XML field holds the id of its XML configuration resource.
 */
package com.sysazo.analytics.kddi;

import com.sysazo.local.audrive.gl.R;

public enum KddiTrackerName {
    /** アプリ用. */
    KDDI_TRACKER(R.xml.kddi_tracker);

    /** アプリで定義したビルドのトラッカー情報. */
    public final int ANALYTICS_XML;

    KddiTrackerName(int xml) {
        this.ANALYTICS_XML = xml;
    }
}
