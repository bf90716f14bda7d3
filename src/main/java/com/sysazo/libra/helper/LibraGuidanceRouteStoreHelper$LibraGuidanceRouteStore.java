/*
 * Holds a route section together with its selected priority as one Serializable value. The
 * constructor is private, so instances are created only inside this class, and the two getters
 * read the values back.
 */
package com.sysazo.libra.helper;

import com.sysazo.components.routesearch.search.NTRouteSection;

import java.io.Serializable;

/**
 * 永続ルート情報クラスです。
 */
public class LibraGuidanceRouteStoreHelper$LibraGuidanceRouteStore implements Serializable {

    private static final long serialVersionUID = 4499622645558005683L;

    private NTRouteSection mSection;
    private int mSelectPriority;

    private LibraGuidanceRouteStoreHelper$LibraGuidanceRouteStore(NTRouteSection section, int selectPriority) {
        mSection = section;
        mSelectPriority = selectPriority;
    }

    public int getPriority() {
        return mSelectPriority;
    }

    public NTRouteSection getSection() {
        return mSection;
    }
}
