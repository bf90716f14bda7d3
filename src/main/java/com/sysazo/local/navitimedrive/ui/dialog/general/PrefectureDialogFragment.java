/*
 * Shows a prefecture picker built from every Prefecture value, optionally preceded by a
 * current-location entry. newInstance records three things in the arguments: the preselected
 * prefecture, whether to show that extra entry, and a tag that selects the mode. TAG_SELECTED
 * gives a single-choice list with one item checked, while TAG gives a plain item list. onSetView
 * builds PrefectureListInfo from those arguments and picks the list style from
 * getDialogFragmentTag, which reads the same stored tag. A tap passes the raw list index to the
 * callback fragment and then dismisses the dialog.
 */
package com.sysazo.local.navitimedrive.ui.dialog.general;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.consts.Prefecture;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;

/**
 * 都道府県選択ダイアログ.
 *
 */
public class PrefectureDialogFragment extends BaseDialogFragment implements DialogInterface.OnClickListener {

    private static final String TAG = "PrefectureDialogFragment";

    private static final String BUNDLE_KEY_TAG = "BUNDLE_KEY_TAG";

    private static final String BUNDLE_KEY_SELECTED = "BUNDLE_KEY_SELECTED";

    private static final String BUNDLE_KEY_SHOW_CURRENT = "BUNDLE_KEY_SHOW_CURRENT";

    /**
     * Tag for the single-choice mode; it doubles as the fragment tag that getDialogFragmentTag
     * returns.
     */
    public static final String TAG_SELECTED = TAG + "_selected";

    /**
     * Built in onSetView; holds the display names and the index mapping for the current list.
     */
    private PrefectureListInfo mListInfo;

    /**
     * Holds the display strings and knows whether index 0 is the current-location row, which
     * shifts every prefecture down by one position.
     */
    private class PrefectureListInfo {

        /** 都道府県リスト */
        private String mPrefectureList[];

        /** 現在地追加フラグ */
        private boolean mIsAddCurrent;

        PrefectureListInfo(Context context, boolean isAddCurrent) {
            // レイアウトに表示する都道府県リストを生成.
            mIsAddCurrent = isAddCurrent;
            final Prefecture[] prefectures = Prefecture.values();

            // With the extra row, the array is one entry longer and prefecture i sits at index i +
            // 1.
            if (isAddCurrent) {
                mPrefectureList = new String[prefectures.length + 1];
                mPrefectureList[0] = context.getResources().getString(R.string.regulation_top_search_prefecture_now_location);
                for (int i = 0; i < prefectures.length; i++) {
                    mPrefectureList[i + 1] = prefectures[i].getName(context.getResources());
                }
            } else {
                mPrefectureList = new String[prefectures.length];
                for (int i = 0; i < prefectures.length; i++) {
                    mPrefectureList[i] = prefectures[i].getName(context.getResources());
                }
            }
        }

        /***
         * 都道府県情報からリストの選択位置を取得します.
         *
         * @param prefecture 都道府県情報
         * @return リストの選択位置
         */
        int getSelectItemIndex(Prefecture prefecture) {
            // Maps a prefecture to its list position from its code, which matches only if codes
            // run consecutively from 1 in Prefecture.values() order. With the current-location
            // row, code 13 maps to index 13; without it, code 13 maps to 12. Null maps to 0, which
            // is the current-location row when present and the first prefecture otherwise.
            if (prefecture == null) {
                return 0;
            }
            if (mIsAddCurrent) {
                return prefecture.getCode();
            }
            return (prefecture.getCode() - 1);
        }

        /**
         * 都道府県リストを取得.
         *
         * @return 都道府県名リスト
         */
        String[] getPrefectureList() {
            return mPrefectureList;
        }
    }

    public static PrefectureDialogFragment newInstance() {
        // No preselection and no current-location row, which yields the plain item list.
        return newInstance(null, false);
    }

    public static PrefectureDialogFragment newInstance(int prefectureCode, boolean showCurrent) {
        // Resolves the numeric code through Prefecture.get before delegating.
        return newInstance(Prefecture.get(prefectureCode), showCurrent);
    }

    /***
     * 都道府県選択ダイアログのインスタンス生成
     *
     * @param prefecture 都道府県
     * @param showCurrent 現在地表示フラグ
     * @return
     */
    public static PrefectureDialogFragment newInstance(Prefecture prefecture, boolean showCurrent) {
        PrefectureDialogFragment dialogFragment = (PrefectureDialogFragment) new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new PrefectureDialogFragment();
            }
        }
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setTitleResId(R.string.dialog_prefecture_title)
                .create();

        // 都道府県設定確認用.
        Bundle bundle = dialogFragment.getArguments();
        // A known prefecture always selects the single-choice mode; a null one does so only when
        // the current-location row is shown, leaving that row checked at index 0.
        if (prefecture != null) {
            bundle.putSerializable(BUNDLE_KEY_SELECTED, prefecture);
            bundle.putString(BUNDLE_KEY_TAG, TAG_SELECTED);
        } else {
            if (showCurrent && prefecture == null) {
                bundle.putSerializable(BUNDLE_KEY_SELECTED, null);
                bundle.putString(BUNDLE_KEY_TAG, TAG_SELECTED);
            } else {
                bundle.putString(BUNDLE_KEY_TAG, TAG);
            }
        }
        // 現在地表示フラグ.
        bundle.putBoolean(BUNDLE_KEY_SHOW_CURRENT, showCurrent);

        return dialogFragment;
    }

    @Override
    protected void onSetView(AlertDialog.Builder builder) {
        Bundle bundle = getArguments();
        // Unboxes the flag that newInstance always stores alongside the tag.
        boolean showCurrent = (boolean) bundle.get(BUNDLE_KEY_SHOW_CURRENT);
        String tag = getDialogFragmentTag();
        mListInfo = new PrefectureListInfo(getActivity(), showCurrent);
        // The mode is chosen from the stored tag, not from whether a prefecture was stored.
        if (TAG_SELECTED.equals(tag)) {
            // 選択済み状態の都道府県情報で初期化.
            Prefecture prefecture = (Prefecture) bundle.getSerializable(BUNDLE_KEY_SELECTED);
            int prefectureIndex = mListInfo.getSelectItemIndex(prefecture);

            // 都道府県選択のダイアログ表示.
            builder.setSingleChoiceItems(mListInfo.getPrefectureList(), prefectureIndex, this);
        } else {
            // 未選択状態の都道府県選択ダイアログを表示.
            builder.setItems(mListInfo.getPrefectureList(), this);
        }
    }

    @Override
    public String getDialogFragmentTag() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String tag = bundle.getString(BUNDLE_KEY_TAG);
            if (!TextUtils.isEmpty(tag)) {
                return tag;
            }
        }
        return TAG;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (getCallbackFragment() == null) {
            dismiss();
            return;
        }

        // which is the raw list position, so with the current-location row 0 means current
        // location and every prefecture sits one position higher than without it.
        getCallbackFragment().onClickDialogFragment(this, getTargetRequestCode(), which);
        dismiss();
    }
}
