/*
 * Shows a review prompt dialog offering three choices: open the app's store page, decline for now,
 * or send an opinion through the help screen. createDialog inflates the layout, attaches a click
 * handler to each button and wraps the view in a title-less Dialog. The store and opinion choices
 * each dismiss the dialog and log an action event under the same category, told apart only by
 * label; declining only dismisses.
 */
package com.sysazo.local.navitimedrive.ui.dialog.review;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.sysazo.intent.IntentHelper;
import com.sysazo.intent.Product;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.dialog.CustomDialogFragment;

import analytics.AnalyticsHub;

import analytics.event.ActionLogEvent;

public class PromoteReviewDialogFragment extends CustomDialogFragment {

    private final String TAG = "PromoteReviewDialogFragment";

    public static PromoteReviewDialogFragment newInstance() {
        return new PromoteReviewDialogFragment();
    }

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }

    @Override
    public Dialog createDialog() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.promote_review_dialog_layout, null);

        // ストアへ遷移
        view.findViewById(R.id.promote_review_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickRatingOkButton();
            }
        });
        // 今回はやめとく
        view.findViewById(R.id.promote_review_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // ユーザーの声
        view.findViewById(R.id.promote_review_user_opinion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Casts the host to MapActivity, so this fragment must be shown from that
                // activity; the drawer is closed before the opinion screen opens.
                MapActivity activity = ((MapActivity) getActivity());
                activity.getActionHandler().drawerClose();
                activity.getOptionActionHandler().showHelpOpinion();
                dismiss();
                // Logged with value 0 after the dialog is dismissed; only the label separates this
                // from the store choice.
                AnalyticsHub.trackEvents(getActivity(), new ActionLogEvent.ActionLogEventBuilder("レビュー促進")
                        .setAction("アクション")
                        .setLabel("ご意見")
                        .setValue(0L)
                        .build());
            }
        });
        Dialog dialog = new Dialog(getActivity());
        // The window feature is requested before setContentView, as Android requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * Starts the market intent for the product's store listing, then dismisses and logs; if
     * startActivity throws, neither the dismissal nor the event happens.
     */
    private void clickRatingOkButton() {

        Intent intent = IntentHelper.createMarketIntent(Product.AU_DRIVE_GOOGLE_PLAY);
        startActivity(intent);
        dismiss();
        AnalyticsHub.trackEvents(getActivity(), new ActionLogEvent.ActionLogEventBuilder("レビュー促進")
                .setAction("アクション")
                .setLabel("ストア遷移")
                .setValue(0L)
                .build());

    }

}
