/*
 * Drives the car-type selection flow and the user's saved car. Show methods push each step's page
 * unless a page of that class is already shown. Register, fetch and clear calls go to a
 * MyCarController created in the constructor. Request lifecycle callbacks reach the current top
 * page only if it implements IMyCarGetEvent or IMyCarRegisterEvent, and are dropped otherwise.
 * mRootPageName is set when the maker list opens, tells backToCarTypeRoot where to return, and is
 * reset after each return.
 */
package com.sysazo.local.navitimedrive.ui.activity;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sysazo.consts.app.InductionType;
import com.sysazo.contents.data.gson.cartype.CarItem;
import com.sysazo.contents.data.gson.cartype.CarMaker;
import com.sysazo.contents.data.gson.cartype.CarSummary;
import com.sysazo.contents.data.gson.cartype.MyCar;
import com.sysazo.local.navitimedrive.ui.fragment.cartype.AboutCarTypeFragment;
import com.sysazo.local.navitimedrive.ui.fragment.cartype.CarTypeCarSummaryListFragment;
import com.sysazo.local.navitimedrive.ui.fragment.cartype.CarTypeMakerListFragment;
import com.sysazo.local.navitimedrive.ui.fragment.cartype.CarTypeRegisterCompleteFragment;
import com.sysazo.local.navitimedrive.ui.fragment.cartype.CarTypeRegisterConfirmFragment;
import com.sysazo.local.navitimedrive.ui.fragment.cartype.CarTypeSpecListFragment;
import com.sysazo.local.navitimedrive.ui.fragment.cartype.CarTypeTruckChargeDivisionFragment;
import com.sysazo.local.navitimedrive.ui.fragment.cartype.MyCarTopFragment;
import com.sysazo.util.member.MemberStateManager;

import app.mycar.MyCarController;

/**
 * 車種検索に関するアクションハンドラを担うクラスです
 */
public class MapActivityCarTypeActionHandler {

    private final MapActivity mMapActivity;

    private final MapActivity.ContentsPageController mContentsPageController;

    /**
     * マイカー操作系
     */
    private MyCarController mMyCarHelper;

    /**
     * Page to pop back to when the flow ends. Null or empty means return to the bare map.
     */
    private String mRootPageName = null;


    MapActivityCarTypeActionHandler(MapActivity mapActivity) {
        mMapActivity = mapActivity;
        mContentsPageController = mMapActivity.getContentsPageController();
        mMyCarHelper = new MyCarController(mMapActivity);
    }

    /**
     * An empty name clears the whole stack through showMap(true); otherwise it pops to that page.
     * Because the name is reset to null, a second call without reopening the maker list goes back
     * to the map.
     */
    public void backToCarTypeRoot() {
        if (TextUtils.isEmpty(mRootPageName)) {
            mMapActivity.getActionHandler().showMap(true);
        } else {
            mMapActivity.getActionHandler().backPage(mRootPageName);
        }
        mRootPageName = null;
    }

    void clearMyCar() {
        if (mMyCarHelper == null) {
            return;
        }

        mMyCarHelper.clearMyCar();
    }

    /**
     * マイカー情報を取得します。
     * マイカー未設定の場合はnullが返されます
     *
     * @return マイカー
     */
    @Nullable
    public MyCar getMyCar() {
        if (mMyCarHelper == null) {
            return null;
        }

        return mMyCarHelper.getMyCar();
    }


    /**
     * Dropped if the top page does not implement IMyCarGetEvent, for example when another page has
     * been pushed over it.
     */
    public void onMyCarGetComplete() {
        Fragment top = mContentsPageController.getCurrentPage();
        if (top instanceof IMyCarGetEvent) {
            ((IMyCarGetEvent) top).onGetComplete();
        }
    }

    public void onMyCarGetRequestError() {
        Fragment top = mContentsPageController.getCurrentPage();
        if (top instanceof IMyCarGetEvent) {
            ((IMyCarGetEvent) top).onGetError();
        }
    }

    public void onMyCarGetRequestStart() {
        Fragment top = mContentsPageController.getCurrentPage();
        if (top instanceof IMyCarGetEvent) {
            ((IMyCarGetEvent) top).onGetStart();
        }
    }

    /**
     * Register callbacks follow the same top-page-only rule, using IMyCarRegisterEvent.
     */
    public void onMyCarRegisterComplete() {
        Fragment top = mContentsPageController.getCurrentPage();
        if (top instanceof IMyCarRegisterEvent) {
            ((IMyCarRegisterEvent) top).onRegisterComplete();
        }
    }

    public void onMyCarRegisterRequestError() {
        Fragment top = mContentsPageController.getCurrentPage();
        if (top instanceof IMyCarRegisterEvent) {
            ((IMyCarRegisterEvent) top).onRegisterError();
        }
    }


    public void onMyCarRegisterRequestStart() {
        Fragment top = mContentsPageController.getCurrentPage();
        if (top instanceof IMyCarRegisterEvent) {
            ((IMyCarRegisterEvent) top).onRegisterStart();
        }
    }

    /**
     * マイカーを登録します
     *
     * @param car 登録車種情報
     */
    public void registerMyCar(CarItem car) {
        if (mMyCarHelper == null) {
            return;
        }

        mMyCarHelper.registerMyCar(car);
    }

    /**
     * 車種についての画面を表示
     */
    public void showAboutCarType() {
        if (!mContentsPageController.isShown(AboutCarTypeFragment.class)) {
            mContentsPageController.addPage(AboutCarTypeFragment.newInstance());
        }
    }

    public void showCarRegisterConfirm(CarItem car) {
        if (!mContentsPageController.isShown(CarTypeRegisterConfirmFragment.class)) {
            mContentsPageController.addPage(CarTypeRegisterConfirmFragment.newInstance(car));
        }
    }

    /**
     * メーカーの車種一覧を表示
     *
     * @param maker メーカー情報
     */
    public void showCarTypeCarSummaryList(CarMaker maker) {
        if (!mContentsPageController.isShown(CarTypeCarSummaryListFragment.class)) {
            mContentsPageController.addPage(CarTypeCarSummaryListFragment.newInstance(maker));
        }
    }

    /**
     * 車種メーカー一覧を表示
     */
    public void showCarTypeMakerList(String rootPageName) {
        // rootPageName is recorded only when the list actually opens. A repeated call while it is
        // shown keeps the earlier root.
        if (!mContentsPageController.isShown(CarTypeMakerListFragment.class)) {
            mRootPageName = rootPageName;
            mContentsPageController.addPage(CarTypeMakerListFragment.newInstance());
        }
    }


    public void showCarTypeRegistered() {
        if (!mContentsPageController.isShown(CarTypeRegisterCompleteFragment.class)) {
            mContentsPageController.addPage(CarTypeRegisterCompleteFragment.newInstance());
        }
    }

    public void showCarTypeSpecList(CarSummary carSummary, CarMaker maker) {
        if (!mContentsPageController.isShown(CarTypeSpecListFragment.class)) {
            mContentsPageController.addPage(CarTypeSpecListFragment.newInstance(carSummary, maker));
        }
    }

    /**
     * With no saved car, the user starts at the maker list. With one, MyCarTopFragment is pushed
     * only when the member check calls onMember.
     */
    public void showMyCarTop(@Nullable String rootPageName) {
        MyCar myCar = getMyCar();

        if (myCar == null) {
            showCarTypeMakerList(rootPageName);
            return;
        }

        mMapActivity.getActionHandler().showInductionPageWithMemberCheck(InductionType.VEHICLE_REGIST, false, new MemberStateManager.OnMemberListener() {
            @Override
            public void onMember() {
                // Checked inside the callback, so a repeated onMember still adds only one page.
                if (!mContentsPageController.isShown(MyCarTopFragment.class)) {
                    mContentsPageController.addPage(MyCarTopFragment.newInstance());
                }
            }
        });
    }

    public void showTruckSpecSelect(CarItem car) {
        if (!mContentsPageController.isShown(CarTypeTruckChargeDivisionFragment.class)) {
            mContentsPageController.addPage(CarTypeTruckChargeDivisionFragment.newInstance(car));
        }
    }

    /**
     * isForce is passed to fetchMyCar unchanged.
     */
    void updateMyCar(boolean isForce) {
        if (mMyCarHelper == null) {
            return;
        }

        mMyCarHelper.fetchMyCar(isForce);
    }
}
