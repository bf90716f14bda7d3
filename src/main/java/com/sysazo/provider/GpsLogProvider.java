/*
 * Binds the GPS log database provider to this app by passing the fixed address suffix to its
 * superclass.
 */
package com.sysazo.provider;

import com.sysazo.components.navilog.NTGPSLogDatabaseProvider;

/**
 * GPSログ用ContentProvider.
 */
public class GpsLogProvider extends NTGPSLogDatabaseProvider {

    /** パッケージ名に続くアドレス。 */
    private static final String ADDRESS = ".navilog";

    /**
     * コンストラクタ.
     */
    public GpsLogProvider() {
        // A ContentProvider needs a public no-argument constructor, so the suffix is fixed here as
        // a constant.
        super(ADDRESS);
    }
}
