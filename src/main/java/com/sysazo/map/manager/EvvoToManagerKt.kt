@file:JvmName("EvvoToManagerKt")

package com.sysazo.map.manager

import androidx.annotation.RawRes

import com.sysazo.local.audrive.gl.R

/**
 * 開始時のSE
 */
@RawRes
private const val SOUND_RAW_START = R.raw.sound_pico_start

/**
 * 終了時のSE
 */
@RawRes
private const val SOUND_RAW_END = R.raw.sound_pico_end
