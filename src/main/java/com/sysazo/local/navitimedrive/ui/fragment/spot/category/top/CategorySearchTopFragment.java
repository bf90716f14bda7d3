/*
 * Shows a grid of spot categories taken from the current app mode's configuration and, on a tap,
 * opens the matching search screen and sends analytics events. newInstance stores the search
 * options in the fragment's arguments. onViewCreated then calls initializeView, which pairs each
 * item view, in layout order, with one category, in configuration order. Each category is stored
 * as its item's tag so onClick can read it back and choose a parking, gas-station or generic
 * category-list search based on the current map flow. After the grid is bound, a bus up-sell item
 * may be added, and a configuration change re-inflates the item layout and runs the same binding
 * again.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.category.top;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.launch.ProductConstants;

import analytics.AnalyticsHub;

import com.sysazo.consts.CategoryCode;
import com.sysazo.consts.CategoryResource;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.url.builder.NaviAdCountUrlBuilder;
import com.sysazo.intent.Product;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.special.gas.condition.SpotSearchGasConditionInfo;
import com.sysazo.local.navitimedrive.ui.fragment.spot.special.parking.condition.SpotSearchParkingConditionInfo;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchUtils;
import com.sysazo.upsell.product.UpSellProductBus;

import java.util.ArrayList;

import analytics.event.GoogleAnalyticsEvent;
import analytics.event.KddiGAEvent;

import analytics.config.ActionBarItemListener;
import analytics.config.ActionModeListener;

@SuppressWarnings({"pmd:TooManyMethods", "pmd:CouplingBetweenObjects"})
public class CategorySearchTopFragment extends BaseFragment implements View.OnClickListener, ActionBarItemListener, ActionModeListener {

    // Simple class name, also returned as this screen's name by getScreenName.
    public static final String TAG = CategorySearchTopFragment.class.getSimpleName();

    // Container the item layout lives in; it is emptied and refilled in onConfigurationChanged and
    // emptied again in onDestroyView.
    private ViewGroup mContentsView;

    /**
     * バス乗換アップセルビュー.
     */
    private LinearLayout mUpSellContainerView;

    // Builds the fragment with the caller's search options copied into a new arguments bundle.
    public static CategorySearchTopFragment newInstance(SpotSearchOptions options) {
        final CategorySearchTopFragment fragment = new CategorySearchTopFragment();
        final Bundle bundle = new Bundle();
        SpotSearchOptionsUtils.set(bundle, options);
        // adCountFromType is set on the options read back from the bundle after they were stored,
        // before the bundle becomes the fragment's arguments.
        SpotSearchOptionsUtils.get(bundle).adCountFromType = NaviAdCountUrlBuilder.AdCountFromType.category;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.spot_category_search_top_fragment, container, false);
    }

    // Order matters here: mContentsView must be assigned before initializeView, because
    // setupUpSellView adds views to that field.
    @Override
    public void onViewCreated(View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The map buttons are reset to their default setup before the toolbar title is set for
        // this screen.
        getMapActivity().getActionHandler().setMapButtonDefault();
        setToolbar(view).setTitle(R.string.spot_category_search_top_title);

        mContentsView = view.findViewById(R.id.category_search_top_contents_view);

        initializeView(mContentsView);
    }

    // Returning true marks this page as limited while driving for the base fragment's handling.
    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }

    // Binds the grid: icon, name, tag and click listener for each item, then the up-sell area.
    private void initializeView(final View view) {
        final ArrayList<View> itemViewList = getItemViewList(view);
        final ArrayList<CategoryConst> itemList = getCategoryList();

        // The loop runs over the item views, so the category list must have at least as many
        // entries as there are item views, or get(i) throws IndexOutOfBoundsException. Extra
        // categories beyond the view count are never shown. For example, 12 item views and 12
        // supported codes give a one-to-one grid.
        for (int i = 0, size = itemViewList.size(); i < size; i++) {
            final View itemView = itemViewList.get(i);
            final CategoryConst category = itemList.get(i);
            final View itemLink = itemView.findViewById(R.id.category_search_top_item);
            // The tag carries the category to onClick; the fragment itself is the listener for
            // every item.
            itemLink.setTag(category);
            itemLink.setOnClickListener(this);

            ImageView itemIcon = itemView.findViewById(R.id.category_search_top_item_icon);
            itemIcon.setImageResource(category.res.iconResId);

            TextView itemName = itemView.findViewById(R.id.category_search_top_item_name);
            itemName.setText(category.res.nameResId);
        }

        // Runs after the grid is bound, both on first creation and after each configuration
        // change.
        setupUpSellView(view);
    }

    // Flattens a two-level layout: only direct LinearLayout children of the container count as
    // rows, and every child of a row becomes one item, in row-major order. With 3 rows of 4,
    // indices 0–3 come from the first row and 4–7 from the second. Children that are not
    // LinearLayouts are skipped.
    private ArrayList<View> getItemViewList(final View view) {
        final ArrayList<View> itemViewList = new ArrayList<>();
        final ViewGroup container = view.findViewById(R.id.category_search_top_item_container);
        final int containerCnt = container.getChildCount();
        for (int i = 0; i < containerCnt; ++i) {
            View childView = container.getChildAt(i);
            if (childView instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout) childView;
                int linearLayoutCnt = linearLayout.getChildCount();
                for (int j = 0; j < linearLayoutCnt; ++j) {
                    itemViewList.add(linearLayout.getChildAt(j));
                }
            }
        }
        return itemViewList;
    }

    private ArrayList<CategoryConst> getCategoryList() {
        // The configured code order fixes the grid order; codes that createCategoryConst rejects
        // are dropped, so every later category moves one slot forward.
        final CategoryCode.Code[] code = getMapActivity().getAppModeHelper().getAppModeConfig().getCategoryCodes();
        final ArrayList<CategoryConst> categoryList = new ArrayList<>();
        for (final CategoryCode.Code category : code) {
            final CategoryConst categoryConst = createCategoryConst(category);
            if (categoryConst != null) {
                categoryList.add(categoryConst);
            }
        }
        return categoryList;
    }

    // Maps each supported code to its icon/name resource and its main code string; any other code
    // yields null and is filtered out by getCategoryList.
    private CategoryConst createCategoryConst(CategoryCode.Code code) {
        switch (code) {
            case PARKING:
                return new CategoryConst(CategoryResource.PARKING, CategoryCode.Code.PARKING.getMainCode());
            case GASSTATION:
                return new CategoryConst(CategoryResource.GASSTATION, CategoryCode.Code.GASSTATION.getMainCode());
            case CONVENIENCE:
                return new CategoryConst(CategoryResource.CONVENI, CategoryCode.Code.CONVENIENCE.getMainCode());
            case ROADSTATION:
                return new CategoryConst(CategoryResource.ROADSTATION, CategoryCode.Code.ROADSTATION.getMainCode());
            case GOURMET:
                return new CategoryConst(CategoryResource.GOURMET, CategoryCode.Code.GOURMET.getMainCode());
            case STAY:
                return new CategoryConst(CategoryResource.STAY, CategoryCode.Code.STAY.getMainCode());
            case SHOPPING:
                return new CategoryConst(CategoryResource.SHOPPING, CategoryCode.Code.SHOPPING.getMainCode());
            case FASHION:
                return new CategoryConst(CategoryResource.FASHION, CategoryCode.Code.FASHION.getMainCode());
            case LIFE:
                return new CategoryConst(CategoryResource.LIFE, CategoryCode.Code.LIFE.getMainCode());
            case TRIP:
                return new CategoryConst(CategoryResource.TRIP, CategoryCode.Code.TRIP.getMainCode());
            case TRAFFIC:
                return new CategoryConst(CategoryResource.TRAFFIC, CategoryCode.Code.TRAFFIC.getMainCode());
            case PLAY:
                return new CategoryConst(CategoryResource.PLAY, CategoryCode.Code.PLAY.getMainCode());
            default:
                return null;
        }
    }

    @Override
    public void onClick(View view) {
        // Ignores clicks from views that carry no CategoryConst tag.
        if (!(view.getTag() instanceof CategoryConst)) {
            return;
        }
        final CategoryConst category = (CategoryConst) view.getTag();

        // Options are read once here for the coordinates and the coordinate list; the special
        // searches and the list screen receive a fresh read of the same arguments.
        SpotSearchOptions options = SpotSearchOptionsUtils.get(this);

        // Both action strings start as the gas-station label, which the GASSTATION case keeps;
        // PARKING overwrites them, and the default case replaces them with lookups that can return
        // null.
        String KDDIGABuzzParkingActionStr = "ガソリン"; // 駐車場の場合は"駐車場"とする
        String SysaZoGABuzzParkingActionStr = "ガソリン";
        // The branch is chosen by the resource, not the code string, so the two special screens
        // depend only on which CategoryResource createCategoryConst assigned.
        switch (category.res) {
            case PARKING:
                // Flow checks run in a fixed order: around-search map first, then route-line map;
                // only when neither applies does the special condition screen open, titled with
                // the category's display name.
                if (SpotSearchUtils.isAroundSearchMapFlow(this)) {
                    getMapActivity().getSpotActionHandler().showAroundCategorySearchForMap(category.code, options.spotLatitude, options.spotLongitude);
                } else if (SpotSearchUtils.isRouteLineSearchMapFlow(this)) {
                    // The route-line search gets the stored coordinate list instead of a single
                    // point.
                    getMapActivity().getSpotActionHandler().showRouteSpotCategorySearchForMap(options.coordsList, category.code);
                } else {
                    getMapActivity().getSpotActionHandler().showSpecialParkingSearch(new SpotSearchParkingConditionInfo(getString(category.res.nameResId)), SpotSearchOptionsUtils.get(this));
                }
                KDDIGABuzzParkingActionStr = "駐車場";
                SysaZoGABuzzParkingActionStr = "駐車場";
                break;
            case GASSTATION:
                if (SpotSearchUtils.isAroundSearchMapFlow(this)) {
                    getMapActivity().getSpotActionHandler().showAroundCategorySearchForMap(category.code, options.spotLatitude, options.spotLongitude);
                } else if (SpotSearchUtils.isRouteLineSearchMapFlow(this)) {
                    getMapActivity().getSpotActionHandler().showRouteSpotCategorySearchForMap(options.coordsList, category.code);
                } else {
                    getMapActivity().getSpotActionHandler().showSpecialGasStationSearch(new SpotSearchGasConditionInfo(getString(category.res.nameResId)), SpotSearchOptionsUtils.get(this));
                }
                break;
            // Every other category opens the generic category list with its code and display name.
            default:
                getMapActivity().getSpotActionHandler().showCategorySearchList(category.code, getString(category.res.nameResId), SpotSearchOptionsUtils.get(this));
                KDDIGABuzzParkingActionStr = createKddiGAEventActionString(category);
                SysaZoGABuzzParkingActionStr = createSysazoGAEventActionString(category);
                break;
        }
        // The flow label uses the same checks in the same order as the branches above, so it
        // matches the screen just opened.
        String categoryStr;
        if (SpotSearchUtils.isAroundSearchMapFlow(this)) {
            categoryStr = "周辺検索から遷移";
        } else if (SpotSearchUtils.isRouteLineSearchMapFlow(this)) {
            categoryStr = "ルート沿い検索から遷移";
        } else {
            categoryStr = "それ以外の方法で遷移";
        }

        // Sent for every tagged click, labelled with the localized category name and a value of 0.
        AnalyticsHub.trackEvents(getContext(), new GoogleAnalyticsEvent.Builder("ジャンル検索トップ画面")
                .setAction(categoryStr).setLabel(getString(category.res.nameResId)).setValue(0L).build());

        // The second pair of events is sent only when the first action string is non-empty. A null
        // lookup for an unmatched code skips both events, even if the other string is non-null.
        if (!TextUtils.isEmpty(KDDIGABuzzParkingActionStr)) {
            AnalyticsHub.trackEvents(getContext(),
                    new KddiGAEvent.Builder("【click】ジャンル検索").setAction(KDDIGABuzzParkingActionStr).build(),
                    new GoogleAnalyticsEvent.Builder("【click】ジャンル検索").setAction(SysaZoGABuzzParkingActionStr).build());
        }
    }

    // Compares the code with each main code using the null-safe TextUtils.equals and returns the
    // first matching label, or null. For example, a code equal to the GOURMET main code returns
    // NAVITIMEGABuzzRestActionStr. Parking and gas station never reach this method.
    @Nullable
    private String createSysazoGAEventActionString(CategoryConst category) {
        if (TextUtils.equals(category.code, CategoryCode.Code.CONVENIENCE.getMainCode())) {
            return NAVITIMEGABuzzConvActionStr;
        } else if (TextUtils.equals(category.code, CategoryCode.Code.ROADSTATION.getMainCode())) {
            return NAVITIMEGABuzzRoadstationActionStr;
        } else if (TextUtils.equals(category.code, CategoryCode.Code.GOURMET.getMainCode())) {
            return NAVITIMEGABuzzRestActionStr;
        } else if (TextUtils.equals(category.code, CategoryCode.Code.STAY.getMainCode())) {
            return NAVITIMEGABuzzHotelActionStr;
        } else if (TextUtils.equals(category.code, CategoryCode.Code.SHOPPING.getMainCode())) {
            return NAVITIMEGABuzzShopActionStr;
        } else if (TextUtils.equals(category.code, CategoryCode.Code.FASHION.getMainCode())) {
            return NAVITIMEGABuzzClothingActionStr;
        } else if (TextUtils.equals(category.code, CategoryCode.Code.LIFE.getMainCode())) {
            return NAVITIMEGABuzzLifeActionStr;
        } else if (TextUtils.equals(category.code, CategoryCode.Code.TRIP.getMainCode())) {
            return NAVITIMEGABuzzTravelActionStr;
        } else if (TextUtils.equals(category.code, CategoryCode.Code.TRAFFIC.getMainCode())) {
            return NAVITIMEGABuzzTrafficActionStr;
        } else if (TextUtils.equals(category.code, CategoryCode.Code.PLAY.getMainCode())) {
            return NAVITIMEGABuzzPlayActionStr;
        }

        return null;
    }

    // Same lookup as createSysazoGAEventActionString but with the other constant set. With the
    // values defined below, both methods return equal text for each category.
    @Nullable
    private String createKddiGAEventActionString(CategoryConst category) {
        if (TextUtils.equals(category.code, CategoryCode.Code.CONVENIENCE.getMainCode())) {
            return KDDIGABuzzConvActionStr;
        } else if (TextUtils.equals(category.code, CategoryCode.Code.ROADSTATION.getMainCode())) {
            return KDDIGABuzzRoadstationActionStr;
        } else if (TextUtils.equals(category.code, CategoryCode.Code.GOURMET.getMainCode())) {
            return KDDIGABuzzRestActionStr;
        } else if (TextUtils.equals(category.code, CategoryCode.Code.STAY.getMainCode())) {
            return KDDIGABuzzHotelActionStr;
        } else if (TextUtils.equals(category.code, CategoryCode.Code.SHOPPING.getMainCode())) {
            return KDDIGABuzzShopActionStr;
        } else if (TextUtils.equals(category.code, CategoryCode.Code.FASHION.getMainCode())) {
            return KDDIGABuzzClothingActionStr;
        } else if (TextUtils.equals(category.code, CategoryCode.Code.LIFE.getMainCode())) {
            return KDDIGABuzzLifeActionStr;
        } else if (TextUtils.equals(category.code, CategoryCode.Code.TRIP.getMainCode())) {
            return KDDIGABuzzTravelActionStr;
        } else if (TextUtils.equals(category.code, CategoryCode.Code.TRAFFIC.getMainCode())) {
            return KDDIGABuzzTrafficActionStr;
        } else if (TextUtils.equals(category.code, CategoryCode.Code.PLAY.getMainCode())) {
            return KDDIGABuzzPlayActionStr;
        }
        return null;
    }

    // Runs only after the view was created. The item layout is rebuilt from scratch, so tags,
    // listeners, icons and the up-sell view all have to be bound again through initializeView.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mContentsView != null) {
            // The old views are removed first so the freshly inflated layout does not stack on top
            // of them.
            mContentsView.removeAllViews();
            // View.inflate with a root attaches the new layout to mContentsView directly.
            View.inflate(getActivity(), R.layout.spot_category_search_top_item_layout, mContentsView);
            initializeView(mContentsView);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Relies on onViewCreated having assigned mContentsView.
        mContentsView.removeAllViews();
        // Clearing the cache makes the next setupUpSellView look the container up again instead of
        // re-adding the old one.
        mUpSellContainerView = null;
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    public String getKddiGAScreenName() {
        return KDDIGAShortcutItemList;
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        return GOOGLEShortcutItemList;
    }

    // Pairs a category's display resource with its main code string and is stored as an item
    // view's tag.
    private class CategoryConst {
        public final CategoryResource res;
        public final String code;

        public CategoryConst(CategoryResource res, String code) {
            this.res = res;
            this.code = code;
        }
    }

    /**
     * アップセル商品のボタンビューの初期化.
     */
    private void setupUpSellView(final View view) {
        // When a container is already cached, it is added back to the contents view and the method
        // returns, so addBusItem does not run again for it.
        if (mUpSellContainerView != null) {
            mContentsView.addView(mUpSellContainerView);
            return;
        }
        // Layouts without this container skip the up-sell area entirely.
        mUpSellContainerView = view.findViewById(R.id.spot_category_search_top_up_sell_info_item_container);
        if (mUpSellContainerView == null) {
            return;
        }
        // The bus item is added only when this bus product is listed in
        // ProductConstants.emptyProducts.
        if (ProductConstants.emptyProducts.contains(Product.SYSAZO_BUS)) {
            addBusItem(mUpSellContainerView);
        }
    }

    // Builds one up-sell row for the bus product of type CATEGORY_TOP and appends it to the
    // container.
    private void addBusItem(final LinearLayout container) {
        final LayoutInflater inflater = LayoutInflater.from(container.getContext());
        final UpSellProductBus product = new UpSellProductBus(UpSellProductBus.BusUpSellType.CATEGORY_TOP);
        // Inflated with attachToRoot false so the container's layout params apply, then attached
        // explicitly by addView below.
        final View view = inflater.inflate(R.layout.widget_up_sell_item, container, false);

        final TextView textView = view.findViewById(R.id.widget_up_sell_item_text);
        textView.setText(product.getDescription());
        final int drawableId = product.getImage();
        // Left drawable is the product image and right is a fixed icon; 0 leaves top and bottom
        // empty.
        textView.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, R.drawable.drawer_ic_intent_app, 0);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is read from the container at click time, not captured when the row
                // is built.
                product.actionUpSell(container.getContext(), false);
            }
        });

        container.addView(view);
    }

    // Both screen-name constants have the same value and are returned by getKddiGAScreenName and
    // getGoogleAnalyticsScreenName.
    private static final String KDDIGAShortcutItemList = "051_ジャンル検索";
    private static final String GOOGLEShortcutItemList = "051_ジャンル検索";

    // Action labels for the first tracker, one per generic category, chosen by
    // createKddiGAEventActionString.
    private static final String KDDIGABuzzConvActionStr = "コンビニ";
    private static final String KDDIGABuzzRoadstationActionStr = "道の駅";
    private static final String KDDIGABuzzRestActionStr = "グルメ";
    private static final String KDDIGABuzzHotelActionStr = "宿泊/温泉";
    private static final String KDDIGABuzzShopActionStr = "お買い物";
    private static final String KDDIGABuzzClothingActionStr = "おしゃれ";
    private static final String KDDIGABuzzLifeActionStr = "暮らし/生活";
    private static final String KDDIGABuzzTravelActionStr = "旅行/観光";
    private static final String KDDIGABuzzTrafficActionStr = "交通";
    private static final String KDDIGABuzzPlayActionStr = "遊ぶ/趣味";

    // Action labels for the second tracker, chosen by createSysazoGAEventActionString; each has
    // the same text as its counterpart above.
    private static final String NAVITIMEGABuzzConvActionStr = "コンビニ";
    private static final String NAVITIMEGABuzzRoadstationActionStr = "道の駅";
    private static final String NAVITIMEGABuzzRestActionStr = "グルメ";
    private static final String NAVITIMEGABuzzHotelActionStr = "宿泊/温泉";
    private static final String NAVITIMEGABuzzShopActionStr = "お買い物";
    private static final String NAVITIMEGABuzzClothingActionStr = "おしゃれ";
    private static final String NAVITIMEGABuzzLifeActionStr = "暮らし/生活";
    private static final String NAVITIMEGABuzzTravelActionStr = "旅行/観光";
    private static final String NAVITIMEGABuzzTrafficActionStr = "交通";
    private static final String NAVITIMEGABuzzPlayActionStr = "遊ぶ/趣味";

}
