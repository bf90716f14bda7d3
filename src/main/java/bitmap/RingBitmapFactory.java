/*
 * Draws a ring whose colour sweeps from transparent to opaque blue, sized by a density factor. For
 * pixel 1 the bitmap is 128 square, with centre 64, radius 32 and stroke 8.
 */
package bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;

import app.pool.TextBitmapFactory;

public class RingBitmapFactory {
    public static Bitmap createRing(float pixel) {
        int size = (int) (128f * pixel);
        Bitmap bg = Bitmap.createBitmap(size, size, TextBitmapFactory.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bg);
        canvas.drawColor(Color.TRANSPARENT);

        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(8f * pixel);
        p.setAntiAlias(true);
        int centerX = bg.getWidth() / 2;
        Shader shader = new SweepGradient(
                (float) centerX,
                (float) centerX,
                new int[]{
                        0x004444FF,
                        0xFF4444FF,
                        0xFF3333FF,
                },
                new float[]{0, .75f, 1}
        );
        p.setShader(shader);

        // Rotating the canvas by 270 degrees also rotates the shader. This moves the gradient
        // start from the circle's rightmost point to its top, so the ring fades in clockwise from
        // twelve o'clock.
        canvas.rotate(270f, (float) centerX, (float) centerX);
        canvas.drawCircle((float) centerX, (float) centerX, (float) (centerX / 2), p);
        return bg;
    }
}
