/*
 * Lays out and draws a map scale bar in screen pixels for ScaleBarLayer. Given the client size, an
 * item and a bar length, it returns the bar box, the mark rectangle and the label point, all
 * placed by its gravity, margin and offset. measureBarRatio turns meters per pixel into a bar
 * length or a sentinel, and buildScaleResult makes a fallback entry at full length. drawBoxes
 * paints the outlined U-shaped mark through QuadRenderer. Sizes are set from display density in
 * the constructor, and setGravity, setOffset and setBarRange change later layouts.
 */
package scalebar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.type.NTDistance;
import com.sysazo.components.map3.type.DistanceEntry;

import java.math.BigDecimal;

import javax.microedition.khronos.opengles.GL11;

import gl.QuadRenderer;

public class ScaleBarDrawer {
    /** 基本マージン */
    private final float baseMarginDp = 7f;
    /** 文字パディング */
    private final float textPaddingDp = 5f;
    /** 目盛パディング */
    private final float tickPaddingDp = 2f;

    private float density;
    /** マージン */
    private float marginPx;
    /** パディング */
    private PointF paddingPoint;
    /** 補正値 */
    private PointF offset;
    /** 最大長 */
    private float maxBarWidth;
    /** 最小長 */
    private float minBarWidth;
    /**
     * Anchor for the bar; it defaults to BOTTOM_RIGHT and drives the switch in all three layout
     * methods.
     */
    private NTMapDataType.NTGravity gravity;
    private QuadRenderer rectRenderer;

    /** 線幅 */
    private int lineThickness;
    /** 目盛スペース */
    private int labelOffset;
    /** ボーダー幅 */
    private int borderWidth;
    /** 文字サイズ */
    private float textSize;
    /** 縁取り線幅 */
    private float strokeWidth;
    /** 文字色 */
    private int textColor;
    /** 線色 */
    private int lineColor;

    /**
     * Converts the dp constants to pixels. For example, at density 2.0 the margin is 14 px and the
     * bar may span 80 to 240 px.
     */
    public ScaleBarDrawer(Context context) {
        this.density = context.getResources().getDisplayMetrics().density;
        rectRenderer = new QuadRenderer();

        gravity = NTMapDataType.NTGravity.BOTTOM_RIGHT;
        marginPx = baseMarginDp * density;
        paddingPoint = new PointF(textPaddingDp * density, tickPaddingDp * density);

        offset = new PointF();
        maxBarWidth = 120f * density;
        minBarWidth = 40f * density;
        // The cast truncates, so at density 2.625 the line is 2 px and labelOffset is 26 px, and
        // below density 1 lineThickness becomes 0.
        lineThickness = (int) (1f * density);
        labelOffset = (int) (10f * density);
        // borderWidth and strokeWidth stay in raw pixels and are not scaled by density.
        borderWidth = 1;
        textSize = 14f * density;
        strokeWidth = 1f;
        textColor = Color.BLACK;
        lineColor = Color.WHITE;
    }

    Paint createTextPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        return paint;
    }

    /**
     * Copies the text paint so that size and anti-aliasing match, then turns the copy into an
     * outline in lineColor. Callers pass the paint from createTextPaint.
     */
    Paint createStrokePaint(Paint textPaint) {
        // ストローク用のペイント作成.
        Paint strokePaint = new Paint(textPaint);
        strokePaint.setColor(lineColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        return strokePaint;
    }

    /**
     * Draws a tick at each side of textRect over its full height and a bar along its bottom, each
     * lineThickness thick and centred on that edge. Each piece is first painted grown by
     * borderWidth in lineColor and then at its own size in textColor, which leaves a lineColor
     * outline. Drawing the inner pieces first would let the outlines cover them.
     */
    void drawBoxes(GL11 gl, RectF textRect) {
        // 奇数の場合は1px補正
        int width = 0;
        for (float t = lineThickness; t > 0; t = (width % 2 == 0) ? t - 1 : t - 1) {
            width++;
            if (width % 2 != 0 && t <= 1) {
                t = 0;
            }
            if (width % 2 == 0 && t <= 1) {
                t = 0;
            }
        }
        // Integer division gives the extra pixel of an odd thickness to barLeftWidth: thickness 3
        // gives 2 and 1, and thickness 2 gives 1 and 1.
        float barLeftWidth = lineThickness / 2 + lineThickness % 2;
        float barRightWidth = lineThickness / 2;
        RectF leftBarRect = new RectF(
                textRect.left - barRightWidth,
                textRect.top,
                textRect.left + barLeftWidth,
                textRect.bottom);
        RectF rightBarRect = new RectF(
                textRect.right - barLeftWidth,
                textRect.top,
                textRect.right + barRightWidth,
                textRect.bottom);
        // The bottom bar reaches from the outer side of the left tick to the outer side of the
        // right tick.
        RectF textBarRect = new RectF(
                textRect.left - barRightWidth,
                textRect.bottom - barLeftWidth,
                textRect.right + barRightWidth,
                textRect.bottom + barRightWidth);

        RectF leftBoxRect = new RectF(
                leftBarRect.left - borderWidth,
                leftBarRect.top - borderWidth,
                leftBarRect.right + borderWidth,
                leftBarRect.bottom + borderWidth);
        drawRect(gl, leftBoxRect, lineColor);

        RectF rightBoxRect = new RectF(
                rightBarRect.left - borderWidth,
                rightBarRect.top - borderWidth,
                rightBarRect.right + borderWidth,
                rightBarRect.bottom + borderWidth);
        drawRect(gl, rightBoxRect, lineColor);

        RectF textBoxRect = new RectF(
                textBarRect.left - borderWidth,
                textBarRect.top - borderWidth,
                textBarRect.right + borderWidth,
                textBarRect.bottom + borderWidth);
        drawRect(gl, textBoxRect, lineColor);

        drawRect(gl, leftBarRect, textColor);
        drawRect(gl, rightBarRect, textColor);
        drawRect(gl, textBarRect, textColor);
    }

    /**
     * Makes a box maxBarWidth wide and item.getWidth() plus paddingPoint.y tall; getWidth() is 0
     * before the item has a texture. Edge gravities keep marginPx from the edge, centred axes drop
     * the margin, and offset is always added. For example, at density 1 with a 1080 by 1920
     * client, a 20 px tall box and BOTTOM_RIGHT, left is 1080-120-7 = 953 and top is 1920-20-7 =
     * 1893.
     */
    RectF computeBarBounds(float width, float height, ScaleBarItem item) {
        float left = 0f, top = 0f;
        RectF barRect = new RectF(
                0f,
                0f,
                maxBarWidth,
                item.getWidth() + paddingPoint.y);
        switch (gravity) {
            case TOP_LEFT:      left = offset.x + marginPx; top = offset.y + marginPx; break;
            case TOP:           left = (width / 2f - barRect.width() / 2f) + offset.x; top = offset.y + marginPx; break;
            case TOP_RIGHT:     left = (width - barRect.width()) + offset.x - marginPx; top = offset.y + marginPx; break;
            case LEFT:          left = offset.x + marginPx; top = (height / 2f - barRect.height() / 2f) + offset.y; break;
            case CENTER:        left = (width / 2f - barRect.width() / 2f) + offset.x; top = (height / 2f - barRect.height() / 2f) + offset.y; break;
            case RIGHT:         left = (width - barRect.width()) + offset.x - marginPx; top = (height / 2f - barRect.height() / 2f) + offset.y; break;
            case BOTTOM_LEFT:   left = offset.x + marginPx; top = (height - barRect.height()) + offset.y - marginPx; break;
            case BOTTOM:        left = (width / 2f - barRect.width() / 2f) + offset.x; top = (height - barRect.height()) + offset.y - marginPx; break;
            case BOTTOM_RIGHT:  left = (width - barRect.width()) + offset.x - marginPx; top = (height - barRect.height()) + offset.y - marginPx; break;
            // A gravity not listed here leaves the box at 0,0 with no margin or offset.
            default:
                break;
        }
        return new RectF(left, top, left + barRect.width(), top + barRect.height());
    }

    /**
     * The mark is ratio pixels wide and labelOffset tall and rests on the box's bottom edge. Left
     * gravities fall through to the box's left edge, centred ones centre it, and right ones align
     * its right edge. For example, a box from 953 to 1073 with ratio 80 and BOTTOM_RIGHT gives 993
     * to 1073.
     */
    RectF computeTextBounds(RectF barRect, float ratio) {
        float left = barRect.left;
        switch (gravity) {
            case TOP:
            case CENTER:
            case BOTTOM:
                left = barRect.left + (barRect.width() / 2f) - (ratio / 2f); break;
            case TOP_RIGHT:
            case RIGHT:
            case BOTTOM_RIGHT:
                left = barRect.right - ratio; break;
        }
        float bottom = barRect.bottom;
        return new RectF(left, bottom - labelOffset, left + ratio, bottom);
    }

    /**
     * Divides getDistance().b() by mpp to get a bar length in pixels. It returns that length when
     * it lies within the limits (inclusive), -2 when it is too short and -1 when it is too long.
     * With limits 40 and 120, 80 returns 80, 30 returns -2 and 150 returns -1.
     */
    float measureBarRatio(float mpp, ScaleBarItem item) {
        // 目盛ピクセル数が範囲内かどうか判定する
        double ratio = item.getDistance().b() / mpp;
        if (ratio < minBarWidth) {
            return -2f;
        } else if (ratio > maxBarWidth) {
            return -1f;
        }
        return (float) ratio;
    }

    /**
     * The count is how many a().scale units fit into maxBarWidth * mpp, truncated, and the entry
     * length is always maxBarWidth. For example, maxBarWidth 120, mpp 25 and scale 1000 give 3000
     * / 1000 = 3.
     */
    DistanceEntry buildScaleResult(float mpp, ScaleBarItem item) {
        // 最大長に対応する距離表現設定に相当する距離乗数値を算出する
        int value = (int) (maxBarWidth * mpp / item.getDistance().a().scale);
        // Truncation gives 0 when the span is less than one unit, so the count is raised to at
        // least 1.
        value = value == 0 ? 1 : value;

        return new DistanceEntry(
                new NTDistance(new BigDecimal(value), item.getDistance().a()),
                maxBarWidth);
    }

    /**
     * y is always the box's top, and x treats item.getHeight() as the label's horizontal extent.
     * Right gravities pull the label back by that extent, by paddingPoint.x, and by lineThickness
     * plus two borderWidth.
     */
    PointF computeTextPosition(RectF barRect, ScaleBarItem item) {
        float x = barRect.left;
        float y = barRect.top;

        // 左右位置
        switch (gravity) {
            case TOP:
            case CENTER:
            case BOTTOM:
                x = x + (barRect.width() / 2f) - (item.getHeight() / 2f);
                break;
            case TOP_LEFT:
            case LEFT:
            case BOTTOM_LEFT:
                x = barRect.left + paddingPoint.x;
                break;
            case TOP_RIGHT:
            case RIGHT:
            case BOTTOM_RIGHT:
                x = barRect.right - item.getHeight() - paddingPoint.x - (lineThickness + borderWidth * 2);
                break;
        }
        return new PointF(x, y);
    }

    /**
     * Limits are in pixels. A min above max leaves both unchanged, while equal values are kept.
     */
    public void setBarRange(float minPx, float maxPx) {
        if (minPx > maxPx) {
            // must be less than maximum
            return;
        }
        minBarWidth = minPx;
        maxBarWidth = maxPx;
    }

    /**
     * Scales the 0..255 channels to 0..1, and alpha is fixed at 1, so Color.WHITE becomes 1,1,1,1
     * and any alpha in the color is dropped.
     */
    private void drawRect(GL11 gl, RectF r, int color) {
        float red = Color.red(color) / 255f;
        float green = Color.green(color) / 255f;
        float blue = Color.blue(color) / 255f;
        float alpha = 1f;

        rectRenderer.drawQuad(gl, r.left, r.top, r.right, r.bottom, red, green, blue, alpha);
    }

    void setGravity(NTMapDataType.NTGravity gravity) {
        this.gravity = gravity;
    }

    /**
     * Copies the values, so the caller's PointF is not kept.
     */
    void setOffset(PointF margin) {
        this.offset.set(margin.x, margin.y);
    }
}
