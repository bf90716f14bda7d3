/*
 * Base for map dialog fragments. It keeps a tagged dialog from being added twice, finds the
 * MapContext by following the chain of target fragments, and records each dismiss request in
 * mIsDissmiss so that onResume repeats the request. Subclasses call getMapContext from their
 * handlers and call dismiss when their work ends.
 */
package com.sysazo.map.dialog.fragment;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sysazo.local.navitimedrive.ui.fragment.map.MapFragment;
import com.sysazo.map.MapContext;

public abstract class AbstractMapDialogFragment extends DialogFragment {

    /**
     * Set by dismiss and never cleared in this class, so every later onResume calls dismiss again.
     */
    protected boolean mIsDissmiss;

    /**
     * A null tag always counts as not shown. Otherwise the result is true only when a fragment is
     * found under the tag and its dialog exists and is showing.
     */
    public static boolean isShownDialogFragment(FragmentManager fragmentManager, String toolTipTag) {
        if (toolTipTag == null) return false;
        DialogFragment dialogFragment = (DialogFragment) fragmentManager.findFragmentByTag(toolTipTag);
        return dialogFragment != null && dialogFragment.getDialog() != null && dialogFragment.getDialog().isShowing();
    }

    /**
     * A MapFragment target supplies the context directly. Another map dialog target passes the
     * call on to its own target, so dialogs opened from dialogs still reach the map. Any other
     * target, or no target, gives null.
     */
    protected MapContext getMapContext() {
        if (getTargetFragment() instanceof MapFragment) {
            return ((MapFragment) getTargetFragment()).getMapContext();
        } else if (getTargetFragment() instanceof AbstractMapDialogFragment) {
            return ((AbstractMapDialogFragment) getTargetFragment()).getMapContext();
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mIsDissmiss) dismiss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // If a dialog with this tag is already showing, this instance is not added and is only
        // switched out of dialog mode. A null tag always leads to the add. commitAllowingStateLoss
        // lets the add go through even after the host has saved its state.
        if (isShownDialogFragment(manager, tag)) {
            setShowsDialog(false);
        } else {
            setShowsDialog(true);
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        }
    }

    public void show(FragmentManager manager) {
        show(manager, null);
    }

    /**
     * This calls DialogFragment's own transaction overload, which this class does not override, so
     * the duplicate check is skipped.
     */
    @Deprecated
    void show(FragmentTransaction transaction) {
        show(transaction, null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void dismiss() {
        // Do dismiss if resume each other
        mIsDissmiss = true;
        // Without a fragment manager only the flag is set, so the next onResume tries again. Any
        // exception from the dismiss callback is swallowed.
        if (getFragmentManager() == null) return;
        try {
            super.onDismiss(getDialog());
        } catch (Exception e) {
        }
    }
}
