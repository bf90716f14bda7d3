/*
 * Sends navigation analytics events as GET requests to a log URL, through one lazily created
 * shared tracker. The event, the NAVIGATION category and the navigation id are built into the URL.
 * The request then starts with a byte callback attached.
 */
package app.tracking

import android.content.Context
import app.contents.BytesRequest
import app.contents.ContentsRequest
import com.sysazo.contents.url.builder.AnalyzeLogSendUrlBuilder
import com.sysazo.extensions.manager.AnalyzeManager
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpError

class AnalyticsTracker {


    fun sendAnalyticsEvent(context: Context, event: AnalyzeManager.NaviEvent, naviId: String) {
        // Only END events carry a reason; every other event sends a null result to the URL
        // builder.
        var eventResult: String? = null
        if (event is AnalyzeManager.NaviEvent.END) {
            eventResult = event.reason
        }

        val url = AnalyzeLogSendUrlBuilder(
            AnalyzeManager.CategoryType.NAVIGATION.requestString,
            event.eventName,
            eventResult,
            naviId
        ).buildUrl(context)

        // The callback must be set before startGet, and the caller gets nothing back, so sending
        // is fire-and-forget.
        val request: ContentsRequest<ByteArray> = BytesRequest(context, url)
        request.setCallback(ByteCallback())
        request.startGet(context)
    }

    class ByteCallback : ContentsRequest.RequestCallback<ByteArray> {
        override fun onStartRequest() {}
        override fun onComplete(result: ByteArray) {
            handleBytes(result)
        }

        override fun onCancel() {}

        override fun onError(error: HttpError?) {}

        override fun onContentsFail(error: ContentsErrorValue?) {}

        fun handleBytes(bytes: ByteArray) {}
    }

    companion object {
        private var instance: AnalyticsTracker? = null
        fun getInstance(): AnalyticsTracker {
            // Locking on the companion makes concurrent first calls share a single instance.
            return synchronized(this) {
                instance ?: AnalyticsTracker().also {   instance = it }
            }
        }
    }


}
