package com.sysazo.components.positioning.location;

/**
 * 途中追加したベンド情報
 * <p>
 * Filled by the native positioning engine into {@link NTMapMatchResult}; no Java code reads its
 * contents.
 */
public class NTExternalExtendLink {
}
