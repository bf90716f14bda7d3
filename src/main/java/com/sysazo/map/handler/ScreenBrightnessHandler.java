/*
 * Dims the activity window to a near-minimum brightness and brings normal brightness back while
 * the device is charging, a text input is accepting text, the map was touched in the last ten
 * seconds, or the current guide point is closer than 300. Dimming needs both setEnabled(true) and
 * startEcoMode(). Battery broadcasts, touches, the bright-time timer and updateGuide each set one
 * flag and then call updateEcoMode, which works out the brightness again from all the flags.
 * onResume and onPause register and release the battery receiver and cancel the timer, so they
 * should follow the host's lifecycle.
 */
package com.sysazo.map.handler;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.sysazo.libra.core.handler.LibraNavigationHandler.RouteMatchStatus;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.MapContext;
import com.sysazo.map.manager.MapManager;

public class ScreenBrightnessHandler {

    /**
     * Threshold compared against the guide point's navigation value; anything below it counts as
     * near a guidance point.
     */
    private static final int CANCEL_ECO_MODE_DIS = 300;

    /**
     * -1 makes the window follow the system brightness, and 0.01 is an override near the bottom of
     * the 0 to 1 window brightness scale.
     */
    public static final float ECO_MODE_FALSE = -1;
    public static final float ECO_MODE_TRUE = 0.01f;

    private MapContext mMapContext;
    private boolean mEnabled;
    private boolean mIsRunning;
    private Handler mHandler;
    private View mTouchDetection = null;
    private boolean mIsBrightTime = false;
    private boolean mIsCharging = false;
    private boolean mIsGuidePoint = false;

    public ScreenBrightnessHandler(MapContext mapContext) {
        mMapContext = mapContext;
        // A no-argument Handler binds to the current thread's Looper, so this object must be
        // constructed on a thread that has one, such as the main thread.
        mHandler = new Handler();
        // The touch view is used without a null check, so the activity's layout must already
        // contain it when this constructor runs.
        setTouchDetectionView();
        mEnabled = false;
        mIsRunning = false;
        mIsBrightTime = false;
        mIsCharging = false;
        mIsGuidePoint = false;
    }

    /**
     * The bright period lasts 10000 ms after the last timer start.
     */
    private final int mBrightnessInterval = 10000;

    private Runnable mSetBrightnessTask = new Runnable() {
        @Override
        public void run() {
            // When the bright period runs out, the flag is cleared and the brightness is worked
            // out again, which dims the screen unless another condition keeps it bright.
            mIsBrightTime = false;
            updateEcoMode();
        }
    };

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                switch (status) {
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        mIsCharging = true;
                        updateEcoMode();
                        break;
                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                    case BatteryManager.BATTERY_STATUS_UNKNOWN:
                        mIsCharging = false;
                        updateEcoMode();
                        break;
                    case BatteryManager.BATTERY_STATUS_FULL:
                        // A full battery still on a charger (plugged not 0) counts as charging and
                        // stays bright, while a full battery that is unplugged counts as not
                        // charging.
                        if (plugged != 0) {
                            mIsCharging = true;
                        } else {
                            mIsCharging = false;
                        }
                        updateEcoMode();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    public void setIsNearGuidePoint(boolean near) {
        mIsGuidePoint = near;
        updateEcoMode();
    }

    public void setEnabled(boolean isEnabled) {
        // Disabling restores brightness at once, but enabling does not dim until the next event
        // calls updateEcoMode.
        mEnabled = isEnabled;
        if(!mEnabled) {
            onChangeEcoMode(false);
        }
    }

    public void startEcoMode() {
        // Only sets the running flag, so dimming waits for the next touch, timer, battery or guide
        // update.
        mIsRunning = true;
    }

    public void stopEcoMode() {
        mIsRunning = false;
        onChangeEcoMode(false);
    }

    private void onChangeEcoMode(boolean isEcoMode) {
        final float screenBrightness = (isEcoMode) ? ECO_MODE_TRUE : ECO_MODE_FALSE;
        final Window window = mMapContext.getActivity().getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        params.screenBrightness = screenBrightness;
        // Writing to the attributes copy has no effect until it is handed back with setAttributes.
        window.setAttributes(params);
    }

    public void setBrightTimer() {
        mIsBrightTime = true;
        updateEcoMode();
        // Removing any pending task before posting means repeated touches push the 10-second
        // deadline back instead of stacking several timers.
        mHandler.removeCallbacks(mSetBrightnessTask);
        mHandler.postDelayed(mSetBrightnessTask, mBrightnessInterval);
    }

    public void onResume() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // Battery-changed is a sticky broadcast, so the receiver usually gets the current charging
        // state right after registering.
        mMapContext.registerReceiver(mBroadcastReceiver, intentFilter);
        setBrightTimer();
    }

    public void onPause() {
        mHandler.removeCallbacks(mSetBrightnessTask);
        try {
            // Unregistering a receiver that was never registered, for example onPause without a
            // prior onResume, throws; the exception is swallowed.
            mMapContext.unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            // no op.
        }
    }

    /**
     * Checks run in priority order: disabled or not running does nothing, charging or an active
     * text input restores brightness, a bright period or a nearby guide point restores brightness,
     * and only when none of these applies is the screen dimmed.
     */
    private void updateEcoMode() {
        // ECOモード無効の場合は実行しない
        if (!mEnabled || !mIsRunning) {
            return;
        }
        // 充電中の場合は、常に画面輝度を戻す
        if (mIsCharging) {
            onChangeEcoMode(false);
            return;
        }
        // 入力中の場合も画面輝度を戻す
        InputMethodManager mgr = (InputMethodManager) mMapContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mgr.isAcceptingText()) {
            onChangeEcoMode(false);
            return;
        }

        if (mIsBrightTime || mIsGuidePoint) {
            onChangeEcoMode(false);
        } else {
            onChangeEcoMode(true);
        }
    }

    private void setTouchDetectionView() {
        final Activity activity = mMapContext.getActivity();
        mTouchDetection = activity.findViewById(R.id.map_touch_detection_view);
        mTouchDetection.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While charging, a touch clears the bright flag without starting the timer, since
                // charging already keeps the screen bright.
                if(mIsCharging) {
                    mIsBrightTime = false;
                    return false;
                }

                if (event == null) {
                    return false;
                }

                // Only ACTION_DOWN restarts the timer, so a whole drag gesture restarts it once.
                // Returning false everywhere lets the touch reach the views beneath.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        setBrightTimer();
                        break;
                }
                return false;
            }
        });
    }

    public void updateGuide(LibraBasicNavigationViewHelper.GuidePoint guidePoint, RouteMatchStatus status) {
        // 無効の場合は実行しない
        if (!mEnabled) {
            return;
        }

        // 起動していない場合は処理しない
        if (!mIsRunning) {
            return;
        }

        // オフルート時
        if (status == RouteMatchStatus.OffRoute) {
            setIsNearGuidePoint(false);
            return;
        }

        // 以下はオンルート時
        MapManager mapManager = mMapContext.getMapManager();
        // マップが追従モード時
        if (mapManager.isTrackingMode()) {
            // Only on route and in tracking mode can the point count as near. For example, a
            // navigation value of 250 restores brightness, while 300 or more lets the screen dim.
            if (guidePoint.getNavigationValue() < CANCEL_ECO_MODE_DIS) {
                // ターン地点近傍のため、画面輝度を戻す
                setIsNearGuidePoint(true);
            } else {
                setIsNearGuidePoint(false);
            }
        } else {
            setIsNearGuidePoint(false);
        }
    }
}
