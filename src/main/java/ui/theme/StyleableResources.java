package ui.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.StyleRes;
import androidx.annotation.StyleableRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintTypedArray;

import res.Styleable;

/**
 * スタイルリソース取得ヘルパー
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class StyleableResources {

    /**
     * A resource reference is loaded through AppCompatResources. A literal color (resource id 0)
     * or a null result falls back to the TypedArray's own value.
     */
    @Nullable
    public static ColorStateList getColorStateList(
            @NonNull Context context, @NonNull TypedArray a, @StyleableRes int index) {
        if (a.hasValue(index)) {
            int resourceId = a.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return a.getColorStateList(index);
    }

    /**
     * Same lookup order as getColorStateList, for a TintTypedArray.
     */
    @Nullable
    public static ColorStateList getTintColorStateList(
            @NonNull Context context, @NonNull TintTypedArray a, @StyleableRes int index) {
        if (a.hasValue(index)) {
            int resourceId = a.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return a.getColorStateList(index);
    }

    /**
     * Returns a dimension pixel size value from a TypedArray. This value may come as a dimension
     * value or a reference to a dimension value resource.
     *
     * @param context The Context the TypedArray originated from.
     * @param a TypedArray to get the value from.
     * @param index Index of the attribute to retrieve.
     * @param defaultValue Default value to return if the attribute is not found or is not a resource.
     * @see TypedArray#getDimensionPixelSize(int, int)
     */
    public static int getDimensionPixelSize(
            @NonNull Context context, @NonNull TypedArray a, @StyleableRes int index, int defaultValue) {
        TypedValue value = new TypedValue();
        // A theme attribute reference (?attr/...) is resolved against the context's theme, because
        // the TypedArray holds only the attribute id.
        if (a.getValue(index, value) && value.type == TypedValue.TYPE_ATTRIBUTE) {
            TypedArray attribute =
                    context.getTheme().obtainStyledAttributes(new int[] {value.data});
            // Returns defaultValue when the theme does not define the attribute either.
            defaultValue = attribute.getDimensionPixelSize(0, defaultValue);
            // Arrays from obtainStyledAttributes must be recycled once read.
            attribute.recycle();
            return defaultValue;
        }
        return a.getDimensionPixelSize(index, defaultValue);
    }

    /**
     * Returns a drawable value from a TypedArray. This value may come from a drawable resource or
     * may also come from a drawable attribute.
     *
     * @param context The Context the TypedArray originated from.
     * @param a TypedArray to get the value from.
     * @param index Index of the attribute to retrieve.
     * @see TypedArray#getDrawable(int)
     */
    @Nullable
    public static Drawable getDrawable(
            @NonNull Context context, @NonNull TypedArray a, @StyleableRes int index) {
        // Resource references go through AppCompatResources first. Literal values or a null result
        // use the TypedArray directly.
        if (a.hasValue(index)) {
            int resourceId = a.getResourceId(index, 0);
            if (resourceId != 0) {
                Drawable value = AppCompatResources.getDrawable(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return a.getDrawable(index);
    }

    /**
     * Returns a TextAppearance resource from a TypedArray.
     *
     * @param context The Context the TypedArray originated from.
     * @param a TypedArray to get the value from.
     * @param index Index of the attribute to retrieve.
     */
    @Nullable
    public static TextAppearance getTextAppearance(
            @NonNull Context context, @NonNull TypedArray a, @StyleableRes int index) {
        // Only a resource reference builds a TextAppearance. A missing or literal value returns
        // null.
        if (a.hasValue(index)) {
            int resourceId = a.getResourceId(index, 0);
            if (resourceId != 0) {
                return new TextAppearance(context, resourceId);
            }
        }
        return null;
    }

    public static int getTextSizePixels(@NonNull Context context, @StyleRes int textAppearanceName, int defaultSizeIfUnspecified) {
        // 0 means no style was given, so no attributes are read.
        if (textAppearanceName == 0) {
            return defaultSizeIfUnspecified;
        }

        TypedArray textAppearanceStyledAttributes =
                context.obtainStyledAttributes(textAppearanceName, Styleable.TextAppearance);

        TypedValue resolvedTextSize = new TypedValue();
        boolean textSizeSpecified = textAppearanceStyledAttributes.getValue(
                Styleable.TextAppearance_android_textSize, resolvedTextSize);
        
        // resolvedTextSize already holds the value, so the array can be recycled before the
        // conversion.
        textAppearanceStyledAttributes.recycle();
        if (!textSizeSpecified) {
            return defaultSizeIfUnspecified;
        } else {
            // sp is multiplied by density only, so the user's font scale does not change the
            // result. For example, 14sp at density 2.0 gives 28 px. Other units use
            // complexToDimensionPixelSize.
            return getComplexUnit(resolvedTextSize) == TypedValue.COMPLEX_UNIT_SP
                    ? Math.round(
                            TypedValue.complexToFloat(resolvedTextSize.data)
                                    * context.getResources().getDisplayMetrics().density)
                    : TypedValue.complexToDimensionPixelSize(
                            resolvedTextSize.data, context.getResources().getDisplayMetrics());
        }
    }
    
    private static int getComplexUnit(TypedValue value) {
        return value.getComplexUnit();
    }

    /**
     * Returns {@code styleableAttribute} if it has a value, otherwise {@code fallbackAttribute}.
     *
     * @param styledAttributes The styled attributes to check.
     * @param styleableAttribute The attribute to check first.
     * @param fallbackAttribute The attribute returned when the first one has no value.
     */
    @StyleableRes
    static int getFirstValidAttr(
            @NonNull TypedArray styledAttributes, @StyleableRes int styleableAttribute,
            @StyleableRes int fallbackAttribute) {
        if (styledAttributes.hasValue(styleableAttribute)) {
            return styleableAttribute;
        }

        // The fallback is returned without checking that it has a value.
        return fallbackAttribute;
    }

    public static boolean isLargeFontScale(@NonNull Context context) {
        // The boundary counts: a fontScale of exactly 1.3 is large.
        return context.getResources().getConfiguration().fontScale >= 1.3F;
    }

    public static boolean isExtraLargeFontScale(@NonNull Context context) {
        // Every extra-large scale of 2.0 or more is also large.
        return context.getResources().getConfiguration().fontScale >= 2.0F;
    }
}
