/*
 * Forwards a navigation event to AnalyticsTracker. It reads the TokenGenerator's token property on
 * every send call, so each event goes out with the token current at that moment.
 */
package usecase

import android.content.Context
import app.tracking.AnalyticsTracker
import app.tracking.TokenGenerator
import com.sysazo.extensions.manager.AnalyzeManager

/**
 * Analyze イベントを送信します
 */
class AnalyzeEventSender(
        private val sendEventRepository: AnalyticsTracker,
        private val analyzeIdRepository: TokenGenerator
) {
    /**
     * Analyze イベントを送信します
     */
    fun send(context: Context, event: AnalyzeManager.NaviEvent) {
        sendEventRepository.sendAnalyticsEvent(context, event, analyzeIdRepository.token)
    }
}
