/*
 * Hosts the startup screen: it builds its own frame container, inflates a layout into it, and puts
 * one child fragment in the child slot, which is a progress screen when the argument task count is
 * nonzero and otherwise the introduction pager. Progress and finish calls from outside are passed
 * to whichever child is in that slot. The child's completion callback becomes a request to the
 * hosting InitializeActivity to start the map screen with the same flag. The child must be loaded
 * in onViewCreated before setProgress or finishStartup is called, since both look up and cast the
 * fragment in that slot.
 */
package app.introduction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.sysazo.initialize.InitializeActivity;
import com.sysazo.local.audrive.gl.R;

import startup.StartupProgressHost;
import startup.StartupProgressView;

public class IntroductionFragment extends Fragment implements StartupProgressHost, StartupListener {

    private static final String BUNDLE_KEY_TASK_SIZE = "BUNDLE_KEY_TASK_SIZE";
    // コンテナ
    private FrameLayout container;
    // タスクサイズ
    private int taskSize = 0;

    /**
     * 子Fragmentを読み込む.
     */
    private void loadChildFragment() {
        // Example: taskSize 5 picks StartupProgressFragment(5); taskSize 0 picks the pager, so the
        // pager created here always receives 0.
        Fragment childFragment = taskSize != 0 ? StartupProgressFragment.newInstance(taskSize) : IntroductionPagerFragment.newInstance(taskSize);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.child_fragment_introduction, childFragment);
        // replace, not add, so a second call swaps the child instead of stacking a new one on top.
        fragmentTransaction.commit();
    }

    /**
     * The count goes into the arguments so onCreateView can read it back.
     */
    public static IntroductionFragment newInstance(int taskSize) {
        IntroductionFragment fragment = new IntroductionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_TASK_SIZE, taskSize);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onFinished(boolean isFirst) {
        // Callbacks that arrive after detach are dropped; otherwise the host is cast to
        // InitializeActivity.
        if (getActivity() == null) {
            return;
        }
        ((InitializeActivity) getActivity()).startMapActivity(isFirst);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = new FrameLayout(container.getContext());
        // Relies on the arguments set by newInstance being present.
        taskSize = getArguments().getInt(BUNDLE_KEY_TASK_SIZE);
        return this.container;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The inflated layout supplies the child_fragment_introduction slot that loadChildFragment
        // needs, so inflation must come first.
        LayoutInflater.from(getActivity()).inflate(R.layout.introduction_fragment, container);
        loadChildFragment();
    }

    /**
     * Both possible children implement StartupProgressView, so the cast holds once a child has
     * been loaded.
     */
    @Override
    public void setProgress(int progress, int taskSize) {
        ((StartupProgressView) getChildFragmentManager().findFragmentById(R.id.child_fragment_introduction)).setProgress(progress, taskSize);
    }

    @Override
    public void finishStartup() {
        ((StartupProgressView) getChildFragmentManager().findFragmentById(R.id.child_fragment_introduction)).finishStartup();
    }
}
