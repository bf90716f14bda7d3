/*
 * Lets the user register or delete the home location from a map edit screen, filling in the
 * home-specific hooks of AbstractMyAreaEditMapFragment for MyHome. The factory methods put an
 * optional address or optional search options into the arguments, and onCreate reads them back
 * into fields. createRegisterRequest and createDeleteRequest build the server requests. Each
 * success callback writes the result to the user-data database, mirrors it into the activity's
 * data manager and sends an analytics dimension. After a successful register, mOptions decides
 * which screen comes next. The remaining overrides supply string resources and analytics values.
 */
package com.sysazo.local.navitimedrive.ui.fragment.userdata.edit.myarea;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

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
import com.sysazo.contents.data.internal.userdata.MyHome;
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

public class MyHomeEditMapFragment extends AbstractMyAreaEditMapFragment<MyHome> implements ActionBarItemListener, ActionModeListener {

    /**
     * Also returned by getScreenName, so the screen is identified by the simple class name.
     */
    public static final String TAG = MyHomeEditMapFragment.class.getSimpleName();
    protected static final String KEY_MODIFIED_ADDRESS = "key_modified_address";
    protected static final String KEY_SEARCH_OPTIONS = "key_search_options";

    /** 抜き出し住所情報. */
    private Address mModifiedAddress;

    /**
     * Null unless the fragment came from newInstance(SpotSearchOptions); after a successful
     * register it picks where to navigate instead of the plain backPage.
     */
    private SpotSearchOptions mOptions;

    /**
     * Empty arguments make both getSerializable calls in onCreate return null, so there is no
     * prefilled address and no special return navigation.
     */
    public static MyHomeEditMapFragment newInstance() {
        Bundle bundle = new Bundle();

        MyHomeEditMapFragment fragment = new MyHomeEditMapFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The address is stored as a Serializable and is exposed to the base class through
     * getModifiedAddress after onCreate.
     */
    public static MyHomeEditMapFragment newInstance(Address address) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_MODIFIED_ADDRESS, address);

        MyHomeEditMapFragment fragment = new MyHomeEditMapFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * ルート選択をの戻り値を設定するインスタンスの作成
     */
    public static MyHomeEditMapFragment newInstance(SpotSearchOptions options) {
        // Only the options key is set, so mModifiedAddress stays null for this instance.
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_SEARCH_OPTIONS, options);
        MyHomeEditMapFragment fragment = new MyHomeEditMapFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected MyHome createEmptyMyAreaData() {
        return new MyHome();
    }

    @Override
    protected MyHome getMyAreaData() {
        // The cast requires the host activity to implement IMapActivity; any other host throws
        // ClassCastException here.
        MyHome myHome = ((IMapActivity) getActivity()).getDataManager().getMyHome();
        if (myHome != null) {
            // Hands out the result of copy() rather than the object held by the data manager.
            return myHome.copy();
        }
        // Reached only when myHome is null, so the result is null when no home is registered.
        return myHome;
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
        // through them; an absent key simply yields null.
        mModifiedAddress = (Address) getArguments().getSerializable(KEY_MODIFIED_ADDRESS);
        mOptions = (SpotSearchOptions) getArguments().getSerializable(KEY_SEARCH_OPTIONS);
    }

    @Override
    protected JsonRequest createRegisterRequest(String name, int lat, int lon, String postCode) {
        // The home is sent as one JSON object: className carries the name, areaLat and areaLon the
        // integer coordinates, and zipCode the postal code.
        JSONObject header = new JSONObject();
        try {
            header.put("className", name);
            header.put("areaLat", lat);
            header.put("areaLon", lon);
            header.put("zipCode", postCode);
        } catch (JSONException e) {
            // ignore
        }

        // No query parameters are added for a register, so the target is the bare MY_POST URL and
        // the data travels only in the POST parameters.
        Uri.Builder builder = ContentsUrl.MY_POST.getUriBuilder(getActivity());
        HashMap<String, String> postParams = new HashMap<>();
        // The whole JSON object goes as a single string value under the MY_HOME edit parameter
        // name.
        postParams.put(UserDataDBConsts.Config.MY_HOME.getEditJsonPara(), header.toString());

        JsonRequest request = JsonRequest.post(getActivity(), builder.toString());
        request.setParams(postParams);
        return request;
    }

    @Override
    protected String getRegisteringResultJsonTag() {
        return UserDataDBConsts.Config.MY_HOME.getResultJsonPara();
    }

    @Override
    protected JsonRequest createDeleteRequest() {
        Uri.Builder builder = ContentsUrl.MY_POST.getUriBuilder(getActivity());
        // Deletion reuses the MY_POST URL as a GET, carrying only the MY_HOME delete parameter set
        // to "true".
        builder.appendQueryParameter(UserDataDBConsts.Config.MY_HOME.getDeleteJsonPara(), "true");
        return JsonRequest.get(getActivity(), builder.toString());
    }

    @Override
    protected void onRegisteringRequestSuccess(String name, int lat, int lon, String postCode, String timeZoneId) {
        // Marks the home as registered in analytics before anything is saved locally.
        AnalyticsHub.sendCustomDimensions(new NamedValue("自宅登録", "完了"));
        // Sends only the first seven characters of the name. For example, a 10-character name
        // sends characters 0 to 6, while a name of 6 characters or fewer sends no prefecture
        // dimension.
        if (!TextUtils.isEmpty(name) && name.length() >= 7) {
            AnalyticsHub.sendCustomDimensions(new NamedValue("自宅情報(都道府県)", name.substring(0, 7)));
        }
        // データベースに保存
        UserDataDBAccessor.getInstance(getActivity()).saveMyHome(name, lon, lat, postCode, timeZoneId);

        // メモリに保存
        MyHome myHome = UserDataDBAccessor.getInstance(getActivity()).getMyHome();
        ((IMapActivity) getActivity()).getDataManager().setMyHome(myHome);

        // Navigation is chosen only when the fragment was opened with search options that carry
        // return data; every other case falls through to backPage.
        if (mOptions != null && mOptions.resultReturnSearchData != null) {
            // Built from the record read back from the database, not from the raw arguments.
            IRoutePoint myHomeSpot = RoutePointCreator.create(myHome);
            ResultReturnType type = mOptions.resultReturnSearchData.type;
            // QUICK_GO shows route results for a point built from the name and coordinates passed
            // to this callback, not from myHomeSpot.
            if (type == ResultReturnType.QUICK_GO) {
                setFragmentRemoved(true);
                IRoutePoint searchedSpot = RoutePointCreator.create(name, lat, lon);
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
     * Clears the database row first, then the in-memory copy, so the data manager reports no home
     * just as the database does.
     */
    @Override
    protected void onDeletingRequestSuccess() {
        // データベースを削除
        UserDataDBAccessor.getInstance(getActivity()).deleteMyHome();
        // メモリを削除
        ((IMapActivity) getActivity()).getDataManager().setMyHome(null);
        // Sets the same dimension that a successful register sets, with the value for not
        // completed.
        AnalyticsHub.sendCustomDimensions(new NamedValue("自宅登録", "未完了"));
    }

    @Override
    protected ResultReturnData getResultReturnData() {
        ResultReturnData data =  new ResultReturnData();
        // MY_HOME_SETTING tags results returned from this screen as coming from home setting.
        data.type = ResultReturnType.MY_HOME_SETTING;
        return data;
    }

    @Override
    protected int getTitleResId() {
        return R.string.user_data_home_edit;
    }

    @Override
    protected int getDeleteBtnTitleResId() {
        return R.string.user_data_home_delete;
    }

    @Override
    protected int getRegisteringMessageResId() {
        return R.string.user_data_home_registering_message;
    }

    @Override
    protected int getRegisteredMessageResId() {
        return R.string.user_data_home_registered_message;
    }

    @Override
    protected int getRegisteringFaultMessageResId() {
        return R.string.user_data_home_registering_fault_message;
    }

    @Override
    protected int getDeleteConfirmMessageResId() {
        return R.string.user_data_home_delete_message;
    }

    @Override
    protected int getDeletingMessageResId() {
        return R.string.user_data_home_deleting_message;
    }

    @Override
    protected int getDeletedMessageResId() {
        return R.string.user_data_home_deleted_message;
    }

    @Override
    protected int getDeletingFaultMessageResId() {
        return R.string.user_data_home_deleting_fault_message;
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        // The same screen name string is also returned by getKddiGAScreenName.
        return "040_自宅登録";
    }

    @Override
    protected ActionLogEvent getGoogleAnalyticsParamSelectPos() {
        // Both click builders here share one label and differ only in the action: one for picking
        // a position on the map, one for registering from an address.
        return new ActionLogEvent.ActionLogEventBuilder("【click】自宅登録")
                .setAction("位置選択")
                .build();
    }

    @Override
    protected ActionLogEvent getGoogleAnalyticsParamSelectAddress() {
        return new ActionLogEvent.ActionLogEventBuilder("【click】自宅登録")
                .setAction("住所から登録する")
                .build();
    }

    @Override
    public String getKddiGAScreenName() {
        return "040_自宅登録";
    }

    @Override
    protected ActionEvent getKddiGAParamSelectPos() {
        return new ActionEvent.Builder("【click】自宅登録")
                .setAction("位置選択")
                .build();
    }

    @Override
    protected ActionEvent getKddiGAParamSelectAddress() {
        return new ActionEvent.Builder("【click】自宅登録")
                .setAction("住所から登録する")
                .build();
    }
}
