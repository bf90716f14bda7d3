/*
 * Stand-in for the simple-tooltip library (io.github.douglasjunior.androidSimpleTooltip), which no
 * registry here serves: a balloon (the app's layout with its text) shown in a PopupWindow beside
 * an anchor view, with the arrow drawable on the side that faces the anchor.
 */
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Lays the app's inflated balloon and a plain ImageView arrow side by side in a LinearLayout,
 * ordered by gravity, then wraps the layout in a PopupWindow and places it with showAsDropDown
 * offsets; this stub has none of the library's animation, transparent overlay, margin or padding
 * options.
 */
public class SimpleTooltip {

    private final Builder builder;
    private final View root;
    private final PopupWindow popup;

    private SimpleTooltip(Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        LinearLayout frame = new LinearLayout(context);
        boolean vertical = builder.gravity == Gravity.TOP || builder.gravity == Gravity.BOTTOM;
        frame.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        frame.setGravity(Gravity.CENTER);
        View content = LayoutInflater.from(context).inflate(builder.layoutRes, frame, false);
        TextView text = content.findViewById(builder.textViewId);
        if (text != null && builder.textRes != 0) {
            text.setText(builder.textRes);
        }
        if (builder.hasBackgroundColor) {
            content.setBackgroundColor(builder.backgroundColor);
        }
        ImageView arrow = new ImageView(context);
        if (builder.arrowDrawableRes != 0) {
            arrow.setImageResource(builder.arrowDrawableRes);
        }
        // The arrow sits on the side that faces the anchor.
        boolean arrowFirst = builder.gravity == Gravity.BOTTOM || builder.gravity == Gravity.END
                || builder.gravity == Gravity.RIGHT;
        if (arrowFirst) {
            frame.addView(arrow);
            frame.addView(content);
        } else {
            frame.addView(content);
            frame.addView(arrow);
        }
        root = frame;
        popup = new PopupWindow(frame, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, builder.focusable);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(builder.dismissOnOutsideTouch);
        popup.setTouchable(true);
    }

    public <T extends View> T findViewById(int id) {
        return root.findViewById(id);
    }

    /** Shows the balloon below, above, or beside the anchor, by the builder's gravity. */
    public void show() {
        View anchor = builder.anchorView;
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = root.getMeasuredWidth();
        int height = root.getMeasuredHeight();
        int xOff = (anchor.getWidth() - width) / 2;
        int yOff = 0;
        if (builder.gravity == Gravity.TOP) {
            yOff = -(anchor.getHeight() + height);
        } else if (builder.gravity == Gravity.START || builder.gravity == Gravity.LEFT) {
            xOff = -width;
            yOff = -(anchor.getHeight() + height) / 2;
        } else if (builder.gravity == Gravity.END || builder.gravity == Gravity.RIGHT) {
            xOff = anchor.getWidth();
            yOff = -(anchor.getHeight() + height) / 2;
        }
        popup.showAsDropDown(anchor, xOff, yOff);
    }

    public void dismiss() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    public static class Builder {
        private final Context context;
        private int layoutRes;
        private int textViewId;
        private int textRes;
        private View anchorView;
        private int gravity = Gravity.BOTTOM;
        private int arrowDrawableRes;
        private int backgroundColor;
        private boolean hasBackgroundColor;
        private boolean modal;
        private boolean focusable;
        private boolean dismissOnOutsideTouch = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder contentView(int layoutRes, int textViewId) {
            this.layoutRes = layoutRes;
            this.textViewId = textViewId;
            return this;
        }

        public Builder text(int textRes) {
            this.textRes = textRes;
            return this;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder arrowDrawable(int drawableRes) {
            this.arrowDrawableRes = drawableRes;
            return this;
        }

        public Builder backgroundColor(int color) {
            this.backgroundColor = color;
            this.hasBackgroundColor = true;
            return this;
        }

        /** A modal tooltip keeps touches from reaching the screen behind it. */
        public Builder modal(boolean modal) {
            this.modal = modal;
            this.focusable = this.focusable || modal;
            return this;
        }

        public Builder focusable(boolean focusable) {
            this.focusable = focusable || modal;
            return this;
        }

        public Builder dismissOnOutsideTouch(boolean dismiss) {
            this.dismissOnOutsideTouch = dismiss;
            return this;
        }

        public SimpleTooltip build() {
            // Only the anchor is checked here; the library's builder also rejects a missing
            // context with an IllegalArgumentException, which this stub does not check.
            if (anchorView == null) {
                throw new IllegalArgumentException("an anchor view is required");
            }
            return new SimpleTooltip(this);
        }
    }
}
