/*
 * Opens the user-data pages of the map screen and keeps the map's favourite icons in step with
 * stored user data. Each page method builds a fragment and pushes it through the activity's
 * ContentsPageController, mostly with addPageClearTop. The two top-level pages work differently:
 * they skip when already shown and can first close every open page. Home and office come from the
 * activity's data manager, while my-spots come from UserDataDBAccessor, and reloadFavoriteIcon
 * rebuilds the map icons from both sources. Arrival at a registered area is passed on to
 * MemberFlow.
 */
package com.sysazo.local.navitimedrive.ui.activity;

import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.routesearch.route.NTRouteSpot;
import com.sysazo.contents.data.gson.spot.address.Address;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.data.internal.userdata.MyHome;
import com.sysazo.contents.data.internal.userdata.MySpot;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.profile.CropProfileIconFragment;
import com.sysazo.local.navitimedrive.ui.fragment.userdata.UserDataManageFragment;
import com.sysazo.local.navitimedrive.ui.fragment.userdata.edit.history.SpotHistoryEditListFragment;
import com.sysazo.local.navitimedrive.ui.fragment.userdata.edit.myarea.MyHomeEditMapFragment;
import com.sysazo.local.navitimedrive.ui.fragment.userdata.edit.myarea.MyOfficeEditMapFragment;
import com.sysazo.local.navitimedrive.ui.fragment.userdata.edit.myspot.MyFolderEditListFragment;
import com.sysazo.local.navitimedrive.ui.fragment.userdata.edit.myspot.MySpotEditListFragment;
import com.sysazo.local.navitimedrive.ui.fragment.userdata.edit.myspot.MySpotEditMapFragment;
import com.sysazo.local.navitimedrive.ui.fragment.userdata.edit.myspot.MySpotModifyFragment;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.map.helper.type.MapFavoriteData;
import com.sysazo.map.icon.MapIconType;

import java.util.List;

import app.launch.MemberFlow;

/**
 * ユーザーデータのアクションを処理するクラス.
 */
public class MapActivityUserDataActionHandler {

    /**
     * Host activity; supplies the data manager, the page controller and the general action
     * handler.
     */
    private final MapActivity mMapActivity;
    /**
     * Read once in the constructor and reused by every page method, so all pages go through the
     * controller the activity returned at that time.
     */
    private final MapActivity.ContentsPageController mContentsPageController;

    MapActivityUserDataActionHandler(MapActivity mapActivity) {
        mMapActivity = mapActivity;
        mContentsPageController = mMapActivity.getContentsPageController();
    }

    /**
     * 自宅をルートスポットに変換して取得する.
     *
     * @return 自宅のルートスポット。自宅が設定されていない場合はnullを返す
     */
    public NTRouteSpot getMyHomeRouteSpot() {
        // With no home set there is no route spot, so callers must handle a null result.
        final MyHome myHome = mMapActivity.getDataManager().getMyHome();
        if (myHome == null) {
            return null;
        }
        // The home's area coordinates become the spot position, and its address name becomes the
        // spot's display name.
        final NTGeoLocation geoLocation = new NTGeoLocation();
        geoLocation.set(myHome.areaLat, myHome.areaLon);
        final NTRouteSpot spot = new NTRouteSpot(geoLocation);
        spot.setSpotName(myHome.addressName);
        return spot;
    }

    public void reloadFavoriteIcon() {
        final UserDataDBAccessor dbAccessor = UserDataDBAccessor.getInstance(mMapActivity);
        final MapFragmentHelper helper = MapFragmentHelper.find(mMapActivity);

        // Both icon types are removed before re-adding, so each call rebuilds them from current
        // data instead of stacking onto the icons of an earlier call.
        helper.removeMapIcon(MapIconType.MY_SPOT);
        helper.removeMapIcon(MapIconType.MY_AREA);

        // Each stored my-spot becomes one MY_SPOT icon at its lat/lon, carrying the MySpot itself
        // as the icon data.
        final List<MySpot> mySpots = dbAccessor.getMySpots();
        for (MySpot mySpot : mySpots) {
            MapFavoriteData data = new MapFavoriteData(new NTGeoLocation(mySpot.lat, mySpot.lon), mySpot);
            helper.addMySpotIcon(data);
        }

        // Home and office share the MY_AREA icon type and each is added only when set, so with
        // neither set no area icon remains after the removal above.
        MyHome home = mMapActivity.getDataManager().getMyHome();
        if (home != null) {
            MapFavoriteData data = new MapFavoriteData(new NTGeoLocation(home.areaLat, home.areaLon), home);
            helper.addMyAreaIcon(data);
        }

        // The office is also held as a MyHome and uses the same area coordinate fields as the
        // home.
        MyHome office = mMapActivity.getDataManager().getMyOffice();
        if (office != null) {
            MapFavoriteData data = new MapFavoriteData(new NTGeoLocation(office.areaLat, office.areaLon), office);
            helper.addMyAreaIcon(data);
        }
    }

    /**
     * 自宅編集マップを表示する.
     */
    public void showHomeSettingMap() {
        mContentsPageController.addPageClearTop(MyHomeEditMapFragment.newInstance());
    }

    /**
     * 自宅編集マップを表示する.
     *
     * @param address 住所データ
     */
    public void showHomeSettingMap(@NonNull Address address) {
        // Delegates with the onboarding flag false, so the back stack is kept.
        showHomeSettingMap(address, false);
    }

    /**
     * 自宅編集マップを表示する.
     *
     * @param address 住所データ
     */
    public void showHomeSettingMap(@NonNull Address address, boolean isOnBoarding) {
        // During onboarding the back stack is emptied first, so the pages opened earlier are not
        // kept under the edit map.
        if (isOnBoarding) {
            mContentsPageController.clearBackStack();
        }
        mContentsPageController.addPageClearTop(MyHomeEditMapFragment.newInstance(address));
    }

    /**
     * 自宅編集マップを表示する.
     *
     * @param options 住所データの検索オプション
     */
    public void showHomeSettingMap(@NonNull SpotSearchOptions options) {
        mContentsPageController.addPageClearTop(MyHomeEditMapFragment.newInstance(options));
    }

    /**
     * オフィス編集マップを表示する.
     */
    public void showOfficeSettingMap(@NonNull Address address) {
        // Delegates with the onboarding flag false, like the home variant.
        showOfficeSettingMap(address, false);
    }

    /**
     * オフィス編集マップを表示する.
     */
    public void showOfficeSettingMap() {
        mContentsPageController.addPageClearTop(MyOfficeEditMapFragment.newInstance());
    }

    /**
     * オフィス編集マップを表示する.
     *
     * @param address 住所データ
     */
    public void showOfficeSettingMap(@NonNull Address address, boolean isOnBoarding) {
        // Same onboarding handling as the home variant: the back stack is cleared, then the office
        // edit map is added.
        if (isOnBoarding) {
            mContentsPageController.clearBackStack();
        }
        mContentsPageController.addPageClearTop(MyOfficeEditMapFragment.newInstance(address));
    }

    /**
     * オフィス編集マップを表示する.
     *
     * @param options 住所データの検索オプション
     */
    public void showOfficeSettingMap(@NonNull SpotSearchOptions options) {
        mContentsPageController.addPageClearTop(MyOfficeEditMapFragment.newInstance(options));
    }

    /**
     * マイスポット編集マップを表示する.
     *
     * @param id       登録番号
     * @param mySpot   編集マイスポットデータ
     */
    public void showMySpotMap(int id, @NonNull MySpot mySpot) {
        mContentsPageController.addPageClearTop(MySpotEditMapFragment.newInstance(id, mySpot));
    }

    /**
     * マイスポット編集マップを表示する.
     *
     * @param id       登録番号
     * @param mySpot   編集マイスポットデータ
     * @param address  住所データ
     */
    public void showMySpotMap(int id, @NonNull MySpot mySpot, @NonNull Address address) {
        mContentsPageController.addPageClearTop(MySpotEditMapFragment.newInstance(id, mySpot, address));
    }

    /**
     * Opens the modify page from a registration number alone, without passing a MySpot.
     */
    public void showMySpotModify(int id) {
        mContentsPageController.addPageClearTop(MySpotModifyFragment.newInstance(id));
    }

    /**
     * isPopBackStack is passed through to MySpotModifyFragment unchanged; its effect is decided by
     * that fragment.
     */
    public void showMySpotModify(int id, @NonNull MySpot mySpot, boolean isPopBackStack) {
        mContentsPageController.addPageClearTop(MySpotModifyFragment.newInstance(id, mySpot, isPopBackStack));
    }

    public void showMySpotModify(@NonNull MySpot myspot) {
        // The registration number is looked up in the database, and only a non-negative result
        // counts as found. For example, 0 opens the modify page, while -1 shows a long toast
        // instead.
        int spotNo = UserDataDBAccessor.getInstance(mMapActivity).findSpotId(myspot);
        if (spotNo >= 0) {
            mContentsPageController.addPageClearTop(MySpotModifyFragment.newInstance(spotNo));
        } else {
            Toast.makeText(mMapActivity, R.string.user_data_my_no_data, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * マイホルダ編集画面を表示する
     */
    public void showMyFolderEdit() {
        mContentsPageController.addPageClearTop(MyFolderEditListFragment.newInstance());
    }

    /**
     * 選択したマイホルダの編集画面を表示する
     */
    public void showMySpotEdit(String myFolderId, String myFolderName) {
        mContentsPageController.addPageClearTop(MySpotEditListFragment.newInstance(myFolderId, myFolderName));
    }

    /**
     * 履歴編集画面を表示する
     */
    public void showSpotHistoryEdit() {
        mContentsPageController.addPageClearTop(SpotHistoryEditListFragment.newInstance());
    }

    /**
     * プロフィールアイコンの切り抜き画面を表示する
     */
    public void showProfileIconCropPage(boolean isDeletePage, @Nullable Uri orgProfileIconUri) {
        // Nothing happens when the crop page is already shown, even if isDeletePage is true, so a
        // repeated call neither closes pages nor adds a second crop page.
        if (!mContentsPageController.isShown(CropProfileIconFragment.class)) {
            if(isDeletePage) {
                // Other content pages are closed before the crop page is added; this page uses
                // addPage rather than addPageClearTop.
                mMapActivity.getActionHandler().closeAllContentsPage();
            }
            mContentsPageController.addPage(CropProfileIconFragment.newInstance(orgProfileIconUri));
        }
    }

    /**
     * ユーザーデータ管理フラグメントを表示する.
     */
    public void showUserDataManageTop(boolean isDeletePage) {
        // Same guard as the crop page: a second call while the manage page is shown changes
        // nothing.
        if (!mContentsPageController.isShown(UserDataManageFragment.class)) {
            if(isDeletePage) {
                mMapActivity.getActionHandler().closeAllContentsPage();
            }
            mContentsPageController.addPage(UserDataManageFragment.newInstance());
        }
    }

    /**
     * 自宅・会社エリアに到着した場合の処理を行う
     *
     * @param latitude  緯度
     * @param longitude 経度
     */
    public void updateCountMyAreaArrived(int latitude, int longitude) {
        // Only coordinates for which the data manager's isMyArea returns true go further; any
        // other position returns without effect.
        if (!mMapActivity.getDataManager().isMyArea(latitude, longitude)) {
            return;
        }
        // MemberFlow is notified with the activity; this method keeps no count of its own.
        MemberFlow.onIdCertificationDone(mMapActivity);
    }

}
