/*
 * Lets a subclass supply any Dialog: onCreateDialog returns createDialog(), and show adds the
 * fragment under the subclass's tag. Unlike BaseDialogFragment, it does no duplicate-tag check and
 * sends no callbacks.
 */
package com.sysazo.local.navitimedrive.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

/**
 * ダイアログの表示をカスタムするフラグメント。
 */
public abstract class CustomDialogFragment extends DialogFragment {

    /**
     * ダイアログを生成する。
     */
    protected abstract Dialog createDialog();

    /**
     * ダイアログ生成時に設定するタグを返す。
     */
    public abstract String getDialogFragmentTag();

    /**
     * commitAllowingStateLoss allows the add after the activity has saved its state, and each
     * repeated call adds another fragment.
     */
    public void show(FragmentActivity fragmentActivity) {
        final FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
        transaction.add(this, getDialogFragmentTag());
        transaction.commitAllowingStateLoss();
    }

    @Deprecated
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialog();
    }

}
