/*
 * Shows a SAPA spot's details in a dialog: its name, arrival time with travel time, distance, and
 * one icon row per recognised facility. newInstance copies a MapSapaPointData and the route start
 * date into the arguments. onCreate reads them back into the member fields, and onSetView builds
 * the content view from those fields. The arguments must therefore be read before the view is
 * built.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.result.dialog;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.sysazo.consts.traffic.SapaFacilities;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;
import com.sysazo.map.helper.type.MapSapaPointData;
import com.sysazo.util.DateUtils;
import com.sysazo.util.DistanceFormatter;

import java.util.Date;

public class RouteSapaSpotDetailDialog extends BaseDialogFragment {

    private static final String TAG = "RouteSapaSpotDetailDialog";

    private static final String BUNDLE_KEY_SAPA_ID = "BUNDLE_KEY_SAPA_ID";
    private static final String BUNDLE_KEY_SAPA_NAME = "BUNDLE_KEY_SAPA_NAME";
    private static final String BUNDLE_KEY_SAPA_FACILITY_LIST = "BUNDLE_KEY_SAPA_FACILITY_LIST";
    private static final String BUNDLE_KEY_SAPA_DISTANCE = "BUNDLE_KEY_SAPA_DISTANCE";
    private static final String BUNDLE_KEY_SAPA_TIME = "BUNDLE_KEY_SAPA_TIME";
    private static final String BUNDLE_KEY_SAPA_START_DATE = "BUNDLE_KEY_SAPA_START_DATE";

    private int mSapaId;
    private String mName;
    /**
     * Facility values from the point data; onSetView looks each element up on its own with
     * getFacility.
     */
    private int[] mFacilityList;
    private int mDistance;
    /**
     * Travel time to the spot in seconds: onSetView multiplies it by 1000 for milliseconds and
     * divides it by 60 for the minutes given to formatDuration.
     */
    private int mTime;
    /**
     * Route start time; the arrival time shown is this plus mTime.
     */
    private Date mStartDate;

    /**
     * Builds the dialog with a positive button and a Close button, cancelable by back or by a
     * touch outside, then stores the point data and start date as arguments so they outlive
     * recreation of the fragment.
     */
    public static RouteSapaSpotDetailDialog newInstance(MapSapaPointData pointData, Date startDate) {
        int positive = R.string.route_result_sapa_spot_detail_dialog_pos_btn;
        int negative = R.string.common_text_close;
        RouteSapaSpotDetailDialog dialog = (RouteSapaSpotDetailDialog) new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new RouteSapaSpotDetailDialog();
            }
        }.setPositiveResId(positive)
                .setNegativeResId(negative)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .create();

        // Relies on create() having set an arguments bundle, since the result is used without a
        // null check.
        Bundle bundle = dialog.getArguments();
        bundle.putInt(BUNDLE_KEY_SAPA_ID, pointData.getSapaId());
        bundle.putString(BUNDLE_KEY_SAPA_NAME, pointData.getName());
        bundle.putIntArray(BUNDLE_KEY_SAPA_FACILITY_LIST, pointData.getFacilityList());
        bundle.putInt(BUNDLE_KEY_SAPA_DISTANCE, pointData.getDistance());
        bundle.putInt(BUNDLE_KEY_SAPA_TIME, pointData.getTime());
        bundle.putSerializable(BUNDLE_KEY_SAPA_START_DATE, startDate);

        // The bundle filled above is moved onto a fresh instance, and that instance is the one
        // returned.
        dialog = new RouteSapaSpotDetailDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: zero for numbers and null for
        // references.
        if (getArguments() != null) {
            mSapaId = getArguments().getInt(BUNDLE_KEY_SAPA_ID);
            // Bundle.getString falls back to the default spot name when the key is absent or maps
            // to null.
            mName = getArguments().getString(BUNDLE_KEY_SAPA_NAME,
                    getString(R.string.route_result_sapa_spot_default_name));
            mFacilityList = getArguments().getIntArray(BUNDLE_KEY_SAPA_FACILITY_LIST);
            mDistance = getArguments().getInt(BUNDLE_KEY_SAPA_DISTANCE);
            mTime = getArguments().getInt(BUNDLE_KEY_SAPA_TIME);
            mStartDate = (Date) getArguments().getSerializable(BUNDLE_KEY_SAPA_START_DATE);
        }
    }

    @Override
    protected void onSetView(AlertDialog.Builder builder) {
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View view = inflater.inflate(R.layout.route_result_dialog_sapa_spot_detail, null);

        TextView name = (TextView) view.findViewById(R.id.route_result_dialog_sapa_name);
        name.setText(mName);

        TextView time = (TextView) view.findViewById(R.id.route_result_dialog_sapa_time);
        // Arrival is start plus mTime seconds. With a 10:00 start and mTime 5430, the date becomes
        // 10:00 plus 5,430,000 ms (11:30:30), and formatDuration receives 5430 / 60 = 90 minutes
        // after integer truncation.
        final Date arrivalDate = new Date(mStartDate.getTime() + mTime * 1000);
        final String sapaTimeDetailText = getString(R.string.route_result_sapa_spot_detail_unit_time,
                DateUtils.formatDate(arrivalDate, DateUtils.DateFormat.TIME_SPLIT_COLON),
                DistanceFormatter.formatDuration(getContext(), mTime / 60));
        time.setText(sapaTimeDetailText);

        TextView distance = (TextView) view.findViewById(R.id.route_result_dialog_sapa_distance);
        distance.setText(DistanceFormatter.formatDistance(mDistance));

        final LinearLayout iconLayout
                = (LinearLayout) view.findViewById(R.id.route_result_dialog_sapa_icons_layout);
        // Each value is matched whole against getFacility, so a value it lacks, such as 24, adds
        // no row.
        for (int facilityFlag : mFacilityList) {
            SapaFacilities facilities = getFacility(facilityFlag);
            if (facilities == null) {
                continue;
            }
            View iconView = inflater.inflate(R.layout.route_result_dialog_sapa_facility_item, null);
            TextView text = (TextView) iconView.findViewById(R.id.sapa_facility_item_text);
            text.setText(facilities.nameId);
            ImageView icon = (ImageView) iconView.findViewById(R.id.sapa_facility_item_icon);
            icon.setImageResource(facilities.iconId);
            // SRC_OUT keeps the colour only where the icon image is transparent, so the icon shape
            // shows as a cut-out in the colour.
            icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.route_result_sapa_spot_detail_dialog_facility_background), PorterDuff.Mode.SRC_OUT);
            iconLayout.addView(iconView);
        }

        // The "etc." label is always appended after the facility rows, even when no facility
        // matched.
        TextView etcText = new TextView(getContext());
        // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
        // scaling twice.
        etcText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_small));
        etcText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_default));
        etcText.setText(R.string.route_result_sapa_spot_detail_facility_etc);
        iconLayout.addView(etcText);

        builder.setView(view);
    }

    /**
     * Returns the id read in onCreate, which is zero when there were no arguments.
     */
    public int getSapaId() {
        return mSapaId;
    }

    /**
     * Maps a facility flag value to its facility type, or null if it is not shown.
     */
    @Nullable
    private SapaFacilities getFacility(int facilityId) {
        // Only these fourteen values map to a facility; any other value, zero included, falls to
        // null.
        switch (facilityId) {
            case 8:
                return SapaFacilities.SHOPPING;
            case 8192:
                return SapaFacilities.RESTIN;
            case 16:
                return SapaFacilities.RESTAURANT;
            case 512:
                return SapaFacilities.COIN_CAR_WASH;
            case 256:
                return SapaFacilities.SHOWER;
            case 32768:
                return SapaFacilities.DRAG_STORE;
            case 2048:
                return SapaFacilities.COIN_LAUNDRY;
            case 2:
                return SapaFacilities.TOILET_FOR_HANDICAP;
            case 4:
                return SapaFacilities.SNACK;
            case 4096:
                return SapaFacilities.CASH_DISPENSER;
            case 32:
                return SapaFacilities.INFORMATION;
            case 16384:
                return SapaFacilities.CONVENIENCE_STORE;
            case 128:
                return SapaFacilities.POST;
            case 131072:
                return SapaFacilities.GS;
            default:
                return null;
        }
    }
}
