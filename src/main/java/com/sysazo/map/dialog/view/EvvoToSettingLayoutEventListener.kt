/*
 * Callbacks a setting layout uses to ask its host to close the dialog or request a drive recorder
 * permission.
 */
package com.sysazo.map.dialog.view

import com.sysazo.permission.PermissionHelper

interface EvvoToSettingLayoutEventListener {

    fun closeDialog()

    /**
     * ドライブレコーダー機能に必要な権限のリクエストを要求します。
     *
     * @param permissionType ドライブレコーダー機能に必要な権限の種類
     */
    fun requestPermission(permissionType: PermissionHelper.PermissionType)

}
