/*
 * Registers the device's Firebase Cloud Messaging token with the app server and keeps a local
 * copy. register checks for Play Services, then starts a background task that asks
 * FirebaseMessaging for the token. On success, requestToken sends the token through a
 * StringRequest built from NotificationTokenUrlBuilder. A successful response stores the token
 * with the current version code in the "fcm" preferences and sends the "complete_fcm_registered"
 * local broadcast, while any failure or cancel stores an empty token. getStoredToken returns the
 * saved token only while its version code matches the running app.
 */
package push.fcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sysazo.contents.url.builder.NotificationTokenUrlBuilder;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.util.AppInfoUtil;
import com.sysazo.util.PlayServicesHelper;
import com.sysazo.util.SharedPrefsHelper;

import app.net.request.StringRequest;

/**
 * FCMへの登録処理を行います。<br>
 *
 */
public class FcmRegistrar {

    private final Context context;

    public FcmRegistrar(@NonNull Context context) {
        this.context = context;
    }

    private static class TokenFetchTask extends AsyncTask<Void, Void, String> {

        private Context appContext;
        boolean forceRefresh;

        TokenFetchTask(Context context, boolean forceRefresh) {
            appContext = context;
            this.forceRefresh = forceRefresh;
        }

        @Override
        protected String doInBackground(Void... params) {
            // getToken works asynchronously, so doInBackground only attaches the listener and
            // returns at once; the token reaches requestToken through the listener, not through
            // the task result.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {

                @Override
                public void onComplete(@NonNull Task<String> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    // A null token or a null context skips registration, and nothing is stored.
                    if (task.getResult() != null && appContext != null) {
                        // トークンの取得に成功し、Contextも生存しているならトークンを登録する
                        FcmRegistrar.requestToken(appContext, task.getResult(), forceRefresh);
                    }
                }
            });
            // The empty result is unused, since onPostExecute ignores it.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // トークンの保存は登録完了時に行うため、ここでは何もしない
        }

    }

    /**
     * Tokenの登録をリクエスト<br>
     * 成功したらトークンを保存する
     */
    private static void requestToken(final Context context, final String token, final boolean forceRegist) {
        // forceRegist becomes the builder's forced-registration flag in the request URL.
        StringRequest stringRequest = StringRequest.get(context,
                new NotificationTokenUrlBuilder().setNotificationToken(token).setForceRegist(forceRegist)
                        .buildUrl(context));
        stringRequest.setListener(new StringRequest.StringListener() {

            @Override
            public void onStartRequest() {
            }

            @Override
            public void onComplete(String response) {
                /*
                 * 登録に成功したときのみトークンを保存する
                 */
                storeToken(context, token);
                // The broadcast is sent after the token is stored, so receivers can already read
                // it through getStoredToken.
                Intent intent = new Intent("complete_fcm_registered");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

            @Override
            public void onContentsFail(ContentsErrorValue error) {
                // Storing an empty token makes getStoredToken return empty, so a failed
                // registration counts as no registration.
                storeToken(context, "");
            }

            @Override
            public void onHttpFail(HttpErrorStatus status) {
                storeToken(context, "");
            }

            @Override
            public void onCancel() {
                storeToken(context, "");
            }

        });
        stringRequest.enqueue(context);
    }

    /**
     * FCM用Tokenを保存する
     */
    private static void storeToken(final Context context, final String token) {
        // アプリケーションのバージョンを取得
        final int appVersion = AppInfoUtil.getVersionCode(context);

        // The token and the version code are written in one editor action, so getStoredToken can
        // check them as a pair.
        SharedPrefsHelper.editPreferences(context, "fcm", new SharedPrefsHelper.EditorAction() {

            @Override
            public void perform(SharedPreferences.Editor editor) {
                editor.putInt("registered_app_version", appVersion);
                editor.putString("registration_id", token);
            }
        });
    }

    /**
     * 保存済みのFCM用Tokenを取得する
     */
    public String getStoredToken() {
        String registrationId = SharedPrefsHelper.getStringPreference(context, "fcm",
                "registration_id", "");
        // No token stored, or an empty one after a failure, gives an empty result.
        if (TextUtils.isEmpty(registrationId)) {
            return "";
        }

        // A token saved under version code 120 is rejected once the app runs as 121; a missing
        // version code reads as Integer.MIN_VALUE and is treated the same way.
        int appVersion = SharedPrefsHelper.getIntPreference(context, "fcm",
                "registered_app_version", Integer.MIN_VALUE);
        if (appVersion != AppInfoUtil.getVersionCode(context)) {
            return "";
        }

        return registrationId;
    }

    /**
     * @param forceRefresh 強制的に登録にいくかどうかを指定します。
     */
    public void register(boolean forceRefresh) {
        // Without Play Services nothing is requested, and the stored token stays as it is.
        if (!PlayServicesHelper.isPlayServicesAvailable(context)) {
            return;
        }
        new TokenFetchTask(this.context, forceRefresh).execute();
    }
}
