/*
 * Turns one queued annotation task into drawable annotation objects for each map region. A caller
 * queues at most one NTMapAnnotationRendererTask with addRendererTask. createAnnotationTask later
 * takes that task, asks the listener for each region's current and draw palettes, and builds note
 * groups, mark bitmaps and one-way point annotations from the parsed annotation data. It then
 * clears the task so that another can be queued. The draw palette supplies per-code paints that
 * decide whether and how an item is drawn, and the current palette supplies image sizes passed to
 * the builders.
 */
package com.sysazo.components.map3.render.manager.annotation.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;

import app.pool.TextBitmapFactory;

import com.sysazo.components.map3.options.access.loader.common.value.annotation.NTMapAnnotationMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.parse.NTMapAnnotationDecoration;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.parse.NTMapAnnotationMark;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.parse.NTMapAnnotationNote;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.parse.NTMapAnnotationNoteGroup;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.parse.NTMapAnnotationRootData;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTMapRegion;
import com.sysazo.components.map3.render.manager.annotation.type.NTMapAnnotationObjects;
import com.sysazo.components.map3.render.manager.annotation.type.NTMapAnnotationObjectsData;
import com.sysazo.components.map3.render.ndk.NTNvMesh;
import com.sysazo.components.map3.render.ndk.palette.INTNvPalette;
import com.sysazo.components.map3.render.ndk.palette.NTNvPaletteAnnotationPaint;
import com.sysazo.components.map3.render.ndk.palette.NTNvPaletteIconPaint;
import com.sysazo.components.map3.render.ndk.palette.NTNvPaletteMarkPaint;
import com.sysazo.components.map3.render.ndk.palette.NTNvPaletteMatPaint;
import com.sysazo.components.map3.type.MeshKey;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import mapannotation.AnnotationGroup;
import mapannotation.BitmapAnnotation;
import mapannotation.ImageAnnotation;
import mapannotation.PointAnnotation;
import mapannotation.RegionAnnotation;

public class NTMapAnnotationRenderer {

    // Marker描画時の文字位置（無効）.
    private static final int INVALID_ICON_POS = 65535;

    // Marker描画時の文字位置（除外）.
    private static final int MINUS_ICON_POS = -1;

    // マップリスナー.
    private NTMapAnnotationRendererListener mListener;

    // レンダリングタスク.
    private float mRatio = 1.0f;
    /**
     * The single pending task. While it is non-null, addRendererTask refuses new tasks until
     * createAnnotationTask consumes this one.
     */
    private NTMapAnnotationRendererTask mRendererTask = null;
    /**
     * Handed to text paints only for meshes whose scale is 4; see getExternalCharTypeface.
     */
    private Typeface mExternalCharTypeface;

    /** 各APIへのアクセッサ. */
    public interface NTMapAnnotationRendererListener {
        /**
         * A null return here or from getDrawPalette makes createAnnotationTask skip the region.
         */
        INTNvPalette getCurrentPalette(NTMapRegion region);

        /**
         * Paints are looked up by code on this palette, and its layer is updated before each
         * build.
         */
        INTNvPalette getDrawPalette(NTMapRegion region);
    }

    /**
     * アノテーションのMarkのアノテーションオブジェクトリストを作成.
     * @param markList markリスト.
     * @param region リージョン.
     * @param currentPalette 現座パレット.
     * @param drawPalette 描画済みパレット.
     * @return アノテーションのMarkのアノテーションオブジェクトのリスト.
     */
    private List<BitmapAnnotation> createMarkAnnotationObjectList(List<NTMapAnnotationMark> markList, NTMapRegion region, INTNvPalette currentPalette, INTNvPalette drawPalette) {
        // Null and empty input both return a new empty list without touching either palette.
        if (markList == null || markList.isEmpty()) {
            return new ArrayList<>();
        }

        List<BitmapAnnotation> annotationPointList = new LinkedList<>();
        for (NTMapAnnotationMark mark : markList) {
            // The lock is reentrant, so a call from the synchronized createAnnotationTask does not
            // block here.
            synchronized (this) {
                if (currentPalette == null || drawPalette == null) {
                    return new ArrayList<>();
                }
                // マークに対応するパレットを取得する.
                NTNvPaletteMarkPaint markPaint = drawPalette.getMarkPaint(mark.getNtjCode());
                // Marks whose code has no valid paint are skipped.
                if (!markPaint.isValid()) {
                    continue;
                }

                // 文字位置チェック.
                if (checkIconPos(markPaint.getIconPos())) {
                    // Marks whose icon position is rejected by checkIconPos are skipped; for
                    // example, a position of (0, -1) is skipped.
                    continue;
                }

                // アノテーションオブジェクトを生成する.
                BitmapAnnotation annotationPoint = new BitmapAnnotation.Builder()
                        .setBitmap(createMarkTextBitmap(markPaint, mark.getAppearance()))
                        .setAnchor(markPaint.getOffset()).setOffset(markPaint.getIconPos())
                        .setMinZoom(currentPalette.getMarkImage().getOneWidth())
                        .setMaxZoom(currentPalette.getMarkImage().getOneHeight())
                        .setRotation(markPaint.getScale()).setRegion(region).setAnnotationData(mark).build();

                // contains compares by BitmapAnnotation equality, so a mark equal to one already
                // built is dropped. On a LinkedList this is a linear scan for each mark.
                if (annotationPointList.contains(annotationPoint)) {
                    continue;
                }
                annotationPointList.add(annotationPoint);
            }
        }
        return annotationPointList;
    }

    /**
     * Renders the text into a bitmap sized to fit it. The width is the ceiling of the measured
     * text width, and the height is the ceiling of bottom minus top from the font metrics. For
     * example, a top of -21.1 and a bottom of 5.4 give a height of 27.
     */
    private Bitmap createMarkTextBitmap(NTNvPaletteMarkPaint markPaint, String appearance) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(markPaint.getFontSize());
        paint.setColor(markPaint.getColor());

        Canvas canvas = new Canvas();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int height = (int) (Math.ceil(metrics.bottom - metrics.top));

        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(appearance)), height, TextBitmapFactory.BITMAP_CONFIG);
        canvas.setBitmap(bitmap);
        // The baseline is placed at a y equal to the font size.
        canvas.drawText(appearance, 0, markPaint.getFontSize(), paint);
        return bitmap;
    }

    /**
     * アノテーションの文字のアノテーションオブジェクトリストを作成.
     * @param scale スケール.
     * @param noteGroupList mapannotationの文字のグループリスト.
     * @param region リージョン.
     * @param currentPalette 現座パレット.
     * @param drawPalette 描画済みパレット.
     * @return フォントのアノテーションオブジェクトのリスト.
     */
    private List<AnnotationGroup> createNoteAnnotationObjectList(int scale, List<NTMapAnnotationNoteGroup> noteGroupList, NTMapRegion region, INTNvPalette currentPalette, INTNvPalette drawPalette) {
        // Null and empty input both return a new empty list.
        if (noteGroupList == null || noteGroupList.isEmpty()) {
            return new ArrayList<>();
        }

        List<AnnotationGroup> groupList = new LinkedList<>();
        for (NTMapAnnotationNoteGroup noteGroup : noteGroupList) {
            // Each group keeps its grouping id as its name even if all of its notes are skipped.
            AnnotationGroup group = new AnnotationGroup();
            group.setName(noteGroup.getGroupingId());

            List<NTMapAnnotationNote> noteList = noteGroup.getGroupList();
            // A group without notes is still added, but no image or region lists are set on it.
            if (noteList == null || noteList.isEmpty()) {
                groupList.add(group);
                continue;
            }

            List<ImageAnnotation> imageList = new LinkedList<>();
            List<RegionAnnotation> regionList = new LinkedList<>();
            for (NTMapAnnotationNote note : noteList) {
                // Only notes typed text or icon are built; any other type is ignored. A null type
                // makes equals throw a NullPointerException.
                if (note.getType().equals("text")) {
                    // 通常文字描画.
                    long noteCode = note.getNtjCode();
                    // Text notes become image annotations that carry a prerendered bitmap.
                    synchronized (this) {
                        if (currentPalette == null || drawPalette == null) {
                            return new ArrayList<>();
                        }
                        // 文字に対応するパレットを取得する.
                        NTNvPaletteAnnotationPaint paint = drawPalette.getAnnotationPaint(noteCode, mRatio,
                                getExternalCharTypeface(scale));
                        // Notes whose code has no valid annotation paint are skipped; continue
                        // moves on to the next note.
                        if (!paint.isValid()) {
                            continue;
                        }
                        // In createTextBitmap, this mat paint decides whether the text gets a
                        // background mat.
                        NTNvPaletteMatPaint matPaint = drawPalette.getMatPaint(note.getNtjCode());

                        imageList.add(new ImageAnnotation.Builder().setBitmap(createTextBitmap(paint, matPaint, note))
                                .setAnchor(paint.getOffset()).setPriority(paint.getOrigin())
                                .setVisible(paint.isBullet()).setClickable(paint.isForce()).setRegion(region)
                                .setAnnotationData(note).build());
                    }
                } else if (note.getType().equals("icon")) {
                    // マーク描画.
                    synchronized (this) {
                        if (drawPalette == null) {
                            return new ArrayList<>();
                        }
                        // Icon notes become region annotations with no bitmap; all of their
                        // placement values come from the icon paint.
                        NTNvPaletteIconPaint iconPaint = drawPalette.getIconPaint(note.getNtjCode());
                        if (!iconPaint.isValid()) {
                            continue;
                        }
                        // 文字位置チェック.
                        if (checkIconPos(iconPaint.getIconPos())) {
                            continue;
                        }
                        // スケールチェック.
                        if (iconPaint.getScale() <= 0.0f) {
                            // A scale of zero or below skips the icon. For example, 0.0 is skipped
                            // and 0.5 is kept.
                            continue;
                        }

                        regionList.add(new RegionAnnotation.Builder()
                                .setAnchor(iconPaint.getOffset())
                                .setOffset(iconPaint.getIconPos())
                                .setMinZoom(currentPalette.getSymbolImage().getOneWidth())
                                .setMaxZoom(currentPalette.getSymbolImage().getOneHeight())
                                .setRotation(iconPaint.getScale())
                                .setRegion(region)
                                .setAnnotationData(note)
                                .build());
                    }
                }
            }
            // The lists are set even when every note was skipped, in which case the group carries
            // two empty lists.
            group.setImageAnnotations(imageList);
            group.setRegionAnnotations(regionList);
            groupList.add(group);
        }
        return groupList;
    }

    /**
     * Chooses one of three renderings. If the mat paint is valid, the text goes on a mat.
     * Otherwise the text is drawn horizontally or vertically, sized by the paint's measurement for
     * that direction. The mat path always measures horizontally, whatever the note's direction.
     */
    private Bitmap createTextBitmap(NTNvPaletteAnnotationPaint paint, NTNvPaletteMatPaint matPaint, NTMapAnnotationNote note) {
        Bitmap bitmap = null;
        String appearance = note.getAppearance();
        if (matPaint.isValid()) {
            bitmap = createTextMatBitmap(paint, matPaint, appearance);
        } else {
            Canvas canvas = new Canvas();
            if (note.isHorizon()) {
                float width = paint.getDrawWidth(appearance);
                float height = paint.getDrawHeight(appearance);
                // 横書き描画.
                bitmap = Bitmap.createBitmap(Math.round(width), Math.round(height), TextBitmapFactory.BITMAP_CONFIG);
                canvas.setBitmap(bitmap);
                paint.drawText(canvas, appearance, 0, 0);
            } else {
                float width = paint.getDrawVirticalWidth(appearance);
                float height = paint.getDrawVirticalHeight(appearance);
                // 縦書き描画.
                bitmap = Bitmap.createBitmap(Math.round(width), Math.round(height), TextBitmapFactory.BITMAP_CONFIG);
                canvas.setBitmap(bitmap);
                paint.drawVirticalText(canvas, appearance, 0, 0);
            }
        }
        return bitmap;
    }

    /**
     * Pads the measured text by the mat padding on each side, then truncates to whole pixels. For
     * example, text measuring 40.5 by 12.2 with a padding of 3 gives 46.5 by 18.2, and a 46 by 18
     * bitmap.
     */
    private Bitmap createTextMatBitmap(NTNvPaletteAnnotationPaint annotationPaint, NTNvPaletteMatPaint matPaint,
            String appearance) {
        float textWidth = annotationPaint.getDrawWidth(appearance);
        float textHeight = annotationPaint.getDrawHeight(appearance);
        int padding = matPaint.getPadding();
        textWidth += (padding * 2);
        textHeight += (padding * 2);
        Bitmap bitmap = Bitmap.createBitmap((int) textWidth, (int) textHeight, TextBitmapFactory.BITMAP_CONFIG);
        Canvas canvas = new Canvas();
        // The mat is drawn first over the unrounded float size, and the text is then drawn on top
        // of it, offset by the padding.
        canvas.setBitmap(bitmap);

        // 背景描画
        matPaint.draw(canvas, 0, 0, textWidth, textHeight);

        // 文字列描画
        annotationPaint.drawText(canvas, appearance, padding, padding);
        return bitmap;
    }

    /**
     * 一方通行アノテーションのアノテーションオブジェクトリストを作成.
     * @param decorationList 一方通行リスト.
     * @param region リージョン.
     * @param currentPalette 現座パレット.
     * @param drawPalette 描画済みパレット.
     * @return 一方通行のアノテーションオブジェクトのリスト.
     */
    private List<PointAnnotation> createOneWayAnnotationObjectList(List<NTMapAnnotationDecoration> decorationList, NTMapRegion region, INTNvPalette currentPalette, INTNvPalette drawPalette) {
        // Null and empty input both return a new empty list.
        if (decorationList == null || decorationList.isEmpty()) {
            return new ArrayList<>();
        }

        // Unlike marks, one-way points are not checked for duplicates, and unlike icon notes their
        // scale is not checked.
        List<PointAnnotation> annotationPointList = new LinkedList<>();
        for (NTMapAnnotationDecoration decoration : decorationList) {
            synchronized (this) {
                if (currentPalette == null || drawPalette == null) {
                    return new ArrayList<>();
                }
                // マークに対応するパレットを取得する.
                NTNvPaletteIconPaint iconPaint = drawPalette.getIconPaint(decoration.getNtjCode());
                // Decorations are skipped when their code has no valid icon paint or their icon
                // position fails checkIconPos.
                if (!iconPaint.isValid()) {
                    continue;
                }

                // 文字位置チェック.
                if (checkIconPos(iconPaint.getIconPos())) {
                    continue;
                }

                // アノテーションオブジェクトを生成する.
                PointAnnotation annotationPoint = new PointAnnotation.Builder()
                        .setAnchor(iconPaint.getOffset())
                        .setOffset(iconPaint.getIconPos())
                        .setMinZoom(currentPalette.getSymbolImage().getOneWidth())
                        .setMaxZoom(currentPalette.getSymbolImage().getOneHeight())
                        .setRotation(iconPaint.getScale())
                        .setRegion(region)
                        .setAnnotationData(decoration)
                        .build();

                annotationPointList.add(annotationPoint);
            }
        }
        return annotationPointList;
    }

    /**
     * GL描画用のアノテーションオブジェクトリストを取得.
     * @param timeStamp タイムスタンプ.
     * @return NTMapAnnotationObjectsDataのリスト.
     */
    public synchronized List<NTMapAnnotationObjectsData> createAnnotationTask(long timeStamp) {
        // With no queued task this returns null, not an empty list.
        if (mRendererTask == null) {
            return null;
        }

        // Every result built from this task is stamped with the same mesh key and timestamp.
        MeshKey meshPaletteLevel = mRendererTask.getMeshPaletteLevel();
        String meshCode = meshPaletteLevel.getMeshCode();

        List<NTMapAnnotationObjectsData> objectsDataList = new ArrayList<>();
        for (Map.Entry<NTMapRegion, NTMapAnnotationMainInfo> entry : mRendererTask.getMainInfoGroup().getAnnotationMainInfoMap().entrySet()) {
            NTMapRegion region = entry.getKey();
            // An empty region yields one result with three empty lists. The break then ends the
            // loop, so no later entry of the map is processed.
            if (region.isEmpty()) {
                NTMapAnnotationObjects riseObjects = new NTMapAnnotationObjects();
                riseObjects.setNoteList(new ArrayList<AnnotationGroup>());
                riseObjects.setMarkList(new ArrayList<BitmapAnnotation>());
                riseObjects.setOneWayList(new ArrayList<PointAnnotation>());

                objectsDataList.add(new NTMapAnnotationObjectsData(timeStamp, riseObjects, meshPaletteLevel, region));
                break;
            }

            // A region with a missing palette produces no result at all, so the returned list can
            // be shorter than the map.
            INTNvPalette currentPalette = mListener.getCurrentPalette(region);
            INTNvPalette drawPalette = mListener.getDrawPalette(region);
            if (currentPalette == null || drawPalette == null) {
                continue;
            }
            // The draw palette is set to the task's mesh scale and zoom before any paint is
            // fetched from it.
            drawPalette.updateLayer(mRendererTask.getMeshScale(), mRendererTask.getMeshZoom());

            NTMapAnnotationMainInfo mainInfo = entry.getValue();
            NTMapAnnotationRootData annotationRootData = mainInfo.getAnnotationRoot();
            NTMapAnnotationObjects objects = new NTMapAnnotationObjects();
            // The scale taken from the mesh code decides whether text paints receive the external
            // typeface.
            objects.setNoteList(createNoteAnnotationObjectList(NTNvMesh.getScale(meshCode), annotationRootData.getNoteList(), region, currentPalette, drawPalette));
            objects.setMarkList(createMarkAnnotationObjectList(annotationRootData.getMarkList(), region, currentPalette, drawPalette));
            objects.setOneWayList(createOneWayAnnotationObjectList(annotationRootData.getDecorationList(), region, currentPalette, drawPalette));
            objectsDataList.add(new NTMapAnnotationObjectsData(timeStamp, objects, meshPaletteLevel, region));
        }
        // Clearing the task here lets addRendererTask accept the next one. This happens even when
        // every region was skipped.
        mRendererTask = null;
        return objectsDataList;
    }

    /**
     * 指定のメッシュのタスクがキューに入っているかチェック.
     * @param meshPaletteLevel メッシュパレットレベル.
     * @return true:タスク有り　false:タスク無し.
     */
    public synchronized boolean isWaitingRendererTask(MeshKey meshPaletteLevel) {
        // Matches the pending task's mesh key using equals, and returns false when nothing is
        // queued.
        return mRendererTask != null && mRendererTask.getMeshPaletteLevel().equals(meshPaletteLevel);
    }

    /**
     * マップリスナーを設定.
     * @param listener マップリスナー.
     */
    public void setListener(NTMapAnnotationRendererListener listener) {
        mListener = listener;
    }

    /**
     * Returns true when a position must be rejected: either coordinate equals INVALID_ICON_POS or
     * is at most MINUS_ICON_POS. For example, (65535, 10) and (3, -1) are rejected, while (0, 0)
     * passes.
     */
    private boolean checkIconPos(Point iconPos) {
        if (iconPos.x == INVALID_ICON_POS || iconPos.y == INVALID_ICON_POS
                || iconPos.x <= MINUS_ICON_POS || iconPos.y <= MINUS_ICON_POS) {
            return true;
        }
        return false;
    }

    public synchronized void destroy() {
    }

    /**
     * アノテーションのタスクを追加.
     * 現在のところ追加待ちがあると追加できない
     * @return true 追加に成功した false 追加に失敗した（すでに待機中のタスクがある）.
     */
    public synchronized boolean addRendererTask(NTMapAnnotationRendererTask taskItem) {
        // Only one task can wait. A second call before createAnnotationTask returns false, and the
        // given task is not kept.
        if (mRendererTask != null) {
            return false;
        }
        mRendererTask = taskItem;
        return true;
    }

    public boolean hasRendererTask() {
        return mRendererTask != null;
    }

    /**
     * 文字列倍率を示す拡大率を変更.
     * @param ratio 拡大率.
     */
    public synchronized void changeStringRatio(float ratio) {
        // Every text paint looked up after this call uses the new ratio.
        mRatio = ratio;
    }

    /**
     * 外部フォント設定.
     *
     * @param typeface 外部フォントのTypeface.
     */
    public void setExternalCharTypeface(Typeface typeface) {
        mExternalCharTypeface = typeface;
    }

    /**
     * Returns the external typeface only when one is set and the scale is exactly 4, and null
     * otherwise. For example, scale 3 gives null even with a typeface set.
     */
    private Typeface getExternalCharTypeface(int scale) {
        // スケールが4の場合のみ外部フォントを適用
        if (mExternalCharTypeface != null && scale == 4) {
            return mExternalCharTypeface;
        }
        return null;
    }
}
