/*
 * Builds the table that turns map spot data into icon styles, keyed by each category's icon code.
 * createStyleMapper is the entry point: it resets the root mapper and the two route scales through
 * initStyleMapper, then registers a ready-made style or an inner mapper for the categories. Fixed
 * categories get a style built once at registration. Parking, reserved parking, convenience store,
 * gas station and event entries use inner mappers that build a style for each spot in getStyle.
 * Those inner mappers read the handler's scale fields and context when they run, so a later
 * createStyleMapper call changes the scales they use. Every style has an along-route label, an
 * off-route label, priority 0 and a category zoom range.
 */
package com.sysazo.map.icon.style;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.manager.mapspot.INTMapSpotLetteringStyleMapper;
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringAdditionStyle;
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringLabelStyle;
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringSimpleStyleMapper;
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringStyleInfo;
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData;
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotGasPrice;
import com.sysazo.components.map3.type.NTZoomRange;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.MapContext;
import com.sysazo.map.MapDataType;
import com.sysazo.map.MapIconDataType;
import com.sysazo.map.helper.MapSettingsHelper;
import com.sysazo.map.setting.MapSetting;
import com.sysazo.property.FunctionFlag;
import com.sysazo.util.member.MemberStateManager;

import app.launch.TutorialConfig;

/**
 * マップアイコンのスタイルを処理するハンドラ
 */
public class MapIconStyleHandler {
    /**
     * Used for settings, resource loading and layout inflation; the style builders return null
     * while it is null.
     */
    private MapContext mMapContext;
    /**
     * Off-route and along-route label scales, loaded from the icon size setting by
     * initStyleMapper; both stay 0 until that runs.
     */
    private float mOffRouteScale;
    private float mAlongRouteScale;
    /**
     * A new root mapper is created on every successful createStyleMapper call and returned;
     * instances returned earlier are left as they were.
     */
    private NTMapSpotLetteringSimpleStyleMapper mMapper;

    public MapIconStyleHandler(MapContext context) {
        mMapContext = context;
    }

    /**
     * スタイルマッパーを作成する
     */
    public NTMapSpotLetteringSimpleStyleMapper createStyleMapper() {
        // Without a settings helper no mapper is built, and null is returned before mMapper or the
        // scales are reset.
        MapSettingsHelper mapSettingsHelper = MapSettingsHelper.find(mMapContext.getActivity());
        if (mapSettingsHelper == null) {
            return null;
        }
        // Must run before any createIconStyle call below, because those styles copy the current
        // scale values when they are built.
        initStyleMapper();
        // Membership is read once here and fixed into each parking mapper and into the live camera
        // decision, so a change in membership needs a new createStyleMapper call.
        boolean isMember = MemberStateManager.isMember(mMapContext.getActivity());

        // 駐車場
        if (MapIconDataType.ParkingSpotIconCategory.isContainAll(mapSettingsHelper)) {
            NTMapSpotLetteringSimpleStyleMapper childMapper = new NTMapSpotLetteringSimpleStyleMapper();
            MapIconDataType.ParkingSpotIconCategory everyCategory = MapIconDataType.ParkingSpotIconCategory.ALL;
            childMapper.setDefaultMapping(new ParkingIconStyleMapper(everyCategory.getIconResId(), isMember));
            for (MapIconDataType.ParkingSpotIconCategory category : MapIconDataType.ParkingSpotIconCategory.values()) {
                // ALL is skipped here because it is already the child mapper's default mapping.
                if (category == MapIconDataType.ParkingSpotIconCategory.ALL) {
                    continue;
                }
                childMapper.putMapping(category.getIconCode(), new ParkingIconStyleMapper(category.getIconResId(), isMember));
            }
            mMapper.putMapping(everyCategory.getIconCode(), childMapper);
        } else {
            for (MapIconDataType.ParkingSpotIconCategory category : MapIconDataType.ParkingSpotIconCategory.values()) {
                mMapper.putMapping(category.getIconCode(), new ParkingIconStyleMapper(category.getIconResId(), isMember));
            }
        }

        // 予約駐車場
        if (MapIconDataType.ReserveParkingSpotIconCategory.isContainAll(mapSettingsHelper)) {
            NTMapSpotLetteringSimpleStyleMapper childMapper = new NTMapSpotLetteringSimpleStyleMapper();
            MapIconDataType.ReserveParkingSpotIconCategory everyCategory = MapIconDataType.ReserveParkingSpotIconCategory.ALL;
            childMapper.setDefaultMapping(new ReserveParkingStyleMapper(everyCategory.getIconResId()));
            for (MapIconDataType.ReserveParkingSpotIconCategory category : MapIconDataType.ReserveParkingSpotIconCategory.values()) {
                if (category == MapIconDataType.ReserveParkingSpotIconCategory.ALL) {
                    continue;
                }
                childMapper.putMapping(category.getIconCode(), new ReserveParkingStyleMapper(category.getIconResId()));
            }
            mMapper.putMapping(everyCategory.getIconCode(), childMapper);
        } else {
            for (MapIconDataType.ReserveParkingSpotIconCategory category : MapIconDataType.ReserveParkingSpotIconCategory.values()) {
                mMapper.putMapping(category.getIconCode(), new ReserveParkingStyleMapper(category.getIconResId()));
            }
        }

        // コンビニ
        if (MapIconDataType.ConvenienceStoreSpotIconCategory.isContainAll(mapSettingsHelper)) {
            NTMapSpotLetteringSimpleStyleMapper childMapper = new NTMapSpotLetteringSimpleStyleMapper();
            MapIconDataType.ConvenienceStoreSpotIconCategory everyCategory = MapIconDataType.ConvenienceStoreSpotIconCategory.ALL;
            childMapper.setDefaultMapping(new ConvenienceStoreStyleMapper(everyCategory.getIconResId()));
            for (MapIconDataType.ConvenienceStoreSpotIconCategory category : MapIconDataType.ConvenienceStoreSpotIconCategory.values()) {
                if (category == MapIconDataType.ConvenienceStoreSpotIconCategory.ALL) {
                    continue;
                }
                childMapper.putMapping(category.getIconCode(), new ConvenienceStoreStyleMapper(category.getIconResId()));
            }
            mMapper.putMapping(everyCategory.getIconCode(), childMapper);
        } else {
            for (MapIconDataType.ConvenienceStoreSpotIconCategory category : MapIconDataType.ConvenienceStoreSpotIconCategory.values()) {
                mMapper.putMapping(category.getIconCode(), new ConvenienceStoreStyleMapper(category.getIconResId()));
            }
        }

        // ガススタンド
        if (MapIconDataType.GasStationSpotIconCategory.isContainAll(mapSettingsHelper)) {
            NTMapSpotLetteringSimpleStyleMapper childMapper = new NTMapSpotLetteringSimpleStyleMapper();
            MapIconDataType.GasStationSpotIconCategory everyCategory = MapIconDataType.GasStationSpotIconCategory.ALL;
            childMapper.setDefaultMapping(new GasStationStyleMapper(everyCategory.getIconResId(), everyCategory.getIconPriceResId()));
            for (MapIconDataType.GasStationSpotIconCategory category : MapIconDataType.GasStationSpotIconCategory.values()) {
                if (category == MapIconDataType.GasStationSpotIconCategory.ALL) {
                    continue;
                }
                childMapper.putMapping(category.getIconCode(), new GasStationStyleMapper(category.getIconResId(), category.getIconPriceResId()));
            }
            mMapper.putMapping(everyCategory.getIconCode(), childMapper);
        } else {
            for (MapIconDataType.GasStationSpotIconCategory category : MapIconDataType.GasStationSpotIconCategory.values()) {
                mMapper.putMapping(category.getIconCode(), new GasStationStyleMapper(category.getIconResId(), category.getIconPriceResId()));
            }
        }

        // ファストフード
        for (MapIconDataType.FastFoodSpotIconCategory category : MapIconDataType.FastFoodSpotIconCategory.values()) {
            mMapper.putMapping(category.getIconCode(), createIconStyle(category.getIconResId(), MapIconDataType.SpotIconCategory.FASTFOOD.ZOOM_RANGE, -1));
        }

        // カフェ
        for (MapIconDataType.CafeSpotIconCategory category : MapIconDataType.CafeSpotIconCategory.values()) {
            mMapper.putMapping(category.getIconCode(), createIconStyle(category.getIconResId(), MapIconDataType.SpotIconCategory.CAFE.ZOOM_RANGE, -1));
        }

        // ファミリーレストラン
        if (MapIconDataType.FamilyRestaurantSpotIconCategory.isContainAll(mapSettingsHelper)) {
            NTMapSpotLetteringSimpleStyleMapper childMapper = new NTMapSpotLetteringSimpleStyleMapper();
            MapIconDataType.FamilyRestaurantSpotIconCategory everyCategory = MapIconDataType.FamilyRestaurantSpotIconCategory.ALL;
            childMapper.setDefaultMapping(createIconStyle(everyCategory.getIconResId(), MapIconDataType.SpotIconCategory.FAMILY_RESTAURANT.ZOOM_RANGE, -1));
            for (MapIconDataType.FamilyRestaurantSpotIconCategory category : MapIconDataType.FamilyRestaurantSpotIconCategory.values()) {
                if (category == MapIconDataType.FamilyRestaurantSpotIconCategory.ALL) {
                    continue;
                }
                childMapper.putMapping(category.getIconCode(), createIconStyle(category.getIconResId(), MapIconDataType.SpotIconCategory.FAMILY_RESTAURANT.ZOOM_RANGE, -1));
            }
            mMapper.putMapping(everyCategory.getIconCode(), childMapper);
        } else {
            for (MapIconDataType.FamilyRestaurantSpotIconCategory category : MapIconDataType.FamilyRestaurantSpotIconCategory.values()) {
                mMapper.putMapping(category.getIconCode(), createIconStyle(category.getIconResId(), MapIconDataType.SpotIconCategory.FAMILY_RESTAURANT.ZOOM_RANGE, -1));
            }
        }

        // その他
        for (MapIconDataType.SpotIconStandardCategory category : MapIconDataType.SpotIconStandardCategory.values()) {
            switch (category) {
                // イベント
                case EVENT:
                    // The event icon is chosen per spot from its real-time info, so a mapper is
                    // registered instead of a fixed style.
                    mMapper.putMapping(category.getIconCode(), new EventStyleMapper(category.getIconResId()));
                    break;
                // ライブカメラ
                case LIVECAMERA:
                    // && binds tighter than ||, so this reads as (MEMBER_ONLY and member) or
                    // ENABLE; under any other flag combination nothing is registered for the live
                    // camera code.
                    if (TutorialConfig.memberOnlyFlag == FunctionFlag.MEMBER_ONLY && isMember || TutorialConfig.memberOnlyFlag == FunctionFlag.ENABLE) {
                        mMapper.putMapping(category.getIconCode(), createIconStyle(category.getIconResId(), category.getIconCategory().ZOOM_RANGE, -1));
                    }
                    break;
                // オービス
                case ORBIS:
                    // Speed cameras use their own builder, which adds a vision overlay instead of
                    // badges.
                    mMapper.putMapping(category.getIconCode(), createSpeedCameraIconStyle());
                    break;
                // ドライブスルー
                case DRIVE_THROUGH:
                    // Nothing is registered under the drive-through code itself; each fast food
                    // and cafe code instead gets a second key with "_drive-through" appended, e.g.
                    // code X becomes "X_drive-through", reusing that category's icon with a
                    // drive-through badge at top right and the drive-through category's zoom
                    // range.
                    for (MapIconDataType.FastFoodSpotIconCategory fastFoodCategory : MapIconDataType.FastFoodSpotIconCategory.values()) {
                        mMapper.putMapping(fastFoodCategory.getIconCode() + "_drive-through", createIconStyle(fastFoodCategory.getIconResId(), category.getIconCategory().ZOOM_RANGE, R.drawable.map_icon_info_drivethrough));
                    }
                    for (MapIconDataType.CafeSpotIconCategory cafeCategory : MapIconDataType.CafeSpotIconCategory.values()) {
                        mMapper.putMapping(cafeCategory.getIconCode() + "_drive-through", createIconStyle(cafeCategory.getIconResId(), category.getIconCategory().ZOOM_RANGE, R.drawable.map_icon_info_drivethrough));
                    }
                    break;
                default:
                    mMapper.putMapping(category.getIconCode(), createIconStyle(category.getIconResId(), category.getIconCategory().ZOOM_RANGE, -1));
                    break;
            }
        }
        // The returned mapper still holds inner mappers that read this handler's fields on every
        // style request.
        return mMapper;
    }

    /**
     * Replaces the root mapper and reloads both scales from the current icon size setting.
     */
    private void initStyleMapper() {
        mMapper = new NTMapSpotLetteringSimpleStyleMapper();
        mOffRouteScale = MapSetting.getInstance(mMapContext).getMapIconSize().offRouteScale;
        mAlongRouteScale = MapSetting.getInstance(mMapContext).getMapIconSize().alongRouteScale;
    }

    /**
     * オービスのアイコンスタイルを作成する
     */
    @Nullable
    private NTMapSpotLetteringStyleInfo createSpeedCameraIconStyle() {
        if (mMapContext == null) {
            return null;
        }
        // Both label variants use the same speed camera icon and differ only in scale.
        return NTMapSpotLetteringStyleInfo.builder()
                .labelStyle(NTMapDataType.NTMapSpotLetteringLabelType.ALONG_ROUTE, createSpeedCameraLabelStyle(MapIconDataType.SpotIconStandardCategory.ORBIS.getIconResId(), mAlongRouteScale))
                .labelStyle(NTMapDataType.NTMapSpotLetteringLabelType.OFF_ROUTE, createSpeedCameraLabelStyle(MapIconDataType.SpotIconStandardCategory.ORBIS.getIconResId(), mOffRouteScale))
                .priority(0)
                .zoomRange(MapIconDataType.SpotIconCategory.ORBIS.ZOOM_RANGE)
                .build();
    }

    /**
     * オービスのラベルスタイルを作成する.
     */
    private NTMapSpotLetteringLabelStyle createSpeedCameraLabelStyle(@DrawableRes int iconResId, float baseScale) {
        // The icon is centered on the spot, and the vision overlay is attached after scaling.
        NTMapSpotLetteringLabelStyle labelStyle = NTMapSpotLetteringLabelStyle.icon(iconResId, NTMapDataType.NTGravity.CENTER);
        labelStyle.setLabelScale(baseScale);
        labelStyle.addAdditionStyle(NTMapSpotLetteringAdditionStyle.speedCameraVision());
        return labelStyle;
    }

    /**
     * アイコンのスタイルを作成する
     */
    @Nullable
    private NTMapSpotLetteringStyleInfo createIconStyle(@DrawableRes int iconStyle, NTZoomRange zoomRange, int adInfoIconResId) {
        // The single badge argument becomes the top-right badge, and the bottom-left slot gets -1,
        // which createLabelStyle treats as no badge.
        return createIconStyle(iconStyle, zoomRange, adInfoIconResId, -1);
    }

    /**
     * アイコンのスタイルを作成する
     */
    @Nullable
    private NTMapSpotLetteringStyleInfo createIconStyle(@DrawableRes int iconStyle, NTZoomRange zoomRange, int topRightBadgeStyle, int bottomLeftBadgeStyle) {
        if (mMapContext == null) {
            return null;
        }
        // The two labels share icon and badges and differ only in the scale read from the fields
        // at build time.
        return NTMapSpotLetteringStyleInfo.builder()
                .labelStyle(NTMapDataType.NTMapSpotLetteringLabelType.ALONG_ROUTE, createLabelStyle(iconStyle, mAlongRouteScale, topRightBadgeStyle, bottomLeftBadgeStyle))
                .labelStyle(NTMapDataType.NTMapSpotLetteringLabelType.OFF_ROUTE, createLabelStyle(iconStyle, mOffRouteScale, topRightBadgeStyle, bottomLeftBadgeStyle))
                .priority(0)
                .zoomRange(zoomRange)
                .build();
    }

    /**
     * ガソリンスタンドのスタイルを作成する
     */
    private NTMapSpotLetteringStyleInfo createGasStandStyle(@DrawableRes int iconStyle, @DrawableRes int gasIconStyle, int oilPrice) {
        // 値段がない場合は元絵のみ表示させる
        if (oilPrice < 0) {
            // A negative price (GasStationStyleMapper passes -1 when no value is available) gives
            // the plain icon; 0 and above are drawn as a price plate.
            return createIconStyle(iconStyle, MapIconDataType.SpotIconCategory.GAS_STATION.ZOOM_RANGE, -1);
        }

        // A new price view is inflated on every call with no parent, so each spot gets its own
        // view holding its own price.
        View oilView = LayoutInflater.from(mMapContext).inflate(R.layout.map_spot_icon_gas_price, null);

        ImageView gasImage = oilView.findViewById(R.id.map_spot_icon_gas_price_image);
        gasImage.setImageDrawable(ResourcesCompat.getDrawable(mMapContext.getResources(), gasIconStyle, null));

        TextView oilText = oilView.findViewById(R.id.map_spot_icon_gas_price_text);
        // The price is written as plain decimal digits, e.g. 165 becomes "165", with no unit or
        // separator.
        oilText.setText(String.valueOf(oilPrice));

        // Both label styles wrap the same inflated view; the along-route one gets mAlongRouteScale
        // and the other mOffRouteScale.
        NTMapSpotLetteringLabelStyle occRouteLabelStyle = NTMapSpotLetteringLabelStyle.view(oilView, NTMapDataType.NTGravity.CENTER);
        occRouteLabelStyle.setLabelScale(mAlongRouteScale);
        NTMapSpotLetteringLabelStyle onRouteLabelStyle = NTMapSpotLetteringLabelStyle.view(oilView, NTMapDataType.NTGravity.CENTER);
        onRouteLabelStyle.setLabelScale(mOffRouteScale);

        return NTMapSpotLetteringStyleInfo.builder()
                .labelStyle(NTMapDataType.NTMapSpotLetteringLabelType.ALONG_ROUTE, occRouteLabelStyle)
                .labelStyle(NTMapDataType.NTMapSpotLetteringLabelType.OFF_ROUTE, onRouteLabelStyle)
                .priority(0)
                .zoomRange(MapIconDataType.SpotIconCategory.GAS_STATION.ZOOM_RANGE)
                .build();
    }

    /**
     * ラベルスタイルを作成する
     */
    private NTMapSpotLetteringLabelStyle createLabelStyle(@DrawableRes int iconResId, float baseScale, int topRightIconResId, int bottomLeftIconResId) {
        // Badges are added only for resource ids above 0, so -1 marks an empty slot; for example,
        // a top-right id with -1 for bottom-left yields the icon with only a top-right badge.
        NTMapSpotLetteringLabelStyle labelStyle = NTMapSpotLetteringLabelStyle.icon(iconResId, NTMapDataType.NTGravity.CENTER);
        labelStyle.setLabelScale(baseScale);
        if (topRightIconResId > 0) {
            labelStyle.addAdditionStyle(NTMapSpotLetteringAdditionStyle.badge(topRightIconResId, NTMapDataType.NTGravity.TOP_RIGHT));
        }
        if (bottomLeftIconResId > 0) {
            labelStyle.addAdditionStyle(NTMapSpotLetteringAdditionStyle.badge(bottomLeftIconResId, NTMapDataType.NTGravity.BOTTOM_LEFT));
        }
        return labelStyle;
    }

    /**
     * 駐車場マッパー
     */
    private class ParkingIconStyleMapper implements INTMapSpotLetteringStyleMapper {
        @DrawableRes
        int mIconResId;
        /**
         * Captured when createStyleMapper built this mapper; occupancy badges are added only when
         * it is true.
         */
        boolean mIsMember;

        private ParkingIconStyleMapper(@DrawableRes int iconResId, boolean isMember) {
            mIconResId = iconResId;
            mIsMember = isMember;
        }

        @Override
        @Nullable
        public NTMapSpotLetteringStyleInfo getStyle(@NonNull NTMapSpotData mapSpotData) {
            NTZoomRange zoomRange = MapIconDataType.SpotIconCategory.PARKING.ZOOM_RANGE;

            int adInfoIcon = -1;
            // Any real-time code other than "0", "1" or "2", or a null value, leaves -1 and so no
            // badge.
            if (mapSpotData.getRealTimeInfo() != null && mIsMember) {
                switch (mapSpotData.getRealTimeInfo()) {
                    case "0":
                        adInfoIcon = R.drawable.map_icon_info_empty;
                        break;
                    case "1":
                        adInfoIcon = R.drawable.map_icon_info_busy;
                        break;
                    case "2":
                        adInfoIcon = R.drawable.map_icon_info_full;
                        break;
                    case "7":
                        adInfoIcon = -1;
                        break;
                }
            }
            // For example, a member with real-time info "1" gets this category's icon with
            // map_icon_info_busy at top right.
            return createIconStyle(mIconResId, zoomRange, adInfoIcon);
        }
    }

    /**
     * 予約駐車場アイコンマッパー
     */
    private class ReserveParkingStyleMapper implements INTMapSpotLetteringStyleMapper {
        @DrawableRes
        int mIconResId;

        private ReserveParkingStyleMapper(@DrawableRes int iconResId) {
            mIconResId = iconResId;
        }

        @Override
        @Nullable
        public NTMapSpotLetteringStyleInfo getStyle(@NonNull NTMapSpotData mapSpotData) {
            // Every spot gets the same style; the spot data is not read.
            NTZoomRange zoomRange = MapIconDataType.SpotIconCategory.RESERVE_PARKING.ZOOM_RANGE;
            return createIconStyle(mIconResId, zoomRange, -1, -1);
        }
    }

    /**
     * コンビニスポットアイコンマッパー
     */
    private class ConvenienceStoreStyleMapper implements INTMapSpotLetteringStyleMapper {
        @DrawableRes
        int mIconResId;

        private ConvenienceStoreStyleMapper(@DrawableRes int iconResId) {
            mIconResId = iconResId;
        }

        @Override
        @Nullable
        public NTMapSpotLetteringStyleInfo getStyle(@NonNull NTMapSpotData mapSpotData) {
            NTZoomRange zoomRange = MapIconDataType.SpotIconCategory.CONVENIENCE_STORE.ZOOM_RANGE;
            // A style is returned only when the spot has floor data and onGround() is true; a
            // missing floor or a floor that is not on the ground gives null.
            if (mapSpotData.getFloor() != null) {
                if (mapSpotData.getFloor().onGround()) {
                    return createIconStyle(mIconResId, zoomRange, -1, -1);
                }
            } else {
                return null;
            }
            return null;
        }
    }

    /**
     * ガソリンスタンドマッパー
     */
    private class GasStationStyleMapper implements INTMapSpotLetteringStyleMapper {
        /**
         * Plate drawable placed behind the price text; mIconResId is the icon used when no price
         * is shown.
         */
        @DrawableRes
        int mIconPriceResId;
        @DrawableRes
        int mIconResId;

        private GasStationStyleMapper(@DrawableRes int iconResId, @DrawableRes int iconPriceResId) {
            mIconResId = iconResId;
            mIconPriceResId = iconPriceResId;
        }

        @Override
        @Nullable
        public NTMapSpotLetteringStyleInfo getStyle(@NonNull NTMapSpotData mapSpotData) {
            NTZoomRange zoomRange = MapIconDataType.SpotIconCategory.GAS_STATION.ZOOM_RANGE;

            // Read from settings on every call, so a change of price type applies to the next
            // style request without rebuilding the mapper.
            MapDataType.MapGasPriceType gasPriceType = MapSetting.getInstance(mMapContext).getMapIconGasPriceType();

            // 値段情報がない場合は元絵のみ表示させる
            NTMapSpotGasPrice gasPrice = mapSpotData.getGasPrice();
            if (gasPrice == null) {
                return createIconStyle(mIconResId, zoomRange, -1);
            }

            Integer oilPrice = null;
            // Picks one price field according to the setting; a type outside these three cases
            // leaves oilPrice null.
            switch (gasPriceType) {
                case REGULAR:
                    oilPrice = mapSpotData.getGasPrice().getRegular();
                    break;
                case PREMIUM:
                    oilPrice = mapSpotData.getGasPrice().getPremium();
                    break;
                case DIESEL:
                    oilPrice = mapSpotData.getGasPrice().getDiesel();
                    break;
            }
            // Null becomes -1, which createGasStandStyle treats as no price; e.g. a station with a
            // diesel price but no regular price shows the plain icon while REGULAR is selected.
            if (oilPrice == null) {
                oilPrice = -1;
            }
            // A value such as 170 under PREMIUM yields a price plate labeled "170" with the
            // category's plate drawable.
            return createGasStandStyle(mIconResId, mIconPriceResId, oilPrice);
        }
    }

    /**
     * イベントマッパー
     */
    private class EventStyleMapper implements INTMapSpotLetteringStyleMapper {
        int mIconResId;

        private EventStyleMapper(int iconResId) {
            mIconResId = iconResId;
        }

        @Override
        @Nullable
        public NTMapSpotLetteringStyleInfo getStyle(@NonNull NTMapSpotData mapSpotData) {
            // Base event drawable, kept when real-time info is null or matches none of the listed
            // codes.
            int iconResId = R.drawable.map_icon_0101017001;

            // Each listed code selects the drawable whose name ends with that code; e.g. "15"
            // selects map_icon_0101017001_15.
            if (mapSpotData.getRealTimeInfo() != null) {
                switch (mapSpotData.getRealTimeInfo()) {
                    case "12":
                        iconResId = R.drawable.map_icon_0101017001_12;
                        break;
                    case "13":
                        iconResId = R.drawable.map_icon_0101017001_13;
                        break;
                    case "14":
                        iconResId = R.drawable.map_icon_0101017001_14;
                        break;
                    case "15":
                        iconResId = R.drawable.map_icon_0101017001_15;
                        break;
                    case "16":
                        iconResId = R.drawable.map_icon_0101017001_16;
                        break;
                    case "17":
                        iconResId = R.drawable.map_icon_0101017001_17;
                        break;
                    case "18":
                        iconResId = R.drawable.map_icon_0101017001_18;
                        break;
                    case "22":
                        iconResId = R.drawable.map_icon_0101017001_22;
                        break;
                    case "23":
                        iconResId = R.drawable.map_icon_0101017001_23;
                        break;
                    case "24":
                        iconResId = R.drawable.map_icon_0101017001_24;
                        break;
                    case "25":
                        iconResId = R.drawable.map_icon_0101017001_25;
                        break;
                    case "26":
                        iconResId = R.drawable.map_icon_0101017001_26;
                        break;
                }
            }

            // All event variants share the event category zoom range and get no badge.
            return createIconStyle(iconResId, MapIconDataType.SpotIconCategory.EVENT.ZOOM_RANGE, -1);
        }
    }
}
