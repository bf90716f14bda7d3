/*
 * Shows a dialog of ETC discount tolls grouped by toll section, in which no row can be tapped.
 * newInstance flattens the sections into one row list, with a header row for each section followed
 * by that section's tollages, and stores it in the fragment arguments along with a copy of the
 * plan table. onSetView reads both back and hands them to FaresListAdapter. For each entry the
 * adapter picks a row form: a section header, a tollage with a matching discount plan, or a plain
 * tollage. Plans are matched by tollageId.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.result.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.consts.route.EtcDiscountPlanValue;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.util.RouteResultUtils;
import com.sysazo.map.helper.type.TollDetailData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EtcDiscountListDialogFragment extends BaseDialogFragment {

    private static final String TAG = "EtcDiscountListDialogFragment";
    private static final String ROUTE_TOLLAGE = "argument_route_tollage";
    private static final String FARE_TABLE = "argument_fare_table";
    /**
     * Marker value for header rows: any Tollage whose tollage equals -1 is drawn as a section
     * header, so a real fare must never be -1.
     */
    private static final int DUMMY_TOLLAGE = -1;

    /**
     * Builds the row list in section order. For example, section A with tollages a1 and a2 and
     * section B with b1 give [A-header, a1, a2, B-header, b1]. An empty etcTollData gives an empty
     * list and an empty dialog.
     */
    public static EtcDiscountListDialogFragment newInstance(final List<TollDetailData> etcTollData,
                                                            final Map<String, EtcDiscountPlanValue> discountPlanTable) {
        final Set<String> tollageIdSet = new HashSet<>();
        final ArrayList<TollDetailData.Tollage> tollageList = new ArrayList<>();

        for (final TollDetailData tollDetailData : etcTollData) {
            // The header row reuses the Tollage type and carries the section name in its tollageId
            // slot.
            tollageList.add(new TollDetailData.Tollage(tollDetailData.name, DUMMY_TOLLAGE));
            for (final TollDetailData.Tollage tollage : tollDetailData.tollageList) {
                tollageList.add(tollage);
                tollageIdSet.add(tollage.tollageId);
            }
        }

        final EtcDiscountListDialogFragment fragment = (EtcDiscountListDialogFragment) new DialogFragmentBuilder() {

            @Override
            protected BaseDialogFragment createDialog() {
                return new EtcDiscountListDialogFragment();
            }
        }.setCanceledOnTouchOutside(true)
                .create();

        // Writes into the arguments directly, so the builder's create() has to have attached a
        // Bundle.
        final Bundle args = fragment.getArguments();
        args.putSerializable(ROUTE_TOLLAGE, tollageList);
        // Copied into a HashMap so the stored value is Serializable whatever Map type the caller
        // passed.
        args.putSerializable(FARE_TABLE, new HashMap<>(discountPlanTable));
        return fragment;
    }

    @Override
    protected void onSetView(final AlertDialog.Builder builder) {
        final Bundle bundle = getArguments();
        // Unchecked casts: the types have to match what newInstance stored under these keys.
        final ArrayList<TollDetailData.Tollage> tollages = (ArrayList<TollDetailData.Tollage>) bundle.getSerializable(ROUTE_TOLLAGE);
        final HashMap<String, EtcDiscountPlanValue> fareTable = (HashMap<String, EtcDiscountPlanValue>) bundle.getSerializable(FARE_TABLE);

        final View layout = LayoutInflater.from(getActivity())
                .inflate(R.layout.route_result_dialog_etc_discount_layout, null, false);
        final ListView listView = layout.findViewById(android.R.id.list);
        final FaresListAdapter adapter = new FaresListAdapter(getActivity(), tollages, fareTable);
        listView.setAdapter(adapter);
        builder.setView(layout);
    }

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }

    /**
     * 料金情報にプラン情報を紐づけて表示するアダプタ
     */
    public static class FaresListAdapter extends ArrayAdapter<TollDetailData.Tollage> {

        /**
         * Discount plans keyed by tollageId; a row with no entry shows its fare alone.
         */
        private final Map<String, EtcDiscountPlanValue> mPlanTable;

        public FaresListAdapter(final Context context,
                                final List<TollDetailData.Tollage> objects,
                                final Map<String, EtcDiscountPlanValue> payment) {
            super(context, 0, objects);
            mPlanTable = payment;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Together with isEnabled, this disables every row, so no row can be selected or
            // clicked.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            ViewHolder holder;
            View view;
            // A recycled row reuses the ViewHolder kept in its tag, which avoids calling
            // findViewById again.
            if (convertView == null) {
                view = LayoutInflater.from(getContext())
                        .inflate(R.layout.route_result_dialog_etc_discount_list_item, parent, false);
                holder = new ViewHolder();
                holder.mTitle = view.findViewById(R.id.etc_discount_list_item_title);
                holder.mDetailLayout = view.findViewById(R.id.etc_discount_list_detail_layout);
                holder.mPlanName = view.findViewById(R.id.etc_discount_list_item_plan_name);
                holder.mTollage = view.findViewById(R.id.etc_discount_list_item_plan_tollage);
                holder.mDescription = view.findViewById(R.id.etc_discount_list_item_plan_description);
                holder.mDivider = view.findViewById(R.id.etc_discount_list_item_divider);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            final TollDetailData.Tollage item = getItem(position);
            final TollDetailData.Tollage nextItem = (position + 1 < getCount()) ? getItem(position + 1) : null;
            // The lookup also runs for header rows, using the section name, but the result goes
            // unused there because the header check comes first.
            final EtcDiscountPlanValue plan = mPlanTable.get(item.tollageId);
            // Every branch sets the visibility of every child, because a recycled view may still
            // show the state of another row type.
            if (item.tollage == DUMMY_TOLLAGE) {
                // DUMMY_TOLLAGEの行はtollageIdに名称が格納されている
                holder.mTitle.setText(item.tollageId);
                holder.mTitle.setVisibility(View.VISIBLE);
                holder.mDetailLayout.setVisibility(View.GONE);
                holder.mPlanName.setVisibility(View.GONE);
                holder.mDescription.setVisibility(View.GONE);
                holder.mTollage.setVisibility(View.GONE);
                holder.mDivider.setVisibility(View.GONE);
            } else if (plan != null) {
                holder.mPlanName.setText(plan.getPlanName());
                // The day and time conditions are joined with a single space.
                holder.mDescription.setText(plan.getDayCondition() + " " + plan.getTimeCondition());
                holder.mTollage.setText(RouteResultUtils.createFareString(getContext(), item.tollage));
                holder.mTitle.setVisibility(View.GONE);
                holder.mDetailLayout.setVisibility(View.VISIBLE);
                holder.mPlanName.setVisibility(View.VISIBLE);
                holder.mDescription.setVisibility(View.VISIBLE);
                holder.mTollage.setVisibility(View.VISIBLE);
                // The divider appears only between two tollage rows of the same section. With
                // [A-header, a1, a2, B-header, b1], a1 shows it, a2 hides it because the next row
                // is a header, and b1 hides it because it is the last row.
                if (nextItem != null && nextItem.tollage != DUMMY_TOLLAGE) {
                    holder.mDivider.setVisibility(View.VISIBLE);
                } else {
                    holder.mDivider.setVisibility(View.GONE);
                }
            } else {
                // プランがない場合はプラン名と説明を非表示にする
                holder.mTollage.setText(RouteResultUtils.createFareString(getContext(), item.tollage));
                holder.mTitle.setVisibility(View.GONE);
                holder.mDetailLayout.setVisibility(View.VISIBLE);
                holder.mPlanName.setVisibility(View.GONE);
                holder.mDescription.setVisibility(View.GONE);
                holder.mTollage.setVisibility(View.VISIBLE);
                if (nextItem != null && nextItem.tollage != DUMMY_TOLLAGE) {
                    holder.mDivider.setVisibility(View.VISIBLE);
                } else {
                    holder.mDivider.setVisibility(View.GONE);
                }
            }
            return view;
        }

        /**
         * Caches a row's child views; its fields are read and written only by the enclosing
         * adapter.
         */
        public static class ViewHolder {
            private TextView mTitle;
            private View mDetailLayout;
            private TextView mPlanName;
            private TextView mTollage;
            private TextView mDescription;
            private View mDivider;
        }
    }
}
