/*
 * Builds the full spot-detail page: the constructor creates detail-info, weather,
 * around-live-camera, around-ad, around-gourmet and my-spot managers over the same spot data. It
 * keeps them in fields and in a list. The list drives the lifecycle: the managers start once the
 * base page reports its view created, and are cancelled when the view is detached or the page is
 * cleared. All six managers report through one shared listener, which refreshes the page unless
 * the spot detail context has finished. This page shows the most rows of the shown pages.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.page;

import android.content.Context;

import com.sysazo.contents.data.internal.spot.detail.AdditionalSpotData;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.manager.AbsSpotDetailManager;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.manager.AroundAdManager;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.manager.AroundGourmetManager;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.manager.AroundLiveCameraManager;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.manager.DetailInfoManager;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.manager.MySpotManager;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.manager.UpdateManagerListener;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.manager.WeatherManager;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.vh.ViewHolderType;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailBasePage;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailContext;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailViewAdapter;

import java.util.ArrayList;

/**
 * スポット詳細画面_スポット詳細
 *
 */
public class SpotPage extends SpotDetailBasePage<AdditionalSpotData> {

    // 管理クラス
    final ArrayList<AbsSpotDetailManager> mManagerList = new ArrayList<>();
    /**
     * These fields reference the same objects as the list; the lifecycle methods shown go only
     * through the list.
     */
    final DetailInfoManager mDetailInfoManager;
    final WeatherManager mWeatherManager;
    final AroundLiveCameraManager mAroundLiveCameraManager;
    final AroundAdManager mAroundAdManager;
    final AroundGourmetManager mAroundGourmetManager;
    final MySpotManager mMySpotManager;

    /**
     * The base page receives the context, spot detail context, data and page index before any
     * manager is built.
     */
    public SpotPage(Context context, SpotDetailContext base, AdditionalSpotData spotData, int pageIndex) {
        super(context, base, spotData, pageIndex);
        // The listener is built first because each of the six manager constructors takes it, and
        // all six share this one instance.
        final UpdateManagerListener managerListener = createUpdateManagerListener();
        mDetailInfoManager = new DetailInfoManager(context, spotData, managerListener);
        mWeatherManager = new WeatherManager(context, spotData, managerListener);
        mAroundLiveCameraManager = new AroundLiveCameraManager(context, spotData, managerListener);
        mAroundAdManager = new AroundAdManager(context, spotData, managerListener);
        mAroundGourmetManager = new AroundGourmetManager(context, spotData, managerListener);
        mMySpotManager = new MySpotManager(context, spotData, managerListener);

        // The detail-info manager is first, so it is started and cancelled before the others, and
        // the my-spot manager last.
        mManagerList.add(mDetailInfoManager);
        mManagerList.add(mWeatherManager);
        mManagerList.add(mAroundLiveCameraManager);
        mManagerList.add(mAroundAdManager);
        mManagerList.add(mAroundGourmetManager);
        mManagerList.add(mMySpotManager);
    }

    private void cancelManager() {
        for(AbsSpotDetailManager manager : mManagerList) {
            manager.cancel();
        }
    }

    private void startManager() {
        for(AbsSpotDetailManager manager : mManagerList) {
            manager.start();
        }
    }

    @Override
    protected SpotDetailViewAdapter createAdapter() {
        // Row order of the page: header, main contents, navi-ad info, ticket info, detail info,
        // spot mileage, up-sell, around live camera, around ad, around gourmet, footer, eleven
        // rows in all.
        ArrayList<ViewHolderType> viewHolderList = new ArrayList<>();
        viewHolderList.add(ViewHolderType.HEADER);
        viewHolderList.add(ViewHolderType.MAIN_CONTENTS);
        viewHolderList.add(ViewHolderType.NAVIAD_INFO);
        viewHolderList.add(ViewHolderType.TICKET_INFO);
        viewHolderList.add(ViewHolderType.DETAIL_INFO);
        viewHolderList.add(ViewHolderType.SPOT_MILEAGE);
        viewHolderList.add(ViewHolderType.UP_SELL);
        viewHolderList.add(ViewHolderType.AROUND_LIVECAMERA);
        viewHolderList.add(ViewHolderType.AROUND_AD);
        viewHolderList.add(ViewHolderType.AROUND_GOURMET);
        viewHolderList.add(ViewHolderType.FOOTER);
        return new SpotPageAdapter(this, viewHolderList);
    }

    @Override
    protected void onClear() {
        // The base clear runs first, then each listed manager is cancelled.
        super.onClear();
        cancelManager();
    }

    @Override
    protected void onViewCreated() {
        // The base view setup runs before any manager starts.
        super.onViewCreated();
        startManager();
    }

    @Override
    protected void onViewDetached() {
        // The cancel on detach matches the start in onViewCreated, so managers are not left
        // running while the view is detached.
        super.onViewDetached();
        cancelManager();
    }

    private UpdateManagerListener createUpdateManagerListener() {
        return new UpdateManagerListener() {
            @Override
            public void onUpdate() {
                // After the spot detail context is finished, updates no longer call
                // notifyDataSetChanged.
                if(getSpotDetailContext().isFinished()) {
                    return;
                }
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Adds no behaviour to the base adapter; it only fixes the page type to SpotPage.
     */
    public static class SpotPageAdapter extends SpotDetailViewAdapter<SpotPage> {
        public SpotPageAdapter(SpotPage page, ArrayList<ViewHolderType> viewHolderList) {
            super(page, viewHolderList);
        }
    }

}
