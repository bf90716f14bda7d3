/*
 * Fetches the category tree from the server and hands it to CategoryTreeUpdateService, reporting
 * each outcome as a CategoryTreeUpdateResult over a local broadcast. startUpdate checks its own
 * in-flight flag and the service's flag, then enqueues a GsonRequest that carries the stored
 * serial. When the request completes, handleUpdate compares the returned version with that serial
 * before it starts the service. The serial lives in shared preferences under app_info: getSerial
 * reads it, and saveSerial writes it, which the service does after a successful replace. Callers
 * get results by registering a CategoryTreeUpdateReceiver and must unregister the same instance.
 */
package com.sysazo.contents.action.category;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.net.request.GsonRequest;

import com.sysazo.contents.data.gson.spot.CategoryInfo;
import com.sysazo.contents.url.builder.CategoryListUrlBuilder;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.util.SharedPrefsHelper;

public class CategoryTreeManager {

    /**
     * True from the request's start callback until any of its four end callbacks runs. It is
     * static, so it is shared by every caller in the process.
     */
    private static boolean updating = false;

    /**
     * Results go only through LocalBroadcastManager, so only receivers added with registerReceiver
     * in this process see them. The enum travels as a Serializable extra.
     */
    static void sendResult(Context context, CategoryTreeUpdateResult result) {
        Intent intent = new Intent(Consts.CATEGORY_TREE_UPDATE_ACTION);
        intent.putExtra(Consts.EXTRA_CATEGORY_TREE_UPDATE_RESULT, result);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * カテゴリ更新処理の開始.
     *
     * @param callContext コンテキスト
     */
    public static void startUpdate(final Context callContext) {
        // The listener keeps only the application context, because the request may finish after
        // the calling component is gone.
        final Context appContext = callContext.getApplicationContext();
        // A call made while a request or the service is running gets WORN_LOADING instead of
        // starting a second request.
        if (updating || CategoryTreeUpdateService.isUpdating()) {
            sendResult(appContext, CategoryTreeUpdateResult.WORN_LOADING);
            return;
        }

        // The stored serial goes into the request URL; it is init_serial "0" when nothing has been
        // saved.
        String serial = getSerial(appContext);
        final GsonRequest<CategoryInfo> request =
                GsonRequest.get(appContext
                        , new CategoryListUrlBuilder()
                                .setSerial(serial)
                                .getCategoryListUri(appContext)
                                .toString()
                        , CategoryInfo.class);
        request.setListener(new GsonRequest.GsonListener<CategoryInfo>() {
            @Override
            public void onStartRequest() {
                updating = true;
            }

            @Override
            public void onComplete(CategoryInfo data) {
                // The flag is cleared before handleUpdate, so a new startUpdate is accepted as
                // soon as the response has arrived.
                updating = false;
                handleUpdate(appContext, data);
            }

            @Override
            public void onCancel() {
                updating = false;
                // Cancellation, contents errors and HTTP errors all end up as the same
                // ERROR_SEARCH result.
                sendResult(appContext, CategoryTreeUpdateResult.ERROR_SEARCH);
            }

            @Override
            public void onContentsFail(ContentsErrorValue error) {
                updating = false;
                sendResult(appContext, CategoryTreeUpdateResult.ERROR_SEARCH);
            }

            @Override
            public void onHttpFail(HttpErrorStatus status) {
                updating = false;
                sendResult(appContext, CategoryTreeUpdateResult.ERROR_SEARCH);
            }
        });
        request.enqueue(appContext);
    }

    /**
     * 受け取ったデータで更新処理を行う
     *
     * @param callContext コンテキスト
     * @param data        データ
     */
    private static void handleUpdate(Context callContext, CategoryInfo data) {
        // The version check comes before the empty check, so an unchanged tree reports
        // SERIAL_EQUAL even if it is empty. For example, stored "0" and response version "0" give
        // SERIAL_EQUAL.
        if (getSerial(callContext).equals(data.getVersion())) {
            sendResult(callContext, CategoryTreeUpdateResult.SERIAL_EQUAL);
            return;
        }
        if (data.isEmpty()) {
            sendResult(callContext, CategoryTreeUpdateResult.ERROR_SEARCH_EMPTY);
            return;
        }
        // 更新サービスが実行中なら更新しない.
        if (CategoryTreeUpdateService.isUpdating()) {
            sendResult(callContext, CategoryTreeUpdateResult.WORN_LOADING);
            return;
        }

        // 更新サービス実行.
        Intent intent = new Intent(callContext, CategoryTreeUpdateService.class);
        intent.putExtra(CategoryTreeUpdateService.Consts.INTENT_KEY_DATA, data);
        // The whole CategoryInfo is passed as a Serializable extra. The final result broadcast is
        // sent later by the service, not from here.
        callContext.startService(intent);
    }

    static String getSerial(Context context) {
        // Returns init_serial "0" when no serial has been stored yet.
        return SharedPrefsHelper.getStringPreference(context
                , Consts.APP_INFO, Consts.KEY_SERIAL, Consts.init_serial);
    }

    /**
     * 更新イベントのレシーバ登録.
     *
     * @param callContext コンテキスト
     * @param receiver    レシーバ
     */
    public static void registerReceiver(Context callContext, CategoryTreeUpdateReceiver receiver) {
        // The filter matches only the action that sendResult uses.
        LocalBroadcastManager.getInstance(callContext).registerReceiver(receiver, new IntentFilter(Consts.CATEGORY_TREE_UPDATE_ACTION));
    }

    public static void saveSerial(Context context, String serial) {
        // A null or empty serial is stored as "0", so getSerial returns "0" after such a save, not
        // an empty string.
        SharedPrefsHelper.setStringPreference(context
                , Consts.APP_INFO, Consts.KEY_SERIAL, TextUtils.isEmpty(serial) ? Consts.init_serial : serial);
    }

    /**
     * 更新イベントのレシーバ解除.
     *
     * @param callContext コンテキスト
     * @param receiver    レシーバ
     */
    public static void unregisterReceiver(Context callContext, CategoryTreeUpdateReceiver receiver) {
        LocalBroadcastManager.getInstance(callContext).unregisterReceiver(receiver);
    }

    /**
     * These keys are shared with CategoryTreeUpdateReceiver and CategoryTreeUpdateService.
     */
    static class Consts {

        static final String APP_INFO = "app_info";

        static final String KEY_SERIAL = "serial";

        static final String init_serial = "0";

        static final String CATEGORY_TREE_UPDATE_ACTION = "category_tree_update";

        static final String EXTRA_CATEGORY_TREE_UPDATE_RESULT = "CategoryTreeUpdateReceiver.RESULT";
    }
}
