/*
 * Builds the detail page for closed-spot data: the constructor creates three managers over the
 * same spot data and keeps them in a list. All three share one update listener. The managers are
 * started once the base page reports its view created, and cancelled when the view is detached or
 * the page is cleared. Whenever any manager reports an update, the page refreshes unless the spot
 * detail context has finished.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.page;

import android.content.Context;

import com.sysazo.contents.data.internal.spot.detail.AdditionalClosedSpotData;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.manager.AbsSpotDetailManager;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.manager.DetailInfoManager;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.manager.MySpotManager;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.manager.UpdateManagerListener;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.manager.WeatherManager;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.vh.ViewHolderType;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailBasePage;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailContext;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailViewAdapter;

import java.util.ArrayList;

public class ClosedSpotPage extends SpotDetailBasePage<AdditionalClosedSpotData> {

    /**
     * Start and cancel walk this list front to back, so a manager created here but not added to it
     * would not be started or cancelled by this page.
     */
    private final ArrayList<AbsSpotDetailManager> mManagerList = new ArrayList<>();

    public ClosedSpotPage(Context context, SpotDetailContext base, AdditionalClosedSpotData spotData, int pageIndex) {
        super(context, base, spotData, pageIndex);
        // One listener is shared, so an update from any of the three managers triggers the same
        // whole-page refresh.
        final UpdateManagerListener managerListener = createUpdateManagerListener();
        DetailInfoManager detailInfoManager = new DetailInfoManager(context, spotData, managerListener);
        WeatherManager weatherManager = new WeatherManager(context, spotData, managerListener);
        MySpotManager mySpotManager = new MySpotManager(context, spotData, managerListener);

        mManagerList.add(detailInfoManager);
        mManagerList.add(weatherManager);
        mManagerList.add(mySpotManager);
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
        // The order of this list sets the row order of the page: header, main contents, detail
        // info, footer, four rows in all.
        ArrayList<ViewHolderType> viewHolderList = new ArrayList<>();
        viewHolderList.add(ViewHolderType.HEADER);
        viewHolderList.add(ViewHolderType.MAIN_CONTENTS);
        viewHolderList.add(ViewHolderType.DETAIL_INFO);
        viewHolderList.add(ViewHolderType.FOOTER);
        return new SpotPageAdapter(this, viewHolderList);
    }

    @Override
    protected void onClear() {
        // Base clearing runs first, then every manager in the list is cancelled, pairing the start
        // done in onViewCreated.
        super.onClear();
        cancelManager();
    }

    @Override
    protected void onViewCreated() {
        // The base setup runs before the managers start, so no manager can report an update before
        // the base view work is done.
        super.onViewCreated();
        startManager();
    }

    @Override
    protected void onViewDetached() {
        // Cancelling on detach matches the start in onViewCreated, so managers are not left
        // running while the view is detached.
        super.onViewDetached();
        cancelManager();
    }

    private UpdateManagerListener createUpdateManagerListener() {
        return new UpdateManagerListener() {
            @Override
            public void onUpdate() {
                // Once the spot detail context reports it is finished, late manager updates are
                // dropped instead of refreshing the page.
                if(getSpotDetailContext().isFinished()) {
                    return;
                }
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Adds nothing to the base adapter beyond binding its page type to ClosedSpotPage.
     */
    private static class SpotPageAdapter extends SpotDetailViewAdapter<ClosedSpotPage> {
        SpotPageAdapter(ClosedSpotPage page, ArrayList<ViewHolderType> viewHolderList) {
            super(page, viewHolderList);
        }
    }

}
