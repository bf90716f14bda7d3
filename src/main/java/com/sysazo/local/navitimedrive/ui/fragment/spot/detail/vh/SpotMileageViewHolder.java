/*
 * Builds the point-up (mileage) section of a spot detail page from the spot's SpotMileage groups.
 * onUpdate shows the section only when isSpotMileageEnable is true, and setupUpSellView then draws
 * once, adding one item view per group through addMileageView. Each item holds today's applied
 * rules, any specific-day rules, the max point and the group id. The rule rows come from
 * setupMileageView and addMileagePointView. mDrewSuccess and the list of shown group ids stop a
 * redraw and stop a group from being drawn twice.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.vh;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.item.Mileage;
import com.sysazo.contents.data.gson.spot.item.MileageRule;
import com.sysazo.contents.data.gson.spot.item.SpecificMileage;
import com.sysazo.contents.data.gson.spot.item.SpotMileage;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailBasePage;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget.SpotDetailViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * ポイントアップ情報ViewHolderクラス.
 */
public class SpotMileageViewHolder extends SpotDetailViewHolder {

    private final LayoutInflater mInflater;
    private final LinearLayout mContainerView;

    /**
     * Point group ids already drawn; setupUpSellView skips any group whose id is in this list.
     */
    private final List<String> mBeaconGroupIdList;
    /**
     * Set after the first draw so later calls to setupUpSellView return early.
     */
    private boolean mDrewSuccess;

    /**
     * 曜日種類定義.
     */
    private enum DayOfWeek {

        /** 月曜日 */
        MONDAY("01", R.string.spot_detail_spot_mileage_get_mileage_monday),
        /** 火曜日 */
        TUESDAY("02", R.string.spot_detail_spot_mileage_get_mileage_tuesday),
        /** 水曜日 */
        WEDNESDAY("03", R.string.spot_detail_spot_mileage_get_mileage_wednesday),
        /** 木曜日 */
        THURSDAY("04", R.string.spot_detail_spot_mileage_get_mileage_thursday),
        /** 金曜日 */
        FRIDAY("05", R.string.spot_detail_spot_mileage_get_mileage_friday),
        /** 土曜日 */
        SATURDAY("06", R.string.spot_detail_spot_mileage_get_mileage_saturday),
        /** 日曜日 */
        SUNDAY("07", R.string.spot_detail_spot_mileage_get_mileage_sunday),
        /** 祝日 */
        HOLIDAY("11", R.string.spot_detail_spot_mileage_get_mileage_holiday);

        final String mCode;
        final int mText;

        DayOfWeek(String key, int value) {
            mCode = key;
            mText = value;
        }

        /**
         * Linear search by code; TextUtils.equals treats two nulls as equal, and the method
         * returns null when no constant matches.
         */
        public static DayOfWeek getDayOfWeekFromCode(final String code) {
            for (DayOfWeek dayOfWeek : DayOfWeek.values()) {
                if (TextUtils.equals(code, dayOfWeek.getCode())) {
                    return dayOfWeek;
                }
            }
            return null;
        }

        public String getCode() {
            return mCode;
        }

        public int getText() {
            return mText;
        }
    }

    public SpotMileageViewHolder(SpotDetailBasePage page, View view) {
        super(page, view);
        mInflater = LayoutInflater.from(view.getContext());
        mContainerView = (LinearLayout) view.findViewById(R.id.spot_detail_spot_mileage_container);
        mBeaconGroupIdList = new ArrayList<>();
    }

    /**
     * Appends one row showing the rule's time range as "start - end" and its point count formatted
     * with the point unit string.
     */
    private void addMileagePointView(LinearLayout container, MileageRule rule) {
        View view = mInflater.inflate(R.layout.spot_detail_vh_spot_mileage_point_item, container, false);
        ((TextView) view.findViewById(R.id.spot_detail_spot_mileage_point_item_time))
                .setText(rule.getStartTime() + " - " + rule.getEndTime());
        ((TextView) view.findViewById(R.id.spot_detail_spot_mileage_point_item_point))
                .setText(getContext()
                        .getString(R.string.spot_detail_spot_mileage_point_unit, String.valueOf(rule.getPoint())));
        container.addView(view);
    }

    /**
     * Inflates one group item, fills its rule sections and group id, and adds shadows at the
     * requested edges before attaching it to the container.
     */
    private void addMileageView(LinearLayout container, SpotMileage spotMileage, boolean showShadowTop, boolean showShadowBottom) {
        LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.spot_detail_vh_spot_mileage_item, container, false);

        setupTodayMileageView(view, spotMileage);
        setupSpecificMileageView(view, spotMileage);

        View maxPointView = view.findViewById(R.id.spot_detail_spot_mileage_max_point_item);
        // A max point of zero or below hides that row instead of showing a point count.
        if (spotMileage.getMaxPoint() <= 0) {
            maxPointView.setVisibility(View.GONE);
        } else {
            ((TextView) view.findViewById(R.id.spot_detail_spot_mileage_max_point))
                    .setText(String.valueOf(getContext().getString(R.string.spot_detail_spot_mileage_point_unit, String.valueOf(spotMileage.getMaxPoint()))));
        }

        ((TextView) view.findViewById(R.id.spot_detail_spot_mileage_group_id)).setText(spotMileage.getPointGroupId());

        if (showShadowTop) {
            ViewHolderUtils.addItemShadowTop(mInflater, view);
        }

        if (showShadowBottom) {
            ViewHolderUtils.addItemShadowBottom(mInflater, view);
        }

        container.addView(view);
    }

    public static SpotMileageViewHolder create(SpotDetailBasePage page, LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.spot_detail_vh_spot_mileage, parent, false);
        return new SpotMileageViewHolder(page, view);
    }

    /**
     * Sets the label through the label unit format and appends one row per rule into the view's
     * point container; it always returns true.
     */
    private boolean setupMileageView(View view, String label, List<MileageRule> rules) {
        ((TextView) view.findViewById(R.id.spot_detail_spot_mileage_point_item_label))
                .setText(getContext().getString(R.string.spot_detail_spot_mileage_label_unit, label));
        LinearLayout pointContainer = (LinearLayout) view.findViewById(R.id.spot_detail_spot_mileage_point_item_point_text_container);

        for (MileageRule rule : rules) {
            addMileagePointView(pointContainer, rule);
        }
        return true;
    }

    /**
     * With no specific days the specific layout keeps the visibility it was inflated with.
     */
    private void setupSpecificMileageView(View view, SpotMileage spotMileage) {
        View layout = view.findViewById(R.id.spot_detail_spot_mileage_specific_layout);
        View dayView = view.findViewById(R.id.spot_detail_spot_mileage_specific_item);

        List<SpecificMileage> specificMileages = spotMileage.getSpecificMileages();
        if(specificMileages == null || specificMileages.isEmpty()) {
            return;
        }

        boolean isSpecificMileageAdded = false;
        // Because setupMileageView always returns true, the flag ends true whenever the list is
        // non-empty.
        for (SpecificMileage specificMileage : specificMileages) {
            isSpecificMileageAdded = setupMileageView(dayView, specificMileage.getSpecificDay(), specificMileage.getRules());
        }
        if (isSpecificMileageAdded) {
            layout.setVisibility(View.VISIBLE);
        }
    }

    private void setupTodayMileageView(View view, SpotMileage spotMileage) {
        View dayView = view.findViewById(R.id.spot_detail_spot_mileage_today_point_item);

        List<Mileage> mileages = spotMileage.getMileages();
        if (mileages == null) {
            return;
        }

        // Only applied mileages are drawn; each day id is turned into its label through DayOfWeek.
        for (Mileage mileage : mileages) {
            if (mileage.isApplied()) {
                setupMileageView(dayView, getContext().getString(DayOfWeek.getDayOfWeekFromCode(mileage.getDayId()).getText()), mileage.getRules());
            }
        }
    }

    /**
     * Draws every group not yet shown, once per holder; the shadow flags follow each group's
     * position in the list.
     */
    private void setupUpSellView() {
        if (mDrewSuccess) {
            return;
        }

        List<SpotMileage> spotMileageGroup = ((Spot) mPage.getData().getSpot().getData()).getSpotMileage();
        for (SpotMileage mileage : spotMileageGroup) {

            if (!mBeaconGroupIdList.isEmpty() && mBeaconGroupIdList.contains(mileage.getPointGroupId())) {
                continue;
            }

            // With three groups, the first gets only a bottom shadow, the middle gets both and the
            // last gets only a top shadow; indexOf finds the first equal element.
            boolean showTopShadow = spotMileageGroup.indexOf(mileage) != 0;
            boolean showBottomShadow = spotMileageGroup.indexOf(mileage) != spotMileageGroup.size() - 1;
            addMileageView(mContainerView, mileage, showTopShadow, showBottomShadow);
            mBeaconGroupIdList.add(mileage.getPointGroupId()); // 表示したpointGroupIdはリストに追加
        }

        // Outer shadows wrap the whole container after the loop.
        ViewHolderUtils.addItemShadowTopAndBottom(mInflater, mContainerView);

        mDrewSuccess = true;
    }

    @Override
    public void onUpdate() {
        // isSpotMileageEnable returns false, so this takes the hideItem branch.
        if (isSpotMileageEnable()) {
            setupUpSellView();
            showItem();
        } else {
            hideItem();
        }
    }

    /**
     * Gate for drawing the section; it takes no input and returns false.
     */
    private boolean isSpotMileageEnable() {
        return false;
    }
}
