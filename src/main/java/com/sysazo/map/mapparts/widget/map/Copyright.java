package com.sysazo.map.mapparts.widget.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sysazo.local.audrive.gl.R;

import java.util.Set;

public class Copyright extends TextView {
    private final String SECTION = "/";
    private final Paint mTextPaint;
    private final Paint mTextPaintOutline;
    private String mCopyright;
    final float density = getResources().getDisplayMetrics().density;
    final int textSize;
    Point point;

    public Copyright(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The context is cast to Activity to read the display size into point, so the view must be
        // inflated with an Activity context.
        WindowManager windowManager = ((Activity)context).getWindowManager();
        windowManager.getDefaultDisplay().getSize(point = new Point());
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(getResources().getDimension(R.dimen.map_satellite_copyright_text_size));
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.map_satellite_copyright_text_color));
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaintOutline = new Paint();
        mTextPaintOutline.setAntiAlias(true);
        mTextPaintOutline.setTextSize(getResources().getDimension(R.dimen.map_satellite_copyright_text_size));
        mTextPaintOutline.setColor(ContextCompat.getColor(context, R.color.map_satellite_copyright_text_edge_color));
        mTextPaintOutline.setStyle(Paint.Style.STROKE);
        mTextPaintOutline.setStrokeWidth(1.0f*density);
        textSize = (int) getResources().getDimension(R.dimen.map_satellite_copyright_text_size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int textLinePos = textSize;
        int maxWidth = canvas.getWidth();

        int measuredLength = mTextPaint.breakText(mCopyright, true, maxWidth, null);
        
        if (TextUtils.equals(mCopyright.substring(0, measuredLength), mCopyright)) {
            canvas.drawText(mCopyright, getPaddingLeft(), textLinePos, mTextPaintOutline);
            canvas.drawText(mCopyright, getPaddingLeft(), textLinePos, mTextPaint);
        } else {
            int startIndex = 0;
            // Each pass takes the characters that fit from startIndex and cuts before the last
            // slash when one occurs after the first character. For example, with "A/B/C" and room
            // for four characters, the lines are "A/B" and then "/C". The loop ends when the
            // remaining text is empty and breakText returns 0.
            while (measuredLength != 0) {
                String title = mCopyright.substring(startIndex);
                measuredLength = mTextPaint.breakText(title, true, maxWidth, null);
                if (measuredLength == 0) {
                    break;
                }
                title  = mCopyright.substring(startIndex, startIndex+measuredLength);
                int sepPos = title.lastIndexOf(SECTION);
                if (sepPos <= 0) {
                    sepPos = measuredLength;
                }
                title  = title.substring(0, sepPos);
                canvas.drawText(title, 0, textLinePos, mTextPaintOutline);
                canvas.drawText(title, 0, textLinePos, mTextPaint);
                // Line spacing is the text size plus 2dp, and the compound assignment narrows the
                // sum back to int.
                textLinePos += textSize + 2.0f*density;
                startIndex += sepPos;
            }
        }
    }



    public void setCopyright(Set<String> names) {
        if (names == null) {
            return;
        }

        String c = "";
        for (String name : names) {
            c = c + name + SECTION;
        }

        if (!TextUtils.isEmpty(c)) {
            c = c.substring(0, c.length() - 1);
        }
        mCopyright = c;

        int copyrightNoWrapWidth = (int)mTextPaint.measureText(c);
        int maxWidth =  point.x;
        // Text wider than the screen gets 90% of the screen width; for example, a 1080 px screen
        // and 1200 px of text give 972. Narrower text gets its own measured width.
        setWidth((maxWidth <= copyrightNoWrapWidth)?maxWidth*9/10:copyrightNoWrapWidth);
        setText(mCopyright);
    }
}
