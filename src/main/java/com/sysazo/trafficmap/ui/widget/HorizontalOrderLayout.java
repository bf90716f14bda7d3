/*
 * Arranges visible children in a grid of equal cells, filled row by row from left to right. The
 * column count is the content width divided by the largest child width plus the horizontal space.
 * onMeasure measures each visible child twice, once freely and once at the largest measured width
 * and height, then derives the column and row counts and sets its own height from the rows.
 * onLayout recomputes the grid from its real width and places every child at that common size. The
 * largest-child and grid-size fields carry these values from onMeasure into onLayout, and the
 * gravity shifts the whole block of columns left, right or to the center.
 */
package com.sysazo.trafficmap.ui.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class HorizontalOrderLayout extends ViewGroup {

    /**
     * 子要素に対する位置指定子.
     */
    public enum ChildGravity {
        /** 左寄せ. */
        LEFT,
        /** 右寄せ. */
        RIGHT,
        /** 中央寄せ. */
        CENTER
    }

    private int mMaxChildWidth = 0; // 子要素の中で最大の横幅
    private int mMaxChildHeight = 0; // 子要素の中で最大の縦幅
    /**
     * Set by calculateChildMatrixSize and reset to zero at the start of each onMeasure; onLayout
     * places nothing while this or the row count is zero.
     */
    private int mMaxColumnSize = 0; // レイアウト配置の最大列数
    private int mMaxRowSize = 0; // レイアウト配置の最大行数
    private int mChildHorizontalSpace = 0; // 子要素の横幅スペース
    private int mChildVarticalSpace = 0; // 子要素の縦幅スペース
    private ChildGravity mGravity = ChildGravity.CENTER; // 子要素の位置指定子。

    public HorizontalOrderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HorizontalOrderLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public HorizontalOrderLayout(Context context) {
        super(context, null);
    }

    /**
     * 子要素に対する位置指定子を設定する.
     */
    public void setGravity(ChildGravity gravity) {
        // Read only in onLayout through calculateBaseHolizontalPosition, so a new gravity shows at
        // the next layout pass.
        this.mGravity = gravity;
    }

    /**
     * 子要素に空白域を設ける.
     * @param width 横空間
     * @param height 縦空間
     */
    public void setChildSpace(int width, int height) {
        // The horizontal space enters both the cell size that sets the column count and the gap
        // between columns. The vertical space only separates rows and adds to the measured height,
        // so both values take effect at the next measure pass.
        this.mChildHorizontalSpace = width;
        this.mChildVarticalSpace = height;
    }

    /**
     * 左上からの横方向の初期位置を決める。
     * @param parentWidth 親要素の横幅
     * @param cellSpace 子要素のセルサイズ
     * @return 左上からの横方向の初期位置
     */
    private int calculateBaseHolizontalPosition(int parentWidth, int cellSpace) {
        // widthSum is the block of columns without the trailing gap: with a cell of 100, 3 columns
        // and a space of 10 it is 290, so CENTER in a 320-pixel width starts at (320 - 290) / 2 =
        // 15.
        int widthSum = cellSpace * mMaxColumnSize - mChildHorizontalSpace;
        int Xpos;
        switch (mGravity) {
            case LEFT:
                Xpos = 0;
                break;
            case RIGHT:
                // RIGHT puts the last column flush with the right content edge.
                Xpos = parentWidth - widthSum;
                break;
            case CENTER:
                Xpos = (parentWidth - widthSum) / 2;
                break;
            default:
                Xpos = (parentWidth - widthSum) / 2;
                break;
        }
        return Xpos;
    }

    /**
     * 子要素の位置を算出する.<br>
     * {@link #mMaxChildHeight}{@link #mMaxChildWidth} より個々の子要素が配置されまる位置を動的
     * に決める。
     * @param rowSize 行カウント数（0から）
     * @param columnSize 列カウント数（0から）
     * @param baseLeft 左余裕幅ピクセル
     * @param baseTop 上余裕幅ピクセル
     */
    private Point calculateChildPosition(int rowSize, int columnSize, int baseLeft, int baseTop) {
        // Each step adds one child size plus one space: column 2 with child width 90 and space 10
        // starts 200 pixels right of baseLeft, and rows work the same way with heights.
        int posLeft = baseLeft + mMaxChildWidth * columnSize + columnSize * mChildHorizontalSpace;
        int posTop = baseTop + mMaxChildHeight * rowSize + rowSize * mChildVarticalSpace;
        return new Point(posLeft, posTop);
    }

    /**
     * 子要素を配置するための格子情報を計算する.
     * @param parentWidth 親要素の横幅
     * @param cellSize セルサイズ
     */
    private void calculateChildMatrixSize(int parentWidth, int cellSize) {
        int childrenCount = getChildCount();
        // A zero cell or width returns early and leaves the previous column and row counts in
        // place; onMeasure resets them to zero before calling this, but onLayout does not.
        if (cellSize == 0 || parentWidth == 0) {
            return;
        }
        // 子要素のうち表示状態の数を算出する。
        int visibleCount = 0;
        // Tracks the last non-GONE child so that trailing GONE children add no empty rows.
        int lastVisibleIndex = -1;
        for (int childIndex = 0; childIndex < childrenCount; childIndex++) {
            View childView = getChildAt(childIndex);
            if (childView.getVisibility() != GONE) {
                visibleCount++;
                lastVisibleIndex = childIndex;
            }
        }
        if (visibleCount == 0 || parentWidth == 0 || cellSize == 0) {
            return;
        }
        // Integer division drops any partial cell: a width of 350 with a cell of 100 gives 3
        // columns, and since each cell includes one space, the last column needs room for its
        // trailing space as well.
        mMaxColumnSize = parentWidth / cellSize;
        // 1列も収まらない場合は行数を算出しない
        if (mMaxColumnSize == 0) {
            return;
        }
        // Rows round up over raw child positions up to the last visible child, as onLayout
        // indexes cells by raw position: 7 such positions in 3 columns need 3 rows.
        mMaxRowSize = (lastVisibleIndex + 1) / mMaxColumnSize;
        if ((lastVisibleIndex + 1) % mMaxColumnSize != 0) {
            mMaxRowSize++;
        }
    }

    @Override
    protected void onLayout(boolean flag, int l, int t, int r, int b) {
        // 横幅に対して垂直方向のOKに子要素をタイル配置して行くように設定。
        // そのため子要素の最大横幅でレイアウトを組むことを想定
        int pw = r - l - (getPaddingLeft() + getPaddingRight());
        int childrenCount = getChildCount();
        // セルサイズは子要素の最大横幅と横スペースの和
        int cellSize = mMaxChildWidth + mChildHorizontalSpace;
        // 格子の（行、列）サイズ更新
        calculateChildMatrixSize(pw, cellSize);
        // 子要素配置
        if (mMaxRowSize != 0 && mMaxColumnSize != 0) {
            int ulX = calculateBaseHolizontalPosition(pw, cellSize);
            for (int row = 0; row < mMaxRowSize; row++) {
                for (int col = 0; col < mMaxColumnSize; col++) {
                    // Cells are indexed by raw child position, so a GONE child leaves its cell
                    // empty instead of letting later children move up.
                    int childIndex = mMaxColumnSize * row + col;
                    // タイル状の格子に欠けが生じるためループ終了
                    if (childIndex >= childrenCount) {
                        // break ends only this row; every later row also starts past the child
                        // count and breaks at once.
                        break;
                    }
                    View childView = getChildAt(childIndex);
                    // 非表示要素はスルー
                    if (childView.getVisibility() == GONE) {
                        continue;
                    }
                    // 子要素の配置座標を求める。
                    Point point = calculateChildPosition(row, col, ulX + getPaddingLeft(), getPaddingTop());
                    // Every child gets the same box, matching the exact size it was given in the
                    // second measure pass.
                    childView.layout(point.x, point.y, point.x + mMaxChildWidth, point.y + mMaxChildHeight);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 変数の初期化
        mMaxChildWidth = 0;
        mMaxChildHeight = 0;
        mMaxRowSize = 0;
        mMaxColumnSize = 0;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Keeping the parent sizes but dropping their bounds lets children with a fixed size in
        // their layout params get it exactly, while match_parent and wrap_content children report
        // their natural size.
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.UNSPECIFIED);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED);
        // 子要素の最大幅横幅が親要素の子要素であるので、
        // 子要素に依存して、最大の幅を算出し、確定させる
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            // 非表示要素
            if (childView.getVisibility() == GONE) {
                continue;
            }
            LayoutParams layoutParams = childView.getLayoutParams();
            // 子要素に対する測定MeasureSpecの生成、
            int widthChildMeasureSpec = getChildMeasureSpec(widthSpec, 0, layoutParams.width);
            int heightChildMeasureSpec = getChildMeasureSpec(heightSpec, 0, layoutParams.height);
            childView.measure(widthChildMeasureSpec, heightChildMeasureSpec); // 子要素の測定のお願い
            mMaxChildWidth = Math.max(mMaxChildWidth, childView.getMeasuredWidth()); // 子要素の最大横幅の更新
            mMaxChildHeight = Math.max(mMaxChildHeight, childView.getMeasuredHeight());
        }
        // 固定された横幅が子要素の最大幅となるので、親の横幅に対して、格子状に敷き詰める。
        // したがって、固定された子要素の横幅を含めた対するマージンを設ける
        int fixedWidthSpec = MeasureSpec.makeMeasureSpec(mMaxChildWidth, MeasureSpec.EXACTLY);
        int fixedHeightSpec = MeasureSpec.makeMeasureSpec(mMaxChildHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            // 非表示要素
            if (childView.getVisibility() == GONE) {
                continue;
            }
            childView.measure(fixedWidthSpec, fixedHeightSpec);
        }
        // Columns here use the spec width less horizontal padding, the same as onLayout.
        calculateChildMatrixSize(width - (getPaddingLeft() + getPaddingRight()),
                mMaxChildWidth + mChildHorizontalSpace);
        // 親要素の縦幅を決定する
        int maxHeight = 0;
        // 子要素のMAX縦幅が確定しているので、
        // 最大縦MAX幅を算出するとすると、
        // maxChildHeight * 行数 (+ mChildVarticalSpace * 行数 - 1（最上の掲載スペース削除のため）
        // つまり、余白を子要素間に入れる
        if (mMaxRowSize > 0) {
            // Gaps sit only between rows: 3 rows of 40 with a space of 8 give 120 + 24 - 8 = 136,
            // plus top and bottom padding.
            maxHeight = mMaxChildHeight * mMaxRowSize + mChildVarticalSpace * mMaxRowSize
                    - mChildVarticalSpace + (getPaddingTop() + getPaddingBottom());
        }
        // Wrapping maxHeight in an EXACTLY spec makes resolveSize return it unchanged, so the
        // parent's height spec never bounds it; the width always comes out as the spec size.
        int newHeightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
        int viewWidth = resolveSize(width, widthMeasureSpec);
        int viewHeight = resolveSize(maxHeight, newHeightSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }
}
