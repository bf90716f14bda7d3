/*
 * Builds bitmaps by pixel math and Canvas drawing. tint recolours an existing bitmap, and
 * createMarker draws a pin-shaped marker scaled by a density factor. Both return new bitmaps in
 * TextBitmapFactory.BITMAP_CONFIG.
 */
package bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import app.pool.TextBitmapFactory;

public class BitmapEffects {

    /**
     * Blends each pixel's RGB toward color in proportion to color's alpha, keeping the pixel's own
     * alpha. Example: color alpha 128 gives srcRatio of about 0.502, so tint red 255 over a pixel
     * with red 0 yields (int) 128.0 = 128.
     */
    public static Bitmap tint(Bitmap src, int color) {
        int w = src.getWidth();
        int h = src.getHeight();
        int size = w * h;
        int[] pixels = new int[size];
        src.getPixels(pixels, 0, w, 0, 0, w, h);

        int alpha = Color.alpha(color);
        int srcR = Color.red(color);
        int srcG = Color.green(color);
        int srcB = Color.blue(color);

        float srcRatio = (float) alpha / 255f;
        float dstRatio = 1.0f - srcRatio;

        for (int i = 0; i < size; i++) {
            int dst = pixels[i];
            // Only pixels exactly equal to 0 are skipped. A pixel with zero alpha but nonzero RGB
            // is still blended, and its alpha stays 0.
            if (pixels[i] != Color.TRANSPARENT) {
                int a = Color.alpha(dst);

                int dstR = Color.red(dst);
                int r = (int) (srcR * srcRatio + dstR * dstRatio);

                int dstG = Color.green(dst);
                int g = (int) (srcG * srcRatio + dstG * dstRatio);

                int dstB = Color.blue(dst);
                int b = (int) (srcB * srcRatio + dstB * dstRatio);

                pixels[i] = Color.argb(a, r, g, b);
            }
        }
        return Bitmap.createBitmap(pixels, 0, w, w, h, TextBitmapFactory.BITMAP_CONFIG);
    }

    /**
     * pixels scales a 28 by 50 layout. For pixels 2 the bitmap is 56 by 100, the circle of radius
     * 28 sits at (28, 28), and the triangle tip touches the bottom at y 100.
     */
    public static Bitmap createMarker(float pixels) {
        int size = (int) (28f * pixels);
        int len = (int) (50f * pixels);
        Bitmap bg = Bitmap.createBitmap(size, len, TextBitmapFactory.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bg);
        canvas.drawColor(Color.TRANSPARENT);

        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setAntiAlias(true);

        int centerX = bg.getWidth() / 2;
        // The triangle's top edge lies at y = centerX, the circle's centre height, so the circle
        // drawn later covers that join.
        Point p1 = new Point(bg.getWidth() / 5, centerX);
        Point p2 = new Point(bg.getWidth() * 4 / 5, centerX);
        Point p3 = new Point(bg.getWidth() / 2, bg.getHeight());

        p.setColor(0xFF8C262B);
        Path path = new Path();
        path.moveTo((float) p1.x, (float) p1.y);
        path.lineTo((float) p2.x, (float) p2.y);
        path.lineTo((float) p3.x, (float) p3.y);
        path.close();
        canvas.drawPath(path, p);

        // A second, lighter triangle inset by 2 * pixels leaves a dark border from the first one.
        p.setColor(0xFFE14035);
        path = new Path();
        path.moveTo((float) p1.x + (2f * pixels), (float) p1.y);
        path.lineTo((float) p2.x - (2f * pixels), (float) p2.y);
        path.lineTo((float) p3.x, (float) p3.y - (2f * pixels));
        path.close();
        canvas.drawPath(path, p);

        p.setColor(0xFF8C262B);
        // Same dark-then-light pattern: the lighter circle is one pixels unit smaller, which
        // leaves a thin outline. The translucent dot uses the integer half of centerX.
        canvas.drawCircle((float) centerX, (float) centerX, (float) centerX, p);

        p.setColor(0xFFE14035);
        canvas.drawCircle((float) centerX, (float) centerX, (float) centerX - pixels * 1, p);

        p.setColor(0xAAEDEDED);
        canvas.drawCircle((float) centerX, (float) centerX, (float) (centerX / 2), p);
        return bg;
    }

}
