/*
 * Looks up one node by its id and shows its name and address in a tappable row, with a loading
 * layout for progress, no-result and error states. newInstance packs the id, toolbar title and
 * search options into the arguments. onViewCreated reads them, binds the views, then either calls
 * search or redraws the cached node through setNode. search sends one GET request built by
 * TransportUrlBuilder, and its callbacks switch the loading layout and the row's visibility. The
 * first item of a non-empty response is cached in mCache, which stops further requests and is what
 * a tap passes to the spot detail screen.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.net.request.GsonRequest;
import com.sysazo.contents.data.gson.spot.Node;
import com.sysazo.contents.data.gson.spot.NodeInfo;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.url.builder.TransportUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import analytics.config.ActionBarItemListener;
import analytics.config.ActionModeListener;

public class NodeIdSearchResultFragment extends BaseFragment implements ActionBarItemListener, ActionModeListener {

    /**
     * タグ.
     */
    public static final String TAG = "NodeIdSearchResultFragment";

    /**
     * ノードID.
     */
    private static final String BUNDLE_KEY_NODE_ID = "BUNDLE_KEY_NODE_ID";

    /**
     * タイトル.
     */
    private static final String BUNDLE_KEY_TITLE = "BUNDLE_KEY_TITLE";

    /**
     * Node id from the arguments, set as the id of the request URL.
     */
    private String mNodeId;

    private String mTitle;

    /**
     * Last request sent, kept so search can skip a new one while it is in flight and so
     * onDestroyView can cancel it.
     */
    private GsonRequest<NodeInfo> mRequest;

    /**
     * First node of a non-empty response, otherwise null. As a field it outlives the view, so a
     * recreated view shows it without a new request.
     */
    private Node mCache;

    /**
     * Shown only once a node is set, and hidden for no result and for both kinds of error.
     */
    private View mBaseLayout;

    /**
     * Tappable row whose click opens the detail screen for mCache.
     */
    private View mNodeLayout;

    private TextView mNodeName;

    private TextView mNodeAddress;

    private LoadingLayout mLoadingLayout;

    /**
     * Expects the arguments written by newInstance, and runs before the title or id is used.
     */
    private void initArgument() {
        Bundle args = getArguments();
        mNodeId = args.getString(BUNDLE_KEY_NODE_ID);
        mTitle = args.getString(BUNDLE_KEY_TITLE);
    }

    /**
     * The search options share the bundle so a tap can read them back for the detail screen.
     */
    public static NodeIdSearchResultFragment newInstance(String nodeId, String title, SpotSearchOptions searchOptions) {
        NodeIdSearchResultFragment fragment = new NodeIdSearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_NODE_ID, nodeId);
        bundle.putString(BUNDLE_KEY_TITLE, title);
        SpotSearchOptionsUtils.set(bundle, searchOptions);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A cached node makes a request pointless, and an in-flight request means a retry tap would
     * only send a duplicate.
     */
    private void search() {
        if (mCache != null) {
            return;
        }

        if (mRequest != null && mRequest.isInFlight()) {
            return;
        }

        String url = new TransportUrlBuilder(getActivity())
                .setId(mNodeId)
                .build();
        mRequest = GsonRequest.get(getActivity(), url, NodeInfo.class);
        mRequest.setListener(new GsonRequest.GsonListener<NodeInfo>() {
            @Override
            public void onStartRequest() {
                mLoadingLayout.changeState(LoadingLayout.State.LOADING);
            }

            @Override
            public void onComplete(NodeInfo response) {
                // Only the first item is kept, so a response with two nodes shows items.get(0). An
                // empty response leaves mCache null, so setNode shows NO_RESULT and a retry
                // requests again.
                mCache = response.isEmpty() ? null : response.getItems().get(0);
                setNode(mCache);
            }

            @Override
            public void onContentsFail(ContentsErrorValue error) {
                // The error's title and message are set before the state switch so the error view
                // shows them.
                mLoadingLayout.setContentsErrorText(error.getTitle(), error.getMessage());
                mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
                mBaseLayout.setVisibility(View.GONE);
            }

            @Override
            public void onHttpFail(HttpErrorStatus error) {
                mLoadingLayout.changeState(LoadingLayout.State.CONNECTION_ERROR);
                mBaseLayout.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {
                // 何もしない.
            }
        });
        mRequest.enqueue(getActivity());
    }

    /**
     * A null node shows the no-result state with the row hidden. Otherwise the loading layout is
     * hidden and both text views are filled.
     */
    private void setNode(final Node node) {
        if (node == null) {
            mLoadingLayout.changeState(LoadingLayout.State.NO_RESULT);
            mBaseLayout.setVisibility(View.GONE);
            return;
        }

        mLoadingLayout.changeState(LoadingLayout.State.GONE);
        mNodeName.setText(node.getName());
        mNodeAddress.setText(node.getAddressName());
        mBaseLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling keeps the listener away from views of the destroyed layout; onCancel does
        // nothing, so mCache keeps whatever it held.
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.spot_nodeid_search_result_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initArgument();
        getMapActivity().getActionHandler().setMapButtonDefault();
        setToolbar(view).setTitle(mTitle);

        mBaseLayout = view.findViewById(R.id.spot_nodeid_search_result_base_layout);
        mNodeLayout = view.findViewById(R.id.spot_nodeid_search_result_node_layout);
        mNodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before a result arrives, or after an empty one, do nothing.
                if (mCache == null) {
                    return;
                }
                getMapActivity().getSpotActionHandler().showDetail(mCache, SpotSearchOptionsUtils.get(getArguments()));
            }
        });

        mNodeName = (TextView) view.findViewById(R.id.spot_nodeid_search_result_node_name);
        mNodeAddress = (TextView) view.findViewById(R.id.spot_nodeid_search_result_node_address);

        mLoadingLayout = (LoadingLayout) view.findViewById(R.id.spot_search_list_loading_layout);
        mLoadingLayout.setOnRetryButtonClickListener(new LoadingLayout.OnRetryButtonClickListener() {
            @Override
            public void onRetryButtonClick(View view) {
                search();
            }
        });

        // Starts hidden; onStartRequest switches the layout to LOADING once a request begins.
        mLoadingLayout.changeState(LoadingLayout.State.GONE);
        if (mCache == null) {
            search();
        } else {
            setNode(mCache);
        }
    }

    @Override
    protected String getScreenName() {
        return "NodeIdSearchResultFragment";
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        // Same literal as the address code screen's analytics names, returned by both analytics
        // methods here.
        return "050_\u5730\u70b9\u691c\u7d22\u7d50\u679c";
    }

    @Override
    public String getKddiGAScreenName() {
        return "050_\u5730\u70b9\u691c\u7d22\u7d50\u679c";
    }

}
