/*
 * Shows a dialog with information about a set of SAPAs, looked up over the network by their IDs.
 * show() stores the ID-to-direction map in the arguments. onSetView() builds a SapaInfoLayout in
 * its loading state. onActivityCreated() starts a search with TrafficMapSapaInfoSearcher, whose
 * callbacks post to the UI thread to show results, a no-data view or an error, and update the
 * title. Tapping a SAPA in the layout opens SapaDetailDialogFragment. onDismiss() cancels the
 * search and sets mLayout to null, so callbacks that arrive later change nothing.
 */
package com.sysazo.trafficmap.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentBuilder;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.trafficmap.data.SapaDirection;
import com.sysazo.trafficmap.data.json.SapaInfoJson;
import com.sysazo.trafficmap.net.TrafficMapSapaInfoSearchListener;
import com.sysazo.trafficmap.net.TrafficMapSapaInfoSearcher;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * SAPA情報表示用DialogFragment.
 */
public class SapaInfoDialogFragment extends BaseDialogFragment {

    /** Bundleキー値. SAPA IDの一覧. */
    private static final String BUNDLE_SAPA_IDS = "BUNDLE_SAPA_IDS";

    /** 渋滞地図ノードのSAPA情報検索用Searcher. */
    private TrafficMapSapaInfoSearcher mSearcher;

    /** SAPA情報表示Layout. */
    private SapaInfoLayout mLayout;

    /**
     * コンストラクタ.<br>
     * 本メソッドを直接呼び出さずに{@link #newInstance()}を使用してください.
     */
    public SapaInfoDialogFragment() {
    }

    /**
     * インスタンス生成.
     *
     * @return SapaInfoDialogFragment
     */
    public static SapaInfoDialogFragment newInstance() {
        // No IDs are stored here. They come from show(activity, sapaIds), and without them
        // search() does nothing and the dialog stays in its loading state.
        final SapaInfoDialogFragment fragment = (SapaInfoDialogFragment) new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new SapaInfoDialogFragment();
            }
        }.setCanceledOnTouchOutside(true).create();
        return fragment;
    }

    /**
     * SAPA情報検索を開始.
     */
    private void search() {
        // SAPA IDの一覧が取得できていればSearcherを使って検索.
        final HashMap<String, SapaDirection> sapaIds = getSapaIds();
        // With a null or empty map no search starts, and the loading view stays up.
        if (sapaIds != null && !sapaIds.isEmpty()) {
            // Only the keys are searched. The direction values are read again from the arguments
            // when the results are shown.
            final ArrayList<String> ids = new ArrayList<>();
            for (final String id : sapaIds.keySet()) {
                ids.add(id);
            }

            // The searcher and its listener are created once, on first use, and reused by later
            // searches.
            if (mSearcher == null) {
                mSearcher = new TrafficMapSapaInfoSearcher(getActivity());
                mSearcher.setListener(createSearchListener());
            }
            // Any earlier search is cancelled before the new one starts.
            mSearcher.cancelSearch();
            mSearcher.execSearch(ids);
        }
    }

    /**
     * 通信エラー状態を設定.
     *
     * @param message エラーメッセージ
     */
    private void setError(final String message) {
        // Returns without touching the UI when isInvalidityFragment() is true. The UI update
        // itself is posted with runOnUiThread.
        if (isInvalidityFragment()) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // mLayout is null after dismissal, so an error that arrives late has no effect.
                if (mLayout != null) {
                    getDialog().setTitle(R.string.trafficmap_sapa_net_error_title);
                    // A null or empty message falls back to the default network-error text.
                    mLayout.showError(TextUtils.isEmpty(message) ?
                            getString(R.string.trafficmap_sapa_net_error_message) : message);
                }
            }
        });
    }

    /**
     * SAPA情報を設定.
     *
     * @param json {@link SapaInfoJson}
     */
    private void setSapaInfo(final SapaInfoJson json) {
        if (isInvalidityFragment()) {
            return;
        }

        // A null or empty result shows the no-data view and title instead.
        if (json != null && !json.isEmpty()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLayout != null) {
                        // The title lists the distinct SAPA names of the shown items in order,
                        // joined by "/". Items A, B, A give "A/B". When no names are collected,
                        // the loading title stays.
                        final ArrayList<SapaInfoLayout.SapaViewItem> sapaViewItems = mLayout.show(getSapaIds(), json);
                        if (sapaViewItems != null) {
                            final StringBuilder builder = new StringBuilder();
                            final ArrayList<String> names = new ArrayList<>();
                            for (final SapaInfoLayout.SapaViewItem item : sapaViewItems) {
                                final String name = item.info.getName();
                                if (!names.contains(name)) {
                                    names.add(name);
                                    if (builder.length() > 0) {
                                        builder.append("/");
                                    }
                                    builder.append(name);
                                }
                            }
                            if (builder.length() > 0) {
                                getDialog().setTitle(builder.toString());
                            }
                        }
                    }
                }
            });
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLayout != null) {
                        getDialog().setTitle(R.string.trafficmap_sapa_no_data_title);
                        mLayout.showNoneData();
                    }
                }
            });
        }
    }

    /**
     * リスナ生成.
     *
     * @return SapaInfoLayout.OnSapaClickListener
     * @see SapaInfoLayout
     */
    private SapaInfoLayout.OnSapaClickListener createOnSapaClickListener() {
        // Each tap on a SAPA opens a new detail dialog for that SAPA and direction.
        return new SapaInfoLayout.OnSapaClickListener() {
            @Override
            public void onSapaClick(final SapaInfoJson.SapaInfo info, final SapaDirection direction) {
                final SapaDetailDialogFragment fragment = SapaDetailDialogFragment.newInstance(info, direction);
                fragment.show(getActivity());
            }
        };
    }

    /**
     * SAPA情報検索リスナ.
     *
     * @return TrafficMapSapaInfoSearchListener
     * @see TrafficMapSapaInfoSearchListener
     */
    private TrafficMapSapaInfoSearchListener createSearchListener() {
        return new TrafficMapSapaInfoSearchListener() {
            @Override
            public void onSearchStart() {
                // 未使用.
            }

            @Override
            public void onSearchFinish(final SapaInfoJson json, final boolean isFromCache) {
                // Results from the cache and from the network are handled the same way.
                setSapaInfo(json);
            }

            @Override
            public void onSearchContentsError(final ContentsErrorValue error) {
                setError(error.getMessage());
            }

            @Override
            public void onSearchFailure() {
                // A failure has no message, so setError() shows the default text.
                setError(null);
            }

            @Override
            public void onSearchCancel() {
                // 未使用.
            }
        };
    }

    /**
     * 対象のSAPA IDの一覧を取得.
     */
    private HashMap<String, SapaDirection> getSapaIds() {
        // This is an unchecked cast of the map that show() stored. It returns null if
        // show(activity, sapaIds) was never used.
        return (HashMap<String, SapaDirection>) getArguments().getSerializable(BUNDLE_SAPA_IDS);
    }

    @Override
    public String getDialogFragmentTag() {
        // This fixed tag is what show() uses to detect that the dialog is already on screen.
        return "SapaInfoDialogFragment";
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The search runs only when the fragment is shown as a dialog.
        if (!getShowsDialog()) {
            return;
        }

        // SAPA情報の検索を開始.
        search();
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // After the search is cancelled, mLayout is cleared and set to null so any pending UI
        // runnables skip their work.
        super.onDismiss(dialog);
        // SearcherのキャンセルとLayoutのクリア.
        if (mSearcher != null) {
            mSearcher.cancelSearch();
        }
        if (mLayout != null) {
            mLayout.clear();
            mLayout = null;
        }
    }

    @Override
    protected void onSetView(final AlertDialog.Builder builder) {
        // Layoutの生成.
        final View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.trafficmap_widget_sapa_info_layout, null);
        // The layout wraps the inflated content view and is the target of every later loading,
        // result, no-data or error update.
        mLayout = new SapaInfoLayout(contentView);
        mLayout.setOnSapaClickListener(createOnSapaClickListener());

        // ローディングViewを設定しておく.
        mLayout.showLoading();

        builder.setTitle(R.string.trafficmap_sapa_net_loading);
        builder.setView(contentView);
    }

    /**
     * SAPA IDの一覧を指定するshowメソッド.
     *
     * @param activity {@link FragmentActivity}
     * @param sapaIds SAPA IDの一覧
     */
    public void show(final FragmentActivity activity, final HashMap<String, SapaDirection> sapaIds) {
        // If a dialog with this tag is already shown, the call returns and the stored IDs stay
        // unchanged.
        if (isShownDialogFragment(activity.getSupportFragmentManager(), getDialogFragmentTag())) {
            return;
        }

        final Bundle args = getArguments();
        // Any IDs stored by an earlier call are replaced before the dialog is shown.
        args.remove(BUNDLE_SAPA_IDS);
        args.putSerializable(BUNDLE_SAPA_IDS, sapaIds);

        super.show(activity);
    }
}
