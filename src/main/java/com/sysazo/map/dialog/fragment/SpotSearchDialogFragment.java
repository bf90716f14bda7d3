/*
 * Builds the spot search menu dialog and sends each tap to either a search along the current route
 * or a search around the map center. onCreateDialog inflates the layout, fills five category
 * buttons from the app mode's category codes and picks the starting mode from navigation and
 * expressway state; the radio group can switch the mode afterwards. The mode is held in
 * mIsRouteSpotLine, which the shared click listener reads to call searchRouteLineSpot or
 * searchAround, passing the tapped button's CategoryConst tag. onResume requests the area name at
 * the map center and, in around mode, writes it into the area and freeword texts. First-time hints
 * for each mode are remembered in the default shared preferences.
 */
package com.sysazo.map.dialog.fragment;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.consts.CategoryCode;
import com.sysazo.contents.data.gson.spot.address.AddressInfo;
import com.sysazo.contents.data.internal.spot.LocationPositionData;
import com.sysazo.contents.url.builder.AddressUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchUtils;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import java.util.ArrayList;
import java.util.List;

import analytics.AnalyticsHub;

import app.net.request.GsonRequest;

import analytics.event.ActionEvent.ActionEventBuilder;
import analytics.event.ActionLogEvent.ActionLogEventBuilder;
import analytics.event.ScreenEvent.ScreenEventBuilder;

import analytics.config.ActionBarItemListener;
import analytics.config.ActionModeListener;

/**
 * スポット検索メニューダイアログ.
 */
public class SpotSearchDialogFragment extends AbstractMapDialogFragment
        implements ActionBarItemListener, ActionModeListener {

    /**
     * Freeword hint label. It is set in onCreateDialog, then rewritten by the radio group and by
     * the address response.
     */
    TextView mFreewordText;
    /**
     * Bound in onCreateDialog. The address callback in onResume writes to it.
     */
    TextView mAreaNameText;
    /**
     * True selects route search and false selects around search. onCreateDialog resets it, the
     * radio group changes it, and the click listener and the address callback read it.
     */
    private boolean mIsRouteSpotLine = true;
    /**
     * Stays null until the address response arrives. A null or empty value makes the hints fall
     * back to the generic text.
     */
    String mAreaName;

    /**
     * Drawable, around-search code and name string for one category button. It is stored as the
     * button's view tag, so the click listener can read it back. The freeword and other buttons
     * carry no tag, so they yield null.
     */
    private class CategoryConst {
        public final int res;
        public final String code;
        public final int nameId;

        public CategoryConst(final int res, final String code, final int nameId) {
            this.res = res;
            this.code = code;
            this.nameId = nameId;
        }
    }

    /**
     * Label and button for one of the five category slots.
     */
    private class CategoryItem {
        private final TextView nameTextView;
        private final ImageButton imageButton;

        private CategoryItem(final TextView nameTextView, final ImageButton imageButton) {
            this.nameTextView = nameTextView;
            this.imageButton = imageButton;
        }
    }

    /**
     * Takes no arguments; all state is built in onCreateDialog and onResume.
     */
    public static SpotSearchDialogFragment newInstance() {
        return new SpotSearchDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final View view = View.inflate(getMapContext(), R.layout.map_dialog_spot_search, null);
        // One listener serves the freeword, other and category buttons. It tells them apart by
        // view id and by tag.
        final View.OnClickListener clickListener = createClickListener();

        mAreaNameText = (TextView) view.findViewById(R.id.map_menu_spot_search_area_name);

        view.findViewById(R.id.map_menu_spot_search_freeword).setOnClickListener(clickListener);
        view.findViewById(R.id.map_menu_spot_search_category_other).setOnClickListener(clickListener);

        // The list order fixes the slot index that is matched against the category code array
        // below.
        List<CategoryItem> categoryItems = getCategoryItemList(view);
        MapActivity mapActivity = (MapActivity) getActivity();

        // With no activity attached, the category buttons keep their layout defaults and get no
        // tag and no listener.
        if (mapActivity != null) {
            CategoryCode.Code[] categories = mapActivity.getAppModeHelper().getSpotSearchSetting().getCategoryCodes();
            for (CategoryItem categoryItem : categoryItems) {
                // CategoryItem does not override equals, so indexOf finds the item by identity and
                // returns its position; the third item, for example, reads categories[2]. The code
                // array needs at least five entries, or the lookup throws
                // ArrayIndexOutOfBoundsException.
                final int index = categoryItems.indexOf(categoryItem);
                CategoryConst categoryConst = createCategoryConst(categories[index]);
                // A code that createCategoryConst does not map returns null. That slot is left
                // with no tag and no click listener, so tapping it does nothing.
                if (categoryConst != null) {
                    categoryItem.imageButton.setBackgroundResource(categoryConst.res);
                    categoryItem.imageButton.setTag(categoryConst);
                    categoryItem.imageButton.setOnClickListener(clickListener);
                    categoryItem.nameTextView.setText(categoryConst.nameId);
                }
            }
        }
        final ViewGroup adLayout = (ViewGroup) view.findViewById(R.id.map_menu_spot_search_internal_ad);
        if (isDuringNavigation()) {
            adLayout.setVisibility(View.GONE);
        } else {
            adLayout.setVisibility(View.GONE);
        }

        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before setContentView below, or the window throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A transparent window background leaves only the layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(view);

        View conditionsView = view.findViewById(R.id.map_menu_spot_search_condition_area);
        RadioGroup conditionsGroup = (RadioGroup) view.findViewById(R.id.map_menu_spot_search_conditions);
        mFreewordText = (TextView) view.findViewById(R.id.map_menu_spot_search_freeword_text);
        // Route mode starts only while navigation is running (not paused) and the current road is
        // not an expressway. In every other case the dialog opens in around mode, with the area
        // name shown and the route/around choice hidden. For example, paused navigation makes
        // isDuringNavigation false, so around mode is chosen.
        if (isDuringNavigation() && !isNowRoadCategoryExpress()) {
            mAreaNameText.setVisibility(View.GONE);
            conditionsView.setVisibility(View.VISIBLE);
            mFreewordText.setText(R.string.map_menu_spot_search_freeword_hint_search_spot);
            mIsRouteSpotLine = true;
            // false selects the route hint, which is shown only the first time.
            toastHint(false);
            AnalyticsHub.trackEvents(getContext(), new ActionLogEventBuilder("スポット検索ダイアログ").setAction("検索ダイアログ表示").setLabel("ルート沿い").setValue(0L).build());
        } else {
            mAreaNameText.setVisibility(View.VISIBLE);
            conditionsView.setVisibility(View.GONE);
            mIsRouteSpotLine = false;
            toastHint(true);
            AnalyticsHub.trackEvents(getContext(), new ActionLogEventBuilder("スポット検索ダイアログ").setAction("検索ダイアログ表示").setLabel("周辺").setValue(0L).build());
        }

        // Switching modes updates only the flag, the freeword hint and the first-time hint. The
        // visibility of the area name and the condition view stays as set above.
        conditionsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.map_menu_spot_search_route_line_btn) {
                    mIsRouteSpotLine = true;
                    toastHint(false);
                    mFreewordText.setText(R.string.map_menu_spot_search_freeword_hint_search_spot);
                    AnalyticsHub.trackEvents(getContext(), new ActionLogEventBuilder("スポット検索ダイアログ").setAction("タブ切り替え").setLabel("ルート沿い").setValue(0L).build());
                } else if (checkedId == R.id.map_menu_spot_search_around_map) {
                    // The address response may not have arrived yet, so the generic hint is used
                    // until a name is known.
                    if (TextUtils.isEmpty(mAreaName)) {
                        mFreewordText.setText(R.string.map_menu_spot_search_freeword_hint);
                    } else {
                        mFreewordText.setText(getString(R.string.map_menu_spot_search_freeword_hint_success, mAreaName));
                    }
                    mIsRouteSpotLine = false;
                    toastHint(true);
                    AnalyticsHub.trackEvents(getContext(), new ActionLogEventBuilder("スポット検索ダイアログ").setAction("検索ダイアログ表示").setLabel("周辺").setValue(0L).build());
                }
            }
        });
        return dialog;
    }

    /**
     * カテゴリボタンの情報を取得.
     */
    private ArrayList<CategoryItem> getCategoryItemList(View dialogView) {
        // Five fixed slots in layout order; slot n here pairs with categories[n - 1].
        ArrayList<CategoryItem> categoryItems = new ArrayList<>();
        categoryItems.add(new CategoryItem((TextView) dialogView.findViewById(R.id.map_menu_spot_search_category_name_1),
                (ImageButton) dialogView.findViewById(R.id.map_menu_spot_search_category_1)));
        categoryItems.add(new CategoryItem((TextView) dialogView.findViewById(R.id.map_menu_spot_search_category_name_2),
                (ImageButton) dialogView.findViewById(R.id.map_menu_spot_search_category_2)));
        categoryItems.add(new CategoryItem((TextView) dialogView.findViewById(R.id.map_menu_spot_search_category_name_3),
                (ImageButton) dialogView.findViewById(R.id.map_menu_spot_search_category_3)));
        categoryItems.add(new CategoryItem((TextView) dialogView.findViewById(R.id.map_menu_spot_search_category_name_4),
                (ImageButton) dialogView.findViewById(R.id.map_menu_spot_search_category_4)));
        categoryItems.add(new CategoryItem((TextView) dialogView.findViewById(R.id.map_menu_spot_search_category_name_5),
                (ImageButton) dialogView.findViewById(R.id.map_menu_spot_search_category_5)));
        return categoryItems;
    }

    /**
     * カテゴリ定数を作成.
     */
    private CategoryConst createCategoryConst(CategoryCode.Code code) {
        // Only seven codes map to a button; any other code returns null. The code must be
        // non-null, because a switch on a null enum throws NullPointerException.
        switch (code) {
            case PARKING:
                // For example, PARKING gives the parking selector drawable, PARKING's
                // around-search code and the category_parking label.
                return new CategoryConst(R.drawable.map_spot_search_btn_parking_selector, CategoryCode.Code.PARKING.getAroundSearchCode(), R.string.category_parking);
            case GASSTATION:
                return new CategoryConst(R.drawable.map_spot_search_btn_gas_selector, CategoryCode.Code.GASSTATION.getAroundSearchCode(), R.string.category_gasstation);
            case CONVENIENCE:
                return new CategoryConst(R.drawable.map_spot_search_btn_convenience_selector, CategoryCode.Code.CONVENIENCE.getAroundSearchCode(), R.string.category_convenience);
            case ROADSTATION:
                return new CategoryConst(R.drawable.map_spot_search_btn_roadstation_selector, CategoryCode.Code.ROADSTATION.getAroundSearchCode(), R.string.category_roadstation);
            case GOURMET:
                return new CategoryConst(R.drawable.map_spot_search_btn_gourmet_selector, CategoryCode.Code.GOURMET.getAroundSearchCode(), R.string.category_gourmet);
            case STAY:
                return new CategoryConst(R.drawable.map_spot_search_btn_stay_selector, CategoryCode.Code.STAY.getAroundSearchCode(), R.string.category_stay);
            case TRIP:
                return new CategoryConst(R.drawable.map_spot_search_btn_trip_selector, CategoryCode.Code.TRIP.getAroundSearchCode(), R.string.category_trip);
            default:
                return null;
        }
    }

    /**
     * ルート沿い以外の検索結果を表示.
     */
    private void searchAround(final int id, final CategoryConst categoryConst) {
        // The center is read at tap time, so the search uses wherever the map is when the button
        // is pressed.
        NTGeoLocation center = getMapContext().getMapManager().getCenterLocation();
        // Dispatch is by view id. Freeword and other carry no tag, so categoryConst is null in
        // those branches. Only the last branch dereferences it, and only tagged category buttons
        // received this listener.
        if (id == R.id.map_menu_spot_search_freeword) {
            AnalyticsHub.trackEvents(getContext(), new ActionLogEventBuilder("周辺検索ダイアログ").setAction("地図周辺から探す").setValue(0L).build());
            getMapContext().getContentsManager().showAroundFreewordSearch(center);
        } else if (id == R.id.map_menu_spot_search_category_other) {
            AnalyticsHub.trackEvents(getContext(), new ActionLogEventBuilder("周辺検索ダイアログ").setAction("その他").setValue(0L).build());
            // The other button passes a null category code.
            getMapContext().getContentsManager().showAroundCategorySearch(center, null);
        } else {
            // Only five of the seven categories log a specific action. Stay and trip skip the log
            // but still search.
            if (categoryConst.code.equals(CategoryCode.Code.PARKING.getAroundSearchCode())) {
                AnalyticsHub.trackEvents(getContext(), new ActionLogEventBuilder("周辺検索ダイアログ").setAction("駐車場").setValue(0L).build());
            } else if (categoryConst.code.equals(CategoryCode.Code.GASSTATION.getAroundSearchCode())) {
                AnalyticsHub.trackEvents(getContext(), new ActionLogEventBuilder("周辺検索ダイアログ").setAction("ガソリンスタンド").setValue(0L).build());
            } else if (categoryConst.code.equals(CategoryCode.Code.CONVENIENCE.getAroundSearchCode())) {
                AnalyticsHub.trackEvents(getContext(), new ActionLogEventBuilder("周辺検索ダイアログ").setAction("コンビニ").setValue(0L).build());
            } else if (categoryConst.code.equals(CategoryCode.Code.ROADSTATION.getAroundSearchCode())) {
                AnalyticsHub.trackEvents(getContext(), new ActionLogEventBuilder("周辺検索ダイアログ").setAction("道の駅").setValue(0L).build());
            } else if (categoryConst.code.equals(CategoryCode.Code.GOURMET.getAroundSearchCode())) {
                AnalyticsHub.trackEvents(getContext(), new ActionLogEventBuilder("周辺検索ダイアログ").setAction("グルメ").setValue(0L).build());
            }
            getMapContext().getContentsManager().showAroundCategorySearch(center, categoryConst.code);
        }
    }

    /**
     * ルート沿い検索結果を表示.
     */
    private void searchRouteLineSpot(final int id, final CategoryConst categoryConst) {
        // Expressway is checked before navigation. Either failure shows a toast and returns
        // without searching, after the click listener has already closed the dialog.
        if (isNowRoadCategoryExpress()) {
            // 現在地が高速道路の場合
            Toast.makeText(getActivity(), R.string.map_menu_toast_now_location_express, Toast.LENGTH_LONG).show();
            return;
        }
        if (!isDuringNavigation()) {
            // ナビ案内中でない場合
            Toast.makeText(getActivity(), R.string.map_menu_toast_no_navigation_info, Toast.LENGTH_LONG).show();
            return;
        }
        // A null or empty coordinate list makes the tap do nothing beyond the dismiss and the
        // listener's own analytics.
        List<LocationPositionData> locationPositionData = SpotSearchUtils.getRouteLocationCoords(getMapContext());
        if (locationPositionData != null && !locationPositionData.isEmpty()) {
            if (id == R.id.map_menu_spot_search_freeword) {
                AnalyticsHub.trackEvents(getContext(), new ActionLogEventBuilder("周辺検索ダイアログ").setAction("（ルート沿い検索）ルート沿いから探す").setValue(0L).build());
                getMapContext().getContentsManager().showRouteSpotFreewordSearch(locationPositionData);
            } else if (id == R.id.map_menu_spot_search_category_other) {
                getMapContext().getContentsManager().showRouteSpotCategorySearch(locationPositionData, null);
                AnalyticsHub.trackEvents(getContext(), new ActionLogEventBuilder("周辺検索ダイアログ").setAction("その他").setValue(0L).build());
            } else {
                // Same code-to-action mapping as in searchAround; stay and trip again log nothing
                // here.
                if (categoryConst.code.equals(CategoryCode.Code.PARKING.getAroundSearchCode())) {
                    AnalyticsHub.trackEvents(getContext(), new ActionLogEventBuilder("周辺検索ダイアログ").setAction("駐車場").setValue(0L).build());
                } else if (categoryConst.code.equals(CategoryCode.Code.GASSTATION.getAroundSearchCode())) {
                    AnalyticsHub.trackEvents(getContext(), new ActionLogEventBuilder("周辺検索ダイアログ").setAction("ガソリンスタンド").setValue(0L).build());
                } else if (categoryConst.code.equals(CategoryCode.Code.CONVENIENCE.getAroundSearchCode())) {
                    AnalyticsHub.trackEvents(getContext(), new ActionLogEventBuilder("周辺検索ダイアログ").setAction("コンビニ").setValue(0L).build());
                } else if (categoryConst.code.equals(CategoryCode.Code.ROADSTATION.getAroundSearchCode())) {
                    AnalyticsHub.trackEvents(getContext(), new ActionLogEventBuilder("周辺検索ダイアログ").setAction("道の駅").setValue(0L).build());
                } else if (categoryConst.code.equals(CategoryCode.Code.GOURMET.getAroundSearchCode())) {
                    AnalyticsHub.trackEvents(getContext(), new ActionLogEventBuilder("周辺検索ダイアログ").setAction("グルメ").setValue(0L).build());
                }
                getMapContext().getContentsManager().showRouteSpotCategorySearch(locationPositionData, categoryConst.code);
            }
        }
    }

    /**
     * ヒントをトースト表示.
     *
     * @param onOffSearchMap 地図周辺の検索の場合 true、ルート沿いの検索の場合 false
     */
    private void toastHint(final boolean onOffSearchMap) {
        // Each mode has its own preference key, so each hint is shown at most once per preference
        // store.
        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // 一度でも表示したことがあるか取得
        if (onOffSearchMap) {
            boolean hasVisible = true;
            // A missing key reads as false, which means the hint has not been shown. The flag is
            // written with commit, a synchronous write, before the toast appears.
            if (!spf.getBoolean("map_spot_search_dialog_visible", false)) {
                hasVisible = false;
            }
            // 一度も表示したことがない場合
            if (!hasVisible) {
                // 次から表示しないようにSharedPreferenceへ保存
                spf.edit().putBoolean("map_spot_search_dialog_visible", true).commit();
                // 地図から探すヒントをトースト表示
                Toast.makeText(getActivity(), R.string.map_menu_spot_search_hint_toast, Toast.LENGTH_LONG).show();
            }
        } else {
            boolean hasVisible = true;
            // Same rule as the around branch, using the route key.
            if (!spf.getBoolean("map_spot_search_dialog_visible_route", false)) {
                hasVisible = false;
            }
            // 一度も表示したことがない場合
            if (!hasVisible) {
                // 次から表示しないようにSharedPreferenceへ保存
                spf.edit().putBoolean("map_spot_search_dialog_visible_route", true).commit();
                // ルート沿いから探すヒントをトースト表示
                Toast.makeText(getActivity(), R.string.map_menu_route_spot_search_hint_toast, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * クリックリスナーを生成.
     *
     * @return クリックリスナー
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog closes first. The search methods that follow may show a toast through
                // the activity.
                dismiss();
                final int id = v.getId();
                // Null for the freeword and other buttons, which have no tag.
                CategoryConst categoryConst = (CategoryConst) v.getTag();

                // The flag is read at tap time, so the last radio selection decides the search
                // type.
                if (mIsRouteSpotLine) {
                    //ルート沿い検索
                    searchRouteLineSpot(id, categoryConst);
                } else {
                    searchAround(id, categoryConst);
                }

                // Sends a screen event, an action event and an action log event in one call. Both
                // action strings fall back to the "other" label for a null tag, so a freeword tap
                // is logged the same way as the other button.
                AnalyticsHub.trackEvents(getContext(), new ScreenEventBuilder("【タップ】周辺検索").build(),
                        new ActionEventBuilder("【click】周辺検索").setAction(createKddiClickEventActionString(categoryConst)).build(),
                        new ActionLogEventBuilder("【click】周辺検索").setAction(createSysazoClickEventActionString(categoryConst)).build());
            }
        };
    }

    /**
     * Maps the category code to an action label. A null tag, an empty code, stay and trip all
     * return the fallback label.
     */
    private String createKddiClickEventActionString(CategoryConst categoryConst) {
        if (categoryConst != null && !TextUtils.isEmpty(categoryConst.code)) {
            if (TextUtils.equals(categoryConst.code, CategoryCode.Code.PARKING.getAroundSearchCode())) {
                return "駐車場検索";
            } else if (TextUtils.equals(categoryConst.code, CategoryCode.Code.GASSTATION.getAroundSearchCode())) {
                return "ガソリン検索";
            } else if (TextUtils.equals(categoryConst.code, CategoryCode.Code.CONVENIENCE.getAroundSearchCode())) {
                return "コンビニ検索";
            } else if (TextUtils.equals(categoryConst.code, CategoryCode.Code.ROADSTATION.getAroundSearchCode())) {
                return "道の駅";
            } else if (TextUtils.equals(categoryConst.code, CategoryCode.Code.GOURMET.getAroundSearchCode())) {
                return "グルメ";
            }
        }
        return "その他";
    }

    /**
     * Same mapping as the builder above, used for the action log event.
     */
    private String createSysazoClickEventActionString(CategoryConst categoryConst) {
        if (categoryConst != null && !TextUtils.isEmpty(categoryConst.code)) {
            if (TextUtils.equals(categoryConst.code, CategoryCode.Code.PARKING.getAroundSearchCode())) {
                return "駐車場検索";
            } else if (TextUtils.equals(categoryConst.code, CategoryCode.Code.GASSTATION.getAroundSearchCode())) {
                return "ガソリン検索";
            } else if (TextUtils.equals(categoryConst.code, CategoryCode.Code.CONVENIENCE.getAroundSearchCode())) {
                return "コンビニ検索";
            } else if (TextUtils.equals(categoryConst.code, CategoryCode.Code.ROADSTATION.getAroundSearchCode())) {
                return "道の駅";
            } else if (TextUtils.equals(categoryConst.code, CategoryCode.Code.GOURMET.getAroundSearchCode())) {
                return "グルメ";
            }
        }
        return "その他";
    }

    /**
     * ナビ案内中かどうか.
     *
     * @return ナビ案内中はtrue
     */
    private boolean isDuringNavigation() {
        // Paused navigation counts as not navigating, so route search is refused with a toast
        // while paused.
        return getMapContext().getMapStateController().isDuringNavigation() && !getMapContext().getMapStateController().isPauseNavigation();
    }

    /**
     * 現在地の近傍が高速道路か否か.
     *
     * @return 近傍が高速道路の場合 true
     */
    private boolean isNowRoadCategoryExpress() {
        // Delegates the expressway test for the current position to SpotSearchUtils with this map
        // context.
        return SpotSearchUtils.isNowRoadCategoryExpress(getMapContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume sends a new address request for the center at that moment.
        NTGeoLocation center = getMapContext().getMapManager().getCenterLocation();
        AddressUrlBuilder addressUrlBuilder = new AddressUrlBuilder(getContext());
        // Passes the center's MillSec latitude and longitude to the address URL.
        addressUrlBuilder.setCoordinate(
                center.getLatitudeMillSec(),
                center.getLongitudeMillSec());

        GsonRequest<AddressInfo> addressInfoGsonRequest = GsonRequest.get(
                getContext(), addressUrlBuilder.build(), AddressInfo.class);

        addressInfoGsonRequest.setListener(new GsonRequest.GsonListener<AddressInfo>() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onComplete(AddressInfo result) {
                // The name is stored even when empty, so a later switch to around mode shows the
                // generic hint.
                mAreaName = result.getVillageSectionName();
                if (TextUtils.isEmpty(mAreaName)) {
                    return;
                }
                // The response can arrive after the fragment is detached, and getString needs it
                // attached. In route mode the texts are left unchanged; switching to around mode
                // later reads mAreaName for the hint.
                if (!mIsRouteSpotLine && isAdded()) {
                    mAreaNameText.setText(getString(R.string.map_menu_spot_search_area_name, mAreaName));
                    mFreewordText.setText(getString(R.string.map_menu_spot_search_freeword_hint_success, mAreaName));
                }
            }

            // Failures and cancellation are ignored, so the hint stays generic.
            @Override
            public void onContentsFail(ContentsErrorValue error) {

            }

            @Override
            public void onHttpFail(HttpErrorStatus errorStatus) {

            }

            @Override
            public void onCancel() {

            }
        });
        addressInfoGsonRequest.enqueue(getContext());
        // Dispatches pending analytics for this screen.
        AnalyticsHub.dispatchAsync(getMapContext(), this);
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        // Both screen-name getters return the same label.
        return "033_周辺検索";
    }

    @Override
    public String getKddiGAScreenName() {
        return "033_周辺検索";
    }
}
