package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.view.ContextThemeWrapper;

import res.MaterialAttrs;

/**
 * Helper methods that resolve a themed context from the materialThemeOverlay and theme attributes.
 */
public class ThemeOverlays
{
    /**
     * Index order matters: readThemeAttribute reads index 0 as android:theme and index 1 as the
     * library theme attribute.
     */
    private static final int[] THEME_ATTRS = {android.R.attr.theme, MaterialAttrs.theme};
    private static final int[] MATERIAL_OVERLAY_ATTRS = {MaterialAttrs.materialThemeOverlay};

    @StyleRes
    private static int readThemeAttribute(@NonNull Context context, AttributeSet attributeSet)
    {
        TypedArray a = context.obtainStyledAttributes(attributeSet, THEME_ATTRS);
        int theme = a.getResourceId(0, 0);
        int materialTheme = a.getResourceId(1, 0);
        a.recycle();
        // android:theme wins when both attributes are set. A result of 0 means neither is set.
        return theme == 0 ? materialTheme : theme;
    }

    @StyleRes
    private static int readMaterialOverlayAttribute(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes)
    {
        TypedArray a = context.obtainStyledAttributes(attrs, MATERIAL_OVERLAY_ATTRS, defStyleAttr, defStyleRes);
        int theme = a.getResourceId(0, 0);
        a.recycle();
        return theme;
    }

    /**
     * Looks for a theme overlay attribute and if there is one, returns a ContextThemeWrapper with the
     * theme overlay applied.
     */
    @NonNull
    public static Context wrapWithOverlay(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes)
    {
        int overlayResId = readMaterialOverlayAttribute(context, attrs, defStyleAttr, defStyleRes);
        // Skipping a context that is already wrapped with the same overlay avoids stacking
        // identical wrappers when that context is passed in again.
        boolean alreadyWrapped = context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == overlayResId;

        // If there is no overlay we return the current context. Return the context if it's already
        // wrapped with the same overlay.
        if (overlayResId == 0 || alreadyWrapped)
        {
            return context;
        }

        ContextThemeWrapper overlayedContext = new ContextThemeWrapper(context, overlayResId);
        // Get android:theme attribute and apply it to the overlayed theme as well.
        int androidThemeId = readThemeAttribute(context, attrs);
        if (androidThemeId != 0)
        {
            // This is applied with force set to true after the overlay, so values in the view's
            // own theme replace those of the overlay.
            overlayedContext.getTheme().applyStyle(androidThemeId, true);
        }
        return overlayedContext;
    }
}
