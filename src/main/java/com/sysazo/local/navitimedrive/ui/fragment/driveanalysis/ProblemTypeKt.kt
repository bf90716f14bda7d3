/*
 * Looks up the ProblemType whose category matches the given number, or null if none does.
 */
@file:JvmName("ProblemTypeKt")

package com.sysazo.local.navitimedrive.ui.fragment.driveanalysis

fun getProblemType(category: Int): ProblemType? {
    // A category of -1, the DrivingProblems default, matches SPEED_STABILITY rather than returning
    // null.
    return ProblemType.values().firstOrNull { it.category == category }
}
