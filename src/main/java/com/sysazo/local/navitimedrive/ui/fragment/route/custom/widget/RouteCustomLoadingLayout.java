/*
 * Overlay that shows exactly one of five panels, or hides itself entirely, according to a
 * LoadingState. The panels are search progress, road-drawing progress, connection error, contents
 * error and the not-desired-route notice. onFinishInflate looks up the child views, wires the
 * three buttons and then forces the GONE state. The panel fields stay null until inflation
 * finishes, so setLoadingState must not run before that. Taps on the retry button, the
 * contents-error OK button and the not-desired-route OK button are all forwarded to a single
 * OnClickListener, if one is set.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.custom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.sysazo.local.audrive.gl.R;

/**
 * ルートカスタムの検索中を表示するView.
 */
public class RouteCustomLoadingLayout extends ScrollView {

    /**
     * Each value other than GONE maps to exactly one visible child panel in setLoadingState; GONE
     * hides the overlay itself.
     */
    public enum LoadingState {
        /**
         * 非表示状態。
         */
        GONE,
        /**
         * 探索中表示。
         */
        LOADING_SEARCH,
        /**
         * 描画中表示。
         */
        LOADING_ROAD,
        /**
         * 通信エラー表示。
         */
        CONNECTION_ERROR,
        /**
         * コンテンツエラー表示。
         */
        CONTENTS_ERROR,
        /**
         * 非推奨ルート表示.
         */
        NOT_DESIRED_ROUTE
    }

    /**
     * Search progress panel, visible only in LOADING_SEARCH.
     */
    private View mProgress;
    private LinearLayout mLoadingRoadLayout;
    private LinearLayout mConnectionErrorLayout;
    private LinearLayout mContentsErrorLayout;
    private LinearLayout mNotDesiredRouteLayout;

    /**
     * A single listener receives all three button callbacks; while it is null, taps do nothing.
     */
    private OnClickListener mOnClickListener;

    /**
     * Holds the last state passed in. It starts as GONE and is overwritten by every
     * setLoadingState call, including the one at the end of onFinishInflate.
     */
    private LoadingState mLoadingState = LoadingState.GONE;

    /**
     * Only the attribute-set constructor exists. onFinishInflate runs only when the view is
     * inflated from XML, and the panel fields remain null otherwise.
     */
    public RouteCustomLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mProgress = findViewById(R.id.route_custom_search_loading_progress_layout);
        mLoadingRoadLayout = findViewById(R.id.route_custom_draw_loading_progress_layout);
        mConnectionErrorLayout = findViewById(R.id.route_custom_loading_connection_error_layout);
        mContentsErrorLayout = findViewById(R.id.route_custom_loading_contents_error_layout);
        mNotDesiredRouteLayout = findViewById(R.id.route_custom_loading_not_desired_route_layout);
        Button retryButton = findViewById(R.id.route_custom_loading_retry_button);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onRetryClick();
                }
            }
        });
        Button contentsErrorOkButton = findViewById(R.id.route_custom_loading_contents_error_ok_button);
        contentsErrorOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onContentsErrorOkClick();
                }
            }
        });
        Button notDesirableRouteOkButton = findViewById(R.id.route_custom_loading_not_desired_route_ok_button);
        notDesirableRouteOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onNotDesiredRouteOkClick();
                }
            }
        });
        // The overlay always starts hidden with every panel gone, whatever visibilities the layout
        // XML declares.
        setLoadingState(LoadingState.GONE);
    }

    /**
     * 状態を設定する.
     *
     * @param loadingState 状態
     */
    public void setLoadingState(LoadingState loadingState) {
        mLoadingState = loadingState;
        // Each branch sets the overlay's own visibility and all five panels, so moving from any
        // state to any other leaves no stale panel showing. A null state matches no branch: it is
        // stored, but the views are left unchanged.
        if (mLoadingState == LoadingState.GONE) {
            setVisibility(GONE);
            mProgress.setVisibility(GONE);
            mLoadingRoadLayout.setVisibility(GONE);
            mConnectionErrorLayout.setVisibility(GONE);
            mContentsErrorLayout.setVisibility(GONE);
            mNotDesiredRouteLayout.setVisibility(GONE);
        } else if (mLoadingState == LoadingState.LOADING_SEARCH) {
            setVisibility(VISIBLE);
            mProgress.setVisibility(VISIBLE);
            mLoadingRoadLayout.setVisibility(GONE);
            mConnectionErrorLayout.setVisibility(GONE);
            mContentsErrorLayout.setVisibility(GONE);
            mNotDesiredRouteLayout.setVisibility(GONE);
        } else if (mLoadingState == LoadingState.LOADING_ROAD) {
            setVisibility(VISIBLE);
            mProgress.setVisibility(GONE);
            mLoadingRoadLayout.setVisibility(VISIBLE);
            mConnectionErrorLayout.setVisibility(GONE);
            mContentsErrorLayout.setVisibility(GONE);
            mNotDesiredRouteLayout.setVisibility(GONE);
        } else if (mLoadingState == LoadingState.CONNECTION_ERROR) {
            setVisibility(VISIBLE);
            mProgress.setVisibility(GONE);
            mLoadingRoadLayout.setVisibility(GONE);
            mConnectionErrorLayout.setVisibility(VISIBLE);
            mContentsErrorLayout.setVisibility(GONE);
            mNotDesiredRouteLayout.setVisibility(GONE);
        } else if (mLoadingState == LoadingState.CONTENTS_ERROR) {
            setVisibility(VISIBLE);
            mProgress.setVisibility(GONE);
            mLoadingRoadLayout.setVisibility(GONE);
            mConnectionErrorLayout.setVisibility(GONE);
            mContentsErrorLayout.setVisibility(VISIBLE);
            mNotDesiredRouteLayout.setVisibility(GONE);
        } else if (mLoadingState == LoadingState.NOT_DESIRED_ROUTE) {
            setVisibility(VISIBLE);
            mProgress.setVisibility(GONE);
            mLoadingRoadLayout.setVisibility(GONE);
            mConnectionErrorLayout.setVisibility(GONE);
            mContentsErrorLayout.setVisibility(GONE);
            mNotDesiredRouteLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * ボタン押下のイベントを設定する.
     */
    public void setOnRetryClickListener(OnClickListener listener) {
        // The listener set here receives all three button callbacks, not only retry. A new call
        // replaces the earlier listener, and passing null turns forwarding off.
        mOnClickListener = listener;
    }

    /**
     * Each method is called from the click handler of its matching button, on the UI thread where
     * view clicks are delivered.
     */
    public interface OnClickListener {

        void onRetryClick();

        void onContentsErrorOkClick();

        void onNotDesiredRouteOkClick();
    }
}
