/*
 * Shows a traffic regulation as a dialog with an icon, an event text and a street text. The data
 * is placed in the fragment arguments by newInstance and read back in onCreateDialog.
 * getTrafficRegulationIconId turns the regulation type into a drawable, with a generic icon for
 * any type it does not list. The dialog is a plain AlertDialog built around the inflated layout.
 */
package com.sysazo.map.dialog.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.value.MapTrafficRegulationData;

/**
 * 交通規制の表示ダイアログ.
 */
public class TrafficRegulationDialogFragment extends AbstractMapDialogFragment {

    /**
     * Bundle key under which newInstance stores the regulation data and onCreateDialog reads it
     * back.
     */
    private static final String BUNDLE_TRAFFIC_REGULATION_DATA_KEY = "TRAFFIC_REGULATION";

    /**
     * The data goes into the fragment arguments rather than a field, so the framework restores it
     * when it recreates the fragment, for example after rotation.
     */
    public static TrafficRegulationDialogFragment newInstance(MapTrafficRegulationData trafficRegulationData) {
        TrafficRegulationDialogFragment fragment = new TrafficRegulationDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_TRAFFIC_REGULATION_DATA_KEY, trafficRegulationData);
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Expects the fragment to have been built by newInstance; created any other way, the
        // arguments or the data would be null here.
        final MapTrafficRegulationData trafficRegulationData = (MapTrafficRegulationData) getArguments().getSerializable(BUNDLE_TRAFFIC_REGULATION_DATA_KEY);

        // Inflated with no parent, because the AlertDialog supplies the container once setView is
        // called below.
        View view = LayoutInflater.from(getMapContext()).inflate(R.layout.map_dialog_traffic_regulation, null, false);
        ((ImageView) view.findViewById(R.id.traffic_regulation_icon))
                .setImageResource(getTrafficRegulationIconId(trafficRegulationData.getRegulationType()));
        ((TextView) view.findViewById(R.id.traffic_regulation_event)).setText(trafficRegulationData.getEvent());
        ((TextView) view.findViewById(R.id.traffic_regulation_street)).setText(trafficRegulationData.getStreet());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        return builder.create();
    }

    /**
     * Maps each listed regulation type to its drawable. A null type would throw, since a switch on
     * an enum dereferences it.
     */
    public int getTrafficRegulationIconId(NTMapDataType.NTTrafficRegulationType roadType) {
        switch (roadType) {
            case ROAD_CLOSED:
                return R.drawable.map_traffic_regulation_road_closed;
            case NO_ENTRY:
                return R.drawable.map_traffic_regulation_no_entry;
            case CHAIN:
                return R.drawable.map_traffic_regulation_chain;
            case ONE_WAY_ALTERNATE:
                return R.drawable.map_traffic_regulation_one_way_altemate;
            case LANE_REGULATION:
                return R.drawable.map_traffic_regulation_lane;
            case ACCIDENT:
                return R.drawable.map_traffic_regulation_accident;
            case DISABLED_VEHICLE:
                return R.drawable.map_traffic_regulation_disabled_vheicle;
            case CONSTRUCTION_SITE:
                return R.drawable.map_traffic_regulation_construction;
            case WORK_OPERATION:
                return R.drawable.map_traffic_regulation_work_operation;
            case ICE_ROAD:
                return R.drawable.map_traffic_regulation_ice_road;
            case TRAFFIC_OBSTACLE:
                return R.drawable.map_traffic_regulation_obstruction;
            // Types not listed fall through to the generic icon returned after the switch.
            default:
        }

        return R.drawable.map_dialog_trafficicon_none;
    }
}
