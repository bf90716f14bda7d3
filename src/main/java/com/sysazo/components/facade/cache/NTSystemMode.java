/*
 * Two system modes, online and hybrid, which convert maps to the integer codes 0 and 1.
 */
package com.sysazo.components.facade.cache;

/**
 * オンライン・オフラインのモード。
 */
public enum NTSystemMode {

    /** オンラインモード。 */
    ONLINE,
    /** ハイブリッドモード */
    HYBRID;

    /**
     * The default branch shares ONLINE's code, so any value other than HYBRID yields 0.
     */
    int convert() {
        switch (this) {
            case ONLINE:
            default:
                return 0;
            case HYBRID:
                return 1;
        }
    }
}
