/*
 * onMeasure measures each visible child, then re-measures them all to the largest width and height
 * so they share one cell size. When the height is open, it sizes itself to the rows needed.
 * onLayout splits the inner width into cells of child width plus horizontal gap and gets columns
 * and rows from calculateChildMatrixSize. It then shifts the grid by the gravity and places the
 * visible children row by row. Cell size and the row and column counts are fields shared by both
 * passes, so layout depends on the latest measure.
 */
package com.sysazo.local.navitimedrive.ui.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 子を同じサイズで横方向に順に並べ、収まらない分は次の行へ折り返して配置するレイアウト。
 * スクロールなし,焦点処理なし(タッチ操作に関するリスナーメソッドはなし)
 */
public class HorizontalOrderLayout extends ViewGroup {

    public enum ChildGravity{
        LEFT,      // 左寄り
        RIGHT,     // 右寄り
        CENTER     // 中央
    }

    /**
     * Common cell size, written by onMeasure and read by onLayout.
     */
    private int mMaxChildWidth = 0;
    private int mMaxChildHeight = 0;
    /** X方向最大可能数. */
    private int mMaxColumnSize = 0;
    /** Y方向最大可能数. */
    private int mMaxRowSize = 0;
    /**
     * The gaps here and the gravity are only stored by their setters and take effect on the next
     * measure and layout pass.
     */
    private int mChildHorizontalSpace = 0;
    private int mChildVarticalSpace = 0;
    private ChildGravity mGravity = ChildGravity.CENTER;

    public HorizontalOrderLayout(Context context) {
        super(context, null);
    }

    public HorizontalOrderLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public HorizontalOrderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 子をどこを基準に配置するかの設定.
     *
     * @param gravity 配置
     */
    public void setGravity(ChildGravity gravity) {
        mGravity = gravity;
    }


    /**
     * 子を配置する際の基準となる位置(ｘ軸)を取得。
     * @param parentWidth 親の幅
     * @param maxChildWidth 一つの子の幅
     * @return 基準点のｘ軸値
     */
    private int calculateBaseHolizontalPosition(int parentWidth,int maxChildWidth){
        // Grid width is columns times cell width, minus the last trailing gap. With parentWidth
        // 400, a cell of 100 (90 plus a gap of 10) and 4 columns, the grid is 390 wide, so CENTER
        // starts at 5 and RIGHT at 10. Left padding is not included; onLayout adds it.
        int x = 0;
        int cWidth = maxChildWidth * mMaxColumnSize - mChildHorizontalSpace;

        switch (mGravity){
            case LEFT:
                x = 0;
                break;
            case RIGHT:
                x = parentWidth - cWidth;
                break;
            case CENTER:
                x = (parentWidth - cWidth) / 2;
                break;
            default:
                x = (parentWidth - cWidth) / 2;
                break;
        }
        return x;
    }

    /**
     * 子の表示するのに必要なレイアウトサイズを計算する.
     *
     * @param maxWidth 横幅
     * @param maxChildWidth 子の横幅
     */
    private void calculateChildMatrixSize(int maxWidth, int maxChildWidth){
        // Columns are the whole cells that fit, and rows are the visible-child count divided by
        // the columns, rounded up. Because each cell includes its gap, 400 wide with 100 per cell
        // holds 4 columns, but 390 holds only 3; 7 children in 4 columns make 2 rows. On zero
        // width or no visible child it returns and the counts keep their last values.
        int childCount = getChildCount();
        if(maxChildWidth == 0 || maxWidth == 0) return;

        // 表示対象(GONE以外)の子をカウント
        int nonGoneChildCount = 0;
        for(int i = 0;i < childCount;++i){
            View child = getChildAt(i);
            if(child.getVisibility() != GONE){
                ++nonGoneChildCount;
            }
        }

        if(nonGoneChildCount == 0 || maxChildWidth == 0 || maxWidth == 0) return;

        // x,y最大数を設定
        mMaxColumnSize = maxWidth / maxChildWidth;
        // 子が1つも横に収まらない場合は配置しない
        if(mMaxColumnSize == 0){
            mMaxRowSize = 0;
            return;
        }
        mMaxRowSize = nonGoneChildCount / mMaxColumnSize;

        if(nonGoneChildCount % mMaxColumnSize != 0){
            ++mMaxRowSize;
        }
    }

    private Point calculateChildPosition(int currentRow, int currentCol, int baseLeftPosition, int baseTopPosition){
        // For example, column 2 with a child width of 90 and a gap of 10 starts 200 px to the
        // right of the base.
        int leftPosition = baseLeftPosition + (mMaxChildWidth * currentCol) + (currentCol * mChildHorizontalSpace);
        int topPosition  = baseTopPosition  + (mMaxChildHeight * currentRow) + (currentRow * mChildVarticalSpace);

        return new Point(leftPosition, topPosition);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int parentWidth = r - l - (getPaddingLeft() + getPaddingRight());
        int childCount = getChildCount();

        // Columns are recomputed from the final bounds here rather than reused from onMeasure,
        // since the assigned width can differ from the measured spec.
        calculateChildMatrixSize(parentWidth, mMaxChildWidth + mChildHorizontalSpace);

        // Nothing is placed when no column fits or no rows were computed.
        if(mMaxRowSize == 0 || mMaxColumnSize == 0) return;

        int baseHolizontalPosition = calculateBaseHolizontalPosition(parentWidth, mMaxChildWidth + mChildHorizontalSpace);
        int childIndex = 0;
        // 対象の子を行列状に順に配置していく
        for(int y = 0;y < mMaxRowSize;++y){
            for(int x = 0;x < mMaxColumnSize;++x){
                // Slots follow the visible children in order, so a GONE child takes no slot.
                while(childIndex < childCount && getChildAt(childIndex).getVisibility() == GONE){
                    ++childIndex;
                }
                // Once every child is placed, the remaining slots in this and later rows stay
                // empty.
                if(childIndex >= childCount) break;

                View child = getChildAt(childIndex++);
                if(child.getVisibility() != GONE){

                    Point childPosition = calculateChildPosition(y, x, baseHolizontalPosition + getPaddingLeft(), getPaddingTop());

                    child.layout(childPosition.x, childPosition.y,
                            childPosition.x + mMaxChildWidth, childPosition.y + mMaxChildHeight);
                }
            }
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        mMaxChildWidth = 0;
        mMaxChildHeight = 0;

        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Children first get the parent size in UNSPECIFIED mode, so each reports its natural size
        // instead of being limited.
        int measureWidth = MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.UNSPECIFIED);
        int measureHeight = MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.UNSPECIFIED);

        // 子のサイズの最大を取得
        int childCount = getChildCount();
        for(int i = 0;i < childCount;++i){
            View child = getChildAt(i);
            if(child.getVisibility() != GONE) {

                child.measure(measureWidth, measureHeight);
                mMaxChildWidth  = Math.max(mMaxChildWidth,  child.getMeasuredWidth());
                mMaxChildHeight = Math.max(mMaxChildHeight, child.getMeasuredHeight());
            }
        }

        // 最大値を各子に設定
        int maxMeasureWidth = MeasureSpec.makeMeasureSpec(mMaxChildWidth, MeasureSpec.EXACTLY);
        // Re-measuring each child at exactly the largest width and height makes every visible
        // child fill an identical cell.
        int maxMeasureHeight = MeasureSpec.makeMeasureSpec(mMaxChildHeight, MeasureSpec.EXACTLY);
        for(int i = 0;i < childCount;++i) {
            View child = getChildAt(i);
            if(child.getVisibility() != GONE) {
                child.measure(maxMeasureWidth, maxMeasureHeight);
            }
        }

        // 親横の最大値に合わせて縦を設定
        if(parentHeight == 0 || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST){
            calculateChildMatrixSize(parentWidth - (getPaddingLeft() + getPaddingRight()), mMaxChildWidth + mChildHorizontalSpace);
            int gridHeight = ((mMaxChildHeight + mChildVarticalSpace) * mMaxRowSize) - (mChildVarticalSpace)
                    + (getPaddingBottom() + getPaddingTop());
            if(parentHeight != 0){
                gridHeight = Math.min(gridHeight, parentHeight);
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(gridHeight, MeasureSpec.EXACTLY);
        }

        // Width resolves the largest child width against the incoming spec: EXACTLY keeps the spec
        // size, and AT_MOST takes the smaller of the two. Height resolves against the exact grid
        // spec whenever one was built.
        setMeasuredDimension(
                resolveSize(mMaxChildWidth, widthMeasureSpec),
                resolveSize(mMaxChildHeight, heightMeasureSpec));
    }

    /**
     * 子同士のスペースを設定.
     *
     * @param x x軸
     * @param y y軸
     */
    public void setChildSpace(int x, int y){
        mChildHorizontalSpace = x;
        mChildVarticalSpace = y;
    }

}
