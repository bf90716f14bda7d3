/*
 * Reports through a callback whether two features may be used. The diagnosis check needs only
 * membership, while the EvvoTo check first needs device support and then membership.
 */
package com.sysazo.local.navitimedrive.ui.activity

import com.sysazo.util.supportsEvvoTo
import com.sysazo.util.member.MemberStateManager

class ContentsAvailabilityHandler(val mapActivity: MapActivity) {
    fun verifyAvailabilityDriveDiagnosis(callback: IContentsAvailability) {
        if (MemberStateManager.isMember(mapActivity)) {
            callback.available()
        } else {
            callback.unAvailable()
        }
    }

    fun verifyAvailabilityEvvoTo(callback: IContentsAvailability) {
        // Unsupported devices get unAvailable without any membership check.
        if (!supportsEvvoTo(mapActivity)) {
            callback.unAvailable()
            return
        }
        if (MemberStateManager.isMember(mapActivity)) {
            callback.available()
        } else {
            callback.unAvailable()
        }
    }
}
