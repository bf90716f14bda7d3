package com.sysazo.components.positioning.location;

/**
 * マップマッチリンクの形状
 * <p>
 * Filled by the native positioning engine into {@link NTMapMatchLink}; no Java code reads its
 * contents.
 */
public class NTMapMatchLinkShape {
}
