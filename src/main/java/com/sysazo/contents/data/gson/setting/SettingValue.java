/*
 * Collects navigation and map setting values in one Serializable object: boolean on/off flags, a
 * realtime reroute mode, three strings and a map of String keys to Boolean values. Each value is a
 * public field with a matching getter and setter, so callers may read or write it either way. The
 * setters store their arguments as given, with no checks, no defaults and no change notification.
 * Unset flags read false and unset object fields read null, so a freshly built instance has every
 * flag off and every choice empty.
 */
package com.sysazo.contents.data.gson.setting;

import com.sysazo.navi.NaviDataType;

import java.io.Serializable;
import java.util.Map;

/**
 * 設定値のデータです。
 * 
 */
public class SettingValue implements Serializable {

    /**
     * Fixed version for Java serialization; if fields are added, removed or retyped while this
     * stays 1L, older serialized instances may load with default values or fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Each boolean starts false, so every flag is off until a setter or a direct field write
     * changes it. The getters reuse these field names, which Java permits because fields and
     * methods live in separate namespaces.
     */
    public boolean isAutoIntersectionZoomEnabled;
    public boolean isNaviGuideMargePointEnabled;
    public boolean isAvoidUnwarrantedRoad;
    public boolean isUseTrafficInfo;
    public boolean isNaviReverseRunGuidanceEnabled;
    public boolean isNaviRecommendLaneGuidanceEnabled;
    public boolean isNaviNavilogEnabled;
    public boolean isNaviMuteGuidanceEnabled;
    public boolean isMapTrafficInfoEnabled;
    public boolean isSkyViewEnabled;
    public boolean isAutoExpressModeEnabled;
    public boolean isNaviScenicGuidanceEnabled;
    public boolean isNaviVicsGuidanceEnabled;
    public boolean isNaviAccidentPointGuidanceEnabled;
    public boolean isNaviSpeedCameraAlertEnabled;
    public boolean isNaviPoliceTrapAlertEnabled;
    public boolean isMapSweptPathEnabled;
    public boolean isNaviFloodGuidanceEnabled;
    public boolean isNaviAudioFocusEnabled;
    public boolean isNaviWeatherGuidanceEnabled;
    public boolean isInvalidDeviceSleep;
    public boolean isEnableNoticeNotification;
    public boolean isUseSmartIc;
    public boolean isUseFerry;
    public boolean isMapBuildingEnabled;
    public boolean isUseEtc;
    public boolean isEcoMode;
    public boolean isMapLandmarkEnabled;
    public boolean isNaviAutoRerouteEnabled;
    public boolean isShowMapSpotSearchEnable;

    /**
     * Nothing assigns a default here, so this stays null until setNaviRealtimeRerouteMode is
     * called or the field is written; a switch on a null enum throws NullPointerException.
     */
    public NaviDataType.RealTimeRerouteMode naviRealtimeRerouteMode;
    /**
     * These three settings are free strings; nothing here limits them to known values, and null is
     * accepted.
     */
    public String searchPriority;
    public String mapPaletteMode;
    public String mapFontSize;
    /**
     * Values are boxed Booleans, so get() on a missing key or a key mapped to null returns null,
     * and unboxing that to boolean throws NullPointerException.
     */
    public Map<String, Boolean> mapIcons;

    public String getMapFontSize() {
        return this.mapFontSize;
    }

    /**
     * Returns the stored map itself, so changes a caller makes through it alter this object's
     * state.
     */
    public Map<String, Boolean> getMapIcons() {
        return this.mapIcons;
    }

    public String getMapPaletteMode() {
        return this.mapPaletteMode;
    }

    public NaviDataType.RealTimeRerouteMode getNaviRealtimeRerouteMode() {
        return this.naviRealtimeRerouteMode;
    }

    public String getSearchPriority() {
        return this.searchPriority;
    }

    /**
     * Flag getters take the isX() form while their setters are named setIsX, so tools that pair
     * accessors by the JavaBeans convention may not treat them as one property.
     */
    public boolean isInvalidDeviceSleep(){
        return this.isInvalidDeviceSleep;
    }

    public boolean isAutoExpressModeEnabled(){
        return this.isAutoExpressModeEnabled;
    }

    public boolean isAutoIntersectionZoomEnabled(){
        return this.isAutoIntersectionZoomEnabled;
    }

    public boolean isAvoidUnwarrantedRoad(){
        return this.isAvoidUnwarrantedRoad;
    }

    public boolean isEcoMode(){
        return this.isEcoMode;
    }

    public boolean isEnableNoticeNotification(){
        return this.isEnableNoticeNotification;
    }

    public boolean isMapBuildingEnabled(){
        return this.isMapBuildingEnabled;
    }

    public boolean isMapLandmarkEnabled(){
        return this.isMapLandmarkEnabled;
    }

    public boolean isMapSweptPathEnabled(){
        return this.isMapSweptPathEnabled;
    }

    public boolean isMapTrafficInfoEnabled(){
        return this.isMapTrafficInfoEnabled;
    }

    public boolean isNaviMuteGuidanceEnabled(){
        return this.isNaviMuteGuidanceEnabled;
    }

    public boolean isNaviNavilogEnabled(){
        return this.isNaviNavilogEnabled;
    }

    public boolean isNaviGuideMargePointEnabled(){
        return this.isNaviGuideMargePointEnabled;
    }

    public boolean isUseSmartIc(){
        return this.isUseSmartIc;
    }

    public boolean isUseFerry() {
        return this.isUseFerry;
    }

    public boolean isUseEtc(){
        return this.isUseEtc;
    }

    public boolean isUseTrafficInfo(){
        return this.isUseTrafficInfo;
    }

    public boolean isNaviAccidentPointGuidanceEnabled() {
        return isNaviAccidentPointGuidanceEnabled;
    }

    public boolean isNaviSpeedCameraAlertEnabled() {
        return isNaviSpeedCameraAlertEnabled;
    }

    public boolean isNaviPoliceTrapAlertEnabled() {
        return isNaviPoliceTrapAlertEnabled;
    }

    public boolean isNaviFloodGuidanceEnabled() {
        return isNaviFloodGuidanceEnabled;
    }

    public boolean isNaviAudioFocusEnabled(){
        return isNaviAudioFocusEnabled;
    }

    public boolean isNaviWeatherGuidanceEnabled() {
        return isNaviWeatherGuidanceEnabled;
    }

    public boolean isNaviRecommendLaneGuidanceEnabled() {
        return isNaviRecommendLaneGuidanceEnabled;
    }

    public boolean isNaviVicsGuidanceEnabled() {
        return isNaviVicsGuidanceEnabled;
    }

    public boolean isNaviReverseRunGuidanceEnabled() {
        return isNaviReverseRunGuidanceEnabled;
    }

    public boolean isNaviAutoRerouteEnabled() {
        return isNaviAutoRerouteEnabled;
    }

    public boolean isNaviScenicGuidanceEnabled() {
        return isNaviScenicGuidanceEnabled;
    }

    public boolean isShowMapSpotSearchEnable() {
        return isShowMapSpotSearchEnable;
    }

    public boolean isSkyViewEnabled() {
        return isSkyViewEnabled;
    }

    //設定値セッター群
    public void setIsSkyViewEnabled(boolean isSkyViewEnabled) {
        // Like every setter here, this only assigns the field; nothing records or broadcasts the
        // change, so code that copied the earlier value will not see it.
        this.isSkyViewEnabled = isSkyViewEnabled;
    }

    public void setIsAutoExpressModeEnabled(boolean autoExpressModeEnable) {
        this.isAutoExpressModeEnabled = autoExpressModeEnable;
    }

    public void setIsAutoIntersectionZoomEnabled(boolean autoIntersectionZoomEnable) {
        this.isAutoIntersectionZoomEnabled = autoIntersectionZoomEnable;
    }

    public void setIsAvoidUnwarrantedRoad(boolean avoidUnwarrantedRoad) {
        this.isAvoidUnwarrantedRoad = avoidUnwarrantedRoad;
    }

    public void setIsEcoMode(boolean ecoMode) {
        this.isEcoMode = ecoMode;
    }

    public void setIsEnableNoticeNotification(boolean enableNoticeNotification) {
        this.isEnableNoticeNotification = enableNoticeNotification;
    }

    public void setIsInvalidDeviceSleep(boolean invalidDeviceSleep) {
        this.isInvalidDeviceSleep = invalidDeviceSleep;
    }

    public void setIsMapBuildingEnabled(boolean mapBuildingEnable){
        this.isMapBuildingEnabled = mapBuildingEnable;
    }

    public void setIsMapLandmarkEnabled(boolean mapLandmarkEnable) {
        this.isMapLandmarkEnabled = mapLandmarkEnable;
    }

    public void setIsMapSweptPathEnabled(boolean mapSweptPathEnable) {
        this.isMapSweptPathEnabled = mapSweptPathEnable;
    }

    public void setIsMapTrafficInfoEnabled(boolean mapTrafficInfoEnable) {
        this.isMapTrafficInfoEnabled = mapTrafficInfoEnable;
    }

    public void setIsNaviMuteGuidanceEnabled(boolean naviMuteGuidanceEnable) {
        this.isNaviMuteGuidanceEnabled = naviMuteGuidanceEnable;
    }

    public void setIsNaviNavilogEnabled(boolean naviNavilogEnable) {
        this.isNaviNavilogEnabled = naviNavilogEnable;
    }

    public void setIsNaviGuideMargePointEnabled(boolean naviGuideMargePointEnable) {
        this.isNaviGuideMargePointEnabled = naviGuideMargePointEnable;
    }

    public void setIsNaviAccidentPointGuidanceEnabled(boolean sysazoAccidentPointEnable) {
        this.isNaviAccidentPointGuidanceEnabled = sysazoAccidentPointEnable;
    }

    public void setIsNaviSpeedCameraAlertEnabled(boolean naviSpeedCameraEnable) {
        this.isNaviSpeedCameraAlertEnabled = naviSpeedCameraEnable;
    }

    public void setIsNaviFloodGuidanceEnabled(boolean naviFloodGuideEnable){
        this.isNaviFloodGuidanceEnabled = naviFloodGuideEnable;
    }

    public void setIsNaviAudioFocusEnabled(boolean naviAudioFocusEnable){
        this.isNaviAudioFocusEnabled = naviAudioFocusEnable;
    }

    public void setIsNaviReverseRunGuidanceEnabled(boolean naviReverseRunGuidanceEnable) {
        this.isNaviReverseRunGuidanceEnabled = naviReverseRunGuidanceEnable;
    }

    public void setIsNaviAutoRerouteEnabled(boolean naviAutoRerouteEnabled) {
        this.isNaviAutoRerouteEnabled = naviAutoRerouteEnabled;
    }

    /**
     * Writes isNaviPoliceTrapAlertEnabled even though the method name leaves out "Navi", so search
     * for this name when tracing writes of that flag.
     */
    public void setIsPoliceTrapAlertEnabled(boolean naviPoliceTrapAlertEnabled) {
        this.isNaviPoliceTrapAlertEnabled = naviPoliceTrapAlertEnabled;
    }

    /**
     * Accepts null, which returns the mode to its unset state.
     */
    public void setNaviRealtimeRerouteMode(NaviDataType.RealTimeRerouteMode naviRealTimeRerouteMode) {
        this.naviRealtimeRerouteMode = naviRealTimeRerouteMode;
    }

    public void setIsNaviRecommendLaneGuidanceEnabled(boolean naviRecommendLaneGuidance) {
        this.isNaviRecommendLaneGuidanceEnabled = naviRecommendLaneGuidance;
    }

    public void setIsNaviScenicGuidanceEnabled(boolean naviScenicGuidanceEnabled) {
        this.isNaviScenicGuidanceEnabled = naviScenicGuidanceEnabled;
    }

    public void setIsNaviVicsGuidanceEnabled(boolean naviVicsGuidanceEnabled) {
        this.isNaviVicsGuidanceEnabled = naviVicsGuidanceEnabled;
    }

    public void setIsNaviWeatherGuidanceEnabled(boolean naviWeatherGuidanceEnabled) {
        this.isNaviWeatherGuidanceEnabled = naviWeatherGuidanceEnabled;
    }

    public void setIsUseSmartIc(boolean useSmartIc) {
        this.isUseSmartIc = useSmartIc;
    }

    public void setIsUseFerry(boolean useFerry) {
        this.isUseFerry = useFerry;
    }

    public void setIsUseTrafficInfo(boolean useTrafficInfo) {
        this.isUseTrafficInfo = useTrafficInfo;
    }

    public void setIsUseEtc(boolean useEtc){
        this.isUseEtc = useEtc;
    }

    public void setIsShowMapSpotSearchEnable(boolean showMapSpotSearch) {
        this.isShowMapSpotSearchEnable = showMapSpotSearch;
    }

    public void setMapFontSize(String mapFontSize) {
        this.mapFontSize = mapFontSize;
    }

    /**
     * Stores the caller's map reference without copying, so later edits the caller makes to that
     * map show up here. The map's runtime type must also be serializable, or serializing this
     * object throws NotSerializableException.
     */
    public void setMapIcons(Map<String, Boolean> mapIcons) {
        this.mapIcons = mapIcons;
    }

    public void setMapPaletteMode(String mapPaletteMode) {
        this.mapPaletteMode = mapPaletteMode;
    }

    /**
     * Like the other string setters, stores the value as given, null included, with no
     * allowed-value check made here.
     */
    public void setSearchPriority(String searchPriority) {
        this.searchPriority = searchPriority;
    }
}
