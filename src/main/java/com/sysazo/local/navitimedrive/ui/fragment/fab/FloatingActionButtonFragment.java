/*
 * Hosts the map floating button, lets callers slide, fade, show and hide it, and restores that
 * look after the fragment is rebuilt. The button is inflated in onCreateView, and every other
 * method uses it, so none of them may run before that. mTranslationY, mAlpha and mVisible hold the
 * requested look: onSaveInstanceState writes them, and onViewCreated reads them back and applies
 * them again. Taps are passed to the host activity when it implements
 * FloatingActionButtonClickListener. Animated moves rely on two lazily built listeners that set
 * the button's visibility at the start or end of an animation.
 */
package com.sysazo.local.navitimedrive.ui.fragment.fab;

import android.animation.Animator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sysazo.local.audrive.gl.R;

public class FloatingActionButtonFragment extends Fragment implements FloatingActionButton {

    /**
     * Implemented by the host activity to receive map button taps; the fragment checks for it on
     * each tap rather than keeping a reference.
     */
    public interface FloatingActionButtonClickListener {
        void onClickMapBtn();
    }

    private ImageButton mMapBtn;

    private static final String STATE_TRANSLATION = "floating_action_button_translation";
    private float mTranslationY = FABConst.DEFAULT_TRANSLATION;

    private static final String STATE_ALPHA = "floating_action_button_alpha";
    private float mAlpha = FABConst.DEFAULT_ALPHA;

    private static final String STATE_VISIBLE = "floating_action_button_visible";
    /**
     * Requested visibility, which can differ from the view's own while a hide animation still
     * leaves the button VISIBLE; false until it is restored or shown.
     */
    private boolean mVisible = false;

    private Animator.AnimatorListener mHideAnimListener;
    private Animator.AnimatorListener mShowAnimListener;

    @NonNull
    private Animator.AnimatorListener getHideAnimListener() {
        if (mHideAnimListener == null) {
            mHideAnimListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mMapBtn.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            };
        }
        return mHideAnimListener;
    }

    @NonNull
    private Animator.AnimatorListener getShowAnimListener() {
        if (mShowAnimListener == null) {
            mShowAnimListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mMapBtn.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            };
        }
        return mShowAnimListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fab_fragment, container, false);

        mMapBtn = (ImageButton) rootView.findViewById(R.id.fab_btn_map);
        mMapBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity instanceof FloatingActionButtonClickListener) {
                    ((FloatingActionButtonClickListener) activity).onClickMapBtn();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putFloat(STATE_TRANSLATION, mTranslationY);
        outState.putFloat(STATE_ALPHA, mAlpha);
        outState.putBoolean(STATE_VISIBLE, mVisible);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        float translationY = FABConst.DEFAULT_TRANSLATION;
        float alpha = FABConst.DEFAULT_ALPHA;
        boolean visible = false;

        if (savedInstanceState != null) {
            translationY = savedInstanceState.getFloat(STATE_TRANSLATION, translationY);
            alpha = savedInstanceState.getFloat(STATE_ALPHA, alpha);
            visible = savedInstanceState.getBoolean(STATE_VISIBLE, visible);
        }

        mTranslationY = translationY;
        mAlpha = alpha;
        mVisible = visible;
        // Applying the restored offset and alpha without animation also makes the button VISIBLE,
        // so the next line must follow to put back GONE when it was hidden.
        translationY(mTranslationY, mAlpha, false);
        mMapBtn.setVisibility(mVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setAlpha(float alpha) {
        mAlpha = optimizeAlpha(alpha);
        mMapBtn.setAlpha(mAlpha);
    }

    @Override
    public void translationY(float translationY, float alpha, boolean animation) {
        mTranslationY = translationY;
        mAlpha = optimizeAlpha(alpha);

        if (animation) {
            // Setting the show listener here replaces any hide listener on the button's shared
            // animator, so a hide that has not finished no longer ends in INVISIBLE.
            mMapBtn.animate().setListener(getShowAnimListener()).translationY(translationY).alpha(mAlpha);
        } else {
            mMapBtn.setTranslationY(translationY);
            mMapBtn.setAlpha(mAlpha);
            mMapBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void translationDefault(boolean animation) {
        translationY(FABConst.DEFAULT_TRANSLATION, FABConst.DEFAULT_ALPHA, animation);
    }

    @Override
    public void show(boolean animation) {
        // Only VISIBLE with no hide under way counts as shown. INVISIBLE and GONE both go on to
        // show the button.
        int visibility = mMapBtn.getVisibility();
        if (visibility == View.VISIBLE && mVisible) {
            return;
        }
        mVisible = true;

        if (animation) {
            // Only the offset is animated back. Alpha keeps whatever value the button already has,
            // and the show listener makes the button VISIBLE as the slide starts.
            mMapBtn.animate().setListener(getShowAnimListener()).setDuration(FABConst.ANIMATION_TIME).translationY(mTranslationY);
        } else {
            mMapBtn.setTranslationY(mTranslationY);
            mMapBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide(boolean animation) {
        int visibility = mMapBtn.getVisibility();
        // INVISIBLE and GONE both count as already hidden, so repeated calls do nothing and
        // mVisible stays as it was.
        if (visibility != View.VISIBLE) {
            return;
        }
        mVisible = false;

        // Twice the height moves the button fully below its spot; a 56 px button goes to an offset
        // of 112. mTranslationY is left alone so show can return to it. Without animation the
        // button ends GONE rather than INVISIBLE.
        float translation = mMapBtn.getHeight() * 2;
        if (animation) {
            mMapBtn.animate().setListener(getHideAnimListener()).setDuration(FABConst.ANIMATION_TIME).translationY(translation);
        } else {
            mMapBtn.setTranslationY(translation);
            mMapBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isEnabled() {
        return mMapBtn.isEnabled();
    }

    @Override
    public void setEnabled(boolean enabled) {
        mMapBtn.setEnabled(enabled);
    }

    /**
     * Clamps alpha to the range 0 to 1: 1.3 gives 1.0, -0.2 gives 0.0, and 0.5 is kept.
     */
    private static float optimizeAlpha(float alpha) {
        if (alpha >= 1.0f) {
            return 1.0f;
        } else if (alpha <= 0.0f) {
            return 0.0f;
        }

        return alpha;
    }
}
