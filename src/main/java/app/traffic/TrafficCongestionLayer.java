/*
 * Draws congestion overlays for a set of primary and secondary indexes and turns taps into segment
 * clicks. Each drawLayer copies the GL camera, then draws road types from minor roads up to
 * expressways so that later types lie on top. For each type it gathers the matching groups from
 * every index and strokes them with painters chosen by road class and congestion level. Primary
 * groups that were actually drawn are recorded per road type, and handleLayerTouch later hit-tests
 * only those groups against a square around the tap. Public state changes and drawing are
 * synchronized on the layer.
 */
package app.traffic;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType.NTTrafficCongestionType;
import com.sysazo.components.map3.config.NTMapDataType.NTTrafficDetailRoadType;
import com.sysazo.components.map3.config.NTMapDataType.NTTrafficRoadType;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.util.GeoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.microedition.khronos.opengles.GL11;

import render.layer.BaseMapLayer;
import app.map2.MapGLCamera;
import app.map2.MapRenderContext;

/**
 * 交通渋滞情報オーバーレイの描画クラス.
 */
public class TrafficCongestionLayer extends BaseMapLayer {

    // あたり判定半径(dp).
    private static final int TOUCH_RADIUS = 28;

    private Context context;
    /**
     * Null means both ordinary and express roads are drawn.
     */
    private NTTrafficRoadType roadType;

    // 混雑表示用のPainter.

    private Map<NTTrafficCongestionType, List<INTNvGLStrokePainter>> ordinaryPainters;
    /**
     * The fill painter maps are used for primary indexes, and the outline maps for secondary ones.
     */
    private Map<NTTrafficCongestionType, List<INTNvGLStrokePainter>> expressPainters;

    private Map<NTTrafficCongestionType, List<INTNvGLStrokePainter>> ordinaryOutlinePainters;
    private Map<NTTrafficCongestionType, List<INTNvGLStrokePainter>> expressOutlinePainters;

    /**
     * Stroke width is base plus scale times the fractional part of the tile zoom level, for
     * drawing and hit testing alike.
     */
    private float ordinaryBaseWidth;
    private float ordinaryWidthScale;
    private float expressBaseWidth;
    private float expressWidthScale;

    /**
     * Starts empty, so nothing is drawn until setEnabledRoadTypes is called.
     */
    private List<NTTrafficDetailRoadType> enabledRoadTypes;
    /**
     * Being sets, adding the same index twice has no effect, and iteration order among indexes is
     * not fixed.
     */
    private final Set<CongestionIndex> primaryIndexes;
    private final Set<CongestionIndex> secondaryIndexes;


    /**
     * Tap size in pixels: 28 dp times density, so 56 on a density-2 screen.
     */
    private int touchRadius;
    /**
     * Copy of the GL camera taken at each draw, so touch handling uses the view from the last
     * frame.
     */
    private NTNvCamera camera;
    /**
     * Insertion order EXPRESS, NATIONAL, MAJOR_LOCAL, PREFECTURE, MINOR fixes the order in which
     * dispatchClick tries road types. The map is refilled each frame with the primary groups that
     * were drawn.
     */
    private final Map<NTTrafficDetailRoadType, List<SegmentGroup>> segmentsByRoadType;

    // 描画対象のセグメントグループリスト.
    private List<SegmentGroup> primarySuperCongestedSegments;
    /**
     * Scratch lists reused by drawRoadType and cleared at its end, so each road type starts from
     * empty lists.
     */
    private List<SegmentGroup> primaryCongestedSegments;
    private List<SegmentGroup> primaryJammedSegments;

    private List<SegmentGroup> secondarySuperCongestedSegments;
    private List<SegmentGroup> secondaryCongestedSegments;
    private List<SegmentGroup> secondaryJammedSegments;

    /**
     * コンストラクタ.
     *
     * @param context           コンテキスト.
     * @param mapRenderContext  マップレンダーコンテキスト.
     */
    public TrafficCongestionLayer(Context context, MapRenderContext mapRenderContext) {
        super(mapRenderContext);
        this.context = context;
        //初期化
        ordinaryPainters = new HashMap<NTTrafficCongestionType, List<INTNvGLStrokePainter>>();
        expressPainters = new HashMap<NTTrafficCongestionType, List<INTNvGLStrokePainter>>();
        ordinaryOutlinePainters = new HashMap<NTTrafficCongestionType, List<INTNvGLStrokePainter>>();
        expressOutlinePainters = new HashMap<NTTrafficCongestionType, List<INTNvGLStrokePainter>>();


        enabledRoadTypes = new ArrayList<NTTrafficDetailRoadType>();

        primaryIndexes = new HashSet<CongestionIndex>();
        secondaryIndexes = new HashSet<CongestionIndex>();
        segmentsByRoadType = new LinkedHashMap<NTTrafficDetailRoadType, List<SegmentGroup>>();
        segmentsByRoadType.put(NTTrafficDetailRoadType.EXPRESS, new ArrayList<SegmentGroup>());
        segmentsByRoadType.put(NTTrafficDetailRoadType.NATIONAL, new ArrayList<SegmentGroup>());
        segmentsByRoadType.put(NTTrafficDetailRoadType.MAJOR_LOCAL, new ArrayList<SegmentGroup>());
        segmentsByRoadType.put(NTTrafficDetailRoadType.PREFECTURE, new ArrayList<SegmentGroup>());
        segmentsByRoadType.put(NTTrafficDetailRoadType.MINOR, new ArrayList<SegmentGroup>());

        primarySuperCongestedSegments = new ArrayList<SegmentGroup>();
        primaryCongestedSegments = new ArrayList<SegmentGroup>();
        primaryJammedSegments = new ArrayList<SegmentGroup>();

        secondarySuperCongestedSegments = new ArrayList<SegmentGroup>();
        secondaryCongestedSegments = new ArrayList<SegmentGroup>();
        secondaryJammedSegments = new ArrayList<SegmentGroup>();

        // The cast truncates; a density of 1.5 gives exactly 42.
        touchRadius = (int)(TOUCH_RADIUS * context.getResources().getDisplayMetrics().density);
        camera = new NTNvCamera();
    }

    @Override
    protected synchronized void drawLayer(GL11 gl, MapRenderContext mapRenderContext) {
        // The camera is copied before drawing so that later taps convert coordinates with this
        // frame's view.
        updateCamera(mapRenderContext);
        // Clearing here means only groups drawn in this frame remain clickable.
        for (Entry<NTTrafficDetailRoadType, List<SegmentGroup>> item : segmentsByRoadType.entrySet()) {
            item.getValue().clear();
        }

        MapGLCamera glCamera = mapRenderContext.getGLCamera();
        glCamera.setProjectionPerspective();

        //一般道の描画.
        if (roadType == null || roadType == NTTrafficRoadType.ORDINARY) {
            // Minor roads are drawn first and national roads last, so more important roads overlay
            // lesser ones.
            drawRoadType(glCamera, NTTrafficDetailRoadType.MINOR);
            drawRoadType(glCamera, NTTrafficDetailRoadType.PREFECTURE);
            drawRoadType(glCamera, NTTrafficDetailRoadType.MAJOR_LOCAL);
            drawRoadType(glCamera, NTTrafficDetailRoadType.NATIONAL);
        }

        //高速道の描画.
        if (roadType == null || roadType == NTTrafficRoadType.EXPRESS) {
            // Expressways are drawn after all ordinary roads, on top of them.
            drawRoadType(glCamera, NTTrafficDetailRoadType.EXPRESS);
        }

    }


    @Override
    protected synchronized boolean handleLayerTouch(NTTouchEvent event) {
        //無効であれば、処理しない.
        if (!isEnabled()) {
            return false;
        }
        //今はタッチ終了イベントのみ処理する.
        if (event.b() != NTTouchEvent.NTTouchType.TOUCH_UP) {
            return false;
        }
        //スカイ領域をタッチしている場合は処理しない.
        if (camera.getSkyRect().contains(event.a().x, event.a().y)) {
            // Taps over the sky area are dropped before any coordinate conversion.
            return false;
        }

        //交通渋滞情報のタッチ判定.
        if (event.b() == NTTouchEvent.NTTouchType.TOUCH_UP) {
            // Returns true only when a segment received the click; otherwise the method falls
            // through to false.
            if (dispatchClick(camera.clientToWorld(event.a().x, event.a().y))) {
                return true;
            }
        }

        return false;
    }


    //------------------------公開メソッド----------------------------------
    /**
     * 第2渋滞情報レイヤーに表示するインデックスを追加する
     *
     * @param index 設定するインデックス
     */
    public synchronized void addSecondaryIndex(CongestionIndex index) {
        // Null is ignored, and the same holds for the other add and remove methods.
        if (index == null) {
            return;
        }
        secondaryIndexes.add(index);
    }

    /**
     * 第1渋滞情報レイヤーに表示するインデックスを追加する
     *
     * @param index 設定するインデックス
     */
    public synchronized void addPrimaryIndex(CongestionIndex index) {
        if (index == null) {
            return;
        }
        primaryIndexes.add(index);
    }

    /**
     * 第1渋滞情報レイヤーに表示しているインデックスを削除する.
     *
     * @param index 削除したいインデックス
     */
    public synchronized void removePrimaryIndex(CongestionIndex index) {
        if (index == null) {
            return;
        }
        primaryIndexes.remove(index);
    }

    /**
     * 第2渋滞情報レイヤーに表示しているインデックスを削除する
     *
     * @param index 削除したいインデックス
     */
    public synchronized void removeSecondaryIndex(CongestionIndex index) {
        if (index == null) {
            return;
        }
        secondaryIndexes.remove(index);
    }


    /**
     * 表示する道路種別(一般道/高速道)を設定する
     *
     * @param type 設定する道路種別
     */
    public synchronized void setRoadType(NTTrafficRoadType type) {
        roadType = type;
    }

    /**
     * 高速道の渋滞表示用のPainterを設定する.
     * @param superCongestionList 激混み表示用のPainter.
     * @param congestionList 渋滞表示用のPainter.
     * @param jamList 混雑表示用のPainter.
     */
    public synchronized void setExpressPainters(List<INTNvGLStrokePainter> superCongestionList, List<INTNvGLStrokePainter> congestionList, List<INTNvGLStrokePainter> jamList) {
        // The map is cleared first, so a null or empty list removes the painters for that level.
        // That level is then not drawn, and its primary groups are not clickable.
        expressPainters.clear();

        if (superCongestionList != null && !superCongestionList.isEmpty()) {
            expressPainters.put(NTTrafficCongestionType.SUPER_CONGESTION, superCongestionList);
        }
        if (congestionList != null && !congestionList.isEmpty()) {
            expressPainters.put(NTTrafficCongestionType.CONGESTION, congestionList);
        }
        if (jamList != null && !jamList.isEmpty()) {
            expressPainters.put(NTTrafficCongestionType.JAM, jamList);
        }
    }

    /**
     * 一般道の渋滞表示用のPainterを設定する.
     *
     * @param superCongestionList 激混み表示用のPainter.
     * @param congestionList 渋滞表示用のPainter.
     * @param jamList 混雑表示用のPainter.
     */
    public synchronized void setOrdinaryPainters(List<INTNvGLStrokePainter> superCongestionList, List<INTNvGLStrokePainter> congestionList, List<INTNvGLStrokePainter> jamList) {
        // Same rules as setExpressPainters.
        ordinaryPainters.clear();

        if (superCongestionList != null && !superCongestionList.isEmpty()) {
            ordinaryPainters.put(NTTrafficCongestionType.SUPER_CONGESTION, superCongestionList);
        }
        if (congestionList != null && !congestionList.isEmpty()) {
            ordinaryPainters.put(NTTrafficCongestionType.CONGESTION, congestionList);
        }
        if (jamList != null && !jamList.isEmpty()) {
            ordinaryPainters.put(NTTrafficCongestionType.JAM, jamList);
        }

    }

    public synchronized void setExpressOutlinePainters(List<INTNvGLStrokePainter> superCongestionList,
                                                       List<INTNvGLStrokePainter> congestionList, List<INTNvGLStrokePainter> jamList) {
        // Outline painters are applied only to the groups of secondary indexes.
        expressOutlinePainters.clear();

        if (superCongestionList != null && !superCongestionList.isEmpty()) {
            expressOutlinePainters.put(NTTrafficCongestionType.SUPER_CONGESTION, superCongestionList);
        }
        if (congestionList != null && !congestionList.isEmpty()) {
            expressOutlinePainters.put(NTTrafficCongestionType.CONGESTION, congestionList);
        }
        if (jamList != null && !jamList.isEmpty()) {
            expressOutlinePainters.put(NTTrafficCongestionType.JAM, jamList);
        }
    }

    public synchronized void setOrdinaryOutlinePainters(List<INTNvGLStrokePainter> superCongestionList,
                                                        List<INTNvGLStrokePainter> congestionList,
                                                        List<INTNvGLStrokePainter> jamList) {
        ordinaryOutlinePainters.clear();

        if (superCongestionList != null && !superCongestionList.isEmpty()) {
            ordinaryOutlinePainters.put(NTTrafficCongestionType.SUPER_CONGESTION, superCongestionList);
        }
        if (congestionList != null && !congestionList.isEmpty()) {
            ordinaryOutlinePainters.put(NTTrafficCongestionType.CONGESTION, congestionList);
        }
        if (jamList != null && !jamList.isEmpty()) {
            ordinaryOutlinePainters.put(NTTrafficCongestionType.JAM, jamList);
        }
    }

    /**
     * Example: an ordinary base of 4 and scale of 2 at zoom 14.25 give a width of 4 + 2 × 0.25 =
     * 4.5.
     */
    public synchronized void setScaleParams(float ordinary_base_width,
                               float ordinary_width_scale,
                               float express_base_width,
                               float express_width_scale) {
        ordinaryBaseWidth = ordinary_base_width;
        ordinaryWidthScale = ordinary_width_scale;
        expressBaseWidth = express_base_width;
        expressWidthScale = express_width_scale;
    }

    /**
     * 表示する道路種別を設定する.
     * 設定された種別だけ表示され、他のものは表示されない.
     *
     * @param types 表示したい種別
     */
    public synchronized void setEnabledRoadTypes(
            List<NTTrafficDetailRoadType> types) {
        // Null keeps the current list. Otherwise the list is copied, so later changes to the
        // caller's list have no effect.
        if (types == null) {
            return;
        }
        enabledRoadTypes = new ArrayList<NTTrafficDetailRoadType>(types);
    }

    /**
     * 指定された種別の渋滞情報を描画する
     * @param type 描画したい種別
     */
    public synchronized void drawRoadType(MapGLCamera glCamera, NTTrafficDetailRoadType type) {

        // Road types absent from the enabled list are neither drawn nor recorded for hit testing.
        if (!enabledRoadTypes.contains(type)) {
            return;
        }

        Map<NTTrafficCongestionType, List<INTNvGLStrokePainter>> painterMap;
        Map<NTTrafficCongestionType, List<INTNvGLStrokePainter>> outlinePainterMap;

        // Fractional part of the zoom, between 0 and 1 for positive zoom levels; zoom 14.25 gives
        // 0.25.
        float rangeFactor = glCamera.getTileZoomLevel() - (int)glCamera.getTileZoomLevel();
        float baseWidth;
        float widthScale;
        if (type == NTTrafficDetailRoadType.EXPRESS) {
            painterMap = expressPainters;
            outlinePainterMap = expressOutlinePainters;
            baseWidth = expressBaseWidth;
            widthScale = expressWidthScale;
        } else {
            painterMap = ordinaryPainters;
            outlinePainterMap = ordinaryOutlinePainters;
            baseWidth = ordinaryBaseWidth;
            widthScale = ordinaryWidthScale;
        }
        float width = baseWidth + widthScale * rangeFactor;

        //描画対象のSegmentGroupの収集.
        NTTrafficCongestionType SUPER_CONGESTION = NTTrafficCongestionType.SUPER_CONGESTION;
        NTTrafficCongestionType CONGESTION = NTTrafficCongestionType.CONGESTION;
        NTTrafficCongestionType JAM = NTTrafficCongestionType.JAM;

        // Only levels present in a group map are collected, since CongestionIndex creates groups
        // lazily.
        for (CongestionIndex index : primaryIndexes) {
            Map<NTTrafficCongestionType, SegmentGroup> groups = index.getGroupsByType(type);
            if (groups.containsKey(SUPER_CONGESTION)) {
                primarySuperCongestedSegments.add(groups.get(SUPER_CONGESTION));
            }
            if (groups.containsKey(CONGESTION)) {
                primaryCongestedSegments.add(groups.get(CONGESTION));
            }
            if (groups.containsKey(JAM)) {
                primaryJammedSegments.add(groups.get(JAM));
            }
        }

        for (CongestionIndex index : secondaryIndexes) {
            Map<NTTrafficCongestionType, SegmentGroup> groups = index.getGroupsByType(type);
            if (groups.containsKey(SUPER_CONGESTION)) {
                secondarySuperCongestedSegments.add(groups.get(SUPER_CONGESTION));
            }
            if (groups.containsKey(CONGESTION)) {
                secondaryCongestedSegments.add(groups.get(CONGESTION));
            }
            if (groups.containsKey(JAM)) {
                secondaryJammedSegments.add(groups.get(JAM));
            }
        }

        //渋滞情報の描画.
        //下の段からの描画.
        drawSegments(glCamera, secondaryJammedSegments, outlinePainterMap.get(JAM), width);
        // Layers are drawn bottom to top: secondary jam outlines, primary jam, secondary
        // congestion and super congestion outlines, then primary congestion and primary super
        // congestion, so the most severe primary level ends on top. Only primary groups that were
        // drawn are recorded for hit testing; secondary groups never are.
        if (drawSegments(glCamera, primaryJammedSegments, painterMap.get(JAM), width)) {
            segmentsByRoadType.get(type).addAll(primaryJammedSegments);
        }
        drawSegments(glCamera, secondaryCongestedSegments, outlinePainterMap.get(CONGESTION), width);
        drawSegments(glCamera, secondarySuperCongestedSegments, outlinePainterMap.get(SUPER_CONGESTION), width);
        if (drawSegments(glCamera, primaryCongestedSegments, painterMap.get(CONGESTION), width)) {
            segmentsByRoadType.get(type).addAll(primaryCongestedSegments);
        }
        if (drawSegments(glCamera, primarySuperCongestedSegments, painterMap.get(SUPER_CONGESTION), width)) {
            segmentsByRoadType.get(type).addAll(primarySuperCongestedSegments);
        }

        // The scratch lists must be emptied here, or the next road type would redraw these groups.
        primarySuperCongestedSegments.clear();
        primaryCongestedSegments.clear();
        primaryJammedSegments.clear();

        secondarySuperCongestedSegments.clear();
        secondaryCongestedSegments.clear();
        secondaryJammedSegments.clear();
    }

    //-------------------privateメソッド-------------------------

    private void updateCamera(MapRenderContext mapRenderContext) {
        camera.set(mapRenderContext.getGLCamera());
    }

    /**
     * Each painter passes over every group before the next painter starts, so the painters stack
     * as layers in list order. Returns false when there are no painters or no groups, which tells
     * the caller not to record those groups.
     */
    private boolean drawSegments(MapGLCamera glCamera, List<SegmentGroup> segments, List<INTNvGLStrokePainter> painters, float width) {

        if (painters == null || painters.isEmpty() || segments.isEmpty()) {
            return false;
        }

        //渋滞情報の描画.
        for (INTNvGLStrokePainter painter : painters) {
            for (SegmentGroup segmentGroup : segments) {
                if (segmentGroup != null) {
                    segmentGroup.render(glCamera, painter, width);
                }
            }
        }
        return true;
    }

    /**
     * Hit-tests the enabled recorded groups, road type by road type in map order, and notifies the
     * segment whose contact point lies nearest the tap.
     */
    private boolean dispatchClick(NTGeoLocation gp) {
        PointF touchedGroundPoint = new PointF();
        RectF ground = buildTouchRect(gp);

        CongestionSegment closestSegment = null;
        PointF closestPoint = null;
        float closestDistance2 = Float.MAX_VALUE;

        // Tap position in ground coordinates, for the distance comparison with contact points.
        PointF touchGP = camera.worldToGround(gp.getLatitudeMillSec(), gp.getLongitudeMillSec());
        // Uses the same width formula as drawing, so the hit area matches the drawn stroke.
        float rangeFactor = camera.getTileZoomLevel() - (int)camera.getTileZoomLevel();

        for (Entry<NTTrafficDetailRoadType, List<SegmentGroup>> item : segmentsByRoadType.entrySet()) {

            float baseWidth;
            float widthScale;
            if (item.getKey() == NTTrafficDetailRoadType.EXPRESS) {
                baseWidth = expressBaseWidth;
                widthScale = expressWidthScale;
            } else {
                baseWidth = ordinaryBaseWidth;
                widthScale = ordinaryWidthScale;
            }
            float width = baseWidth + widthScale * rangeFactor;

            // touchedGroundPoint is reused across calls, so the best point is copied when it is
            // chosen.
            for (SegmentGroup segments : item.getValue()) {
                if (!segments.isEnabled()) {
                    continue;
                }
                CongestionSegment segment = segments.findHitSegment(camera, ground, width, touchedGroundPoint);
                if (segment == null) {
                    continue;
                }
                // あたり位置とタッチ位置の距離を計算し、より距離が短いものを選択する.
                // ※位置比較のみに使用するため、sqrtは避けて2乗で比較.
                float dx = touchGP.x - touchedGroundPoint.x;
                float dy = touchGP.y - touchedGroundPoint.y;
                // Example: dx 3 and dy 4 give 25, which is compared against the best so far
                // without a square root.
                float z2 = dx * dx + dy * dy;
                if (z2 < closestDistance2) {
                    closestDistance2 = z2;
                    closestPoint = new PointF(touchedGroundPoint.x, touchedGroundPoint.y);
                    closestSegment = segment;
                }
            }
            // 先に判定した道路種別で見つかった場合はそれを優先する.
            if (closestSegment != null) {
                // Because EXPRESS is tried first, a hit on an expressway wins over a nearer hit on
                // an ordinary road.
                break;
            }
        }
        if (closestSegment == null) {
            return false;
        }
        if (closestPoint != null) {
            // 最終的に接触判定に使用した接触点をワールド座標に変換して、クリック通知を行う.
            NTGeoLocation pointLoc = camera.groundToWorld((int) closestPoint.x, (int) closestPoint.y);
            closestSegment.notifyClick(pointLoc);
        }
        return true;
    }

    private RectF buildTouchRect(NTGeoLocation gp) {
        // df is the touch radius expressed in degrees at the tap's position and zoom, and halving
        // it makes the square's side span that distance. Example: 56 px at 0.00001 degrees per
        // pixel gives 0.00056, halved to 0.00028 on each side of the tap.
        double df = touchRadius * GeoUtils.degreesPerPixel(gp, camera.getTileZoomLevel(), camera.getTileSize());
        double lat = gp.getLatitude();
        double lon = gp.getLongitude();
        df /= 2.;
        // タッチ位置から矩形を作成して、地面座標へ変換.
        NTGeoLocation leftTop = new NTGeoLocation(lat - df, lon - df);
        NTGeoLocation bottomRight = new NTGeoLocation(lat + df, lon + df);

        PointF geoLT = camera.worldToGround(leftTop);
        PointF geoBR = camera.worldToGround(bottomRight);
        // min and max keep left below right and top below bottom, whichever way the ground axes
        // run.
        float l = Math.min(geoLT.x, geoBR.x);
        float t = Math.min(geoLT.y, geoBR.y);
        float r = Math.max(geoLT.x, geoBR.x);
        float b = Math.max(geoLT.y, geoBR.y);
        return new RectF(l, t, r, b);
    }

    @Override
    public void draw(GL11 gl) {
    }

    @Override
    public void onDestroy() {
        // Releases only the layer's own camera copy; the indexes and segments are not destroyed
        // here.
        camera.destroy();
    }

    @Override
    public void onUnload() {
    }
}
