/*
 * Lets the user register or delete the office location from a map edit screen, filling in the
 * office-specific hooks of AbstractMyAreaEditMapFragment for MyOffice. An address or search
 * options given to a factory method are stored in the arguments and restored by onCreate. The
 * register and delete requests go to the same MY_POST URL, keyed by the MY_OFFICE parameter names.
 * Each success callback saves to the user-data database and then updates the activity's data
 * manager. After a register, the optional search options pick the next screen.
 */
package com.sysazo.local.navitimedrive.ui.fragment.userdata.edit.myarea;

import android.net.Uri;
import android.os.Bundle;

import analytics.AnalyticsHub;
import analytics2.NamedValue;
import analytics.event.ActionEvent;
import analytics.event.ActionLogEvent;
import app.net.request.JsonRequest;
import com.sysazo.consts.ResultReturnType;
import com.sysazo.contents.data.gson.spot.address.Address;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.RoutePointCreator;
import com.sysazo.contents.data.internal.spot.ResultReturnData;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.data.internal.userdata.MyOffice;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.contents.db.userdata.UserDataDBConsts;
import com.sysazo.contents.url.ContentsUrl;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import analytics.config.ActionBarItemListener;
import analytics.config.ActionModeListener;
import com.sysazo.util.RoutePointCache;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOfficeEditMapFragment extends AbstractMyAreaEditMapFragment<MyOffice> implements ActionBarItemListener, ActionModeListener {

    /**
     * Also returned by getScreenName, so the screen is identified by the simple class name.
     */
    public static final String TAG = MyOfficeEditMapFragment.class.getSimpleName();
    protected static final String KEY_MODIFIED_ADDRESS = "key_modified_address";
    protected static final String KEY_SEARCH_OPTIONS = "key_search_options";

    /** 抜き出し住所情報. */
    private Address mModifiedAddress;

    /**
     * Null unless the fragment came from newInstance(SpotSearchOptions); after a successful
     * register it decides the next screen.
     */
    private SpotSearchOptions mOptions;

    /**
     * Empty arguments make both fields null after onCreate, so there is no prefill and no special
     * return navigation.
     */
    public static MyOfficeEditMapFragment newInstance() {
        Bundle bundle = new Bundle();

        MyOfficeEditMapFragment fragment = new MyOfficeEditMapFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The address is stored as a Serializable and read back into mModifiedAddress in onCreate.
     */
    public static MyOfficeEditMapFragment newInstance(Address address) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_MODIFIED_ADDRESS, address);

        MyOfficeEditMapFragment fragment = new MyOfficeEditMapFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * ルート選択をの戻り値を設定するインスタンスの作成
     */
    public static MyOfficeEditMapFragment newInstance(SpotSearchOptions options) {
        // Only the options key is set, so mModifiedAddress stays null for this instance.
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_SEARCH_OPTIONS, options);
        MyOfficeEditMapFragment fragment = new MyOfficeEditMapFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected MyOffice createEmptyMyAreaData() {
        return new MyOffice();
    }

    @Override
    protected MyOffice getMyAreaData() {
        // The cast requires the host activity to implement IMapActivity; any other host throws
        // ClassCastException.
        MyOffice myOffice = ((IMapActivity) getActivity()).getDataManager().getMyOffice();
        if (myOffice != null) {
            // Hands out the result of copy() rather than the object held by the data manager.
            return myOffice.copy();
        }
        // Reached only when myOffice is null, so the result is null when no office is registered.
        return myOffice;
    }

    @Override
    protected Address getModifiedAddress() {
        return mModifiedAddress;
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each factory sets an arguments Bundle, so getArguments is non-null for fragments made
        // through them; an absent key yields null.
        mModifiedAddress = (Address) getArguments().getSerializable(KEY_MODIFIED_ADDRESS);
        mOptions = (SpotSearchOptions) getArguments().getSerializable(KEY_SEARCH_OPTIONS);
    }

    @Override
    protected JsonRequest createRegisterRequest(String address, int lat, int lon, String zipCode) {
        // The address string goes into className next to the integer coordinates and zipCode; the
        // key names match those in the home request.
        JSONObject header = new JSONObject();
        try {
            header.put("className", address);
            header.put("areaLat", lat);
            header.put("areaLon", lon);
            header.put("zipCode", zipCode);
        } catch (JSONException e) {
            // ignore
        }

        // No query parameters are added for a register, so the target is the bare MY_POST URL and
        // the data travels only in the POST parameters.
        Uri.Builder builder = ContentsUrl.MY_POST.getUriBuilder(getActivity());
        HashMap<String, String> postParams = new HashMap<>();
        // The serialized JSON object is sent as one string under the MY_OFFICE edit parameter
        // name.
        postParams.put(UserDataDBConsts.Config.MY_OFFICE.getEditJsonPara(), header.toString());

        JsonRequest request = JsonRequest.post(getActivity(), builder.toString());
        request.setParams(postParams);
        return request;

    }

    @Override
    protected String getRegisteringResultJsonTag() {
        return UserDataDBConsts.Config.MY_OFFICE.getResultJsonPara();
    }

    @Override
    protected JsonRequest createDeleteRequest() {
        Uri.Builder builder = ContentsUrl.MY_POST.getUriBuilder(getActivity());
        // Deletion is a GET on the same URL, flagged only by the MY_OFFICE delete parameter set to
        // "true".
        builder.appendQueryParameter(UserDataDBConsts.Config.MY_OFFICE.getDeleteJsonPara(), "true");
        return JsonRequest.get(getActivity(), builder.toString());
    }

    @Override
    protected void onRegisteringRequestSuccess(String address, int lat, int lon, String zipCode, String timeZoneId) {
        // Only the completion dimension is sent; no prefix of the address is reported here.
        AnalyticsHub.sendCustomDimensions(new NamedValue("会社登録", "完了"));
        // データベースに保存
        UserDataDBAccessor.getInstance(getActivity()).saveMyOffice(address, lon, lat, zipCode, timeZoneId);

        // メモリに保存
        MyOffice myOffice = UserDataDBAccessor.getInstance(getActivity()).getMyOffice();
        ((IMapActivity) getActivity()).getDataManager().setMyOffice(myOffice);

        // Navigation is chosen only when the fragment was opened with search options that carry
        // return data; otherwise it falls through to backPage.
        if (mOptions != null && mOptions.resultReturnSearchData != null) {
            IRoutePoint myHomeSpot = RoutePointCreator.create(myOffice);
            ResultReturnType type = mOptions.resultReturnSearchData.type;
            // QUICK_GO shows route results for a point built from the address and coordinates
            // passed to this callback.
            if (type == ResultReturnType.QUICK_GO) {
                setFragmentRemoved(true);
                IRoutePoint searchedSpot = RoutePointCreator.create(address, lat, lon);
                getMapActivity().getRouteActionHandler().showRouteSearchResult(searchedSpot);
                return;
            } else if (type == ResultReturnType.ROUTE_TOP) {
                setFragmentRemoved(true);
                myHomeSpot.setIndex(mOptions.routePointViaIndex);
                if (RoutePointCache.updateRoutePoint(getContext(), mOptions.routePointSearchType, myHomeSpot)) {
                    getMapActivity().getRouteActionHandler().showTop(true);
                }
                return;
            } else if (type == ResultReturnType.GROUP_DRIVE_EDIT) {
                getMapActivity().getGarvaToActionHandler().backGroupEditPage(myHomeSpot);
                return;
            }
        }

        ((IMapActivity) getActivity()).getActionHandler().backPage();
    }

    /**
     * The database row is removed before the in-memory value is cleared to null, keeping both
     * stores empty together.
     */
    @Override
    protected void onDeletingRequestSuccess() {
        // データベースを削除
        UserDataDBAccessor.getInstance(getActivity()).deleteMyOffice();
        // メモリを削除
        ((IMapActivity) getActivity()).getDataManager().setMyOffice(null);
        // Reuses the dimension set on registration, now with the value for not completed.
        AnalyticsHub.sendCustomDimensions(new NamedValue("会社登録", "未完了"));
    }

    @Override
    protected ResultReturnData getResultReturnData() {
        ResultReturnData data =  new ResultReturnData();
        // MY_OFFICE_SETTING tags results returned from this screen as coming from office setting.
        data.type = ResultReturnType.MY_OFFICE_SETTING;
        return data;
    }

    @Override
    protected int getTitleResId() {
        return R.string.user_data_office_edit;
    }

    @Override
    protected int getDeleteBtnTitleResId() {
        return R.string.user_data_office_delete;
    }

    @Override
    protected int getRegisteringMessageResId() {
        return R.string.user_data_office_registering_message;
    }

    @Override
    protected int getRegisteredMessageResId() {
        return R.string.user_data_office_registered_message;
    }

    @Override
    protected int getRegisteringFaultMessageResId() {
        return R.string.user_data_office_registering_fault_message;
    }

    @Override
    protected int getDeleteConfirmMessageResId() {
        return R.string.user_data_office_delete_message;
    }

    @Override
    protected int getDeletingMessageResId() {
        return R.string.user_data_office_deleting_message;
    }

    @Override
    protected int getDeletedMessageResId() {
        return R.string.user_data_office_deleted_message;
    }

    @Override
    protected int getDeletingFaultMessageResId() {
        return R.string.user_data_office_deleting_fault_message;
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        // The same screen name string is also returned by getKddiGAScreenName.
        return "047_職場登録";
    }

    @Override
    protected ActionLogEvent getGoogleAnalyticsParamSelectPos() {
        // Both click builders here share one label and differ only in the action: one for picking
        // a position on the map, one for registering from an address.
        return new ActionLogEvent.ActionLogEventBuilder("【click】職場登録")
                .setAction("位置選択")
                .build();
    }

    @Override
    protected ActionLogEvent getGoogleAnalyticsParamSelectAddress() {
        return new ActionLogEvent.ActionLogEventBuilder("【click】職場登録")
                .setAction("住所から登録する")
                .build();
    }

    @Override
    public String getKddiGAScreenName() {
        return "047_職場登録";
    }

    @Override
    protected ActionEvent getKddiGAParamSelectPos() {
        return new ActionEvent.Builder("【click】職場登録")
                .setAction("位置選択")
                .build();
    }

    @Override
    protected ActionEvent getKddiGAParamSelectAddress() {
        return new ActionEvent.Builder("【click】職場登録")
                .setAction("住所から登録する")
                .build();
    }
}
