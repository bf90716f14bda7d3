package com.sysazo.components.positioning.location;

/**
 * マップマッチの選択リンク情報
 * <p>
 * Filled by the native positioning engine into {@link NTMapMatchResult}; no Java code reads its
 * contents.
 */
public class NTSelectRoadReference {
}
