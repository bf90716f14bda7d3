/*
 * Adds member-state, billing and map behaviour on top of BaseActivity's lifecycle. onCreate reads
 * launch flags from the intent and registers three local-broadcast receivers. Member and billing
 * broadcasts call handlers that switch map matching, map traffic, rerouting, user-data sync and
 * navigation traffic info, and each of those broadcasts ends in onMemberStateFinished, which
 * issues the category-tree update and the startup-info request once per instance. onResumeSetup
 * hands the current state to MemberFlow, and subclasses get startup-info results through the two
 * abstract methods.
 */
package com.sysazo.local.navitimedrive.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sysazo.app.DriveApplication;
import com.sysazo.app.NaviApplication;
import com.sysazo.contents.action.category.CategoryTreeManager;
import com.sysazo.contents.action.userdata.UserDataAllSyncCompleteEventReceiver;
import com.sysazo.contents.action.userdata.UserDataSynchronizedService;
import com.sysazo.contents.data.gson.help.StartupInfo;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.map.helper.MapSettingsHelper;
import com.sysazo.navi.NaviDataType;
import com.sysazo.navi.external.NaviController;
import com.sysazo.navi.external.NaviSettingsController;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.setting.AppSettingStore;
import com.sysazo.setting.RoutePreferences;
import com.sysazo.util.member.MemberStateManager;

import app.account.StartupInfoLoader;
import analytics.AnalyticsHub;
import app.launch.MemberFlow;
import analytics.event.ReportEvent;

/**
 * BaseActivityのMap向け拡張
 */

public abstract class BaseMapActivity extends BaseActivity implements IMapActivity {

    /**
     * Launch-intent extra: when true on a fresh start it sets mIsAlreadyInitialize, while a
     * restored activity always starts with false.
     */
    public static final String BUNDLE_KEY_ALREADY_INITIALIZE = "BUNDLE_KEY_ALREADY_INITIALIZE";

    /**
     * Launch-intent extra: when true, mIsFirstCreated becomes false.
     */
    public static final String BUNDLE_KEY_MULTIPLE_CREATED = "BUNDLE_KEY_MULTIPLE_CREATED";

    /**
     * This receiver and the next two are registered with LocalBroadcastManager in onCreate and
     * removed in onDestroy.
     */
    private final MemberStatusReceiver mMemberStatusReceiver
            = new MemberStatusReceiver();

    private final BillingCompleteReceiver mBillingCompleteReceiver
            = new BillingCompleteReceiver();

    private final ContentsErrorReceiver mContentsErrorReceiver
            = new ContentsErrorReceiver();

    /**
     * Non-null exactly while registered. registerUserDataSyncReceiver checks it to avoid a second
     * registration, and unregister resets it so a later sync can register again.
     */
    private BroadcastReceiver mUserDataSyncReceiver = null;

    /**
     * Created in onCreate; its service function is destroyed in onPause only when the activity is
     * finishing.
     */
    private DrivePlayServiceFunctionManager mPlayServiceFuncManager = null;

    /*========================================================================================================
          抽象メソッド
     =====================================================================================================*/

    // 起動時情報の取得失敗時
    public abstract void onErrorStartUpInfo();

    // 起動時情報の取得成功時
    public abstract void onFinishStartUpInfo(StartupInfo startup);

    /*========================================================================================================
          インスタンスフィールド
     =====================================================================================================*/

    protected boolean mIsAlreadyInitialize = false;

    /**
     * Stays false when the launch intent is null.
     */
    protected boolean mIsFirstCreated = false;

    /**
     * This flag and the next make the category-tree update and the startup-info request run at
     * most once per instance, however many member or billing broadcasts arrive.
     */
    private boolean mCategoryTreeChecked = false;

    private boolean mStartupInfoChecked = false;

    /**
     * A no-argument Handler binds to the looper of the constructing thread, which for an activity
     * is the main thread.
     */
    protected final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // デバイスのボタンで音量操作するとメディアの音量が操作されるようにする.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        Intent intent = getIntent();
        if (intent != null) {
            // A restored instance gets false even if the intent says true. For example, extra true
            // on a fresh launch gives true, and the same intent after restoration gives false.
            mIsAlreadyInitialize = isRestoredActivity()
                    ? false
                    : intent.getBooleanExtra(BUNDLE_KEY_ALREADY_INITIALIZE, false);
            mIsFirstCreated = !intent.getBooleanExtra(BUNDLE_KEY_MULTIPLE_CREATED, false);
        }
        mPlayServiceFuncManager = new DrivePlayServiceFunctionManager(this);
        mPlayServiceFuncManager.createPlayServiceFunction();
        // メンバーステータス/課金状態/コンテンツエラーの注意受信を登録する.
        mMemberStatusReceiver.register(this);
        mBillingCompleteReceiver.register(this);
        mContentsErrorReceiver.register(this);
        MemberFlow.addAuIdHelperFragment(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a sync receiver still waiting for a result; it does nothing if none is
        // registered.
        unregisterUserDataSyncReceiver();
        // メンバーステータス/課金状態/コンテンツエラーの注意受信を解除.
        mMemberStatusReceiver.unregister(this);
        mBillingCompleteReceiver.unregister(this);
        mContentsErrorReceiver.unregister(this);
    }

    /**
     * Only a grant triggers work: the map fragment helper, if found, starts location, and a denial
     * is ignored here.
     */
    @Override
    protected void onLocationPermissionAllowed(boolean isAllowed) {
        if (isAllowed) {
            // 現在位置取得処理開始
            MapFragmentHelper helper = MapFragmentHelper.find(this);
            if (helper != null) {
                helper.startLocation();
            }
        }
    }

    /**
     * Runs for a new member and for billing completion or restore. It turns on map matching (with
     * 3D matching off), map traffic, manual realtime reroute and follow-road guidance, starts a
     * user-data sync, updates my-car data with true, sets traffic info to ALL and logs a screen
     * event.
     */
    public void onMemberStateBecome() {
        // マップマッチング実行.
        setMapMatchEnabled(true, false);
        // マップ交通情報を有効に設定.
        MapSettingsHelper mapSettingsHelper = MapSettingsHelper.find(this);
        if (mapSettingsHelper != null) {
            mapSettingsHelper.setMapTrafficInfoEnabled(true);
        }
        // リルート, 連続案内有効化.
        NaviSettingsController settingsController = ((NaviApplication) getApplication()).getNaviSettingsController();
        if (settingsController != null) {
            settingsController.setRealtimeRerouteMode(NaviDataType.RealTimeRerouteMode.MANUAL);
            settingsController.setFollowRoadNavigation(true);
        }
        // ユーザーデータ同期開始.
        registerUserDataSyncReceiver();
        // The receiver is registered before the service starts, so it is already in place for any
        // result broadcast after the start.
        UserDataSynchronizedService.start(getApplicationContext(), true);
        // マイカー設定情報の同期.
        getCarTypeActionHandler().updateMyCar(true);
        // 交通情報の利用を有効化.
        setUserTrafficInfo(true);

        AnalyticsHub.dispatchAll(this,
                new ReportEvent.ScreenEventBuilder("\u3010\u5b8c\u4e86\u3011\u4f1a\u54e1\u767b\u9332").build());
    }

    /**
     * Reverses onMemberStateBecome and wipes local user data: the user-data database, cached user
     * info, my-car data, the route car category and the profile icon, then sets traffic info to
     * OFF.
     */
    public void onMemberStateCancel() {
        // マップ交通情報を無効に設定.
        MapSettingsHelper mapSettingsHelper = MapSettingsHelper.find(this);
        if(mapSettingsHelper != null) {
            mapSettingsHelper.setMapTrafficInfoEnabled(false);
        }
        // リルート, 連続案内を無効化.
        NaviSettingsController settingsController = ((NaviApplication) getApplication()).getNaviSettingsController();
        if (settingsController != null) {
            settingsController.setRealtimeRerouteMode(NaviDataType.RealTimeRerouteMode.OFF);
            settingsController.setFollowRoadNavigation(false);
        }
        // マップマッチング無効.
        setMapMatchEnabled(false, false);
        // ユーザーデータを全削除.
        UserDataDBAccessor.getInstance(getApplicationContext()).deleteAllData();
        getDataManager().clearUserInfo();
        // マイカー情報を全削除.
        getCarTypeActionHandler().clearMyCar();
        RoutePreferences.getInstance(this).resetCarCategory();
        // プロフィールアイコンを削除.
        if (getProfileIconHelper() != null) {
            getProfileIconHelper().removeProfileIcon(getBaseContext());
        }
        // 交通情報の利用を無効化.
        setUserTrafficInfo(false);
    }

    /**
     * Only map matching and traffic info follow the current member flag here; no sync starts and
     * no data is removed.
     */
    public void onMemberStateFailure(boolean isMember) {
        setMapMatchEnabled(isMember, false);
        // 交通情報の利用を設定.
        setUserTrafficInfo(isMember);
    }

    /**
     * Called after every member and billing broadcast. The one-time requests are issued first and
     * resumeNavi runs on every call; when startup info completes, the subclass hook runs before
     * pauseNavi.
     */
    public void onMemberStateFinished() {
        if (!mCategoryTreeChecked) {
            mCategoryTreeChecked = true;
            CategoryTreeManager.startUpdate(this);
        }

        if (!mStartupInfoChecked) {
            // The flag is set before the request, so later calls never request again, even if this
            // load fails.
            mStartupInfoChecked = true;
            StartupInfoLoader.requestStartupInfo(this, new StartupInfoLoader.StartupListener() {
                @Override
                public void onStartUpInfoCompleted(StartupInfo startupInfo) {
                    onFinishStartUpInfo(startupInfo);
                    ((DriveApplication) getApplication()).pauseNavi();
                }

                @Override
                public void onStartUpInfoError() {
                    onErrorStartUpInfo();
                }
            });
        }
        ((DriveApplication) getApplication()).resumeNavi();
    }

    /**
     * For a member this restarts sync, updates my-car data with false and enables map matching;
     * for a non-member only traffic info changes, to OFF.
     */
    public void onMemberStateNoChange(boolean isMember) {
        if (isMember) {
            // データ自動同期を開始する.
            registerUserDataSyncReceiver();
            UserDataSynchronizedService.start(getApplicationContext(), true);
            // マイカー設定情報の同期.
            getCarTypeActionHandler().updateMyCar(false);
            // マップマッチング実行.
            setMapMatchEnabled(true, false);
        }
        // 交通情報の利用を設定.
        setUserTrafficInfo(isMember);
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Torn down only when finishing, so an ordinary pause keeps the Play service function for
        // the next resume.
        if (isFinishing()) {
            // サービス破棄
            mPlayServiceFuncManager.destroyPlayServiceFunction();
        }
    }

    @Override
    protected void onResumeSetup(boolean isAfterCreated) {
        // super keeps NFC foreground dispatch enabled.
        super.onResumeSetup(isAfterCreated);
        // Packs the creation and resume flags and current membership for MemberFlow;
        // isAfterCreated is true only on the first resume after onCreate.
        ResumeSetupBundle bundle = new ResumeSetupBundle();
        bundle.activity = this;
        bundle.isAfterCreated = isAfterCreated;
        bundle.isAlreadyInitialize = mIsAlreadyInitialize;
        bundle.isMember = MemberStateManager.isMember(this);
        MemberFlow.onResumeSetup(bundle);
        // 交通情報の利用を設定.
        NaviController naviController = ((NaviApplication) getApplication()).getNaviController();
        if (naviController != null) {
            // Traffic info is re-applied on every resume from current membership: ALL for a
            // member, OFF otherwise.
            naviController.setUseTrafficInfo(getTrafficInfoParam(MemberStateManager.isMember(this)));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The setting is read on every start, and when it is on the window is kept from sleeping
        // while this activity shows.
        if (new AppSettingStore(this).isInvalidDeviceSleep()) {
            // スリープを無効にする
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hook called after every sync success or failure, once cached user info has been refreshed;
     * empty here.
     */
    protected void onFinishUserDataSync() {
    }

    /**
     * ネットワーク通信でコンテンツエラーが発生した場合のイベント通知
     */
    protected void onNetworkContentsError(ContentsErrorValue error) {
        // do nothing
    }

    /**
     * Maps membership to the navigation traffic parameter: true gives TrafficInfoType.ALL.mParam
     * and false gives OFF.mParam.
     */
    private int getTrafficInfoParam(boolean isMember) {
        if (!isMember) {
            return NaviDataType.TrafficInfoType.OFF.mParam;
        }
        return NaviDataType.TrafficInfoType.ALL.mParam;
    }
    /*========================================================================================================
       ユーザーデータの同期
      =========================================================================================================*/

    /**
     * ユーザーデータの同期レシーバーを登録する.
     */
    private void registerUserDataSyncReceiver() {
        // A second call while a receiver is registered returns without creating another.
        if (mUserDataSyncReceiver != null) {
            return;
        }
        // Registered on the activity context, not LocalBroadcastManager, for the user-data event
        // action.
        final IntentFilter filter = new IntentFilter("action_my_data_event_intent");
        mUserDataSyncReceiver = new UserDataAllSyncCompleteEventReceiver() {

            // A whole-sync outcome, success or failure, also unregisters the receiver; a
            // single-sync outcome only refreshes and keeps listening.
            @Override
            protected void onAllSyncComplete(boolean isChanged) {
                onFinishSync();
                unregisterUserDataSyncReceiver();
            }

            @Override
            protected void onAllSyncFailed() {
                onFinishSync();
                unregisterUserDataSyncReceiver();
            }

            @Override
            protected void onSyncComplete(boolean isChanged) {
                onFinishSync();
            }

            @Override
            protected void onSyncFailed() {
                onFinishSync();
            }

            private void onFinishSync() {
                // User info is refreshed before the subclass hook, so the hook sees the updated
                // data.
                getDataManager().updateUserInfo();
                onFinishUserDataSync();
            }
        };
        registerReceiver(mUserDataSyncReceiver, filter);
    }

    /**
     * ユーザーデータの同期レシーバーを解除する.
     */
    private void unregisterUserDataSyncReceiver() {
        if (mUserDataSyncReceiver != null) {
            unregisterReceiver(mUserDataSyncReceiver);
            mUserDataSyncReceiver = null;
        }
    }

    /**
     * Callers pass a membership flag, which picks ALL or OFF through getTrafficInfoParam; nothing
     * is set when the application returns no navi controller.
     */
    private void setUserTrafficInfo(boolean hasToken) {
        NaviController controller = ((NaviApplication) getApplication()).getNaviController();
        if (controller != null) {
            controller.setUseTrafficInfo(getTrafficInfoParam(hasToken));
        }
    }



    /*========================================================================================================
        地図制御用のヘルパー
       =========================================================================================================*/

    /**
     * マップマッチを設定する.
     *
     * @param isMapMatch マップマッチ機能を有効にする場合、true
     */
    private void setMapMatchEnabled(boolean isMapMatch, boolean forceTranceOff) {
        // Both settings are skipped when no map fragment helper is found. Every caller passes
        // false as the second argument, so 3D matching is turned off each time.
        MapFragmentHelper mapFragmentHelper = MapFragmentHelper.find(this);
        if (mapFragmentHelper != null) {
            mapFragmentHelper.setMapMatchEnabled(isMapMatch);
            mapFragmentHelper.set3DMatchingEnabled(forceTranceOff);
        }
    }

     /*=========================================================================================================
       メンバーステータス/課金状態の注意を受け取るBroadcastReceiver
      ======================================================================================================*/

    /**
     * メンバーステータスの変更,/課金状態の注意を受け取るbroadcast receiver
     */
    private class MemberStatusReceiver extends BroadcastReceiver {

        /**
         * onMemberStateFinished runs after any of the four actions, including a cancel.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (TextUtils.equals(action, "member_state_become")) {
                onMemberStateBecome();
            } else if (TextUtils.equals(action, "member_state_cancel")) {
                onMemberStateCancel();
            } else if (TextUtils.equals(action, "member_state_no_change")) {
                // Membership is read fresh from MemberStateManager, not from the intent.
                onMemberStateNoChange(MemberStateManager.isMember(getBaseContext()));
            } else if (TextUtils.equals(action, "member_state_failure")) {
                onMemberStateFailure(MemberStateManager.isMember(getBaseContext()));
            }
            onMemberStateFinished();
        }

        void register(Context context) {
            final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
            final IntentFilter filter = new IntentFilter();
            filter.addAction("member_state_become");
            filter.addAction("member_state_cancel");
            filter.addAction("member_state_no_change");
            filter.addAction("member_state_failure");
            manager.registerReceiver(this, filter);
        }

        void unregister(Context context) {
            final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
            manager.unregisterReceiver(this);
        }
    }

    private class BillingCompleteReceiver extends BroadcastReceiver {

        /**
         * Completion and restore both count as becoming a member. Setup finish takes no member
         * action but still reaches onMemberStateFinished.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (TextUtils.equals(action, "billing_complete")) {
                onMemberStateBecome();
            } else if (TextUtils.equals(action, "billing_setup_restore_complete")) {
                onMemberStateBecome();
            } else if (TextUtils.equals(action, "billing_setup_finish")) {
                // none
            }
            onMemberStateFinished();
        }

        void register(Context context) {
            final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
            final IntentFilter filter = new IntentFilter();
            filter.addAction("billing_complete");
            filter.addAction("billing_setup_restore_complete");
            filter.addAction("billing_setup_finish");
            manager.registerReceiver(this, filter);
        }

        void unregister(Context context) {
            final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
            manager.unregisterReceiver(this);
        }
    }

    private class ContentsErrorReceiver extends BroadcastReceiver {

        /**
         * Unlike the member and billing receivers, this one does not call onMemberStateFinished.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (TextUtils.equals(action, "network_contents_error")) {
                try {
                    // Any exception while reading or casting the extra is swallowed and the hook
                    // is skipped for that broadcast; a missing extra passes null to the hook.
                    final ContentsErrorValue error = (ContentsErrorValue) intent.getSerializableExtra("error");
                    onNetworkContentsError(error);
                } catch (Exception e) {
                    // none.
                }
            }
        }

        void register(Context context) {
            final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
            final IntentFilter filter = new IntentFilter();
            filter.addAction("network_contents_error");
            manager.registerReceiver(this, filter);
        }

        void unregister(Context context) {
            final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
            manager.unregisterReceiver(this);
        }
    }

    /**
     * Plain holder filled in onResumeSetup and passed to MemberFlow.onResumeSetup; it holds a
     * reference to the activity.
     */
    public static class ResumeSetupBundle {
        public BaseMapActivity activity;
        public boolean isAfterCreated;
        public boolean isAlreadyInitialize;
        public boolean isMember;
    }

}
