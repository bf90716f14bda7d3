/*
 * Shows a full-screen, title-less dialog that pages through a list of image URLs, with the course
 * name as the toolbar title and an "n/total" counter. newInstance() puts the name and list into
 * the arguments, and onCreateView() reads them back, builds one ImagePage per URL sharing a single
 * ImageLoader, and gives them to a ViewPager whose selection updates the counter. Each ImagePage
 * shows a loading view, requests its image, and then swaps in the bitmap or an error view.
 */
package com.sysazo.local.navitimedrive.ui.fragment.scenic;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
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
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.widget.pager.Page;
import com.sysazo.local.navitimedrive.ui.widget.pager.PageAdapter;
import com.sysazo.util.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class ScenicImageViewerDialog extends BaseDialogFragment {

    private static final String TAG = "ScenicImageViewerDialog";
    private static final String BUNDLE_COURSE_NAME = "bundle_course_name";
    private static final String BUNDLE_SCENIC_IMAGE_URL_LIST = "bundle_scenic_image_url_list";

    private ArrayList<String> mImageUrlList;
    private TextView mImageNumView;

    /**
     * The list is cast to ArrayList so it can be put in the Bundle as Serializable, so callers
     * must pass an ArrayList or the cast fails.
     */
    public static ScenicImageViewerDialog newInstance(String courseName, List<String> imageUrlList) {
        ScenicImageViewerDialog dialog = new ScenicImageViewerDialog();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_COURSE_NAME, courseName);
        bundle.putSerializable(BUNDLE_SCENIC_IMAGE_URL_LIST, (ArrayList<String>) imageUrlList);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Converts the zero-based page index to a one-based counter. For example, position 2 of 5
     * images shows "3/5". It does nothing until both the list and the counter view exist.
     */
    private void setImageNum(int position) {
        if (mImageUrlList != null && mImageNumView != null) {
            String s = (position + 1) + "/" + mImageUrlList.size();
            mImageNumView.setText(s);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Dialog全画面
        final Dialog dialog = getDialog();
        // Stretches the window to full width and height here, after the dialog's window has been
        // set up.
        final WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(attributes);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Sets the counter to its own current text. It needs onCreateView() to have run, since
        // mImageNumView is used without a null check.
        mImageNumView.setText(mImageNumView.getText());
    }

    @Deprecated
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Remove the title bar from the dialog.
        Dialog dialog = new Dialog(getActivity(), getTheme());
        // requestFeature must be called before the dialog gets content, which is why it is done
        // while the dialog is being created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The transparent window background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        String courseName = args.getString(BUNDLE_COURSE_NAME);
        // The URL list argument must be present, because the loop below iterates it without a null
        // check.
        mImageUrlList = (ArrayList<String>) args.getSerializable(BUNDLE_SCENIC_IMAGE_URL_LIST);

        View layout = inflater.inflate(R.layout.scenic_dialog_image_viewer, container, false);

        // ツールバー.
        Toolbar toolbar = ((Toolbar) layout.findViewById(R.id.toolbar));
        toolbar.setTitle(courseName);
        toolbar.setNavigationIcon(R.drawable.toolbar_ic_close);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 画像枚数
        mImageNumView = (TextView) layout.findViewById(R.id.scenic_dialog_image_viewer_img_num);
        // The pager starts on the first page, so the counter starts at "1/total".
        setImageNum(0);

        ImageLoader imageLoader = ImageLoaderHelper.createImageLoader(getActivity());

        // Pageリスト作成
        int index = 0;
        ArrayList<Page> list = new ArrayList<>();
        for (String imageUrl : mImageUrlList) {
            // Each page's title is its index as a string: "0", "1", and so on.
            list.add(new ImagePage(getActivity(), String.valueOf(index++), imageUrl, imageLoader));
        }
        ViewPager viewPager = (ViewPager) layout.findViewById(R.id.pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // do nothing
            }

            @Override
            public void onPageSelected(int position) {
                // Only onPageSelected matters here; it keeps the counter in step with the visible
                // page.
                setImageNum(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // do nothing
            }
        });
        viewPager.setAdapter(new PageAdapter(getActivity(), list));

        return layout;
    }

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }

    /**
     * Non-static so its callbacks can reach the dialog. The image views are cached in onCreateView
     * and used by the load callbacks.
     */
    private class ImagePage extends Page {
        final String mImage;
        final ImageLoader mImageLoader;

        ImageView mImageView;
        View mLoadingView;
        View mErrorView;

        public ImagePage(Context context, String title, String image, ImageLoader imageLoader) {
            super(context, title, title);
            mImage = image;
            mImageLoader = imageLoader;
        }

        @Override
        protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
            View layout = inflater.inflate(R.layout.scenic_dialog_image_viewer_item, container, false);
            mImageView = (ImageView) layout.findViewById(R.id.scenic_dialog_image_viewer_item_image);
            mLoadingView = layout.findViewById(R.id.scenic_dialog_image_viewer_item_loading);
            mErrorView = layout.findViewById(R.id.scenic_dialog_image_viewer_item_error);
            return layout;
        }

        @Override
        protected void onViewCreated() {
            // Each time the page view is created, the loading view shows and any earlier error
            // view is hidden before the request starts.
            mLoadingView.setVisibility(View.VISIBLE);
            mErrorView.setVisibility(View.GONE);
            mImageLoader.get(mImage, ImageLoaderHelper.wrapRedirectListener(mImageLoader, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The callbacks skip all updates once isRemoving() is true or isViewCreated()
                    // is false, so a late response does not touch views of a page or dialog that
                    // is going away.
                    if (isRemoving() || !isViewCreated()) {
                        return;
                    }
                    mLoadingView.setVisibility(View.GONE);
                    mErrorView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (isRemoving() || !isViewCreated()) {
                        return;
                    }
                    // Volley can answer first with isImmediate true and a null bitmap when the
                    // image is not cached; the loading view then stays until a later call brings
                    // the bitmap.
                    if (response.getBitmap() != null && mImageView != null) {
                        mLoadingView.setVisibility(View.GONE);
                        mImageView.setImageBitmap(response.getBitmap());
                    }
                }
            }));
        }
    }
}
