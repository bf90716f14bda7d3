package com.sysazo.components.positioning2.location;

/**
 * マップマッチの条件
 * <p>
 * Handed to the native map matcher ({@link NTNvMapMatch#createMapMatchResult}) and kept in the
 * {@link NTMapMatchResult} it returns; no Java code reads its contents.
 */
public class NTMapMatchCondition {
}
