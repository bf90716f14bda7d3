/*
 * Lists ten animation kinds as plain constants, with no fields, values or methods.
 */
package com.sysazo.components.map3.annimation;

/**
 * 地図アニメーションの種別. 種別ごとにアニメーションを取り消すのに使う.
 */
public enum NTAnimationType {
    DEFAULT,
    MAP_LOCATION,
    MAP_DIRECTION,
    MAP_ZOOM,
    MAP_TILT,
    MAP_POLAR,
    NORMAL_CENTER_OFFSET,
    NORMAL_MAX_TILT,
    NORMAL_USERLOCATION,
    USER_USERLOCATION
}
