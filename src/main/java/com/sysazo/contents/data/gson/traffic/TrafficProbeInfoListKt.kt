/*
 * Reports a traffic jam when a congestion code exactly equals the constant below; null gives
 * false.
 */
@file:JvmName("TrafficProbeInfoListKt")

package com.sysazo.contents.data.gson.traffic

import android.text.TextUtils

/**
 * 混雑度コードが渋滞を示すときにtrueを返す
 *
 * @return true: 渋滞
 */
fun String?.isCongestion(): Boolean =
    TextUtils.equals(this, CONGESTION_CODE)

/**
 * Compared as exact text, so "03" does not count.
 */
private const val CONGESTION_CODE = "3"
