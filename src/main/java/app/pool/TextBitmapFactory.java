package app.pool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.SparseArray;

/**
 * Makes the bitmaps that become map textures: text labels and blank tiles. Every map bitmap uses
 * one config. The shared instance keeps the decoded blank-tile images until it is released.
 */
public class TextBitmapFactory {

    /** The config of every bitmap made for a texture. */
    public static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    public static final Bitmap.Config config = BITMAP_CONFIG;
    public static final Bitmap.Config CONFIG = BITMAP_CONFIG;
    public static final Bitmap.Config TEXT_BITMAP_CONFIG = BITMAP_CONFIG;

    /** Fill of a blank tile that has no image of its own. */
    private static final int BLANK_TILE_COLOR = Color.rgb(0xEE, 0xEE, 0xEE);

    private static TextBitmapFactory instance;

    private final SparseArray<Bitmap> tileImages = new SparseArray<>();

    public static synchronized TextBitmapFactory getInstance() {
        if (instance == null) {
            instance = new TextBitmapFactory();
        }
        return instance;
    }

    /**
     * Draws the text into a bitmap just large enough for it: the outline paint (may be null) is
     * drawn first and the fill over it.
     */
    public static Bitmap createTextBitmap(String text, Paint fillPaint, Paint strokePaint) {
        float stroke = strokePaint != null ? strokePaint.getStrokeWidth() : 0f;
        Paint.FontMetrics metrics = fillPaint.getFontMetrics();
        float textWidth = fillPaint.measureText(text);
        int width = Math.max(1, (int) Math.ceil(textWidth + stroke));
        int height = Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent + stroke));
        Bitmap bitmap = Bitmap.createBitmap(width, height, BITMAP_CONFIG);
        Canvas canvas = new Canvas(bitmap);
        float x = stroke / 2f;
        float baseline = stroke / 2f - metrics.ascent;
        if (strokePaint != null) {
            canvas.drawText(text, x, baseline, strokePaint);
        }
        canvas.drawText(text, x, baseline, fillPaint);
        return bitmap;
    }

    public static Bitmap createBitmap(String text, Paint fillPaint, Paint strokePaint) {
        return createTextBitmap(text, fillPaint, strokePaint);
    }

    /**
     * A square tile of the given size in the plain blank colour.
     */
    public static Bitmap createBlankBitmap(int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, BITMAP_CONFIG);
        bitmap.eraseColor(BLANK_TILE_COLOR);
        return bitmap;
    }

    /**
     * A square tile of the given size covered with the drawable resource, repeated.
     */
    public static Bitmap createTypedBlankBitmap(Context context, int size, int resId) {
        Bitmap image = getInstance().getTileImage(context, resId);
        if (image == null) {
            return createBlankBitmap(size);
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, BITMAP_CONFIG);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(image, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        new Canvas(bitmap).drawRect(0, 0, size, size, paint);
        return bitmap;
    }

    private synchronized Bitmap getTileImage(Context context, int resId) {
        Bitmap image = tileImages.get(resId);
        if (image == null) {
            image = BitmapFactory.decodeResource(context.getResources(), resId);
            if (image != null) {
                tileImages.put(resId, image);
            }
        }
        return image;
    }

    /**
     * Drops the kept tile images; they are decoded again when next needed.
     */
    public synchronized void release() {
        for (int i = 0; i < tileImages.size(); i++) {
            tileImages.valueAt(i).recycle();
        }
        tileImages.clear();
    }
}
