/*
 * Shows a square crop of the image whose URI comes from the fragment arguments, and saves it as
 * the profile icon. newInstance stores the URI. onViewCreated decodes it through the content
 * resolver, crops it to ICON_SIZE and keeps the result in mCroppedIcon, which the save button's
 * listener later reads. The button leaves the page only after save reports that the PNG was
 * written.
 */
package com.sysazo.local.navitimedrive.ui.fragment.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import analytics.config.ActionBarItemListener;
import analytics.config.ActionModeListener;

/**
 * プロフィールアイコンの切り抜き画面. 元画像の中央を正方形に切り抜いて表示し、保存ボタンで
 * アプリの内部ストレージのプロフィールアイコン(1枚だけ)として書き出して画面を閉じる.
 * 元画像が読めないときは何も表示せず、保存しない.
 */
public class CropProfileIconFragment extends BaseFragment implements ActionBarItemListener, ActionModeListener {

    /**
     * Also returned by all three screen-name getters, so the screen is reported under this one
     * name.
     */
    private static final String TAG = "CropProfileIconFragment";
    private static final String BUNDLE_KEY_ORG_ICON_URI = "BUNDLE_KEY_ORG_ICON_URI";
    /** ProfileIconHelper が削除するファイルと同じ名前 */
    private static final String PROFILE_ICON_FILE_NAME = "profile_icon.png";
    /** 保存するアイコンの一辺(px) */
    private static final int ICON_SIZE = 256;

    /**
     * Null when there was no URI, no context, or the image could not be opened or decoded. The
     * save button is disabled in that case.
     */
    private Bitmap mCroppedIcon;

    /**
     * A null URI is allowed. The screen then shows an empty image and the save button stays
     * disabled.
     */
    public static CropProfileIconFragment newInstance(@Nullable Uri orgProfileIconUri) {
        final Bundle args = new Bundle();
        args.putParcelable(BUNDLE_KEY_ORG_ICON_URI, orgProfileIconUri);
        final CropProfileIconFragment fragment = new CropProfileIconFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    public String getKddiGAScreenName() {
        return TAG;
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        return TAG;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.crop_profile_icon_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbar(view);
        // Missing arguments are treated the same as a missing URI.
        final Uri uri = getArguments() == null ? null : (Uri) getArguments().getParcelable(BUNDLE_KEY_ORG_ICON_URI);
        final Bitmap source = decode(getContext(), uri);
        // Any readable image is brought to ICON_SIZE×ICON_SIZE here, so save always writes a
        // 256-pixel square.
        mCroppedIcon = source == null ? null : cropCenterSquare(source, ICON_SIZE);
        ((ImageView) view.findViewById(R.id.crop_profile_icon_image)).setImageBitmap(mCroppedIcon);
        final View saveButton = view.findViewById(R.id.crop_profile_icon_save_button);
        saveButton.setEnabled(mCroppedIcon != null);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the icon again before saving. If save returns false, the page stays open
                // so the user can try again.
                if (mCroppedIcon != null && save(v.getContext(), mCroppedIcon)) {
                    // The page is popped only when the hosting activity is present.
                    final IMapActivity activity = getMapActivity();
                    if (activity != null) {
                        activity.getActionHandler().backPage();
                    }
                }
            }
        });
    }

    /**
     * 画像の中央から短い辺に合わせた正方形を切り出し、size×size に縮小・拡大する.
     */
    static Bitmap cropCenterSquare(final Bitmap source, final int size) {
        // Example: a 400×300 source gives side 300, left (400-300)/2 = 50 and top 0. That keeps
        // the middle 300×300, which is then scaled to 256×256.
        final int side = Math.min(source.getWidth(), source.getHeight());
        final int left = (source.getWidth() - side) / 2;
        final int top = (source.getHeight() - side) / 2;
        final Bitmap square = Bitmap.createBitmap(source, left, top, side, side);
        // The true argument enables filtering, which smooths the result when scaling.
        return Bitmap.createScaledBitmap(square, size, size, true);
    }

    @Nullable
    private static Bitmap decode(@Nullable final Context context, @Nullable final Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        // try-with-resources closes the stream even if decoding fails. openInputStream may return
        // null for some providers.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private static boolean save(final Context context, final Bitmap icon) {
        // The fixed name in getFilesDir means each save replaces the previous icon.
        final File file = new File(context.getFilesDir(), PROFILE_ICON_FILE_NAME);
        // FileOutputStream truncates an existing file. A failed compress can therefore leave a
        // partial or empty file behind while returning false.
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            return icon.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
