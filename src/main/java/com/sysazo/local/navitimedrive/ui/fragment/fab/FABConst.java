package com.sysazo.local.navitimedrive.ui.fragment.fab;

/**
 * FABのコンスト設定
 */
public class FABConst {
    /**
     * 移動アニメ時間
     */
    public static final int ANIMATION_TIME = 200;

    /**
     * 透明度初期値
     */
    public static final float DEFAULT_ALPHA = 0.8f;
    /**
     * 移動位置初期値
     */
    public static final float DEFAULT_TRANSLATION = 0.0f;
}
