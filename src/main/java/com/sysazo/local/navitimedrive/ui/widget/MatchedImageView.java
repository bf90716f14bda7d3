/*
 * Draws one bitmap scaled to keep its aspect ratio, fitted to the view's width, to its height, or
 * to whichever lets it fit wholly inside, and centred on the other axis. setImage stores the
 * bitmap and requests a redraw, and onDraw works out the destination rectangle from the current
 * sizes on every draw.
 */
package com.sysazo.local.navitimedrive.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.styleable.StyleableAttrs;

public class MatchedImageView extends View {

    private static final int MATCH_FULL = 0;
    private static final int MATCH_HORIZONTAL = 1;
    private static final int MATCH_VERTICAL = 2;

    private Bitmap mBitmap;
    private Paint mPaint = new Paint();
    /**
     * HORIZONTAL applies only when there are no attributes; when attributes exist, a missing
     * matchType attribute falls back to MATCH_FULL.
     */
    private int mMatchType = MATCH_HORIZONTAL;

    public MatchedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MatchedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Returning here also skips enabling bitmap filtering, so views built without attributes
        // draw unfiltered.
        if (attrs == null) return;
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.MatchedImageView);
        mMatchType = ta.getInt(StyleableAttrs.MatchedImageView_MatchedImageView_matchType, MATCH_FULL);
        ta.recycle();
        mPaint.setFilterBitmap(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) return;

        final float viewWidth = getWidth();
        final float viewHeight = getHeight();
        final float bmWidth = mBitmap.getWidth();
        final float bmHeight = mBitmap.getHeight();

        // Guards the divisions below, e.g. before the first layout, when the view is still 0x0.
        if (viewWidth <= 0.0f || viewHeight <= 0.0f || bmWidth <= 0.0f || bmHeight <= 0.0f) {
            return;
        }
        // 0は全体表示
        int matchType = mMatchType;
        // Full mode picks the smaller scale so the whole bitmap fits. Example: a 200x100 view and
        // a 100x100 bitmap give width ratio 2 and height ratio 1, so VERTICAL is chosen and the
        // bitmap is drawn 100x100 at x offset 50.
        if (matchType == MATCH_FULL) {
            if (viewWidth / bmWidth < viewHeight / bmHeight) {
                matchType = MATCH_HORIZONTAL;
            } else {
                matchType = MATCH_VERTICAL;
            }
        }
        final Rect drawRect = new Rect();
        if (matchType == MATCH_VERTICAL) {
            final float drawRectWidth = (viewHeight * bmWidth) / bmHeight;
            drawRect.right = (int) drawRectWidth;
            drawRect.bottom = (int) viewHeight;
            drawRect.offset((int) ((viewWidth / 2) - (drawRectWidth / 2)), 0);
        } else {
            // The width fills the view and the height follows the ratio, so it may exceed the
            // view. Example: a 100x100 view and a 100x200 bitmap give height 200 at y offset -50,
            // and 50 pixels fall outside at the top and at the bottom.
            final float drawRectHeight = (viewWidth * bmHeight) / bmWidth;
            drawRect.right = (int) viewWidth;
            drawRect.bottom = (int) drawRectHeight;
            drawRect.offset(0, (int) ((viewHeight / 2) - (drawRectHeight / 2)));
        }
        // A null source rectangle draws the whole bitmap, scaled into drawRect.
        canvas.drawBitmap(mBitmap, null, drawRect, mPaint);
    }

    public void setImage(Bitmap image) {
        mBitmap = image;
        invalidate();
    }
}
