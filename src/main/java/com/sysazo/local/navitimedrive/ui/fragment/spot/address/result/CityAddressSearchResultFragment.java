/*
 * Lists the child addresses of the current address through CityViewManager, seeded with the
 * AddressMulti passed in the arguments. Picks made in the list either open a new address search,
 * call the inherited searchNextAddress, or hand the current address to handleAddressSearchResult.
 * The header scrolls away with the list only when the address code is longer than two characters
 * and is hidden otherwise. Keyword autocomplete and the switch to the autocomplete list go to the
 * view manager.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.address.result;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sysazo.contents.data.gson.spot.address.Address;
import com.sysazo.contents.data.gson.spot.address.AddressMulti;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimedrive.ui.widget.recycler.RecyclerHeaderScrollListener;

import analytics.AnalyticsHub;

import analytics.event.ActionEvent;
import analytics.event.ActionLogEvent;

import analytics.config.ActionBarItemListener;
import analytics.config.ActionModeListener;

public class CityAddressSearchResultFragment extends AbstractAddressSearchResultKeywordFragment implements ActionBarItemListener, ActionModeListener {

    public static final String TAG = "CityAddressSearchResultFragment";
    private CityViewManager mViewManager;
    private AddressMulti mAddressMulti;
    private View mHeaderView;

    public static Fragment newInstance(Address address, AddressMulti addressMulti, SpotSearchOptions options) {
        final Fragment fragment = new CityAddressSearchResultFragment();
        final Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLE_KEY_ADDRESS", address);
        bundle.putSerializable("BUNDLE_KEY_INFO", addressMulti);
        SpotSearchOptionsUtils.set(bundle, options);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Puts the header back in place after a configuration change, so it is not left partly
        // scrolled off.
        mHeaderView.setTranslationY(0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.spot_address_search_city_result_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initArgument();
        getMapActivity().getActionHandler().setMapButtonDefault();
        ToolbarHelper helper = setToolbar(view);
        helper.setTitle(mCurrentAddress.getName());

        mViewManager = new CityViewManager();
        mHeaderView = view.findViewById(R.id.address_search_result_header);
        // A code of two characters or fewer hides the header and passes a null scroll listener, so
        // the header never moves for such addresses.
        if (mCurrentAddress != null && mCurrentAddress.getCode().length() > 2) {
            final int height = getResources().getDimensionPixelSize(R.dimen.spot_freeword_search_result_header_height);
            mViewManager.setHeaderScrollListener(new RecyclerHeaderScrollListener(mHeaderView, height));
        } else {
            mHeaderView.setVisibility(View.GONE);
            mViewManager.setHeaderScrollListener(null);
        }
        // The view manager is set up before its listener is set and before the initial items are
        // added.
        mViewManager.viewCreated(getActivity(), view, mCurrentAddress, SpotSearchOptionsUtils.get(this));

        mViewManager.setListener(new CityViewManager.OnViewActionListener() {
            @Override
            public void onShowAddressSearchLoading(Address address) {
                // Starts a new address search for the picked address with a null location, which
                // leads to the paged code search.
                getMapActivity().getSpotActionHandler().handleAddressSearch(address, null, SpotSearchOptionsUtils.get(CityAddressSearchResultFragment.this));
            }

            @Override
            public void onCheckNextAddress(Address address, SpotSearchOptions options) {
                // Uses the inherited searchNextAddress, then sends one click event to each of the
                // two analytics event types.
                searchNextAddress(address, options);
                AnalyticsHub.trackEvents(getContext(), new ActionEvent.Builder("【click】市区町村字・町名選択")
                                .setLabel("市区町村字・町名選択")
                                .build(),
                        new ActionLogEvent.ActionLogEventBuilder("【click】市区町村字・町名選択")
                                .setLabel("市区町村字・町名選択")
                                .build());
            }

            @Override
            public void onSelectModelSpot(SpotSearchOptions options) {
                // Does nothing when there is no current address.
                if (mCurrentAddress != null) {
                    getMapActivity().getSpotActionHandler().handleAddressSearchResult(mCurrentAddress, options);
                }
            }

            @Override
            public void onScrollRecyclerView() {
                // Takes focus off the search field whenever the list scrolls.
                mSearchInput.clearFocus();
            }

            @Override
            public void onHeaderAction(boolean show) {
                // The show flag is ignored; the header is moved back to its resting place either
                // way.
                mHeaderView.setTranslationY(0);
            }
        });

        // Seeds the list only when the bundle held a non-empty AddressMulti; otherwise the list
        // starts empty.
        if (mAddressMulti != null && !mAddressMulti.isEmpty()) {
            mViewManager.add(mAddressMulti, false);
        }
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        // Both analytics screen-name getters return the same fixed name.
        return "042_市区町村字・町名選択";
    }

    @Override
    public String getKddiGAScreenName() {
        return "042_市区町村字・町名選択";
    }

    @Override
    protected void switchToAutoCompleteList(boolean display) {
        mViewManager.switchToAutoCompleteList(display);
    }

    @Override
    protected void autoComplete(String keyword, String areaCode) {
        mViewManager.autoComplete(keyword, areaCode);
    }

    private void initArgument() {
        final Bundle bundle = getArguments();
        mCurrentAddress = (Address) bundle.getSerializable("BUNDLE_KEY_ADDRESS");
        // The AddressMulti may be absent from the bundle, in which case it stays null and the list
        // is not seeded.
        mAddressMulti = (AddressMulti) bundle.getSerializable("BUNDLE_KEY_INFO");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view manager is told the view is gone, after the superclass has handled
        // onDestroyView.
        mViewManager.viewDestroyed();
    }
}
