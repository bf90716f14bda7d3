/*
 * Updates the gift icon on the drive diagnosis list fragment's toolbar when the bonus request
 * finishes. It shows the badged icon when the bonus has at least one goods or lottery entry, and
 * the plain icon otherwise. Only the completion callback does anything; the other callbacks are
 * empty.
 */
package com.sysazo.local.navitimedrive.ui.fragment.driveanalysis

import app.net.request.GsonRequest
import com.sysazo.local.audrive.gl.R
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus

class DiagnosisBonusListener(private val fragment: DriveDiagnosisListFragment)
    : GsonRequest.GsonListener<DiagnosisBonusInfo> {

    override fun onStartRequest() {
    }

    override fun onCancel() {
    }

    override fun onComplete(result: DiagnosisBonusInfo?) {
        // Does nothing once the fragment is detached from its activity.
        if (fragment.activity == null) {
            return
        }

        // A bonus counts only when it has goods or lottery entries
        if (result?.bonus?.takeIf { !(it.goodsList.isNullOrEmpty() && it.lotteryList.isNullOrEmpty()) } != null) {
            if (fragment.bonusIcon.setIcon(R.drawable.ic_action_gift_badge) != null) {
                return
            }
        }
        fragment.bonusIcon.setIcon(R.drawable.ic_action_gift)
    }

    override fun onContentsFail(error: ContentsErrorValue?) {
    }

    override fun onHttpFail(error: HttpErrorStatus?) {
    }
}
