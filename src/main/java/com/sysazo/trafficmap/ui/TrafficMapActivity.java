/*
 * Hosts the traffic map screen. On resume it asks a server which map area covers the lat/lon
 * passed in its intent, then puts a TrafficMapFragment for that area in the content frame. A
 * failure or missing data falls back to the default area. A two-value LoadState is kept across
 * resumes, so the request is repeated until a callback finishes it. It also places and removes a
 * tutorial fragment in its own container, routes back presses to that fragment, applies the stored
 * orientation setting and exposes a SapaInfoManager.
 */
package com.sysazo.trafficmap.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.action.IntentActionFactory;
import app.net.request.JsonRequest;

import analytics.AnalyticsHub;

import com.sysazo.app.DriveApplication;
import com.sysazo.consts.setting.AppSettingConst;
import com.sysazo.consts.traffic.MapAreaCodeV3;
import com.sysazo.contents.url.builder.MapDeformationTrafficAreaUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.OnBackPressedListener;
import com.sysazo.local.navitimedrive.ui.fragment.tutorial.TutorialFragment;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.setting.AppSettingStore;
import com.sysazo.tutorial.TutorialType;
import com.sysazo.tutorial.TutorialHelper;

import org.json.JSONObject;

import analytics.config.DialogFragmentClickListener;

public class TrafficMapActivity extends AppCompatActivity
        implements DialogFragmentClickListener {

    private static final String INTENT_EXTRA_KEY_CURRENT_LAT = "INTENT_EXTRA_KEY_CURRENT_LAT";
    private static final String INTENT_EXTRA_KEY_CURRENT_LON = "INTENT_EXTRA_KEY_CURRENT_LON";
    /**
     * Area shown when the lookup fails or returns no result object.
     */
    private static MapAreaCodeV3 DEFAULT_AREA = MapAreaCodeV3.SHUTO_HIGHWAY;

    /**
     * LOADING until a request callback completes; FINISH after that.
     */
    private enum LoadState {LOADING, FINISH}

    private View mLoadingView;
    private JsonRequest mRequest;
    /**
     * Starts as LOADING so that the first onResume triggers the area lookup.
     */
    private LoadState mState = LoadState.LOADING;
    private SapaInfoManager mSapaInfoManager;

    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);
        setContentView(R.layout.trafficmap_activity);
        // Uses the overload below to map the stored setting to an ActivityInfo constant.
        setRequestedOrientation(new AppSettingStore(this).getScreenOrientation());
        mLoadingView = findViewById(R.id.trafficmap_progress);
        mSapaInfoManager = new SapaInfoManager(this);
    }

    @Override
    public void onBackPressed() {
        // While a tutorial fragment is present, Back never finishes the activity. The press
        // reaches the fragment only if it implements OnBackPressedListener; otherwise it is
        // ignored.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.trafficmap_tutorial);
        if (fragment != null) {
            if (fragment instanceof OnBackPressedListener) {
                ((OnBackPressedListener) fragment).onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // finish() only schedules closing, so the rest of this method still runs in the same call.
        boolean canHandle = IntentActionFactory.canHandle(((DriveApplication) getApplication()).getPendingIntent(), this);
        if (canHandle) {
            finish();
        }

        AnalyticsHub.dispatchAsync(this, this);

        // While still LOADING, the lookup is sent again because onPause cancels an unfinished
        // request; otherwise the stored state is reapplied to the loading view.
        if (mState == LoadState.LOADING) {
            searchMapArea();
        } else {
            changeState(mState);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a request still in flight is cancelled. Its onCancel callback leaves the state at
        // LOADING, which lets the next resume retry.
        if (mRequest != null && mRequest.isInFlight()) {
            mRequest.cancel();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppSettingStore setting = new AppSettingStore(this);
        // Keeps the screen on only when the stored setting reports device sleep as disabled.
        if (setting.isInvalidDeviceSleep()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void searchMapArea() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // Missing extras default to 0. Note that createIntent takes lat before lon.
        int lon = intent.getIntExtra(INTENT_EXTRA_KEY_CURRENT_LON, 0);
        int lat = intent.getIntExtra(INTENT_EXTRA_KEY_CURRENT_LAT, 0);

        MapDeformationTrafficAreaUrlBuilder urlBuilder = new MapDeformationTrafficAreaUrlBuilder();
        urlBuilder.setLatLon(lat, lon);

        mRequest = JsonRequest.get(getApplicationContext(), urlBuilder.getMapDeformationTrafficAreaUrl(this));
        mRequest.setListener(new JsonRequest.JsonListener() {
            @Override
            public void onStartRequest() {
            }

            @Override
            public void onComplete(JSONObject result) {
                // Every terminal callback except onCancel switches to FINISH and shows a map
                // fragment.
                changeState(LoadState.FINISH);
                if (result == null) {
                    showTrafficMapFragment(DEFAULT_AREA.getAreaCode());
                    return;
                }
                JSONObject resultJson = result.optJSONObject("result");
                // If the "area" key is absent, optString yields an empty string, which
                // TrafficMapFragment.getAreaCode() replaces with the default area.
                String areaCode = resultJson != null ? resultJson.optString("area") : DEFAULT_AREA.getAreaCode();
                showTrafficMapFragment(areaCode);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onContentsFail(ContentsErrorValue value) {
                changeState(LoadState.FINISH);
                showTrafficMapFragment(DEFAULT_AREA.getAreaCode());
            }

            @Override
            public void onHttpFail(HttpErrorStatus status) {
                changeState(LoadState.FINISH);
                showTrafficMapFragment(DEFAULT_AREA.getAreaCode());
            }
        });
        mRequest.enqueue(getApplicationContext());
    }

    /**
     * Stores the state and shows or hides the loading view to match. onResume calls this with the
     * stored state to reapply the visibility.
     */
    private void changeState(LoadState state) {
        mState = state;
        switch (state) {
            case LOADING:
                mLoadingView.setVisibility(View.VISIBLE);
                break;
            case FINISH:
                mLoadingView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Replaces whatever fragment is in the content frame with a new one for the given area.
     */
    private void showTrafficMapFragment(@NonNull String areaCode) {
        TrafficMapFragment fragment = TrafficMapFragment.newInstance(areaCode);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.trafficmap_contents_frame, fragment);
        getSupportFragmentManager().executePendingTransactions();
        transaction.commit();
    }

    /**
     * チュートリアルを表示
     */
    public void startTutorial() {
        // Returns without change if the fragment manager is destroyed or the tutorial is disabled.
        // commitAllowingStateLoss lets this run after the state has been saved, but the change may
        // then be lost when the activity is restored.
        if (getSupportFragmentManager().isDestroyed()) {
            return;
        }
        final TutorialType tutorialType = TutorialType.TrafficFullMap;
        if (!TutorialHelper.isTutorialEnabled(this, tutorialType)) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.trafficmap_tutorial, TutorialFragment.newInstance(tutorialType));
        transaction.commitAllowingStateLoss();
    }

    public void finishTutorial() {
        if (getSupportFragmentManager().isDestroyed()) {
            return;
        }
        // Does nothing when no tutorial fragment is shown.
        if (getSupportFragmentManager().findFragmentById(R.id.trafficmap_tutorial) == null) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.remove(getSupportFragmentManager().findFragmentById(R.id.trafficmap_tutorial));
        transaction.commitAllowingStateLoss();
    }

    /**
     * Builds the intent whose extras searchMapArea() reads back.
     */
    public static Intent createIntent(Context context, int lat, int lon) {
        Intent intent = new Intent(context, TrafficMapActivity.class);
        intent.putExtra(INTENT_EXTRA_KEY_CURRENT_LON, lon);
        intent.putExtra(INTENT_EXTRA_KEY_CURRENT_LAT, lat);
        return intent;
    }

    @Override
    public String getReproScreenName() {
        return "\u3010\u753b\u9762\u3011\u9053\u8def\u4ea4\u901a\u60c5\u5831\u30d5\u30eb\u30de\u30c3\u30d7";
    }

    /**
     * Each setting maps to a sensor-based orientation, which allows either side of the chosen
     * orientation. Any other value falls back to UNSPECIFIED.
     */
    protected void setRequestedOrientation(AppSettingConst.ScreenOrientation screenOrientation) {
        switch (screenOrientation) {
            case LANDSCAPE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            case PORTRAIT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            case ROTATION:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            default:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                break;
        }
    }

    SapaInfoManager getSapaInfoManager() {
        return mSapaInfoManager;
    }
}
