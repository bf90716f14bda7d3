/*
 * Decides from speed samples whether the user is riding in their own car and reports driving or
 * stopping. Reports go out only while a navigation controller exists and is not in background
 * mode. updateVelocity converts each sample to km/h and runs a state machine timed by one shared
 * timestamp: STOPPING becomes DRIVING after more than 5 s at 20 km/h or above, and DRIVING becomes
 * STOPPING after more than 1 s at 10 km/h or below. pauseCheckWhileDriving suspends the checks for
 * 5 minutes, and its third call marks the user as riding another car.
 */
package com.sysazo.map.handler;

import com.sysazo.map.MapContext;
import com.sysazo.map.manager.ContentsManager;

import java.math.BigDecimal;

/**
 * 自分の車に乗っているか判定し、乗車・停車を通知する
 * ナビを起動している場合のみ通知する
 */
public class CheckWhileDrivingHandler {

    private enum DrivingHandlerState {
        STOPPING, // 停車中
        DRIVING,  // 乗車中
        PAUSE_THE_CHECK, // 乗車中か否かの判断を一時停止中
        NON_DRIVER // 他の車に乗った状態
    }

    // 現在の状態
    private DrivingHandlerState mCurrentState;
    // 最後に指定速度を超えた時間
    private long mLastVelocityUpdateTime;
    // 乗車判定を一時停止した時間
    private long mPauseTheCheckStartTime;
    // 乗車状態チェックを一時停止した回数
    private int mPauseCheckCount;

    // 乗車判定時間
    private final int DRIVING_CHECK_TIME = 5000;
    // 停車判定時間
    private final int STOPPING_CHECK_TIME = 1000;
    // 乗車判定を一時停止を保持する時間
    private final int DRIVING_CHECK_PAUSE_TIME = 300000;
    // 乗車判定を行う速度(km/h)
    private final int TARGET_DRIVING_SPEED = 20;
    // 停車判定を行う速度(km/h)
    private final int TARGET_STOP_SPEED = 10;
    // 速度が200を超える場合は0として扱う
    private final int INVALID_MAX_SPEED = 200;
    // 判定一時停止回数
    // ※この回数に達すると、他の車に乗っている判定とする
    private final int PAUSE_COUNT_FOR_NON_DRIVER = 3;
    // 時間をリセットするときに使用する値
    private final int DEFAULT_TIME = -1;

    private final MapContext mMapContext;
    private final ContentsManager mContentsManager;

    public CheckWhileDrivingHandler(final MapContext mapContext) {
        mMapContext = mapContext;
        mContentsManager = mapContext.getContentsManager();
        mLastVelocityUpdateTime = DEFAULT_TIME;
        mPauseTheCheckStartTime = DEFAULT_TIME;
        mPauseCheckCount = 0;
        mCurrentState = DrivingHandlerState.STOPPING;
    }

    /**
     * 状態を変える
     *
     * @param newState
     */
    private void changeState(DrivingHandlerState newState) {
        // Entering DRIVING or STOPPING clears the shared timestamp, so the next check starts its
        // own timer instead of reusing the previous phase's start time.
        mCurrentState = newState;
        switch (mCurrentState) {
            case DRIVING:
                mLastVelocityUpdateTime = DEFAULT_TIME;
                break;
            case PAUSE_THE_CHECK:
                mPauseTheCheckStartTime = System.currentTimeMillis();
                break;
            case NON_DRIVER:
                // The pause count restarts at 0, so a later pause call moves to PAUSE_THE_CHECK
                // again.
                mPauseCheckCount = 0;
                break;
            default:
                mLastVelocityUpdateTime = DEFAULT_TIME;
                break;
        }
    }

    /**
     * 乗車しているか判定する
     *
     * @param velocity
     * @return
     */
    private boolean checkIsDriving(int velocity) {
        final long now = System.currentTimeMillis();
        // Any sample below 20 restarts the run, and the first qualifying sample only stamps the
        // time; for example, 25 km/h at 0 ms returns false, and again at 5001 ms returns true. A
        // negative diff, from the clock moving back, re-stamps the time instead of deciding.
        final long diff = now - mLastVelocityUpdateTime;
        // 判定速度より遅ければリセットし判定終了
        if (velocity < TARGET_DRIVING_SPEED) {
            mLastVelocityUpdateTime = DEFAULT_TIME;
            return false;
        }

        // 乗車時間を満たすか判定
        if (mLastVelocityUpdateTime != DEFAULT_TIME
                && diff >= 0) {
            return diff > DRIVING_CHECK_TIME;
        }

        // リセット状態(＝-1)なら現在の時刻を入れる
        mLastVelocityUpdateTime = System.currentTimeMillis();

        // 時間的に満たさないのでfalseを返す
        return false;
    }

    /**
     * 停車しているか判定する
     *
     * @param velocity
     * @return
     */
    private boolean checkIsStopping(int velocity) {
        final long now = System.currentTimeMillis();
        // Mirrors checkIsDriving: speeds of 10 or less must last more than 1000 ms, and any faster
        // sample restarts the timer.
        final long diff = now - mLastVelocityUpdateTime;
        // 判定速度より速ければリセットし判定終了
        if (velocity > TARGET_STOP_SPEED) {
            mLastVelocityUpdateTime = DEFAULT_TIME;
            return false;
        }

        // 停止時間を満たすか判定
        if (mLastVelocityUpdateTime != DEFAULT_TIME
                && diff >= 0) {
            return diff > STOPPING_CHECK_TIME;
        }

        // リセット状態(＝-1)なら現在の時刻を入れる
        mLastVelocityUpdateTime = System.currentTimeMillis();

        // 時間的に満たさないのでfalseを返す
        return false;
    }

    /**
     * 速度を時速(km/h)に変換する
     */
    private int convertVelocityUnit(long velocity) {
        final BigDecimal velocityBD = new BigDecimal(velocity);
        final BigDecimal hourBD = new BigDecimal(60 * 60);
        final BigDecimal thousandBD = new BigDecimal(1000 * 10);
        // Multiplies by 3600 and divides by 10000 with half-up rounding to whole km/h; for
        // example, 56 gives 201600 / 10000 = 20.16, rounded to 20.
        return velocityBD.multiply(hourBD).divide(thousandBD, 0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    /**
     * 乗車状態のチェックを一時停止させる時間を過ぎたか判定する
     *
     * @return
     */
    private boolean isPauseTimeOver() {
        final long now = System.currentTimeMillis();

        final long distance = now - mPauseTheCheckStartTime;
        // 時間がおかしければリセットする
        if (distance < 0) {
            // When the clock has moved back, the start is re-stamped, but this call still returns
            // false because the negative distance is what gets compared.
            mPauseTheCheckStartTime = System.currentTimeMillis();
        }

        return distance > DRIVING_CHECK_PAUSE_TIME;
    }

    /**
     * 自身の車に乗っていることを通知する
     */
    private void notifyDriving() {
        // Nothing is sent without a navigation controller or while it runs in background mode;
        // notifyStoppingDrive applies the same check.
        if (mMapContext.getNaviController() != null && !mMapContext.getNaviController().isBackgroundNaviMode()) {
            mContentsManager.notifyDriving();
        }
    }

    /**
     * 自身の車から降りていることを通知する
     */
    private void notifyStoppingDrive() {
        if (mMapContext.getNaviController() != null && !mMapContext.getNaviController().isBackgroundNaviMode()) {
            mContentsManager.notifyStoppingDrive();
        }
    }

    /**
     * 乗車チェックを一時停止する
     */
    public void pauseCheckWhileDriving() {
        // 一時停止回数に達した場合、他の車に乗っている状態とする
        final boolean isPauseCountNoOver = ++mPauseCheckCount < PAUSE_COUNT_FOR_NON_DRIVER;

        // Driving never resets the count, so pauses add up: the first two calls pause the check,
        // and the third sets NON_DRIVER and resets the count to 0. Both branches report stopping.
        if (isPauseCountNoOver) {
            changeState(DrivingHandlerState.PAUSE_THE_CHECK);
            // 自身の車から降りていることを通知する
            notifyStoppingDrive();
        } else {
            changeState(DrivingHandlerState.NON_DRIVER);
            // 自身の車から降りていることを通知する
            notifyStoppingDrive();
        }
    }

    /**
     * 速度から乗車・停車状態かの算出を行う
     *
     * @param velocity
     */
    public void updateVelocity(long velocity) {
        int convertVelocity = convertVelocityUnit(velocity);
        // 範囲外の速度は停車扱いにしておく
        if (convertVelocity < 0 || convertVelocity > INVALID_MAX_SPEED) {
            // Converted values below 0 or above 200 count as 0, that is, as stopped.
            convertVelocity = 0;
        }
        // 他の車に搭乗していると断定されたら、処理を終了する
        if (mCurrentState == DrivingHandlerState.NON_DRIVER) {
            // updateVelocity ignores samples in NON_DRIVER; only pauseCheckWhileDriving leaves
            // that state.
            return;
        }

        // During a pause no notification is sent and the speed is unused; the first sample after 5
        // minutes returns to STOPPING without evaluating that sample.
        if (mCurrentState == DrivingHandlerState.PAUSE_THE_CHECK) {
            // 一定時間乗車状態の確認を見送る
            if (isPauseTimeOver()) {
                changeState(DrivingHandlerState.STOPPING);
            }
        } else if (mCurrentState == DrivingHandlerState.STOPPING) {
            // 5秒以上ある程度以上の速度が継続されている場合は乗車状態に変換
            if (checkIsDriving(convertVelocity)) {
                // In STOPPING, every sample that does not complete the 5 s run repeats the
                // stopping notice; in DRIVING, every non-stopping sample repeats the driving
                // notice.
                changeState(DrivingHandlerState.DRIVING);
                notifyDriving();
            } else {
                // 自身の車から降りていることを通知する
                notifyStoppingDrive();
            }
        } else if (mCurrentState == DrivingHandlerState.DRIVING) {
            // 1秒運転停止の状態の場合は停止状態に変換
            if (checkIsStopping(convertVelocity)) {
                changeState(DrivingHandlerState.STOPPING);
                // 自身の車から降りていることを通知する
                notifyStoppingDrive();
            } else {
                notifyDriving();
            }
        }
    }

    /**
     * 自身が乗車中かどうかを取得する。
     */
    public boolean isWhileDriving() {
        return mCurrentState == DrivingHandlerState.DRIVING;
    }

}
