/*
 * Turns a native annotation style handle into Android Paints for measuring and drawing label text,
 * either horizontally or as vertical columns. set builds three paints: a fill paint from the
 * native color, size and style flags, an optional outline stroke paint, and a separate paint used
 * only for measuring. setFontHeight resizes all three together. Text is split into lines on a
 * literal backslash followed by n. Every size and draw method pads the box by the outline width on
 * each side so the stroke fits inside it.
 */
package com.sysazo.components.map3.render.ndk.palette;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;

public class NTNvPaletteAnnotationPaint {

    /**
     * As a regex this matches the two characters backslash and n, so text splits there; a real
     * newline character does not split it.
     */
    private static final String SPLIT = "\\\\n";
    private static final Typeface TYPEFACE_BOLD_ITALIC = Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
    private static final Typeface TYPEFACE_BOLD = Typeface.defaultFromStyle(Typeface.BOLD);
    private static final Typeface TYPEFACE_ITALIC = Typeface.defaultFromStyle(Typeface.ITALIC);
    private static final Typeface TYPEFACE_NOMAL = Typeface.defaultFromStyle(Typeface.NORMAL);

    private long mInstance;
    private float mRatio;
    private float mOutlineWidth;

    /**
     * One line's height: the ceiling of bottom minus top in the measuring paint's font metrics.
     */
    private float mDrawHeight;
    private Paint mInPaint = null;
    private Paint mOutPaint = null;

    // 高さ計算用
    private Paint mCalcPaint = null;

    public NTNvPaletteAnnotationPaint(long aNative) {
        this(aNative, 1.0f, null);
    }

    public NTNvPaletteAnnotationPaint(long aNative, float aRatio, final Typeface aTypeface) {
        this(aNative, aRatio, aTypeface, 2.0f);
    }

    public NTNvPaletteAnnotationPaint(long aNative, float aRatio, final Typeface aTypeface, float mOutlineWidth) {
        mRatio = aRatio;
        this.mOutlineWidth = mOutlineWidth;
        set(aNative, aTypeface);
    }

    public long getInstance() {
        return mInstance;
    }

    public int getOrigin() {
        return ndkGetOriginID(mInstance);
    }

    public boolean isForce() {
        return ndkIsForce(mInstance);
    }

    public boolean isBullet() {
        return ndkIsBullet(mInstance);
    }

    public boolean isBold() {
        return ndkIsBold(mInstance);
    }

    public boolean isItalic() {
        return ndkIsItalic(mInstance);
    }

    public boolean isUnderLine() {
        return ndkIsUnderLine(mInstance);
    }

    public PointF getOffset() {
        return new PointF(
                ndkGetOffsetX(mInstance),
                ndkGetOffsetY(mInstance)
        );
    }

    public float getFontSize() {
        // The native int size is scaled by the ratio, e.g. 12 at ratio 1.5 gives 18; setRatio does
        // not resize existing paints.
        return ndkGetFontSize(mInstance) * mRatio;
    }

    public int getOutColor() {
        return ndkGetOutColor(mInstance);
    }

    public int getInColor() {
        return ndkGetInColor(mInstance);
    }

    public float getRatio() {
        return mRatio;
    }

    public void setRatio(float aRatio) {
        mRatio = aRatio;
    }

    public boolean isValid() {
        return 0L != mInstance;
    }

    ///Native.
    private native int ndkGetOriginID(long aNative);
    private native boolean ndkIsForce(long aNative);
    private native boolean ndkIsBullet(long aNative);
    private native boolean ndkIsBold(long aNative);
    private native boolean ndkIsItalic(long aNative);
    private native boolean ndkIsUnderLine(long aNative);
    private native float ndkGetOffsetX(long aNative);
    private native float ndkGetOffsetY(long aNative);
    private native int ndkGetFontSize(long aNative);
    private native int ndkGetOutColor(long aNative);
    private native int ndkGetInColor(long aNative);

    public void set(long aNative, Typeface aTypeface) {
        // The handle is stored first because the paint builders read color, size and style flags
        // through it.
        mInstance = aNative;

        //直接使うようなpaintを作っておく.
        mInPaint = createInPaint(aTypeface);
        // Null when the native outline color is 0, which turns off every outline pass.
        mOutPaint = createOutPaint(mInPaint);

        // The measuring paint always uses the default typeface from the native flags, so the line
        // height does not depend on the caller's typeface.
        mCalcPaint = createInPaint(null);
        if (null != mOutPaint) {
            mCalcPaint = createOutPaint(mCalcPaint);
        }

        Paint.FontMetrics lMetrix = mCalcPaint.getFontMetrics();
        mDrawHeight = (float)Math.ceil(lMetrix.bottom - lMetrix.top);
    }

    public void setFontHeight(float aHeight) {
        // Example: height 20 at ratio 2 sets text size 40 on all three paints before the line
        // height is recomputed.
        float lSize = aHeight * mRatio;
        mInPaint.setTextSize(lSize);
        if (null != mOutPaint) {
            mOutPaint.setTextSize(lSize);
        }
        mCalcPaint.setTextSize(lSize);

        Paint.FontMetrics lMetrix = mCalcPaint.getFontMetrics();
        mDrawHeight = (float)Math.ceil(lMetrix.bottom - lMetrix.top);
    }

    public float getDrawHeight(String aString) {
        String[] lStrings = aString.split(SPLIT);
        // Example: line height 30, size 24, outline 2 and two lines give 30 + 24 + 4 = 58.
        return mDrawHeight + mOutlineWidth * 2.0f + mCalcPaint.getTextSize() * (lStrings.length - 1);
    }

    public float getDrawVirticalWidth(String aString) {
        String[] lString = aString.split(SPLIT);
        // Each line becomes one column, one text size wide: three lines at size 24 with outline 2
        // give 72 + 4 = 76.
        return mCalcPaint.getTextSize() * lString.length + mOutlineWidth * 2.0f;
    }

    public float getDrawVirticalHeight(String aString) {
        float lHeight = mDrawHeight;
        String[] lStrings = aString.split(SPLIT);
        for (String lString : lStrings) {
            // The longest column sets the height, adding one text size per character after the
            // first; the start value keeps an empty line at one line height. Example: size 24,
            // line height 30, "abcd" gives 102, plus 4 of outline is 106.
            lHeight = Math.max(lHeight, mDrawHeight + mCalcPaint.getTextSize() * (lString.length() - 1));
        }
        return lHeight + mOutlineWidth * 2.0f;
    }

    public float getDrawWidth(String aString) {
        // Width is measured with the drawing typeface, then the default typeface is restored for
        // later measuring.
        mCalcPaint.setTypeface(mInPaint.getTypeface());
        float lWidth = 0.0f;
        String[] lStrings = aString.split(SPLIT);
        for (String lString : lStrings) {
            lWidth = Math.max(lWidth, mCalcPaint.measureText(lString));
        }
        mCalcPaint.setTypeface(getBaseTypeface());
        return lWidth + mOutlineWidth * 2.0f;
    }

    public void drawText(Canvas aCanvas, String aString, float aX, float aY) {

        String[] lStrings = aString.split(SPLIT);

        // All outlines are stroked before any fill, so each fill covers the inner half of every
        // stroke.
        if (null != mOutPaint) {
            //アウトラインを描く.
            float lY = aY + mCalcPaint.getTextSize() + mOutlineWidth;
            for (int lPos = 0; lPos < lStrings.length; ++lPos) {
                aCanvas.drawText(lStrings[lPos], aX + mOutlineWidth, lY, mOutPaint);
                lY += mCalcPaint.getTextSize();
            }
        }
        //本体を描く.
        float lY = aY + mCalcPaint.getTextSize() + mOutlineWidth;
        for (int lPos = 0; lPos < lStrings.length; ++lPos) {
            aCanvas.drawText(lStrings[lPos], aX + mOutlineWidth, lY, mInPaint);
            //次の行.
            lY += mCalcPaint.getTextSize();
        }
    }

    public void drawVirticalText(Canvas aCanvas, String aString, float aX, float aY) {
        String[] lStrings = aString.split(SPLIT);

        // The first line takes the rightmost column and each later line moves one text size left;
        // at size 24, two lines put the first column at aX + 24 + outline.
        float lX = aX + (lStrings.length - 1) * mCalcPaint.getTextSize() + mOutlineWidth;
        for (int lPos = 0; lPos < lStrings.length; ++lPos) {
            final float lFirstY = aY + mCalcPaint.getTextSize() + mOutlineWidth;
            float lY = lFirstY;
            for (int lChar = 0; lChar < lStrings[lPos].length(); ++lChar) {
                // One character per row, with the outline and fill drawn in turn for each
                // character.
                final String lChara = (lStrings[lPos].charAt(lChar)) + "";
                //アウトラインを描く.
                if (null != mOutPaint) {
                    aCanvas.drawText(lChara, lX, lY, mOutPaint);
                }
                //本体を描く.
                aCanvas.drawText(lChara, lX, lY, mInPaint);
                //次の行.
                lY += mCalcPaint.getTextSize();
            }
            //次の列.
            lX -= mCalcPaint.getTextSize();
        }
    }

    private Paint createInPaint(final Typeface aTypeface) {
        Paint lPaint = new Paint();
        lPaint.setAntiAlias(true);
        lPaint.setColor(getInColor());
        lPaint.setStyle(Paint.Style.FILL);
        lPaint.setTextSize(getFontSize());

        lPaint.setFilterBitmap(true);

        if (aTypeface == null) {
            lPaint.setTypeface(getBaseTypeface());
        } else {
            lPaint.setTypeface(aTypeface);
        }

        return lPaint;
    }


    private Paint createOutPaint(final Paint aIn) {
        final int lColor = getOutColor();
        if (0 == lColor) {
            return null;
        }
        // Copying the fill paint keeps its text size and typeface, so the stroke lines up with the
        // filled glyphs.
        Paint lOutPaint = new Paint(aIn);
        lOutPaint.setAntiAlias(true);
        lOutPaint.setColor(lColor);
        lOutPaint.setStyle(Paint.Style.STROKE);
        lOutPaint.setStrokeWidth(mOutlineWidth);
        lOutPaint.setStrokeCap(Paint.Cap.ROUND);
        lOutPaint.setStrokeJoin(Paint.Join.ROUND);

        lOutPaint.setFilterBitmap(true);

        return lOutPaint;
    }

    /**
     * Chooses one of four cached default typefaces from the native bold and italic flags.
     */
    private Typeface getBaseTypeface() {
        boolean lBold = isBold();
        boolean lItalic = isItalic();

        if (lBold && lItalic) {
            return TYPEFACE_BOLD_ITALIC;
        } else if (lBold) {
            return TYPEFACE_BOLD;
        } else if (lItalic) {
            return TYPEFACE_ITALIC;
        }
        return TYPEFACE_NOMAL;
    }


}
