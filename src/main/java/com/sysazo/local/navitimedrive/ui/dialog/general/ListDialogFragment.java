/*
 * One fragment class serves three list dialogs: plain items, single choice and multiple choice.
 * Each builder stores a mode tag and the item strings, plus the initial selection, in the argument
 * Bundle. getDialogFragmentTag returns the stored tag, and onSetView branches on it to set up the
 * matching AlertDialog list. Plain and single-choice clicks go to the callback fragment along with
 * the target request code, while multi-choice state is kept only in mMultiCheckedItems, where
 * callers read it through getCheckedMultiChoiceItems.
 */
package com.sysazo.local.navitimedrive.ui.dialog.general;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentCallback;

import java.util.ArrayList;

/**
 * リストダイアログ
 */
public class ListDialogFragment extends BaseDialogFragment {

    public static final String TAG = "ListDialogFragment";

    public static final String TAG_SINGLE_CHOICE = "ListDialogFragment_single_choice";
    public static final String TAG_MULTI_CHOICE = "ListDialogFragment_multi_choice";

    /**
     * Keys of the argument Bundle, written by the builders and read in onSetView and
     * getDialogFragmentTag.
     */
    private static String BUNDLE_KEY_TAG = "BUNDLE_KEY_TAG";
    private static String BUNDLE_KEY_ITEMS = "BUNDLE_KEY_ITEMS";
    private static String BUNDLE_KEY_SINGLE_CHOICE_ITEM = "BUNDLE_KEY_SINGLE_CHOICE_ITEM";
    private static String BUNDLE_KEY_SINGLE_CHOICE_DISMISS = "BUNDLE_KEY_SINGLE_CHOICE_DISMISS";
    private static String BUNDLE_KEY_MULTI_CHOICE_ITEMS = "BUNDLE_KEY_MULTI_CHOICE_ITEMS";

    /**
     * This is the array passed to setMultiChoiceItems, and each toggle updates it in place; it
     * stays null outside multi-choice mode.
     */
    private boolean[] mMultiCheckedItems = null;

    /**
     * マルチ選択肢の選択状態を取得.<br></br>
     * 対象のダイアログが複数選択以外の場合はnullを返す
     * @return 選択状態のリスト
     */
    public boolean[] getCheckedMultiChoiceItems() {
        // The mode comes from the stored tag, so a plain or single-choice list returns null here.
        if (TAG_MULTI_CHOICE.equals(getDialogFragmentTag())) {
            return mMultiCheckedItems;
        }
        return null;
    }

    /**
     * 単一選択肢の選択状態を取得.<br></br>
     * 対象のダイアログが単一選択以外の場合は-1を返す
     * @return 選択位置.-1はエラー
     */
    public int getCheckedSingleChoiceItem() {
        if (TAG_SINGLE_CHOICE.equals(getDialogFragmentTag())) {
            // Reads the live ListView, so the dialog has to exist as an AlertDialog; the result is
            // the user's latest tap, not the initial position.
            return ((AlertDialog) getDialog()).getListView().getCheckedItemPosition();
        }
        return -1;
    }

    @Override
    public String getDialogFragmentTag() {
        // With no arguments or an empty tag it falls back to TAG, which onSetView then treats as a
        // plain list.
        final Bundle arg = getArguments();
        if (arg != null) {
            final String tag = arg.getString(BUNDLE_KEY_TAG);
            if (!TextUtils.isEmpty(tag)) {
                return tag;
            }
        }
        return TAG;
    }

    @Override
    protected void onSetView(AlertDialog.Builder builder) {
        final Bundle arg = getArguments();
        final String tag = getDialogFragmentTag();
        // Every builder stores the items; the ArrayList<String> is turned into the CharSequence[]
        // that the AlertDialog list methods take.
        final CharSequence[] items = getArguments().getStringArrayList(BUNDLE_KEY_ITEMS).toArray(new CharSequence[0]);
        if (TAG.equals(tag)) {
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The AlertDialog closes itself after a plain item is clicked, and the
                    // callback receives the item index as which.
                    final DialogFragmentCallback callback = getCallbackFragment();
                    callback.onClickDialogFragment(ListDialogFragment.this, getTargetRequestCode(), which);
                }
            });
        } else if (TAG_SINGLE_CHOICE.equals(tag)) {
            // getInt returns 0 when the key is absent; a builder value of -1 shows no item
            // checked.
            final int initialCheckItemPosition = arg.getInt(BUNDLE_KEY_SINGLE_CHOICE_ITEM);
            final boolean dismissEnable = arg.getBoolean(BUNDLE_KEY_SINGLE_CHOICE_DISMISS);
            builder.setSingleChoiceItems(items, initialCheckItemPosition, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A single-choice tap does not close the dialog on its own, so dismissEnable
                    // decides; with false, the user can change the selection before leaving.
                    if (!isExistTargetFragment()) {
                        // コールバックホルダーがなくなったら無視
                        dismiss();
                        return;
                    }
                    final DialogFragmentCallback callback = getCallbackFragment();
                    callback.onClickDialogFragment(ListDialogFragment.this, getTargetRequestCode(), which);
                    if (dismissEnable) {
                        dismiss();
                    }
                }
            });
        } else if (TAG_MULTI_CHOICE.equals(tag)) {
            // Each toggle writes into this array by index, so checking item 2 sets
            // mMultiCheckedItems[2] to true and getCheckedMultiChoiceItems shows it.
            mMultiCheckedItems = arg.getBooleanArray(BUNDLE_KEY_MULTI_CHOICE_ITEMS);
            builder.setMultiChoiceItems(items, mMultiCheckedItems, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    mMultiCheckedItems[which] = isChecked;
                }
            });
        }
    }

    /**
     * super.create() builds the fragment and its arguments, and then the mode tag and items are
     * added to them.
     */
    public static final class Builder extends DialogFragmentBuilder {

        private final ArrayList<String> items;

        public Builder(ArrayList<String> items) {
            this.items = items;
        }

        @Override
        public BaseDialogFragment create() {
            final BaseDialogFragment dialog = super.create();
            final Bundle arg = dialog.getArguments();
            arg.putString(BUNDLE_KEY_TAG, TAG);
            arg.putStringArrayList(BUNDLE_KEY_ITEMS, items);
            return dialog;
        }

        @Override
        protected BaseDialogFragment createDialog() {
            return new ListDialogFragment();
        }
    }

    public static final class SingleChoiceBuilder extends DialogFragmentBuilder {

        private final ArrayList<String> items;
        private final int checkedItem;
        private final boolean dismissEnable;

        /**
         * checkedItem is the index selected at first; dismissEnable closes the dialog right after
         * a selection.
         */
        public SingleChoiceBuilder(ArrayList<String> items, int checkedItem, boolean dismissEnable) {
            this.items = items;
            this.checkedItem = checkedItem;
            this.dismissEnable = dismissEnable;
        }

        @Override
        public BaseDialogFragment create() {
            final BaseDialogFragment dialog = super.create();
            final Bundle arg = dialog.getArguments();
            arg.putString(BUNDLE_KEY_TAG, TAG_SINGLE_CHOICE);
            arg.putStringArrayList(BUNDLE_KEY_ITEMS, items);
            arg.putInt(BUNDLE_KEY_SINGLE_CHOICE_ITEM, checkedItem);
            arg.putBoolean(BUNDLE_KEY_SINGLE_CHOICE_DISMISS, dismissEnable);
            return dialog;
        }

        @Override
        protected BaseDialogFragment createDialog() {
            return new ListDialogFragment();
        }

    }

    public static final class MultiChoiceBuilder extends DialogFragmentBuilder {

        private final ArrayList<String> items;
        private final boolean[] checkedItems;

        /**
         * checkedItems gives the starting state, one flag per item by index.
         */
        public MultiChoiceBuilder(ArrayList<String> items, boolean[] checkedItems) {
            this.items = items;
            this.checkedItems = checkedItems;
        }

        @Override
        public BaseDialogFragment create() {
            final BaseDialogFragment dialog = super.create();
            final Bundle arg = dialog.getArguments();
            arg.putString(BUNDLE_KEY_TAG, TAG_MULTI_CHOICE);
            arg.putStringArrayList(BUNDLE_KEY_ITEMS, items);
            arg.putBooleanArray(BUNDLE_KEY_MULTI_CHOICE_ITEMS, checkedItems);
            return dialog;
        }

        @Override
        protected BaseDialogFragment createDialog() {
            return new ListDialogFragment();
        }

    }

}
