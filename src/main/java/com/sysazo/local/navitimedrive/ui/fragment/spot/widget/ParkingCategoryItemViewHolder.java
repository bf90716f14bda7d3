/*
 * Binds one parking spot into a list row. The row shows the name, distance, address and option
 * tags, plus a fee text that can fold and unfold when the spot detail holds a text labelled 料金.
 * onBindViewHolder stores the spot in mCurrentItem and the fee in mDetail, and the click handlers
 * read both at tap time, so they act on the spot bound most recently. The folded state lives on
 * the Spot through setParkingExpand, so it stays with the data when rows are recycled. Row and
 * action-button taps go to the listener and are logged to analytics.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.widget;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.item.SpotDetail;
import com.sysazo.contents.data.gson.spot.item.TextItem;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.firebase.DriveFirebaseConstants;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotResourceUtils;

import analytics.AnalyticsHub;

import analytics.event.ActionLogEvent;

import spotdetail.SpotDetailUtils;

import app.startup.StartupAnalytics;

public class ParkingCategoryItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final TextView mSpotName;
    private final TextView mDistance;
    private final TextView mAddress;

    private final View mActionBtn;

    private final View mOptionLayout;
    private SpotOptionViewManager mOptionManager;
    private final View mOptionSpace;

    private final View mDetailView;
    private final TextView mDetailText;
    private final View mDetailToggleOpened;

    /**
     * Fee texts of 75 characters or more are folded: while folded, only the first 74 characters
     * (indices 0 to 73) are shown. Shorter texts are always shown whole.
     */
    private final static int TEXT_LENGTH_START = 0;
    private final static int TEXT_LENGTH_END = 74;
    private final static int TEXT_LENGTH_PARKING_FEE = 75;

    /**
     * 現在のアイテム
     */
    private Spot mCurrentItem;
    /**
     * 駐車場の詳細テキスト
     */
    private String mDetail;

    /**
     * May be null. It picks the action button image and decides whether button taps are logged.
     */
    private final SpotSearchOptions mSpotSearchOptions;
    /**
     * Top padding that is applied only to the top item; it stays 0 until setMarginTop is called.
     */
    private int mMarginTop = 0;
    private SpotItemViewHolderListener mListener;

    /**
     * Inflates the parking row without attaching it to parent, as RecyclerView expects, and wraps
     * it in a new holder.
     */
    public static ParkingCategoryItemViewHolder create(LayoutInflater inflater, ViewGroup parent, SpotSearchOptions searchOptions) {
        View view = inflateItemView(inflater, parent);
        return new ParkingCategoryItemViewHolder(view, searchOptions);
    }

    private ParkingCategoryItemViewHolder(View view, SpotSearchOptions searchOptions) {
        super(view);
        mSpotSearchOptions = searchOptions;
        // The row and the action button share this holder as click listener, and onClick tells
        // them apart by identity.
        view.setOnClickListener(this);
        mSpotName = view.findViewById(R.id.spot_search_parking_category_item_spot_name);
        mDistance = view.findViewById(R.id.spot_search_parking_category_item_distance);
        mAddress = view.findViewById(R.id.spot_search_parking_category_item_address);
        mActionBtn = view.findViewById(R.id.spot_search_item_list_btn);
        mActionBtn.setOnClickListener(this);
        ImageView actionBtnImage = view.findViewById(R.id.spot_search_item_list_btn_image);
        ImageView goActionBtnImage = view.findViewById(R.id.spot_search_item_list_go_btn_image);
        // With no options, or no route point search type, the go image is shown; otherwise the
        // plain action image is shown. Both take their resource from the same options, null
        // included.
        if ((searchOptions == null) || searchOptions.routePointSearchType == null) {
            actionBtnImage.setVisibility(View.GONE);
            goActionBtnImage.setVisibility(View.VISIBLE);
            goActionBtnImage.setImageResource(SpotResourceUtils.getQuickActionButtonImageResource(searchOptions));
        } else {
            actionBtnImage.setVisibility(View.VISIBLE);
            goActionBtnImage.setVisibility(View.GONE);
            actionBtnImage.setImageResource(SpotResourceUtils.getQuickActionButtonImageResource(searchOptions));
        }

        mOptionLayout = view.findViewById(R.id.spot_search_option_layout);
        LinearLayout optionTagListLayout = view.findViewById(R.id.spot_search_option_tag_list);
        mOptionManager = new SpotOptionViewManager(optionTagListLayout);
        mOptionSpace = view.findViewById(R.id.spot_search_parking_category_item_option_space);

        mDetailView = view.findViewById(R.id.spot_search_parking_category_item_detail);
        mDetailText = view.findViewById(R.id.spot_search_parking_category_item_detail_txt);
        mDetailToggleOpened = view.findViewById(R.id.spot_search_parking_category_item_detail_toggle_opened);
    }

    /**
     * 駐車場の詳細テキストを整形して表示する。
     */
    private void setParkingDetail() {
        // The compare against 0 just means length >= 75. Example: an 80-character fee text is
        // clickable and, while folded, shows its first 74 characters. A 74-character text is shown
        // whole and is not clickable.
        if (Integer.compare(mDetail.length(), TEXT_LENGTH_PARKING_FEE) >= 0) {
            mDetailView.setClickable(true);
            if (mCurrentItem.isParkingExpand()) {
                // replaceNewLineHtmlSignal converts the newline markers before Html.fromHtml
                // parses the text.
                mDetailText.setText(Html.fromHtml(SpotResourceUtils.replaceNewLineHtmlSignal(mDetail)));
                mDetailToggleOpened.setVisibility(View.VISIBLE);
            } else {
                // When folded, the 74-character prefix is inserted into the closed-toggle string
                // resource, and the result is parsed as HTML.
                mDetailText.setText(Html.fromHtml(itemView.getContext().getString(R.string.spot_search_parking_category_item_detail_toggle_closed,
                        SpotResourceUtils.replaceNewLineHtmlSignal(mDetail.substring(TEXT_LENGTH_START, TEXT_LENGTH_END)))));
                mDetailToggleOpened.setVisibility(View.GONE);
            }
        } else {
            mDetailView.setClickable(false);
            mDetailText.setText(Html.fromHtml(SpotResourceUtils.replaceNewLineHtmlSignal(mDetail)));
            mDetailToggleOpened.setVisibility(View.GONE);
        }
    }

    /**
     * 駐車場の詳細テキストを表示する。
     */
    private void setupDetailView(final SpotDetail spotDetail) {
        // Stays false when the texts list is null, empty or has no 料金 entry; in that case the
        // detail view is hidden at the end.
        boolean isParkingTextExist = false;
        if (spotDetail.getTexts() != null && !spotDetail.getTexts().isEmpty()) {
            for (TextItem text : spotDetail.getTexts()) {
                // Only the first text labelled 料金 is used, because the break below stops the scan.
                if (TextUtils.equals(text.getLabel(), "料金")) {
                    mDetailView.setVisibility(View.VISIBLE);
                    mDetail = text.getValue();
                    // The text is drawn before any listener is attached, using the expand flag
                    // already stored on the spot.
                    setParkingDetail();
                    isParkingTextExist = true;
                    // The toggle listener is attached only when the text can fold, that is, when
                    // it has 75 or more characters.
                    if (Integer.compare(mDetail.length(), TEXT_LENGTH_PARKING_FEE) >= 0) {
                        mDetailView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reads the holder fields at tap time, so the tap acts on
                                // whichever spot is bound now.
                                if (!TextUtils.isEmpty(mDetail)) {
                                    // The log label comes from the state before the toggle: an
                                    // unfolded text logs closing, and a folded one logs showing
                                    // more.
                                    if (mCurrentItem.isParkingExpand()) {
                                        // アナリティクス
                                        AnalyticsHub.trackEvents(v.getContext(),
                                                new ActionLogEvent.ActionLogEventBuilder("駐車場一覧画面")
                                                        .setAction("リスト選択")
                                                        .setLabel("詳細を閉じる")
                                                        .setValue(0L)
                                                        .build());
                                    } else {
                                        // アナリティクス
                                        AnalyticsHub.trackEvents(v.getContext(),
                                                new ActionLogEvent.ActionLogEventBuilder("駐車場一覧画面")
                                                        .setAction("リスト選択")
                                                        .setLabel("…もっとみる")
                                                        .setValue(0L)
                                                        .build());
                                    }
                                    // The flag on the spot is flipped first, then the text is
                                    // redrawn from it.
                                    mCurrentItem.setParkingExpand(!mCurrentItem.isParkingExpand());
                                    setParkingDetail();
                                }
                            }
                        });
                    }
                    break;
                }
            }
        }
        if (!isParkingTextExist) {
            mDetailView.setVisibility(View.GONE);
        }
    }

    /**
     * Every view is rewritten on each bind because the holder may still show an earlier spot. Only
     * the top item gets mMarginTop as top padding; other rows get 0.
     */
    public void onBindViewHolder(Spot item, boolean isTopItem) {
        mCurrentItem = item;
        mSpotName.setText(item.getName());
        mDistance.setText(SpotResourceUtils.getDistanceString(item.getDistance()));
        mAddress.setText(item.getAddressName());

        // スポットオプション
        mOptionManager.clear();
        // set reports whether the spot had option text; the tag layout and its spacer are shown or
        // hidden together from that result.
        boolean hasOptionsText = mOptionManager.set(item);
        mOptionLayout.setVisibility(hasOptionsText ? View.VISIBLE : View.GONE);
        mOptionSpace.setVisibility(hasOptionsText ? View.VISIBLE : View.GONE);

        //　詳細文言
        SpotDetail spotDetail = SpotDetailUtils.getSpotDetail(item.getDetails());
        // Spots without a detail object hide the fee block entirely.
        if (spotDetail != null) {
            setupDetailView(spotDetail);
        } else {
            mDetailView.setVisibility(View.GONE);
        }

        // 上のマージン
        itemView.setPadding(0, isTopItem ? mMarginTop : 0, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, neither the callback nor any logging runs.
        if (mListener == null) {
            return;
        }
        // A tap on the row forwards the spot and options, then logs the move to the detail screen.
        if (v == itemView) {
            mListener.onClickItemAction(mCurrentItem, mSpotSearchOptions);
            // アナリティクス
            AnalyticsHub.trackEvents(v.getContext(),
                    new ActionLogEvent.ActionLogEventBuilder("駐車場一覧画面")
                            .setAction("リスト選択")
                            .setLabel("詳細画面へ移動")
                            .setValue(0L)
                            .build());
        } else if (v == mActionBtn) {
            // The listener always runs first. With null options the method returns right after it,
            // so neither analytics nor the Firebase start event is logged.
            mListener.onClickButtonAction(mCurrentItem, mSpotSearchOptions);
            if (mSpotSearchOptions == null) {
                return;
            }
            // アナリティクス
            if (mSpotSearchOptions.routePointSearchType != null) {
                // The action logged is the enum name of the route point search type, or QUICK_GO
                // in the else branch.
                AnalyticsHub.trackEvents(v.getContext(),
                        new ActionLogEvent.ActionLogEventBuilder("地点一覧画面")
                                .setAction(mSpotSearchOptions.routePointSearchType.name())
                                .setValue(0L)
                                .build());
            } else {
                AnalyticsHub.trackEvents(v.getContext(),
                        new ActionLogEvent.ActionLogEventBuilder("地点一覧画面")
                                .setAction("QUICK_GO")
                                .setValue(0L)
                                .build());
            }
            // Firebase
            StartupAnalytics.logStartButtonEvent(DriveFirebaseConstants.ScreenName.PARKING.getParam(), mSpotSearchOptions);
        }
    }

    /**
     * Public, so callers can inflate the parking row layout without building a holder; the view is
     * not attached to parent.
     */
    public static View inflateItemView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.spot_search_widget_parking_category_item, parent, false);
    }

    public void setListener(SpotItemViewHolderListener listener) {
        mListener = listener;
    }

    /**
     * The value is read only in onBindViewHolder, so it affects binds made after this call.
     */
    public void setMarginTop(int marginTop) {
        mMarginTop = marginTop;
    }

}
