package com.sysazo.components.mobilevision.ar;

/**
 * ArMarkLayoutの装飾をするクラス
 */
public abstract class LayoutDecoration {
}
