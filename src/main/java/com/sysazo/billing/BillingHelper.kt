/*
 * Runs Google Play subscription purchase and restore against the game server through a
 * `BillingClient` bound to one activity, and reports every outcome to a `PurchaseListener`. Call
 * `startConnection` first. A purchase queries product details, launches the billing flow with the
 * cheapest offer, and then handles the result in `onPurchasesUpdated`. A restore queries owned
 * purchases instead. Both paths acknowledge unacknowledged purchases on an IO coroutine, then post
 * the purchase JSON and signatures to the server, whose status the inner callbacks map to
 * `BillingContentsResponseCode`. The `productType` field and the two pending requests are the
 * shared state; `dispose` cancels the requests.
 */
package com.sysazo.billing

import android.app.Activity
import androidx.annotation.UiThread
import app.net.request.GsonRequest
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.google.gson.JsonArray
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Google Play Billing 操作を提供するヘルパークラス
 */
class BillingHelper(
    private val activity: Activity,
    private val listener: PurchaseListener
) : BillingClientStateListener, PurchasesUpdatedListener {

    /**
     * 購入、復元の操作種別
     */
    private enum class OperationType(val value: String) {
        /**
         * 購入
         */
        PURCHASE("PURCHASE"),

        /**
         * 購入の復元
         */
        RESTORE_FOR_PURCHASE("RESTORE_FOR_PURCHASE"),

        /**
         * 復元のみ
         */
        RESTORE("RESTORE_ONLY")
    }

    /**
     * Holds the latest server purchase request so that `dispose` can cancel it; each
     * `processPurchases` run replaces it, so only the most recent one stays cancellable.
     */
    private var purchaseRequest: GsonRequest<ContentsPurchaseData>? = null
    private var restoreRequest: GsonRequest<ContentsPurchaseData>? = null
    /**
     * Registering `this` as the listener routes every billing-flow result to `onPurchasesUpdated`.
     */
    private val billingClient: BillingClient = BillingClient.newBuilder(activity)
        .enablePendingPurchases()
        .setListener(this)
        .build()
    /**
     * Written by `startPurchase` and read when `processPurchases` builds its server callback. If a
     * purchase update arrives before any `startPurchase` call, the value is "", so
     * `PurchaseCallback` matches no branch and the listener hears nothing from the server.
     */
    private var productType = "" // 購入/復元中のプロダクトタイプ

    /**
     * Google Play Billing クライアントのセットアップ
     */
    @UiThread
    fun startConnection() {
        // The connection result arrives asynchronously in `onBillingSetupFinished`.
        billingClient.startConnection(this)
    }

    /**
     * 定期購入がサポート対象機種であるか
     * @return サポートの有無
     */
    @UiThread
    fun isSubscriptionSupported(): Boolean {
        val billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        // 0 is `BillingResponseCode.OK`; any other code counts as unsupported.
        return billingResult.responseCode == 0
    }

    /**
     * 定期購入を実行
     * @param productId サービス側プロダクト ID
     * @param accountId Google Play 内アカウント ID
     */
    @UiThread
    fun purchaseSubscription(productId: String, accountId: String?) {
        // "subs" equals `BillingClient.ProductType.SUBS`, the value the restore and callback
        // `when` branches compare against.
        startPurchase("subs", productId, accountId)
    }

    /**
     * Stores the type before the async query, because the billing-flow result later reaches
     * `onPurchasesUpdated` without it.
     */
    @UiThread
    private fun startPurchase(
        productType: String, productId: String, accountId: String?
    ) {
        this.productType = productType
        // 購入対象プロダクトを選択
        val productList = listOf(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductType(productType)
                .setProductId(productId)
                .build()
        )
        // Google Play Billing ライブラリの QueryProductDetailsParams オブジェクトを作成
        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build()
        // プロダクトの詳細を取得する
        billingClient.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetailsList ->
            onProductDetailsLoaded(productId, billingResult, productDetailsList)
        }
    }

    /**
     * Returns without notifying the listener if the query failed, came back empty, or held no
     * entry whose id equals `productId`.
     */
    private fun onProductDetailsLoaded(
        productId: String, billingResult: BillingResult, productDetailsList: List<ProductDetails>
    ) {
        if (billingResult.responseCode != 0 || productDetailsList.isEmpty()) {
            return
        }
        val productDetails = productDetailsList.firstOrNull { it.productId == productId } ?: return
        // (desc: サブスクリプション選択画面指定のため必要)
        val offerToken = selectOfferToken(productDetails.subscriptionOfferDetails)
        // The flow covers exactly one product, the matched one.
        val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams
                .newBuilder()
                .setProductDetails(productDetails)
                .setOfferToken(offerToken)
                .build()
        )
        // Only the launch is done here; its outcome arrives later through `onPurchasesUpdated`.
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()
        // 課金フローを起動
        billingClient.launchBillingFlow(activity, billingFlowParams)
    }

    /**
     * Receives billing-flow results from the client built with `setListener(this)`.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>?) {
        when (billingResult.responseCode) {
            // On OK with a null or empty list, nothing is sent to the server and the listener is
            // not called.
            0 -> {
                if (!list.isNullOrEmpty()) {
                    // サーバへ購入通知を送付する
                    processPurchases(billingResult, list)
                }
                // TODO キャンセルに対応
            }

            -1 -> reconnectIfNeeded() // 外部の原因（通信障害など）で切断された場合は再接続する
            // その他のエラーは未対応の為、処理しない
        }
    }

    /**
     * Only purchased, unacknowledged items are acknowledged, so pending and already acknowledged
     * ones are dropped. If none remain, the success lambda still runs with null: the server gets
     * "[]" for both arrays and `onPurchaseSuccess` still fires. Both lambdas run on the IO
     * coroutine when acknowledgement happened, and on the caller's thread otherwise.
     */
    private fun processPurchases(billingResult: BillingResult, purchases: List<Purchase>) {
        // 未承認のプロダクトのみ承認
        acknowledgeNonConsumables(purchases.filter {
            !it.isAcknowledged && it.purchaseState == Purchase.PurchaseState.PURCHASED
        }, { list ->
            // 端末側の状態を通知する
            val op = OperationType.PURCHASE
            val url = BillingUrlBuilder(activity, op.value).buildUrl()
            // Kept in the field so that `dispose` can cancel it while it is in flight.
            purchaseRequest = GsonRequest.post(activity, url, ContentsPurchaseData::class.java)
            purchaseRequest?.run {
                setParams(buildPurchaseParams(list, op))
                // Captures the current `productType` field, which decides which listener method
                // the server result reaches.
                setListener(newPurchaseCallback(productType))
                enqueue(activity)
            }
            // Reports the Play code (0), not the server outcome; that comes later via
            // `onPurchaseResponse`.
            listener.onPurchaseSuccess(billingResult.responseCode)
        }, {
            // Passes the update's code, which is 0 on this path, not the code from the failed
            // acknowledgement.
            listener.onPurchaseFailure(billingResult.responseCode)
        })
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        listener.onSetupResult(billingResult.responseCode)
    }

    /**
     * Tries to reconnect at once through the same guard used for code -1 in `onPurchasesUpdated`.
     */
    override fun onBillingServiceDisconnected() {
        reconnectIfNeeded()
    }

    private fun reconnectIfNeeded() {
        // The `isReady` check avoids starting a connection while one is already usable.
        if (!billingClient.isReady) {
            startConnection()
        }
    }

    /**
     * 購入済みの定期購入プロダクトを復元
     */
    @UiThread
    fun restoreSubscriptions() {
        queryPurchases("subs")
    }

    @UiThread
    private fun queryPurchases(productType: String) {
        // 非同期で、指定されたアカウントの購入済みプロダクトの一覧を取得する。
        val queryPurchasesParams = QueryPurchasesParams.newBuilder()
            .setProductType(productType)
            .build()
        // The owned purchases of the given type come back in `onPurchasesLoaded`, together with
        // the type.
        billingClient.queryPurchasesAsync(queryPurchasesParams) { billingResult, purchaseList ->
            onPurchasesLoaded(productType, billingResult, purchaseList)
        }
    }

    /**
     * An empty list reports `BILLING_NO_ORDER` without a server call. Otherwise all purchased
     * items go to acknowledgement, including ones already acknowledged, which pass through
     * unchanged. The server, however, receives the whole `purchaseList`: with three purchases, one
     * of them pending, two are checked for acknowledgement and all three are posted.
     */
    private fun onPurchasesLoaded(
        productType: String, billingResult: BillingResult, purchaseList: List<Purchase>
    ) {
        if (purchaseList.isEmpty()) {
            listener.onRestoreResponse(BillingContentsResponseCode.BILLING_NO_ORDER, null)
            return
        }
        acknowledgeNonConsumables(
            purchaseList.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED },
            { _ ->
                when (productType) {
                    // Only subscriptions reach the server; the `INAPP` branch does nothing.
                    BillingClient.ProductType.SUBS -> {
                        // サーバへ復元対象購入を通知して結果を受け取る
                        val op = OperationType.RESTORE
                        val url = BillingUrlBuilder(activity, op.value).buildUrl()
                        // Stored for cancellation by `dispose`, like `purchaseRequest`.
                        restoreRequest = GsonRequest.post(
                            activity, url, ContentsPurchaseData::class.java
                        )
                        restoreRequest?.run {
                            setParams(buildPurchaseParams(purchaseList, op))
                            setListener(newRestoreCallback(productType))
                            enqueue(activity)
                        }
                    }

                    // TODO 課金アイテムタイプの状態取得
                    BillingClient.ProductType.INAPP -> Unit

                }
            },
            {
                when (productType) {
                    BillingClient.ProductType.SUBS -> {
                        // Any acknowledgement failure becomes a generic restore error with no
                        // message.
                        listener.onRestoreResponse(BillingContentsResponseCode.BILLING_RESULT_ERROR, null)
                    }

                    // TODO 課金アイテムタイプのエラー通知
                    BillingClient.ProductType.INAPP -> Unit

                }
            }
        )
    }

    /**
     * Null or empty input invokes `callback` with null on the caller's thread and starts no
     * coroutine. Otherwise items are acknowledged one at a time, and one failure does not stop the
     * loop. For example, [a (acknowledged), b (fails), c] gives [a, c] and ends in `failure`,
     * never `callback`.
     */
    private fun acknowledgeNonConsumables(
        nonConsumables: List<Purchase>?, callback: ((List<Purchase>?) -> Unit)?,
        failure: (() -> Unit)?
    ) {
        if (nonConsumables.isNullOrEmpty()) {
            callback?.invoke(null)
            return
        }
        // A fresh scope on each call, not tied to the activity; `dispose` does not cancel it.
        CoroutineScope(Dispatchers.IO).launch {
            var failureFlag = false
            val acknowledgedPurchaseList = mutableListOf<Purchase>().apply {
                nonConsumables.forEach {
                    if (it.isAcknowledged) {
                        add(it)
                    } else {
                        try {
                            add(acknowledgePurchase(it))
                        } catch (e: BillingException) {
                            failureFlag = true
                        }
                    }
                }
            }
            if (!failureFlag) {
                callback?.invoke(acknowledgedPurchaseList)
            } else {
                failure?.invoke()
            }
        }
    }

    /**
     * Turns the callback-style acknowledge call into a suspend call. It returns the same purchase
     * on code 0 and otherwise throws `BillingException`, which the loop above catches.
     */
    private suspend fun acknowledgePurchase(purchase: Purchase) = suspendCoroutine<Purchase> {
        billingClient.acknowledgePurchase(
            AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        ) { result ->
            if (result.responseCode == 0) {
                it.resume(purchase)
            } else {
                it.resumeWithException(BillingException())
            }
        }
    }

    private fun newPurchaseCallback(productType: String): PurchaseCallback {
        return PurchaseCallback(productType)
    }

    private fun newRestoreCallback(productType: String): RestoreCallback {
        return RestoreCallback(productType)
    }

    /**
     * サーバへの購入、復元APIコールのコールバック
     * @property productType 購入/復元中のプロダクトタイプ
     */
    inner class PurchaseCallback(
        private val productType: String
    ) : GsonRequest.GsonListener<ContentsPurchaseData> {

        /**
         * Forwards only for subscriptions; any other `productType`, including "", is dropped.
         */
        private fun notifyListener(code: BillingContentsResponseCode, message: String? = null) {
            when (productType) {
                BillingClient.ProductType.SUBS -> {
                    listener.onPurchaseResponse(code, message)
                }

                // TODO 課金アイテムタイプのエラー通知
                BillingClient.ProductType.INAPP -> Unit

            }
        }

        override fun onStartRequest() = Unit

        @Suppress("SpellCheckingInspection")
        override fun onComplete(data: ContentsPurchaseData?) {
            // PURCHASE and RESTORE both count as success. A null `data` or an unlisted status
            // falls to the `else` branch and becomes `BILLING_RESULT_ERROR`.
            val code = when (data?.contentsPurchaseStatus) {
                ContentsPurchaseStatus.PURCHASE,
                ContentsPurchaseStatus.RESTORE -> BillingContentsResponseCode.BILLING_RESULT_OK

                ContentsPurchaseStatus.OTHER_PURCHASED -> BillingContentsResponseCode.BILLING_OTHER_PURCHASED
                ContentsPurchaseStatus.EXPIRED -> BillingContentsResponseCode.BILLING_RESULT_EXPIRED
                ContentsPurchaseStatus.NO_RECEIPT -> BillingContentsResponseCode.BILLING_NO_ORDER
                else -> BillingContentsResponseCode.BILLING_RESULT_ERROR
            }
            notifyListener(code, data?.message)
        }

        override fun onCancel() = Unit

        /**
         * Content errors and HTTP errors both collapse into `BILLING_RESULT_ERROR` without a
         * message.
         */
        override fun onContentsFail(errorValue: ContentsErrorValue) {
            notifyListener(BillingContentsResponseCode.BILLING_RESULT_ERROR)
        }

        override fun onHttpFail(errorStatus: HttpErrorStatus?) {
            notifyListener(BillingContentsResponseCode.BILLING_RESULT_ERROR)
        }
    }

    /**
     * サーバへの購入、復元APIコールのコールバック
     * @property productType 購入、復元中のプロダクトタイプ
     */
    inner class RestoreCallback(
        private val productType: String
    ) : GsonRequest.GsonListener<ContentsPurchaseData> {

        /**
         * Same filter as in `PurchaseCallback`, but the result goes to `onRestoreResponse`.
         */
        private fun notifyListener(code: BillingContentsResponseCode, message: String? = null) {
            when (productType) {
                BillingClient.ProductType.SUBS -> {
                    listener.onRestoreResponse(code, message)
                }

                // TODO 課金アイテムタイプのエラー通知
                BillingClient.ProductType.INAPP -> Unit

            }
        }

        override fun onStartRequest() = Unit

        @Suppress("SpellCheckingInspection")
        override fun onComplete(data: ContentsPurchaseData?) {
            // Uses the same status mapping as the purchase callback, so a restore can also report
            // `BILLING_OTHER_PURCHASED` or `BILLING_RESULT_EXPIRED`.
            val code = when (data?.contentsPurchaseStatus) {
                ContentsPurchaseStatus.PURCHASE,
                ContentsPurchaseStatus.RESTORE -> BillingContentsResponseCode.BILLING_RESULT_OK

                ContentsPurchaseStatus.OTHER_PURCHASED -> BillingContentsResponseCode.BILLING_OTHER_PURCHASED
                ContentsPurchaseStatus.EXPIRED -> BillingContentsResponseCode.BILLING_RESULT_EXPIRED
                ContentsPurchaseStatus.NO_RECEIPT -> BillingContentsResponseCode.BILLING_NO_ORDER
                else -> BillingContentsResponseCode.BILLING_RESULT_ERROR
            }
            notifyListener(code, data?.message)
        }

        override fun onCancel() = Unit

        override fun onContentsFail(errorValue: ContentsErrorValue) {
            notifyListener(BillingContentsResponseCode.BILLING_RESULT_ERROR)
        }

        override fun onHttpFail(errorStatus: HttpErrorStatus) {
            notifyListener(BillingContentsResponseCode.BILLING_RESULT_ERROR)
        }
    }

    /**
     * 購入、復元のリスナー
     */
    interface PurchaseListener {

        /**
         * 購入、復元のサーバー側レスポンス
         * @param code サーバのコンテンツ結果を通知する
         * @param message サーバの結果コメントを含める
         */
        fun onPurchaseResponse(code: BillingContentsResponseCode, message: String?)

        /**
         * 購入実行された結果
         * @param billingResult Google Play Billing から（課金トランザクションの）結果を通知する
         * @see com.android.billingclient.api.BillingClient.BillingResponseCode
         */
        fun onPurchaseSuccess(billingResult: Int)

        /**
         * エラー発生時
         * @param billingResult Google Play Billing からのエラーコード
         * @see com.android.billingclient.api.BillingClient.BillingResponseCode
         */
        fun onPurchaseFailure(billingResult: Int)

        /**
         * Google Play Billing をセットアップした結果
         * @param billingResult Google Play Billing からエラーコード
         * @see com.android.billingclient.api.BillingClient.BillingResponseCode
         */
        fun onSetupResult(billingResult: Int)

        /**
         * 復元のサーバー側レスポンス
         * @param code サーバのコンテンツ結果を通知する
         * @param message サーバの結果コメントを含める
         * @see ContentsPurchaseStatus
         */
        fun onRestoreResponse(code: BillingContentsResponseCode, message: String?)
    }

    /**
     * Google Play Billing のエラーバック
     */
    class BillingException : Exception()

    /**
     * Ends the billing connection and cancels any server request still held in the two fields.
     */
    @UiThread
    fun dispose() {
        billingClient.endConnection()
        purchaseRequest?.cancel()
        restoreRequest?.cancel()
    }

    /**
     * Builds the POST body from three keys; `operationType` carries the enum's string value, for
     * example "RESTORE_ONLY" for `RESTORE`.
     */
    private fun buildPurchaseParams(
        purchaseList: List<Purchase>?, operation: OperationType
    ) = HashMap<String, String>().apply {
        this["purchaseDataList"] = purchaseDataListJson(purchaseList)
        this["signatures"] = signaturesJson(purchaseList)
        this["operationType"] = operation.value
    }

    /**
     * API PurchaseDataList 向けの JSON 文字列を生成
     * @return PurchaseDataList の Json 文字列表現
     * <pre>
     * [
     *   {
     *     "orderId": "GPA.0000.0000.0000.00000",
     *     "packageName": "PACKAGE_NAME",
     *     "productId": "ITEM_SKU",
     *     "purchaseTime": 0,
     *     "purchaseToken": "TOKEN",
     *     "isAutoRenewing": "true",
     *     "packageName": "PACKAGE_NAME"
     *     ...
     *   }
     *   ...
     * ]
     * </pre>
     */
    private fun purchaseDataListJson(purchaseList: List<Purchase>?): String {
        // Each `originalJson` is already a JSON object's text, so `List.toString` yields a JSON
        // array: two purchases give "[{...}, {...}]", and null gives "[]".
        val jsonArray = mutableListOf<String>().apply {
            purchaseList?.forEach {
                add(it.originalJson)
            }
        }
        return jsonArray.toString()
    }

    /**
     * API Signatures 向けの JSON 文字列
     * @return Signatures の Json 文字列表現
     * <pre>
     * [ "signature1", "signature2" ]
     * </pre>
     */
    private fun signaturesJson(purchaseList: List<Purchase>?): String {
        // Gson's `JsonArray` quotes and escapes each signature, so the result is a valid array of
        // strings.
        val json = JsonArray()
        purchaseList?.forEach { json.add(it.signature) }
        return json.toString()
    }

    /**
     * Picks the offer whose cheapest pricing phase is lowest. Because the comparison is strict, a
     * tie keeps the earlier offer. For example, A with phases [0, 1000000] (minimum 0) beats B
     * with [500000]. A null or empty list gives "".
     */
    private fun selectOfferToken(offerDetails: MutableList<ProductDetails.SubscriptionOfferDetails>?): String {
        offerDetails ?: return ""
        if (offerDetails.isEmpty()) return ""
        var offerDetail = offerDetails.first()
        if (offerDetails.size > 1) {
            var lowestPrice = lowestPriceOf(offerDetail)
            offerDetails.drop(1).forEach {
                val price = lowestPriceOf(it)
                if (lowestPrice > price) {
                    offerDetail = it
                    lowestPrice = price
                }
            }
        }
        return offerDetail.offerToken
    }

    /**
     * `minOf` throws `NoSuchElementException` if an offer has no pricing phases.
     */
    private fun lowestPriceOf(offerDetail: ProductDetails.SubscriptionOfferDetails): Long {
        return offerDetail.pricingPhases
            .pricingPhaseList
            .minOf { it.priceAmountMicros }
    }

    companion object
}
