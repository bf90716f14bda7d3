package com.sysazo.components.positioning.location;

/**
 * マップマッチ位置
 * <p>
 * Filled by the native positioning engine into {@link NTMapMatchResult}; no Java code reads its
 * contents.
 */
public class NTMapMatchPoint {
}
