/*
 * Declares an empty item hierarchy: one abstract base and a public subclass.
 */
package com.sysazo.components.navilog;

public class LogEntries {
    abstract static class BaseLogItem {

    }

    public static class LogItem extends BaseLogItem {

    }
}
