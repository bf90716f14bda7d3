/*
 * Wraps a ScenicInfoViewHolder, which initialize creates for the given fragment and root view.
 * Each hide, loading, image and result call is forwarded to that holder unchanged. initialize must
 * be called before any other method, since each of them uses the holder it creates.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.result.parts;

import android.graphics.Bitmap;
import android.view.View;

import com.sysazo.contents.data.gson.scenic.ScenicInfo;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.scenic.ScenicInfoViewHolder;

import java.util.List;

public class RouteResultScenicInfoManager {

    private BaseFragment mPage;
    private ScenicInfoViewHolder mScenicInfoViewHolder;

    public void initialize(BaseFragment page, View rootView) {
        mPage = page;
        mScenicInfoViewHolder = new ScenicInfoViewHolder(mPage, rootView);
    }

    public void hide() {
        mScenicInfoViewHolder.hide();
    }

    public void hideMore() {
        mScenicInfoViewHolder.hideMore();
    }

    public void setImage(Bitmap bitmap) {
        mScenicInfoViewHolder.setImage(bitmap);
    }

    public void setLoading() {
        mScenicInfoViewHolder.setLoading();
    }

    public void setResult(List<ScenicInfo> list, int priority) {
        mScenicInfoViewHolder.setResult(list, priority);
    }
}
