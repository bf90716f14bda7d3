/*
 * Shows one of three panels inside a scroll view, or hides the whole view, according to a
 * LoadingState: a progress view, a connection error panel or a contents error panel.
 * onFinishInflate looks up the child views and wires the retry button to whatever
 * OnRetryClickListener is registered. It then starts in GONE. setLoadingState dereferences those
 * children, so it can only be called after inflation. The listener can be set or replaced at any
 * time, because the click handler reads the field only when the button is pressed.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.result.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.sysazo.local.audrive.gl.R;

public class RouteResultLoadingLayout extends ScrollView {

    /**
     * Callback for the retry button; the layout holds at most one, and setting a new one replaces
     * the old.
     */
    public interface OnRetryClickListener {
        void onRetryClick();
    }

    private View mProgress;
    private LinearLayout mConnectionErrorLayout;
    private LinearLayout mContentsErrorLayout;

    private Button mSearchRetry;
    private OnRetryClickListener mOnRetryClickListener;

    /**
     * GONE hides the whole layout; each other value makes it visible with exactly one of its three
     * panels shown.
     */
    public enum LoadingState {
        GONE, LOADING, CONNECTION_ERROR, CONTENTS_ERROR
    }

    private LoadingState mLoadingState = LoadingState.GONE;

    public RouteResultLoadingLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mProgress = findViewById(R.id.route_result_loading_progress_layout);
        mConnectionErrorLayout = findViewById(R.id.route_result_loading_connection_error_layout);
        mContentsErrorLayout = findViewById(R.id.route_result_loading_contents_error_layout);
        mSearchRetry = findViewById(R.id.route_result_loading_retry_button);
        mSearchRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // With no listener registered the tap does nothing, so clicks before
                // setOnRetryClickListener are dropped.
                if (mOnRetryClickListener != null) {
                    mOnRetryClickListener.onRetryClick();
                }
            }
        });

        // Starting in GONE keeps the layout hidden until a caller asks for loading or an error.
        setLoadingState(LoadingState.GONE);
    }

    /**
     * Each branch sets all four visibilities, so switching between any two states leaves no stale
     * panel showing. A null argument matches no branch: it updates the stored state and leaves the
     * views as they were.
     */
    public void setLoadingState(final LoadingState loadingState) {
        mLoadingState = loadingState;
        if (loadingState == LoadingState.GONE) {
            setVisibility(View.GONE);
            mProgress.setVisibility(View.GONE);
            mConnectionErrorLayout.setVisibility(View.GONE);
            mContentsErrorLayout.setVisibility(View.GONE);

        } else if (loadingState == LoadingState.LOADING) {
            setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.VISIBLE);
            mConnectionErrorLayout.setVisibility(View.GONE);
            mContentsErrorLayout.setVisibility(View.GONE);

        } else if (loadingState == LoadingState.CONNECTION_ERROR) {
            setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.GONE);
            mConnectionErrorLayout.setVisibility(View.VISIBLE);
            mContentsErrorLayout.setVisibility(View.GONE);

        } else if (loadingState == LoadingState.CONTENTS_ERROR) {
            setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.GONE);
            mConnectionErrorLayout.setVisibility(View.GONE);
            mContentsErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setOnRetryClickListener(final OnRetryClickListener listener) {
        mOnRetryClickListener = listener;
    }

}
