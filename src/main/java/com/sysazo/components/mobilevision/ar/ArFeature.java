package com.sysazo.components.mobilevision.ar;

/**
 * ARルート表示の機能を表すクラス。
 * @hide
 */
public class ArFeature {
}
