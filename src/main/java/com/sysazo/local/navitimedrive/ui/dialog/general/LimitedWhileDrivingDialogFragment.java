/*
 * Covers the screen with a full-window, non-cancelable dialog about use while driving, offering
 * two buttons. It builds a plain Dialog itself instead of an AlertDialog, inflates its own layout
 * in onCreateView, and stretches the window to match the parent once the activity has been
 * created. Each button calls the optional listener set through setListener and then dismisses the
 * dialog; onDestroy drops the listener.
 */
package com.sysazo.local.navitimedrive.ui.dialog.general;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;

/**
 * 走行中の制限メッセージ表示ダイアログ.
 */
public class LimitedWhileDrivingDialogFragment extends BaseDialogFragment implements
        View.OnClickListener {

    public interface LimitedWhileDrivingClickListener {
        void onClickNoDriver();

        void onClickGoToMap();
    }

    private static final String TAG = "LimitedWhileDrivingDialogFragment";

    private LimitedWhileDrivingClickListener mListener;

    public static LimitedWhileDrivingDialogFragment newInstance() {
        final LimitedWhileDrivingDialogFragment instance = new LimitedWhileDrivingDialogFragment();
        // Neither the back key nor an outside touch can close it, so closing goes through the two
        // buttons.
        instance.setCancelable(false);
        return instance;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Dialog dialog = getDialog();
        // Setting MATCH_PARENT for both the width and the height makes the window fill the screen,
        // on top of the FLAG_FULLSCREEN set in onCreateDialog.
        final WindowManager.LayoutParams lp =
                dialog.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 「実際に運転しません」
            case R.id.limited_while_driving_dialog_no_driver_button:
                pauseCheckWhileDriving();
                break;
            // 「運転しているので地図画面へ」
            case R.id.limited_while_driving_dialog_go_to_map:
                goToMap();
                break;
        }
    }

    @Deprecated
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), getTheme());
        // requestFeature has to come before any content is added, so it is called on the new
        // Dialog before the fragment's view is attached; ColorDrawable(0) is fully transparent,
        // which lets the layout draw the whole background.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.limited_while_driving_dialog_fragment, container, false);
        v.findViewById(R.id.limited_while_driving_dialog_no_driver_button).setOnClickListener(this);
        v.findViewById(R.id.limited_while_driving_dialog_go_to_map).setOnClickListener(this);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mListener = null;
    }

    private void pauseCheckWhileDriving() {
        // Once the fragment has lost its activity, a late click neither calls the listener nor
        // dismisses the dialog.
        if (getActivity() == null) {
            return;
        }

        // The listener is optional, and the dialog is dismissed whether or not one is set.
        if (mListener != null) {
            mListener.onClickNoDriver();
        }
        dismiss();
    }

    private void goToMap() {
        if (getActivity() == null) {
            return;
        }

        if (mListener != null) {
            mListener.onClickGoToMap();
        }
        dismiss();
    }

    public void setListener(LimitedWhileDrivingClickListener listener) {
        mListener = listener;
    }

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }

}
