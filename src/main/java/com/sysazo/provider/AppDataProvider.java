/*
 * Local database provider bound to one fixed address string, which it passes to the superclass
 * constructor.
 */
package com.sysazo.provider;

import com.sysazo.contents.db.local.LocalDatabaseProvider;

public class AppDataProvider extends LocalDatabaseProvider {

    private static final String ADDRESS = "com.sysazo.local.audrive.gl.localdb";

    public AppDataProvider() {
        super(ADDRESS);
    }

}
