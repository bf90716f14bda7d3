/*
 * Collects dialog settings into one DialogFragmentParam through chained setters. create() asks the
 * subclass for the BaseDialogFragment and hands it the param in a Bundle, under the key that
 * BaseDialogFragment.onCreateDialog reads. Each setter returns the builder, so calls can be
 * chained before create.
 */
package com.sysazo.local.navitimedrive.ui.dialog;

import android.os.Bundle;

public abstract class DialogFragmentBuilder {

    /**
     * Key shared with BaseDialogFragment.onCreateDialog; changing it on one side only leaves that
     * method without its param.
     */
    protected static String BUNDLE_DIALOG_FRAGMENT_PARAM = "BUNDLE_DIALOG_FRAGMENT_PARAM";

    /**
     * One param per builder; every create call puts this same object into the new fragment's
     * arguments.
     */
    final DialogFragmentParam param = new DialogFragmentParam();

    protected abstract BaseDialogFragment createDialog();

    public BaseDialogFragment create() {
        final BaseDialogFragment dialogFragment = createDialog();
        // onCreateDialog overwrites this flag with param.cancelable, so the builder's
        // setCancelable is what takes effect.
        dialogFragment.setCancelable(true);
        final Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_DIALOG_FRAGMENT_PARAM, param);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    public DialogFragmentBuilder setCancelable(boolean cancelable) {
        param.cancelable = cancelable;
        return this;
    }

    public DialogFragmentBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        param.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    /**
     * In onCreateDialog a resource id other than -1 takes precedence over the title text; the same
     * holds for the message and for each button pair below.
     */
    public DialogFragmentBuilder setTitleResId(int titleResId) {
        param.titleResId = titleResId;
        return this;
    }

    public DialogFragmentBuilder setTitle(String title) {
        param.title = title;
        return this;
    }

    public DialogFragmentBuilder setMessageResId(int messageResId) {
        param.messageResId = messageResId;
        return this;
    }

    public DialogFragmentBuilder setMessage(String message) {
        param.message = message;
        return this;
    }

    /**
     * A button appears only if its resource id is not -1 or its text is not empty.
     */
    public DialogFragmentBuilder setPositiveResId(int positiveResId) {
        param.positiveResId = positiveResId;
        return this;
    }

    public DialogFragmentBuilder setPositive(String positive) {
        param.positive = positive;
        return this;
    }

    public DialogFragmentBuilder setNeutralResId(int neutralResId) {
        param.neutralResId = neutralResId;
        return this;
    }

    public DialogFragmentBuilder setNeutral(String neutral) {
        param.neutral = neutral;
        return this;
    }

    public DialogFragmentBuilder setNegativeResId(int negativeResId) {
        param.negativeResId = negativeResId;
        return this;
    }

    public DialogFragmentBuilder setNegative(String negative) {
        param.negative = negative;
        return this;
    }

    public DialogFragmentBuilder setIconResId(int iconResId) {
        this.param.iconResId = iconResId;
        return this;
    }
}
