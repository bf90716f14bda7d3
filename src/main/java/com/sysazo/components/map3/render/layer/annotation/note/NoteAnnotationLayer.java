/*
 * Places and draws map annotation labels once per frame, keeping only those that fit on screen and
 * do not collide. Callers queue labels with addLabels. Each drawLayer pass sorts them with the
 * comparator, projects each label's coordinates to screen space, and dispatches it by type to a
 * placement method. A placement method checks the draw area and free space and appends accepted
 * labels to drawn, which is then rendered and also serves touch hit-testing. The dot drawable
 * created in draw(gl11) and the region bitmaps from putRegionBitmap feed the placement methods.
 */
package com.sysazo.components.map3.render.layer.annotation.note;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTMapRegion;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;
import com.sysazo.components.map3.render.ndk.NTNvPolygonReductor;
import com.sysazo.components.map3.util.GeoRegionIndex;
import com.sysazo.components.map3.util.RectList;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.microedition.khronos.opengles.GL11;

import mapannotation.RegionAnnotation;
import app.pool.GlDrawable;
import app.pool.GlTexture;
import app.pool.TextBitmapFactory;
import render.layer.BaseMapLayer;
import app.map2.MapGLCamera;
import app.map2.MapRenderContext;

/**
 * 注記表示レイヤ。
 */
public class NoteAnnotationLayer extends BaseMapLayer {

    /**
     * Uses Integer.MIN_VALUE for both coordinates, the same value drawLayer treats as an invalid
     * latitude or longitude.
     */
    public static final NTGeoLocation INVALID_LOCATION = new NTGeoLocation(Integer.MIN_VALUE, Integer.MIN_VALUE);

    /**
     * Side of the square anchor dot in pixels: 5 density-independent units, so a density of 2.0
     * gives 10 px.
     */
    private final int dotSize;

    /**
     * Decides free space for conditional labels, given their box, centre and rotation angle.
     */
    private final NTNvPolygonReductor reductor;
    /**
     * Labels whose location falls inside this index are skipped during placement.
     */
    private final GeoRegionIndex regionIndex;
    /**
     * Dot texture built in draw(gl11); it stays null until then, yet every placement path with a
     * visible dot calls it.
     */
    private GlDrawable drawable;

    /** area -> Bitmap. */
    private Map<NTMapRegion, Bitmap> regionBitmaps = new HashMap<NTMapRegion, Bitmap>();

    /** label rectangle collection. */
    private final RectList rectList = new RectList(256);

    /** collection of all labels. */
    private final List<AnnotationLabel> pending;

    /** collection of labels to display. */
    private final List<AnnotationLabel> drawn;

    /** sort value comparator. */
    private final Comparator<AnnotationLabel> comparator = new Comparator<AnnotationLabel>() {
        // Orders point labels before conditional ones. Moving labels come next, ranked by priority
        // descending, then code ascending. Because drawLayer sorts before clearing drawn, the
        // drawn tests here see the previous frame, so on a full tie a label placed last frame goes
        // first.
        @Override
        public int compare(AnnotationLabel lhs, AnnotationLabel rhs) {
            if (lhs instanceof PointAnnotationLabel && rhs instanceof ConditionalAnnotationLabel) {
                return -1;
            } else if (lhs instanceof ConditionalAnnotationLabel && rhs instanceof PointAnnotationLabel) {
                return 1;
            } else {
                // Example: two moving labels with priorities 5 and 3 give -1, so the priority 5
                // label is tried first.
                if (lhs.isMovingLabel() && rhs.isMovingLabel()) {
                    // 移動注記のソート。
                    if (lhs.getPriority() > rhs.getPriority()) {
                        return -1;
                    } else if (lhs.getPriority() < rhs.getPriority()) {
                        return 1;
                    } else {
                        if (lhs.getAnnotation().getAnnotationData().getNtjCode() < rhs.getAnnotation().getAnnotationData().getNtjCode()) {
                            return -1;
                        } else if (lhs.getAnnotation().getAnnotationData().getNtjCode() > rhs.getAnnotation().getAnnotationData().getNtjCode()) {
                            return 1;
                        } else {
                            if (drawn.contains(lhs) && !drawn.contains(rhs)) {
                                return -1;
                            } else if (!drawn.contains(lhs) && drawn.contains(rhs)) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    }
                } else if (lhs.isMovingLabel() && !rhs.isMovingLabel()) {
                    return -1;
                } else if (!lhs.isMovingLabel() && rhs.isMovingLabel()) {
                    return 1;
                } else if (lhs.getPriority() == rhs.getPriority() && lhs.getLevel() == 0 && rhs.getLevel() == 0) {
                    if (lhs.getAnnotation().getAnnotationData().getNtjCode() < rhs.getAnnotation().getAnnotationData().getNtjCode()) {
                        return -1;
                    } else if (lhs.getAnnotation().getAnnotationData().getNtjCode() > rhs.getAnnotation().getAnnotationData().getNtjCode()) {
                        return 1;
                    } else {
                        if (drawn.contains(lhs) && !drawn.contains(rhs)) {
                            return -1;
                        } else if (!drawn.contains(lhs) && drawn.contains(rhs)) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                } else {
                    // 優先度によるソート。
                    if (lhs.getPriority() > rhs.getPriority()) {
                        return -1;
                    } else if (lhs.getPriority() < rhs.getPriority()) {
                        return 1;
                    } else {
                        if (lhs.getAnnotation().getAnnotationData().getNtjCode() < rhs.getAnnotation().getAnnotationData().getNtjCode()) {
                            return -1;
                        } else if (lhs.getAnnotation().getAnnotationData().getNtjCode() > rhs.getAnnotation().getAnnotationData().getNtjCode()) {
                            return 1;
                        } else {
                            // Previous-frame placement only breaks ties between two level 0
                            // labels; otherwise a level 0 label precedes any non-zero level.
                            if (lhs.getLevel() == 0 && rhs.getLevel() == 0) {
                                if (drawn.contains(lhs) && !drawn.contains(rhs)) {
                                    return -1;
                                } else if (!drawn.contains(lhs) && drawn.contains(rhs)) {
                                    return 1;
                                }
                            }
                            if (lhs.getLevel() == 0 && rhs.getLevel() != 0) {
                                return -1;
                            } else if (lhs.getLevel() != 0 && rhs.getLevel() == 0) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    }

                }
            }
        }
    };

    /**
     * Both label lists are wrapped with Collections.synchronizedList, so each single list call
     * locks on that list.
     */
    public NoteAnnotationLayer(Context context, MapRenderContext renderContext, NTNvPolygonReductor reductor, GeoRegionIndex index) {
        super(renderContext);

        dotSize = (int) (5 * context.getResources().getDisplayMetrics().density);
        this.reductor = reductor;
        this.regionIndex = index;
        pending = Collections.synchronizedList(new LinkedList<AnnotationLabel>());
        drawn = Collections.synchronizedList(new LinkedList<AnnotationLabel>());
    }

    /**
     * Places a conditional label rotated about its centre, but only while the camera tilt is at
     * most 20 degrees.
     */
    private void placeRotated(GL11 gl11, MapGLCamera camera, PointF point, int ntjAngles, ConditionalAnnotationLabel label) {
        if (camera.getTilt() > 20) {
            // 20度以下のときのみ置く。
            return;
        }
        final int clientWidth = label.getAnnotation().getWidth() / 2;
        final int clientHeight = label.getAnnotation().getHeight() / 2;
        final float left = point.x - clientWidth;
        final float top = point.y - clientHeight;
        final float right = point.x + clientWidth;
        final float bottom = point.y + clientHeight;
        // The visibility box is padded across the short axis by the longer half side. Example:
        // width 100 and height 20 give halves 50 and 10, so the vertical test range becomes y-60
        // to y+60.
        if (clientWidth > clientHeight) {
            // 回転を考慮して長い辺の分だけ判定範囲を広げる。
            if (!camera.getDrawArea().intersects(left, top - clientWidth, right, bottom + clientWidth)) {
                return;
            }
        } else if (clientWidth < clientHeight) {
            if (!camera.getDrawArea().intersects(left - clientHeight, top, right + clientHeight, bottom)) {
                return;
            }
        } else {
            if (!camera.getDrawArea().intersects(left, top, right, bottom)) {
                return;
            }
        }
        // Java's % keeps the sign of the dividend, so a negative camera direction can give a
        // negative angle; the later Math.abs test accounts for this.
        float direction = (camera.getDirection() + ntjAngles) % 360;
        if (camera.getTilt() != 0) {
            // 角度を補正。
            final double directionRad = Math.toRadians(direction);
            // Under tilt, the label's top-centre and bottom-centre are mapped to the ground. The
            // angle of the vector between them, shifted by -270, is added to the direction.
            final PointF p0 = camera.clientToGround(new PointF(point.x, top));
            final NTVector2 v0 = new NTVector2(p0.x, p0.y);
            final PointF p1 = camera.clientToGround(new PointF(point.x, bottom));
            final NTVector2 v1 = new NTVector2(p1.x, p1.y);
            final double rad = Math.toRadians(direction + v0.subtract(v1).normalize().angle() - 270);
            final double tilt = camera.getTilt();
            final double cy = camera.getClientHeight() / 2.0f;
            // percent is 1 at the top screen edge, 0 at the centre and -1 at the bottom. Example:
            // tilt 15 at y=0 yields an effective tilt of 37.5 degrees.
            final double percent = (cy - point.y) / cy;
            final double offset = 22.5f * percent;
            final double tiltRad = Math.toRadians(tilt + offset);
            direction = new NTVector2((float) Math.cos(rad), (float) Math.sin(directionRad) * (float) Math.cos(tiltRad)).normalize()
                    .angle();
        }
        // A direction of 90 to 270 in magnitude is turned half a turn. Example: camera direction
        // 100 plus angle 30 gives 130, which becomes 310.
        if (90 <= Math.abs(direction) && 270 >= Math.abs(direction)) {
            direction += 180;
        }
        // The negated angle both tests the space and is stored through setScale.
        if (reductor.isSpace(left, top, right, bottom, point.x, point.y, -direction)) {
            label.setScale(-direction);
            drawn.add(label);
            if (label.getAnnotation().isDotVisible()) {
                drawable.draw(gl11, camera, point.x, point.y, true);
            }
        }
    }

    /**
     * Places an unrotated label whose box is derived from its gravity code and offset anchor.
     */
    private void placeUpright(GL11 gl11, MapGLCamera camera, PointF point, ConditionalAnnotationLabel label) {
        final PointF anchor = anchorPoint(point, label);
        float left = anchor.x;
        float top = anchor.y;
        final float width = label.getAnnotation().getWidth();
        final float height = label.getAnnotation().getHeight();
        // 重心位置に応じて左上座標を求める。
        switch (label.getAnnotation().getGravity()) {
            // Gravity codes form a 3x3 grid: 4 to 6 centre the box vertically and 7 to 9 put it
            // above the anchor. Any other code leaves the anchor as the top edge.
            case 4:
            case 5:
            case 6:
                top -= height / 2.0f;
                break;
            case 7:
            case 8:
            case 9:
                top -= height;
                break;
            default:
                break;
        }
        switch (label.getAnnotation().getGravity()) {
            // Codes 2, 5 and 8 centre horizontally and 3, 6 and 9 put the box left of the anchor.
            // Example: code 5 with a 40x20 box at (100,100) gives left 80, top 90, right 120,
            // bottom 110.
            case 2:
            case 5:
            case 8:
                left -= width / 2.0f;
                break;
            case 3:
            case 6:
            case 9:
                left -= width;
                break;
            default:
                break;
        }
        final float right = left + width;
        final float bottom = top + height;
        if (camera.getDrawArea().intersects(left, top, right, bottom)) {
            if (reductor.isSpace(left, top, right, bottom, anchor.x, anchor.y, 0)) {
                // Overwrites the position set in drawLayer with the offset anchor, while the dot
                // stays on the unshifted point.
                label.setPosition(new NTVector2(anchor.x, anchor.y));
                drawn.add(label);
                if (label.getAnnotation().isDotVisible()) {
                    drawable.draw(gl11, camera, point.x, point.y, true);
                }
            }
        }
    }

    /**
     * Same visibility and tilt-corrected angle logic as placeRotated, but without the half-turn
     * flip, so town labels keep the computed direction.
     */
    private void placeTown(GL11 gl11, MapGLCamera camera, PointF point, int ntjAngles, ConditionalAnnotationLabel label) {
        if (camera.getTilt() > 20.0f) {
            // 20度以下のときのみ置く。
            return;
        }
        final int clientWidth = label.getAnnotation().getWidth() / 2;
        final int clientHeight = label.getAnnotation().getHeight() / 2;
        final float left = point.x - clientWidth;
        final float top = point.y - clientHeight;
        final float right = point.x + clientWidth;
        final float bottom = point.y + clientHeight;
        if (clientWidth > clientHeight) {
            // 回転を考慮して長い辺の分だけ判定範囲を広げる。
            if (!camera.getDrawArea().intersects(left, top - clientWidth, right, bottom + clientWidth)) {
                return;
            }
        } else if (clientWidth < clientHeight) {
            if (!camera.getDrawArea().intersects(left - clientHeight, top, right + clientHeight, bottom)) {
                return;
            }
        } else {
            if (!camera.getDrawArea().intersects(left, top, right, bottom)) {
                return;
            }
        }
        float direction = (camera.getDirection() + ntjAngles) % 360;
        if (camera.getTilt() != 0) {
            // 角度を補正。
            final double directionRad = Math.toRadians(direction);
            final PointF p0 = camera.clientToGround(new PointF(point.x, top));
            final NTVector2 v0 = new NTVector2(p0.x, p0.y);
            final PointF p1 = camera.clientToGround(new PointF(point.x, bottom));
            final NTVector2 v1 = new NTVector2(p1.x, p1.y);
            final double rad = Math.toRadians(direction + v0.subtract(v1).normalize().angle() - 270);
            final double tilt = camera.getTilt();
            final double cy = camera.getClientHeight() / 2.0f;
            final double percent = (cy - point.y) / cy;
            final double offset = 22.5f * percent;
            final double tiltRad = Math.toRadians(tilt + offset);
            direction = new NTVector2((float) Math.cos(rad), (float) Math.sin(directionRad) * (float) Math.cos(tiltRad)).normalize()
                    .angle();
        }
        if (reductor.isSpace(left, top, right, bottom, point.x, point.y, -direction)) {
            label.setScale(-direction);
            drawn.add(label);
            if (label.getAnnotation().isDotVisible()) {
                drawable.draw(gl11, camera, point.x, point.y, true);
            }
        }
    }

    /**
     * Works on a copy so the caller's point is left as it was. It also stores the converted
     * gravity on the label as a side effect.
     */
    private PointF anchorPoint(PointF start, ConditionalAnnotationLabel label) {

        final PointF anchorPoint = new PointF(start.x, start.y);
        label.setGravity(NTMapDataType.NTGravity.convert(label.getAnnotation().getGravity()));
        final PointF offset = label.getAnnotation().getOffset();
        anchorPoint.offset(offset.x, offset.y);
        return anchorPoint;
    }

    /**
     * Draws a dark grey anti-aliased circle filling a dotSize square. The bitmap is recycled right
     * after the GlDrawable is built from it.
     */
    private GlDrawable createDot(GL11 gl11) {
        final Bitmap bitmap = Bitmap.createBitmap(dotSize, dotSize, TextBitmapFactory.CONFIG);
        final Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(dotSize / 2f, dotSize / 2f, dotSize / 2f, paint);
        final GlDrawable drawable = new GlDrawable(gl11, bitmap);
        bitmap.recycle();
        return drawable;
    }

    /**
     * ソース画像からラベルを切り出す。
     */
    private Bitmap cropRegionBitmap(int x, int y, float width, float height, int angles, float scale, NTMapRegion area) {

        // リージョン単位bitmap表示がなければNull.
        if (regionBitmaps == null) {
            return null;
        }
        final Bitmap src = regionBitmaps.get(area);
        if (src == null) {
            return null;
        }
        // x and y are cell indices scaled by the label size. Example: cell (2,1) at 64x32 starts
        // at pixel (128,32) and needs a source at least 192 by 64, or null is returned.
        final int px = (int) (x * width);
        final int py = (int) (y * height);
        if (src.getHeight() < py + height || src.getWidth() < px + width) {
            return null;
        }

        final Matrix mat = new Matrix();
        // Negative angles are clamped to no rotation; the scale is applied after the rotation.
        mat.postRotate(angles < 0 ? 0 : angles);
        mat.postScale(scale, scale);
        return Bitmap.createBitmap(src, px, py, (int) width, (int) height, mat, true);
    }

    /**
     * Places a point label centred on its screen position, using rectList for collision instead of
     * the reductor.
     */
    private void placeBalloon(GL11 gl11, MapGLCamera camera, PointF point, PointAnnotationLabel label) {

        final float left = point.x - (label.getAnnotation().getWidth() / 2.0f);
        final float top = point.y - (label.getAnnotation().getHeight() / 2.0f);
        final float right = point.x + (label.getAnnotation().getWidth() / 2.0f);
        final float bottom = point.y + (label.getAnnotation().getHeight() / 2.0f);
        if (!camera.getDrawArea().intersects(left, top, right, bottom)) {
            return;
        }
        // The call both tests and records the box, so balloons sorted earlier claim screen space
        // first.
        if (!rectList.addNonOverlapping(left, top, right, bottom)) {
            return;
        }
        // The texture is cropped only once, so a region bitmap replaced later does not reach
        // labels that already have one.
        if (label.getDefaultTexture() == null) {
            // Textureは最初だけ生成。
            final RegionAnnotation annotation = label.getAnnotation();
            final Point area = annotation.getCell();
            final Bitmap src = cropRegionBitmap(area.x, area.y, annotation.getWidth(), annotation.getHeight(), annotation.getAnnotationData().getAngle(),
                    annotation.getScale(), annotation.getRegion());
            label.setTexture(new GlTexture(gl11, src));
        }
        drawn.add(label);
    }

    /**
     * 残りラベル描画。
     *
     * @param gl11 GLコンテキスト
     * @param renderContext 描画コンテキスト
     */
    private synchronized void drawLabels(GL11 gl11, MapRenderContext renderContext) {
        // Labels are drawn in placement order, which follows the sort order.
        for (final NTAbstractAnnotationLabel label : drawn) {
            label.draw(gl11, renderContext);
        }
    }

    @Override
    protected synchronized void drawLayer(GL11 gl11, MapRenderContext renderContext) {
        rectList.clear();
        // Balloon collisions are reset each frame, before any early return.
        final MapGLCamera camera = super.renderContext.getGLCamera();
        // Placement works in 2D client coordinates. The perspective projection is restored on
        // both the empty and the non-empty path.
        camera.setProjectionOrtho2D();
        final NTGeoLocation location = new NTGeoLocation();
        final NTVector2 worldPoint = new NTVector2();
        if (pending.isEmpty()) {
            // 表示対象ラベルがない。
            camera.setProjectionPerspective();
            return;
        }
        try {
            // Collections.sort sorts a copy and writes it back only on success, so if the
            // comparator is reported inconsistent, pending keeps its previous order.
            Collections.sort(pending, comparator);
        } catch (IllegalArgumentException e) {
            // 比較結果が一貫しない場合の例外は無視する。
        }
        // Cleared only after sorting, because the comparator reads last frame's drawn list.
        drawn.clear();
        for (final AnnotationLabel label : pending) {
            final int lat = label.getAnnotation().getAnnotationData().getLat();
            final int lng = label.getAnnotation().getAnnotationData().getLon();
            location.set(lat, lng);
            // location is set before this check, but skipped labels never use it.
            if (lat == Integer.MIN_VALUE || lng == Integer.MIN_VALUE) {
                // 無効な位置のラベルは置かない。
                continue;
            }
            if (regionIndex.contains(location)) {
                // リージョン描画発生の場合は非表示とする.
                continue;
            }
            // One shared vector receives every projection, and each label is handed that same
            // object.
            camera.worldToClient(location, worldPoint);
            label.setPosition(worldPoint);
            dispatch(gl11, camera, worldPoint, label);
        }
        // 1.収集した地名注記の描画
        drawLabels(gl11, renderContext);
        // 2.2D表示から他の3D表示への切り替え。
        camera.setProjectionPerspective();
    }

    /**
     * The town flag is checked before the angle, so town labels always take the town rotation. An
     * angle of 0 places upright, and labels of any other class are ignored.
     */
    private void dispatch(GL11 gl11, MapGLCamera camera, NTVector2 point, AnnotationLabel label) {
        if (label instanceof ConditionalAnnotationLabel) {
            final int ntjAngle = label.getAnnotation().getAnnotationData().getAngle();
            if (label.getAnnotation().getAnnotationData().isTown()) {
                // 街区ラベル専用回転。
                placeTown(gl11, camera, point, ntjAngle, (ConditionalAnnotationLabel) label);
            } else if (ntjAngle == 0) {
                placeUpright(gl11, camera, point, (ConditionalAnnotationLabel) label);
            } else {
                placeRotated(gl11, camera, point, ntjAngle, (ConditionalAnnotationLabel) label);
            }
        } else if (label instanceof PointAnnotationLabel) {
            placeBalloon(gl11, camera, point, (PointAnnotationLabel) label);
        }
    }

    @Override
    protected synchronized boolean handleLayerTouch(NTTouchEvent event) {
        // Walks from the last placed label backwards, and the first label that consumes the event
        // stops the search.
        for (final ListIterator<AnnotationLabel> itt = drawn.listIterator(drawn.size()); itt.hasPrevious(); ) {
            if (itt.previous().onTouchEvent(event)) {
                // 表示中の地物にタッチイベントで処理をとばす。
                return true;
            }
        }
        return false;
    }

    public synchronized void addLabels(List<AnnotationLabel> labels) {
        // The labels take part from the next drawLayer, which requestRedraw asks for.
        pending.addAll(labels);
        requestRedraw();
    }

    public synchronized void removeLabels(List<AnnotationLabel> labels) {
        // Removal relies on the labels' equals, and every matching element is dropped.
        pending.removeAll(labels);
        requestRedraw();
    }

    @Override
    public void draw(GL11 gl11) {
        // Each call builds a fresh dot drawable that replaces the previous one. It must run before
        // any drawLayer that places a label with a visible dot.
        drawable = createDot(gl11);
    }

    @Override
    public void onDestroy() {
        // 何もしない。
    }

    @Override
    public void onUnload() {
        // 何もしない。
    }

    /**
     * Returns the live list, which holds the balloon boxes of the most recent drawLayer.
     */
    public RectList getRectList() {
        return rectList;
    }

    /**
     * リージョンに対応したBitmapクロップ用ラベル画像をセットする.
     *
     * @param area 対象エリア
     * @param bitmap リージョン全体のラベル画像
     */
    public void putRegionBitmap(NTMapRegion area, Bitmap bitmap) {
        // A new bitmap for the same area replaces the earlier one.
        this.regionBitmaps.put(area, bitmap);
    }
}
