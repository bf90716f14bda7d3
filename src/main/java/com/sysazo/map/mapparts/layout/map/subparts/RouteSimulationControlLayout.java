/*
 * Drives a route simulation from a control strip: a close button, a play/pause button, a speed
 * button and a seek bar forward user actions to the RouteSimulationHandler obtained in setup.
 * setup must run before the other public methods, since it fetches the handler, restores the saved
 * total distance, progress and interval, and wires the listeners. During guidance, updateGuideView
 * marks the simulation as playing, recomputes progress from the remaining distance and writes the
 * state back to the handler through updateStatus, so a later setup can read it again. While the
 * user drags the seek bar, mIsControlling keeps guidance updates from moving the thumb.
 */
package com.sysazo.map.mapparts.layout.map.subparts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.sysazo.libra.helper.LibraBasicNavigationViewHelper;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.handler.RouteSimulationHandler;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.map.route.search.AbstractRouteInfo;

/**
 * 経路シミュレーション制御パーツ
 *
 */
public class RouteSimulationControlLayout extends FrameLayout {

    private ImageButton mPlayBtn;

    private SeekBar mSeekBar;

    private RouteSimulationHandler mRouteSimulationHandler;

    /**
     * Set true by each guidance update and false when the user pauses; it decides whether the play
     * button pauses or starts/resumes, and which icon it shows.
     */
    private boolean mIsDuringSimulation = false;

    /**
     * True between touch start and stop on the seek bar; while set, updateSeekBar still recomputes
     * mProgress but leaves the thumb where the user holds it.
     */
    private boolean mIsControlling = false;

    /** 進捗バーの最大値(全ルートの距離) */
    private int mTotalDistance = -1;

    /**
     * Travelled distance in the same unit as mTotalDistance, taken from the saved status, from the
     * user's drag, or computed as total minus remaining distance.
     */
    private int mProgress;

    private RouteSimulationHandler.Interval mInterval;

    /**
     * The same instance is filled and passed to the handler on every updateStatus call.
     */
    private RouteSimulationHandler.SimulationStatus mStatus = new RouteSimulationHandler.SimulationStatus();

    public RouteSimulationControlLayout(Context context) {
        this(context, null);
    }

    public RouteSimulationControlLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RouteSimulationControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初期化.
     *
     */
    public void setup(final MapPartsViewer mapPartsViewer) {
        // Restores what a previous updateStatus stored; if the saved total is -1, updateSeekBar
        // fills it in from the route later.
        mRouteSimulationHandler = mapPartsViewer.getRouteSimulationManger().getRouteSimulationHandler();
        RouteSimulationHandler.SimulationStatus status = mRouteSimulationHandler.getSimulationStatus();
        this.mTotalDistance = status.mAllDistance;
        this.mProgress = status.mProgress;
        this.mInterval = status.mInterval;

        findViewById(R.id.map_route_simulation_menu_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 地図の経路シミュレーションを終了する.
                mRouteSimulationHandler.closeRouteSimulationMode();
            }
        });

        mPlayBtn = (ImageButton) findViewById(R.id.map_route_simulation_menu_controll);
        mPlayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 地図の経路シミュレーションを再生する
                if (mIsDuringSimulation) {
                    // 地図の経路シミュレーションを一時停止する
                    mRouteSimulationHandler.pauseRouteSimulation();
                    // Pausing clears the flag at once, but the start/resume branch leaves it
                    // false; it only turns true when the next guidance update reaches
                    // updateGuideView.
                    mIsDuringSimulation = false;
                    updatePlayBtn();
                } else {
                    // Resumes when the map state reports navigation in progress, and starts the
                    // simulation otherwise.
                    if (mapPartsViewer.getMapStateController().isDuringNavigation()) {
                        mRouteSimulationHandler.resumeRouteSimulation();
                    } else {
                        mRouteSimulationHandler.startRouteSimulation();
                    }
                }
            }
        });
        updatePlayBtn();

        final ImageButton speedBtn = (ImageButton) findViewById(R.id.map_route_simulation_menu_speed);
        speedBtn.setImageResource(getSpeedBtnResId(mInterval));
        speedBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 地図の経路シミュレーションの時間間隔を変更する
                RouteSimulationHandler.Interval nextInterval = RouteSimulationHandler.Interval.getNextInterval(mInterval);
                mRouteSimulationHandler.changeRouteSimulationInterval(nextInterval.getMs());
                speedBtn.setImageResource(getSpeedBtnResId(nextInterval));
                mInterval = nextInterval;
                updateStatus();
            }
        });

        this.mSeekBar = (SeekBar) findViewById(R.id.map_route_simulation_seekbar);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 操作後の位置にマーカーを移動させる
                if (mapPartsViewer.isRouteSimulationEnabled()) {
                    // mProgress holds the last dragged value set in onProgressChanged; the jump
                    // happens only while route simulation is enabled, but the controlling flag is
                    // cleared either way.
                    mRouteSimulationHandler.skipRouteSimulation(mProgress);
                }
                mIsControlling = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // マーカーを表示する
                mRouteSimulationHandler.showMarker();
                mIsControlling = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags move the marker, so the setProgress calls made by updateSeekBar
                // do not echo back as marker moves.
                if (fromUser) {
                    mProgress = progress;
                    mRouteSimulationHandler.moveMarker(progress);
                }
            }
        });

        // mTotalDistance can still be -1 here; updateSeekBar sets the real maximum once a route
        // distance is known.
        mSeekBar.setMax(mTotalDistance);
        mSeekBar.setProgress(mProgress);
        // Hidden outside navigation; the first guidance update with a complete route makes it
        // visible again.
        mSeekBar.setVisibility(mapPartsViewer.getMapStateController().isDuringNavigation() ? View.VISIBLE : View.GONE);
    }

    /**
     * X2, X4 and X8 get their own icons; any other interval falls back to the x1 icon.
     */
    private int getSpeedBtnResId(RouteSimulationHandler.Interval interval) {
        switch (interval) {
            case X2:
                return R.drawable.footer_ic_demo_speed_x2;
            case X4:
                return R.drawable.footer_ic_demo_speed_x4;
            case X8:
                return R.drawable.footer_ic_demo_speed_x8;
            default:
                return R.drawable.footer_ic_demo_speed_x1;
        }
    }

    /**
     * このViewの状態を更新する.
     *
     * @param guideView
     * @param currentRoute
     */
    public void updateGuideView(LibraBasicNavigationViewHelper.GuidanceView guideView, AbstractRouteInfo currentRoute) {
        // Any guidance update is taken to mean the simulation is playing, which switches the
        // button to its pause icon.
        mIsDuringSimulation = true;
        updatePlayBtn();
        updateSeekBar(guideView, currentRoute);
        updateStatus();
    }

    /**
     * 終了する.
     */
    public void fin() {
        // Relies on setup having run, since the handler is only assigned there.
        mRouteSimulationHandler.removeMarker();
    }

    /**
     * 再生/一時停止ボタンの状態を更新する.
     */
    private void updatePlayBtn() {
        // Guards calls made before setup has looked up the button.
        if (mPlayBtn == null) {
            return;
        }
        mPlayBtn.setImageResource(mIsDuringSimulation ?
                R.drawable.footer_ic_demo_pause : R.drawable.footer_ic_demo_play);
    }

    /**
     * 進捗バーの状態を更新する.
     */
    private void updateSeekBar(LibraBasicNavigationViewHelper.GuidanceView guideView, AbstractRouteInfo currentRoute) {
        if (mSeekBar == null) {
            return;
        }

        // A missing link anywhere in the route or guidance chain, or a route distance of -1, skips
        // the whole update and leaves the bar, its visibility and mProgress unchanged.
        if (currentRoute == null ||
                currentRoute.getLibraGuidanceRoute() == null ||
                currentRoute.getLibraGuidanceRoute().getRouteResult() == null || // Nullable.
                currentRoute.getLibraGuidanceRoute().getRouteResult().getRoute() == null ||
                currentRoute.getLibraGuidanceRoute().getRouteResult().getRoute().getSummary() == null ||
                currentRoute.getLibraGuidanceRoute().getRouteResult().getRoute().getSummary().getDistance() == -1 ||
                guideView.getNaviInfo() == null ||
                guideView.getNaviInfo().getGoalInfo() == null) {
            return;
        }

        mSeekBar.setVisibility(View.VISIBLE);

        // The total is read from the route only once; after that it is no longer -1, so later
        // calls keep it even if currentRoute changes.
        if (mTotalDistance == -1) {
            mTotalDistance = currentRoute.getLibraGuidanceRoute().getRouteResult().getRoute().getSummary().getDistance();
            mSeekBar.setMax(mTotalDistance);
        }

        // 残り距離から進捗バーの状態を求める.
        int leftDist = guideView.getNaviInfo().getGoalInfo().getRemainingDistance();
        // Example: a total of 10000 with 2500 remaining gives progress 7500.
        mProgress = mTotalDistance - leftDist;

        if (!mIsControlling) {
            mSeekBar.setProgress(mProgress);
        }
    }

    /**
     * Copies total distance, progress and interval into the shared status object and hands it to
     * the handler, where setup reads it back.
     */
    private void updateStatus() {
        this.mStatus.mAllDistance = mTotalDistance;
        this.mStatus.mProgress = mProgress;
        this.mStatus.mInterval = mInterval;
        mRouteSimulationHandler.setSimulationStatus(mStatus);
    }
}
