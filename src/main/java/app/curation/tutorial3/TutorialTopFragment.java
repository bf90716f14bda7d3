/*
 * Shows the first tutorial page by inflating its layout. It reads a "PAGEINDEX" argument on
 * creation and reports its screen name and driving restriction to BaseFragment.
 */
package app.curation.tutorial3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;

public class TutorialTopFragment extends BaseFragment {

    private int pageIndex;

    public static TutorialTopFragment newInstance() {
        return new TutorialTopFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A Bundle must be attached before onCreate, because newInstance sets none and
        // getArguments() would be null. A missing key reads as 0.
        pageIndex = getArguments().getInt("PAGEINDEX");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.curation_tutorial_top_page_fragment, container, false);
    }

    @Override
    protected String getScreenName() {
        return "TutorialTopContentsFragment";
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        // Returning true marks this page as one BaseFragment treats as limited while driving.
        return true;
    }
}
