/*
 * Immutable touch event. Four accessors return the same point reference and three return the same
 * type, so each group is interchangeable.
 */
package com.sysazo.components.map3.render.internal;

import com.sysazo.components.map3.render.layer.internal.math.NTVector2;

/**
 * 地図レイヤーへ配信するタッチイベント. タッチ位置(画面座標)と種別を持つ.
 * getPoint / getPosition / getTouchPoint / a はどれもタッチ位置を、
 * getType / getTouchType / b はどれも種別を返す.
 */
public class NTTouchEvent {

    /** タッチ種別 */
    public enum NTTouchType {
        TOUCH_DOWN,
        TOUCH_DRAG,
        TOUCH_UP,
        TOUCH_LONG_PRESS,
        /** タッチ状態の解除 */
        CLEAR
    }

    /** タッチ位置(CLEAR では null) */
    private final NTVector2 mPoint;
    /** 種別 */
    private final NTTouchType mType;

    public NTTouchEvent(NTVector2 point, NTTouchType type) {
        // The point is stored by reference, so a later change to that vector shows through every
        // point accessor.
        mPoint = point;
        mType = type;
    }

    public NTVector2 getPoint() {
        return mPoint;
    }

    public NTVector2 getPosition() {
        return mPoint;
    }

    public NTVector2 getTouchPoint() {
        return mPoint;
    }

    public NTVector2 a() {
        return mPoint;
    }

    public NTTouchType getType() {
        return mType;
    }

    public NTTouchType getTouchType() {
        return mType;
    }

    public NTTouchType b() {
        return mType;
    }
}
