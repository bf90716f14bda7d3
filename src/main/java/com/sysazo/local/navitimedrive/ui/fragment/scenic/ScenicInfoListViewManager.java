/*
 * Fills the scenic list screen's RecyclerView, either straight from a given list of ScenicInfo or
 * after fetching entries for course IDs through a GsonRequest. viewCreated() chooses the path: a
 * null list leads to execSearch(), whose listener moves the LoadingLayout through loading, error
 * or hidden states and calls updateLayout() on success. viewDestroyed() cancels a request still in
 * flight. The nested adapter binds each row and loads its first image, using a view tag so a
 * recycled row ignores images meant for its earlier position.
 */
package com.sysazo.local.navitimedrive.ui.fragment.scenic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sysazo.contents.data.gson.scenic.ScenicInfo;
import com.sysazo.contents.data.gson.scenic.ScenicInfos;
import com.sysazo.contents.url.builder.ScenicUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.util.ImageLoaderHelper;

import app.net.request.GsonRequest;

import java.util.List;

class ScenicInfoListViewManager {

    /**
     * Passed to the image loader as both the maximum width and the maximum height of a row image.
     */
    public static final int IMAGE_SIZE_MAX = 1024;
    private ScenicInfoListFragment mFragment;
    private GsonRequest<ScenicInfos> mRequest;
    private List<ScenicInfo> mScenicInfoList;
    private List<Integer> mCourseIds;
    private RecyclerView mRecyclerView;

    private ScenicListAdapter mListAdapter;
    private LoadingLayout mLoadingLayout;

    ScenicInfoListViewManager(ScenicInfoListFragment fragment, List<ScenicInfo> list, List<Integer> courseIds) {
        mFragment = fragment;
        mScenicInfoList = list;
        mCourseIds = courseIds;
    }

    /**
     * Also run from the retry button, so each call replaces mRequest with a new request for the
     * same course IDs.
     */
    private void execSearch(final View root) {
        final ScenicUrlBuilder builder = new ScenicUrlBuilder(mFragment.getActivity());
        builder.addCourseIds(mCourseIds);

        mRequest = GsonRequest.get(mFragment.getActivity(), builder.build(), ScenicInfos.class);
        mRequest.setListener(new GsonRequest.GsonListener<ScenicInfos>() {
            @Override
            public void onStartRequest() {
                mRecyclerView.setVisibility(View.GONE);
                mLoadingLayout.changeState(LoadingLayout.State.LOADING);
            }

            @Override
            public void onComplete(ScenicInfos result) {
                // A missing or empty result is shown as a contents error, the same as a contents
                // failure reported by the server.
                if (result == null || result.getScenicInfoList() == null ||
                        result.getScenicInfoList().isEmpty()) {
                    mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
                    return;
                }
                // The fetched list is kept only in this manager, and updateLayout() builds the
                // adapter from it.
                mScenicInfoList = result.getScenicInfoList();
                mLoadingLayout.changeState(LoadingLayout.State.GONE);
                updateLayout(root);
            }

            @Override
            public void onContentsFail(ContentsErrorValue errorValue) {
                mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
            }

            @Override
            public void onHttpFail(HttpErrorStatus errorStatus) {
                mLoadingLayout.changeState(LoadingLayout.State.CONNECTION_ERROR);
            }

            @Override
            public void onCancel() {
                // A cancelled request, for example from viewDestroyed(), hides the loading layout
                // rather than showing an error.
                mLoadingLayout.changeState(LoadingLayout.State.GONE);
            }
        });
        mRequest.enqueue(mFragment.getActivity());
    }

    private void updateLayout(View root) {
        mListAdapter = new ScenicListAdapter(mFragment, mScenicInfoList);
        // Each call builds a new adapter and layout manager and makes the list visible again after
        // onStartRequest hid it.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mFragment.getActivity()));
        mRecyclerView.setAdapter(mListAdapter);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    void viewCreated(final View root) {
        mRecyclerView = (RecyclerView) root.findViewById(R.id.scenic_list_recycler);

        mLoadingLayout = (LoadingLayout) root.findViewById(R.id.scenic_info_list_loading_layout);
        // A null list means the fragment was built from course IDs only, so the entries are
        // fetched. The retry listener is registered before the first fetch so error states can
        // start another one.
        if (mScenicInfoList == null) {
            mLoadingLayout.setOnRetryButtonClickListener(new LoadingLayout.OnRetryButtonClickListener() {
                @Override
                public void onRetryButtonClick(View view) {
                    execSearch(root);
                }
            });
            execSearch(root);
        } else {
            mLoadingLayout.changeState(LoadingLayout.State.GONE);
            updateLayout(root);
        }
    }

    void viewDestroyed() {
        // Only cancels while the request is running; a finished or never-started request is left
        // alone.
        if (mRequest != null && mRequest.isInFlight()) {
            mRequest.cancel();
        }
    }

    private static class ScenicListAdapter extends RecyclerView.Adapter {

        private BaseFragment mFragment;
        private LayoutInflater mInflater;
        private List<ScenicInfo> mScenicInfoList;
        private ImageLoader mImageLoader;

        public ScenicListAdapter(BaseFragment base, List<ScenicInfo> infoList) {
            mFragment = base;
            mInflater = LayoutInflater.from(mFragment.getActivity());
            mScenicInfoList = infoList;
            mImageLoader = ImageLoaderHelper.createImageLoader(mFragment.getActivity());
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final ScenicInfoViewHolder viewHolder = (ScenicInfoViewHolder) holder;
            viewHolder.setResult(mScenicInfoList, position);
            // Each entry's image URL list must be non-null. Only the first URL is shown.
            if (mScenicInfoList.get(position).getImageUrls().size() > 0) {
                final String url = mScenicInfoList.get(position).getImageUrls().get(0);
                // Tags the recycled row with the URL it now waits for. For example, if a row bound
                // to URL A is rebound to URL B, a late reply for A fails the equals check below
                // and is ignored.
                viewHolder.itemView.setTag(R.id.scenic_list_recycler, url);
                mImageLoader.get(url, ImageLoaderHelper.wrapRedirectListener(mImageLoader, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        if (url.equals(viewHolder.itemView.getTag(R.id.scenic_list_recycler))) {
                            viewHolder.setImage(response.getBitmap());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (url.equals(viewHolder.itemView.getTag(R.id.scenic_list_recycler))) {
                            viewHolder.setImage(null);
                        }
                    }
                }), IMAGE_SIZE_MAX, IMAGE_SIZE_MAX);
            } else {
                // Clearing the tag makes any reply still pending for this row's earlier URL be
                // ignored, and the image is cleared right away.
                viewHolder.itemView.setTag(R.id.scenic_list_recycler, null);
                viewHolder.setImage(null);
            }
            // Every bind hides the "more" part, so a recycled row does not keep the previous row's
            // expanded state.
            viewHolder.hideMore();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.scenic_info_list_item, parent, false);
            return new ScenicInfoViewHolder(mFragment, view);
        }

        @Override
        public int getItemCount() {
            return mScenicInfoList.size();
        }
    }
}
