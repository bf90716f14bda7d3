package com.sysazo.uuid;

/**
 * The provider that a UUID is shared through. Its database name is also the last part of the
 * content provider's authority ("<package>.<db name>").
 */
public enum ServiceProvider {
    Sysazo("sysazouuid"),
    Kddi("kddiuuid"),
    NotIntegration("uuid");

    private final String dbName;

    ServiceProvider(String dbName) {
        this.dbName = dbName;
    }

    public String getDbName() {
        return dbName;
    }
}
