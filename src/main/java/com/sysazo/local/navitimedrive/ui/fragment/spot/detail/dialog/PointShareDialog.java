/*
 * Shares a spot by fetching a short URL and passing it to another app through an ACTION_SEND
 * intent. newInstance stores a message body built from the spot name, plus the request URL built
 * from the spot code and coordinates. onSetView reads those values and binds the error and loading
 * views, and onActivityCreated starts the request. On success the result launches the share intent
 * and dismisses the dialog; otherwise the dialog switches to its error state. mRequest marks a
 * request in flight: every callback clears it and onDestroyView cancels it.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.contents.data.gson.other.ShortUrlInfo;
import com.sysazo.contents.url.builder.ShortUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import app.net.request.GsonRequest;

public class PointShareDialog extends BaseDialogFragment {
    private static final String TAG = "PointShareDialog";

    private static final String BUNDLE_BODY = "BUNDLE_BODY";
    private static final String BUNDLE_URL = "BUNDLE_URL";

    public static PointShareDialog newInstance(Context context, String name, String code, int mapCode, int gcode) {
        DialogFragmentBuilder builder = new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new PointShareDialog();
            }
        };
        builder.setCanceledOnTouchOutside(true);

        final PointShareDialog dialog = (PointShareDialog) builder.create();
        final Bundle args = dialog.getArguments();
        // For a name of "Station" the body is "Stationの地図" followed by two newlines, and the short
        // URL is appended after them on success.
        args.putString(BUNDLE_BODY, name + "の地図" + "\n\n");

        // This is the address of the request that returns the short URL, not the link that gets
        // shared.
        final String url = new ShortUrlBuilder()
                .setSpotCode(code)
                .setCoordinate(mapCode, gcode)
                .buildUrl(context);
        args.putString(BUNDLE_URL, url);
        return dialog;
    }

    private String mBody;

    private String mUrl;

    private View mError;
    private View mLoading;

    private GsonRequest<ShortUrlInfo> mRequest;

    /**
     * Returns early while a request is pending so repeated calls do not send a second one; relies
     * on mUrl, mError and mLoading having been set by onSetView.
     */
    private void searchStart() {
        if (mRequest != null) {
            return;
        }

        showLoading();

        mRequest = GsonRequest.get(getActivity(), mUrl, ShortUrlInfo.class);
        mRequest.setListener(new GsonRequest.GsonListener<ShortUrlInfo>() {
            @Override
            public void onStartRequest() {
            }

            @Override
            public void onContentsFail(ContentsErrorValue status) {
                // Clearing mRequest in each callback lets a later searchStart call issue a new
                // request whatever the outcome.
                mRequest = null;

                showError();
            }

            @Override
            public void onHttpFail(HttpErrorStatus status) {
                mRequest = null;

                showError();
            }

            @Override
            public void onComplete(ShortUrlInfo data) {
                mRequest = null;

                // Only a response with items, status "success" and a non-empty short URL is
                // shared; anything else, including a null response, shows the error view.
                if (data != null && data.getItems() != null
                        && "success".equals(data.getItems().getStatus())
                        && !TextUtils.isEmpty(data.getItems().getShortUrl())) {

                    final String body = mBody + data.getItems().getShortUrl();
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, body);
                    startActivity(intent);

                    // Closes the dialog once the share intent has been started, since its work is
                    // done.
                    dismiss();
                } else {
                    showError();
                }
            }

            @Override
            public void onCancel() {
                mRequest = null;
            }

        });
        mRequest.enqueue(getActivity());
    }

    private void showError() {
        getDialog().setTitle(R.string.spot_detail_dialog_point_share_error_title);
        mError.setVisibility(View.VISIBLE);
        mLoading.setVisibility(View.GONE);
    }

    private void showLoading() {
        getDialog().setTitle(R.string.spot_detail_dialog_point_share_loading_title);
        // INVISIBLE rather than GONE keeps the error view's space in the layout while loading.
        mError.setVisibility(View.INVISIBLE);
        mLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        searchStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancelling here stops a pending request from calling back into views that are being
        // destroyed.
        searchCancel();
    }

    @Override
    protected void onSetView(AlertDialog.Builder builder) {
        final Bundle args = getArguments();
        mBody = args.getString(BUNDLE_BODY);
        mUrl = args.getString(BUNDLE_URL);

        final View view = View.inflate(getActivity(), R.layout.spot_detail_dialog_point_share, null);

        mError = view.findViewById(R.id.spot_detail_dialog_point_share_error);
        mLoading = view.findViewById(R.id.spot_detail_dialog_point_share_loading);

        builder.setView(view);
    }

    public void searchCancel() {
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
    }

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }
}
