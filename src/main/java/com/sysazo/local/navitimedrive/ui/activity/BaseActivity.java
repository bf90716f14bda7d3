/*
 * Gives the activities built on it a shared lifecycle. On creation it applies the stored theme and
 * screen orientation, sets up the location-permission helper, a Bluetooth scanner and the shared
 * speech engine, and switches A-LOG capture on or off from settings. While the activity is
 * resumed, NFC foreground dispatch is on and Bluetooth scanning is started on a worker thread;
 * onPause undoes both, with stop and start locked on the scanner. An app-wide exit is a local
 * broadcast that sets a flag, and the flag is acted on at the next onStart or onResume.
 */
package com.sysazo.local.navitimedrive.ui.activity;

import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.tech.NfcF;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sysazo.app.DriveApplication;
import com.sysazo.app.NaviApplication;
import com.sysazo.app.theme.AppThemeUtils;
import com.sysazo.audio.TtsController;
import com.sysazo.components.positioning.location.NTPositioningManager;
import com.sysazo.consts.setting.AppSettingConst;
import com.sysazo.permission.PermissionHelper;
import com.sysazo.setting.AppSettingStore;
import com.sysazo.setting.ScreenOrientationController;

import app.bluetooth.BluetoothScanner;
import app.http.RequestStartNotifier;
import app.location.LocationThrottle;
import analytics.event.ActionLogEvent;
import analytics.AnalyticsHub;
import app.launch.MemberFlow;

import java.io.UnsupportedEncodingException;

/**
 * Registers itself as the scanner's listener in onCreate, so subclasses get scan results by
 * overriding onBluetoothScan; NFC, permission and glass-mode events reach them through the
 * protected no-op hooks.
 */
public abstract class BaseActivity extends AppCompatActivity
        implements IActivityController, BluetoothScanner.ScanListener {

    /**
     * アプリケーション終了アクション.
     */
    private static final String ACTION_APP_EXIT
            = "local_broadcast_action_app_exit";

    /**
     * onSaveInstanceState writes this key as true, so isRestoredActivity is true only when a saved
     * bundle carries it; a fresh launch has a null bundle and reads false.
     */
    private static final String SAVED_INSTANCE_KEY_CREATED
            = "BaseActivity.SAVED_INSTANCE_KEY_CREATED";

    /**
     * 親アプリケーションからのみ取得可能とするフィールド {@link DriveApplication}を参照とする.<br>
     * アプリに依存した処理を書く場合に利用する.
     */
    @SuppressWarnings("WeakerAccess")
    protected DriveApplication mSysazoApp = null;

    /**
     * True from onResume until onPause; the Bluetooth start thread reads it inside the scanner
     * lock, so it skips starting if the activity has already paused.
     */
    private boolean mIsResumeActivity = false;
    /**
     * Set only by the exit receiver. Once it is true, onStart or onResume finishes the activity
     * and onResume skips its setup.
     */
    private boolean mIsRequestedForceExit = false;
    /**
     * Set in onCreate and cleared at the end of onResume, so only the first onResumeSetup after
     * creation receives true.
     */
    private boolean mIsResumeAfterCreated = false;
    private boolean mIsRestoredActivity = false;

    /**
     * Built in onCreate so onStart can use it to request the location permission; its listener is
     * the one from createPermissionsResultCallback.
     */
    private PermissionHelper mPermissionHelper;
    /**
     * Doubles as the monitor that orders the worker thread's start against the stop in onPause;
     * released in onDestroy.
     */
    private BluetoothScanner mBluetoothController;

    /**
     * Number of created instances sharing the speech engine.
     */
    private static int sTtsUserCount = 0;

    /**
     * Null when the device has no NFC adapter, and then both dispatch helpers return without doing
     * anything.
     */
    private NfcAdapter mNfcAdapter;

    @SuppressWarnings("WeakerAccess")
    public boolean isRestoredActivity() {
        return mIsRestoredActivity;
    }

    /**
     * Activity生存中かを取得する.
     *
     * @return {@code true}:Activity生存中
     */
    public boolean isResumeActivity() {
        return mIsResumeActivity;
    }

    protected boolean setRotationYOfBaseView(float rotationY) {
        return false;
    }

    /**
     * Called from onPause so dispatch is off before the activity leaves the foreground; it undoes
     * what onResumeSetup enabled.
     */
    private void nfcDisableForegroundDispatch() {
        if (mNfcAdapter == null) {
            return;
        }
        mNfcAdapter.disableForegroundDispatch(this);
    }

    private void nfcEnableForegroundDispatch() {
        if (mNfcAdapter == null) {
            return;
        }
        // The PendingIntent targets this same activity class with SINGLE_TOP, so a tag seen while
        // this instance is on top arrives through onNewIntent rather than starting a new instance.
        Intent intent = new Intent(this, this.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_MUTABLE lets the system add the tag and NDEF extras to the intent when it fires,
        // and onNewIntent reads those extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
        IntentFilter[] filters = new IntentFilter[]{
                new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED)
        };
        // Limits dispatch to tags that offer NfcF; each inner array lists techs that a tag must
        // all support.
        String[][] list = new String[][]{new String[]{NfcF.class.getName()}};
        mNfcAdapter.enableForegroundDispatch(this, pendingIntent, filters, list);
    }

    /**
     * A-LOG の計測を「無効」にします.
     */
    @SuppressWarnings("WeakerAccess")
    public void disableAlogCapture() {
        // Clears the request-start listener, calls the throttle, then dispatches one analytics
        // event whose label depends only on whether the call returned 0. enableAlogCapture has the
        // same shape with the listener from getWebRequestTrackerCallback set after its call.
        RequestStartNotifier.getInstance().clearListener();
        // 機能無効化
        int ret = LocationThrottle.getInstance().getPriority(getApplicationContext());
        // ログ送信
        AnalyticsHub.dispatchAll(getApplicationContext(),
                new ActionLogEvent.ActionLogEventBuilder("\u901a\u4fe1\u54c1\u8cea")
                        .setAction("\u6a5f\u80fd\u7121\u52b9\u5316API\u30b3\u30fc\u30eb")
                        .setLabel(ret == 0 ?
                                "\u6210\u529f" :
                                "\u5931\u6557")
                        .build());
    }

    /**
     * A-LOG の計測を「有効」にします.
     */
    @SuppressWarnings("WeakerAccess")
    public void enableAlogCapture() {
        // 機能有効化APIの実行
        int ret = LocationThrottle.getInstance().getVersion(getApplicationContext());
        // リクエスト開始リスナの登録
        RequestStartNotifier.getInstance().setListener(getWebRequestTrackerCallback());
        // ログ送信
        AnalyticsHub.dispatchAll(getApplicationContext(),
                new ActionLogEvent.ActionLogEventBuilder("\u901a\u4fe1\u54c1\u8cea")
                        .setAction("\u6a5f\u80fd\u6709\u52b9\u5316API\u30b3\u30fc\u30eb")
                        .setLabel(ret == 0 ?
                                "\u6210\u529f" :
                                "\u5931\u6557")
                        .build());
    }

    /**
     * Other BaseActivity instances hear this only while their receiver is registered, which starts
     * in onPause. They set the exit flag and finish on their next onStart or onResume. This
     * instance finishes directly.
     */
    @Override
    public void finishAllActivity() {
        // The broadcast only sets the exit flag in instances whose receiver is registered;
        // finish() closes this instance right away either way.
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(new Intent(ACTION_APP_EXIT));
        finish();
    }

    /**
     * Order matters: the restore flag is read first, the permission helper must exist before
     * onStart uses it, and the scanner and speech-engine count set up here are undone in
     * onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSysazoApp = (DriveApplication) getApplication();
        mIsRestoredActivity = savedInstanceState != null
                && savedInstanceState.getBoolean(SAVED_INSTANCE_KEY_CREATED);
        if (mIsRequestedForceExit) {
            finish();
            return;
        }
        mIsResumeAfterCreated = true;
        // テーマの適用処理.
        setTheme(AppThemeUtils.getThemeStyleId(this));
        mPermissionHelper = new PermissionHelper();
        mPermissionHelper.setPermissionListener(createPermissionsResultCallback());

        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        mBluetoothController = new BluetoothScanner();
        mBluetoothController.setListener(this);
        mBluetoothController.initialize(this);
        final AppSettingStore settingStore = new AppSettingStore(this);
        setRequestedOrientation(settingStore.getScreenOrientation());
        // Capture is re-applied from the stored setting on every creation, so each new instance
        // resets the process-wide request-start listener to match it.
        if (settingStore.isPermittedALogLogging()) {
            enableAlogCapture();
        } else {
            disableAlogCapture();
        }

        // Text to speech
        final TtsController ttsController = TtsController.getInstance();
        ttsController.initTts(this);
        // Counts instances that called initTts. onDestroy pre-decrements it and terminates the
        // shared engine only on reaching 0; for example, two created and one destroyed leaves 1
        // and the engine keeps running.
        sTtsUserCount++;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBluetoothController != null) {
            mBluetoothController.release();
        }

        if (--sTtsUserCount == 0) {
            TtsController.getInstance().terminate();
        }
        // The notifier is a process-wide singleton, so this also clears a listener that another
        // instance set.
        RequestStartNotifier.getInstance().clearListener();

        final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.unregisterReceiver(mAppExitBroadcastReceiver);
    }

    /**
     * Handles only NFC discovery actions. Each record payload is decoded as UTF-8, and the first
     * one containing "hudway" turns on glass mode with mirror and ends the scan; for example,
     * "x-hudway-1" gives indexOf 2, which is not -1.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        if (action == null) {
            return;
        }

        switch (action) {
            case NfcAdapter.ACTION_TECH_DISCOVERED:
            case NfcAdapter.ACTION_TAG_DISCOVERED:
            case NfcAdapter.ACTION_NDEF_DISCOVERED:
                Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
                // Tags without NDEF content carry no messages extra and are ignored.
                if (messages == null) {
                    return;
                }
                NdefMessage[] msgs = new NdefMessage[messages.length];
                for (int i = 0; i < messages.length; i++) {
                    msgs[i] = (NdefMessage) messages[i];
                    NdefRecord[] records = msgs[i].getRecords();
                    for (NdefRecord record : records) {
                        byte[] bytes = record.getPayload();
                        // A null payload stops reading this message's records and moves on to the
                        // next message.
                        if (bytes == null) {
                            break;
                        }
                        try {
                            String payload = new String(bytes, "UTF-8");
                            final ScreenOrientationController screenOrientationController = ScreenOrientationController.getInstance();
                            if (payload.indexOf("hudway") != -1) {
                                onChangeGlassModeStatus(true, true);
                                return;
                            }
                        } catch (UnsupportedEncodingException e) {
                            // none
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MemberFlow.onAuIdResume(this);
        // Cleared before the locked stop, so a start thread that has not yet taken the lock sees
        // false and does not start scanning after this pause.
        mIsResumeActivity = false;
        if (mBluetoothController != null) {
            synchronized (mBluetoothController) {
                mBluetoothController.stop();
            }
        }
        // A finishing activity will not start or resume again, so only instances that remain alive
        // listen for the exit request.
        if (!isFinishing()) {
            LocalBroadcastManager.getInstance(this).registerReceiver(
                    mAppExitBroadcastReceiver, new IntentFilter(ACTION_APP_EXIT));
        }
        nfcDisableForegroundDispatch();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result goes to the helper as a location-permission result, whatever the
        // requestCode, and the helper reaches the listener built by
        // createPermissionsResultCallback.
        mPermissionHelper.onActivityPermissionResult(this, requestCode, PermissionHelper.PermissionType.LOCATION, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsResumeActivity = true;
        // For an exit request the activity finishes here, so setup and scanning are
        // skipped.
        if (mIsRequestedForceExit) {
            finish();
            return;
        }
        // A subclass that overrides onResumeSetup must call super, or NFC foreground dispatch is
        // never enabled.
        onResumeSetup(mIsResumeAfterCreated);
        if (mBluetoothController != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (mBluetoothController) {
                        if (mIsResumeActivity) {
                            mBluetoothController.start();
                        }
                    }
                }
            }).start();
        }

        mIsResumeAfterCreated = false;
    }

    protected void onResumeSetup(boolean isAfterCreated) {
        nfcEnableForegroundDispatch();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SAVED_INSTANCE_KEY_CREATED, true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // An exit request received while the activity was stopped is handled here, before any
        // permission dialog is shown.
        if (mIsRequestedForceExit) {
            finish();
            return;
        }

        // 位置情報の権限が無効な場合は権限ダイアログを表示する.
        if (!PermissionHelper.isPermissionGranted(this, PermissionHelper.PermissionType.LOCATION)) {
            // Runs on each start while the permission is missing, so a declined request is asked
            // again the next time the activity starts.
            mPermissionHelper.requestPermissionFromActivity(this, PermissionHelper.PermissionType.LOCATION);
        }
    }

    /**
     * 端末の姿勢を設定する.
     *
     * @param posture 端末の姿勢
     */
    @SuppressWarnings("WeakerAccess")
    public void setPosture(NTPositioningManager.DevicePosture posture) {
        ((NaviApplication) getApplication()).getNaviController().setDevicePosture(posture);
    }

    /**
     * Called by the scanner for each result; empty here, so a subclass must override it to use
     * scan data.
     */
    @Override
    public void onBluetoothScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // no-op
    }

    /**
     * HUDをONにした際に呼び出されるメソッド.
     *
     * @param isGlassMode     グラスモードの利用の有無
     * @param isGlassesMirror グラスミラーの利用の有無
     */
    protected void onChangeGlassModeStatus(boolean isGlassMode, boolean isGlassesMirror) {
        // no-op
    }

    /**
     * 位置情報権限が許可された場合に呼び出される。<br/>
     * 許可された場合は第1引数がtrueで呼び出される。<br/>
     * 不許可の場合は第1引数がfalseで呼び出される。
     */
    protected void onLocationPermissionAllowed(boolean isAllowed) {
        // no-op
    }

    /**
     * {@link AppSettingConst.ScreenOrientation}をシステムの画面向き設定に変換し
     * その値を設定する.
     */
    protected void setRequestedOrientation(AppSettingConst.ScreenOrientation screenOrientation) {
        // screenOrientation must not be null, because a switch on a null enum throws
        // NullPointerException; any value other than the three handled maps to UNSPECIFIED.
        switch (screenOrientation) {
            case LANDSCAPE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            case ROTATION:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            case PORTRAIT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            default:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                break;
        }
    }

    /**
     * 位置情報のパーミッションの確認結果コールバック登録インスタンスを作成.
     *
     * @return 位置情報のパーミッションの確認結果のコールバック
     */
    private PermissionHelper.PermissionListener createPermissionsResultCallback() {
        // Allowed re-enables capture only if the stored setting still permits it. Denied and later
        // both switch the setting off, disable capture and log the same event, then notify the
        // subclass with false.
        return new PermissionHelper.PermissionListener() {

            @Override
            public boolean onPermissionAllowed() {
                AppSettingStore settingStore = new AppSettingStore(getApplicationContext());
                if (settingStore.isPermittedALogLogging()) {
                    enableAlogCapture();
                }
                onLocationPermissionAllowed(true);
                return true;
            }

            @Override
            public boolean onPermissionDenied() {
                AppSettingStore settingStore = new AppSettingStore(getApplicationContext());
                // Persisting false stops onCreate of later instances from enabling capture again.
                settingStore.setPermittedALogLogging(false);
                disableAlogCapture();
                AnalyticsHub.dispatchAll(getApplicationContext(),
                        new ActionLogEvent.ActionLogEventBuilder("\u901a\u4fe1\u54c1\u8cea")
                                .setAction("\u4f4d\u7f6e\u60c5\u5831\u6a29\u9650\u5426\u8a8d")
                                .setLabel("\u5426\u8a8d")
                                .build());

                onLocationPermissionAllowed(false);
                return false;
            }

            @Override
            public boolean onPermissionSettingLater() {
                AppSettingStore settingStore = new AppSettingStore(getApplicationContext());
                settingStore.setPermittedALogLogging(false);
                disableAlogCapture();
                AnalyticsHub.dispatchAll(getApplicationContext(),
                        new ActionLogEvent.ActionLogEventBuilder("\u901a\u4fe1\u54c1\u8cea")
                                .setAction("\u4f4d\u7f6e\u60c5\u5831\u6a29\u9650\u5426\u8a8d")
                                .setLabel("\u5426\u8a8d")
                                .build());

                onLocationPermissionAllowed(false);
                return false;
            }

            @Override
            public boolean onShowRationale() {
                // なにもしない
                return false;
            }

        };
    }

    /**
     * リクエスト通知リスナ.
     */
    @NonNull
    private RequestStartNotifier.RequestStartListener getWebRequestTrackerCallback() {

        // onRequestStart is empty, so registering this listener gives the notifier a non-null
        // listener that takes no action.
        final RequestStartNotifier.RequestStartListener webRequestTrackerCallback = new RequestStartNotifier.RequestStartListener() {
            @Override
            public void onRequestStart() {
            }
        };
        return webRequestTrackerCallback;
    }

    /**
     * Registered in onPause when the activity is not finishing, and removed in onDestroy, both
     * through LocalBroadcastManager.
     */
    private final BroadcastReceiver mAppExitBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This only records the request. The activity finishes on its next onStart or
            // onResume, not while it sits in the background.
            mIsRequestedForceExit = true;
        }
    };
}
