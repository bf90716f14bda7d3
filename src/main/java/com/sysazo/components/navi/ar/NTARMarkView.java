/*
 * ViewGroup that positions one TextView for each MarkItem. update recomputes every item's bounds
 * from an ARDisplayInfo and then requests layout. It drops marks that are too far away, that fall
 * below or outside the screen rectangle, that fail the coordinate-list check or that overlap an
 * earlier mark. onLayout applies the stored bounds to each TextView. update, clear and onLayout
 * all lock on marks, whose order decides overlap priority.
 */
package com.sysazo.components.navi.ar;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysazo.components.common.graphics.NTPoint;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTLocationUtil;

import java.util.ArrayList;

class NTARMarkView extends ViewGroup implements ARUpdatableView {
    private int widthMeasureSpec;
    private int heightMeasureSpec;

    @Override
    public void update(ARDisplayInfo component) {
        synchronized (marks) {
            Matrix matrix = component.getTransformMatrix();
            NTPoint labelPoint = component.getLabelPoint();
            NTPoint screenPoint = component.getScreenPoint();
            NTARCoordinate currentCoordinate = component.getBaseCoordinate();
            Rect screenRect = component.getScreenRect();
            // Each item starts with empty bounds, so any item skipped below is laid out at zero
            // size.
            for (MarkItem item : marks) {
                // 描画位置をリセット
                item.updatePosition(null);
                // 必要なデータがnullでは無い場合のみ処理をする。
                if (
                    // 行列が未設定
                        null == matrix
                                // 自座標が無い
                                || null == currentCoordinate
                                // 画面基準点が無い
                                || null == labelPoint
                                // 距離計算用
                                || null == screenPoint) {
                    // These checks don't depend on the item, so a missing matrix, coordinate,
                    // label point or screen point hides every mark.
                    continue;
                }
                NTGeoLocation target = item.info.getLocation();
                //　地点情報が無い or 最大表示距離より遠い場合
                if (null == target || item.info.getMaxDistance() < NTLocationUtil.getDistance(currentCoordinate,target)) {
                    continue;
                }
                NTARCoordinate markCoordinate = new NTARCoordinate(target);
                // Storing the bearing as the mark's angle makes calcScreenPoint turn by bearing
                // minus heading.
                markCoordinate.setAngle(NTARGeoUtil.getBearing(currentCoordinate, markCoordinate));

                // マークの画面座標を計算
                NTPoint markPoint = NTARGeoUtil.getScreenPoint(labelPoint, screenPoint, currentCoordinate, markCoordinate, matrix, screenRect);
                if (null == markPoint) {
                    continue;
                }
                // The mapped point must also lie inside screenRect, which spans 1.5 times the
                // view.
                if (NTARGeoUtil.OnDisplayType.onDisplay != NTARGeoUtil.getOnDisplayType(markPoint, screenRect,null)) {
                    continue;
                }
                // 遮蔽物のチェックを行う場合：座標リストで判定する
                if (item.info.isVisibilityChecked()) {
                    boolean isVisiblity = true;
                    boolean isfirst = true;
                    for (NTARCoordinate coordinate : component.getCoordinateList()) {
                        NTPoint temppoint = NTARGeoUtil.getScreenPoint(labelPoint, screenPoint, currentCoordinate, coordinate, matrix, screenRect);
                        if (null == temppoint) {
                            continue;
                        }
                        NTARGeoUtil.OnDisplayType type = NTARGeoUtil.getOnDisplayType(temppoint, screenRect,null);
                        if (isfirst && type == NTARGeoUtil.OnDisplayType.onDisplay) {
                            isfirst = false;
                            continue;
                        }
                        if (type != NTARGeoUtil.OnDisplayType.onDisplay) {
                            isVisiblity = false;
                            break;
                        } else if (coordinate.equals(target)) {
                            break;
                        }
                    }
                    if (!isVisiblity) {
                        continue;
                    }
                }
                // 描画位置の更新
                item.updatePosition(markPoint);

                // 先に配置したマークと重なる場合
                if (intersectsPrevious(item)) {
                    item.updatePosition(null);
                }

            }
            // Layout is requested even when every mark was dropped, so old positions are replaced
            // by empty bounds.
            requestLayout();
        }
    }


    /**
     * markViewの内容を初期化する。<br>
     * テキストとアイコンを削除する。
     */
    @Override
    public void clear() {
        // Only text and icons are removed; bounds stay until the next update resets them.
        synchronized (marks) {
            for (MarkItem item : marks) {
                if(null != item.textView) {
                    item.textView.setText(null);
                    item.textView.setCompoundDrawables(null, null, null, null);
                }
            }
        }
    }

    /**
     * bounds must be allocated and textView measured before updatePosition runs, since both are
     * used without checks.
     */
    protected class MarkItem {
        NTARMarkInfo info;
        TextView textView;
        Rect bounds;   // 重なりチェック用のベースRect

        void updatePosition(NTPoint center) {
            if (null != center) {
                // The text box is centred horizontally on the point with its bottom edge on it:
                // centre (500, 800) and a 200×60 measured view give (400, 740, 600, 800).
                bounds.left = center.x - textView.getMeasuredWidth() / 2;
                bounds.top = center.y - textView.getMeasuredHeight();
                bounds.right = center.x + textView.getMeasuredWidth() / 2;
                bounds.bottom = center.y;
                // getCompoundDrawables returns left, top, right and bottom icons, and each icon
                // present shifts the box so the icon sits on the point. In the example, a left
                // icon 40 pixels wide shifts the box by (80, 30) to (480, 770, 680, 830), centring
                // the icon on x 500 and the text on y 800.
                Drawable drawables[] = textView.getCompoundDrawables();
                if(null != drawables && drawables.length > 0) {
                    for(int i = 0; i < drawables.length; i++) {
                        Drawable drawable = drawables[i];
                        if(null == drawable) {
                            continue;
                        }
                        if(i == 0) {
                            bounds.offset(bounds.width()/2 - drawable.getIntrinsicWidth()/2, bounds.height()/2);
                        } else if(i == 1) {
                            bounds.offset(0, bounds.height() - (drawable.getIntrinsicHeight()/2+textView.getCompoundPaddingTop()));
                        } else if(i == 2) {
                            bounds.offset(-(bounds.width()/2 - drawable.getIntrinsicWidth()/2), bounds.height()/2);
                        } else if(i == 3) {
                            bounds.offset(0, -drawable.getIntrinsicHeight()/2);
                        }
                    }
                    // The per-mark correction from NTARMarkInfo is applied last, after the icon
                    // shifts.
                    NTPoint offsetPoint = info.getPoint();
                    if(null != offsetPoint) {
                        bounds.offset(offsetPoint.x, offsetPoint.y);
                    }

                }
            } else {
                // Zero bounds mark "no position": intersectsPrevious skips them and onLayout gives
                // the view zero size.
                bounds.left = bounds.top = bounds.right = bounds.bottom = 0;
            }
        }
    }

    /**
     * 前データと描画位置が重なっているかをチェックする。<br>
     * チェックするのはxy座標のみ。<br>
     *
     * @param item 位置チェックするデータ
     * @return 重なっていればtrue
     */
    boolean intersectsPrevious(MarkItem item) {
        // Only items earlier in marks are compared, and the loop stops at item itself.
        boolean intersects = false;
        for (MarkItem other : marks) {
            if (other.equals(item)) {
                break;
            }
            // 描画位置が未計算の場合
            if (0 >= other.bounds.width() && 0 >= other.bounds.height()) {
                continue;
            }
            intersects = item.bounds.intersect(other.bounds);
            if (intersects) {
                break;
            }
        }
        return intersects;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every TextView, including those with empty bounds, is placed at its stored bounds; the
        // l, t, r and b arguments are not used.
        synchronized (marks) {
            for (MarkItem item : marks) {
                TextView textView = item.textView;
                Rect v = item.bounds;
                textView.layout(
                        v.left,
                        v.top,
                        v.right,
                        v.bottom);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sizes only this view, so the child sizes read by updatePosition don't
        // come from here.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.widthMeasureSpec = widthMeasureSpec;
        this.heightMeasureSpec = heightMeasureSpec;
    }

    /**
     * update walks this list front to back, so an earlier item keeps its place when two overlap;
     * it is also the lock object.
     */
    protected ArrayList<MarkItem> marks;


    protected NTARMarkView() {
        super(null);
    }
}
