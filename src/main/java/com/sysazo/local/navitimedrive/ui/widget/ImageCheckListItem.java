/*
 * A horizontal row that shows one of two image views, an unchecked one or a checked one, together
 * with a matching background, and toggles when the visible image is tapped. A tap calls setChecked
 * with animation, which flips the images with a two-stage rotation about the Y axis, swaps the
 * background and reports the new state to a single OnCheckedListener. The icons, the checked
 * background and the id returned by getCheckButtonId come from styled attributes, while the normal
 * background is whatever the view had when it was built. The checked state is not kept in a field;
 * isChecked reads it from the checked image's visibility.
 */
package com.sysazo.local.navitimedrive.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysazo.local.audrive.gl.R;

import app.styleable.StyleableAttrs;

public class ImageCheckListItem extends LinearLayout {
    public static final int CLICK_CHECK_MARK_ID = 1;

    public interface OnCheckedListener {
        void onChecked(boolean checked);
    }

    private final ImageView mNormalImageView;
    private final ImageView mCheckedImageView;
    /**
     * Resource id read from the icon_id attribute, 0 when absent; only handed out through
     * getCheckButtonId.
     */
    private final int mCheckIconId;
    private final Drawable mNormalBackgroundDrawable;
    private final Drawable mCheckedBackgroundDrawable;

    // リスナ
    private OnCheckedListener mOnCheckedListener = null;
    // 選択可かどうか
    private boolean mIsCheckable = true;

    public ImageCheckListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching the layout to this view must come first, since image1 and image2 are looked up
        // inside it.
        LayoutInflater.from(context).inflate(R.layout.widget_image_check_list_item, this, true);
        mNormalImageView = (ImageView) findViewById(R.id.image1);
        // mIconClickListener is declared below, but Java runs field initializers before the
        // constructor body, so it is already set here.
        mNormalImageView.setOnClickListener(mIconClickListener);
        mCheckedImageView = (ImageView) findViewById(R.id.image2);
        mCheckedImageView.setOnClickListener(mIconClickListener);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs,
                StyleableAttrs.ImageCheckListItem, 0, 0);
        try {
            mCheckIconId = typedArray.getResourceId(StyleableAttrs.ImageCheckListItem_ImageCheckListItem_icon_id, 0);
            final Drawable drawable1 = typedArray.getDrawable(StyleableAttrs.ImageCheckListItem_ImageCheckListItem_icon_normal);
            if (drawable1 != null) {
                mNormalImageView.setImageDrawable(drawable1);
            }
            final Drawable drawable2 = typedArray.getDrawable(StyleableAttrs.ImageCheckListItem_ImageCheckListItem_icon_checked);
            if (drawable2 != null) {
                mCheckedImageView.setImageDrawable(drawable2);
            }
            // Read after the superclass constructor has applied any background from XML, so
            // unchecking restores that background.
            mNormalBackgroundDrawable = getBackground();
            mCheckedBackgroundDrawable = typedArray.getDrawable(StyleableAttrs.ImageCheckListItem_ImageCheckListItem_background_checked);
        } finally {
            typedArray.recycle();
        }
        // Forces horizontal orientation whatever the XML says.
        this.setOrientation(HORIZONTAL);
    }

    /**
     * The clicked view decides the target state: the unchecked image checks and the checked image
     * unchecks. A GONE image takes no clicks, so only the visible one acts.
     */
    private final View.OnClickListener mIconClickListener = new OnClickListener() {
        public void onClick(View v) {
            if (v == mNormalImageView) {
                setChecked(true, true);
            } else if (v == mCheckedImageView) {
                setChecked(false, true);
            }
        }
    };

    /**
     * Each half takes 100 ms. First `from` turns to 90 degrees, where it is edge-on. Then it is
     * hidden, and `to` is shown at 90 degrees and turns back to 0, for 200 ms in all.
     */
    private static void doRotateAnimation(final View from, final View to) {
        from.animate().setDuration(100).rotationY(90).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // A ViewPropertyAnimator keeps its listener for later animations, so it is cleared
                // to keep this callback from running again. On cancel the second half is skipped
                // and both views jump to their final unrotated state.
                from.animate().setListener(null);
                from.setVisibility(GONE);
                from.setRotationY(0);
                to.setVisibility(VISIBLE);
                to.setRotationY(0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                from.animate().setListener(null);
                from.setVisibility(GONE);
                to.setVisibility(VISIBLE);
                to.setRotationY(90);
                to.animate().setDuration(100).rotationY(0);
            }
        });
    }

    /**
     * Visibility changes only at the end of the first half of an animation, so during those first
     * 100 ms this still reports the old state.
     */
    public boolean isChecked() {
        return mCheckedImageView != null && mCheckedImageView.getVisibility() == VISIBLE;
    }

    /**
     * 状態の変更を行う
     * 
     * @param checked true : チェック済み false : 未チェック
     * @param animationFlg true : アニメーションする false : アニメーションしない
     */
    public void setChecked(boolean checked, boolean animationFlg) {
        // A non-checkable row always shows unchecked, without animation, and does not notify the
        // listener, so a bound adapter's stored flag stays as it was.
        if (!mIsCheckable) {
            updateIconState(false);
            updateBackgroundDrawable(false);
            return;
        }

        // With animation, the icons swap after 100 ms, but the background and the listener below
        // are updated at once.
        if (animationFlg) {
            if (checked) {
                doRotateAnimation(mNormalImageView, mCheckedImageView);
            } else {
                doRotateAnimation(mCheckedImageView, mNormalImageView);
            }
        } else {
            updateIconState(checked);
        }
        updateBackgroundDrawable(checked);

        // The listener fires even when the state does not change, e.g. setChecked(true, false) on
        // a row that is already checked.
        if (mOnCheckedListener != null) {
            mOnCheckedListener.onChecked(checked);
        }
    }

    public void setCheckedIconDrawable(Drawable dw) {
        mCheckedImageView.setImageDrawable(dw);
    }

    public void setNormalIconDrawable(Drawable dw) {
        mNormalImageView.setImageDrawable(dw);
    }

    public void setCheckedIconDrawable(int res) {
        mCheckedImageView.setImageResource(res);
    }

    public void setNormalIconDrawable(int res) {
        mNormalImageView.setImageResource(res);
    }

    /**
     * 選択の可能/不可能を設定する
     * 
     * @param isCheckable true : 選択可能 false : 選択不可能
     */
    public void setCheckable(boolean isCheckable) {
        mIsCheckable = isCheckable;
    }

    public int getCheckButtonId() {
        return mCheckIconId;
    }

    /**
     * 背景ドロワブルを更新する
     *
     * @param checked true : チェック済み false : 未チェック
     */
    private void updateBackgroundDrawable(boolean checked) {
        if (checked) {
            if (mCheckedBackgroundDrawable != null) {
                setBackground(mCheckedBackgroundDrawable);
            }
        } else {
            if (mNormalBackgroundDrawable != null) {
                setBackground(mNormalBackgroundDrawable);
            }
        }
    }

    private void updateIconState(boolean checked) {
        if (checked) {
            // Rotation is reset so that a view left partly turned by a cancelled animation is not
            // drawn skewed.
            mCheckedImageView.setRotationY(0);
            mNormalImageView.setRotationY(0);
            mCheckedImageView.setVisibility(VISIBLE);
            mNormalImageView.setVisibility(GONE);
        } else {
            mCheckedImageView.setRotationY(0);
            mNormalImageView.setRotationY(0);
            mCheckedImageView.setVisibility(GONE);
            mNormalImageView.setVisibility(VISIBLE);
        }
    }

    public void setOnCheckedListener(OnCheckedListener listener) {
        mOnCheckedListener = listener;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setBackground(Drawable background) {
        super.setBackground(background);
    }
}
