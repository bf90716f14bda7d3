/*
 * Map screen that supplies an existing my spot's position and address to the base edit map and
 * writes the results of an address search back into that spot. The record id and spot come from
 * the newInstance arguments, or from saved state after recreation, so the updated spot survives
 * the fragment being rebuilt. A successful address search replaces the spot's address and
 * coordinates and sends the user back to the modify screen with the updated spot.
 * getResultReturnData packages the record id and current spot as a MY_SPOT_SETTING result.
 */
package com.sysazo.local.navitimedrive.ui.fragment.userdata.edit.myspot;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.sysazo.consts.ResultReturnType;
import com.sysazo.contents.data.gson.spot.address.Address;
import com.sysazo.contents.data.internal.spot.ResultReturnData;
import com.sysazo.contents.data.internal.userdata.MySpot;
import com.sysazo.contents.data.internal.userdata.MySpotParamData;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.userdata.edit.AbstractUserDataEditMapFragment;

public class MySpotEditMapFragment extends AbstractUserDataEditMapFragment {

    public static final String TAG = MySpotEditMapFragment.class.getSimpleName();

    /**
     * Keys shared by the arguments bundle and the saved state bundle.
     */
    private static final String KEY_MY_SPOT = "KEY_MY_SPOT";
    private static final String KEY_RECORD_ID = "KEY_RECORD_ID";
    private static final String KEY_IS_SEARCHED = "KEY_IS_SEARCHED";
    /**
     * Set only by the three-argument newInstance; with the two-argument one, getModifiedAddress
     * returns null.
     */
    protected static final String KEY_MODIFIED_ADDRESS = "key_modified_address";

    /**
     * マイスポットデータ.</br>
     * ・この項目を変更することで住所、緯度、経度の書き換えを行う。
     */
    private MySpot mMySpot;

    /**
     * マイスポットDB上の登録ID.
     */
    private int mRecordId;

    /**
     * 住所検索に成功したか.
     */
    private boolean mIsSearched = false;

    /**
     * マイスポット編集画面の生成.
     *
     * @param spotId  登録されたマイスポットのレコードID.
     * @param mySpot 指定のマイスポット.
     * @return 編集画面.
     */
    public static MySpotEditMapFragment newInstance(int spotId, MySpot mySpot) {
        Bundle args = new Bundle();
        args.putInt(KEY_RECORD_ID, spotId);
        args.putSerializable(KEY_MY_SPOT, mySpot);
        MySpotEditMapFragment fragment = new MySpotEditMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ResultReturnData getResultReturnData() {
        // Built from the current mMySpot, so it carries any address and coordinates replaced by a
        // search.
        ResultReturnData result = new ResultReturnData();
        result.type = ResultReturnType.MY_SPOT_SETTING;
        result.data = new MySpotParamData(mRecordId, mMySpot);
        return result;
    }

    /**
     * Overwrites the spot in place and passes mIsSearched along, so the modify screen receives
     * both the new values and the fact that a search succeeded; without an attached activity the
     * spot is updated but no screen change happens.
     */
    @Override
    protected void onAddressSearchSuccess(String address, int lat, int lng) {
        // マイスポットデータの再設定.
        mMySpot.address = address;
        mMySpot.lat = lat;
        mMySpot.lon = lng;
        mIsSearched = true;

        // 現在の編集画面へ遷移.
        if ((IMapActivity) getActivity() != null) {
            ((IMapActivity) getActivity()).getUserDataActionHandler().showMySpotModify(mRecordId, mMySpot, mIsSearched);
        }
    }

    @Override
    protected Address getModifiedAddress() {
        return mModifiedAddress;
    }

    @Override
    protected boolean isRegistered() {
        // Counts as registered whenever a spot was supplied.
        return mMySpot != null;
    }

    private Address mModifiedAddress;

    @Override
    protected void onAddressSearchError() {
        // On failure only a short toast appears; the spot keeps its previous address and
        // coordinates.
        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.user_data_address_search_fault), Toast.LENGTH_SHORT).show();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_spot_map_fragment, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the arguments so that changes from a search are not lost
        // on recreation; the record id defaults to -1 in both paths.
        if (savedInstanceState != null) {
            mRecordId = savedInstanceState.getInt(KEY_RECORD_ID, -1);
            mMySpot = (MySpot) savedInstanceState.getSerializable(KEY_MY_SPOT);
            mIsSearched = savedInstanceState.getBoolean(KEY_IS_SEARCHED);
        } else {
            mRecordId = getArguments().getInt(KEY_RECORD_ID, -1);
            mMySpot = (MySpot) getArguments().getSerializable(KEY_MY_SPOT);
        }
        // The modified address is always read from the arguments and is never written to saved
        // state.
        mModifiedAddress = (Address) getArguments().getSerializable(KEY_MODIFIED_ADDRESS);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putInt(KEY_RECORD_ID, mRecordId);
            outState.putSerializable(KEY_MY_SPOT, mMySpot);
            outState.putBoolean(KEY_IS_SEARCHED, mIsSearched);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // タイトル名を設定
        view.findViewById(getAddressSearchButtonId()).setVisibility(View.GONE);
        // Together with the line above, hides the address search button and its shadow, then sets
        // the toolbar title.
        view.findViewById(R.id.my_spot_map_address_search_shadow).setVisibility(View.GONE);
        setToolbar(view).setTitle(R.string.user_data_my_spot);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * マイスポット編集画面の生成.
     *
     * @param spotId          登録されたマイスポットのレコードID.
     * @param mySpot         指定のマイスポット.
     * @param modifiedAddress スポット編集から更新された住所.
     * @return 編集画面.
     */
    public static MySpotEditMapFragment newInstance(int spotId, MySpot mySpot, Address modifiedAddress) {
        Bundle args = new Bundle();
        args.putInt(KEY_RECORD_ID, spotId);
        args.putSerializable(KEY_MY_SPOT, mySpot);
        args.putSerializable(KEY_MODIFIED_ADDRESS, modifiedAddress);
        MySpotEditMapFragment fragment = new MySpotEditMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    protected int getAddressSearchProgressBarId() {
        return R.id.my_spot_map_address_loading_progress;
    }

    @Override
    protected int getAddressSearchButtonId() {
        return R.id.my_spot_map_address_search;
    }

    @Override
    protected int getRegistrationButtonId() {
        return R.id.my_spot_map_address_registration_button;
    }

    /**
     * These getters read mMySpot directly and need it to be non-null when the base class calls
     * them.
     */
    @Override
    protected int getLatitude() {
        return mMySpot.lat;
    }

    @Override
    protected int getLongitude() {
        return mMySpot.lon;
    }

    @Override
    protected String getAddressName() {
        return mMySpot.address;
    }
}
