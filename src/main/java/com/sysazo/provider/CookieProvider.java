/*
 * Cookie database provider whose only addition is the fixed address string it hands to the
 * superclass constructor.
 */
package com.sysazo.provider;

import com.sysazo.cookie.CookieDatabaseProvider;

/**
 * Cookie用CookieProvider.
 */
public class CookieProvider extends CookieDatabaseProvider {

    /** アドレス。 */
    private static final String ADDRESS = "com.sysazo.local.audrive.gl.cookie";

    /**
     * コンストラクタ.
     */
    public CookieProvider() {
        super(ADDRESS);
    }
}
