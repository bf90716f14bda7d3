package com.sysazo.components.mobilevision.ar;

/**
 * ARを表現したい場合に使用するアダプタークラスです。
 */
public class ArMarkAdapter {
}
