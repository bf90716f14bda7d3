/*
 * Paints soft shadows on a Canvas: a radial gradient ring for arcs and a vertical linear gradient
 * for rectangles. setShadowColor derives three alpha steps of one base color, and both gradients
 * use them. Each draw fills shared color and position arrays, builds a new shader, and paints
 * between canvas save and restore. The non-reversed arc draw and the rectangle draw both change
 * the RectF passed in.
 */
package view.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.graphics.ColorUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ShadowPainter {

    /**
     * Static, so every instance shares these arrays, and each draw call overwrites them.
     */
    private static final int[] linearColors = new int[3];
    private static final float[] linearPositions = new float[]{0f, 0.5f, 1f};
    private static final int[] radialColors = new int[4];
    /**
     * Entries 1 and 2 are rewritten on each arc draw from the spread and radius; entries 0 and 3
     * stay at 0 and 1.
     */
    private static final float[] radialPositions = new float[]{0f, 0f, 0.5f, 1f};

    private int innerColor;
    private int middleColor;
    private int outerColor;

    private final Path path = new Path();
    private Paint pathPaint = new Paint();
    @NonNull
    private final Paint fillPaint = new Paint();
    @NonNull
    private final Paint arcPaint;
    @NonNull
    private final Paint rectPaint;

    public ShadowPainter() {
        this(Color.BLACK);
    }

    public ShadowPainter(int shadowColor) {
        setShadowColor(shadowColor);

        pathPaint.setColor(Color.TRANSPARENT);

        arcPaint = new Paint(Paint.DITHER_FLAG);
        arcPaint.setStyle(Paint.Style.FILL);

        rectPaint = new Paint(arcPaint);
    }

    @NonNull
    public Paint getFillPaint() {
        return fillPaint;
    }

    /**
     * @param angle 描画する角度（開始位置からの角度）
     */
    public void drawArcShadow(@NonNull Canvas canvas, @Nullable Matrix transformMatrix, @NonNull RectF boundBox,
                              int spread, float start, float angle) {
        // A negative angle selects the reversed form: no clip path and no outward growth. Its
        // colors put the darkest step at the edge and fade toward the center.
        boolean isReversed = angle < 0;

        Path shadowPath = path;

        if (isReversed) {
            radialColors[0] = Color.TRANSPARENT;
            radialColors[1] = outerColor;
            radialColors[2] = middleColor;
            radialColors[3] = innerColor;
        } else {
            // 描画領域のclip
            shadowPath.rewind();
            shadowPath.moveTo(boundBox.centerX(), boundBox.centerY());
            shadowPath.arcTo(boundBox, start, angle);
            shadowPath.close();

            // 影の外枠設定
            float inset = -spread;
            // A negative inset grows the box by spread on each side, so a 100-wide box with spread
            // 10 becomes 120 wide.
            boundBox.inset(inset, inset);

            radialColors[0] = Color.TRANSPARENT;
            radialColors[1] = innerColor;
            radialColors[2] = middleColor;
            radialColors[3] = outerColor;
        }

        // グラデーション描画
        float radius = boundBox.width() / 2f;

        // 半径0の場合、エラーとなるため描画しない
        if (radius <= 0) return;

        // Fraction of the radius where the spread band begins: radius 60 and spread 10 give 0.833,
        // so the stops become 0, 0.833, 0.917 and 1.
        float innerRatio = 1f - spread / radius;

        radialPositions[1] = innerRatio;
        radialPositions[2] = innerRatio + (1f - innerRatio) / 2f;

        RadialGradient gradient = new RadialGradient(
            boundBox.centerX(),
            boundBox.centerY(),
            radius,
            radialColors,
            radialPositions,
            Shader.TileMode.CLAMP
        );

        arcPaint.setShader(gradient);

        // 描画
        canvas.save();
        canvas.concat(transformMatrix);
        canvas.scale(1f, boundBox.height() / boundBox.width());

        if (!isReversed) {
            // Excludes the original wedge, so only the grown ring outside the arc is shaded.
            canvas.clipPath(shadowPath, Region.Op.DIFFERENCE);
            canvas.drawPath(shadowPath, pathPaint);
        }

        canvas.drawArc(boundBox, start, angle, true, arcPaint);
        canvas.restore();
    }

    /**
     * @param shadowRect 影の位置と四角形
     */
    public void drawRectShadow(@NonNull Canvas canvas, @Nullable Matrix transformMatrix, @NonNull RectF shadowRect,
                               int shadowWidth) {
        // 高さを影幅分伸ばし、その分上にずらす。
        shadowRect.bottom += shadowWidth;
        // Together with the bottom growth, this moves only the top edge up: top 10, bottom 50 and
        // width 4 give top 6, bottom 50.
        shadowRect.offset(0, -shadowWidth);

        linearColors[0] = outerColor;
        linearColors[1] = middleColor;
        linearColors[2] = innerColor;

        // Runs from the clear outer color at the top to the darkest inner color at the bottom.
        LinearGradient gradient = new LinearGradient(
            shadowRect.left,
            shadowRect.top,
            shadowRect.left,
            shadowRect.bottom,
            linearColors,
            linearPositions,
            Shader.TileMode.CLAMP
        );

        rectPaint.setShader(gradient);

        canvas.save();
        canvas.concat(transformMatrix);
        canvas.drawRect(shadowRect, rectPaint);
        canvas.restore();
    }

    /**
     * @param shadowColor base color
     */
    public void setShadowColor(int shadowColor) {
        // Alpha values are on the 0 to 255 scale, so the steps run from the most opaque inner
        // color to a fully clear outer color; the fill paint follows the inner one.
        innerColor = ColorUtils.setAlphaComponent(shadowColor, 68);
        middleColor = ColorUtils.setAlphaComponent(shadowColor, 20);
        outerColor = ColorUtils.setAlphaComponent(shadowColor, 0);

        fillPaint.setColor(innerColor);
    }

}
