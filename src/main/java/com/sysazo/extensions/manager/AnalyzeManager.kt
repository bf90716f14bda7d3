/*
 * Passes analytics work to two injected use cases: sendEvent forwards the context and a NaviEvent
 * to AnalyzeEventSender, and resetAnalyzeId calls AnalyzeIdUploader.upload.
 */
package com.sysazo.extensions.manager

import android.content.Context
import usecase.AnalyzeEventSender
import usecase.AnalyzeIdUploader

class AnalyzeManager(
    private val sendEventUseCase: AnalyzeEventSender,
    private val analyzeIdUseCase: AnalyzeIdUploader
) {

    enum class CategoryType(val requestString: String) {
        NAVIGATION("navigation")
    }

    /**
     * The object events are single instances, while END is a data class that carries the end
     * reason, so two ENDs with the same reason compare equal.
     */
    sealed class NaviEvent(val eventName: String) {
        object StartEvent : NaviEvent("start")
        object ResumeEvent : NaviEvent("resume")
        object PauseEvent : NaviEvent("pause")
        data class END(val reason: String) : NaviEvent("end") {
            override fun toString(): String {
                return "END(reason=$reason)"
            }
        }
    }

    /**
     * 解析IDをリセットします.
     */
    fun resetAnalyzeId() {
        analyzeIdUseCase.upload()
    }

    /**
     * イベントを送信します
     * @param naviEventType イベントタイプ
     */
    fun sendEvent(context: Context, naviEventType: NaviEvent) {
        sendEventUseCase.send(context, naviEventType)
    }
}
