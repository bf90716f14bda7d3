/*
 * Builds the spot-icon settings screen: a list of map spot icons that the user can switch on or
 * off. The list appears either as the top page or as one category sub-page, chosen by the page
 * type passed in the arguments. onCreate reads the page type, and onPrepareFirstResume sets up the
 * optional category switch and fills a RecyclerView whose adapter picks one of three row holders
 * per item. Rows and the switch write straight into the icon info objects and set a shared changed
 * flag, and onDestroyView flushes the map icons only when that flag is set. The top page also
 * holds an icon size row; it opens a single-choice dialog whose answer returns through
 * onClickDialogFragment.
 */
package com.sysazo.local.navitimedrive.ui.fragment.setting.spoticon;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.Adapter;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.general.ListDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.widget.BaseCheckBox;
import com.sysazo.map.MapDataType;
import com.sysazo.map.helper.MapFragmentRouteHelper;
import com.sysazo.map.helper.MapSettingsHelper;
import com.sysazo.property.FunctionFlag;
import com.sysazo.util.member.MemberStateManager;

import app.launch.TutorialConfig;

import java.util.ArrayList;
import java.util.List;

import analytics.config.ActionBarItemListener;
import analytics.config.ActionModeListener;

public class SettingSpotIconFragment extends BaseFragment implements ActionBarItemListener, ActionModeListener {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder to choose the
     * plain, sub-page or setting row holder.
     */
    static final int VIEW_TYPE_ICON_NORMAL = 0;
    static final int VIEW_TYPE_ICON_WITH_DETAIL = 1;
    static final int VIEW_TYPE_ICON_SETTING = 2;

    private static final String TAG = "SettingCategoryFragment";
    private static final String BUNDLE_KEY_PAGE_TYPE = "key_page_type";

    /**
     * Request code that ties the size dialog opened from the setting row to its result in
     * onClickDialogFragment.
     */
    private static final int DIALOG_MAP_ICON_SIZE_SELECT = 700;

    /**
     * Set by a row toggle or by the category switch, and read once in onDestroyView to decide
     * whether the map icons must be flushed.
     */
    private boolean mIsChanged = false;
    /**
     * Starts as TOP but is overwritten in onCreate from the arguments.
     */
    private SettingSpotIconPageType mPageType = SettingSpotIconPageType.TOP;
    private Adapter<SpotIconViewHolder> mAdapter;
    private MapFragmentRouteHelper mRouteHelper;
    private SwitchCompat mSwitchView;
    private TextView mSwitchText;
    private RecyclerView mRecyclerView;

    /**
     * Builds one DetailSpotIconInfo per constant of the parking enum, in declaration order, each
     * bound to the activity's MapSettingsHelper. The next five builders follow the same pattern
     * for the other categories.
     */
    private List<ISpotIconInfo> getParkingSpotIconInfoList() {
        ArrayList<ISpotIconInfo> list = new ArrayList<>();
        for (final DetailSpotIconInfo.SettingParkingSpotIcon item : DetailSpotIconInfo.SettingParkingSpotIcon.values()) {
            list.add(new DetailSpotIconInfo(item, MapSettingsHelper.find(getActivity())));
        }
        return list;
    }

    private List<ISpotIconInfo> getReserveParkingSpotIconInfoList() {
        ArrayList<ISpotIconInfo> list = new ArrayList<>();
        for (DetailSpotIconInfo.SettingReserveParkingSpotIcon item : DetailSpotIconInfo.SettingReserveParkingSpotIcon.values()) {
            list.add(new DetailSpotIconInfo(item, MapSettingsHelper.find(getActivity())));
        }
        return list;
    }

    private List<ISpotIconInfo> getGasStationSpotIconInfoList() {
        ArrayList<ISpotIconInfo> list = new ArrayList<>();
        for (DetailSpotIconInfo.SettingGasStationSpotIcon item : DetailSpotIconInfo.SettingGasStationSpotIcon.values()) {
            list.add(new DetailSpotIconInfo(item, MapSettingsHelper.find(getActivity())));
        }
        return list;
    }

    private List<ISpotIconInfo> getConvenienceStoreSpotIconInfoList() {
        ArrayList<ISpotIconInfo> list = new ArrayList<>();
        for (DetailSpotIconInfo.SettingConvenienceStoreSpotIcon item : DetailSpotIconInfo.SettingConvenienceStoreSpotIcon.values()) {
            list.add(new DetailSpotIconInfo(item, MapSettingsHelper.find(getActivity())));
        }
        return list;
    }

    private List<ISpotIconInfo> getRestaurantSpotIconInfoList() {
        ArrayList<ISpotIconInfo> list = new ArrayList<>();
        for (DetailSpotIconInfo.SettingRestaurantSpotIcon item : DetailSpotIconInfo.SettingRestaurantSpotIcon.values()) {
            list.add(new DetailSpotIconInfo(item, MapSettingsHelper.find(getActivity())));
        }
        return list;
    }

    private List<ISpotIconInfo> getFastfoodSpotIconInfoList() {
        ArrayList<ISpotIconInfo> list = new ArrayList<>();
        for (DetailSpotIconInfo.SettingFastfoodSpotIcon item : DetailSpotIconInfo.SettingFastfoodSpotIcon.values()) {
            list.add(new DetailSpotIconInfo(item, MapSettingsHelper.find(getActivity())));
        }
        return list;
    }

    private List<ISpotIconInfo> getCafeSpotIconInfoList() {
        ArrayList<ISpotIconInfo> list = new ArrayList<>();
        for (DetailSpotIconInfo.SettingCafeSpotIcon item : DetailSpotIconInfo.SettingCafeSpotIcon.values()) {
            list.add(new DetailSpotIconInfo(item, MapSettingsHelper.find(getActivity())));
        }
        return list;
    }

    /**
     * Builds the top page rows from the SettingSpotIcon constants. A continue inside the switch
     * jumps to the next constant, so a filtered item is never added. For example, with the flag
     * set to MEMBER_ONLY and a non-member, LIVECAMERA, MY_SPOT and MY_AREA are all left out, while
     * a member sees all three.
     */
    private List<ISpotIconInfo> getTopSpotIconInfoList() {
        ArrayList<ISpotIconInfo> list = new ArrayList<>();
        for (SpotIconInfo.SettingSpotIcon item : SpotIconInfo.SettingSpotIcon.values()) {
            switch (item) {
                case LIVECAMERA:
                    // For LIVECAMERA, DISABLE hides it for everyone and MEMBER_ONLY hides it only
                    // for non-members; any other flag value keeps it.
                    FunctionFlag flag = TutorialConfig.memberOnlyFlag;
                    if (flag == FunctionFlag.DISABLE) {
                        continue;
                    }
                    if (flag == FunctionFlag.MEMBER_ONLY && !MemberStateManager.isMember(getActivity())) {
                        continue;
                    }
                    break;
                case MY_SPOT:
                case MY_AREA:
                    if (!MemberStateManager.isMember(getActivity())) {
                        continue;
                    }
                    break;
            }
            list.add(new SpotIconInfo(item, MapSettingsHelper.find(getActivity())));
        }
        return list;
    }

    /**
     * Both factories store the page type under the same key, which onCreate reads back; this one
     * opens the top page.
     */
    public static SettingSpotIconFragment newInstance() {
        SettingSpotIconFragment fragment = new SettingSpotIconFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY_PAGE_TYPE, SettingSpotIconPageType.TOP);
        fragment.setArguments(args);
        return fragment;
    }

    public static SettingSpotIconFragment newInstance(SettingSpotIconPageType pageType) {
        SettingSpotIconFragment fragment = new SettingSpotIconFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY_PAGE_TYPE, pageType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Wires the on/off switch that governs a whole category sub-page. The switch area is hidden on
     * the top page and when the category has no base icon info. mSwitchView is looked up before
     * that early return, so row binds and clicks can still read it.
     */
    private void setupSwitchArea(View rootView) {
        View switchArea = rootView.findViewById(R.id.setting_spot_icon_switch_area);
        mSwitchView = rootView.findViewById(R.id.setting_spot_icon_switch);
        mSwitchText = rootView.findViewById(R.id.setting_spot_icon_switch_text);
        MapSettingsHelper helper = MapSettingsHelper.find(getActivity());
        final SpotIconInfo baseIconInfo = mPageType.getDetailType().getBaseSpotIconInfo(helper);
        if (mPageType == SettingSpotIconPageType.TOP || baseIconInfo == null) {
            switchArea.setVisibility(View.GONE);
            return;
        }
        // The label and state are set before the listener is attached, so this first setChecked
        // does not fire it. Firing it here would mark the screen changed and call
        // notifyDataSetChanged while mAdapter is not yet created.
        mSwitchText.setText(baseIconInfo.isCheck() ? R.string.setting_spot_icon_on : R.string.setting_spot_icon_off);
        mSwitchView.setChecked(baseIconInfo.isCheck());
        mSwitchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSwitchText.setText(isChecked ? R.string.setting_spot_icon_on : R.string.setting_spot_icon_off);
                baseIconInfo.setCheck(isChecked);
                mIsChanged = true;
                // Rebinding every row lets setItem apply the checkbox enabled state again, which
                // on a sub-page follows the switch.
                mAdapter.notifyDataSetChanged();
            }
        });
        switchArea.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a single-choice list with checkedItem preselected; the choice comes back through
     * onClickDialogFragment with requestCode as the id.
     */
    public void showListDialog(@StringRes int titleResId, ArrayList<String> titleList, int checkedItem, int requestCode) {
        final ListDialogFragment.SingleChoiceBuilder builder = new ListDialogFragment.SingleChoiceBuilder(titleList, checkedItem, true);
        builder.setTitleResId(titleResId);
        builder.setCanceledOnTouchOutside(true);
        showDialogFragment(builder.create(), requestCode);
    }

    @Override
    public void onClickDialogFragment(BaseDialogFragment fragment, int id, int which) {
        switch (id) {
            case DIALOG_MAP_ICON_SIZE_SELECT:
                ListDialogFragment listFragment = (ListDialogFragment) fragment;
                int checkedIndex = listFragment.getCheckedSingleChoiceItem();
                final MapSettingsHelper helper = MapSettingsHelper.find(getActivity());
                if (helper != null) {
                    // The dialog list was built from SpotIconSize.values() in order, so the
                    // checked index maps straight back to a constant: index 2 gives MEDIUM, whose
                    // map size is stored. The refresh makes the setting row show the new size as
                    // its subtitle.
                    helper.setMapSpotIconSize(SpotIconSize.values()[checkedIndex].mMapIconSize);
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casts the serialized enum back to the page type.
        mPageType = (SettingSpotIconPageType) getArguments().get(BUNDLE_KEY_PAGE_TYPE);
        // May be null; isEnabledItem treats a null helper as not navigating.
        mRouteHelper = MapFragmentRouteHelper.find(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        final MapSettingsHelper helper = MapSettingsHelper.find(getActivity());
        // Flushing only when something changed avoids rewriting the map icons when the screen was
        // only viewed.
        if (mIsChanged && helper != null) {
            helper.flushMapIcon();
        }
    }

    @Override
    public void onPrepareFirstResume() {
        super.onPrepareFirstResume();
        final View rootView = getView();
        // Resets the map buttons and titles the toolbar from the page type before the list is
        // built.
        getMapActivity().getActionHandler().setMapButtonDefault();
        setToolbar(rootView).setTitle(getResources().getString(mPageType.getTitleResId()));

        if (rootView != null) {
            setupSwitchArea(rootView);
        }

        final List<ISpotIconInfo> iconInfoList;
        // Each category page lists only its own detail icons. TOP and any type not listed fall
        // through to the default, which puts the icon size row first and then the filtered top
        // icons.
        switch (mPageType) {
            case PARKING:
                iconInfoList = getParkingSpotIconInfoList();
                break;
            case RESERVE_PARKING:
                iconInfoList = getReserveParkingSpotIconInfoList();
                break;
            case GAS_STATION:
                iconInfoList = getGasStationSpotIconInfoList();
                break;
            case CONVENIENCE_STORE:
                iconInfoList = getConvenienceStoreSpotIconInfoList();
                break;
            case FAMILY_RESTAURANT:
                iconInfoList = getRestaurantSpotIconInfoList();
                break;
            case FASTFOOD:
                iconInfoList = getFastfoodSpotIconInfoList();
                break;
            case CAFE:
                iconInfoList = getCafeSpotIconInfoList();
                break;
            case TOP:
                // no break
            default:
                iconInfoList = new ArrayList<>();
                iconInfoList.add(new SettingSpotIconInfo(SettingSpotIconInfo.SettingType.SIZE, MapSettingsHelper.find(getActivity())));
                iconInfoList.addAll(getTopSpotIconInfoList());
                break;
        }
        // The adapter is built once here; later changes reach the rows through
        // notifyDataSetChanged rather than through a new adapter.
        mAdapter = new SpotIconAdapter(iconInfoList);
        mRecyclerView = rootView.findViewById(R.id.setting_spot_icon_list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        return "036_\u30b9\u30dd\u30c3\u30c8\u30a2\u30a4\u30b3\u30f3\u8a2d\u5b9a";
    }

    @Override
    public String getKddiGAScreenName() {
        return "036_\u30b9\u30dd\u30c3\u30c8\u30a2\u30a4\u30b3\u30f3\u8a2d\u5b9a";
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        // Tells the base fragment that this page counts as limited while driving.
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setting_spot_icon_fragment, container, false);
    }

    /**
     * Adapter over the list built in onPrepareFirstResume. setCheck calls on those items show up
     * on the next bind, because the adapter keeps the same list.
     */
    private class SpotIconAdapter extends Adapter<SpotIconViewHolder> {

        private List<ISpotIconInfo> mItemList;
        private LayoutInflater mInflater;

        @Override
        public int getItemViewType(int position) {
            // Setting rows are tested first so they never reach the detail switch. Any other item
            // with detail type NONE becomes a plain checkbox row, and one with a detail type
            // becomes a sub-page row.
            ISpotIconInfo iconInfo = mItemList.get(position);
            // 設定項目用のViewType
            if (iconInfo instanceof SettingSpotIconInfo) {
                return VIEW_TYPE_ICON_SETTING;
            }
            switch (iconInfo.getDetailType()) {
                case NONE:
                    return VIEW_TYPE_ICON_NORMAL;
                default:
                    return VIEW_TYPE_ICON_WITH_DETAIL;
            }
        }

        private SpotIconAdapter(List<ISpotIconInfo> itemList) {
            mItemList = itemList;
        }

        @Override
        public void onBindViewHolder(SpotIconViewHolder holder, int position) {
            // Only the last row is flagged, so only it shows the shadow and empty spacer below the
            // list.
            holder.setItem(mItemList.get(position), position == mItemList.size() - 1);
        }

        @Override
        public SpotIconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The inflater is created once from the first parent's context and reused for later
            // holders.
            if (mInflater == null) {
                mInflater = LayoutInflater.from(parent.getContext());
            }
            switch (viewType) {
                case VIEW_TYPE_ICON_WITH_DETAIL:
                    return new SpotIconWithDetailViewHolder(mInflater.inflate(R.layout.setting_spot_icon_with_detail_adapter_item, parent, false));
                case VIEW_TYPE_ICON_SETTING:
                    return new SpotIconSettingViewHolder(mInflater.inflate(R.layout.setting_spot_icon_setting_adapter_item, parent, false));
                case VIEW_TYPE_ICON_NORMAL:
                    // no break
                default:
                    // Normal rows and any unknown view type both get the plain checkbox holder.
                    return new SpotIconViewHolder(mInflater.inflate(R.layout.setting_spot_icon_adapter_item, parent, false));
            }
        }

        @Override
        public int getItemCount() {
            return mItemList.size();
        }
    }

    /**
     * Base row holder with image, name and checkbox; the subclasses override setItem and reuse
     * only the checkbox lookup.
     */
    private class SpotIconViewHolder extends RecyclerView.ViewHolder {

        protected BaseCheckBox mCheckBox;

        public SpotIconViewHolder(View itemView) {
            super(itemView);
            mCheckBox = itemView.findViewById(R.id.setting_spot_icon_item_cb);
        }

        /**
         * The click listener is set on every bind because a recycled holder still carries the
         * listener for its previous item.
         */
        protected void setItem(final ISpotIconInfo item, boolean isLast) {
            ((ImageView) itemView.findViewById(R.id.setting_spot_icon_item_image)).setImageDrawable(getResources().getDrawable(item.getImageId()));
            ((TextView) itemView.findViewById(R.id.setting_spot_icon_item_name)).setText(getResources().getString(item.getShowNameResId()));
            mCheckBox.setChecked(item.isCheck());

            itemView.findViewById(R.id.setting_spot_icon_item_click_area).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the top page toggles always pass this gate; on a sub-page they pass only
                    // while the category switch is on. Items disabled during navigation are
                    // ignored. The checkbox and the info object are flipped together, and the
                    // change flag makes onDestroyView flush.
                    if (mPageType == SettingSpotIconPageType.TOP || mSwitchView.isChecked()) {
                        if (!isEnabledItem(item)) {
                            return;
                        }
                        boolean isChecked = mCheckBox.isChecked();
                        mCheckBox.setChecked(!isChecked);
                        item.setCheck(!isChecked);
                        mIsChanged = true;
                    }
                }
            });

            itemView.findViewById(R.id.setting_spot_icon_item_shadow).setVisibility(isLast ? View.VISIBLE : View.GONE);
            itemView.findViewById(R.id.setting_spot_icon_item_empty).setVisibility(isLast ? View.VISIBLE : View.GONE);

            // On sub-pages the checkbox is enabled only while the switch is on. The navigation
            // check below runs last, so it can still disable it.
            if (mPageType != SettingSpotIconPageType.TOP) {
                mCheckBox.setEnabled(mSwitchView.isChecked());
            }

            // 案内中のみの許可制御
            if (!isEnabledItem(item)) {
                mCheckBox.setEnabled(false);
            }
        }

        /**
         * Returns false only when a route helper exists, navigation is running, and the item is a
         * SpotIconInfo for ORBIS or POLICE_TRAP. Detail infos, setting infos and every other icon
         * stay enabled. For example, a POLICE_TRAP row is enabled outside navigation and disabled
         * during it.
         */
        private boolean isEnabledItem(ISpotIconInfo iconInfo) {
            if (mRouteHelper == null) {
                return true;
            }
            if (!mRouteHelper.isDuringNavigation()) {
                return true;
            }
            if (!(iconInfo instanceof SpotIconInfo)) {
                return true;
            }
            SpotIconInfo spotIconInfo = (SpotIconInfo) iconInfo;
            switch (spotIconInfo.getSettingSpotIcon()) {
                case ORBIS:
                    // no break
                case POLICE_TRAP:
                    return false;
                default:
                    return true;
            }
        }
    }

    /**
     * Row for a top icon that has its own category page. It replaces setItem entirely and never
     * binds the checkbox.
     */
    private class SpotIconWithDetailViewHolder extends SpotIconViewHolder {

        SpotIconWithDetailViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void setItem(final ISpotIconInfo item, boolean isLast) {
            ((ImageView) itemView.findViewById(R.id.setting_spot_icon_item_image)).setImageDrawable(getResources().getDrawable(item.getImageId()));
            ((TextView) itemView.findViewById(R.id.setting_spot_icon_item_name)).setText(getResources().getString(item.getShowNameResId()));
            TextView detailView = itemView.findViewById(R.id.setting_spot_icon_detail_item_text);
            // Maps the item's detail type to its page type. A type with no page falls back to TOP,
            // which the click handler below ignores.
            final SettingSpotIconPageType pageType = SettingSpotIconPageType.getSettingSpotIconPageType(item.getDetailType());
            final SpotIconInfo baseSpotIconInfo = pageType.getDetailType().getBaseSpotIconInfo(MapSettingsHelper.find(getActivity()));

            // The summary comes from the category's base icon: its checked-icon text when the base
            // icon is on, otherwise the none string. A missing base info also shows none.
            if (baseSpotIconInfo != null && baseSpotIconInfo.isCheck()) {
                String detailText = pageType.getDetailType().getCheckedIconText(getActivity());
                detailView.setText(detailText);
            } else {
                detailView.setText(R.string.setting_spot_icon_none);
            }

            itemView.findViewById(R.id.setting_spot_icon_item_click_parent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows without a detail type, or whose page resolves to TOP, do nothing.
                    // Others open that category's sub-page through the setting action handler.
                    if (item.getDetailType() == DetailSpotIconInfo.SpotIconDetailType.NONE) {
                        return;
                    }
                    if (pageType != SettingSpotIconPageType.TOP) {
                        getMapActivity().getSettingActionHandler().showSettingSpotIcon(pageType);
                    }
                }
            });

            itemView.findViewById(R.id.setting_spot_icon_item_shadow).setVisibility(isLast ? View.VISIBLE : View.GONE);
            itemView.findViewById(R.id.setting_spot_icon_item_empty).setVisibility(isLast ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Row for a setting item such as icon size, showing its title and the current value as a
     * subtitle.
     */
    private class SpotIconSettingViewHolder extends SpotIconViewHolder {

        SpotIconSettingViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void setItem(ISpotIconInfo item, boolean isLast) {
            final MapSettingsHelper helper = MapSettingsHelper.find(getActivity());
            // Without a MapSettingsHelper the row is left as inflated, with no text and no click
            // handling.
            if (helper == null) {
                return;
            }

            ((ImageView) itemView.findViewById(R.id.setting_spot_icon_item_image)).setImageDrawable(getResources().getDrawable(item.getImageId()));
            ((TextView) itemView.findViewById(R.id.setting_spot_icon_item_title)).setText(getResources().getString(item.getShowNameResId()));
            // The current size is read from the helper; a stored size that matches no constant is
            // shown with the small label.
            final String iconSize = getString(SpotIconSize.getShowNameResId(helper.getMapIconSize()));
            ((TextView) itemView.findViewById(R.id.setting_spot_icon_item_subtitle)).setText(iconSize);

            // Only SettingSpotIconInfo items get a click handler, and only the SIZE type opens a
            // dialog; other types do nothing.
            if (item instanceof SettingSpotIconInfo) {
                itemView.findViewById(R.id.setting_spot_icon_item_click_area).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final SettingSpotIconInfo settingIconInfo = (SettingSpotIconInfo) item;
                        switch (settingIconInfo.getSettingType()) {
                            case SIZE:
                                final ArrayList<String> titleList = new ArrayList<>();
                                for (final SpotIconSize spotIconSize : SpotIconSize.values()) {
                                    titleList.add(getString(spotIconSize.mShowNameResId));
                                }
                                // The preselected index is found by matching the displayed
                                // subtitle text against the size labels.
                                showListDialog(R.string.setting_map_display_map_icon_size_title, titleList,
                                        SpotIconSize.getIndex(getContext(), iconSize), DIALOG_MAP_ICON_SIZE_SELECT);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * 設定画面のページタイプ
     */
    public enum SettingSpotIconPageType {

        /**
         * Each page type pairs its toolbar title with the detail type that selects its icon list
         * and base icon; TOP uses NONE.
         */
        TOP(R.string.setting_map_display_spot_icon_title, DetailSpotIconInfo.SpotIconDetailType.NONE),
        PARKING(R.string.setting_spot_icon_parking, DetailSpotIconInfo.SpotIconDetailType.PARKING),
        RESERVE_PARKING(R.string.setting_spot_icon_reserve_parking, DetailSpotIconInfo.SpotIconDetailType.RESERVE_PARKING),
        CONVENIENCE_STORE(R.string.setting_spot_icon_convenience_store, DetailSpotIconInfo.SpotIconDetailType.CONVENIENCE_STORE),
        GAS_STATION(R.string.setting_spot_icon_gas_station, DetailSpotIconInfo.SpotIconDetailType.GAS_STATION),
        FAMILY_RESTAURANT(R.string.setting_spot_icon_restourant, DetailSpotIconInfo.SpotIconDetailType.FAMILY_RESTAURANT),
        FASTFOOD(R.string.setting_spot_icon_fastfood, DetailSpotIconInfo.SpotIconDetailType.FASTFOOD),
        CAFE(R.string.setting_spot_icon_cafe, DetailSpotIconInfo.SpotIconDetailType.CAFE);

        private final int mTitleResId;
        private final DetailSpotIconInfo.SpotIconDetailType mDetailType;

        SettingSpotIconPageType(@StringRes int titleResId, DetailSpotIconInfo.SpotIconDetailType type) {
            mTitleResId = titleResId;
            mDetailType = type;
        }

        /**
         * Linear search by detail type. Each detail type appears once among the constants, so the
         * match is unique, and NONE resolves to TOP because TOP holds it. A type with no page also
         * gives TOP.
         */
        static SettingSpotIconPageType getSettingSpotIconPageType(DetailSpotIconInfo.SpotIconDetailType type) {
            for (SettingSpotIconPageType pageType : values()) {
                if (pageType.mDetailType == type) {
                    return pageType;
                }
            }
            return SettingSpotIconPageType.TOP;
        }

        DetailSpotIconInfo.SpotIconDetailType getDetailType() {
            return mDetailType;
        }

        int getTitleResId() {
            return mTitleResId;
        }
    }

    /**
     * Map icon size choices, in the order the size dialog lists them; each pairs a label resource
     * with the map's size value.
     */
    private enum SpotIconSize {

        XSMALL(R.string.setting_map_display_map_size_xsmall, MapDataType.MapSpotIconSize.XSMALL),
        SMALL(R.string.setting_map_display_map_size_small, MapDataType.MapSpotIconSize.SMALL),
        MEDIUM(R.string.setting_map_display_map_size_medium, MapDataType.MapSpotIconSize.MEDIUM),
        LARGE(R.string.setting_map_display_map_size_large, MapDataType.MapSpotIconSize.LARGE);

        @StringRes
        private int mShowNameResId;
        private MapDataType.MapSpotIconSize mMapIconSize;

        SpotIconSize(int showNameResId, MapDataType.MapSpotIconSize mapSpotIconSize) {
            mShowNameResId = showNameResId;
            mMapIconSize = mapSpotIconSize;
        }

        /**
         * Compares localized labels, so the text must come from getString in the same locale. For
         * example, the medium label returns 2, and text that matches no label returns 0, which
         * preselects XSMALL.
         */
        static int getIndex(Context context, String text) {
            for (int index = 0; index < SpotIconSize.values().length; index++) {
                if (TextUtils.equals(context.getString(SpotIconSize.values()[index].mShowNameResId), text)) {
                    return index;
                }
            }
            return 0;
        }

        /**
         * Reverse lookup from the stored map size to its label. A value that matches no constant,
         * null included, yields the SMALL label.
         */
        static int getShowNameResId(MapDataType.MapSpotIconSize spotIconSize) {
            for (final SpotIconSize iconSize : SpotIconSize.values()) {
                if (iconSize.mMapIconSize.equals(spotIconSize)) {
                    return iconSize.mShowNameResId;
                }
            }
            return SMALL.mShowNameResId;
        }
    }
}
