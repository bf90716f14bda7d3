/*
 * Default map-part layout that owns five sub-layouts. init looks each one up by id and initialises
 * it. The layout then passes updateState, fin and guide updates on to them and decides which are
 * visible from the viewer's route-simulation flag and the scroll or tracking state. init must run
 * before any other method, because every sub-layout field is null until then.
 */
package com.sysazo.map.mapparts.layout.map.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sysazo.libra.helper.LibraBasicNavigationViewHelper;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.map.mapparts.data.MapPartsDisplaySavedData;
import com.sysazo.map.mapparts.layout.map.subparts.GoHomeRecommendLayout;
import com.sysazo.map.mapparts.layout.map.subparts.MenuFooterLayout;
import com.sysazo.map.mapparts.layout.map.subparts.RouteSimulationControlLayout;
import com.sysazo.map.mapparts.layout.map.subparts.SpotSearchHeaderLayout;
import com.sysazo.map.mapparts.widget.map.EvvoToRecTimeLayout;
import com.sysazo.map.route.search.AbstractRouteInfo;

/**
 * 標準的なパーツのレイアウトクラス。
 */
public final class MapPartsDefaultLayout extends AbstractMapPartsLayout {

    private GoHomeRecommendLayout mGoHomeRecommendLayout;
    private MenuFooterLayout mMenuFooterLayout;
    private RouteSimulationControlLayout mRouteSimulationControl;
    private SpotSearchHeaderLayout mSpotSearchHeaderLayout;
    private EvvoToRecTimeLayout mEvvoToRecTimeLayout;

    public MapPartsDefaultLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void fin(MapPartsDisplaySavedData savedData) {
        // The spot search header gets no fin call, and savedData is not used.
        mMenuFooterLayout.fin();
        mRouteSimulationControl.fin();
        mGoHomeRecommendLayout.fin();
        mEvvoToRecTimeLayout.fin();
    }

    @Override
    public void restore(MapPartsDisplaySavedData savedData) {
    }

    @Override
    public void init(MapPartsViewer viewer) {
        // super.init must come first, because updateRouteSimulationState and setScrollStatus below
        // read mMapPartsViewer.
        super.init(viewer);

        mMenuFooterLayout = (MenuFooterLayout) findViewById(R.id.map_subparts_menu_footer);
        mMenuFooterLayout.init(viewer);

        mRouteSimulationControl = (RouteSimulationControlLayout) findViewById(R.id.map_route_simulation_layout);
        mRouteSimulationControl.setup(viewer);
        // Runs only after both the footer and the simulation control are found, as it sets the
        // visibility of each.
        updateRouteSimulationState();

        mSpotSearchHeaderLayout = (SpotSearchHeaderLayout) findViewById(R.id.map_subparts_goal_search);
        mSpotSearchHeaderLayout.init(viewer);

        mGoHomeRecommendLayout = (GoHomeRecommendLayout) findViewById(R.id.map_subparts_go_home_recommend);
        mGoHomeRecommendLayout.init(viewer);

        mEvvoToRecTimeLayout = (EvvoToRecTimeLayout) findViewById(R.id.map_drive_recorder_rec_time);
        mEvvoToRecTimeLayout.init(viewer);

        // Called last because setScrollStatus touches the header, go-home and recording-time
        // layouts; not tracking counts as scrolling.
        boolean isScrolling = !mMapPartsViewer.getMapManager().isTrackingMode();
        setScrollStatus(isScrolling);
    }

    @Override
    public void updateState() {
        // 目的地検索のバナー
        mSpotSearchHeaderLayout.update();
        // メニューフッター
        mMenuFooterLayout.update();
        // シミュレーション表示
        updateRouteSimulationState();
        // 帰宅ボタン
        mGoHomeRecommendLayout.update();
        // ドラレコの録画時間
        mEvvoToRecTimeLayout.update();
    }

    @Override
    public void updateGuideView(LibraBasicNavigationViewHelper.GuidanceView guidanceView, AbstractRouteInfo route) {
        // super sets mHasGuideData before the simulation control is updated.
        super.updateGuideView(guidanceView, route);
        // ルートシミュレーションの状態を更新
        mRouteSimulationControl.updateGuideView(guidanceView, route);
    }

    @Override
    public void setScrollStatus(boolean isScrolling) {

        // The header is only ever shown here, whatever the scroll state, and only when simulation
        // is off; nothing in this class hides it.
        if (!mMapPartsViewer.isRouteSimulationEnabled() && mSpotSearchHeaderLayout.getVisibility() != View.VISIBLE) {
            showParts(mSpotSearchHeaderLayout);
        }

        mGoHomeRecommendLayout.setScrollStatus(isScrolling);
        // The recording-time view hides while scrolling and returns when tracking resumes; during
        // route simulation it keeps whatever visibility it had.
        if (isScrolling) {
            if (!mMapPartsViewer.isRouteSimulationEnabled() && mEvvoToRecTimeLayout.getVisibility() == View.VISIBLE) {
                hideParts(mEvvoToRecTimeLayout);
            }
        } else {
            if (!mMapPartsViewer.isRouteSimulationEnabled() && mEvvoToRecTimeLayout.getVisibility() != View.VISIBLE) {
                showParts(mEvvoToRecTimeLayout);
            }
        }
    }

    /**
     * ルートシミュレーション中かどうかで表示状態を切り替える。
     */
    private void updateRouteSimulationState() {
        // After this runs, exactly one of the footer and the simulation control is visible; it
        // runs from init and from every updateState.
        if (mMapPartsViewer.isRouteSimulationEnabled()) {
            // ルートシミュレーション時は、メニューフッターを隠してシミュレーション操作を表示する
            mMenuFooterLayout.setVisibility(View.GONE);
            mRouteSimulationControl.setVisibility(View.VISIBLE);
        } else {
            // ルートシミュレーション時ではない場合、メニューフッターを表示してシミュレーション操作を隠す
            mMenuFooterLayout.setVisibility(View.VISIBLE);
            mRouteSimulationControl.setVisibility(View.GONE);
        }
    }

}
