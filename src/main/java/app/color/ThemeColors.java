/*
 * Static color helpers. Some resolve colors from theme attributes through ThemeAttributes, and
 * others scale alpha or composite one color over another with ColorUtils. blendViewColors combines
 * both kinds to mix two attribute colors of a view.
 */
package app.color;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import ui.theme.ThemeAttributes;

/**
 * Color helpers based on theme attributes.
 */
public class ThemeColors {

    @ColorInt
    public static int withAlpha(@ColorInt int color, @IntRange(from = 0, to = 255) int alpha) {
        // Scales the existing alpha instead of replacing it: a color with alpha 128 and an alpha
        // argument of 128 gives 128*128/255 = 64 after integer division.
        return ColorUtils.setAlphaComponent(color, (Color.alpha(color) * alpha) / 255);
    }

    @ColorInt
    public static int getThemeColor(@NonNull Context context, @AttrRes int themedAttrId, @ColorInt int fallbackColor) {
        final TypedValue typedValue = ThemeAttributes.resolveTypedValue(context, themedAttrId);
        // When the attribute resolves, its raw data field is returned as the color; otherwise
        // fallbackColor is returned.
        if(typedValue != null) {
            return typedValue.data;
        }
        else {
            return fallbackColor;
        }
    }

    @ColorInt
    public static int blendColors(@ColorInt int baseColor, @ColorInt int tintColor, @FloatRange(from = 0f, to = 1f) float tintRatio) {
        // The tint's own alpha is scaled by tintRatio, and the tint is then composited over the
        // base. Ratio 0.5 on an opaque tint gives alpha round(255*0.5) = 128, about half-way
        // between the two colors.
        final int tintColorWithAlpha = ColorUtils.setAlphaComponent(tintColor, Math.round(Color.alpha(tintColor) * tintRatio));
        return compositeOver(baseColor, tintColorWithAlpha);
    }

    @ColorInt
    public static int blendViewColors(@NonNull View view, @AttrRes int baseColorAttrId, @AttrRes int tintColorAttrId, @FloatRange(from = 0f, to = 1f) float tintRatio) {
        return blendColors(getViewColorAttr(view, baseColorAttrId), getViewColorAttr(view, tintColorAttrId), tintRatio);
    }

    @ColorInt
    public static int getStringColor(Context context, @AttrRes int themedAttrId, String alertMsg) {
        return ThemeAttributes.getRequiredAttrData(context, themedAttrId,alertMsg);
    }

    @ColorInt
    public static int getViewColorAttr(@NonNull View view, @AttrRes int themedAttrId) {
        return ThemeAttributes.getViewAttrData(view, themedAttrId);
    }

    @ColorInt
    public static int getViewColor(@NonNull View view, @AttrRes int themedAttrId, @ColorInt int fallbackColor) {
        return getThemeColor(view.getContext(), themedAttrId, fallbackColor);
    }

    public static boolean isLightColor(@ColorInt int color) {
        // The value TRANSPARENT is never treated as light; any other color is light only if its
        // luminance is above 0.5.
        return color != Color.TRANSPARENT && ColorUtils.calculateLuminance(color) > 0.5d;
    }

    @ColorInt
    public static int compositeOver(@ColorInt int background, @ColorInt int foreground) {
        // ColorUtils takes the foreground first, so the arguments are swapped here so that callers
        // pass background first.
        return ColorUtils.compositeColors(foreground, background);
    }

}
