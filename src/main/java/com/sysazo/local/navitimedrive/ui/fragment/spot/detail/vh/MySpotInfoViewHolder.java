/*
 * Shows the details of a spot the user saved: the saved memo and, when the saved spot is linked to
 * a provider spot, a row that opens that spot's detail page. onUpdate passes the page's data to
 * showView, then shows or hides the holder based on whether any rows were built. mDrewSuccess
 * stops further updates once the outcome is final: drawn, not saved-spot data, or an empty saved
 * spot. It is not set while the saved-spot data has not reached SUCCESS, so later updates retry.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.vh;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sysazo.contents.data.internal.spot.detail.AdditionalDataState;
import com.sysazo.contents.data.internal.spot.detail.AdditionalMySpotData;
import com.sysazo.contents.data.internal.spot.detail.IAdditionalData;
import com.sysazo.contents.data.internal.userdata.MySpot;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailBasePage;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailViewHolder;
import com.sysazo.util.HyphenPairUtil;

public class MySpotInfoViewHolder extends SpotDetailViewHolder {

    private final View mTitle;
    private final LinearLayout mListContainer;
    private final LayoutInflater mInflater;
    private boolean mDrewSuccess;

    public static MySpotInfoViewHolder create(SpotDetailBasePage page, LayoutInflater inflater, ViewGroup root) {
        View view = inflater.inflate(R.layout.spot_detail_vh_my_spot_info, root, false);
        return new MySpotInfoViewHolder(page, view);
    }

    public MySpotInfoViewHolder(SpotDetailBasePage page, View view) {
        super(page, view);
        mInflater = LayoutInflater.from(view.getContext());
        mTitle = view.findViewById(R.id.spot_detail_my_spot_info_subtitle);
        mListContainer = (LinearLayout) view.findViewById(R.id.spot_detail_my_spot_info_item_list_container);
    }

    @Override
    public void onUpdate() {
        // Once drawing or hiding is final, the holder ignores further updates.
        if (mDrewSuccess) return;

        boolean drewSuccess = showView(mPage.getData());
        if (drewSuccess) {
            showItem();
        } else {
            hideItem();
        }
    }

    private boolean showView(final IAdditionalData data) {
        // データ取得.
        if (!(data instanceof AdditionalMySpotData)) {
            mDrewSuccess = true;
            return false;
        }
        // A state other than SUCCESS leaves the flag unset, so a later update can draw the rows
        // when the data arrives.
        if (data.getMySpot().getState() != AdditionalDataState.SUCCESS) {
            return false;
        }

        // マイスポット表示.
        mDrewSuccess = true;
        Context context = mPage.getContext();
        MySpot mySpot = data.getMySpot().getData();
        if (mySpot == null) {
            mDrewSuccess = true;
            return false;
        }

        final String note;
        boolean ret = false;
        // すでにViewが生成されているかチェック
        if (mListContainer.getChildCount() > 0) {
            mListContainer.removeAllViews();
        }

        // マイスポットメモ.
        note = mySpot.note;
        // An empty or null memo is shown as the placeholder text "なし".
        String memoText = TextUtils.isEmpty(note) ? "なし" : note;
        ViewHolderUtils.createViewItem(mInflater, mListContainer, context.getString(R.string.spot_detail_my_spot_info_note), memoText);

        // 関連スポットの詳細項目.
        final String spotCode = HyphenPairUtil.joinWithHyphen(mySpot.provId, mySpot.spotId);
        if (!TextUtils.isEmpty(spotCode)) {
            ViewHolderUtils.createViewMoreDetailItem(mInflater, mListContainer,
                    context.getString(R.string.spot_detail_my_spot_info_relation_spot),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPage.getSpotDetailContext().getFragment().getMapActivity().getSpotActionHandler().showDetailPreparation(spotCode, mPage.getSpotDetailContext().getSpotSearchOptions());
                        }
                    }
            );
        }

        ViewHolderUtils.addItemShadowTopAndBottom(mInflater, mListContainer);

        // 項目が生成されていれば表示する.
        if (mListContainer.getChildCount() > 0) {
            ret = true;
        }
        return ret;
    }
}
