/*
 * Keeps two kinds of map icons in step with the user's settings: marker icons that callers add,
 * held in a list and passed to MapManager as markers, and spot icons that the map draws from a set
 * of category codes. initIconStatus rebuilds the code set from settings, and the add and remove
 * spot methods grow or shrink it. Each of those changes ends in setUpMapIcon, which first
 * reapplies the member-dependent state of the MY_SPOT and MY_AREA markers, then builds a fresh
 * lettering condition and hands it to MapManager. One shared visibility flag is applied both to
 * the condition and to each listed marker. init registers this object as the spot click listener,
 * and clicks are routed by the spot's first tag.
 */
package com.sysazo.map.manager;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sysazo.components.common.location.NTCoordinateRegion;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringCondition;
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData;
import com.sysazo.map.MapContext;
import com.sysazo.map.MapIconDataType;
import com.sysazo.map.helper.MapSettingsHelper;
import com.sysazo.map.icon.MapIconType;
import com.sysazo.map.icon.style.MapIconStyleHandler;
import com.sysazo.map.icon.widget.MapIcon;
import com.sysazo.map.setting.MapSetting;
import com.sysazo.util.member.MemberStateManager;

import app.mapview.MapController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MapIconManager extends AbstractManager implements MapController.MapSpotLetteringListener {

    /**
     * Being a set, adding a category twice keeps one copy of each code. Changes only reach the map
     * when the next setUpCondition copies the set into a new condition.
     */
    private Set<String> mRequestCategoryList;
    /**
     * Stays null until setUpCondition first runs, which is why setMapIconVisible checks it before
     * hiding.
     */
    private NTMapSpotLetteringCondition mCondition;

    /**
     * Markers added through addMapIcon. Every method that reads or changes the list is
     * synchronized.
     */
    private List<MapIcon> mIconList;
    private MapManager mMapManager;
    private MapIconStyleHandler mMapperHandler;

    /**
     * Starts true. It is copied into each new condition and passed to each marker's
     * updateVisibility.
     */
    private boolean mIsVisible;

    public MapIconManager(MapContext mapContext) {
        super(mapContext);
        mRequestCategoryList = new HashSet<>();
        mMapManager = mMapContext.getMapManager();
        mMapperHandler = new MapIconStyleHandler(mMapContext);
        mIsVisible = true;
        mIconList = new ArrayList<>();
    }

    /**
     * Clears the set and then adds the codes of every category the settings enable. If no settings
     * helper is found for the activity, it returns before clearing, so the old codes stay. Nothing
     * reaches the map from here; callers follow with setUpMapIcon.
     */
    private void initIconStatus() {
        MapSettingsHelper settings = MapSettingsHelper.find(mMapContext.getActivity());
        if (settings == null) {
            return;
        }
        mRequestCategoryList.clear();
        // アイコンを追加する
        for (MapIconDataType.SpotIconCategory category : MapIconDataType.SpotIconCategory.values()) {
            if (settings.isMapIconEnabled(category)) {
                mRequestCategoryList.addAll(category.getCategoryCodes(settings));
            }
        }
    }

    /**
     * Each call builds a new condition that replaces mCondition, taking its visible state from
     * mIsVisible at that moment. Culling is off, and animation and along-route emphasis are on.
     */
    private void setUpCondition() {
        // スポット表示条件を設定する
        mCondition = new NTMapSpotLetteringCondition(mRequestCategoryList, "drive", mMapperHandler.createStyleMapper(), NTMapDataType.NTCoordUnit.MILLI_SEC);
        mCondition.setVisible(mIsVisible);
        mCondition.setCullingType(NTMapDataType.NTMapSpotLetteringCullingType.NONE);
        mCondition.setAnimationEnable(true);
        mCondition.setAlongRouteEmphasisEnable(true);
        mMapManager.setMapSpotLetteringCondition(mCondition);
    }

    /**
     * マップアイコンを追加します。
     *
     * @param mapIcon 追加するマップアイコン
     */
    public synchronized void addMapIcon(MapIcon mapIcon) {
        // The marker is registered before it joins the list, so later type-based calls can find
        // it. Applying the shared flag means a marker added while icons are hidden stays hidden.
        mMapManager.addMarker(mapIcon);
        mIconList.add(mapIcon);
        mapIcon.updateVisibility(mIsVisible);
    }

    /**
     * カテゴリーを指定して道路上のアイコンを追加します。
     *
     * @param category 追加するカテゴリー
     */
    public void addMapSpot(@NonNull MapIconDataType.SpotIconCategory category) {
        MapSettingsHelper settings = MapSettingsHelper.find(mMapContext.getActivity());
        if (settings == null) {
            return;
        }
        // Adds the codes even if the category is disabled in settings, unlike addMapSpotIfNeeded.
        mRequestCategoryList.addAll(category.getCategoryCodes(settings));
        setUpMapIcon();
    }

    /**
     * カテゴリーを指定して道路上のアイコンを追加します。<br/>
     * 設定で有効なカテゴリーのみ追加します。
     *
     * @param addCategory カテゴリーリスト
     */
    public void addMapSpotIfNeeded(@NonNull MapIconDataType.SpotIconCategory... addCategory) {
        MapSettingsHelper settings = MapSettingsHelper.find(mMapContext.getActivity());
        if (settings == null) {
            return;
        }
        for (MapIconDataType.SpotIconCategory category : addCategory) {
            // The enabled check goes through MapSetting, while the codes come from the helper
            // found above.
            if (MapSetting.getInstance(mMapContext).isMapIconEnabled(category)) {
                mRequestCategoryList.addAll(category.getCategoryCodes(settings));
            }
        }
        setUpMapIcon();
    }

    /**
     * 指定した{@link MapIconType}のアイコン画像を変更します。
     *
     * @param iconType    対象アイコン種類
     * @param drawableRes 表示に使うドローアブルのリソースID
     */
    public synchronized void changeMapIconImage(MapIconType iconType, int drawableRes) {
        // Only icons already in the list are changed; icons added later keep their own image.
        for (MapIcon mapIcon : mIconList) {
            if (mapIcon.getMapIconType() == iconType) {
                mapIcon.setIconId(drawableRes);
            }
        }
    }

    @Override
    public void init() {
        initIconStatus();
        // The condition is not pushed here; onStart does that through setUpMapIcon, so init must
        // run before onStart.
        mMapManager.setOnMapSpotLetteringClickListener(this);
    }

    @Override
    public void onMapSpotLetteringClick(NTMapSpotData mapSpot) {
        if (mapSpot == null){
            return;
        }

        List<String> tags = mapSpot.getTags();
        if (tags == null || tags.isEmpty()) {
            return;
        }
        // Only the first tag decides the branch. For tags ["a", "b"], only "a" is compared.
        final String tag = tags.get(0);
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        // Each of the three special categories sends its own notification and returns. Any other
        // tag falls through to the general notifyMapSpotClicked.
        if (TextUtils.equals(tag, MapIconDataType.SpotIconStandardCategory.ORBIS.getIconCode())) {
            mMapContext.getContentsManager().notifyMapOrbisSpotClicked(mapSpot.getSpeedCamera());
            return;
        } else if (TextUtils.equals(tag, MapIconDataType.SpotIconStandardCategory.POLICE_TRAP.getIconCode())) {
            mMapContext.getContentsManager().notifyMapPoliceTrapSpotClicked(mapSpot.getPoliceTrap());
            return;
        } else if (TextUtils.equals(tag, MapIconDataType.SpotIconStandardCategory.LIVECAMERA.getIconCode())) {
            // The camera id is looked up in the spot's detail keys under "livecamera_id".
            String livecameraId = mapSpot.getDetailKeys().get("livecamera_id");
            mMapContext.getContentsManager().notifyMapLiveCameraSpotClicked(livecameraId);
            return;
        }

        mMapContext.getContentsManager().notifyMapSpotClicked(mapSpot);
    }

    /**
     * Clicks on grouped spots are ignored.
     */
    @Override
    public void onGroupedMapSpotLetteringClick(@NonNull List<NTMapSpotData> mapSpots, NTCoordinateRegion coordRegion) {

    }

    @Override
    public void onStart() {
        super.onStart();
        setUpMapIcon();
    }

    /**
     * スポットアイコン設定を再読み込みします。
     */
    public void refreshCondition() {
        // A full reload: rebuilding from settings drops categories that addMapSpot added without
        // the setting enabled, and the result is then pushed to the map.
        initIconStatus();
        setUpMapIcon();
    }

    /**
     * 追加されているマップアイコンを削除します。
     *
     * @param icon マップアイコン
     */
    public synchronized void removeMapIcon(MapIcon icon) {
        mMapManager.removeMarker(icon);
        mIconList.remove(icon);
    }

    /**
     * 追加されているマップアイコンを削除します。
     *
     * @param iconType 削除するマップアイコンの種類
     */
    public synchronized void removeMapIconType(MapIconType iconType) {
        // Removal goes through the iterator, so the list can change during the loop without a
        // ConcurrentModificationException.
        Iterator<MapIcon> iterator = mIconList.iterator();
        while (iterator.hasNext()) {
            MapIcon icon = iterator.next();
            if (icon.getMapIconType() == iconType) {
                mMapManager.removeMarker(icon);
                iterator.remove();
            }
        }
    }

    /**
     * 道路上のアイコンをカテゴリー指定を行い、削除します。
     *
     * @param removeCategory 非表示にするカテゴリー
     */
    public void removeMapSpotCategory(MapIconDataType.SpotIconCategory... removeCategory) {
        MapSettingsHelper settings = MapSettingsHelper.find(mMapContext.getActivity());
        if (settings == null) {
            return;
        }
        Set<String> removeCodes = new HashSet<>();
        for (MapIconDataType.SpotIconCategory category : removeCategory) {
            removeCodes.addAll(category.getCategoryCodes(settings));
        }
        List<MapIconDataType.SpotIconCategory> removed = Arrays.asList(removeCategory);
        // Codes that a category still enabled, and not being removed, also uses are kept. Removing
        // A with codes {1,2} while enabled B has {2,3} leaves removeCodes as {1}, so code 2 stays
        // requested.
        for (MapIconDataType.SpotIconCategory category : MapIconDataType.SpotIconCategory.values()) {
            if (!removed.contains(category) && settings.isMapIconEnabled(category)) {
                removeCodes.removeAll(category.getCategoryCodes(settings));
            }
        }
        mRequestCategoryList.removeAll(removeCodes);
        setUpMapIcon();
    }

    /**
     * 指定した種類のマップアイコンの使用状態を設定します。
     *
     * @param isVisible 設定する使用状態
     * @param iconType  対象アイコン種類
     */
    public synchronized void setIconTypeVisible(boolean isVisible, MapIconType iconType) {
        MapSettingsHelper settings = MapSettingsHelper.find(mMapContext.getActivity());
        if (settings == null) {
            return;
        }
        // Every matched icon gets the off-route scale from the current settings, so a size change
        // is applied whenever setUpMapIcon runs.
        float scale = settings.getMapIconSize().offRouteScale;
        for (final MapIcon mapIcon : mIconList) {
            if (mapIcon.getMapIconType() == iconType) {
                // The use mode is stored per icon, and then the shared flag is passed separately;
                // MapIcon decides how the two combine.
                mapIcon.setUseMode(isVisible);
                mapIcon.setScale(scale);
                mapIcon.updateVisibility(mIsVisible);
            }
        }
    }

    /**
     * マップアイコンを表示/非表示に設定します。
     *
     * @param visible 表示状態のフラグ
     */
    public synchronized void setMapIconVisible(boolean visible) {
        // An unchanged state returns at once, so repeated calls do not rebuild or clear the
        // condition.
        if (mIsVisible == visible) {
            return;
        }
        mIsVisible = visible;

        if (mIsVisible) {
            // Showing reloads from settings and builds a new visible condition. Hiding marks the
            // old condition invisible and clears it from the map. If setUpMapIcon runs while
            // hidden, it still builds a condition, but with visible false.
            refreshCondition();
        } else {
            if (mCondition != null) {
                mCondition.setVisible(visible);
            }
            mMapManager.clearMapSpotLetteringCondition();
        }

        for (MapIcon mapIcon : mIconList) {
            mapIcon.updateVisibility(mIsVisible);
        }
    }

    /**
     * Returns without changing anything if no settings helper is found. MY_SPOT and MY_AREA are
     * each enabled only when the user is a member and the setting enables that type. For a member
     * with MY_AREA switched off, MY_SPOT gets true and MY_AREA gets false. The condition is built
     * last, so it reflects the codes requested at this point.
     */
    public void setUpMapIcon() {
        MapSettingsHelper settings = MapSettingsHelper.find(mMapContext.getActivity());
        if (settings == null) {
            return;
        }
        boolean isMember = MemberStateManager.isMember(mMapContext.getActivity());

        // マイスポットアイコン
        mMapContext.getMapIconManager().setIconTypeVisible(isMember && settings.isMapIconEnabled(MapIconType.MY_SPOT), MapIconType.MY_SPOT);

        // マイエリアアイコン
        mMapContext.getMapIconManager().setIconTypeVisible(isMember && settings.isMapIconEnabled(MapIconType.MY_AREA), MapIconType.MY_AREA);

        setUpCondition();
    }
}
