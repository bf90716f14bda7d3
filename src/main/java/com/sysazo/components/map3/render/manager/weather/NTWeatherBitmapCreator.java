/*
 * Builds Android bitmaps for a weather point: a weather mark, a temperature label and a
 * wind-direction arrow. Images come from resource IDs supplied by the image asset. decode treats
 * an ID of zero or less as missing and returns null, and each create method returns null when the
 * images or data it needs are absent. The three methods are independent, and each call decodes its
 * resources again.
 */
package com.sysazo.components.map3.render.manager.weather;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.annotation.Nullable;

import com.sysazo.components.map3.render.manager.weather.type.NTLocationWeatherForecastData;

import java.util.Locale;

/**
 * 天気情報の地点マークの画像を作る: 天気マーク(背景に天気, 移り変わりのある場合は 2 つの天気を並べる),
 * 気温の文字, 風速に応じた風向の矢印.
 */
public class NTWeatherBitmapCreator {

    /** dp */
    private static final float TEMPERATURE_TEXT_SIZE = 14f;
    /**
     * Padding in dp added on every side of the temperature text.
     */
    private static final float TEMPERATURE_PADDING = 4f;
    /**
     * White at alpha 200 of 255, so the map shows faintly through the label.
     */
    private static final int TEMPERATURE_BACKGROUND = Color.argb(200, 255, 255, 255);

    private final Resources mResources;
    private final NTWeatherInfoImageAsset mImageAsset;

    public NTWeatherBitmapCreator(Resources resources, NTWeatherInfoImageAsset imageAsset) {
        mResources = resources;
        mImageAsset = imageAsset;
    }

    /**
     * 天気マーク. 移り変わりのある天気は 主天気・記号・副天気 を背景の上に左から並べる.
     * 画像の無い天気は null.
     */
    @Nullable
    public Bitmap createWeatherMarkBitmap(NTLocationWeatherForecastData forecastData) {
        final NTLocationWeatherForecastData.NTWeatherValue value = forecastData.getWeatherValue();
        // A point with no weather value gets no mark.
        if (value == null) {
            return null;
        }
        final Bitmap background = decode(mImageAsset.getWeatherMarkBackgroundImage());
        final Bitmap main = decode(mImageAsset.getWeatherMark(value.getMainWeatherType()));
        // The background and main weather image are required; the sub image and transition image
        // are optional.
        if (background == null || main == null) {
            return null;
        }
        // Draws on a mutable ARGB_8888 copy, because a Canvas needs a mutable bitmap and the
        // decoded background is left unchanged.
        final Bitmap result = background.copy(Bitmap.Config.ARGB_8888, true);
        final Canvas canvas = new Canvas(result);
        if (!value.hasTransition()) {
            drawCentered(canvas, main, new Rect(0, 0, result.getWidth(), result.getHeight()));
            return result;
        }
        final Bitmap sub = decode(mImageAsset.getWeatherMark(value.getSubWeatherType()));
        final Bitmap transition = decode(mImageAsset.getWeatherMarkTransitionToImage());
        // For example, width 100 gives third 33 and slots 0–33, 33–66 and 66–100; the last slot
        // takes the leftover pixel.
        final int third = result.getWidth() / 3;
        drawCentered(canvas, main, new Rect(0, 0, third, result.getHeight()));
        if (transition != null) {
            drawCentered(canvas, transition, new Rect(third, 0, third * 2, result.getHeight()));
        }
        if (sub != null) {
            drawCentered(canvas, sub, new Rect(third * 2, 0, result.getWidth(), result.getHeight()));
        }
        return result;
    }

    /**
     * 気温の文字 ("23°"). 気温の無い地点は null.
     */
    @Nullable
    public Bitmap createTemperatureBitmap(NTLocationWeatherForecastData forecastData) {
        if (forecastData.getTemperature() == NTLocationWeatherForecastData.UNDEFINED_TEMPERATURE) {
            return null;
        }
        // The cast truncates toward zero: 23.7 gives "23°" and -0.5 gives "0°". Locale.US keeps
        // the digits ASCII.
        final String text = String.format(Locale.US, "%d\u00B0", (int) forecastData.getTemperature());
        final float density = mResources.getDisplayMetrics().density;
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Converts dp to pixels: at density 2, 14 dp becomes 28 px.
        paint.setTextSize(TEMPERATURE_TEXT_SIZE * density);
        paint.setColor(Color.BLACK);
        final Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        final int padding = (int) (TEMPERATURE_PADDING * density);
        // Uses at least 1 pixel on each side, because Bitmap.createBitmap rejects zero sizes.
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, bounds.width() + padding * 2),
                Math.max(1, bounds.height() + padding * 2), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(TEMPERATURE_BACKGROUND);
        // bounds.top is negative above the baseline, so subtracting it puts the text's top at the
        // padding. For example, top -20 with padding 8 gives baseline y 28.
        canvas.drawText(text, padding - bounds.left, padding - bounds.top, paint);
        return bitmap;
    }

    /**
     * 風向の矢印. 矢印が 1 種類の場合は風速によらず同じ画像. 風速の分からない地点は null.
     */
    @Nullable
    public Bitmap createWindDirectionBitmap(NTLocationWeatherForecastData forecastData) {
        final NTLocationWeatherForecastData.NTWindSpeedType speedType = forecastData.getWindSpeedType();
        // The single-image check comes before the speed check, so points with an unknown speed
        // still get the arrow in that case.
        if (mImageAsset.isWindDirectionImageSingle()) {
            return decode(mImageAsset.getWindDirectionImage(NTLocationWeatherForecastData.NTWindSpeedType.SINGLE));
        }
        if (speedType == null || speedType == NTLocationWeatherForecastData.NTWindSpeedType.UNKNOWN) {
            return null;
        }
        return decode(mImageAsset.getWindDirectionImage(speedType));
    }

    @Nullable
    private Bitmap decode(int resId) {
        // IDs of zero or less count as "no image", and callers treat that null as a missing part.
        if (resId <= 0) {
            return null;
        }
        return BitmapFactory.decodeResource(mResources, resId);
    }

    private static void drawCentered(Canvas canvas, Bitmap bitmap, Rect area) {
        // Capped at 1, so images only shrink, never grow. For example, 60x40 in a 33x50 slot gives
        // scale min(0.55, 1.25) = 0.55, then 33x22 centered 14 px down.
        final float scale = Math.min(1f, Math.min(area.width() / (float) bitmap.getWidth(), area.height() / (float) bitmap.getHeight()));
        final int width = (int) (bitmap.getWidth() * scale);
        final int height = (int) (bitmap.getHeight() * scale);
        final int left = area.left + (area.width() - width) / 2;
        final int top = area.top + (area.height() - height) / 2;
        canvas.drawBitmap(bitmap, null, new Rect(left, top, left + width, top + height), null);
    }
}
