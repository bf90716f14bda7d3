/*
 * Shows a tutorial inside an empty FrameLayout container. The tutorial view is built from the
 * TutorialType that newInstance places in the arguments, first at page 0 once the view exists. On
 * a configuration change the view is rebuilt at the page the user was on. A back press ends the
 * tutorial.
 */
package com.sysazo.local.navitimedrive.ui.fragment.tutorial;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.sysazo.local.navitimedrive.ui.activity.OnBackPressedListener;
import com.sysazo.tutorial.TutorialHelper;
import com.sysazo.tutorial.TutorialType;
import com.sysazo.tutorial.layout.TutorialBaseLayout;

/**
 * チュートリアルを表示するためのFragment。
 */
public class TutorialFragment extends Fragment implements OnBackPressedListener {
    /**
     * Key shared by newInstance, which writes the type, and onCreate, which reads it back.
     */
    private static final String BUNDLE_KEY_TUTORIAL_TYPE = "BUNDLE_KEY_TUTORIAL_TYPE";
    /**
     * Holds exactly one child, the current TutorialBaseLayout; onConfigurationChanged and
     * onBackPressed both cast child 0.
     */
    private FrameLayout mBaseLayout;
    private TutorialType mType;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The page must be read before removeAllViews drops the old layout; for example, a user on
        // page 2 gets createLayout(2) and stays on page 2.
        TutorialBaseLayout child = (TutorialBaseLayout) mBaseLayout.getChildAt(0);
        int count = child.getCurrentShowPage();
        mBaseLayout.removeAllViews();
        super.onConfigurationChanged(newConfig);
        // A new layout is built rather than the old one reused, so it is created under the new
        // configuration.
        createLayout(count);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = (TutorialType) getArguments().getSerializable(BUNDLE_KEY_TUTORIAL_TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mBaseLayout = new FrameLayout(getActivity());
        return mBaseLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        createLayout(0);
    }

    @Override
    public boolean onBackPressed() {
        // Delegates to the tutorial layout, then returns true to report the press as consumed.
        TutorialBaseLayout tutorialBaseLayout = (TutorialBaseLayout) mBaseLayout.getChildAt(0);
        tutorialBaseLayout.finishTutorial();
        return true;
    }

    public static TutorialFragment newInstance(TutorialType type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_TUTORIAL_TYPE, type);
        TutorialFragment tutorialFragment = new TutorialFragment();
        tutorialFragment.setArguments(bundle);
        return tutorialFragment;
    }

    private void createLayout(int showPage) {
        TutorialBaseLayout layout = TutorialHelper.createLayout(getActivity(), mType);
        layout.showPage(showPage);
        mBaseLayout.addView(layout);
    }
}
