/*
 * Holds an animation length in milliseconds and an interpolator type, and turns that type into a
 * new Interpolator object each time createInterpolator is called.
 */
package com.sysazo.components.map3.annimation;

import animation.AnnotationItem;
import animation.BalloonItem;
import animation.DefaultInterpolator;
import animation.Interpolator;
import animation.PinItem;

/**
 * アニメーション構造体.
 */
public class NTAnimationOption {

    /** アニメーションの種類 */
    public enum NTAnimationInterpolatorType {
        LINEAR,  // 線形
        EASE_IN, // Easeイン
        EASE_OUT,// Easeアウト
        IN_OUT   // EaseInOut
    }

    private NTAnimationInterpolatorType interpolatorType;
    private long duration = 0;

    /**
     * コンストラクタ
     * @param duration アニメーション時間(ミリ秒)
     * @param type アニメーションの種類
     */
    public NTAnimationOption(long duration, NTAnimationInterpolatorType type) {
        this.duration = duration;
        this.interpolatorType = type;
    }

    /**
     * Each call returns a fresh object: EASE_IN gives an AnnotationItem, EASE_OUT a PinItem and
     * IN_OUT a BalloonItem. A null type makes the switch throw NullPointerException, and no
     * current enum constant reaches the default branch.
     */
    public Interpolator createInterpolator() {
        switch (interpolatorType) {
            case LINEAR:
                return new DefaultInterpolator();
            case EASE_IN:
                return new AnnotationItem();
            case EASE_OUT:
                return new PinItem();
            case IN_OUT:
                return new BalloonItem();
            default:
                return new DefaultInterpolator();
        }
    }

    public long getDuration() {
        return duration;
    }
}
