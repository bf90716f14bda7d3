package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sysazo.contents.data.gson.spot.item.Image;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.widget.pager.Page;
import com.sysazo.local.navitimedrive.ui.widget.pager.PageAdapter;
import com.sysazo.util.ImageLoaderHelper;

import java.util.ArrayList;

public class SpotImageViewerDialog extends BaseDialogFragment {
    private static final String TAG = "SpotImageViewerDialog";

    private static final String BUNDLE_SPOT_NAME = "BUNDLE_SPOT_NAME";
    private static final String BUNDLE_SPOT_IMAGE_LIST = "BUNDLE_SPOT_IMAGE_LIST";

    /**
     * Built without DialogFragmentBuilder: the arguments Bundle is created here, and the window
     * and toolbar are set up by the overrides below.
     */
    public static SpotImageViewerDialog newInstance(String spotName, ArrayList<Image> imageList) {
        SpotImageViewerDialog dialog = new SpotImageViewerDialog();

        Bundle args = new Bundle();
        args.putString(BUNDLE_SPOT_NAME, spotName);
        args.putSerializable(BUNDLE_SPOT_IMAGE_LIST, imageList);
        dialog.setArguments(args);
        return dialog;
    }

    private ArrayList<Image> mImageList;

    /**
     * Holds the info area; onConfigurationChanged replaces its children and repoints the two text
     * fields at the new views.
     */
    private ViewGroup mContainer;

    private TextView mCopyrightView;
    private TextView mImageNumView;

    private void setImageNum(int position) {
        if (mImageList == null || mCopyrightView == null || mImageNumView == null) {
            return;
        }

        Image image = mImageList.get(position);

        mCopyrightView.setText(image.getCopyright());

        int cntNum = position + 1;
        String imageNumTxt = cntNum + "/" + mImageList.size();
        mImageNumView.setText(imageNumTxt);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Dialog dialog = getDialog();
        // Runs after the dialog exists and sets its window width and height to MATCH_PARENT so the
        // viewer covers the screen.
        final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mContainer != null) {
            mContainer.removeAllViews();
            View.inflate(getActivity(), R.layout.spot_detail_dialog_image_viewer_info, mContainer);

            TextView copyright = mContainer.findViewById(R.id.spot_detail_dialog_image_viewer_copyright);
            copyright.setText(mCopyrightView.getText());
            mCopyrightView = copyright;

            TextView imageNum = mContainer.findViewById(R.id.spot_detail_dialog_image_viewer_img_num);
            imageNum.setText(mImageNumView.getText());
            mImageNumView = imageNum;
        }
    }

    @Override
    @Deprecated
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Creates a plain Dialog with no title bar and fullscreen window flags. requestFeature has
        // to run before content is added to the window, and the transparent background leaves all
        // visuals to the layout.
        final Dialog dialog = new Dialog(getActivity(), getTheme());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        String spotName = args.getString(BUNDLE_SPOT_NAME);
        mImageList = (ArrayList<Image>) args.getSerializable(BUNDLE_SPOT_IMAGE_LIST);

        final View view = inflater.inflate(R.layout.spot_detail_dialog_image_viewer, container, false);

        final Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(spotName);
        toolbar.setNavigationIcon(R.drawable.toolbar_ic_close);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mContainer = view.findViewById(R.id.spot_detail_dialog_image_viewer_info_container);
        mCopyrightView = view.findViewById(R.id.spot_detail_dialog_image_viewer_copyright);
        mImageNumView = view.findViewById(R.id.spot_detail_dialog_image_viewer_img_num);
        // Fills the info area for the first page here, since the listener added below only reacts
        // to page selections.
        setImageNum(0);

        ImageLoader mImageLoader = ImageLoaderHelper.createImageLoader(getActivity());

        ArrayList<Page> pages = new ArrayList<>();
        // Page ids are the list indexes as strings, "0", "1" and so on, used for both id arguments
        // of Page.
        int pageId = 0;

        for (Image image : mImageList) {
            pages.add(new ImagePage(getActivity(), String.valueOf(pageId), image, mImageLoader));
            pageId++;
        }

        ViewPager pagerView = view.findViewById(R.id.pager);
        pagerView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setImageNum(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        pagerView.setAdapter(new PageAdapter(getActivity(), pages));
        return view;
    }

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }

    private class ImagePage extends Page {
        View mErrorView;
        ImageView mImageView;
        final Image mImage;
        View mLoadingView;
        final ImageLoader mImageLoader;

        /**
         * Each page keeps its image entry and the shared loader; its views are assigned in
         * onCreateView.
         */
        public ImagePage(Context context, String pageId, Image image, ImageLoader imgLoader) {
            super(context, pageId, pageId);

            mImage = image;
            mImageLoader = imgLoader;
        }

        @Override
        protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
            View pageView = inflater.inflate(R.layout.spot_detail_dialog_image_viewer_item, container, false);

            mImageView = pageView.findViewById(R.id.spot_detail_dialog_image_viewer_item_image);
            mLoadingView = pageView.findViewById(R.id.spot_detail_dialog_image_viewer_item_loading);
            mErrorView = pageView.findViewById(R.id.spot_detail_dialog_image_viewer_item_error);

            return pageView;
        }

        @Override
        protected void onViewCreated() {
            // Every time the page view is created, the loading view is shown and a fresh image
            // request is made.
            mLoadingView.setVisibility(View.VISIBLE);
            mErrorView.setVisibility(View.GONE);

            mImageLoader.get(mImage.getPath(),
                    ImageLoaderHelper.wrapRedirectListener(mImageLoader, new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            // Volley can answer at once with a null bitmap when the image is not
                            // cached, so a null bitmap leaves the loading view up. Responses
                            // arriving during removal or without a created page view are ignored.
                            if (isRemoving() || !isViewCreated()
                                    || response.getBitmap() == null || mImageView == null) {
                                return;
                            }

                            mLoadingView.setVisibility(View.GONE);
                            mImageView.setImageBitmap(response.getBitmap());
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Errors after removal or before the page view exists are dropped;
                            // otherwise the loading view is replaced by the error view.
                            if (isRemoving() || !isViewCreated()) {
                                return;
                            }

                            mLoadingView.setVisibility(View.GONE);
                            mErrorView.setVisibility(View.VISIBLE);
                        }
                    }));
        }
    }
}
