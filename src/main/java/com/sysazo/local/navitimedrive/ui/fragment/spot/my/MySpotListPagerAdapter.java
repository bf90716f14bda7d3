/*
 * Supplies one MySpotListFragment page per folder in the given list, titles each page with its
 * folder name, and gives every page the same search options. A sort button tap on any page is
 * forwarded to the single listener passed to the constructor.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.my;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.data.internal.userdata.MyFolder;

import java.util.List;

public class MySpotListPagerAdapter extends FragmentStatePagerAdapter {

    private SpotSearchOptions mOption;
    private List<MyFolder> mMyFolderData;
    private MySpotPageActionListener mListener;

    MySpotListPagerAdapter(FragmentManager fm, SpotSearchOptions option, List<MyFolder> data, MySpotPageActionListener listener) {
        super(fm);
        mOption = option;
        mMyFolderData = data;
        mListener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        // The position indexes straight into the folder list, so the page order follows the list
        // order.
        String folderId = mMyFolderData.get(position).folderId;
        MySpotListFragment fragment = MySpotListFragment.newInstance(mOption, folderId);
        // Each new page forwards its sort taps to the shared listener.
        fragment.setActionListener(new MySpotListFragment.ListActionListener() {
            @Override
            public void onClickSortButton() {
                mListener.onClickSortButton();
            }
        });
        return fragment;
    }

    @Override
    public int getCount() {
        // The folder list is held by reference, so the page count follows later changes to that
        // list.
        return mMyFolderData.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page, so changes to the folder
        // list or the sort order are shown on all pages.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mMyFolderData.get(position).folderName;
    }

    interface MySpotPageActionListener {
        void onClickSortButton();
    }
}
