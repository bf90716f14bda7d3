/*
 * Converts dp to pixels by multiplying by the display density and truncating, so 10 dp at density
 * 2.625 gives 26; a null context returns dp unchanged.
 */
package app.display;

import android.content.Context;

public class DensityUtils {

    public static int dpToPixels(Context mContext, int dp) {
        if (mContext == null) {
            return dp;
        }
        float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * scale);
    }

    public static int dpToPx(Context mContext, int dp) {
        if (mContext == null) {
            return dp;
        }
        return (int) (dp * mContext.getResources().getDisplayMetrics().density);
    }
}
