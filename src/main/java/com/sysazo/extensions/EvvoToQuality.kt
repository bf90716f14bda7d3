/*
 * Lists the drive recorder video quality choices, each pairing a stored code string with a
 * VideoProfile quality value; the companion maps a code back to an entry, and isAvailable asks
 * VideoProfileResolver whether the back camera supports that value.
 */
package com.sysazo.extensions

import android.content.Context
import com.sysazo.components.mobilevision.camera.VideoProfileResolver

/**
 * ドライブレコーダの動画品質
 */
enum class EvvoToQuality(val code: String,
                                /** 対応する VideoProfile の品質値  */
                                val quality: Int) {

    /** 標準画質  */
    QUALITY_STANDARD("quality_standard", 0x5),
    /** 高画質  */
    QUALITY_HIGH("quality_high", 0x6);

    companion object {

        /**
         * コードからインスタンスを取得
         */
        @JvmStatic
        fun getEvvoToQualityFromCode(code: String): EvvoToQuality {
            for (e in values()) {
                if (e.code == code) {
                    return e
                }
            }
            // Unknown codes fall back to standard quality instead of failing.
            return QUALITY_STANDARD
        }
    }

    /**
     * 判定・取得
     *
     * @return trueであれば対応している。
     */
    fun isAvailable(context: Context): Boolean {
        return VideoProfileResolver.isBackProfileSupported(context, quality)
    }


}
