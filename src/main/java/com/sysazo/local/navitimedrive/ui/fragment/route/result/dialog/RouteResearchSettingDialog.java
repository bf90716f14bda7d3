/*
 * Shows a full-screen dialog for editing the conditions of a route re-search, starting from the
 * RouteSearchParameter that newInstance stores in the arguments. onCreateView reads that parameter
 * back. onViewCreated binds each condition row, fills it from the parameter and installs click
 * handlers. Rows that need more input open child dialogs through showDialog with a request code,
 * and their results come back through onClickDialogFragment, which updates the time, car division
 * and priority fields and their labels. createRouteSearchParameter then turns the fields and check
 * boxes into a new builder, so it must only be called after onViewCreated has bound the views.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.result.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import analytics.AnalyticsHub;

import cardivision.CarDivisionParser;

import com.sysazo.app.theme.AppThemeUtils;
import com.sysazo.consts.app.InductionType;
import com.sysazo.consts.cartype.BaseCarDivision;
import com.sysazo.consts.route.RouteSearchPriority;
import com.sysazo.consts.route.TimeBasis;
import com.sysazo.contents.data.gson.cartype.MyCar;
import com.sysazo.contents.data.internal.route.RouteSearchParameter;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;
import com.sysazo.local.navitimedrive.ui.dialog.general.FerryUseAttentionDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.general.ListDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.general.RouteTimePickerDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.general.SearchTimePickerDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.setting.top.dialog.SettingSearchPriorityDialogFragment;
import com.sysazo.local.navitimedrive.ui.widget.BaseCheckBox;
import com.sysazo.map.helper.MapFragmentRouteHelper;
import com.sysazo.util.member.MemberStateManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import analytics.config.ActionBarItemListener;
import analytics.config.ActionModeListener;

/**
 * 再探索条件設定画面
 */
public class RouteResearchSettingDialog extends BaseDialogFragment implements ActionBarItemListener, ActionModeListener {

    /**
     * The child dialog most recently reported through onShowDialogFragment; dismiss closes it
     * together with this dialog so it does not stay on screen after this one is gone.
     */
    private BaseDialogFragment mShowDialog = null;
    /**
     * Search time shown in timeSet and passed to the builder; seeded in onViewCreated from the
     * parameter, or the current time if absent, and replaced by time picker results.
     */
    Date mDate;
    /**
     * Time basis shown next to the time through its resId and passed to the builder; replaced by
     * the picker's basis on every non-negative picker result.
     */
    TimeBasis mTimeBasis;
    /**
     * Created in onViewCreated from a pattern held in a string resource; formats mDate for the
     * timeSet label.
     */
    private SimpleDateFormat timeFormat;
    private TextView timeSet;
    private TextView timeBasis;

    /**
     * Request codes passed to showDialog; they run 1 to 4 and must stay distinct because
     * onClickDialogFragment switches on them to tell results apart.
     */
    public static final int DIALOG_RC_SC_TIME = 1;
    public static final int DIALOG_RC_SC_CAR_CATEGORY = DIALOG_RC_SC_TIME + 1;
    /**
     * Maps list positions to divisions for the car category picker; rebuilt on every open in the
     * same order as the labels, so the picked index can be looked up here.
     */
    ArrayList<BaseCarDivision> mSearchConditionCarDivisionList = new ArrayList<>();
    /**
     * Default only; onViewCreated overwrites it with the parameter's division, falling back to
     * STANDARD when USERS has no registered car.
     */
    BaseCarDivision mCarDivision = BaseCarDivision.STANDARD;

    public static final int DIALOG_RC_SC_PRIORITY = DIALOG_RC_SC_CAR_CATEGORY + 1;
    /**
     * Replaced in onViewCreated by the parameter's own list, then by the priority dialog's list
     * whenever that dialog returns a positive result.
     */
    private List<RouteSearchPriority> mRouteSearchPriorityList = new ArrayList<RouteSearchPriority>();
    /**
     * onClickDialogFragment has no case for this code, so a result from the ferry attention dialog
     * changes nothing here.
     */
    public static final int DIALOG_RC_SC_FERRY = DIALOG_RC_SC_PRIORITY + 1;

    /**
     * 親のActivityからのパラメータ.
     */
    private RouteSearchParameter mRouteSearchParameter;
    /**
     * 歩車道別フラグ
     */
    private boolean mIsAvoidUnwarrantedRoad;
    /**
     * All view references below are assigned in onViewCreated; the check boxes are later read
     * directly by createRouteSearchParameter.
     */
    private TextView carCategorySet;
    private TextView priorityText;
    private View avoidUnwarrantedRoad;
    private View carCategory;
    private View time;
    private BaseCheckBox trafficCheck;
    private View traffic;
    private View smartIc;
    private BaseCheckBox smartIcCheck;
    private View etc;
    private BaseCheckBox etcCheck;
    private View ferry;
    private BaseCheckBox ferryCheck;
    private View alongSide;
    private BaseCheckBox alongSideCheck;
    private View priority;
    private BaseCheckBox avoidUnwarrantedRoadCheck;

    private static final String BUNDLE_KEY_SEARCH_PARAM = "BUNDLE_KEY_SEARCH_PARAM";

    private static final String TAG = "RouteResearchSettingDialog";

    /**
     * Tags set on each condition row and its inner view by initCheckView, initTextView and the car
     * category setup; nothing in this class reads the tags back.
     */
    public enum ConditionType {
        CarCategory,
        Traffic,
        AvoidUnwarrantedRoad,
        SmartIC,
        ETC,
        Ferry,
        AlongSide,
        Priority
    }

    /**
     * Stores the parameter as a Serializable argument so it is still available after the fragment
     * is recreated; onCreateView reads it back under the same key.
     */
    public static RouteResearchSettingDialog newInstance(RouteSearchParameter routeSearchParameter) {
        RouteResearchSettingDialog routeSettingDialog = new RouteResearchSettingDialog();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY_SEARCH_PARAM, routeSearchParameter);
        routeSettingDialog.setArguments(args);
        return routeSettingDialog;
    }

    /**
     * Shows a new dialog.<br>
     * Puts the parameter of DialogFragment and call back, and shows new
     * dialog fragment using FragmentManager.
     *
     * @param dialogFragment  new dialog fragment
     * @param callbackReqCode call back request code
     */
    private void showDialog(BaseDialogFragment dialogFragment, int callbackReqCode) {
        // Does nothing when the fragment is detached; otherwise registers this fragment as the
        // callback target under the request code, so the child's result arrives in
        // onClickDialogFragment.
        final FragmentActivity activity = getActivity();
        if (activity != null && activity.getSupportFragmentManager() != null) {
            dialogFragment.setCallbackFragment(RouteResearchSettingDialog.this, callbackReqCode)
                    .show(activity);
        }
    }

    /**
     * 車種区分に応じて未整備道路回避の表示を切り替える
     *
     * @param carDivision: 車種条件
     */
    private void changeAvoidUnwarrantedRoadView(BaseCarDivision carDivision) {
        // When the division cannot use this condition, the title is greyed, the sub text is
        // swapped and the box is forced on, while mIsAvoidUnwarrantedRoad is left untouched. For
        // example, a user who unchecked it (false) and then picks an unavailable division sees it
        // checked, yet the builder still gets false; choosing an available division again shows it
        // unchecked.
        final TextView title = (TextView) avoidUnwarrantedRoad.findViewById(R.id.route_result_research_avoid_unwarranted_road_title);
        final TextView subText = (TextView) avoidUnwarrantedRoad.findViewById(R.id.route_result_research_avoid_unwarranted_road_sub_text);
        final Context context = avoidUnwarrantedRoad.getContext();

        if (!CarDivisionParser.isAvailable((IMapActivity) getActivity(), carDivision)) {
            title.setTextColor(context.getResources().getColor(R.color.text_color_disable));
            subText.setText(R.string.setting_navi_route_condition_avoid_unwrarranted_road_disable_sub_text);
            avoidUnwarrantedRoadCheck.setChecked(true);
        } else {
            title.setTextColor(context.getResources().getColor(R.color.text_color_default));
            subText.setText(R.string.setting_navi_route_condition_avoid_unwrarranted_road_sub_text);
            avoidUnwarrantedRoadCheck.setChecked(mIsAvoidUnwarrantedRoad);
        }
    }

    /**
     * 検索優先条件文字列を作成する.
     *
     * @return 検索優先条件文字列
     */
    private String createSearchPriorityText(Collection<RouteSearchPriority> priorityList) {
        // Joins the priority labels with "・" placed only between entries, so [A, B, C] gives
        // "A・B・C", a single entry gives its label alone, and an empty list gives an empty string.
        StringBuilder builder = new StringBuilder();
        for (RouteSearchPriority priority : priorityList) {
            if (builder.length() > 0) {
                builder.append("・");
            }
            builder.append(priority.getLabel(getActivity()));
        }
        return builder.toString();
    }

    /**
     * 親のActivityの拡張を取得する.
     *
     * @return 親のActivityの拡張MapActivity
     */
    private IMapActivity getMapActivity() {
        // Returns null when detached or when the host does not implement IMapActivity, so callers
        // must allow for null.
        if (getActivity() == null || !(getActivity() instanceof IMapActivity))
            return null;
        return (IMapActivity) getActivity();
    }

    /**
     * Null when there is no map activity; the car returned by the handler can also be null, which
     * the car category code treats as "no registered car".
     */
    private MyCar getMyCar() {
        if (getMapActivity() == null) return null;
        return getMapActivity().getCarTypeActionHandler().getMyCar();
    }

    /**
     * 表示を切り替える条件のチェックボックスのレイアウト設定をする.
     */
    private void initCheckView(View containerView, BaseCheckBox checkView, ConditionType type) {
        // The row container handles taps and the box itself is not clickable, so every toggle goes
        // through the row's listener. Turning off state saving keeps the framework from restoring
        // an old checked state, so each new view takes its state from the parameter instead.
        containerView.setTag(type);
        checkView.setTag(type);
        checkView.setSaveEnabled(false);
        checkView.setClickable(false);
    }

    /**
     * Same setup as initCheckView for the priority row, whose inner view is a TextView label
     * rather than a check box.
     */
    private void initTextView(View containerView, TextView textview, ConditionType type) {
        containerView.setTag(type);
        textview.setTag(type);
        textview.setSaveEnabled(false);
        textview.setClickable(false);
    }

    /**
     * 画面に設定されている情報を再探索パラメータに設定する.
     *
     * @return 再探索パラメータ
     */
    public RouteSearchParameter.Builder createRouteSearchParameter() {
        // Copies the route points, via points, dadvId and ptCd unchanged from the original
        // parameter, turns off starting navigation, and takes time, basis, car type and every
        // condition from the current screen state. The builder is returned unbuilt so the caller
        // can finish it.
        final RouteSearchParameter.Builder builder = new RouteSearchParameter.Builder(getMapActivity());
        builder.setStartRoutePoint(mRouteSearchParameter.getStartRoutePoint());
        builder.setGoalRoutePoint(mRouteSearchParameter.getGoalRoutePoint());
        builder.setViaRoutePoints(mRouteSearchParameter.getViaRoutePoints());
        builder.setIsStartNavigation(false);
        builder.setDadvId(mRouteSearchParameter.getDadvId());
        builder.setPtCd(mRouteSearchParameter.getPtCd());
        builder.setTime(mDate);
        builder.setBasis(mTimeBasis);

        // The car type parameter is derived from the division picked on this screen, not copied
        // from the original parameter.
        builder.setCarTypeParameter(CarDivisionParser.createCarTypeParameter(getMapActivity(), mCarDivision));

        builder.setTrafficInfoEnabed(trafficCheck.isChecked());
        // Uses the field rather than the check box, because the box may be forced on for a car
        // division that cannot use this condition.
        builder.setAvoidUnwarrantedRoadEnabled(mIsAvoidUnwarrantedRoad);
        builder.setSmartIcEnabled(smartIcCheck.isChecked());
        builder.setEtcEnabled(etcCheck.isChecked());
        builder.setFerryEnabled(ferryCheck.isChecked());
        builder.setAlongSideEnabled(alongSideCheck.isChecked());
        builder.setRouteSearchPriorityList(mRouteSearchPriorityList);
        return builder;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sends this screen to analytics on every resume, using the screen names returned below.
        AnalyticsHub.dispatchAsync(getContext(), this);

        // Closes the dialog when there is no parameter, or when the route helper no longer holds a
        // route under the parameter's search tag, because re-searching would then have nothing to
        // base the new search on.
        if (mRouteSearchParameter == null) {
            dismiss();
        }

        final MapFragmentRouteHelper routeHelper = MapFragmentRouteHelper.find(getActivity());
        if (!routeHelper.hasRoute(mRouteSearchParameter.getRouteSearchTag())) {
            dismiss();
        }
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        // Both analytics screen names are the same string.
        return "011_検索条件設定";
    }

    @Override
    public String getKddiGAScreenName() {
        return "011_検索条件設定";
    }

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }

    @Override
    public void dismiss() {
        // Closes any open child dialog first and clears the reference so it is not dismissed a
        // second time.
        if (mShowDialog != null) {
            mShowDialog.dismiss();
            mShowDialog = null;
        }
        super.dismiss();
    }

    @Override
    public void onShowDialogFragment(BaseDialogFragment dialog, int reqCode) {
        // Called when a child dialog is shown, so dismiss can close it later.
        mShowDialog = dialog;
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before onViewCreated in the fragment lifecycle, so the parameter and the
        // avoid-unwarranted flag are ready when the rows are filled.
        mRouteSearchParameter = (RouteSearchParameter) getArguments().getSerializable(BUNDLE_KEY_SEARCH_PARAM);
        /* 歩車道別フラグ. */
        mIsAvoidUnwarrantedRoad = mRouteSearchParameter.isAvoidUnwarrantedRoadEnabled();
        return inflater.inflate(R.layout.route_result_dialog_research_layout, container, false);
    }

    @Deprecated
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The no-title feature has to be requested before content is set on the window; the
        // full-screen flag and transparent background let the inflated layout draw the whole
        // screen.
        Dialog dialog = new Dialog(getActivity(), getTheme());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        // Widens the window to fill the screen in both directions; this runs after the dialog and
        // its window exist.
        final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setBackground(AppThemeUtils.getToolbarBackground(getContext()));
        toolbar.setTitle(R.string.route_result_research_setting_title);
        toolbar.setNavigationIcon(R.drawable.toolbar_ic_close);
        // The close icon dismisses without passing any click through clickDialogFragment.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        final View researchButton = view.findViewById(R.id.route_result_research_button);
        researchButton.setBackground(AppThemeUtils.getButtonBackground(getContext()));
        // Passes which 0 to the inherited clickDialogFragment before dismissing, so the click is
        // reported while this fragment is still showing.
        researchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickDialogFragment(0);
                dismiss();
            }
        });

        // Read once when the view is created; every click handler below captures this value, so a
        // membership change while the dialog is open is not reflected.
        final boolean isMember = MemberStateManager.isMember(getActivity());

        time = view.findViewById(R.id.route_result_research_time);
        timeSet = (TextView) view.findViewById(R.id.route_search_top_sc_time_set);
        timeBasis = (TextView) view.findViewById(R.id.route_search_top_sc_time_basis);
        timeFormat = new SimpleDateFormat(view.getContext().getString(R.string.route_search_top_sc_time_format));
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the picker on the current time and basis; its result returns under
                // DIALOG_RC_SC_TIME.
                final RouteTimePickerDialogFragment dialogFragment = RouteTimePickerDialogFragment.newInstanceForYear(mDate, mTimeBasis);
                showDialog(dialogFragment, DIALOG_RC_SC_TIME);
            }
        });

        // A missing time in the parameter falls back to the current time.
        mDate = mRouteSearchParameter.getTime();
        if (mDate == null) {
            mDate = new Date();
        }
        mTimeBasis = mRouteSearchParameter.getBasis();
        // 前回の選択移動時間を表示.
        timeSet.setText(timeFormat.format(mDate));
        timeBasis.setText(mTimeBasis.resId);
        // 交通予測のレイアウトは非表示にする.
        View timeTrafficForecastDisable = view.findViewById(R.id.route_search_top_sc_time_traffic_forecast_disable);
        // The traffic forecast notice is always hidden on this screen.
        timeTrafficForecastDisable.setVisibility(View.GONE);

        carCategory = view.findViewById(R.id.route_result_research_sc_car_category);
        carCategory.setTag(ConditionType.CarCategory);
        carCategorySet = (TextView) view.findViewById(R.id.route_result_research_car_category_set);
        carCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-members get the member induction page instead of the picker.
                if (!isMember) {
                    showInductionDialog(InductionType.VEHICLE_REGIST);
                } else {
                    // Rebuilds both lists in enum order; USERS is skipped when no car is
                    // registered, and its label is formatted with the car name, so positions stay
                    // aligned between labels and divisions.
                    mSearchConditionCarDivisionList.clear();
                    final ArrayList<String> carCategoryList = new ArrayList<>();
                    for (BaseCarDivision carDivision : BaseCarDivision.values()) {
                        final String carCategoryText;
                        if (carDivision == BaseCarDivision.USERS) {
                            final MyCar myCar = getMyCar();
                            if (myCar == null) continue;
                            carCategoryText = getContext().getString(carDivision.getNameResId(), myCar.getCarName());
                        } else {
                            carCategoryText = getContext().getString(carDivision.getNameResId());
                        }
                        mSearchConditionCarDivisionList.add(carDivision);
                        carCategoryList.add(carCategoryText);
                    }
                    // Picks the first label equal to the current text, defaulting to 0 when none
                    // matches. For labels [P, Q, R] with the current text Q, selectIndex becomes
                    // 1.
                    int selectIndex = 0;
                    for (int i = 0; i < carCategoryList.size(); i++) {
                        final String carCategoryText = carCategoryList.get(i);
                        if (selectIndex == 0 && TextUtils.equals(carCategoryText, carCategorySet.getText())) {
                            selectIndex = i;
                        }
                    }

                    final DialogFragmentBuilder builder = new ListDialogFragment.SingleChoiceBuilder(carCategoryList, selectIndex, true);
                    final BaseDialogFragment dialog = builder
                            .setCanceledOnTouchOutside(true)
                            .create();
                    showDialog(dialog, DIALOG_RC_SC_CAR_CATEGORY);
                }
            }
        });

        // USERS without a registered car falls back to STANDARD here, so the initial label and
        // mCarDivision always agree.
        mCarDivision = mRouteSearchParameter.getBaseCarDivision();
        final MyCar myCar = getMyCar();
        final String carCategoryText;
        if (mCarDivision == BaseCarDivision.USERS) {
            if (myCar == null) {
                mCarDivision = BaseCarDivision.STANDARD;
                carCategoryText = getActivity().getString(mCarDivision.getNameResId());
            } else {
                carCategoryText = getActivity().getString(mCarDivision.getNameResId(), myCar.getCarName());
            }
        } else {
            carCategoryText = getActivity().getString(mCarDivision.getNameResId());
        }
        carCategorySet.setText(carCategoryText);

        // Non-members only see greyed text; the row stays clickable so the tap can lead to the
        // induction page.
        if (!isMember) {
            ((TextView) view.findViewById(R.id.route_result_research_car_category_title)).setTextColor
                    (getResources().getColor(R.color.text_color_disable));
            carCategorySet.setTextColor(getResources().getColor(R.color.text_color_disable));
        }

        traffic = view.findViewById(R.id.route_result_research_traffic);
        trafficCheck = (BaseCheckBox) view.findViewById(R.id.route_result_research_traffic_cb);
        initCheckView(traffic, trafficCheck, ConditionType.Traffic);
        traffic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-members are sent to the induction page; members simply toggle the box.
                if (!isMember) {
                    showInductionDialog(InductionType.CONGESTION_CONSIDERATION);
                } else {
                    trafficCheck.setChecked(!trafficCheck.isChecked());
                }
            }
        });
        trafficCheck.setChecked(mRouteSearchParameter.isTrafficInfoEnabled());

        final TextView trafficTitleView = (TextView) view.findViewById(R.id.route_result_research_traffic_title);
        final TextView trafficSubTitleTextView = (TextView) view.findViewById(R.id.route_result_research_traffic_sub_title);
        // The layout's title and sub title for this row are replaced at runtime with these string
        // resources.
        trafficTitleView.setText(R.string.setting_navi_route_condition_congestion_consideration_title_vics);
        trafficSubTitleTextView.setText(R.string.setting_navi_route_condition_avoid_unwrarranted_road_sub_title_vics);
        if (!isMember) {
            trafficTitleView.setTextColor(getResources().getColor(R.color.text_color_disable));
        }

        avoidUnwarrantedRoad = view.findViewById(R.id.route_result_research_unwarranted_road);
        avoidUnwarrantedRoadCheck = (BaseCheckBox) view.findViewById(R.id.route_result_research_avoid_unwarranted_road_cb);
        initCheckView(avoidUnwarrantedRoad, avoidUnwarrantedRoadCheck, ConditionType.AvoidUnwarrantedRoad);
        avoidUnwarrantedRoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the division cannot use this condition, so the forced-on
                // box cannot be changed.
                if (!CarDivisionParser.isAvailable((IMapActivity) getActivity(), mCarDivision))
                    return;
                // Negating the state before the toggle gives the new state, so the field and the
                // box always flip together.
                mIsAvoidUnwarrantedRoad = !avoidUnwarrantedRoadCheck.isChecked();
                avoidUnwarrantedRoadCheck.setChecked(!avoidUnwarrantedRoadCheck.isChecked());
            }
        });
        // Applies the initial division's rule once the box and the field both have their starting
        // values.
        changeAvoidUnwarrantedRoadView(mCarDivision);

        smartIc = view.findViewById(R.id.route_result_research_smart_ic);
        smartIcCheck = (BaseCheckBox) view.findViewById(R.id.route_result_research_smart_ic_cb);
        initCheckView(smartIc, smartIcCheck, ConditionType.SmartIC);
        // Unlike traffic, this row toggles with no member check; the ETC, ferry and along-side
        // rows below work the same way.
        smartIc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smartIcCheck.setChecked(!smartIcCheck.isChecked());
            }
        });
        smartIcCheck.setChecked(mRouteSearchParameter.isSmartIcEnabled());

        etc = view.findViewById(R.id.route_result_research_etc);
        etcCheck = (BaseCheckBox) view.findViewById(R.id.route_result_research_etc_cb);
        initCheckView(etc, etcCheck, ConditionType.ETC);
        etc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etcCheck.setChecked(!etcCheck.isChecked());
            }
        });
        etcCheck.setChecked(mRouteSearchParameter.isEtcEnabled());

        ferry = view.findViewById(R.id.route_result_research_ferry);
        ferryCheck = (BaseCheckBox) view.findViewById(R.id.route_result_research_ferry_cb);
        initCheckView(ferry, ferryCheck, ConditionType.Ferry);
        ferry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling first means isChecked already shows the new state; the attention dialog
                // appears only when turning the ferry on and its confirmation has not been
                // recorded, never when turning it off.
                ferryCheck.setChecked(!ferryCheck.isChecked());
                // フェリー注意事項画面を出すフラグがOFFの場合出さない
                if (ferryCheck.isChecked() &&
                        !FerryUseAttentionDialogFragment.isConfirmedFerryUseAttention(getActivity())) {
                    final FerryUseAttentionDialogFragment ferryUseAttentionDialog = FerryUseAttentionDialogFragment.newInstance();
                    showDialog(ferryUseAttentionDialog, DIALOG_RC_SC_FERRY);
                }
            }
        });
        ferryCheck.setChecked(mRouteSearchParameter.isFerryEnabled());

        alongSide = view.findViewById(R.id.route_result_research_along_side);
        alongSideCheck = (BaseCheckBox) view.findViewById(R.id.route_result_research_along_side_cb);
        initCheckView(alongSide, alongSideCheck, ConditionType.AlongSide);
        alongSide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alongSideCheck.setChecked(!alongSideCheck.isChecked());
            }
        });
        alongSideCheck.setChecked(mRouteSearchParameter.isAlongSideEnabled());

        // 検索優先条件に関するビューを設定
        priority = view.findViewById(R.id.route_result_research_route);
        priorityText = (TextView) view.findViewById(R.id.route_search_top_route_priority_sub_text);
        initTextView(priority, priorityText, ConditionType.Priority);
        // The parameter's list is kept as is and handed to the priority dialog when the row is
        // tapped.
        mRouteSearchPriorityList = mRouteSearchParameter.getRouteSearchPriorityList();
        priority.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final SettingSearchPriorityDialogFragment dialog = SettingSearchPriorityDialogFragment.newInstance(false, mRouteSearchPriorityList);
                showDialog(dialog, DIALOG_RC_SC_PRIORITY);
            }
        });
        priorityText.setText(createSearchPriorityText(mRouteSearchPriorityList));
    }

    @Override
    public void onClickDialogFragment(BaseDialogFragment dialogFragment, int requestCode, int which) {
        switch (requestCode) {
            case DIALOG_RC_SC_CAR_CATEGORY:
                if (getActivity() != null) {
                    final String carCategoryText;
                    // which is a position in the list shown at the last open, so it is looked up
                    // in the division list rebuilt in the same order.
                    mCarDivision = mSearchConditionCarDivisionList.get(which);
                    if (mCarDivision == BaseCarDivision.USERS) {
                        final MyCar myCar = getMyCar();
                        // If the car has gone since the list was built, the label shows the "no
                        // registered car" text but the division stays USERS, unlike the fallback
                        // to STANDARD in onViewCreated.
                        final String carName = myCar == null ?
                                getActivity().getString(R.string.my_car_no_register) :
                                myCar.getCarName();
                        carCategoryText = getActivity().getString(R.string.car_category_users, carName);
                    } else {
                        carCategoryText = getActivity().getString(mCarDivision.getNameResId());
                    }
                    carCategorySet.setText(carCategoryText);
                    // Re-applies the avoid-unwarranted rule, since availability depends on the new
                    // division.
                    changeAvoidUnwarrantedRoadView(mCarDivision);
                }
                break;

            case DIALOG_RC_SC_TIME:
                // 時間設定ダイアログからの戻り値をTopに反映.
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    // キャンセルされたので何もしない.
                    return;
                }
                // Positive sets the picked time, with a past time replaced by now after a toast;
                // neutral sets now. Any other non-negative value keeps mDate but still takes the
                // picker's basis below.
                final RouteTimePickerDialogFragment searchTimePickerDialog = RouteTimePickerDialogFragment.class.cast(dialogFragment);
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // 出発時刻/到着時刻の指定がされた場合.
                    final Calendar pickedCalendar = searchTimePickerDialog.getPickedCalendar();
                    // A negative comparison against the current time shows a toast and resets the
                    // time to now.
                    if (SearchTimePickerDialogFragment.compareCurrentCalendar(pickedCalendar) < 0) {
                        Toast.makeText(getActivity(), R.string.trafficmap_error_search_time_passed_before_time, Toast.LENGTH_SHORT).show();
                        mDate = new Date();
                    } else {
                        mDate = pickedCalendar.getTime();
                    }
                } else if (which == DialogInterface.BUTTON_NEUTRAL) {
                    // 現在時刻をセットする.
                    mDate = new Date();
                }
                mTimeBasis = searchTimePickerDialog.getBasis();
                timeSet.setText(timeFormat.format(mDate));
                timeBasis.setText(mTimeBasis.resId);
                break;

            case DIALOG_RC_SC_PRIORITY:
                final SettingSearchPriorityDialogFragment searchPriorityDialog = SettingSearchPriorityDialogFragment.class.cast(dialogFragment);
                // Only a positive result replaces the list and refreshes its label; any other
                // button keeps the previous priorities.
                if (which == Dialog.BUTTON_POSITIVE) {
                    mRouteSearchPriorityList = searchPriorityDialog.getRoutePriorityList();
                    priorityText.setText(createSearchPriorityText(mRouteSearchPriorityList));
                }
                break;
        }
    }

    /**
     * InductionTypeに応じて、会員誘導画面へ遷移する
     *
     * @param type InductionType
     */
    private void showInductionDialog(InductionType type) {
        // Does nothing unless the host is a MapActivity with a fragment manager; otherwise the
        // activity's action handler opens the member induction page for the given type.
        final FragmentActivity activity = getActivity();
        if (activity == null || activity.getSupportFragmentManager() == null || !(activity instanceof MapActivity)) {
            return;
        }
        ((MapActivity) activity).getActionHandler().showInductionPageWithMemberCheck(type, true, null);
    }
}
