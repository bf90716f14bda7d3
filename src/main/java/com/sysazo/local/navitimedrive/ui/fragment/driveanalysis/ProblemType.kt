package com.sysazo.local.navitimedrive.ui.fragment.driveanalysis

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.sysazo.local.audrive.gl.R

/**
 * 運転診断
 */
enum class ProblemType(val category: Int, @StringRes val nameId: Int, @DrawableRes val iconResId: Int) {
    /** 急加速 */
    SUDDEN_ACCELERATION(0, R.string.drive_diagnosis_sudden_acceleration, R.drawable.map_icon_diagnosis_problem_dash),
    /** 急減速 */
    SUDDEN_STOP(1, R.string.drive_diagnosis_sudden_stop, R.drawable.map_icon_diagnosis_problem_braking),
    /** コーナリング */
    CORNERING(2, R.string.drive_diagnosis_cornering, R.drawable.map_icon_diagnosis_problem_corner),
    /** 速度安定性 */
    SPEED_STABILITY(-1, R.string.drive_diagnosis_speed_stability, -1),
    /** 速度超過 */
    SPEED_OVER(3, R.string.drive_diagnosis_speed_over, R.drawable.map_icon_diagnosis_problem_speed)
}
