/*
 * Recording kinds, each paired with a path string for its files.
 */
package com.sysazo.extensions.manager

/**
 * ドライブレコーダーを実現するために必要な情報をまとめたクラス
 *
 */
enum class EvvoToType(val filePath: String) {
    MANUAL("/MANUAL")
}
