/*
 * Runs a map screen for editing one saved area of type T. The user searches an address, confirms
 * it in a registering dialog, and the fragment then sends a register or delete request that a
 * subclass builds. Search results are written into mMyArea. That field starts from getMyAreaData
 * and is created empty on the first successful search, and requestRegistration sends its fields.
 * Both request listeners open a progress dialog on start and close it on the result. On success
 * each stores a Runnable that runs at once, or on the next onResume if the fragment is paused.
 * Subclasses supply the data, the requests, the message resources, the JSON tag of the result and
 * the success handlers.
 */
package com.sysazo.local.navitimedrive.ui.fragment.userdata.edit.myarea;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.contents.data.internal.userdata.MyHome;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivityUserDataActionHandler;
import com.sysazo.local.navitimedrive.ui.activity.OnBackPressedListener;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.general.AlertDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.general.ProgressDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimedrive.ui.fragment.userdata.edit.AbstractUserDataEditMapFragment;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import app.net.request.JsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractMyAreaEditMapFragment<T extends MyHome> extends AbstractUserDataEditMapFragment implements OnBackPressedListener {

    /**
     * Request codes that onClickDialogFragment uses to tell the two confirmation dialogs apart:
     * 401 marks the registering dialog and 301 the delete dialog.
     */
    private static final int REQUEST_CODE_REGISTER_HOME = 401;
    private static final int REQUEST_CODE_DELETE_HOME = 301;

    /**
     * Keys read from the registered area in the register response: "className" is read as the
     * name, and areaLat and areaLon are read as ints.
     */
    protected static final String JSON_KEY_SEND_CLASS_NAME = "className";
    protected static final String JSON_KEY_RECEIVE_NAME = "name";
    protected static final String JSON_KEY_SEND_AREA_CODE = "areaCode";
    protected static final String JSON_KEY_SEND_ZIP_CODE = "zipCode";
    protected static final String JSON_KEY_RECEIVE_POSTAL_CODE = "postalCode";
    protected static final String JSON_KEY_SEND_LAT = "areaLat";
    protected static final String JSON_KEY_SEND_LON = "areaLon";

    private JsonRequest mRegistringRequest;
    private JsonRequest mDeletingRequest;
    private MapActivityUserDataActionHandler mUserDataActionHandler;
    private ProgressDialogFragment mProgressDialog;
    private AlertDialogFragment mDeleteConfirmDialog;
    private MyAreaAddressRegisteringDialogFragment mRegisteringConfirmDialog = null;
    /**
     * Set by onBackPressed and cleared in onPrepareFirstResume; while it is true,
     * onOptionsItemSelected ignores every menu tap.
     */
    private boolean mIsBackButtonPressed = false;
    /**
     * True from onPause until onResume; the success Runnables check it so navigation and the
     * subclass success callbacks never run while paused.
     */
    private boolean mIsPausing = false;

    /**
     * Deferred success actions: non-null means a success arrived while paused and is waiting for
     * onResume; each Runnable sets its own field back to null once it has run.
     */
    private Runnable mDeletingSuccessPendingProccess = null;
    private Runnable mRegistringSuccessPendingProcess = null;
    /**
     * The area being edited; null means no area is stored and no address search has succeeded yet.
     */
    private T mMyArea;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached once; both success paths call reloadFavoriteIcon on it.
        mUserDataActionHandler = getMapActivity().getUserDataActionHandler();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.my_spot_map_fragment, container, false);
        // Read once per view creation; later address searches change this object and registration
        // sends it.
        mMyArea = getMyAreaData();
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the delete confirmation and cancels any request still in flight when the view
        // goes away.
        if (mDeleteConfirmDialog != null && mDeleteConfirmDialog.isAdded()) {
            mDeleteConfirmDialog.dismiss();
        }
        if (mRegistringRequest != null && mRegistringRequest.isInFlight()) {
            mRegistringRequest.cancel();
        }
        if (mDeletingRequest != null && mDeletingRequest.isInFlight()) {
            mDeletingRequest.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsPausing = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsPausing = false;
        // Replays a success that arrived while paused, deletion first, then registration; each
        // Runnable checks mIsPausing again before it acts.
        if (mDeletingSuccessPendingProccess != null) {
            mDeletingSuccessPendingProccess.run();
        }
        if (mRegistringSuccessPendingProcess != null) {
            mRegistringSuccessPendingProcess.run();
        }
    }

    @Override
    public void onPrepareFirstResume() {
        super.onPrepareFirstResume();
        final View contentView = getView();
        // Reset each time the screen is first shown, so a back press or pending success left over
        // from an earlier showing has no effect.
        mIsBackButtonPressed = false;
        mDeletingSuccessPendingProccess = null;
        mRegistringSuccessPendingProcess = null;
        final ToolbarHelper toolbarHelper = setToolbar(contentView);
        toolbarHelper.setTitle(getTitleResId());
        final Toolbar toolbar = toolbarHelper.getToolbar();
        toolbar.inflateMenu(R.menu.menu_home_edit);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onOptionsItemSelected(item);
            }
        });
        final MenuItem discardMenuItem = toolbar.getMenu().findItem(R.id.action_home_discard);
        discardMenuItem.setTitle(getDeleteBtnTitleResId());
        // The discard item shows only when getMyAreaData returns non-null, that is, when an area
        // is stored and not merely searched.
        discardMenuItem.setVisible(isRegistered());
        Toast.makeText(getActivity(), R.string.user_data_area_setting_guidance, Toast.LENGTH_LONG).show();
    }

    @Override
    protected String getAddressName() {
        // Falls back to the "not registered" string until an area exists or a search has filled
        // one in.
        return mMyArea == null ? getString(R.string.user_data_manege_non_registered) : mMyArea.addressName;
    }

    @Override
    protected int getAddressSearchButtonId() {
        return R.id.my_spot_map_address_search;
    }

    @Override
    protected int getRegistrationButtonId() {
        return R.id.my_spot_map_address_registration_button;
    }

    @Override
    protected int getAddressSearchProgressBarId() {
        return 0;
    }

    @Override
    protected int getLatitude() {
        // Centres on the area being edited, or else on the last known location; both values are
        // the ints given by the MillSec getters, the same unit as areaLat and areaLon.
        NTGeoLocation nowLocation = MapFragmentHelper.find(getActivity()).getLastLocation();
        return mMyArea == null ? nowLocation.getLatitudeMillSec() : mMyArea.areaLat;
    }

    @Override
    protected int getLongitude() {
        NTGeoLocation nowLocation = MapFragmentHelper.find(getActivity()).getLastLocation();
        return mMyArea == null ? nowLocation.getLongitudeMillSec() : mMyArea.areaLon;
    }

    @Override
    protected boolean isRegistered() {
        // Asks getMyAreaData each time instead of reading mMyArea, so an address that was searched
        // but not yet sent does not count as registered.
        return getMyAreaData() != null;
    }

    protected abstract T getMyAreaData();

    @Override
    protected void onAddressSearchSuccess(String addressName, int latitude, int longitude) {
        // On the first successful search with no area yet, an empty T is created and its three
        // fields are filled; zipCode is not touched here and keeps whatever T holds.
        if (mMyArea == null) {
            mMyArea = createEmptyMyAreaData();
        }
        mMyArea.addressName = addressName;
        mMyArea.areaLat = latitude;
        mMyArea.areaLon = longitude;
        // If the confirmation dialog is open and waiting, the address goes to it so it drops the
        // spinner and enables OK.
        if (mRegisteringConfirmDialog != null) {
            mRegisteringConfirmDialog.setAddress(addressName);
        }
    }

    protected abstract T createEmptyMyAreaData();

    @Override
    protected void onAddressSearchError() {
        // On a search error, the open confirmation dialog is closed, because it has no address to
        // show.
        if (mRegisteringConfirmDialog != null) {
            mRegisteringConfirmDialog.dismiss();
            mRegisteringConfirmDialog = null;
        }
        Resources resources = getActivity().getResources();
        Toast.makeText(getActivity(), resources.getString(R.string.user_data_address_search_fault), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onClickEnterButton() {
        super.onClickEnterButton();
        // Built without an address, so it shows a spinner and a disabled OK button until
        // onAddressSearchSuccess calls setAddress.
        mRegisteringConfirmDialog = (MyAreaAddressRegisteringDialogFragment) MyAreaAddressRegisteringDialogFragment.createBuilder().setTitleResId(getTitleResId()).setPositiveResId(R.string.user_data_area_confirm_ok).setNegativeResId(R.string.common_text_cancel).create();
        showDialogFragment(mRegisteringConfirmDialog, REQUEST_CODE_REGISTER_HOME);
    }

    @Override
    public void onClickDialogFragment(BaseDialogFragment dialog, int requestCode, int which) {
        // Only the positive button on the delete confirmation builds and sends the delete request.
        if (requestCode == REQUEST_CODE_DELETE_HOME) {
            switch (which) {
                case Dialog.BUTTON_POSITIVE:
                    mDeletingRequest = createDeleteRequest();
                    mDeletingRequest.setListener(new JsonRequest.JsonRequestDefaultListener() {
                        @Override
                        public void onCancel() {
                            if (mProgressDialog.isAdded()) {
                                mProgressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onContentsFail(ContentsErrorValue errorValue) {
                            if (mProgressDialog.isAdded()) {
                                mProgressDialog.dismiss();
                                Toast.makeText(getActivity(), getDeletingFaultMessageResId(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onHttpFail(HttpErrorStatus httpErrorStatus) {
                            if (mProgressDialog.isAdded()) {
                                mProgressDialog.dismiss();
                                Toast.makeText(getActivity(), getDeletingFaultMessageResId(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onStartRequest() {
                            // The progress dialog is created when the request starts; the other
                            // callbacks dismiss this instance.
                            mProgressDialog = ProgressDialogFragment.newInstance(getString(getDeletingMessageResId()));
                            mProgressDialog.show(getActivity());
                        }

                        @Override
                        public void onComplete(org.json.JSONObject json) {
                            // If the progress dialog is no longer attached, the result is dropped:
                            // no toast, no back navigation and no onDeletingRequestSuccess.
                            if (!mProgressDialog.isAdded()) {
                                return;
                            }
                            mProgressDialog.dismiss();
                            Toast.makeText(getActivity(), getDeletedMessageResId(), Toast.LENGTH_SHORT).show();

                            // Going back a page and onDeletingRequestSuccess wait until the
                            // fragment is not paused; if it is resumed now, they run at once.
                            mDeletingSuccessPendingProccess = new Runnable() {
                                @Override
                                public void run() {
                                    if (!mIsPausing) {
                                        getMapActivity().getActionHandler().backPage();
                                        onDeletingRequestSuccess();
                                        mDeletingSuccessPendingProccess = null;
                                    }
                                }
                            };
                            if (!mIsPausing) {
                                mDeletingSuccessPendingProccess.run();
                            }
                            // The favorite icon reloads right away, whether or not the success
                            // action is still deferred.
                            mUserDataActionHandler.reloadFavoriteIcon();
                        }
                    });
                    mDeletingRequest.enqueue(getActivity());
            }
        } else if (requestCode == REQUEST_CODE_REGISTER_HOME) {
            switch (which) {
                case Dialog.BUTTON_POSITIVE:
                    requestRegistration();
                    break;
                case Dialog.BUTTON_NEGATIVE:
                    break;
                default:
                    break;
            }
            // Cleared after any button, so later search results no longer update a closed dialog.
            mRegisteringConfirmDialog = null;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After a back press, menu taps return false until the next first resume.
        if (mIsBackButtonPressed) {
            return false;
        }
        switch (item.getItemId()) {
            case R.id.action_home_discard:
                mDeleteConfirmDialog = (AlertDialogFragment) AlertDialogFragment.createBuilder()
                        .setMessageResId(getDeleteConfirmMessageResId())
                        .setPositiveResId(R.string.common_text_ok)
                        .setNegativeResId(R.string.common_text_cancel)
                        .create();
                showDialogFragment(mDeleteConfirmDialog, REQUEST_CODE_DELETE_HOME);
                return true;
        }
        return false;
    }

    private void requestRegistration() {
        // Sends mMyArea's fields and needs mMyArea to be non-null. That holds once a search has
        // succeeded or when a stored area was loaded in onCreateView. The zip code goes in as
        // postalCode.
        mRegistringRequest = createRegisterRequest(mMyArea.addressName, mMyArea.areaLat, mMyArea.areaLon, mMyArea.zipCode);
        mRegistringRequest.setListener(new JsonRequest.JsonRequestDefaultListener() {
            @Override
            public void onContentsFail(ContentsErrorValue errorValue) {
                if (mProgressDialog.isAdded()) {
                    mProgressDialog.dismiss();
                    Toast.makeText(getActivity(), getRegisteringFaultMessageResId(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onHttpFail(HttpErrorStatus httpErrorStatus) {
                if (mProgressDialog.isAdded()) {
                    mProgressDialog.dismiss();
                    Toast.makeText(getActivity(), getRegisteringFaultMessageResId(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStartRequest() {
                mProgressDialog = ProgressDialogFragment.newInstance(getString(getRegisteringMessageResId()));
                mProgressDialog.show(getActivity());
            }

            @Override
            public void onComplete(org.json.JSONObject json) {
                // Unlike the other callbacks, this one checks that the fragment is attached, not
                // the progress dialog.
                if (!isAdded()) {
                    return;
                }
                try {
                    // Expects {"result": {<tag>: {...}}}, where the tag comes from
                    // getRegisteringResultJsonTag. A missing className, areaLon or areaLat throws
                    // JSONException and ends in the failure toast below.
                    final JSONObject result = json.getJSONObject("result");
                    if (null != result) {
                        final JSONObject home = result.getJSONObject(getRegisteringResultJsonTag());
                        if (null != home) {
                            String areaCode = null;
                            String zipCode = null;
                            // Area and zip codes are optional. A missing one stays null.
                            try {
                                areaCode = home.getString(JSON_KEY_SEND_AREA_CODE);
                            } catch (JSONException e) {
                            }
                            try {
                                zipCode = home.getString(JSON_KEY_SEND_ZIP_CODE);
                            } catch (JSONException e) {
                            }

                            // Final copies for the Runnable. onRegisteringRequestSuccess takes
                            // (name, lat, lon, postalCode, areaCode), so the zip code is passed
                            // fourth and the area code last.
                            final String failCode = areaCode;
                            final String faliPostalCode = zipCode;
                            final String name = home.getString(JSON_KEY_SEND_CLASS_NAME);
                            final int lon = home.getInt(JSON_KEY_SEND_LON);
                            final int lat = home.getInt(JSON_KEY_SEND_LAT);
                            mProgressDialog.dismiss();
                            Toast.makeText(getActivity(), getRegisteredMessageResId(), Toast.LENGTH_SHORT).show();

                            // Deferred while paused, in the same way as the deletion success.
                            mRegistringSuccessPendingProcess = new Runnable() {
                                @Override
                                public void run() {
                                    if (!mIsPausing) {
                                        onRegisteringRequestSuccess(name, lat, lon, faliPostalCode, failCode);
                                        mRegistringSuccessPendingProcess = null;
                                    }
                                }
                            };
                            if (!mIsPausing) {
                                mRegistringSuccessPendingProcess.run();
                            }
                            mUserDataActionHandler.reloadFavoriteIcon();
                            // Returning here skips the shared failure handling below.
                            return;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached when the response lacks the expected objects or fails to parse; the
                // progress dialog closes and the fault message shows.
                mProgressDialog.dismiss();
                Toast.makeText(getActivity(), getRegisteringFaultMessageResId(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                mProgressDialog.dismiss();
            }
        });
        mRegistringRequest.enqueue(getActivity());
    }

    @Override
    public boolean onBackPressed() {
        // Returns false so the back press is not consumed here; the flag only blocks menu taps.
        mIsBackButtonPressed = true;
        return false;
    }

    protected abstract int getTitleResId();

    protected abstract int getRegisteringMessageResId();

    protected abstract int getRegisteredMessageResId();

    protected abstract int getRegisteringFaultMessageResId();

    protected abstract int getDeleteConfirmMessageResId();

    protected abstract int getDeleteBtnTitleResId();

    protected abstract int getDeletingMessageResId();

    protected abstract int getDeletedMessageResId();

    protected abstract int getDeletingFaultMessageResId();

    /**
     * Key inside "result" that holds the registered area in the register response.
     */
    protected abstract String getRegisteringResultJsonTag();

    protected abstract JsonRequest createRegisterRequest(String addressName, int lat, int lon, String postalCode);

    protected abstract JsonRequest createDeleteRequest();

    /**
     * Called with the values parsed from the register response, only when the fragment is not
     * paused.
     */
    protected abstract void onRegisteringRequestSuccess(String name, int lat, int lon, String postalCode, String areaCode);

    protected abstract void onDeletingRequestSuccess();
}
