/*
 * Keeps the route-search condition rows (time, car type, traffic, road, tolls, ferry, along-side,
 * priority) in step with the stored route preferences and a local copy of the chosen values.
 * initialize binds the rows through ViewHolder and loads every value from RoutePreferences; each
 * setter then updates the local copy, writes the preference and refreshes the row together. Taps
 * on rows arrive in ViewHolder.onClick, which toggles a check row at once or opens a dialog whose
 * answer returns through onClickDialogFragment. Time changes are reported to the optional
 * listener, and conditions switched off with setConditionEnabled still notify the listener on tap
 * but do nothing else.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route;

import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysazo.consts.cartype.BaseCarDivision;
import com.sysazo.consts.route.RouteSearchPriority;
import com.sysazo.consts.route.TimeBasis;
import com.sysazo.contents.data.gson.cartype.MyCar;
import com.sysazo.intent.Product;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.general.FerryUseAttentionDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.general.RouteTimePickerDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.general.SearchTimePickerDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.cartype.CarTypeSettingDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.route.top.RouteSearchTopFragment;
import com.sysazo.local.navitimedrive.ui.fragment.setting.top.dialog.SettingSearchPriorityDialogFragment;
import com.sysazo.setting.RoutePreferences;
import com.sysazo.upsell.AbstractUpSellProduct;
import com.sysazo.upsell.product.UpSellProductCarSysazo;
import com.sysazo.util.member.MemberStateManager;
import com.sysazo.firebase.common.analytics.AnalyticsLogger;

import cardivision.CarDivisionParser;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import analytics.AnalyticsHub;

import app.launch.ProductConstants;

import analytics.event.ActionLogEvent;

/**
 * ルート検索条件画面の各条件の設定画面(View)を管理します。
 */
public class SearchConditionViewManager {

    /**
     * Each value is also set as the tag of its row and check view, which is how ViewHolder.onClick
     * tells rows apart; ordinals key mConditionEnabled, so reordering the constants changes those
     * keys.
     */
    public enum ConditionType {CarCategory, Traffic, AvoidUnwarrantedRoad, SmartIC, ETC, Ferry, AlongSide, Priority}

    /**
     * Preference store shared by all setters; each setter writes through to it, so the screen and
     * the saved settings move together.
     */
    private RoutePreferences mRouteSearchSetting;
    private Context mContext;
    private BaseFragment mFragment;
    /**
     * Created in initialize; every setter touches its views, so no setter may run before
     * initialize.
     */
    private ViewHolder mScViewHolder;
    /**
     * Copy of the values currently shown, starting from the ViewParam defaults until initialize
     * loads the stored ones.
     */
    private ViewParam mParam = new ViewParam();
    /**
     * Enabled flag per condition, keyed by ordinal; a condition never set reads as enabled,
     * because lookups default to true.
     */
    private SparseBooleanArray mConditionEnabled = new SparseBooleanArray(ConditionType.values().length);

    public interface SearchConditionViewListener {
        void onChangedTime(Date time, TimeBasis basis);

        void onConditionClick(ConditionType conditionType, boolean enabled);
    }

    private SearchConditionViewListener mListener;

    /**
     * Must run before any setter or click, since it creates the ViewHolder that the setters write
     * to.
     */
    public void initialize(BaseFragment fragment, View parentView) {
        mContext = fragment.getActivity();
        mFragment = fragment;
        mRouteSearchSetting = RoutePreferences.getInstance(fragment.getActivity());

        // Building the holder first is needed because each following setter changes its views.
        mScViewHolder = new ViewHolder(parentView);

        // 現在時刻の設定
        setTime(mParam.time, mParam.basis);

        // 保存されている車種設定の読み出して表示
        setCarDivision(mRouteSearchSetting.getCarCategory());

        // VICSの設定
        setTraffic(mRouteSearchSetting.isUseTrafficInfo());

        // 未保証道路回避の設定
        setAvoidUnwarrantedRoad(mRouteSearchSetting.isAvoidUnwarrantedRoad());

        // スマートICの設定
        setSmartIc(mRouteSearchSetting.isUseSmartIc());

        // ETCの設定
        setEtc(mRouteSearchSetting.isUseEtc());

        // フェリー利用の設定
        setFerry(mRouteSearchSetting.isUseFerry());

        // AlongSideの設定
        setAlongSide(mRouteSearchSetting.isAlongSide());

        // 絞り込み優先
        setPriorityRoute(mRouteSearchSetting.getSearchPriorities());

        // Runs after setAvoidUnwarrantedRoad on purpose: when the stored car type cannot use the
        // option, this forces the check on and greys the title, overriding the stored value just
        // shown.
        mScViewHolder.changeAvoidUnwarrantedRoadView(mRouteSearchSetting.getCarCategory());
    }

    /**
     * Request codes match the ones ViewHolder.onClick passes to showDialogFragment: time, car type
     * and priority. DIALOG_RC_SC_FERRY (ferry notice) falls through with no action.
     */
    public void onClickDialogFragment(BaseDialogFragment fragment, int requestCode, int which) {
        // Request codes match the ones passed to showDialogFragment in ViewHolder.onClick; any
        // other code, including the ferry notice, does nothing here.
        switch (requestCode) {
            case RouteSearchTopFragment.DIALOG_RC_SC_TIME: // 時刻選択
                if (DialogInterface.BUTTON_NEGATIVE == which) {
                    return;
                }
                final RouteTimePickerDialogFragment timeFragment = RouteTimePickerDialogFragment.class.cast(fragment);
                // The basis is read before the button switch so both the OK and the now buttons
                // keep the basis picked in the dialog.
                final TimeBasis basis = timeFragment.getBasis();
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // 現在より以前が指定されたら警告した上で、現在時刻を設定
                        final Calendar calendar = timeFragment.getPickedCalendar();
                        // A negative result means the picked time is earlier than now; for
                        // example, picking an hour ago shows the toast and sets the current time
                        // instead of the past one.
                        if (0 > SearchTimePickerDialogFragment.compareCurrentCalendar(calendar)) {
                            Toast.makeText(mContext, R.string.trafficmap_error_search_time_passed_before_time, Toast.LENGTH_SHORT).show();
                            setTime(new Date(), basis);
                        } else {
                            setTime(calendar.getTime(), basis);
                        }
                        break;
                    // Any other button value leaves the time and basis as they were.
                    case DialogInterface.BUTTON_NEUTRAL:
                        // 現在時刻を設定
                        setTime(new Date(), basis);
                        break;
                }
                break;
            case RouteSearchTopFragment.DIALOG_RC_SC_CAR_CATEGORY: // 車種設定
                switch (which) {
                    // Button 0 applies the picked car type: it is saved first, so setCarDivision
                    // then reads the new value back from preferences when choosing the label.
                    case 0:
                        final BaseCarDivision carDivision = CarTypeSettingDialogFragment.class.cast(fragment).getCarDivision();
                        // A null pick is ignored and nothing is saved or redrawn.
                        if (carDivision != null) {
                            mRouteSearchSetting.setCarCategory(carDivision);
                            setCarDivision(carDivision);
                            mScViewHolder.changeAvoidUnwarrantedRoadView(carDivision);
                        }
                        return;
                    // Button 1 leaves this screen for the my-car top screen, passing this
                    // fragment's class name, and logs an action event; the conditions themselves
                    // are not changed.
                    case 1:
                        mFragment.getMapActivity().getCarTypeActionHandler().showMyCarTop(
                                mFragment.getClass().getName());
                        AnalyticsHub.trackEvents(mFragment.getContext(),
                                new ActionLogEvent.ActionLogEventBuilder("\u8eca\u7a2e\u767b\u9332")
                                        .setAction("\u30eb\u30fc\u30c8\u691c\u7d22\u6761\u4ef6\u8a2d\u5b9a").build());
                        return;
                }
                // Reached only for car-type button values other than 0 and 1; it reloads the
                // stored priorities into the priority row.
                setPriorityRoute(mRouteSearchSetting.getSearchPriorities());
                break;
            case RouteSearchTopFragment.DIALOG_RC_SC_PRIORITY: // 絞り込み優先
                // The priority result is taken from RoutePreferences, not from the dialog
                // fragment, and shown again on the row.
                setPriorityRoute(mRouteSearchSetting.getSearchPriorities());
                break;
        }
    }

    /**
     * Returns the shared Date object held in the local copy, not a copy of it.
     */
    public Date getTime() {
        return mParam.time;
    }

    public TimeBasis getTimeBasis() {
        return mParam.basis;
    }

    public void setAlongSide(boolean alongSide) {
        mParam.alongSide = alongSide;
        mRouteSearchSetting.setAlongSide(alongSide);
        mScViewHolder.alongSideCheck.setChecked(alongSide);
    }

    public void setAvoidUnwarrantedRoad(boolean avoidUnwarrantedRoad) {
        mParam.avoidUnwarrantedRoad = avoidUnwarrantedRoad;
        mRouteSearchSetting.setAvoidUnwarrantedRoad(avoidUnwarrantedRoad);
        mScViewHolder.avoidUnwarrantedRoadCheck.setChecked(avoidUnwarrantedRoad);
    }

    /**
     * 車種設定を設定します。
     *
     * @param carDivision 車種カテゴリ
     */
    public void setCarDivision(BaseCarDivision carDivision) {
        // The stored category is read before anything is written, so which branch and label apply
        // depends on the saved setting, not on the argument.
        final RoutePreferences preferences = RoutePreferences.getInstance(mContext);
        final BaseCarDivision timeCarDivision = preferences.getCarCategory();
        mParam.carDivision = carDivision;
        final MyCar myCar = getMyCar();
        String categoryName;
        // With no registered car the sub row and the register icon are shown, and the saved choice
        // is rewritten below.
        if (myCar == null) {
            mScViewHolder.carCategorySubSet.setVisibility(View.VISIBLE);
            mScViewHolder.carCategorySet.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_my_car_no_register_long, 0, 0, 0);
            mScViewHolder.carCategoryButton.setImageResource(R.drawable.ic_my_car_setting);
            // マイカーが未登録の場合は標準車で設定
            if (timeCarDivision == BaseCarDivision.USERS) {
                mParam.carDivision = BaseCarDivision.STANDARD;
            }
            // Written in every no-car case, so the preference always ends up equal to the value
            // shown.
            mRouteSearchSetting.setCarCategory(mParam.carDivision);
            // 更新文字を設定
            categoryName = mContext.getString(mParam.carDivision.getNameResId());
        } else {
            // With a registered car the sub row is hidden, the left icon removed, and the button
            // shows the change icon.
            mScViewHolder.carCategorySubSet.setVisibility(View.GONE);
            mScViewHolder.carCategorySet.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mScViewHolder.carCategoryButton.setImageResource(R.drawable.ic_my_car_change);
            // 更新文字を設定
            if (timeCarDivision == BaseCarDivision.USERS) {
                // For a user-defined car the name resource is a format string filled with the
                // car's name; the preference is not rewritten in this branch.
                categoryName = mContext.getString(carDivision.getNameResId(), myCar.getCarName());
            } else {
                categoryName = mContext.getString(mParam.carDivision.getNameResId());
            }
        }
        mScViewHolder.carCategorySet.setText(categoryName);
    }

    /**
     * 条件の有効状態を設定し、無効時は表示を更新
     */
    public void setConditionEnabled(ConditionType conditionType, boolean enabled) {
        // SparseBooleanArray.append still places a key correctly when it is smaller than existing
        // ones, so any order of calls is accepted.
        mConditionEnabled.append(conditionType.ordinal(), enabled);
        switch (conditionType) {
            // Disabling traffic also switches the option off and saves false; enabling does not
            // turn it back on.
            case Traffic:
                if (!enabled) {
                    setTraffic(false);
                }
                break;
            case CarCategory:
                // Disabling the car type resets the row to the standard car; conditions other than
                // these two only have their flag stored.
                if (!enabled) {
                    setCarDivision(BaseCarDivision.STANDARD);
                }
                break;
        }
    }

    public void setEtc(boolean isEtc) {
        mParam.etc = isEtc;
        mRouteSearchSetting.setUseEtc(isEtc);
        mScViewHolder.etcCheck.setChecked(isEtc);
    }

    public void setFerry(boolean isFerry) {
        mParam.ferry = isFerry;
        mRouteSearchSetting.setUseFerry(isFerry);
        mScViewHolder.ferryCheck.setChecked(isFerry);
    }

    public void setSmartIc(boolean isSmartIc) {
        mParam.smartIc = isSmartIc;
        mRouteSearchSetting.setUseSmartIc(isSmartIc);
        mScViewHolder.smartIcCheck.setChecked(isSmartIc);
    }

    public void setTime(Date time, TimeBasis basis) {
        // A null time or basis is ignored: nothing changes and the listener is not called.
        if (time == null || basis == null) {
            return;
        }
        mParam.time = time;
        mParam.basis = basis;
        // Formats with the pattern loaded from resources when the holder was built.
        mScViewHolder.timeSet.setText(mScViewHolder.timeFormat.format(time));
        mScViewHolder.timeBasis.setText(basis.resId);
        // The listener is told after the views are updated, including when called from initialize
        // if a listener is already set.
        if (mListener != null) {
            mListener.onChangedTime(time, basis);
        }
    }

    public void setTraffic(boolean isTraffic) {
        mParam.traffic = isTraffic;
        mRouteSearchSetting.setUseTrafficInfo(isTraffic);
        mScViewHolder.trafficCheck.setChecked(isTraffic);
    }

    private MyCar getMyCar() {
        // Without a map activity no car can be looked up, and setCarDivision then takes the
        // unregistered-car path.
        if (mFragment.getMapActivity() == null) {
            return null;
        }
        return mFragment.getMapActivity().getCarTypeActionHandler().getMyCar();
    }

    public void setListener(SearchConditionViewListener listener) {
        mListener = listener;
    }

    /**
     * The list is stored, saved and shown as given; an empty list leaves the priority text empty.
     */
    private void setPriorityRoute(List<RouteSearchPriority> searchPriorities) {
        mParam.priority = searchPriorities;
        mRouteSearchSetting.setSearchPriorities(searchPriorities);
        mScViewHolder.priorityText.setText(createSearchPriorityText(searchPriorities));
    }

    /**
     * 絞り込み優先項目のテキストを作成
     */
    private String createSearchPriorityText(Collection<RouteSearchPriority> searchPriorities) {
        // Labels are joined with a middle dot: two priorities A and B give A・B, one gives just its
        // label, none gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (final RouteSearchPriority searchPriority : searchPriorities) {
            if (sb.length() > 0) {
                sb.append("・");
            }
            sb.append(searchPriority.getLabel(mFragment.getActivity()));
        }
        return sb.toString();
    }

    /**
     * Looks up every condition row once in the constructor and acts as the single click handler
     * for them; its fields stay fixed for the manager's lifetime.
     */
    private class ViewHolder implements View.OnClickListener {

        final View time;
        final TextView timeSet, timeBasis;
        final SimpleDateFormat timeFormat;

        final View carCategory;
        final View carCategorySubSet;
        final TextView carCategorySet;
        final ImageView carCategoryButton;

        final View traffic;
        final CheckBox trafficCheck;

        final View avoidUnwarrantedRoad;
        final CheckBox avoidUnwarrantedRoadCheck;

        final View smartIc;
        final CheckBox smartIcCheck;

        final View etc;
        final CheckBox etcCheck;

        final View ferry;
        final CheckBox ferryCheck;

        final View alongSide;
        final CheckBox alongSideCheck;

        final View priority;
        final TextView priorityText;

        ViewHolder(View parentView) {
            // Membership only changes text colours here; whether a tap works is decided by
            // mConditionEnabled in onClick.
            boolean isMember = MemberStateManager.isMember(mContext);
            time = parentView.findViewById(R.id.route_search_top_sc_time);
            time.setOnClickListener(ViewHolder.this);
            timeSet = (TextView) parentView.findViewById(R.id.route_search_top_sc_time_set);
            timeBasis = (TextView) parentView.findViewById(R.id.route_search_top_sc_time_basis);
            // The date pattern comes from a string resource, so the shown format follows the app's
            // locale resources.
            timeFormat = new SimpleDateFormat(parentView.getContext().getString(R.string.route_search_top_sc_time_format));
            // The traffic-forecast notice under the time row is always hidden on this screen.
            parentView.findViewById(R.id.route_search_top_sc_time_traffic_forecast_disable).setVisibility(View.GONE);

            carCategory = parentView.findViewById(R.id.route_search_top_sc_car_category);
            carCategory.setOnClickListener(ViewHolder.this);
            // The tag lets onClick find the condition type before comparing the view itself.
            carCategory.setTag(ConditionType.CarCategory);
            carCategorySet = (TextView) parentView.findViewById(R.id.route_search_top_sc_car_category_set);
            if (!isMember) {
                // 車種設定は未会員の場合には無効化
                ((TextView)parentView.findViewById(R.id.route_search_top_sc_car_category_title)).setTextColor(mContext.getResources().getColor(R.color.text_color_disable));
                carCategorySet.setTextColor(mContext.getResources().getColor(R.color.text_color_disable));
            }
            carCategorySubSet = parentView.findViewById(R.id.route_search_top_sc_car_category_sub_set);
            carCategoryButton = (ImageView) parentView.findViewById(R.id.route_search_top_sc_car_category_button);

            traffic = parentView.findViewById(R.id.route_search_top_sc_traffic);
            trafficCheck = (CheckBox) parentView.findViewById(R.id.route_search_top_sc_traffic_cb);
            initCheckView(traffic, trafficCheck, ConditionType.Traffic);
            TextView titleView = (TextView) parentView.findViewById(R.id.route_search_top_sc_traffic_title);
            TextView subTextView = (TextView) parentView.findViewById(R.id.route_search_top_sc_traffic_sub_text);
            // The traffic row uses fixed title and sub text strings set here rather than in the
            // layout.
            titleView.setText(R.string.setting_navi_route_condition_congestion_consideration_title_vics);
            subTextView.setText(R.string.setting_navi_route_condition_avoid_unwrarranted_road_sub_title_vics);
            if (!isMember) {
                titleView.setTextColor(mContext.getResources().getColor(R.color.text_color_disable));
            }

            avoidUnwarrantedRoad = parentView.findViewById(R.id.route_search_top_sc_unwrarranted_road);
            avoidUnwarrantedRoadCheck = (CheckBox) parentView.findViewById(R.id.route_search_top_sc_avoid_unwrarranted_road_cb);
            initCheckView(avoidUnwarrantedRoad, avoidUnwarrantedRoadCheck, ConditionType.AvoidUnwarrantedRoad);

            smartIc = parentView.findViewById(R.id.route_search_top_sc_smart_ic);
            smartIcCheck = (CheckBox) parentView.findViewById(R.id.route_search_top_sc_smart_ic_cb);
            initCheckView(smartIc, smartIcCheck, ConditionType.SmartIC);

            etc = parentView.findViewById(R.id.route_search_top_sc_etc);
            etcCheck = (CheckBox) parentView.findViewById(R.id.route_search_top_sc_etc_cb);
            initCheckView(etc, etcCheck, ConditionType.ETC);

            ferry = parentView.findViewById(R.id.route_search_top_sc_ferry);
            ferryCheck = (CheckBox) parentView.findViewById(R.id.route_search_top_sc_ferry_cb);
            initCheckView(ferry, ferryCheck, ConditionType.Ferry);

            alongSide = parentView.findViewById(R.id.route_search_top_sc_along_side);
            alongSideCheck = (CheckBox) parentView.findViewById(R.id.route_search_top_sc_along_side_cb);
            initCheckView(alongSide, alongSideCheck, ConditionType.AlongSide);

            LinearLayout layout = (LinearLayout) parentView.findViewById(R.id.route_search_top_sc_up_sell_container);
            // The up-sell rows are added and shown only when CAR_SYSAZO is listed in
            // emptyProducts. Otherwise the container keeps its layout visibility.
            if (ProductConstants.emptyProducts.contains(Product.CAR_SYSAZO)) {
                layout.addView(createUpSellView(new UpSellProductCarSysazo(UpSellProductCarSysazo.CarSysazoUpSellType.ROUTE_SEARCH_TOP_CONDITION_HEIGHT_WIDTH)));
                layout.addView(createUpSellView(new UpSellProductCarSysazo(UpSellProductCarSysazo.CarSysazoUpSellType.ROUTE_SEARCH_TOP_CONDITION_USUAL_WAY)));
                layout.setVisibility(View.VISIBLE);
            }

            priority = parentView.findViewById(R.id.route_search_top_route_priority);
            priorityText = (TextView) parentView.findViewById(R.id.route_search_top_route_priority_sub_text);
            initTextView(priority, priorityText, ConditionType.Priority);
        }

        /**
         * Greys the avoid-road title and forces the check on when the car type cannot use the
         * option; otherwise restores the default colour and shows the stored preference. It
         * changes only the views, never the local copy or the preference.
         */
        private void changeAvoidUnwarrantedRoadView(BaseCarDivision nextCarDivisionCategory) {
            TextView titleView = (TextView) avoidUnwarrantedRoad.findViewById(R.id.route_search_top_sc_avoid_unwrarranted_road_title);
            TextView subTextView = (TextView) avoidUnwarrantedRoad.findViewById(R.id.route_search_top_sc_avoid_unwrarranted_road_sub_text);
            // Availability is decided by CarDivisionParser from the map activity and the given car
            // category.
            if (!CarDivisionParser.isAvoidUnwarrantedRoadAvailable(mFragment.getMapActivity(), nextCarDivisionCategory)) {
                titleView.setTextColor(mContext.getResources().getColor(R.color.text_color_disable));
                subTextView.setText(R.string.setting_navi_route_condition_avoid_unwrarranted_road_disable_sub_text);
                avoidUnwarrantedRoadCheck.setChecked(true);
            } else {
                titleView.setTextColor(mContext.getResources().getColor(R.color.text_color_default));
                subTextView.setText(R.string.setting_navi_route_condition_avoid_unwrarranted_road_sub_text);
                avoidUnwarrantedRoadCheck.setChecked(mRouteSearchSetting.isAvoidUnwarrantedRoad());
            }
        }

        private View createUpSellView(final AbstractUpSellProduct product) {
            // The item is inflated without a parent and then added to the container by the
            // constructor.
            View upSellView = LayoutInflater.from(mFragment.getContext()).inflate(R.layout.widget_route_search_top_sc_up_sell_item, null, false);
            View upSell = upSellView.findViewById(R.id.route_search_top_sc_up_sell);
            upSell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap starts the up-sell action of the product captured when the row was
                    // built.
                    product.actionUpSell(mContext, false);
                }
            });
            TextView title = (TextView) upSellView.findViewById(R.id.route_search_top_sc_up_sell_title);
            title.setText(product.getDescription());
            TextView subTitle = (TextView) upSellView.findViewById(R.id.route_search_top_sc_up_sell_sub_text);
            subTitle.setText(product.getSubDescription());

            return upSellView;
        }

        /**
         * Only the row receives taps; the check box is made unclickable so every toggle goes
         * through onClick and the setters.
         */
        private void initCheckView(View parent, CheckBox cb, ConditionType type) {
            parent.setOnClickListener(ViewHolder.this);
            parent.setTag(type);
            cb.setTag(type);
            // Turning off saved state keeps the framework from restoring the check on recreation,
            // so it always comes from the preferences loaded in initialize.
            cb.setSaveEnabled(false);
            cb.setClickable(false);
        }

        private void initTextView(View parent, TextView textView, ConditionType type) {
            parent.setOnClickListener(ViewHolder.this);
            parent.setTag(type);
            textView.setTag(type);
            // Same as initCheckView but for the text row, so taps on the priority text reach the
            // row's handler.
            textView.setSaveEnabled(false);
            textView.setClickable(false);
        }

        @Override
        public void onClick(View v) {
            // The time row has no tag and is handled before the tag check, so it opens its dialog
            // even when other conditions are disabled.
            if (v == time) {
                // Falls back to now if the time is somehow null, since the picker is built from
                // it.
                if (mParam.time == null) {
                    mParam.time = new Date();
                }
                mFragment.showDialogFragment(RouteTimePickerDialogFragment.newInstanceForYear(mParam.time, mParam.basis), RouteSearchTopFragment.DIALOG_RC_SC_TIME);
                AnalyticsLogger.logEventBundle("nt_tap_set_time", null);
                return;
            }
            // Views without a ConditionType tag are ignored.
            if (!(v.getTag() instanceof ConditionType)) {
                return;
            }
            ConditionType type = (ConditionType) v.getTag();
            // Unset conditions read as enabled because of the default true.
            boolean enabled = mConditionEnabled.get(type.ordinal(), true);
            // The listener hears every tagged tap, including taps on disabled conditions, before
            // the disabled check returns.
            if (mListener != null) {
                mListener.onConditionClick(type, enabled);
            }
            if (!enabled) {
                return;
            }
            // Car type opens a dialog whose result returns through onClickDialogFragment; the
            // check rows below toggle straight away.
            if (v == carCategory) {
                mFragment.showDialogFragment(CarTypeSettingDialogFragment.newInstance(mParam.carDivision), RouteSearchTopFragment.DIALOG_RC_SC_CAR_CATEGORY);
            } else if (v == traffic) {
                setTraffic(!trafficCheck.isChecked());
            } else if (v == avoidUnwarrantedRoad) {
                // When the car type cannot use the option the tap is ignored, matching the forced
                // check shown by changeAvoidUnwarrantedRoadView.
                if (!CarDivisionParser.isAvoidUnwarrantedRoadAvailable(mFragment.getMapActivity(), mParam.carDivision)) {
                    return;
                }
                setAvoidUnwarrantedRoad(!avoidUnwarrantedRoadCheck.isChecked());
            } else if (v == smartIc) {
                setSmartIc(!smartIcCheck.isChecked());
            } else if (v == etc) {
                setEtc(!etcCheck.isChecked());
            } else if (v == ferry) {
                setFerry(!ferryCheck.isChecked());
                // Checked after the toggle, so the notice appears only when ferry use is being
                // turned on and has not been confirmed before.
                if (ferryCheck.isChecked()) {
                    if (!FerryUseAttentionDialogFragment.isConfirmedFerryUseAttention(mContext)) {
                        FerryUseAttentionDialogFragment dialogFragment = FerryUseAttentionDialogFragment.newInstance();
                        mFragment.showDialogFragment(dialogFragment, RouteSearchTopFragment.DIALOG_RC_SC_FERRY);
                    }
                }
            } else if (v == alongSide) {
                setAlongSide(!alongSideCheck.isChecked());
            } else if (v == priority) {
                // The result comes back through onClickDialogFragment with DIALOG_RC_SC_PRIORITY.
                SettingSearchPriorityDialogFragment priorityDialogFragment = SettingSearchPriorityDialogFragment.newInstance(true, null);
                mFragment.showDialogFragment(priorityDialogFragment, RouteSearchTopFragment.DIALOG_RC_SC_PRIORITY);
            }
        }
    }

    /**
     * Holds the values on screen; the defaults below apply until initialize loads the stored
     * settings.
     */
    private static class ViewParam implements Serializable {
        private static final long serialVersionUID = 1L;

        Date time = new Date();
        /**
         * Default is departure time from now, with the standard car type and traffic and road
         * avoidance turned on.
         */
        TimeBasis basis = TimeBasis.DEPARTURE;
        BaseCarDivision carDivision = BaseCarDivision.STANDARD;
        boolean traffic = true;
        boolean avoidUnwarrantedRoad = true;
        boolean smartIc = false;
        boolean etc = false;
        boolean ferry = false;
        boolean alongSide = false;
        /**
         * Starts empty and is replaced by the list from preferences in setPriorityRoute.
         */
        public List<RouteSearchPriority> priority = new ArrayList<>();
    }

}
