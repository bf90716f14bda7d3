/*
 * Hosts a map layout inside a platform Fragment by passing each lifecycle callback to a nested
 * LayoutDelegate, which owns one MapFragmentDelegate built as an NTMapBaseLayout. The layout is
 * created in onCreate from the activity, so every later callback, onCreateView included, relies on
 * onCreate having run first. On teardown the view is taken off its parent before the layout's own
 * destroy-view handling runs. State saving writes into the same Bundle the superclass has already
 * filled.
 */
package com.sysazo.components.map3;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysazo.components.map3.view.NTMapBaseLayout;

import map.view.MapFragmentDelegate;

@Deprecated
@TargetApi(11)
public class NTMapOSFragment extends Fragment {

    /**
     * Created once in the constructor and never replaced, so the layout it owns lives on between
     * onDestroyView and the next onCreateView.
     */
    private final LayoutDelegate delegate;

    public NTMapOSFragment() {
        delegate = new LayoutDelegate();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate.createLayout(getActivity(), savedInstanceState);
    }

    @Override
    public void onDestroy() {
        delegate.destroy();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        delegate.destroyView();
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        delegate.lowMemory();
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        delegate.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        // The superclass resumes first and the layout last, the reverse of onPause, where the
        // layout pauses before the superclass.
        super.onResume();
        delegate.resume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        delegate.saveState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return delegate.createView(inflater, container, savedInstanceState);
    }

    static class LayoutDelegate {

        private MapFragmentDelegate layout;

        /**
         * Builds the layout only on the first call and reuses it after that, but hands the saved
         * state to onCreate on every call.
         */
        public void createLayout(Context context, Bundle savedInstanceState) {
            if (layout == null) {
                layout = new NTMapBaseLayout(context);
            }
            layout.onCreate(savedInstanceState);
        }

        public void destroyView() {
            // The cast is needed because removing the layout from its parent takes a View; it
            // holds because createLayout only ever stores an NTMapBaseLayout.
            NTMapBaseLayout v = (NTMapBaseLayout) layout;
            ViewGroup vg = (ViewGroup) v.getParent();

            // detach the map layout from its parent before destroying it
            vg.removeView(v);

            ((NTMapBaseLayout) layout).onDestroyView();
        }

        /**
         * Returns whatever view the layout builds, so it depends on createLayout having already
         * set layout.
         */
        public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return layout.onCreateView(inflater, container, savedInstanceState);
        }

        public void destroy() {
            layout.onDestroy();
        }

        public void lowMemory() {
            layout.onLowMemory();
        }

        public void pause() {
            layout.onPause();
        }

        public void resume() {
            layout.onResume();
        }

        public void saveState(Bundle outState) {
            layout.onSaveInstanceState(outState);
        }
    }
}
