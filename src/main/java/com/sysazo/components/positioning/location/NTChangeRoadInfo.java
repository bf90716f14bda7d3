package com.sysazo.components.positioning.location;

/**
 * 一般道/有料道路の変更情報
 * <p>
 * Filled by the native positioning engine into {@link NTMapMatchResult}; no Java code reads its
 * contents.
 */
public class NTChangeRoadInfo {
}
