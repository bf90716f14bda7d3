/*
 * Plain alert dialog with no custom view: its builder only supplies an AlertDialogFragment
 * instance, and every instance reports the same fixed tag.
 */
package com.sysazo.local.navitimedrive.ui.dialog.general;

import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;

/**
 * アラートダイアログ
 */
public class AlertDialogFragment extends BaseDialogFragment {

	public static final String TAG = "AlertDialogFragment";

	public static AlertDialogFragmentBuilder createBuilder() {
		return new AlertDialogFragmentBuilder();
	}

	@Override
	public String getDialogFragmentTag() {
		return TAG;
	}

	/**
	 * Content comes from the inherited builder setters; this subclass only picks the fragment
	 * class.
	 */
	public static final class AlertDialogFragmentBuilder extends DialogFragmentBuilder {

		@Override
		protected BaseDialogFragment createDialog() {
			return new AlertDialogFragment();
		}

	}
}
