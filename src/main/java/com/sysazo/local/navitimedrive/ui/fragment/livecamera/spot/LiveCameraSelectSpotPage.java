/*
 * One pager page for a live camera spot, showing its name, location and latest image. When the
 * view is created, setInfo either loads the last image's thumbnail from the info the page was
 * built with or, if that info had no image, searches the spot by id through the page's own request
 * manager. A search result replaces the stored info and gives the standard-size path of its last
 * image to load, and the listener is told the result, or null when it is empty. Any failed search
 * or image load shows the error texts; tapping the page reports the current info.
 */
package com.sysazo.local.navitimedrive.ui.fragment.livecamera.spot;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sysazo.contents.data.gson.livecamera.LiveCameraAreaDataList;
import com.sysazo.contents.data.gson.livecamera.LiveCameraSpotInfo;
import com.sysazo.contents.data.gson.livecamera.LiveCameraSpotInfoImages;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;
import com.sysazo.local.navitimedrive.ui.widget.MatchedImageView;
import com.sysazo.local.navitimedrive.ui.widget.pager.Page;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.util.ImageLoaderHelper;

import java.util.ArrayList;

class LiveCameraSelectSpotPage extends Page implements LiveCameraSpotRequestManager.LiveCameraSpotRequestListener {
    private LiveCameraSpotRequestManager mRequest;
    private FragmentActivity mActvity;
    private String mSpotId;
    private TextView mSpotNameView;
    private TextView mSpotAddressView;
    private LoadingLayout mLoadingLayout;
    private MatchedImageView mMatchedImageView;
    private View mErrorImageView;
    private LiveCameraSpotInfo mInfo;
    /**
     * Path of the image to show. It is set only when the spot info has images; while it is empty,
     * setInfo searches for the spot instead.
     */
    private String mImageUrl;
    private LiveCameraSelectSpotPageListener mListener;
    /**
     * Created for each page from the activity in the constructor and used only by loadImage.
     */
    private final ImageLoader mImageLoader;

    public LiveCameraSelectSpotPage(FragmentActivity activity, LiveCameraSpotInfo info) {
        super(activity, info.getId(), info.getRoadName());
        mActvity = activity;
        mSpotId = info.getId();
        mInfo = info;
        if (info.getImageList() != null && info.getImageList().size() > 0) {
            final ArrayList<LiveCameraSpotInfoImages> images = info.getImageList();
            // The last entry of the image list is taken as the latest image, here at thumbnail
            // size.
            mImageUrl = images.get(images.size() - 1).getThumbnailPath();
        }
        mImageLoader = ImageLoaderHelper.createImageLoader(activity);
    }

    /**
     * エラー画面を表示
     */
    private void setErrorLayout() {
        mSpotNameView.setText(R.string.common_connection_error);
        mSpotAddressView.setText(R.string.livecamera_spot_select_loading_error_message);
        mErrorImageView.setVisibility(View.VISIBLE);
    }

    /**
     * 設定処理
     */
    private void setInfo() {
        // The views set here are bound in onCreateView, which must run first; updateInfo also
        // calls this.
        mSpotNameView.setText(mInfo.getSpotName());
        mSpotAddressView.setText(mInfo.getLocation());
        mErrorImageView.setVisibility(View.GONE);
        // Each page has its own request manager, so a search here cancels only this page's
        // earlier search and never one another page still has running.
        if (TextUtils.isEmpty(mImageUrl)) {
            if (mRequest == null) {
                mRequest = new LiveCameraSpotRequestManager();
            }
            mRequest.startSearchSpot(mActvity, mSpotId, this);
        } else {
            loadImage();
        }
    }

    @Override
    public void onComplete(LiveCameraAreaDataList body) {
        // An empty result counts as a failure: the listener gets null and the page shows the error
        // texts.
        if (body == null || body.getItems() == null || body.getItems().size() < 1) {
            mListener.onSearchComplete(null);
            mLoadingLayout.setVisibility(View.GONE);
            setErrorLayout();
            return;
        }
        // Only the first returned item is used. It replaces the info given at construction, so
        // later taps report the searched data.
        mInfo = (LiveCameraSpotInfo) body.getItems().get(0);
        mSpotNameView.setText(mInfo.getSpotName());
        mSpotAddressView.setText(mInfo.getLocation());
        if (mInfo.getImageList() != null && mInfo.getImageList().size() > 0) {
            final ArrayList<LiveCameraSpotInfoImages> images = mInfo.getImageList();
            // Unlike the constructor, the search result gives the standard-size path of the latest
            // image.
            mImageUrl = images.get(images.size() - 1).getStandardPath();
            loadImage();
        } else {
            mLoadingLayout.setVisibility(View.GONE);
        }
        // setSpotSelectListener must have run before a search returns, because the listener is
        // called here directly.
        mListener.onSearchComplete(mInfo);
    }

    @Override
    public void onContentsFail(ContentsErrorValue error) {
        mLoadingLayout.setVisibility(View.GONE);
        setErrorLayout();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View itemView = inflater.inflate(R.layout.livecamera_widget_select_spot_page, container, false);
        mSpotNameView = itemView.findViewById(R.id.livecamera_select_spot_spot_name);
        mSpotAddressView = itemView.findViewById(R.id.livecamera_select_spot_address);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSpotSelect(mInfo);
                }
            }
        });
        mLoadingLayout = itemView.findViewById(R.id.livecamera_select_spot_spot_loading_layout);
        mErrorImageView = itemView.findViewById(R.id.livecamera_select_spot_spot_error_image);
        mMatchedImageView = itemView.findViewById(R.id.livecamera_select_spot_spot_image);
        // The loading view stays up until loadImage succeeds or a failure path hides it.
        mLoadingLayout.setVisibility(View.VISIBLE);
        mMatchedImageView.setVisibility(View.GONE);
        setInfo();
        return itemView;
    }

    @Override
    public void onHttpFail(HttpErrorStatus error) {
        mLoadingLayout.setVisibility(View.GONE);
        setErrorLayout();
    }

    /**
     * スポット情報更新
     *
     * @param spotInfo スポット情報
     */
    public void updateInfo(LiveCameraSpotInfo spotInfo) {
        // setInfo uses this id only when no image URL is held; a URL that is already held is
        // loaded again as it is.
        this.mSpotId = spotInfo.getId();

        mInfo = spotInfo;
        setInfo();
    }

    @Override
    public void onStartRequest() {
    }

    protected void setSpotSelectListener(LiveCameraSelectSpotPageListener listener) {
        mListener = listener;
    }

    private void loadImage() {
        mImageLoader.get(mImageUrl, new ImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // A failed image load hides both the image and loading views and shows the same
                // error texts as a failed search.
                mLoadingLayout.setVisibility(View.GONE);
                mMatchedImageView.setVisibility(View.GONE);
                setErrorLayout();
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean arg1) {
                final Bitmap bitmap = imageContainer.getBitmap();
                // A null bitmap, as in Volley's immediate callback for an uncached image, is
                // skipped, and a later callback brings it.
                if (bitmap == null) {
                    return;
                }
                mMatchedImageView.setImage(bitmap);

                mLoadingLayout.setVisibility(View.GONE);
                mMatchedImageView.setVisibility(View.VISIBLE);
            }
        });
    }
}
