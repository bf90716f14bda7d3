/*
 * Constants for drive log parsing and drawing: the time format, the speed thresholds in the unit
 * of the velocity property, and stroke widths that are multiplied by screen density.
 */
@file:JvmName("DriveLogRouteManagerKt")

package com.sysazo.map.manager

/**
 * ドライブログ解析用 時刻フォーマット
 */
internal const val TIME_FORMAT = "yyyy-MM-dd'T'kk:mm:ssZZZZZ"

/**
 * 速度の閾値
 */
internal const val VELOCITY_SLOW = 30
/**
 * Both thresholds are inclusive upper bounds for their band.
 */
internal const val VELOCITY_FAST = 60

/**
 * メインラインの外枠太さ
 */
internal const val MAIN_OUT_WIDTH = 12f

/**
 * メインラインの中枠太さ
 */
internal const val MAIN_IN_WIDTH = 6f

/**
 * メインラインの矢印の中枠太さ
 */
internal const val MAIN_CENTER_WIDTH = 6f

/**
 * 矢印の破線の許容値
 */
internal const val ARROW_DASH_TOLERANCE = 0.5f

internal const val UNKNOWN_GPS_DASH_TOLERANCE = 0.01f
