package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.vh;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import analytics.AnalyticsHub;

import app.account.StartupInfoLoader;

import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.event.EventSpot;
import com.sysazo.contents.data.gson.spot.item.Provider;
import com.sysazo.contents.data.gson.spot.item.SpotDetail;
import com.sysazo.contents.data.internal.spot.detail.AdditionalClosedSpotData;
import com.sysazo.contents.data.internal.spot.detail.AdditionalExSpotData;
import com.sysazo.contents.data.internal.spot.detail.AdditionalMySpotData;
import com.sysazo.contents.data.internal.spot.detail.AdditionalPointData;
import com.sysazo.contents.data.internal.spot.detail.AdditionalSpotData;
import com.sysazo.contents.data.internal.spot.detail.IAdditionalData;
import com.sysazo.contents.url.builder.SpotReportUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.dialog.PointShareDialog;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.dialog.SpotDetailDialogCode;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.util.AdditionalDataConverter;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.util.SpotDataUtils;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailBasePage;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailContext;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailViewHolder;

import java.util.ArrayList;

import analytics.event.ActionEvent;
import analytics.event.ActionLogEvent;

import spotdetail.SpotDetailUtils;

/**
 * スポット詳細フッター用処理。
 */

public class FooterViewHolder extends SpotDetailViewHolder {

    /**
     * Action views wired in onUpdate; their listeners capture the data read when they are bound,
     * so a click reports that data until onUpdate binds them again.
     */
    private final View mPointShare;
    private final View mPointOut;
    private final TextView mProviderInfo;
    private final TextView mProviderMap;

    public static FooterViewHolder create(final SpotDetailBasePage page, final LayoutInflater inflater, final ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.spot_detail_vh_footer, parent, false);
        return new FooterViewHolder(page, itemView);
    }

    public FooterViewHolder(final SpotDetailBasePage page, final View itemView) {
        super(page, itemView);
        mPointShare = itemView.findViewById(R.id.spot_detail_footer_action_point_share);
        mPointOut = itemView.findViewById(R.id.spot_detail_footer_action_point_out);
        mProviderInfo = ((TextView) itemView.findViewById(R.id.spot_detail_footer_provider_info));
        mProviderMap = ((TextView) itemView.findViewById(R.id.spot_detail_footer_provider_map));
    }

    @Override
    public void onUpdate() {
        final IAdditionalData addData = mPage.getData();
        final Context context = mPage.getContext();
        final SpotDetailContext sdContext = mPage.getSpotDetailContext();

        // The share dialog gets the name, spot code and coordinates from the captured data; two
        // trackEvents calls record the click, the second with the footer label and value 0.
        mPointShare.setOnClickListener(v -> {
            final PointShareDialog dialog = PointShareDialog.newInstance(context,
                    addData.getName(), addData.getSpotCode(),
                    addData.getLatitude(), addData.getLongitude()
            );
            sdContext.getFragment().showDialog(dialog, SpotDetailDialogCode.POINT_SHARE);
            AnalyticsHub.trackEvents(getContext(),
                    new ActionEvent.Builder("【click】地点詳細").setAction("地点情報を共有").build(),
                    new ActionLogEvent.ActionLogEventBuilder("【click】地点詳細").setAction("地点情報を共有").build()
            );
            AnalyticsHub.trackEvents(getContext(),
                    new ActionLogEvent.ActionLogEventBuilder("地点詳細").setAction("地点共有").setLabel("フッター").setValue(0L).build()
            );

        });
        // The report URL is built at click time from the captured data and shown in the map
        // activity's web view.
        mPointOut.setOnClickListener(v -> {
            final String url = getPointOutUrl(getContext(), addData);
            sdContext.getFragment().getMapActivity().getActionHandler().showWebViewPage(url);
            AnalyticsHub.trackEvents(getContext(),
                    new ActionEvent.Builder("【click】地点詳細").setAction("地点指摘").build(),
                    new ActionLogEvent.ActionLogEventBuilder("【click】地点詳細").setAction("地点指摘").build()
            );
        });
        // A null or empty provider name hides the credit line; otherwise the line is the provider
        // label string followed directly by the names, with no separator added here.
        final String providerInfoName = getProviderInfoName(addData);
        if (TextUtils.isEmpty(providerInfoName)) {
            mProviderInfo.setVisibility(View.GONE);
        } else {
            mProviderInfo.setVisibility(View.VISIBLE);
            mProviderInfo.setText(mProviderInfo.getContext().getString(R.string.spot_detail_provider_info) + providerInfoName);
        }
        String copyright = StartupInfoLoader.getCopyrightInfo(context);
        if (!TextUtils.isEmpty(copyright)) {
            mProviderMap.setText(copyright);
        }
    }

    /**
     * The name is set before conversion so that point data can override it; the other fields
     * depend on the concrete data type, and event data adds nothing beyond the name.
     */
    private static String getPointOutUrl(final Context context, final IAdditionalData addData) {
        final SpotReportUrlBuilder builder = new SpotReportUrlBuilder();
        builder.setName(addData.getName());

        AdditionalDataConverter.convert(addData, new AdditionalDataConverter.Callback() {
            @Override
            public void onConvertMySpot(final AdditionalMySpotData mySpotData) {
                builder.setTel(mySpotData.getTel());
            }

            @Override
            public void onConvertPoint(final AdditionalPointData pointData) {
                // When the point still carries the placeholder select-spot name and has an address
                // name, the report uses the address name instead.
                if (!TextUtils.isEmpty(pointData.getName()) && !TextUtils.isEmpty(pointData.getAddressName()) &&
                        TextUtils.equals(pointData.getName(), context.getString(R.string.spot_detail_prepare_select_spot_name))) {
                    builder.setName(pointData.getAddressName());
                }
                builder.setNodeId(pointData.getNodeId());
                builder.setAddressCode(pointData.getAddressCode());
                builder.setTel(pointData.getTel());
            }

            @Override
            public void onConvertSpot(final AdditionalSpotData spotData) {
                // Without loaded spot data, the URL carries only the name.
                final Spot spot = spotData.getSpot().getData();
                if (spot == null) {
                    return;
                }
                builder.setSpotIds(spot.getCode());
                builder.setAddressCode(spot.getAddressCode());
                builder.setTel(spot.getPhone());
            }

            @Override
            public void onConvertClosedSpot(final AdditionalClosedSpotData closedSpotData) {
                final Spot spot = closedSpotData.getSpot().getData();
                if (spot == null) {
                    return;
                }
                builder.setSpotIds(spot.getCode());
                builder.setAddressCode(spot.getAddressCode());
                builder.setTel(spot.getPhone());
            }

            @Override
            public void onConvertExSpot(final AdditionalExSpotData exSpotData) {
            }
        });
        return builder.getSpotReportUrl(context);
    }

    /**
     * Skips null providers and empty names, so this helper adds no blank entry to the list.
     */
    private static void addProviderName(final ArrayList<String> providerNameList, final Provider provider) {
        if (provider == null || TextUtils.isEmpty(provider.getName())) {
            return;
        }
        providerNameList.add(provider.getName());
    }

    /**
     * Collects names in this order: the spot-detail provider, "EPARK" when the spot has a realtime
     * status, then the event's provider; duplicate names are kept.
     */
    private static String getProviderInfoName(final IAdditionalData data) {
        final ArrayList<String> providerNameList = new ArrayList<>();
        Spot spot;
        if (data.getSpot() != null) {
            spot = data.getSpot().getData();
            if (spot != null) {
                // スポットの提供元を追加
                SpotDetail detail = SpotDetailUtils.findDetail(spot.getDetails());
                if (detail != null) {
                    addProviderName(providerNameList, detail.getProvider());
                }
                // リアルタイム情報の提供元を追加
                if (SpotDataUtils.getRealtimeStatus(spot) != null) {
                    providerNameList.add("EPARK");
                }
            }
        } else {
            // The spot stays null when the data has no spot container, which makes the fallback
            // below return null.
            spot = null;
        }

        if (data instanceof AdditionalExSpotData) {
            EventSpot eventSpot = ((AdditionalExSpotData) data).getEventSpot();
            if (eventSpot != null) {
                addProviderName(providerNameList, eventSpot.getProvider());
            }
        }

        // With nothing collected, falls back to the spot's own provider name, which may itself be
        // null or empty; returns null when there is no spot or no provider.
        if (providerNameList.isEmpty()) {
            if (spot != null && spot.getProvider() != null) {
                return spot.getProvider().getName();
            }
            return null;
        }

        // Joins with commas and no spaces; e.g. detail provider "A", a realtime status and event
        // provider "B" give "A,EPARK,B".
        final StringBuilder builder = new StringBuilder();
        for (String providerName : providerNameList) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(providerName);
        }
        return builder.toString();
    }
}
