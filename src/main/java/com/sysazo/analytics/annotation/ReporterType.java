/*
 * Three reporter kinds, with no fields or behavior of their own.
 */
package com.sysazo.analytics.annotation;

public enum ReporterType {
    GA,
    REPRO,
    ADJUST
}
