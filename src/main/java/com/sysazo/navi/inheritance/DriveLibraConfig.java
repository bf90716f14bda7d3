/*
 * Key strings under which DriveLibraSetting stores and reads its values through the base setting's
 * boolean and object accessors. Each getter and setter pair in DriveLibraSetting uses the same
 * constant, so changing a string here changes both sides together. The boolean keys become
 * navigation flags in DriveLibra.onInitNavigation. TransportTypeMode is the only one stored as an
 * object.
 */
package com.sysazo.navi.inheritance;

public class DriveLibraConfig {

    /**
     * Stored as an object holding a positioning transport type, read by getPosActionMode and
     * checked for null in validate.
     */
    static final String TransportTypeMode = "TransportTypeMode";

    // NTNavigation setting
    static final String FollowRoadNavigationEnable = "FollowRoadNavigationEnable";
    static final String LaneGuidanceEnable = "LaneGuidanceEnable";
    static final String GuideMergePointEnable = "GuideMergePointEnable";
    static final String GuideTrafficEnable = "GuideTrafficEnable";
    static final String SpeedCameraAlertEnable = "SpeedCameraAlertEnable";
    static final String PoliceTrapAlertEnable = "PoliceTrapAlertEnable";
    static final String ScenicGuidanceEnable = "ScenicGuidanceEnable";
    static final String GuideRegulationEnable = "GuideRegulationEnable";
    static final String GuideAccidentEnable = "GuideAccidentEnable";
    static final String GuideReverseRunEnable = "GuideReverseRunEnable";
    static final String GuideVelocityTuningGuidanceEnable = "GuideVelocityTuningGuidanceEnable";
    static final String EtcLaneGuidanceEnable = "EtcLaneGuidanceEnable";
    static final String LandmarkGuidanceEnable = "LandmarkGuidanceEnable";

    static final String ShowGuidePointFilter = "ShowGuidePointFilter";

    static final String GuideImageEnable = "GuideImageEnable";

    /**
     * The key is shorter than the method names, but the
     * AdvertisementHighwayConstructionGuidanceEnable getter and setter both use it.
     */
    static final String AdvertisementHighwayConstruction = "AdvertisementHighwayConstruction";
    static final String HighwayLaneDecreaseGuidanceEnable = "HighwayLaneDecreaseGuidanceEnable";
    static final String StopLineGuidanceEnable = "StopLineGuidanceEnable";
    static final String LaneAddTrafficConsiderationGuidanceEnable = "LaneAddTrafficConsiderationGuidanceEnable";
}
