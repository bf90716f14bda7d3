/*
 * Static helpers for sizing article cards: a card's width is the screen width split into
 * columnCount equal columns, minus a margin on each side, with the screen size read from the
 * default display.
 */
package app.display;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.sysazo.local.audrive.gl.R;

public class ArticleCardUtils {
    public static int columnCount = 1;

    public static int getArticleCardWidth(Context mContext) {
        int screenWidth = getScreenSize(mContext).x;
        // A null context has already produced an empty Point, so this returns 0.
        if (mContext == null) {
            return screenWidth;
        }
        // For example, a 1080 px screen, columnCount 2 and a 16 px margin give 540 - 32 = 508.
        return (screenWidth / columnCount) - (mContext.getResources().getDimensionPixelSize(R.dimen.article_card_margin) * 2);
    }

    public static Point getScreenSize(Context mContext) {
        if (mContext == null) {
            return new Point();
        }
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
