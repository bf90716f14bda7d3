/*
 * Builds the dialog that shows a navi ad's caption, message, provider, offer date and an optional
 * coupon image. newInstance sets the title, close button and outside-tap cancel through
 * DialogFragmentBuilder, then stores the ad page, ad information and coupon flag in the fragment
 * arguments. onSetView later reads them back and fills an inflated layout, hiding each optional
 * row whose text is empty.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.contents.data.gson.spot.item.Ad;
import com.sysazo.contents.data.gson.spot.item.AdInformation;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotResourceUtils;

public class NaviAdInformationDialog extends BaseDialogFragment {
    private static final String TAG = "NaviAdInformationDialog";

    private static final String BUNDLE_NAVIAD_DATA = "BUNDLE_NAVIAD_DATA";
    private static final String BUNDLE_NAVIAD_INFO = "BUNDLE_NAVIAD_INFO";
    private static final String BUNDLE_NAVIAD_COUPON = "BUNDLE_NAVIAD_COUPON";

    /**
     * ナビ広告情報ダイアログを生成する.
     *
     * @param naviAdPage  ナビ広告ページ情報
     * @param naviAdInfo  ナビ広告情報
     * @param isNaviAdOnline クーポンとして表示するかどうか
     */
    public static NaviAdInformationDialog newInstance(Ad naviAdPage, AdInformation naviAdInfo,
                                                      boolean isNaviAdOnline) {
        // The anonymous subclass tells the builder to instantiate this dialog class when create()
        // is called.
        DialogFragmentBuilder builder = new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new NaviAdInformationDialog();
            }
        };
        builder.setCanceledOnTouchOutside(true);

        // The online flag picks the coupon title over the information title; through the arguments
        // it also decides whether the coupon image is shown.
        if (isNaviAdOnline) {
            builder.setTitleResId(R.string.spot_detail_dialog_naviad_info_title_coupon);
        } else {
            builder.setTitleResId(R.string.spot_detail_dialog_naviad_info_title_information);
        }

        builder.setNegativeResId(R.string.common_text_close);

        final NaviAdInformationDialog dialog = (NaviAdInformationDialog) builder.create();
        // Values go into the arguments Bundle of the created fragment so onSetView can read them,
        // including after the fragment is recreated.
        final Bundle args = dialog.getArguments();
        args.putSerializable(BUNDLE_NAVIAD_DATA, naviAdPage);
        args.putSerializable(BUNDLE_NAVIAD_INFO, naviAdInfo);
        args.putBoolean(BUNDLE_NAVIAD_COUPON, isNaviAdOnline);
        return dialog;
    }

    @Override
    protected void onSetView(AlertDialog.Builder builder) {
        final Bundle args = getArguments();
        final Ad ad = (Ad) args.getSerializable(BUNDLE_NAVIAD_DATA);
        final AdInformation info = (AdInformation) args.getSerializable(BUNDLE_NAVIAD_INFO);

        final View view = View.inflate(getActivity(), R.layout.spot_detail_dialog_naviad_info, null);

        final TextView caption = view.findViewById(R.id.spot_detail_dialog_naviad_info_subtitle);
        final View captionDivider = view.findViewById(R.id.spot_detail_dialog_naviad_info_subtitle_divider);
        // An empty or null caption hides both the subtitle and its divider, so no divider is left
        // without a subtitle.
        if (TextUtils.isEmpty(info.getCaption())) {
            caption.setVisibility(View.GONE);
            captionDivider.setVisibility(View.GONE);
        } else {
            caption.setText(info.getCaption());
        }

        TextView message = view.findViewById(R.id.spot_detail_dialog_naviad_info_message);
        // The message text is passed through SpotResourceUtils.replaceNewLineSignal before display
        // rather than set as received.
        message.setText(SpotResourceUtils.replaceNewLineSignal(info.getMessage()));

        final TextView provider = view.findViewById(R.id.spot_detail_dialog_naviad_info_provider);
        // Provider and offer date are each formatted into a string resource only when non-empty;
        // otherwise that row is hidden.
        if (TextUtils.isEmpty(ad.getProviderName())) {
            provider.setVisibility(View.GONE);
        } else {
            provider.setText(getString(R.string.spot_detail_dialog_naviad_info_provider_fmt, ad.getProviderName()));
        }

        final TextView date = view.findViewById(R.id.spot_detail_dialog_naviad_info_date);
        if (TextUtils.isEmpty(ad.getOfferDate())) {
            date.setVisibility(View.GONE);
        } else {
            date.setText(getString(R.string.spot_detail_dialog_naviad_info_date_fmt, ad.getOfferDate()));
        }

        // Reads the coupon flag stored by newInstance, defaulting to false, so the coupon image
        // stays gone unless the dialog was built as a coupon.
        boolean isNaviadOnline = args.getBoolean(BUNDLE_NAVIAD_COUPON, false);
        final View couponImg = view.findViewById(R.id.spot_detail_dialog_naviad_info_coupon_img);
        couponImg.setVisibility(isNaviadOnline ? View.VISIBLE : View.GONE);

        builder.setView(view);
    }

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }
}
