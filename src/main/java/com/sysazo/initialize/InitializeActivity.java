/*
 * Turns the set of initialization types recorded in preferences into a queue of startup tasks and
 * runs them one at a time. InitializeActivity hosts an InitializeFragment that owns the
 * InitializeTaskQueue. It also places an IntroductionFragment in contents_frame. The queue reports
 * progress and completion to the fragment through InitializeCallback. The fragment forwards these
 * to the activity, which hands them to whatever fragment is current in contents_frame. That
 * fragment is reached by the task count and later calls startMapActivity, which clears the hidden
 * flag and, if the activity is resumed, moves on to MapActivity.
 */
package com.sysazo.initialize;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.introduction.IntroductionFragment;
import analytics.AnalyticsHub;
import analytics.config.DialogFragmentClickListener;
import progress.ProgressListener;
import startup.StartupProgressHost;

import com.sysazo.initialize.initialize.InitializeFragment;
import com.sysazo.initialize.initialize.InitializeUtils;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.DrivePlayServiceFunctionManager;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.activity.OnBackPressedListener;
import com.sysazo.util.SharedPrefsHelper;

import java.util.List;

/**
 * 初期化範囲のActivity
 */
public class InitializeActivity extends FragmentActivity implements ProgressListener, DialogFragmentClickListener {

    /**
     * Every lookup and swap of the fragment shown in contents_frame goes through this helper, so
     * onProgress, onComplete and onBackPressed all see the same current fragment.
     */
    private FragmentSwitcher fragmentSwitcher = new FragmentSwitcher();
    private InitializeFragment initializeFragment;
    /**
     * Set in onResume and cleared in onPause; startMapActivity reads it so that MapActivity is
     * only launched while this activity is in the foreground.
     */
    private boolean isResumed = false;
    private DrivePlayServiceFunctionManager playServiceManager = null;

    /**
     * Called by InitializeFragment with the number of finished tasks and the total, for example 1
     * and 6 after the first of six tasks.
     */
    @Override
    public void onProgress(int progress, int total) {
        // Progress is dropped unless the fragment now in contents_frame is a
        // StartupProgressHost.
        Fragment fragment = fragmentSwitcher.getCurrentFragment();
        if (fragment != null && fragment instanceof StartupProgressHost) {
            ((StartupProgressHost) fragment).setProgress(progress, total);
        }
    }

    /**
     * Like onProgress, the finish signal only reaches a current fragment that is a
     * StartupProgressHost; otherwise it is dropped.
     */
    @Override
    public void onComplete() {
        Fragment fragment = fragmentSwitcher.getCurrentFragment();
        if (fragment != null && fragment instanceof StartupProgressHost) {
            ((StartupProgressHost) fragment).finishStartup();
        }
    }

    /**
     * Stores false under the hidden flag before the resume check, so isInitializeHidden returns
     * false from then on even when this call returns without launching anything.
     */
    public void startMapActivity(boolean alreadyInitialize) {
        SharedPrefsHelper.setBooleanPreference(
                this, "app_info",
                "pref_key_is_hidden_initialize", false);

        if (!isResumed) {
            return;
        }

        // The main class name received by this activity is passed on unchanged to MapActivity.
        String mainClassName =
                getIntent().getStringExtra("INTENT_PARAM_NT_MAIN_CLASS_NAME");

        Intent mapIntent = new Intent(this, MapActivity.class);
        mapIntent.putExtra("BUNDLE_KEY_ALREADY_INITIALIZE", alreadyInitialize);
        mapIntent.putExtra("INTENT_PARAM_NT_MAIN_CLASS_NAME", mainClassName);
        startActivity(mapIntent);
        // Finishing removes this screen from the back stack, so back from MapActivity does not
        // return here.
        finish();
    }

    @Override
    public String getReproScreenName() {
        return "\u3010\u753b\u9762\u3011\u30c1\u30e5\u30fc\u30c8\u30ea\u30a2\u30eb";
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = fragmentSwitcher.getCurrentFragment();
        // A current fragment that handles back and returns true consumes the press; otherwise the
        // default handling runs and the activity is finished.
        if (fragment != null && fragment instanceof OnBackPressedListener) {
            if (((OnBackPressedListener) fragment).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initialize);

        // The layout declares the InitializeFragment, and its task queue is built in the
        // fragment's onCreate, so getTaskCount on the next line needs that fragment to be created
        // already.
        initializeFragment = (InitializeFragment) getSupportFragmentManager().findFragmentById(R.id.initialize_fragment);
        // At this point no task has run, so the remaining count equals the full number of tasks
        // the introduction screen will count up to.
        fragmentSwitcher.replaceFragment(IntroductionFragment.newInstance(initializeFragment.getTaskCount()));
        playServiceManager = new DrivePlayServiceFunctionManager(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        // The play-service manager is released only when the activity is really finishing, not
        // when it is merely paused or backgrounded.
        if (isFinishing()) {
            playServiceManager.destroyPlayServiceFunction();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        AnalyticsHub.dispatchAsync(this, this);
    }

    /**
     * 初期化が必要なタイプを記録する
     *
     * @param context           コンテキスト
     * @param installedVersions 直前にインストールされていたバージョン
     * @param latestVersionCode 未使用
     */
    public static void updateInitializeTypes(Context context, List<Integer> installedVersions, List<Integer> latestVersionCode) {
        InitializeUtils.recordInitializeTypes(context, installedVersions, latestVersionCode);
    }

    /**
     * 初期化画面を非表示にするかどうかを返します。
     *
     * @param context コンテキスト
     * @return 非表示にする場合はtrue（未設定時はtrue）
     */
    public static boolean isInitializeHidden(Context context) {
        // Returns true when the flag has never been written, and false once startMapActivity has
        // stored false.
        return SharedPrefsHelper.getBooleanPreference(
                context, "app_info",
                "pref_key_is_hidden_initialize", true);
    }

    public DrivePlayServiceFunctionManager getPlayServiceManager() {
        return this.playServiceManager;
    }

    /**
     * An inner class that uses the enclosing activity's support fragment manager; it keeps no
     * state of its own.
     */
    class FragmentSwitcher {

        public void replaceFragment(Fragment fragment) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.contents_frame, fragment);
            // commit() is asynchronous, so getCurrentFragment may still return the previous
            // fragment until the transaction has executed.
            ft.commit();
        }

        public Fragment getCurrentFragment() {
            return getSupportFragmentManager().findFragmentById(R.id.contents_frame);
        }
    }
}
