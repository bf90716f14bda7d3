/*
 * Sends the notification-setting requests for the regulation settings screen: confirming the
 * current settings, disabling one area, and registering an area with day, time and content. Each
 * public method reads the stored FCM token and hands a Runnable to exec. exec runs the Runnable at
 * once when a token exists; otherwise it registers a one-shot local broadcast receiver, starts FCM
 * registration and runs the Runnable after the completion broadcast. The Runnable builds the URL,
 * cancels any in-flight request of the same kind, stores the new GsonRequest in a field and
 * enqueues it. Its listener forwards results to the caller's listener and clears the field.
 */
package com.sysazo.local.navitimedrive.ui.fragment.regulation.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sysazo.consts.Prefecture;
import com.sysazo.contents.data.gson.regulation.setting.RegulationNotificationSetting;
import com.sysazo.contents.data.gson.regulation.setting.RegulationNotificationSettingChangeResult;
import com.sysazo.contents.url.builder.RegulationNotificationConfirmUrlBuilder;
import com.sysazo.contents.url.builder.RegulationNotificationRegistUrlBuilder;
import com.sysazo.contents.url.builder.RegulationNotificationUpdateUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.regulation.top.RegulationUtils;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import app.net.request.GsonRequest;

import analytics.AnalyticsHub;

import analytics2.NamedValue;

import push.fcm.FcmRegistrar;

/**
 * 設定画面のTrafficRegulation系のリクエストを処理する.
 */
public class RegulationSettingRequestManager {

    /**
     * Used for building URLs and requests, enqueueing them, reading resources and showing the
     * retry toast.
     */
    private Context mContext;
    /**
     * Non-null only while a confirm request is in flight; every callback except onStartRequest
     * sets it back to null.
     */
    private GsonRequest<RegulationNotificationSetting> mSettingConfirmRequest;
    /**
     * Shared by delete and register, so starting either one cancels the other if it is still
     * pending.
     */
    private GsonRequest<RegulationNotificationSettingChangeResult> mSettingStateChangeRequest;

    private FcmRegistrar mFcmHelper;
    /**
     * Holds only the most recent waiting receiver; each exec call made without a token creates a
     * new one.
     */
    private BroadcastReceiver mReceiver;

    public RegulationSettingRequestManager(Context context) {
        mContext = context;
        mFcmHelper = new FcmRegistrar(context);
    }

    /** リクエストを実施する. */
    private void exec(String token, Runnable request) {
        //トークン取得済みなので直接リクエストを実行
        if (token != null && !token.isEmpty()) {
            request.run();
            return;
        }

        //トークン未取得ならばFCM登録完了後にリクエストを実行
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The token is read again rather than using exec's argument, because that argument
                // was null or empty when the receiver was created.
                String token = getToken();
                // Unregistering before anything else makes the receiver one-shot on both success
                // and failure, so a later broadcast cannot run the request a second time.
                LocalBroadcastManager.getInstance(mContext.getApplicationContext()).unregisterReceiver(this);
                // On a wrong action or a still-empty token the request is dropped after the toast,
                // and the caller's listener receives no callback at all.
                if ("complete_fcm_registered".equals(intent.getAction()) && token != null && !token.isEmpty()) {
                    request.run();
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.regulation_setting_connection_error_retry_message), Toast.LENGTH_LONG).show();
                }
            }
        };
        // The receiver is registered before register(true) is called, so it is in place when the
        // completion broadcast is sent.
        LocalBroadcastManager.getInstance(mContext.getApplicationContext()).registerReceiver(mReceiver, new IntentFilter("complete_fcm_registered"));
        mFcmHelper.register(true);
    }

    /**
     * FCMトークンを取得する.
     *
     * @return トークン（Contextがない場合はnullを返す）
     */
    private String getToken() {
        // Returns null without touching FCM, which exec treats the same as an empty token.
        if (mContext == null) {
            return null;
        }
        return mFcmHelper.getStoredToken();
    }

    /**
     * リクエスト全てキャンセルする.
     */
    public void cancelAllRequest() {
        // Nulling the fields here matters for delete requests, whose onCancel leaves
        // mSettingStateChangeRequest set.
        if (mSettingConfirmRequest != null) {
            mSettingConfirmRequest.cancel();
            mSettingConfirmRequest = null;
        }
        if (mSettingStateChangeRequest != null) {
            mSettingStateChangeRequest.cancel();
            mSettingStateChangeRequest = null;
        }
    }

    /**
     * 登録情報の確認を実施する.
     */
    public void requestConfirmNotificationSetting(final RegulationSettingRequestListener listener) {
        // This token only decides whether exec must wait for FCM registration; the request itself
        // reads the token again.
        final String token = getToken();
        exec(token, new Runnable() {
            @Override
            public void run() {
                RegulationNotificationConfirmUrlBuilder urlBuilder = new RegulationNotificationConfirmUrlBuilder(mContext);
                // Re-read so that a request deferred until FCM registration uses the token stored
                // by that registration.
                urlBuilder.setToken(getToken());
                // Cancelling before reassigning keeps at most one confirm request in flight; if
                // the previous request's onCancel clears the field, the assignment below
                // overwrites it anyway.
                if (mSettingConfirmRequest != null) {
                    mSettingConfirmRequest.cancel();
                }

                mSettingConfirmRequest = GsonRequest.get(mContext, urlBuilder.buildUrl(), RegulationNotificationSetting.class);
                mSettingConfirmRequest.setListener(new GsonRequest.GsonListener<RegulationNotificationSetting>() {
                    @Override
                    public void onStartRequest() {
                        if (listener != null) {
                            listener.onStartRequest();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (listener != null) {
                            listener.onCancel();
                        }
                        mSettingConfirmRequest = null;
                    }

                    @Override
                    public void onContentsFail(ContentsErrorValue errorValue) {
                        if (listener != null) {
                            listener.onContentsFail(errorValue);
                        }
                        mSettingConfirmRequest = null;
                    }

                    @Override
                    public void onHttpFail(HttpErrorStatus error) {
                        if (listener != null) {
                            listener.onHttpFail(error);
                        }
                        mSettingConfirmRequest = null;
                    }

                    @Override
                    public void onComplete(RegulationNotificationSetting result) {
                        if (listener != null) {
                            listener.onCompleteSettingResult(result);
                        }
                        mSettingConfirmRequest = null;
                    }
                });
                // Callbacks begin only after enqueue, so the listener above must be set first.
                mSettingConfirmRequest.enqueue(mContext);
            }
        });
    }

    /**
     * 指定した通知設定を解除し設定リストから削除する.
     */
    public void requestDeleteNotificationSetting(final String addressCode, final RegulationSettingStateChangeRequestListener listener) {
        exec(getToken(), new Runnable() {
            @Override
            public void run() {
                // Takes the address code as a ready string, whereas register converts an int
                // through RegulationUtils.
                RegulationNotificationUpdateUrlBuilder updateUrlBuilder = new RegulationNotificationUpdateUrlBuilder(addressCode);
                updateUrlBuilder.setToken(getToken());
                // Removal is a request with the setting disabled, not a separate delete endpoint.
                updateUrlBuilder.setEnabled(false);
                if (mSettingStateChangeRequest != null) {
                    mSettingStateChangeRequest.cancel();
                }

                mSettingStateChangeRequest = GsonRequest.get(mContext, updateUrlBuilder.buildUrl(), RegulationNotificationSettingChangeResult.class);
                mSettingStateChangeRequest.setListener(new GsonRequest.GsonListener<RegulationNotificationSettingChangeResult>() {
                    @Override
                    public void onStartRequest() {
                        if (listener != null) {
                            listener.onStartRequest();
                        }
                    }

                    // Neither notifies the caller nor clears the field, so a cancelled delete
                    // stays silent and the field is reset only by cancelAllRequest or by the next
                    // request.
                    @Override
                    public void onCancel() {
                        // 処理なし.
                    }

                    @Override
                    public void onContentsFail(ContentsErrorValue errorValue) {
                        if (listener != null) {
                            listener.onContentsFail(errorValue);
                        }
                        mSettingStateChangeRequest = null;
                    }

                    @Override
                    public void onHttpFail(HttpErrorStatus error) {
                        if (listener != null) {
                            listener.onHttpFail(error);
                        }
                        mSettingStateChangeRequest = null;
                    }

                    @Override
                    public void onComplete(RegulationNotificationSettingChangeResult result) {
                        if (listener != null) {
                            listener.onCompleteChangeResult(result);
                        }
                        // Cleared before the analytics call below, which sends a fixed dimension
                        // name with a fixed value.
                        mSettingStateChangeRequest = null;

                        // 分析用送信処理.
                        AnalyticsHub.sendCustomDimensions(new NamedValue("\u53d6\u7de0\u60c5\u5831\u30a8\u30ea\u30a2\u767b\u9332", "\u7121\u3057"));
                    }
                });
                mSettingStateChangeRequest.enqueue(mContext);
            }
        });
    }

    /**
     * 通知設定を登録する.
     */
    public void requestRegisterNotificationSetting(final int addressCode, final RegulationContents.SendDay sendDay, final int sendTime,
                                                   final RegulationContents.SendContent sendContent, final RegulationSettingStateChangeRequestListener listener) {
        exec(getToken(), new Runnable() {
            @Override
            public void run() {
                // The int address code is turned into the URL parameter by RegulationUtils; the
                // same int is used again for the analytics value.
                RegulationNotificationRegistUrlBuilder registUrlBuilder = new RegulationNotificationRegistUrlBuilder(RegulationUtils.createAddressCodeParameter(addressCode));
                registUrlBuilder.setToken(getToken());
                registUrlBuilder.setEnabled(true);
                registUrlBuilder.setSendDay(sendDay);
                registUrlBuilder.setSendFrom(sendTime);
                registUrlBuilder.setSendContent(sendContent);
                if (mSettingStateChangeRequest != null) {
                    mSettingStateChangeRequest.cancel();
                }

                // Unlike the update builder, this builder needs a Context to build its URL.
                mSettingStateChangeRequest = GsonRequest.get(mContext, registUrlBuilder.buildUrl(mContext), RegulationNotificationSettingChangeResult.class);
                mSettingStateChangeRequest.setListener(new GsonRequest.GsonListener<RegulationNotificationSettingChangeResult>() {
                    @Override
                    public void onStartRequest() {
                        if (listener != null) {
                            listener.onStartRequest();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (listener != null) {
                            listener.onCancel();
                        }
                        mSettingStateChangeRequest = null;
                    }

                    @Override
                    public void onContentsFail(ContentsErrorValue errorValue) {
                        if (listener != null) {
                            listener.onContentsFail(errorValue);
                        }
                        mSettingStateChangeRequest = null;
                    }

                    @Override
                    public void onHttpFail(HttpErrorStatus error) {
                        if (listener != null) {
                            listener.onHttpFail(error);
                        }
                        mSettingStateChangeRequest = null;
                    }

                    @Override
                    public void onComplete(RegulationNotificationSettingChangeResult result) {
                        if (listener != null) {
                            listener.onCompleteChangeResult(result);
                        }
                        // Unlike delete, the analytics value here is the display name of the
                        // prefecture found by Prefecture.get(addressCode).
                        mSettingStateChangeRequest = null;

                        // 分析用送信処理.
                        AnalyticsHub.sendCustomDimensions(new NamedValue("\u53d6\u7de0\u60c5\u5831\u30a8\u30ea\u30a2\u767b\u9332", Prefecture.get(addressCode).getName(mContext.getResources())));
                    }
                });
                mSettingStateChangeRequest.enqueue(mContext);
            }
        });
    }

    /**
     * Callbacks for requestConfirmNotificationSetting; each one is invoked only when the listener
     * passed in is non-null.
     */
    public interface RegulationSettingRequestListener {
        public void onStartRequest();

        public void onCancel();

        public void onContentsFail(ContentsErrorValue errorValue);

        public void onHttpFail(HttpErrorStatus error);

        public void onCompleteSettingResult(RegulationNotificationSetting result);
    }

    /**
     * Shared by delete and register; onCancel is reached only from register, because the delete
     * listener ignores cancellation.
     */
    public interface RegulationSettingStateChangeRequestListener {
        public void onStartRequest();

        public void onCancel();

        public void onContentsFail(ContentsErrorValue errorValue);

        public void onHttpFail(HttpErrorStatus error);

        public void onCompleteChangeResult(RegulationNotificationSettingChangeResult result);
    }
}
