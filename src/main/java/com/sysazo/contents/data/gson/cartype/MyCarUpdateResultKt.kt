@file:JvmName("MyCarUpdateResultKt")

package com.sysazo.contents.data.gson.cartype

/**
 * 更新成功時のコード
 */
private const val SUCCESS_CODE = "SCCESS"
