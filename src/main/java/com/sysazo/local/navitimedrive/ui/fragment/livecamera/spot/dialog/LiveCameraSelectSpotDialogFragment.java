/*
 * Dialog that looks up one live-camera spot by id and shows its name, address and images. The id
 * travels in the arguments bundle under KEY_BUNDLE_ID. onSetView inflates the layout and calls
 * execSpotSearch, whose listener fills the views through setLayout. The listener also reports the
 * start and end of the lookup to the target fragment when that fragment implements the callback
 * interface. Only one request is held in mSearcher; it is cancelled before a new one starts and
 * when the dialog is dismissed.
 */
package com.sysazo.local.navitimedrive.ui.fragment.livecamera.spot.dialog;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.net.request.GsonRequest;

import com.sysazo.contents.data.gson.livecamera.LiveCameraAreaDataList;
import com.sysazo.contents.data.gson.livecamera.LiveCameraSpotInfo;
import com.sysazo.contents.url.builder.LiveCameraSpotUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentCallback;
import com.sysazo.local.navitimedrive.ui.fragment.livecamera.spot.LiveCameraSelectSpotImageOperationLayout;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.util.ImageLoaderHelper;

public class LiveCameraSelectSpotDialogFragment extends BaseDialogFragment {

    /**
     * Implemented by the target fragment to follow the lookup; onSpotSearchFinish receives null
     * when the list came back empty or the request failed.
     */
    public interface LiveCameraSelectSpotDialogCallback extends DialogFragmentCallback {
        void onSpotSearchStart();

        void onSpotSearchFinish(LiveCameraSpotInfo result);
    }
    private static final String TAG = "LiveCameraSelectSpotDialogFragment";
    private static final String KEY_BUNDLE_ID = "KEY_BUNDLE_ID";
    /**
     * Pending request, or null once it completes, fails or is cancelled; cancelRequest reads it to
     * stop a lookup still in flight.
     */
    private GsonRequest<LiveCameraAreaDataList> mSearcher = null;
    private TextView mSpotNameView;
    private TextView mAddressNameView;
    private LiveCameraSelectSpotImageOperationLayout mOperationLayout;

    /**
     * Keeps only the spot's id, so the details are fetched again when the view is built. The
     * arguments bundle is written without a null check, so create() must supply one.
     */
    public static LiveCameraSelectSpotDialogFragment newInstance(LiveCameraSpotInfo info) {
        LiveCameraSelectSpotDialogFragment fragment =
                (LiveCameraSelectSpotDialogFragment)new DialogFragmentBuilder() {
                    @Override
                    protected BaseDialogFragment createDialog() {
                        return new LiveCameraSelectSpotDialogFragment();
                    }
                }.setCanceledOnTouchOutside(true).create();
        fragment.getArguments().putString(KEY_BUNDLE_ID,info.getId());
        return fragment;
    }

    /**
     * Same as the other factory but takes the id directly; a null or empty id makes execSpotSearch
     * clear the images and send no request.
     */
    public static LiveCameraSelectSpotDialogFragment newInstance(String id) {
        LiveCameraSelectSpotDialogFragment fragment =
                (LiveCameraSelectSpotDialogFragment)new DialogFragmentBuilder() {
                    @Override
                    protected BaseDialogFragment createDialog() {
                        return new LiveCameraSelectSpotDialogFragment();
                    }
                }.setCanceledOnTouchOutside(true).create();
        fragment.getArguments().putString(KEY_BUNDLE_ID,id);
        return fragment;
    }

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }

    @Override
    public void onDismissDialogFragment(BaseDialogFragment fragment, int which) {
        super.onDismissDialogFragment(fragment, which);
        cancelRequest();
    }

    @Override
    protected void onSetView(AlertDialog.Builder builder) {
        super.onSetView(builder);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View layout = inflater.inflate(R.layout.livecamera_select_spot_dialog_layout, null);

        mSpotNameView = (TextView)layout.findViewById(R.id.livecamera_select_spot_spot_name);
        mAddressNameView = (TextView)layout.findViewById(R.id.livecamera_select_spot_address);
        mOperationLayout = (LiveCameraSelectSpotImageOperationLayout)layout.findViewById(R.id.livecamera_select_spot_image_operation_layout);
        // The image loader is handed over before the search runs, since every listener path calls
        // into mOperationLayout.
        mOperationLayout.init(ImageLoaderHelper.createImageLoader(getActivity()));

        builder.setView(layout);

        // The search starts only after the views are found, because its callbacks write to them.
        execSpotSearch(getArguments().getString(KEY_BUNDLE_ID));
    }

    /**
     * Returns null when no target fragment was set or it does not implement the callback, so every
     * caller checks before use.
     */
    private LiveCameraSelectSpotDialogCallback getCallback() {
        if (getTargetFragment() instanceof LiveCameraSelectSpotDialogCallback) {
            return (LiveCameraSelectSpotDialogCallback)getTargetFragment();
        } else {
            return null;
        }
    }

    private void execSpotSearch(String spotId) {
        // With no id the method returns without calling onSpotSearchStart or onSpotSearchFinish.
        if (spotId == null || TextUtils.isEmpty(spotId)) {
            mOperationLayout.setInfo(null);
            return;
        }
        // Drops any earlier request so only the latest response updates the views.
        cancelRequest();

        LiveCameraSpotUrlBuilder builder = new LiveCameraSpotUrlBuilder(getActivity(), spotId);
        String url = builder.build();
        mSearcher = GsonRequest.get(getActivity(), url, LiveCameraAreaDataList.class);
        mSearcher.setListener(new GsonRequest.GsonListener<LiveCameraAreaDataList>() {
            @Override
            public void onComplete(LiveCameraAreaDataList gson) {
                // Cleared first so a later cancelRequest does not act on a finished request.
                mSearcher = null;

                // A null response or an empty item list is handled like a failure: images cleared
                // and null reported.
                if (gson == null || gson.getItems() == null || gson.getItems().size() < 1) {
                    mOperationLayout.setInfo(null);
                    if (getCallback() != null) {
                        getCallback().onSpotSearchFinish(null);
                    }
                    return;
                }
                // Only the first item is used; the cast requires the list to hold spot info
                // objects.
                LiveCameraSpotInfo result = (LiveCameraSpotInfo) gson.getItems().get(0);
                // The callback hears the result before the views are filled.
                if (getCallback() != null) {
                    getCallback().onSpotSearchFinish(result);
                }
                setLayout(result);
            }

            @Override
            public void onContentsFail(ContentsErrorValue contentsErrorValue) {
                mOperationLayout.setInfo(null);
                mSearcher = null;
                if (getCallback() != null) {
                    getCallback().onSpotSearchFinish(null);
                }
            }

            @Override
            public void onHttpFail(HttpErrorStatus httpErrorStatus) {
                mOperationLayout.setInfo(null);
                mSearcher = null;
                if (getCallback() != null) {
                    getCallback().onSpotSearchFinish(null);
                }
            }

            @Override
            public void onStartRequest() {
                if (getCallback() != null) {
                    getCallback().onSpotSearchStart();
                }
                mOperationLayout.onStartLoading();
            }

            @Override
            public void onCancel() {
                // Only the reference is cleared; no finish callback follows, even if
                // onSpotSearchStart was already sent.
                mSearcher = null;
            }
        });
        mSearcher.enqueue(getActivity());
    }

    /**
     * A null or empty name or address leaves the text the layout already shows, while the image
     * list is always passed on.
     */
    private void setLayout(LiveCameraSpotInfo result) {
        String spotName = result.getSpotName();
        if (spotName != null && !TextUtils.isEmpty(spotName)) {
            mSpotNameView.setText(spotName);
        }
        String address = result.getLocation();
        if (address != null && !TextUtils.isEmpty(address)) {
            mAddressNameView.setText(address);
        }

        mOperationLayout.setInfo(result.getImageList());
    }

    private void cancelRequest() {
        if (mSearcher != null) {
            mSearcher.cancel();
        }
    }
}
