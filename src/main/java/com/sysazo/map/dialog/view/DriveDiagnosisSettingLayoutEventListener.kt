/*
 * Lets the diagnosis setting layout ask its host dialog to close.
 */
package com.sysazo.map.dialog.view

interface DriveDiagnosisSettingLayoutEventListener {

    fun closeDialog()
}
