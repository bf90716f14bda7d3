/*
 * Plain mutable holder for four integer margins, one per side.
 */
package com.sysazo.map.helper.type;

/**
 * コンテンツレイヤの表示領域のマージンを保持するクラス<br>
 */
public class ContentsMargin {
    public int top;
    public int right;
    public int bottom;
    public int left;
}
