@file:JvmName("MyCarInfoKt")

package com.sysazo.contents.data.gson.cartype

/**
 * 年月のフォーマット
 */
private const val YEAR_FORMAT = "yyyyMM"
