/*
 * Pairs each view or layout name with an attribute array and index constants that give the
 * position of each attribute inside that array. Callers pass an array to obtainStyledAttributes
 * and read the returned TypedArray with the matching constant, so each constant must equal its
 * attribute's position in its own array. Within each group, entries are listed alphabetically and
 * indexes run from 0 without gaps. Inserting an attribute therefore means renumbering every
 * constant after it.
 */
package app.styleable;

import com.sysazo.local.audrive.gl.R;

/**
 * Holds only static constants and cannot be subclassed.
 */
public final class StyleableAttrs {
    /**
     * Each index is the position of the same-named attribute in CirclePageIndicator below. For
     * example, radius is 3 because R.attr.radius is the fourth entry.
     */
    public static final int CirclePageIndicator_centered = 0;
    public static final int CirclePageIndicator_fillColor = 1;
    public static final int CirclePageIndicator_orientation = 2;
    public static final int CirclePageIndicator_radius = 3;
    public static final int CirclePageIndicator_snap = 4;
    public static final int CirclePageIndicator_strokeColor = 5;
    public static final int CirclePageIndicator_strokeWidth = 6;

    /**
     * Seven entries for indexes 0 to 6; the length and order must stay in step with the constants
     * above.
     */
    public static final int[] CirclePageIndicator = {
            R.attr.centered,
            R.attr.fillColor,
            R.attr.orientation,
            R.attr.radius,
            R.attr.snap,
            R.attr.strokeColor,
            R.attr.strokeWidth
    };

    /**
     * Indexes into CompassView. For example, northup is 2 and reads the third entry,
     * R.attr.northup.
     */
    public static final int CompassView_buttonBackground = 0;
    public static final int CompassView_headingupSrc = 1;
    public static final int CompassView_northup = 2;
    public static final int CompassView_northupSrc = 3;

    public static final int[] CompassView = {
            R.attr.buttonBackground,
            R.attr.headingupSrc,
            R.attr.northup,
            R.attr.northupSrc
    };

    /**
     * Indexes into CropImageView, 0 to 3 in the array's order.
     */
    public static final int CropImageView_highlightColor = 0;
    public static final int CropImageView_showCircle = 1;
    public static final int CropImageView_showHandles = 2;
    public static final int CropImageView_showThirds = 3;

    public static final int[] CropImageView = {
            R.attr.highlightColor,
            R.attr.showCircle,
            R.attr.showHandles,
            R.attr.showThirds
    };

    /**
     * Indexes into DirectionImageView; ordinaryDirections is 2, the last of three entries.
     */
    public static final int DirectionImageView_highwayDirections = 0;
    public static final int DirectionImageView_mapDirections = 1;
    public static final int DirectionImageView_ordinaryDirections = 2;

    public static final int[] DirectionImageView = {
            R.attr.highwayDirections,
            R.attr.mapDirections,
            R.attr.ordinaryDirections
    };

    /**
     * targetBg at 3 and untargetBg at 4 are neighbours, so swapping their array entries without
     * swapping the constants would swap the two backgrounds that get read.
     */
    public static final int GuidanceListItemView_listScrollDuration = 0;
    public static final int GuidanceListItemView_passedFilterColor = 1;
    public static final int GuidanceListItemView_selectableImage = 2;
    public static final int GuidanceListItemView_targetBg = 3;
    public static final int GuidanceListItemView_untargetBg = 4;

    public static final int[] GuidanceListItemView = {
            R.attr.listScrollDuration,
            R.attr.passedFilterColor,
            R.attr.selectableImage,
            R.attr.targetBg,
            R.attr.untargetBg
    };

    /**
     * Land comes before Port in the array, which is why they are 0 and 1.
     */
    public static final int GuideDirectionBgImageView_imageBgLand = 0;
    public static final int GuideDirectionBgImageView_imageBgPort = 1;

    public static final int[] GuideDirectionBgImageView = {
            R.attr.imageBgLand,
            R.attr.imageBgPort
    };

    /**
     * A one-entry array, so its only valid index is 0; the same holds for every other one-entry
     * group below.
     */
    public static final int GuidePointTypeImageView_guidePointTypes = 0;

    public static final int[] GuidePointTypeImageView = {
            R.attr.guidePointTypes
    };

    public static final int HorizontalFadingEdgeLayout_fadingEdgeColor = 0;

    public static final int[] HorizontalFadingEdgeLayout = {
            R.attr.fadingEdgeColor
    };

    /**
     * Index 2 reads R.attr.ImageCheckListItem_icon_id, the third of four entries.
     */
    public static final int ImageCheckListItem_ImageCheckListItem_background_checked = 0;
    public static final int ImageCheckListItem_ImageCheckListItem_icon_checked = 1;
    public static final int ImageCheckListItem_ImageCheckListItem_icon_id = 2;
    public static final int ImageCheckListItem_ImageCheckListItem_icon_normal = 3;

    public static final int[] ImageCheckListItem = {
            R.attr.ImageCheckListItem_background_checked,
            R.attr.ImageCheckListItem_icon_checked,
            R.attr.ImageCheckListItem_icon_id,
            R.attr.ImageCheckListItem_icon_normal
    };

    public static final int LaneBgColor_bgByDistance = 0;

    public static final int[] LaneBgColor = {
            R.attr.bgByDistance
    };

    /**
     * laneBackgrounds is at 0 and laneDirections at 1, following the array order.
     */
    public static final int LaneDirectionLayout_laneBackgrounds = 0;
    public static final int LaneDirectionLayout_laneDirections = 1;

    public static final int[] LaneDirectionLayout = {
            R.attr.laneBackgrounds,
            R.attr.laneDirections
    };

    /**
     * Six indexes: the four scaleText attributes take 0 to 3, and the zoom-in and zoom-out
     * backgrounds take 4 and 5.
     */
    public static final int MapZoomControllers_scaleTextBackground = 0;
    public static final int MapZoomControllers_scaleTextColor = 1;
    public static final int MapZoomControllers_scaleTextEnabled = 2;
    public static final int MapZoomControllers_scaleTextSize = 3;
    public static final int MapZoomControllers_zoomInBackground = 4;
    public static final int MapZoomControllers_zoomOutBackground = 5;

    public static final int[] MapZoomControllers = {
            R.attr.scaleTextBackground,
            R.attr.scaleTextColor,
            R.attr.scaleTextEnabled,
            R.attr.scaleTextSize,
            R.attr.zoomInBackground,
            R.attr.zoomOutBackground
    };

    public static final int MatchedImageView_MatchedImageView_matchType = 0;

    public static final int[] MatchedImageView = {
            R.attr.MatchedImageView_matchType
    };

    public static final int MaxSpeedImageView_maxSpeeds = 0;

    public static final int[] MaxSpeedImageView = {
            R.attr.maxSpeeds
    };

    /**
     * Two indexes into NaviInteger, with distanceToNextPoint at 1.
     */
    public static final int NaviInteger_displayFacilitySize = 0;
    public static final int NaviInteger_distanceToNextPoint = 1;

    public static final int[] NaviInteger = {
            R.attr.displayFacilitySize,
            R.attr.distanceToNextPoint
    };

    /**
     * Ten indexes, 0 to 9; unknown at 9 is the last entry, so the array must hold exactly ten.
     */
    public static final int NaviString_dateToGuidePointString = 0;
    public static final int NaviString_distanceToGuidePointString = 1;
    public static final int NaviString_distanceToNextPointString = 2;
    public static final int NaviString_districtNameString = 3;
    public static final int NaviString_guidePointNameString = 4;
    public static final int NaviString_naviString = 5;
    public static final int NaviString_streetNameString = 6;
    public static final int NaviString_timeToNextPointString = 7;
    public static final int NaviString_tollGateTypeString = 8;
    public static final int NaviString_unknown = 9;

    public static final int[] NaviString = {
            R.attr.dateToGuidePointString,
            R.attr.distanceToGuidePointString,
            R.attr.distanceToNextPointString,
            R.attr.districtNameString,
            R.attr.guidePointNameString,
            R.attr.naviString,
            R.attr.streetNameString,
            R.attr.timeToNextPointString,
            R.attr.tollGateTypeString,
            R.attr.unknown
    };

    /**
     * message at 2 and sub_message at 3 follow custom_layout and image, in the array's order.
     */
    public static final int NoDataLayout_NoData_custom_layout = 0;
    public static final int NoDataLayout_NoData_image = 1;
    public static final int NoDataLayout_NoData_message = 2;
    public static final int NoDataLayout_NoData_sub_message = 3;

    public static final int[] NoDataLayout = {
            R.attr.NoData_custom_layout,
            R.attr.NoData_image,
            R.attr.NoData_message,
            R.attr.NoData_sub_message
    };

    public static final int SapaFacilityLayout_sapaFacility = 0;

    public static final int[] SapaFacilityLayout = {
            R.attr.sapaFacility
    };

    public static final int SignalImageView_signalImage = 0;

    public static final int[] SignalImageView = {
            R.attr.signalImage
    };

    /**
     * tabWidgetHeight at 2 is the last of the three entries.
     */
    public static final int SmoothIndicatorTabHost_indicatorColor = 0;
    public static final int SmoothIndicatorTabHost_indicatorHeight = 1;
    public static final int SmoothIndicatorTabHost_tabWidgetHeight = 2;

    public static final int[] SmoothIndicatorTabHost = {
            R.attr.indicatorColor,
            R.attr.indicatorHeight,
            R.attr.tabWidgetHeight
    };

    /**
     * The four margins take 0 to 3 in bottom, left, right, top order, and view_id takes 4.
     */
    public static final int SpotDetailCoordinatorLayout_transparent_bottom_margin = 0;
    public static final int SpotDetailCoordinatorLayout_transparent_left_margin = 1;
    public static final int SpotDetailCoordinatorLayout_transparent_right_margin = 2;
    public static final int SpotDetailCoordinatorLayout_transparent_top_margin = 3;
    public static final int SpotDetailCoordinatorLayout_transparent_view_id = 4;

    public static final int[] SpotDetailCoordinatorLayout = {
            R.attr.transparent_bottom_margin,
            R.attr.transparent_left_margin,
            R.attr.transparent_right_margin,
            R.attr.transparent_top_margin,
            R.attr.transparent_view_id
    };

    public static final int SquareLayout_matchType = 0;

    public static final int[] SquareLayout = {
            R.attr.matchType
    };

    /**
     * Thirteen indexes, 0 to 12, the largest group here. The footer attributes fill 1 to 6, so
     * inserting an attribute before textColor would move it off index 9.
     */
    public static final int TitlePageIndicator_clipPadding = 0;
    public static final int TitlePageIndicator_footerColor = 1;
    public static final int TitlePageIndicator_footerIndicatorHeight = 2;
    public static final int TitlePageIndicator_footerIndicatorStyle = 3;
    public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 4;
    public static final int TitlePageIndicator_footerLineHeight = 5;
    public static final int TitlePageIndicator_footerPadding = 6;
    public static final int TitlePageIndicator_selectedBold = 7;
    public static final int TitlePageIndicator_selectedColor = 8;
    public static final int TitlePageIndicator_textColor = 9;
    public static final int TitlePageIndicator_textSize = 10;
    public static final int TitlePageIndicator_titlePadding = 11;
    public static final int TitlePageIndicator_topPadding = 12;

    /**
     * Must hold exactly thirteen entries, in the same order as the constants above.
     */
    public static final int[] TitlePageIndicator = {
            R.attr.clipPadding,
            R.attr.footerColor,
            R.attr.footerIndicatorHeight,
            R.attr.footerIndicatorStyle,
            R.attr.footerIndicatorUnderlinePadding,
            R.attr.footerLineHeight,
            R.attr.footerPadding,
            R.attr.selectedBold,
            R.attr.selectedColor,
            R.attr.textColor,
            R.attr.textSize,
            R.attr.titlePadding,
            R.attr.topPadding
    };

    public static final int TrafficInfoView_trafficStatus = 0;

    public static final int[] TrafficInfoView = {
            R.attr.trafficStatus
    };

    /**
     * Two indexes: circlePageIndicatorStyle at 0 and titlePageIndicatorStyle at 1.
     */
    public static final int ViewPagerIndicator_circlePageIndicatorStyle = 0;
    public static final int ViewPagerIndicator_titlePageIndicatorStyle = 1;

    public static final int[] ViewPagerIndicator = {
            R.attr.circlePageIndicatorStyle,
            R.attr.titlePageIndicatorStyle
    };
}
