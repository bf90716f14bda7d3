/*
 * Draws helper overlays on the traffic map and handles taps on them. initialize() builds two
 * lists. It loads area outline paths from a JSON asset, and it builds move-to-area buttons from
 * each parameter's area config, with their bitmaps. onDrawBackground() outlines the areas that
 * match the current area tag and overlap the visible rect. onDrawForeground() draws the matching
 * buttons and records that tag in mDrawnAreaTag. onTap() tests only the buttons of the recorded
 * tag, so it finds nothing until a foreground draw has run with a valid parameter. clear()
 * recycles the button bitmaps, and initialize() calls it before rebuilding.
 */
package com.sysazo.trafficmap.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.tileimagemap.TileImageMapFunction;
import com.sysazo.trafficmap.data.json.AreaPathJson;
import com.sysazo.trafficmap.data.json.ConfigJson;
import com.sysazo.trafficmap.data.json.JsonConverter;
import com.sysazo.trafficmap.param.TrafficMapParamManager;
import com.sysazo.trafficmap.param.TrafficMapParameter;
import com.sysazo.trafficmap.util.StoragePathBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 地図上に描画する補助的表示用Overlay管理クラス.
 */
public class MapOptionOverlays {

    /** 地方背景の塗りつぶしカラー. */
    private static final int AREA_BG_FILL_COLOR = 0x20cbddcb;
    /** 地方背景の塗りつぶし線の太さ. */
    private static final int AREA_BG_FILL_STROKE_WIDTH = 16;

    /** 地方背景の枠線カラー. */
    private static final int AREA_BG_BORDER_COLOR = 0x20cbddcb;
    /** 地方背景の枠線の太さ. */
    private static final int AREA_BG_BORDER_STROKE_WIDTH = 16;

    /** 地方背景Overlay. */
    private final ArrayList<AreaBgOverlay> mAreaBgOverlays = new ArrayList<>();

    /** 地方背景の塗りつぶし用Paint. */
    private final Paint mAreaBgFillPaint = new Paint();

    /** 地方背景の枠線用Paint. */
    private final Paint mAreaBgBorderPaint = new Paint();

    /** 地方移動ボタンOverlay. */
    private final ArrayList<MoveButtonOverlay> mMoveBtnOverlays = new ArrayList<>();

    /** Context. */
    private final Context mContext;

    /** リスナ. */
    private MapOptionOverlaysListener mListener;

    /** Area tag whose move buttons were last drawn. */
    private String mDrawnAreaTag;

    /**
     * コンストラクタ.
     *
     * @param context {@link Context}
     */
    MapOptionOverlays(final Context context) {
        // The context is kept for initialize(), which uses it to read the asset JSON and decode
        // button bitmaps. Stroke widths are not set here because they depend on display density
        // and are set on each draw.
        mContext = context;

        // 背景の塗りつぶし用Paintの設定.
        mAreaBgFillPaint.setColor(AREA_BG_FILL_COLOR);
        // FILL_AND_STROKE paints the inside of the outline and also widens its edge by the stroke
        // width, with rounded corners and ends.
        mAreaBgFillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mAreaBgFillPaint.setStrokeCap(Paint.Cap.ROUND);
        mAreaBgFillPaint.setStrokeJoin(Paint.Join.ROUND);

        // 背景の枠線用Paintの設定.
        mAreaBgBorderPaint.setColor(AREA_BG_BORDER_COLOR);
        // STROKE paints only the outline, drawn over the fill with the same path.
        mAreaBgBorderPaint.setStyle(Paint.Style.STROKE);
        mAreaBgBorderPaint.setStrokeCap(Paint.Cap.ROUND);
        mAreaBgBorderPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * 地方移動ボタン画像の生成.
     *
     * @param context {@link Context}
     * @param areaTag エリアTAG
     * @return 地方移動ボタン画像
     */
    private static Bitmap createMoveButtonImage(final Context context, final String areaTag) {
        // Only these six tags have a button image. Any other tag, including null, falls through to
        // null, because the equals calls run on the literal.
        if ("fukuoka".equals(areaTag)) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.trafficmap_btn_moveto_fukuoka);
        } else if ("hanshin".equals(areaTag)) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.trafficmap_btn_moveto_hanshin);
        } else if ("hiroshima".equals(areaTag)) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.trafficmap_btn_moveto_hiroshima);
        } else if ("kitakyushu".equals(areaTag)) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.trafficmap_btn_moveto_kitakyushu);
        } else if ("nagoya".equals(areaTag)) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.trafficmap_btn_moveto_nagoya);
        } else if ("shutoko".equals(areaTag)) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.trafficmap_btn_moveto_shutoko);
        }
        // initialize() treats a null image as "no button" and skips that move area.
        return null;
    }

    /**
     * 情報の初期化.
     */
    void clear() {
        // Background overlays hold no bitmaps, so dropping them is enough.
        mAreaBgOverlays.clear();

        // Each button bitmap is recycled before the list is dropped, so its pixel memory is
        // released right away.
        for (final MoveButtonOverlay overlay : mMoveBtnOverlays) {
            overlay.clear();
        }
        mMoveBtnOverlays.clear();
    }

    /**
     * 初期化.
     *
     * @param paramManager 地図表示用パラメータ管理クラス
     */
    void initialize(final TrafficMapParamManager paramManager) {
        // Clearing first makes repeated calls rebuild from scratch instead of adding duplicates,
        // and it recycles the previous bitmaps.
        clear();

        AreaPathJson areaPathJson;
        try {
            // 地方パスJSONを取得.
            areaPathJson = JsonConverter.convert(
                    mContext,
                    "trafficmap_area_path.json",
                    new StoragePathBuilder(null, StoragePathBuilder.StorageType.ASSETS),
                    AreaPathJson.class);
        } catch (final IOException e) {
            // A read or parse failure is treated the same as a null result.
            e.printStackTrace();
            areaPathJson = null;
        }

        // Returning here also skips the button loop, so both lists stay empty: nothing is drawn
        // and onTap() returns false.
        if (areaPathJson == null) {
            return;
        }

        // 背景画像Overlayを作成.
        for (final AreaPathJson.AreaPath areaPath : areaPathJson.getPathList()) {
            final AreaBgOverlay overlay = new AreaBgOverlay();

            // 地方パスを格納.
            overlay.mAreaPath = areaPath;
            // 地方パス枠を格納.
            final Rect rect = new Rect();
            // The JSON bounds are copied field by field into an android Rect, which overlap() uses
            // to cull against the visible rect.
            rect.left = areaPath.getRect().getLeft();
            rect.top = areaPath.getRect().getTop();
            rect.right = areaPath.getRect().getRight();
            rect.bottom = areaPath.getRect().getBottom();
            overlay.mRect = rect;

            mAreaBgOverlays.add(overlay);
        }

        // 地方移動ボタン配置Overlayを作成.
        for (final TrafficMapParameter param : paramManager.getParameters()) {
            final ConfigJson.AreaConfig areaConfig = param.getAreaConfig();

            final List<ConfigJson.MoveArea> moveAreas = areaConfig.getMoveArea();
            // An area config with no move-area list adds no buttons.
            if (moveAreas == null) {
                continue;
            }

            for (final ConfigJson.MoveArea moveArea : moveAreas) {
                final int cx = moveArea.getButtonCoord().getCoordX();
                final int cy = moveArea.getButtonCoord().getCoordY();
                final Bitmap image = createMoveButtonImage(mContext, moveArea.getAreaTag());
                // A zero on either axis counts as no position, so (0, 350) is skipped. Unknown
                // tags, which have a null image, are skipped as well.
                if (cx == 0 || cy == 0 || image == null) {
                    continue;
                }

                final MoveButtonOverlay overlay = new MoveButtonOverlay();
                overlay.mAreaConfig = areaConfig;
                overlay.mMoveArea = moveArea;
                overlay.mCx = cx;
                overlay.mCy = cy;
                overlay.mImage = image;
                final int imageWidth = image.getWidth();
                final int imageHeight = image.getHeight();
                // The rect is centred on (cx, cy) with the image's size. A 80x40 image at (500,
                // 300) gives (460, 280)-(540, 320). With an odd width of 81, integer halving gives
                // a left of 460 and a right of 541.
                final int left = cx - (imageWidth / 2);
                final int top = cy - (imageHeight / 2);
                overlay.mRect = new Rect(left, top, left + imageWidth, top + imageHeight);

                mMoveBtnOverlays.add(overlay);
            }
        }
    }

    /**
     * 渋滞地図ベースマップの背景部分描画時に呼び出されます.<br>
     * (渋滞VC、個所情報表示等よりも背面です.)
     *
     * @param canvas 描画対象Canvas
     * @param isCenter 地図中心がGPS位置かどうか
     * @param map {@link TileImageMapFunction}
     * @param param {@link TrafficMapParameter}
     * @param centerX 地図中心位置（X）
     * @param centerY 地図中心位置（Y）
     * @param width 描画対象Widthサイズ
     * @param height 描画対象Heightサイズ
     * @param rect 描画対象矩形領域
     * @param displayDensity DisplayDensity
     */
    void onDrawBackground(final Canvas canvas, final boolean isCenter, final TileImageMapFunction map,
                          final TrafficMapParameter param, final int centerX, final int centerY,
                          final int width, final int height, final Rect rect, final float displayDensity) {
        // With no parameter or area config there is no tag to match, so nothing is drawn.
        if (param == null || param.getAreaConfig() == null) {
            return;
        }

        final String areaTag = param.getAreaConfig().getAreaTag();

        if (!mAreaBgOverlays.isEmpty()) {
            // 地方背景の描画.
            for (final AreaBgOverlay overlay : mAreaBgOverlays) {
                // 地方TAGが現在表示中のものかチェックし、エリア枠とオーバーラップしていなければ処理しない.
                if (!overlay.equalAreaTag(areaTag) || !overlay.overlap(rect)) {
                    continue;
                }

                // エリアのパスをCanvasに描画.
                final Path areaPath = new Path();
                // Each point is converted to a canvas offset for the current centre and view size.
                // The first point starts the path and the rest add straight segments.
                for (final AreaPathJson.PathPoint p : overlay.mAreaPath.getPath()) {
                    final Point dp = map.toMapOffset(p.getX(), p.getY(), width, height, centerX, centerY);

                    // The path is empty only before the first moveTo, so this check picks out the
                    // first point.
                    if (areaPath.isEmpty()) {
                        areaPath.moveTo(dp.x, dp.y);
                    } else {
                        areaPath.lineTo(dp.x, dp.y);
                    }
                }

                // 背景の塗りつぶしを描画.
                mAreaBgFillPaint.setStrokeWidth(AREA_BG_FILL_STROKE_WIDTH * displayDensity);
                canvas.drawPath(areaPath, mAreaBgFillPaint);

                // 背景の枠線を描画.
                mAreaBgBorderPaint.setStrokeWidth(AREA_BG_BORDER_STROKE_WIDTH * displayDensity);
                canvas.drawPath(areaPath, mAreaBgBorderPaint);
            }
        }
    }

    /**
     * 渋滞地図ベースマップの表示物よりも前面部分描画時に呼び出されます.<br>
     * (個所情報表示等よりも前面です.)
     *
     * @param canvas 描画対象Canvas
     * @param isCenter 地図中心がGPS位置かどうか
     * @param map {@link TileImageMapFunction}
     * @param param {@link TrafficMapParameter}
     * @param centerX 地図中心位置（X）
     * @param centerY 地図中心位置（Y）
     * @param width 描画対象Widthサイズ
     * @param height 描画対象Heightサイズ
     * @param rect 描画対象矩形領域
     * @param displayDensity DisplayDensity
     */
    void onDrawForeground(final Canvas canvas, final boolean isCenter, final TileImageMapFunction map,
                          final TrafficMapParameter param, final int centerX, final int centerY,
                          final int width, final int height, final Rect rect, final float displayDensity) {
        // Resetting first means a call with a missing parameter leaves no tag, and onTap() then
        // matches no button.
        mDrawnAreaTag = null;
        if (param == null || param.getAreaConfig() == null) {
            return;
        }

        final String areaTag = param.getAreaConfig().getAreaTag();
        // This tag is what onTap() uses to decide which buttons can be hit.
        mDrawnAreaTag = areaTag;

        if (!mMoveBtnOverlays.isEmpty()) {
            // 地方移動ボタンの描画.
            for (final MoveButtonOverlay overlay : mMoveBtnOverlays) {
                // 地方移動ボタンTAGが現在表示中のものかチェックし、エリア枠とオーバーラップしていなければ処理しない.
                if (!overlay.equalAreaTag(areaTag) || !overlay.overlap(rect)) {
                    continue;
                }

                // The button centre is converted to a canvas offset, and the bitmap is placed so
                // that offset is its centre. The width and height of mRect equal the image's size.
                final Point dp = map.toMapOffset(overlay.mCx, overlay.mCy, width, height, centerX, centerY);
                final float left = dp.x - (overlay.mRect.width() / 2);
                final float top = dp.y - (overlay.mRect.height() / 2);
                // A null Paint draws the bitmap with default settings.
                canvas.drawBitmap(overlay.mImage, left, top, null);
            }
        }
    }

    /**
     * 地図Overlayのタップを処理.
     *
     * @param map {@link TileImageMapFunction}
     * @param centerX 地図中心位置（X）
     * @param centerY 地図中心位置（Y）
     * @param tappedX タップ位置（X）
     * @param tappedY タップ位置（Y）
     * @return タップされた場合true、それ以外false
     */
    boolean onTap(final TileImageMapFunction map, final int centerX, final int centerY,
                  final int tappedX, final int tappedY) {
        if (!mMoveBtnOverlays.isEmpty()) {
            // One Rect is reused for every button to avoid an allocation per button.
            final Rect rect = new Rect();
            for (final MoveButtonOverlay overlay : mMoveBtnOverlays) {
                // Only buttons of the last drawn area are hit-tested. Unlike drawing, there is no
                // overlap check here. The first match in list order wins.
                if (!overlay.equalAreaTag(mDrawnAreaTag)) {
                    continue;
                }
                // The hit rect is rebuilt around the centre's display offset with the button's
                // size. An offset of (200, 150) with an 80x40 button gives (160, 130)-(240, 170).
                final Point dp = map.getDisplayOffset(overlay.mCx, overlay.mCy);
                rect.left = dp.x - (overlay.mRect.width() / 2);
                rect.right = rect.left + overlay.mRect.width();
                rect.top = dp.y - (overlay.mRect.height() / 2);
                rect.bottom = rect.top + overlay.mRect.height();

                // Rect.contains leaves out the right and bottom edges. With the rect above, a tap
                // at (239, 169) hits and a tap at (240, 170) misses.
                if (rect.contains(tappedX, tappedY)) {
                    if (mListener != null) {
                        mListener.onTappedMoveArea(overlay.mAreaConfig, overlay.mMoveArea);
                    }
                    // The tap counts as handled even when no listener is set.
                    return true;
                }
            }
        }
        // Reached when the list is empty or no button of the drawn area contains the tap point.
        return false;
    }

    /**
     * リスナを設定しします.
     *
     * @param listener リスナ
     */
    void setListener(final MapOptionOverlaysListener listener) {
        // Passing null is allowed, since onTap() checks for a listener before calling it.
        mListener = listener;
    }

    /**
     * 地方背景Overlayクラス.
     */
    private static class AreaBgOverlay {
        /** 地方パス. */
        AreaPathJson.AreaPath mAreaPath;
        /** 表示枠. */
        Rect mRect;

        /**
         * 表示枠と重なりがあるかどうかのチェック.
         *
         * @param rect 表示枠
         * @return 重なりがある場合true、それ以外false
         */
        boolean overlap(final Rect rect) {
            // Returns true when any corner of the visible rect lies inside the area bounds, or, in
            // the checks below, any corner of the area bounds lies inside the visible rect.
            if (mRect.contains(rect.left, rect.top)) {
                return true;
            }
            if (mRect.contains(rect.left, rect.bottom)) {
                return true;
            }
            if (mRect.contains(rect.right, rect.top)) {
                return true;
            }
            if (mRect.contains(rect.right, rect.bottom)) {
                return true;
            }

            if (rect.contains(mRect.left, mRect.top)) {
                return true;
            }
            if (rect.contains(mRect.left, mRect.bottom)) {
                return true;
            }
            if (rect.contains(mRect.right, mRect.top)) {
                return true;
            }
            if (rect.contains(mRect.right, mRect.bottom)) {
                return true;
            }

            return false;
        }

        /**
         * 地方TAGが同じかどうかのチェック.
         *
         * @param areaTag 地方TAG
         * @return 同じ地方TAGの場合true、それ以外false
         */
        boolean equalAreaTag(final String areaTag) {
            // Matches on the path's draw-area tag. equals() returns false for a null argument.
            return mAreaPath.getDrawAreaTag().equals(areaTag);
        }
    }

    /**
     * 地方移動ボタンOverlayクラス.
     */
    private static class MoveButtonOverlay {
        /** AreaConfig. */
        ConfigJson.AreaConfig mAreaConfig;
        /** MoveArea. */
        ConfigJson.MoveArea mMoveArea;
        /** 地方移動ボタン画像表示座標CX. */
        int mCx;
        /** 地方移動ボタン画像表示座標CY. */
        int mCy;
        /** 地方移動ボタン画像. */
        Bitmap mImage;
        /** 地方移動ボタン画像の表示枠. */
        Rect mRect;

        /**
         * 情報の初期化.
         */
        void clear() {
            // Setting the field to null after recycling makes a second clear() do nothing.
            if (mImage != null) {
                mImage.recycle();
                mImage = null;
            }
        }

        /**
         * 地方移動ボタン画像の表示位置が重なるかどうか判別.
         *
         * @param x タッチ位置X座標
         * @param y タッチ位置Y座標
         */
        boolean contains(final int x, final int y) {
            // Tests the point against the button rect in the coordinates it was built in, with the
            // right and bottom edges excluded.
            return mRect.contains(x, y);
        }

        /**
         * 地方TAGが同じかどうかのチェック.
         *
         * @param areaTag 地方TAG
         * @return 同じ地方TAGの場合true、それ以外false
         */
        boolean equalAreaTag(final String areaTag) {
            // Matches on the tag of the area config that supplied the button, so its buttons
            // appear only while that area is shown.
            return mAreaConfig.getAreaTag().equals(areaTag);
        }

        /**
         * 表示枠と重なりがあるかどうかのチェック.
         *
         * @param rect 表示枠
         * @return 重なりがある場合true、それ以外false
         */
        boolean overlap(final Rect rect) {
            // Only the button's four corners are tested against the visible rect. A button with
            // any corner inside it counts as overlapping.
            if (rect.contains(mRect.left, mRect.top)) {
                return true;
            }
            if (rect.contains(mRect.left, mRect.bottom)) {
                return true;
            }
            if (rect.contains(mRect.right, mRect.top)) {
                return true;
            }
            if (rect.contains(mRect.right, mRect.bottom)) {
                return true;
            }

            return false;
        }
    }

    /**
     * #MapOptionOverlaysのリスナ.
     */
    public interface MapOptionOverlaysListener {
        /**
         * 地方移動ボタンタップ時に呼び出されます.
         *
         * @param areaConfig {@link ConfigJson.AreaConfig}
         * @param moveArea {@link ConfigJson.MoveArea}
         */
        void onTappedMoveArea(ConfigJson.AreaConfig areaConfig, ConfigJson.MoveArea moveArea);
    }
}
