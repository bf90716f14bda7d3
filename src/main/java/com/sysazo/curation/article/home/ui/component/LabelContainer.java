/*
 * Draws a wrapping flow of labels, each an icon followed by an ellipsized name, and turns a touch
 * down then up on the same label into a click callback. setLabelElements does all the layout work
 * in one pass. It decodes each icon, measures each name, assigns icon and text positions that wrap
 * to a new row when canvasWidth is exceeded, and sizes this view's height to fit the rows. onDraw
 * and onTouch only read the stored LabelItem positions, so setDeactiveLabel and setCanvasWidth
 * affect only the next setLabelElements call. onTouch updates each item's selected flag and
 * invalidates, and onDraw paints a highlight behind selected items.
 */
package com.sysazo.curation.article.home.ui.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.display.ArticleCardUtils;
import app.display.DensityUtils;

import com.sysazo.contents.data.gson.curation.curation.Label;
import com.sysazo.local.audrive.gl.R;

import labelicon.LabelIconMapper;

import java.util.ArrayList;
import java.util.List;

public class LabelContainer extends View implements View.OnTouchListener {
    Resources resources;
    /**
     * Rebuilt by setLabelElements with one item per Label, in list order. It stays null until that
     * first call, and onTouch iterates it without a null check, so labels must be set before
     * touches arrive.
     */
    List<LabelItem> labelItems;
    final float horizontalPadding;
    final float smallPadding;
    final float strokeWidth;
    final float textHeight;
    float canvasWidth;
    LabelClickListener clickListener;
    /**
     * The one label drawn greyed and skipped by onTouch; it is matched by id in isDeactiveLabel.
     */
    Label deactiveLabel;

    /**
     * コンストラクタ
     */
    public LabelContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        /* 各種初期化処理 */
        resources = getContext().getResources();
        // Pixel sizes fixed at construction. 12dp serves as outer margin, row gap and touch slack,
        // 4dp separates icon from text, and 1dp lifts the text baseline.
        horizontalPadding = DensityUtils.dpToPx(context, 12);
        smallPadding = DensityUtils.dpToPx(context, 4);
        strokeWidth = DensityUtils.dpToPx(context, 1);
        textHeight = this.getTextHeight();
        this.canvasWidth = ArticleCardUtils.getArticleCardWidth(context);

        this.setOnTouchListener(this);
    }

    private TextPaint createTextPaint(Label label) {
        TextPaint textPaint = new TextPaint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_medium));
        textPaint.setColor(getContext().getResources().getColor(R.color.Blue2Color));
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setLinearText(true);
        return textPaint;
    }

    private boolean isDeactiveLabel(String labelId) {
        return deactiveLabel != null && deactiveLabel.getId().equals(labelId);

    }

    /**
     * 描画用のPaintを取得する
     *
     * @return 描画用のPaint
     */
    private Paint getPaint() {
        Paint paint = new Paint();
        paint.setColor(getContext().getResources().getColor(R.color.Blue2Color));

        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_medium));
        paint.setAntiAlias(true);
        return paint;
    }

    /**
     * Line height is the ceiling of the ascent, descent and leading magnitudes, e.g. 36.2 + 9.5 +
     * 0 gives 46 pixels; it sizes icons, rows and hit boxes.
     */
    private int getTextHeight() {
        Paint paint = getPaint();
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(Math.abs(fm.ascent) + Math.abs(fm.descent) + Math.abs(fm.leading));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no labels the view collapses to zero height instead of drawing, which requires
        // layout params to be set.
        if (labelItems == null || labelItems.size() == 0) {
            ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
            layoutParams.height = 0;
            this.setLayoutParams(layoutParams);
            return;
        }
        final Paint paint = getPaint();
        for (int i = 0; i < labelItems.size(); i++) {
            final LabelItem item = labelItems.get(i);
            final TextPaint textPaint = createTextPaint(item.label);
            // 押されている場合は背景を更新
            if (item.selected) {
                paint.setColor(getResources().getColor(R.color.selectColor));
                // The highlight spans itemWidth across and the decoded icon's height down,
                // starting at the item's top-left.
                canvas.drawRect(item.imagePosition.x, item.imagePosition.y, item.imagePosition.x + item.itemWidth, item.imagePosition.y + item.icon.getHeight(), paint);
                paint.setColor(getResources().getColor(R.color.Blue2Color));
            }
            // アイコンをテキストの高さに合わせてリサイズ
            Bitmap resize = Bitmap.createScaledBitmap(item.icon, getTextHeight(), getTextHeight(), false);
            canvas.drawBitmap(resize, item.imagePosition.x + 6, item.imagePosition.y + 6, paint);
            if(item.deactivated){
                textPaint.setColor(getResources().getColor(R.color.twilightColor));
                // Names wider than textMaxWidth are cut with a trailing ellipsis; deactivated
                // labels use the twilight color.
                final CharSequence labelName= TextUtils.ellipsize(item.label.getName(), textPaint, item.textMaxWidth, TextUtils.TruncateAt.END);
                canvas.drawText(labelName, 0, labelName.length(), item.textPosition.x,
                        item.textPosition.y, textPaint);
            } else {
                textPaint.setColor(textPaint.getColor());
                final CharSequence labelName= TextUtils.ellipsize(item.label.getName(), textPaint, item.textMaxWidth, TextUtils.TruncateAt.END);
                canvas.drawText(labelName, 0, labelName.length(), item.textPosition.x,
                        item.textPosition.y, textPaint);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        boolean selected = false;
        boolean cancelEvent = false;
        // タッチされた位置でラベルがあれば背景を付ける
        final boolean eventCancel = event.getAction() == MotionEvent.ACTION_CANCEL;
        // Once an item has been selected or clicked in this pass, or on ACTION_CANCEL, every later
        // active item is cleared. Deactivated items keep their flag.
        for (LabelItem item : labelItems) {
            // 選択タッチしてアップした場合はクリック扱い
            if (item.deactivated) {
                continue;
            }
            if (eventCancel || selected) {
                item.selected = false;
                continue;
            }
            if (isTouchInside(x, y, item.imagePosition.x, item.imagePosition.y,
                    item.imagePosition.x + item.itemWidth, item.imagePosition.y + getTextHeight())) {
                // 選択したらアップする前に背景色を付与
                if (event.getAction() == MotionEvent.ACTION_UP && item.selected) {
                    item.selected = false;
                    selected = true;
                    cancelEvent = true;
                    if (this.clickListener != null) {
                        this.clickListener.onLabelClick(item.label);
                    }
                    continue;
                }
                // ACTION_MOVE inside leaves the flag unchanged, while moving outside clears it
                // through the else branch, dropping the pending click.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    item.selected = true;
                    selected = true;
                }
                // 選択解除
            } else {
                item.selected = false;
                continue;
            }
        }
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
        }
        if (event.getAction() == MotionEvent.ACTION_UP && selected) {
        }
        this.invalidate();
        // Returns false only for the event that delivered a click, so ACTION_DOWN is consumed and
        // the rest of the gesture keeps arriving.
        return !cancelEvent;
    }

    public void setLabelElements(List<Label> labels) {
        // アイコンの解放
        if (labelItems != null && labelItems.size() > 0) {
            for (LabelItem item : labelItems) {
                item.icon.recycle();
                item.icon = null;
            }
        }
        labelItems = new ArrayList<>();

        if (labels != null) {
            for (Label label : labels) {
                labelItems.add(new LabelItem(label));
            }
        }
        float nowPosX = horizontalPadding;
        float nowPosY = horizontalPadding;
        getPaint();
        for (int i = 0; i < labelItems.size(); i++) {
            LabelItem item = labelItems.get(i);
            // 状態に応じてラベルを押下不可にする
            item.deactivated=isDeactiveLabel(item.label.getId());
            final String label = item.label.getName();
            final int iconResId = LabelIconMapper.getIconResId(resources, item.label.getType());
            item.icon = BitmapFactory.decodeResource(resources, iconResId);
            int textWidth = measureTextWidth(label) ;
            float height = this.textHeight;
            item.textMaxWidth = textWidth + 10;
            // 枠の幅が最大より小さい場合は何もしない
            if (item.itemWidth + nowPosX <= canvasWidth) {
            }
            else {
                // 最大位置を超えた場合は折り返し位置に来る場合は、折り返し位置へ移動
                if (i != 0) {
                    nowPosX = horizontalPadding;
                    // The next row starts one margin plus one line lower; with a 36 pixel margin
                    // and a 46 pixel line, rows sit at y 36, 118 and 200.
                    nowPosY += horizontalPadding + height;
                    // 一つ目の場合は選択幅を狭める
                }
            }
            // A first item wider than the canvas gets its name limit reduced to the canvas width
            // minus two icon widths and the small gap.
            if (i == 0 && item.itemWidth > canvasWidth) {
                item.textMaxWidth = canvasWidth - item.icon.getWidth() * 2 - smallPadding;
            }
            item.imagePosition = new PointF(nowPosX, nowPosY);
            nowPosX += item.icon.getWidth() + smallPadding;
            // The text baseline sits one stroke width above the bottom of a line box that starts
            // at the icon's top.
            item.textPosition = new PointF(nowPosX, nowPosY + height - strokeWidth);

            // The next item starts after the name, a small gap and a space one line high wide.
            nowPosX += textWidth + smallPadding + height;
        }
        // Total height adds a final margin plus one line. One row with a 36 pixel margin and a 46
        // pixel line gives 36 + 36 + 46 = 118.
        nowPosY += horizontalPadding + textHeight;
        // 親の高さを設定
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.height = (int) nowPosY;
        this.setLayoutParams(params);
        this.invalidate();
    }

    /**
     * 文字列の幅を計算する.
     *
     * @param text 表示するテキスト
     * @return text描画時に必要な幅
     */
    private int measureTextWidth(String text) {
        return (int) Math.ceil(getPaint().measureText(text));
    }

    /**
     * 現在の画像サイズを取得する
     *
     * @return 現在の画像幅
     */
    private static int getImageWidth() {
        int imageWidth = 90;
        return imageWidth;
    }


    private int getTextSize() {
        return DensityUtils.dpToPixels(getContext(),
                getResources().getDimensionPixelSize(R.dimen.text_size_medium));
    }

    /**
     * Horizontal bounds are inclusive and exact, while vertical bounds widen by half the margin.
     * With y1 36, y2 82 and a 36 pixel margin, y from 18 to 100 hits.
     */
    private boolean isTouchInside(float targetX, float targetY, float x1, float y1, float x2, float y2) {
        if (x1 > targetX || x2 < targetX) {
            return false;
        }
        float padding = horizontalPadding / 2;
        if (y1 > targetY + padding || y2 < targetY - padding) {
            return false;
        }
        return true;
    }

    class LabelItem {
        protected Label label;
        protected PointF imagePosition;
        protected PointF textPosition;
        protected Bitmap icon;
        protected boolean selected;
        protected boolean deactivated;
        protected float textMaxWidth;
        protected float itemWidth= 0;

        public LabelItem(Label label) {
            this.label = label;
            // Measured name plus 12dp plus one line height; the decoded icon width is not part of
            // it.
            itemWidth = measureTextWidth(this.label.getName()) + horizontalPadding + getTextHeight();
        }
    }

    /**
     * Takes effect at the next setLabelElements call, where wrapping is computed.
     */
    public void setCanvasWidth(float width) {
        this.canvasWidth = width;
    }

    public void setDeactiveLabel(Label label){
        this.deactiveLabel=label;
    }

    public interface LabelClickListener {
        public void onLabelClick(Label label);
    }

    public void setOnClickListener(LabelClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
