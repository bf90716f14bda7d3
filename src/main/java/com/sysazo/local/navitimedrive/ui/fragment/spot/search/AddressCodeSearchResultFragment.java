/*
 * Looks up a single address by its code and shows its name as one tappable row, with a loading
 * layout covering progress, no-result and error states. newInstance packs the code, toolbar title
 * and search options into the arguments, and onViewCreated reads them back, binds the views, then
 * either starts search or redraws the cached result. search sends one GET request, and its
 * listener switches the loading layout and the row's visibility. setAddress is the shared path by
 * which a result, or its absence, reaches the screen. The kept address in mCache blocks further
 * requests and is what a tap passes to the spot detail screen.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.net.request.GsonRequest;
import com.sysazo.contents.data.gson.spot.address.Address;
import com.sysazo.contents.data.gson.spot.address.AddressInfo;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.url.builder.AddressUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import analytics.config.ActionBarItemListener;
import analytics.config.ActionModeListener;

public class AddressCodeSearchResultFragment extends BaseFragment implements ActionBarItemListener, ActionModeListener {

    /**
     * タグ.
     */
    public static final String TAG = "AddressCodeSearchResultFragment";

    /**
     * アドレスコード.
     */
    private static final String BUNDLE_KEY_ADDRESS_CODE = "BUNDLE_KEY_ADDRESS_CODE";

    /**
     * アドレスタイトル.
     */
    private static final String BUNDLE_KEY_TITLE = "BUNDLE_KEY_TITLE";

    /**
     * Address code from the arguments, sent as the code parameter of the request URL.
     */
    private String mAddressCode;

    private String mTitle;

    /**
     * Last request sent, kept so search can skip a new one while it is in flight and so
     * onDestroyView can cancel it.
     */
    private GsonRequest<AddressInfo> mRequest;

    /**
     * First item of a non-empty response, and null before that or after an empty one. As a field
     * it outlives the view, so a recreated view redraws it without a request.
     */
    private Address mCache;

    private View mBaseLayout;

    private TextView mAddressName;

    private LoadingLayout mLoadingLayout;

    /**
     * Expects the arguments written by newInstance, and runs from onViewCreated before the title
     * or code is used.
     */
    private void initArgument() {
        Bundle args = getArguments();
        mAddressCode = args.getString(BUNDLE_KEY_ADDRESS_CODE);
        mTitle = args.getString(BUNDLE_KEY_TITLE);
    }

    /**
     * The search options go into the same bundle so the tap handler can read them back with
     * SpotSearchOptionsUtils.get when opening the detail screen.
     */
    public static AddressCodeSearchResultFragment newInstance(String addressCode, String title, SpotSearchOptions searchOptions) {
        AddressCodeSearchResultFragment fragment = new AddressCodeSearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_ADDRESS_CODE, addressCode);
        bundle.putString(BUNDLE_KEY_TITLE, title);
        SpotSearchOptionsUtils.set(bundle, searchOptions);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A cached result makes a request pointless, and an in-flight request means a retry tap would
     * only send a duplicate.
     */
    private void search() {
        if (mCache != null) {
            return;
        }

        if (mRequest != null && mRequest.isInFlight()) {
            return;
        }

        String url = new AddressUrlBuilder(getActivity())
                .setCode(mAddressCode)
                .build();
        mRequest = GsonRequest.get(getActivity(), url, AddressInfo.class);
        mRequest.setListener(new GsonRequest.GsonListener<AddressInfo>() {
            @Override
            public void onStartRequest() {
                mLoadingLayout.changeState(LoadingLayout.State.LOADING);
            }

            @Override
            public void onComplete(AddressInfo response) {
                // Only the first item is kept, so a response with three addresses shows
                // items.get(0). An empty response leaves mCache null, so setAddress shows
                // NO_RESULT and a later retry sends a new request.
                mCache = response.isEmpty() ? null : response.getItems().get(0);
                setAddress(mCache);
            }

            @Override
            public void onContentsFail(ContentsErrorValue error) {
                mLoadingLayout.setContentsErrorText(error.getTitle(), error.getMessage());
                mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
                // The address row is hidden so that only the error text and its retry button
                // remain.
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
     * A null address shows the no-result state with the row hidden. Otherwise the loading layout
     * is hidden and the address name is shown.
     */
    private void setAddress(final Address address) {
        if (address == null) {
            mLoadingLayout.changeState(LoadingLayout.State.NO_RESULT);
            mBaseLayout.setVisibility(View.GONE);
            return;
        }

        mLoadingLayout.changeState(LoadingLayout.State.GONE);
        mAddressName.setText(address.getName());
        mBaseLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling keeps the listener from touching views of the destroyed layout. onCancel does
        // nothing, so mCache keeps whatever it held.
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.spot_addresscode_search_result_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments are read first because the toolbar title and the request both need them.
        initArgument();
        getMapActivity().getActionHandler().setMapButtonDefault();
        setToolbar(view).setTitle(mTitle);

        mBaseLayout = view.findViewById(R.id.spot_addresscode_search_result_base_layout);
        mAddressName = (TextView) view.findViewById(R.id.spot_addresscode_search_result_name);
        mAddressName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before a result arrives, or after an empty one, do nothing.
                if (mCache == null) {
                    return;
                }
                getMapActivity().getSpotActionHandler().showDetail(mCache, SpotSearchOptionsUtils.get(getArguments()));
            }
        });

        mLoadingLayout = (LoadingLayout) view.findViewById(R.id.spot_search_list_loading_layout);
        mLoadingLayout.setOnRetryButtonClickListener(new LoadingLayout.OnRetryButtonClickListener() {
            @Override
            public void onRetryButtonClick(View view) {
                search();
            }
        });

        // Starts from a hidden loading layout; the request's onStartRequest then switches it to
        // LOADING.
        mLoadingLayout.changeState(LoadingLayout.State.GONE);
        if (mCache == null) {
            search();
        } else {
            setAddress(mCache);
        }
    }

    @Override
    protected String getScreenName() {
        return "AddressCodeSearchResultFragment";
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        // Both analytics screen name methods return the same literal, which the node id result
        // screen also uses.
        return "050_\u5730\u70b9\u691c\u7d22\u7d50\u679c";
    }

    @Override
    public String getKddiGAScreenName() {
        return "050_\u5730\u70b9\u691c\u7d22\u7d50\u679c";
    }

}
