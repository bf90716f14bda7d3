/*
 * Static helpers for tooltip layout. They measure a view's bounds in window or screen coordinates,
 * find the content root to attach to, set view size and position, convert dp using system display
 * density, and map a Gravity constant to an int direction code. The bounds use measured sizes, so
 * they are meaningful only after the view has been measured.
 */
package ui.tooltip.res;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

/**
 * ツールチップ内で View を扱うためのユーティリティ。
 */
public final class TooltipViewUtils {

  @NonNull
  public static RectF getWindowBounds(@NonNull View view) {
    int[] rootCoordinates = new int[2];
    view.getLocationInWindow(rootCoordinates);
    // Left and top come from getLocationInWindow, and right and bottom add the measured width and
    // height. Example: a view at (10,20) measured 100x50 gives RectF(10,20,110,70); before
    // measurement the size is 0, giving an empty rect.
    return new RectF(rootCoordinates[0], rootCoordinates[1], rootCoordinates[0] + view.getMeasuredWidth(), rootCoordinates[1] + view.getMeasuredHeight());
  }

  @NonNull
  public static RectF getScreenBounds(@NonNull View view) {
    int[] rootCoordinates = new int[2];
    view.getLocationOnScreen(rootCoordinates);
    // Same arithmetic as getWindowBounds, but with screen coordinates from getLocationOnScreen.
    return new RectF(rootCoordinates[0], rootCoordinates[1], rootCoordinates[0] + view.getMeasuredWidth(), rootCoordinates[1] + view.getMeasuredHeight());
  }

  // ルートの子が FrameLayout 1つだけならそれをコンテンツのルートとして返す
  @NonNull
  public static ViewGroup getRootContentView(@NonNull View anchor) {
    ViewGroup rootView = (ViewGroup) anchor.getRootView();
    if (rootView.getChildCount() == 1) {
      View child = rootView.getChildAt(0);
      if (child instanceof FrameLayout) {
        rootView = (ViewGroup) rootView.getChildAt(0);
      }
    }
    return rootView;
  }

  public static void setViewWidth(@NonNull View view, float width) {
    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
    if (layoutParams == null) {
      // New params take the current height from getHeight, which is 0 before layout. The int cast
      // truncates the width, so 120.7 becomes 120.
      layoutParams = new ViewGroup.LayoutParams((int) width, view.getHeight());
    } else {
      layoutParams.width = (int) width;
    }
    view.setLayoutParams(layoutParams);
  }

  public static float dpToPx(float size) {
    DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
    // Uses the system resources' density rather than a context's. Example: 8dp at density 2.0
    // gives 16.0px, unrounded.
    return size * displayMetrics.density;
  }

  public static void removeLayoutListener(@NonNull View view, @NonNull ViewTreeObserver.OnGlobalLayoutListener layoutListener) {
    view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
  }

  public static int getColor(@NonNull Context context, @ColorRes int colorRes) {
    return context.getColor(colorRes);
  }

  public static void setTextAppearanceRes(@NonNull TextView textView, @StyleRes int textAppearanceId) {
    textView.setTextAppearance(textAppearanceId);
  }

  public static void setViewX(@NonNull View view, int x) {
    view.setX(x);
  }

  public static void setViewY(@NonNull View view, int y) {
    view.setY(y);
  }

  public static int gravityToDirection(int gravity) {
    // START maps to 2, END to 0, TOP to 3, and BOTTOM and CENTER both to 1. Any other value,
    // including LEFT, RIGHT or combined flags such as START|TOP, throws.
    switch (gravity) {
      case Gravity.START:
        return 2;
      case Gravity.END:
        return 0;
      case Gravity.TOP:
        return 3;
      case Gravity.BOTTOM:
      case Gravity.CENTER:
        return 1;
      default:
        throw new IllegalArgumentException("Gravity must have be CENTER, START, END, TOP or BOTTOM.");
    }
  }

}
