/*
 * Fetches a JSON response from a login URL built for the host activity and reports the outcome to
 * a CertificationListener. While the request runs, a progress dialog is shown, but only if the
 * fragment is resumed. Every outcome dismisses that dialog. The listener is called only while the
 * fragment is resumed, so results that arrive while it is paused are dropped.
 */
package com.sysazo.local.audrivegoogleplay.auth;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.sysazo.contents.url.builder.AuIdLoginUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.general.ProgressDialogFragment;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import app.net.request.JsonRequest;

import org.json.JSONObject;

public final class CertificationFragment extends Fragment {

    public interface CertificationListener {
        void onSuccess();
        void onFailure();
    }

    /**
     * Set true in onResume and false in onPause. It controls both whether the dialog is shown and
     * whether the listener hears the result.
     */
    private boolean resumed = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the same fragment instance across configuration changes instead of recreating it.
        setRetainInstance(true);
    }

    @Override
    public void onPause() {
        super.onPause();

        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        resumed = true;
    }

    public void authenticate(final CertificationListener listener) {
        // Same as authenticateWithFlag with isDirect set to false.
        authenticateWithFlag(listener, false);
    }

    public void authenticateWithFlag(final CertificationListener listener, final boolean isDirect) {
        // Needs getActivity() to be non-null, so call this only while the fragment is attached.
        final String url = new AuIdLoginUrlBuilder().buildUrl(getActivity());
        final JsonRequest request = JsonRequest.get(getActivity(), url);
        request.setListener(new JsonRequest.JsonListener() {
            // Holds the dialog for this request only. It stays null if the request started while
            // paused, and then the dismiss calls below do nothing.
            private DialogFragment progressDialog = null;
            @Override
            public void onStartRequest() {
                if (resumed) {
                    // Looks up the dialog by tag first, so a second request reuses a dialog that
                    // is already showing instead of stacking another one.
                    progressDialog = (DialogFragment) getFragmentManager()
                            .findFragmentByTag("certification_dialog");
                    if (progressDialog == null) {
                        progressDialog = ProgressDialogFragment.newInstance(
                                getString(R.string.ast_common_certificating));
                        progressDialog.show(getFragmentManager(), "certification_dialog");
                    }
                }
            }

            @Override
            public void onComplete(JSONObject resultJson) {
                // Dismisses whether or not the fragment is resumed, so the dialog never outlives
                // the request.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                if (resumed && listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onHttpFail(HttpErrorStatus errorStatus) {
                // HTTP errors, contents errors and cancellation all reach onFailure; only
                // onComplete calls onSuccess.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                if (resumed && listener != null) {
                    listener.onFailure();
                }
            }

            @Override
            public void onContentsFail(ContentsErrorValue errorValue) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                if (resumed && listener != null) {
                    listener.onFailure();
                }
            }

            @Override
            public void onCancel() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                if (resumed && listener != null) {
                    listener.onFailure();
                }
            }
        });
        request.enqueue(getActivity());
    }
}
