/*
 * Decides when to show a store-review prompt and a one-time mileage promotion, with both decisions
 * kept in the "app_info" preferences. The review state is a State key: NONE (-1, also the
 * default), NAVIGATED (0) or PROMOTED (1). Building the review dialog stores PROMOTED, after which
 * setPromoteReviewState ignores every change. The mileage promotion uses a boolean set as soon as
 * its dialog is shown.
 */
package com.sysazo.util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;
import com.sysazo.local.navitimedrive.ui.dialog.mileage.MileagePromotionDialog;

import store.StoreUtils;

public class PromotionUtil {

    public static boolean hasNavigatedForReview(Context context) {
        // True only for the stored key 0 (NAVIGATED); an unset value reads as -1 and gives false.
        return SharedPrefsHelper.getIntPreference(context, "app_info", "promote_review_for_navi", PromoteReviewFavoriteNaviDialog.State.NONE.mKey)
                == PromoteReviewFavoriteNaviDialog.State.NAVIGATED.mKey;
    }

    public static void setPromoteReviewState(Context context, PromoteReviewFavoriteNaviDialog.State navigated) {
        PromoteReviewFavoriteNaviDialog.State state = PromoteReviewFavoriteNaviDialog.State.getStateFromKey(
                SharedPrefsHelper.getIntPreference(context, "app_info", "promote_review_for_navi", PromoteReviewFavoriteNaviDialog.State.NONE.mKey));
        // Once PROMOTED is stored, no later state, including NONE, replaces it.
        if (state.equals(PromoteReviewFavoriteNaviDialog.State.PROMOTED)) {
            return;
        }
        SharedPrefsHelper.setIntPreference(context, "app_info", "promote_review_for_navi", navigated.mKey);
    }

    public static void showMileagePromotionIfNeeded(final FragmentActivity activity) {
        if (!isMileagePromotionShown(activity)) {
            MileagePromotionDialog.newInstance().show(activity);
            // The flag is set right after show is called, not when the dialog closes, so the
            // promotion appears at most once unless the flag is reset to false.
            setMileagePromotionShown(activity, true);
        }
    }

    public static void showPromoteReviewDialog(FragmentActivity activity) {
        // Shows the dialog without checking any state; callers decide, for example with
        // hasNavigatedForReview.
        PromoteReviewFavoriteNaviDialog.newInstance().show(activity);
    }

    public static boolean isMileagePromotionShown(Context context) {
        return SharedPrefsHelper.getBooleanPreference(context, "app_info", "mileage_promotion", false);
    }

    public static void setMileagePromotionShown(Context context, boolean shown) {
        SharedPrefsHelper.setBooleanPreference(context, "app_info", "mileage_promotion", shown);
    }

    public static class PromoteReviewFavoriteNaviDialog extends BaseDialogFragment {
        public enum State {
            NONE(-1), NAVIGATED(0), PROMOTED(1);

            int mKey;

            State(int key) {
                mKey = key;
            }

            public static State getStateFromKey(int key) {
                for (State state : values()) {
                    if (key == state.mKey) {
                        return state;
                    }
                }
                // Any stored value other than -1, 0 or 1 is treated as NONE.
                return NONE;
            }
        }

        public static PromoteReviewFavoriteNaviDialog newInstance() {
            // The anonymous builder supplies this concrete dialog class, so the cast of create's
            // result holds.
            return (PromoteReviewFavoriteNaviDialog) new DialogFragmentBuilder() {

                @Override
                protected BaseDialogFragment createDialog() {
                    return new PromoteReviewFavoriteNaviDialog();
                }
            }.setCanceledOnTouchOutside(true).create();
        }

        @Override
        protected void onSetView(AlertDialog.Builder builder) {
            // The state becomes PROMOTED while the view is built, before any button is pressed, so
            // just closing the dialog also ends the prompt flow.
            setPromoteReviewState(getContext(), State.PROMOTED);
            builder.setTitle(R.string.dialog_promote_review_for_navi_title);
            builder.setView(LayoutInflater.from(getContext()).inflate(R.layout.promote_review_favorite_navi_dialog_layout, null, false));
            builder.setPositiveButton(R.string.dialog_promote_review_for_navi_pos_btn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    StoreUtils.openGooglePlay(getContext());
                    dismiss();
                }
            });
            // A null listener leaves only the default dismiss behaviour.
            builder.setNegativeButton(R.string.common_text_close, null);
        }

        @Override
        public String getDialogFragmentTag() {
            return "PromoteReviewFavoriteNaviDialog";
        }
    }
}
