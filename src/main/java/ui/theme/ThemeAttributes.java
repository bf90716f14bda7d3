/*
 * Reads values from a context's theme. Each getter resolves its attribute through
 * resolveTypedValue, which yields null when the theme has no value. The optional getters then fall
 * back to a default when the value is missing or of another type, while the required getters throw
 * instead.
 */
package ui.theme;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ThemeAttributes {
    
    @Nullable
    public static TypedValue resolveTypedValue(@NonNull Context context, @AttrRes int attr) {
        TypedValue value = new TypedValue();
        // resolveRefs is true, so a reference to another resource or attribute is followed through
        // to its final value.
        return context.getTheme().resolveAttribute(attr, value, true) ? value : null;
    }

    /**
     * Returns the attribute value in a context's theme if explicitly defined.
     *
     * @param context Context to retrieve the theme from.
     * @param attributeResId Attribute id of the boolean value to retrieve.
     * @param defaultValue Default boolean value to return if the attribute is not found.
     */
    public static boolean getBooleanAttr(@NonNull Context context, @AttrRes int attributeResId, boolean defaultValue) {
        TypedValue value = resolveTypedValue(context, attributeResId);
        // Only a TYPE_INT_BOOLEAN value counts, so an attribute that holds the integer 1 yields
        // defaultValue.
        return value != null && value.type == TypedValue.TYPE_INT_BOOLEAN
                ? value.data != 0
                : defaultValue;
    }

    public static int getIntAttr(
            @NonNull Context context, @AttrRes int attributeResId, int defaultValue) {
        TypedValue value = resolveTypedValue(context, attributeResId);
        // Only decimal integers are accepted, so a hex integer such as 0x10, or a boolean, returns
        // defaultValue.
        return value != null && value.type == TypedValue.TYPE_INT_DEC ? value.data : defaultValue;
    }

    public static int getRequiredAttrData(@NonNull Context context, @AttrRes int attribute, @NonNull String name) {
        TypedValue value = resolveTypedValue(context, attribute);
        if (value == null) {
            throw new IllegalArgumentException(
                    String.format(
                            "%1$s requires a value for the %2$s attribute to be set in your app theme. You "
                                    + "can either set the attribute in your theme or update your theme to inherit from "
                                    + "Theme.MaterialComponents (or a descendant).",
                            name, context.getResources().getResourceName(attribute)));
        }
        // Returns the raw data word, whose meaning depends on the value's type, for example a
        // color or a resource id.
        return value.data;
    }

    public static int getViewAttrData(@NonNull View view, @AttrRes int resourceId) {
        // The view's canonical class name is used as the caller name; for an anonymous class that
        // name is null, and the message shows null.
        return getRequiredAttrData(view.getContext(), resourceId, view.getClass().getCanonicalName());
    }
}
