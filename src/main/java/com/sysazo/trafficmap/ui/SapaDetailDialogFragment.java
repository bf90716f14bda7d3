/*
 * Shows a dialog with the facilities of one SAPA as a non-clickable list of icons and names.
 * newInstance() stores the SAPA info and direction in the fragment arguments. onSetView() reads
 * them back and builds the rows: first a gas-station row when the icon mapper returns an icon,
 * then the facilities returned by SapaFacilities.getSorted(). It sets a ListView backed by
 * IconDetailAdapter as the view, with a title made from the SAPA name and the direction text.
 */
package com.sysazo.trafficmap.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.sapa.icons.SapaIconMapper;

import com.sysazo.consts.traffic.SapaFacilities;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;
import com.sysazo.trafficmap.data.SapaDirection;
import com.sysazo.trafficmap.data.json.SapaInfoJson;

import java.util.ArrayList;

/**
 * SAPA詳細情報表示用DialogFragment.
 */
public class SapaDetailDialogFragment extends BaseDialogFragment {

    /** Bundleキー値. SAPA情報. */
    private static final String BUNDLE_SAPA_INFO = "BUNDLE_SAPA_INFO";

    /** Bundleキー値. 方向. */
    private static final String BUNDLE_SAPA_DIRECTION = "BUNDLE_SAPA_DIRECTION";

    /**
     * アイコンと施設名のセット.
     */
    private static class IconDetail {
        /** 施設名. */
        String mName;
        /** 施設アイコンID. */
        int mIconId;
    }

    /**
     * SAPA詳細の施設一覧アダプタ.
     */
    private static class IconDetailAdapter extends ArrayAdapter<IconDetail> {
        /**
         * The inflater is created once per adapter and reused for every row inflated in getView().
         */
        final LayoutInflater mInflater;

        /**
         * コンストラクタ.
         *
         * @param context Context
         * @param items IconDetail配列
         * @see IconDetail
         */
        public IconDetailAdapter(final Context context, final ArrayList<IconDetail> items) {
            // -1 is passed as the resource because getView() inflates its own row layout and never
            // uses the adapter's resource.
            super(context, -1, items);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View v = convertView;
            // A recycled row is reused and only its text and icon are replaced.
            if (v == null) {
                v = mInflater.inflate(R.layout.trafficmap_widget_sapa_detail_item, parent, false);
            }

            final IconDetail item = getItem(position);

            final TextView nameView = (TextView) v.findViewById(R.id.trafficmap_sapa_detail_item_facilities_name);
            nameView.setText(item.mName);

            final ImageView iconView = (ImageView) v.findViewById(R.id.trafficmap_sapa_detail_item_facilities_icon);
            iconView.setImageResource(item.mIconId);

            return v;
        }

        @Override
        public boolean isEnabled(final int position) {
            // Every row is disabled, so the list only displays and rows cannot be selected or
            // clicked.
            return false;
        }
    }

    /**
     * コンストラクタ.<br>
     * 本メソッドを直接呼び出さずに{@link #newInstance(SapaInfoJson.SapaInfo, SapaDirection)}を使用してください.
     */
    public SapaDetailDialogFragment() {
    }

    /**
     * インスタンス生成.
     *
     * @param info {@link SapaInfoJson.SapaInfo}
     * @param direction {@link SapaDirection}
     * @return SapaDetailDialogFragment
     */
    public static SapaDetailDialogFragment newInstance(final SapaInfoJson.SapaInfo info, final SapaDirection direction) {
        // The anonymous builder supplies the concrete fragment that create() returns with its
        // dialog settings applied.
        final DialogFragmentBuilder builder = new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new SapaDetailDialogFragment();
            }
        };
        final SapaDetailDialogFragment fragment = (SapaDetailDialogFragment) builder
                .setCanceledOnTouchOutside(true).create();
        // The puts below assume create() has attached an arguments Bundle. Both values go in as
        // Serializable so they come back in onSetView(), including when the fragment is recreated.
        fragment.getArguments().putSerializable(BUNDLE_SAPA_INFO, info);
        fragment.getArguments().putSerializable(BUNDLE_SAPA_DIRECTION, direction);
        return fragment;
    }

    @Override
    public String getDialogFragmentTag() {
        return null;
    }

    @Override
    protected void onSetView(final AlertDialog.Builder builder) {
        final Bundle args = getArguments();
        // Both values are expected to be present, because only newInstance() sets them up.
        final SapaInfoJson.SapaInfo info = (SapaInfoJson.SapaInfo) args.getSerializable(BUNDLE_SAPA_INFO);
        final SapaDirection direction = (SapaDirection) args.getSerializable(BUNDLE_SAPA_DIRECTION);

        // 表示するアイコンと施設名の一覧を生成.
        final ArrayList<IconDetail> iconDetails = new ArrayList<>();

        // GSアイコン (アイコンが無い場合は-1).
        final int gsIconId = SapaIconMapper.iconFor(info.getGasStation());
        // -1 means the gas station has no icon, so no row is added for it.
        if (gsIconId != -1) {
            final IconDetail iconDetail = new IconDetail();
            iconDetail.mIconId = gsIconId;
            iconDetail.mName = info.getGasStation().getCategory().getName();
            iconDetails.add(iconDetail);
        }

        // 施設アイコン.
        final ArrayList<SapaFacilities> sortedFacilitiesList = SapaFacilities.getSorted(
                info.getFacilities(),
                SapaFacilities.GS,
                SapaFacilities.OTHER);
        // A null or empty result adds no rows, which leaves at most the gas-station row, or an
        // empty list.
        if (sortedFacilitiesList != null && !sortedFacilitiesList.isEmpty()) {
            for (final SapaFacilities facilities : sortedFacilitiesList) {
                final IconDetail iconDetail = new IconDetail();
                iconDetail.mIconId = facilities.iconId;
                // The facility name is resolved from its string resource through the hosting
                // activity.
                iconDetail.mName = getActivity().getString(facilities.nameId);
                iconDetails.add(iconDetail);
            }
        }

        // 一覧の生成.
        final ListView listView = (ListView) View.inflate(getActivity(), R.layout.trafficmap_widget_sapa_detail_layout, null);
        listView.setAdapter(new IconDetailAdapter(getActivity(), iconDetails));

        // The title is the SAPA name, a space, then the localised direction text.
        builder.setTitle(info.getName() + " " + getString(direction.textResId));
        builder.setView(listView);
    }
}
