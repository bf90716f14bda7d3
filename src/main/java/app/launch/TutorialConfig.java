/*
 * Fixed tutorial settings: the function flag used to mark member-only features, and the tutorial
 * types in use, held in a fixed-size list that keeps the order written.
 */
package app.launch;

import com.sysazo.property.FunctionFlag;
import com.sysazo.tutorial.TutorialType;

import java.util.Arrays;
import java.util.List;

public class TutorialConfig {
    // 使用中のメンバーフラグの設定
    public static final FunctionFlag memberOnlyFlag = FunctionFlag.MEMBER_ONLY;

    // 使用するチュートリアル一覧
    public static final List<TutorialType> tutorialTypes = Arrays.asList(
            TutorialType.LiveCamera,
            TutorialType.RouteConfirm,
            TutorialType.TrafficRoadMap,
            TutorialType.TrafficFullMap,
            TutorialType.SpotDetailBottom,
            TutorialType.SpotDetailMiddle,
            TutorialType.HowTo,
            TutorialType.RouteCustomMap,
            TutorialType.RouteCustomList
    );
}
