/*
 * Drives one scenic-course card in a RecyclerView row. The constructor looks up the child views
 * and starts with the image hidden and its spinner showing. setLoading swaps the body for a
 * loading view, and setResult fills the text from one list entry and wires the two click handlers.
 * setImage later ends the image spinner either way, while hide and hideMore collapse the whole
 * card or just the "more" link.
 */
package com.sysazo.local.navitimedrive.ui.fragment.scenic;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.gson.scenic.ScenicInfo;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ScenicInfoViewHolder extends RecyclerView.ViewHolder {

    private BaseFragment mFragment;
    private View mScenicLayout;
    private View mBody;
    private View mClickableBody;
    private View mLoadingView;
    private TextView mTitleText;
    private ImageView mImage;
    private TextView mSubscription;
    private View mMore;
    private ProgressBar mImageProgress;

    public ScenicInfoViewHolder(final BaseFragment fragment, final View itemView) {
        super(itemView);
        mFragment = fragment;
        mScenicLayout = itemView.findViewById(R.id.route_result_scenic_info_root_layout);
        mBody = itemView.findViewById(R.id.route_result_scenic_layout);
        mClickableBody = itemView.findViewById(R.id.route_result_scenic_clickable_body);
        mLoadingView = itemView.findViewById(R.id.route_result_scenic_loading_layout);
        mTitleText = itemView.findViewById(R.id.route_result_scenic_info_title);
        mImage = itemView.findViewById(R.id.route_result_scenic_info_image);
        mImageProgress = itemView.findViewById(R.id.route_result_scenic_info_image_loading_progress);
        mSubscription = itemView.findViewById(R.id.route_result_scenic_info_subscription);
        mMore = itemView.findViewById(R.id.route_result_scenic_info_more_text);

        // The spinner stays up until setImage is called, so a card with no image yet shows loading
        // rather than an empty frame.
        mImage.setVisibility(View.GONE);
        mImageProgress.setVisibility(View.VISIBLE);
    }

    public void setImage(Bitmap bitmap) {
        if (bitmap != null) {
            mImage.setImageBitmap(bitmap);
            mImage.setVisibility(View.VISIBLE);
            mImageProgress.setVisibility(View.GONE);
        } else {
            mImage.setVisibility(View.GONE);
            mImageProgress.setVisibility(View.GONE);
        }
    }

    public void setLoading() {
        mBody.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * The position must be a valid index into scenicInfoList, and the list itself is kept by both
     * listeners and read again at click time.
     */
    public void setResult(final List<ScenicInfo> scenicInfoList, final int position) {
        mTitleText.setText(scenicInfoList.get(position).getCourseName());
        mSubscription.setText(scenicInfoList.get(position).getComment());

        // Reverses setLoading: the body comes back and the loading view goes away.
        mBody.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mClickableBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title and image URLs come from the same list entry as the card text, looked up
                // again on each click.
                ScenicImageViewerDialog dialog = ScenicImageViewerDialog.newInstance(
                        scenicInfoList.get(position).getCourseName(), scenicInfoList.get(position).getImageUrls());
                mFragment.showDialogFragment(dialog, 0);
            }
        });
        mMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller must pass an ArrayList, because the list is cast to one here when the
                // link is clicked.
                mFragment.getMapActivity().getRouteActionHandler().showScenicList((ArrayList<ScenicInfo>) scenicInfoList);
            }
        });
    }

    public void hide() {
        mScenicLayout.setVisibility(View.GONE);
    }

    public void hideMore() {
        mMore.setVisibility(View.GONE);
    }
}
