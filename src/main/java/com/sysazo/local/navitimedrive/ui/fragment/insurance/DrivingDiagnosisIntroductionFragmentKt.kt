@file:JvmName("DrivingDiagnosisIntroductionFragmentKt")

package com.sysazo.local.navitimedrive.ui.fragment.insurance

import android.content.Context
import com.sysazo.util.SharedPrefsHelper

/* Properties
---------------------------------------------*/
private const val TAG = "DrivingDiagnosisIntroductionFragment"
/**
 * The flag lives in its own preference file, apart from other settings.
 */
private const val KEY_DIAGNOSIS_PREF = "driving_diagnosis_intro_pref"
private const val KEY_DIAGNOSIS_INTRODUCTION = "driving_diagnosis_intro_shown"

/**
 * Whether show driving diagnosis introduction page.
 *
 * @param[context] Context of Activity.
 */
fun isShownDrivingDiagnosisIntro(context: Context?): Boolean {
    // A null context reads as false, the same as the stored default for a page that was never
    // shown.
    return context != null && SharedPrefsHelper.getBooleanPreference(
        context,
        KEY_DIAGNOSIS_PREF,
        KEY_DIAGNOSIS_INTRODUCTION,
        false
    )
}

/**
 * Set whether show driving diagnosis introduction page.
 *
 * @param[context] Context of Activity.
 * @param[isShown] whether diagnosis introduction page is viewed.
 */
internal fun setIsShownDrivingDiagnosisIntro(context: Context?, isShown: Boolean) {
    // With a null context nothing is written and the flag keeps its previous value.
    context?.let {
        SharedPrefsHelper.setBooleanPreference(it, KEY_DIAGNOSIS_PREF, KEY_DIAGNOSIS_INTRODUCTION, isShown)
    }
}
