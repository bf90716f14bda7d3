/*
 * Confirmation dialog for registering an area. It shows a spinner with OK disabled until an
 * address is known, then shows the address and enables OK. The address may arrive before or after
 * the dialog appears: setAddress updates the views only when a dialog exists, and onShow applies
 * whatever address is stored. The address is kept through the saved instance state, so a recreated
 * dialog keeps its address.
 */
package com.sysazo.local.navitimedrive.ui.fragment.userdata.edit.myarea;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;

public class MyAreaAddressRegisteringDialogFragment extends BaseDialogFragment {

    protected static final String KEY_SAVED_ADDRESS = "key_saved_address";
    public static final String TAG = "MyAreaAddressRegisteringDialogFragment";

    private View mProgress = null;
    private TextView mMessage = null;

    /**
     * Null means still waiting for a search; onShow uses this to choose between the spinner state
     * and the address state.
     */
    private String mAddress = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mAddress = savedInstanceState.getString(KEY_SAVED_ADDRESS);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_SAVED_ADDRESS, mAddress);
    }

    @Override
    protected void onSetView(AlertDialog.Builder builder) {
        super.onSetView(builder);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.my_area_address_registering_dialog_fragment, null);
        // Created here; setAddress before this only stores the address, which onShow applies.
        mProgress = v.findViewById(R.id.my_area_address_registering_progress);
        mMessage = (TextView) v.findViewById(R.id.my_area_address_registering_message);
        builder.setView(v);
    }

    @Override
    protected void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        AlertDialog d = (AlertDialog) dialog;
        // With no address, OK stays disabled, so registration can't be confirmed before a search
        // succeeds.
        if (mAddress == null) {
            mMessage.setVisibility(View.GONE);
            mProgress.setVisibility(View.VISIBLE);
            d.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        } else {
            mMessage.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.GONE);
            d.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            mMessage.setText(mAddress);
        }
    }

    public void setAddress(String address) {
        mAddress = address;
        AlertDialog dialog = (AlertDialog) getDialog();
        // The same four view changes as the address branch of onShow, applied at once to a dialog
        // that is already showing.
        if (dialog != null) {
            mMessage.setText(mAddress);
            mMessage.setVisibility(View.VISIBLE);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            mProgress.setVisibility(View.GONE);
        }
    }

    public static AlertDialogFragmentBuilder createBuilder() {
        return new AlertDialogFragmentBuilder();
    }

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }


    /**
     * createDialog returns this class, so callers may cast the built BaseDialogFragment to
     * MyAreaAddressRegisteringDialogFragment.
     */
    public static final class AlertDialogFragmentBuilder extends DialogFragmentBuilder {
        @Override
        protected BaseDialogFragment createDialog() {
            return new MyAreaAddressRegisteringDialogFragment();
        }
    }
}
