/*
 * Shows a list of regulation entries for one area on one day, and lets the user change the area or
 * the date, or open related pages from the toolbar. The factory methods put the area and a date
 * into the arguments. The area is an address code, coordinates with a display name, or a flag to
 * use the notification-setting area. onCreate copies the arguments into fields, and
 * onPrepareFirstResume binds the views, fills in a missing location or date, and starts the first
 * fetch. searchRegulation builds the query from mAddressCode and mDate, cancels any earlier
 * request, stores a successful result in mRegulationInfoResult and renders it through addListView.
 * The prefecture dialog, the date picker and the retry button all update these shared fields and
 * call searchRegulation again, while a rebuilt view re-renders the cached result without a new
 * request.
 */
package com.sysazo.local.navitimedrive.ui.fragment.regulation.top;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.consts.Prefecture;
import com.sysazo.contents.data.gson.regulation.RegulationInfo;
import com.sysazo.contents.data.gson.regulation.RegulationInfoList;
import com.sysazo.contents.data.gson.regulation.setting.RegulationNotificationSetting;
import com.sysazo.contents.data.gson.regulation.setting.Setting;
import com.sysazo.contents.url.ProductUrl;
import com.sysazo.contents.url.builder.NewsArticlesUrlBuilder;
import com.sysazo.contents.url.builder.RegulationInfoUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.general.PrefectureDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimedrive.ui.fragment.regulation.setting.RegulationSettingRequestManager;
import com.sysazo.local.navitimedrive.ui.fragment.regulation.top.adapter.RegulationInfoAdapter;
import com.sysazo.local.navitimedrive.ui.fragment.regulation.top.dialog.RegulationDatePickerDialog;
import com.sysazo.local.navitimedrive.ui.fragment.regulation.top.dialog.RegulationIconDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.regulation.top.intnet.RegulationShortcutBuilder;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;
import com.sysazo.local.navitimedrive.ui.widget.recycler.RecyclerHeaderScrollListener;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.util.DateUtils;

import java.util.Calendar;

import analytics.AnalyticsHub;

import app.net.request.GsonRequest;

import analytics.event.ReportEvent;

import analytics.config.ActionBarItemListener;
import analytics.config.ActionModeListener;
import analytics.config.DialogFragmentClickListener;

/**
 * 取締情報Fragment.
 */
public class RegulationTopFragment extends BaseFragment implements DialogFragmentClickListener, ActionBarItemListener, ActionModeListener {

    /** タグ. */
    private static final String TAG = "RegulationTopFragment";

    /**
     * Argument keys; BUNDLE_KEY_DATE is also rewritten by the date picker, so the picked date is
     * what onCreate reads if the fragment is recreated.
     */
    private static final String BUNDLE_KEY_ADDRESS_CODE = "KEY_ADDRESS_CODE";
    private static final String BUNDLE_KEY_LAT = "KEY_LAT";
    private static final String BUNDLE_KEY_LNG = "KEY_LNG";
    private static final String BUNDLE_KEY_SHOW_NAME = "KEY_SHOW_NAME";
    private static final String BUNDLE_KEY_DATE = "KEY_DATE";
    private static final String BUNDLE_KEY_IS_SETTING_AREA = "KEY_IS_SETTING_AREA";

    /**
     * Request code given to the prefecture dialog and matched in onClickDialogFragment to
     * recognise its result.
     */
    private static final int DIALOG_PREFECTURE = 100;
    /**
     * Fallback prefecture code, used when no address code was given and the last known location
     * reports no coordinates.
     */
    private static final int DEFAULT_ADDRESS_CODE = 13;     // 東京.

    /** 座標(GPS). */
    private int mAddressCode = -1;
    /**
     * mAddressCode selects the query: 0 means current location, a positive value is a prefecture
     * code, and a negative one means these coordinates are used. A value of -1 in mLat or mLng
     * marks a missing coordinate.
     */
    private int mLat = -1;
    private int mLng = -1;
    /**
     * Selected day as epoch milliseconds; 0 is replaced with the current time in
     * onPrepareFirstResume.
     */
    private long mDate;
    /**
     * When true, the first fetch asks for the notification setting and uses its area if one is
     * enabled.
     */
    private boolean mIsSettingArea;

    /** 表示用TextView. */
    private TextView mPrefectureText;
    private TextView mDateText;

    private LoadingLayout mLoadingView;

    private RecyclerView mRecyclerView;
    private RegulationInfoAdapter mAdapter;

    /**
     * Request in flight, or null; every callback except onCancel clears it, and
     * cancelRegulationRequest clears it as well.
     */
    private GsonRequest<RegulationInfoList> mRegulationRequest;

    /**
     * Last successful result; it outlives the view, so a rebuilt view re-renders it instead of
     * fetching again.
     */
    private RegulationInfoList mRegulationInfoResult;

    /** ヘッダーTextViewのViewグループ. */
    private View mHeaderBaseView;

    /** お知らせアンカー. */
    private static final String PROVIDE_INFO_ANCHOR = "roadregulation";

    /** 日付選択ダイアログ */
    private RegulationDatePickerDialog mDatePickerDialog = null;

    /**
     * 引数付きのRegulationTopFragmentを作成する.
     *
     * @param lat    緯度
     * @param lng    経度
     * @param name   表示用の名称
     * @return RegulationTopFragment
     */
    public static RegulationTopFragment newInstance(int lat, int lng, String name) {
        Bundle bundle = new Bundle();
        setDateBundle(bundle);
        // Address code -1 makes searchRegulation query by mLat and mLng and show the given name as
        // the label.
        bundle.putInt(BUNDLE_KEY_ADDRESS_CODE, -1);
        bundle.putInt(BUNDLE_KEY_LAT, lat);
        bundle.putInt(BUNDLE_KEY_LNG, lng);
        bundle.putString(BUNDLE_KEY_SHOW_NAME, name);
        RegulationTopFragment fragment = new RegulationTopFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 引数付きのRegulationTopFragmentを作成する.
     *
     * @param addressCode 住所コード
     * @return RegulationTopFragment
     */
    public static RegulationTopFragment newInstance(int addressCode) {
        Bundle bundle = new Bundle();
        setDateBundle(bundle);
        // Dated with the current time; a positive code queries that prefecture, and 0 queries the
        // current location.
        bundle.putInt(BUNDLE_KEY_ADDRESS_CODE, addressCode);
        RegulationTopFragment fragment = new RegulationTopFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 引数付きのRegulationTopFragmentを作成する.
     *
     * @param addressCode 住所コード
     * @param date 日付
     * @return RegulationTopFragment
     */
    public static RegulationTopFragment newInstance(int addressCode, long date) {
        Bundle bundle = new Bundle();
        // Uses the caller's date instead of the current time.
        bundle.putLong(BUNDLE_KEY_DATE, date);
        bundle.putInt(BUNDLE_KEY_ADDRESS_CODE, addressCode);
        RegulationTopFragment fragment = new RegulationTopFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 引数付きのRegulationTopFragmentを作成する.
     *
     * @param isSettingArea 通知設定のエリアで取得するか
     * @return RegulationTopFragment
     */
    public static RegulationTopFragment newInstance(boolean isSettingArea) {
        Bundle bundle = new Bundle();
        setDateBundle(bundle);
        // No address code is stored, so onCreate reads 0 (current location) unless the
        // notification-setting area replaces it later.
        bundle.putBoolean(BUNDLE_KEY_IS_SETTING_AREA, isSettingArea);
        RegulationTopFragment fragment = new RegulationTopFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stamps the current time as the date argument and returns the same bundle that was passed in.
     */
    private static Bundle setDateBundle(Bundle bundle) {
        bundle.putLong(BUNDLE_KEY_DATE, Calendar.getInstance().getTimeInMillis());
        return bundle;
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        return "024_取締情報";
    }

    @Override
    public String getKddiGAScreenName() {
        return "024_取締情報";
    }

    @Override
    public String getReproScreenName() {
        return "【画面】取締情報";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.regulation_top_fragment, container, false);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mIsSettingArea = bundle.getBoolean(BUNDLE_KEY_IS_SETTING_AREA, false);
            // A missing address-code key reads as 0, meaning current location; the coordinates
            // default to -1, meaning absent.
            mAddressCode = bundle.getInt(BUNDLE_KEY_ADDRESS_CODE, 0);
            mLat = bundle.getInt(BUNDLE_KEY_LAT, -1);
            mLng = bundle.getInt(BUNDLE_KEY_LNG, -1);
            mDate = bundle.getLong(BUNDLE_KEY_DATE);
        } else if (getArguments() != null) {
            mDate = getArguments().getLong(BUNDLE_KEY_DATE);
        }
    }

    @Override
    public void onPrepareFirstResume() {
        final View view = getView();

        getMapActivity().getActionHandler().setMapButtonDefault();

        // Loading.
        mLoadingView = view.findViewById(R.id.fragment_regulation_top_loading_layout);
        mPrefectureText = view.findViewById(R.id.text_prefecture);
        mDateText = view.findViewById(R.id.text_date);

        mHeaderBaseView = view.findViewById(R.id.regulation_top_search_view_base);
        View titleHeaderView = view.findViewById(R.id.regulation_top_search_view);

        // ListView.
        mRecyclerView = view.findViewById(R.id.regulation_top_list_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addOnScrollListener(new RecyclerHeaderScrollListener(mHeaderBaseView, titleHeaderView));

        //引数の住所コードでデータ取得
        //コードがなければ、GPS座標を取得
        //GPSも取れなければデフォルト：13（東京）で取得
        if ((mAddressCode == 0) && (mLat == -1 || mLng == -1)) {
            NTGeoLocation geolocation = MapFragmentHelper.find(getActivity()).getLastLocation();
            mLat = geolocation.getLatitudeMillSec();
            mLng = geolocation.getLongitudeMillSec();
            if (mLat == -1 || mLng == -1) {
                mAddressCode = DEFAULT_ADDRESS_CODE;
            }
        }

        Calendar calendar = Calendar.getInstance();
        // A missing date argument reads as 0 and falls back to now.
        if (mDate == 0) {
            mDate = calendar.getTimeInMillis();
        }

        // 指定された日付をカレンダーに適用する.
        calendar.setTimeInMillis(mDate);

        mDateText.setText(DateUtils.formatDate(calendar.getTime(), DateUtils.DateFormat.DATE_SPLIT_SLASH));

        // ツールバーを設定する.
        initToolBar(view);
        // イベント系を初期化する.
        initViewEvent();

        // データの取得.
        if (mRegulationInfoResult == null) {
            if (mIsSettingArea) {
                searchRegulationFromSettingArea();
            } else {
                searchRegulation();
            }
        } else {
            // 住所コードがセットされている場合は取得した住所コードをテキストに設定
            // 取得できない場合はデータから先頭の住所をセット
            if (Prefecture.get(mAddressCode) != null) {
                mPrefectureText.setText(Prefecture.get(mAddressCode).getName(getResources()));
            } else if (mAddressCode == 0) {
                mPrefectureText.setText("現在地");
            } else if (!mRegulationInfoResult.getItems().isEmpty()) {
                mPrefectureText.setText(mRegulationInfoResult.getItems().get(0).getPrefecture().getName());
            } else {
                mPrefectureText.setText(getArguments().getString(BUNDLE_KEY_SHOW_NAME));
            }
            addListView();
        }
    }

    /**
     * ツールバーを初期化.
     */
    private void initToolBar(View view) {
        ToolbarHelper helper = setToolbar(view);
        helper.setTitle(R.string.regulation_top_toolbar_title);
        helper.addDrawerNavigation();
        Toolbar toolbar = helper.getToolbar();
        toolbar.inflateMenu(R.menu.menu_regulation_top);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Every branch needs the activity to build a URL or open a screen, so without one
                // no item is handled; handled items return true.
                if (getActivity() == null) {
                    return false;
                }
                switch (item.getItemId()) {
                    case R.id.menu_road_regulation:
                        String url = new NewsArticlesUrlBuilder()
                            .setArticleId("78")
                            .setFragment(PROVIDE_INFO_ANCHOR)
                            .getNewsArticlesUrl(getActivity());
                        getMapActivity().getActionHandler().showWebViewPage(url);
                        return true;
                    case R.id.menu_regulation_setting:
                        getMapActivity().getTrafficActionHandler().showRegulationNotificationSetting();
                        return true;
                    case R.id.menu_regulation_create_shortcut:
                        new RegulationShortcutBuilder(getActivity()).createShortcut();
                        return true;
                    case R.id.menu_regulation_about_widget:
                        getMapActivity().getActionHandler().showWebViewPage(ProductUrl.REGULATION_ABOUT_WIDGET.getUrl(getActivity()));
                        return true;
                    default:
                        return false;
                }
            }
        });

        // The toolbar is set up again here each time, so it does not save or restore its own view
        // state.
        toolbar.setSaveEnabled(false);
    }

    /**
     * Event系の初期処理
     */
    private void initViewEvent() {

        mLoadingView.setOnRetryButtonClickListener(new LoadingLayout.OnRetryButtonClickListener() {
            @Override
            public void onRetryButtonClick(View v) {
                // Retry always goes through searchRegulation, even after a notification-setting
                // start; any area that path applied is already in mAddressCode.
                searchRegulation();
            }
        });
        mPrefectureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The dialog opens on the current code, and the chosen one comes back to
                // onClickDialogFragment under DIALOG_PREFECTURE.
                final BaseDialogFragment dialogFragment = PrefectureDialogFragment.newInstance(mAddressCode, true);
                dialogFragment.setCallbackFragment(RegulationTopFragment.this, DIALOG_PREFECTURE);
                dialogFragment.show(getActivity());
            }
        });

        mDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showDateDialog();
            }
        });

        mAdapter = new RegulationInfoAdapter(new RegulationInfoAdapter.RegulationInfoListener() {
            @Override
            public void onSelectInfo(RegulationInfo info) {
                String title = RegulationUtils.createTitle(info);
                // An info with no addresses gives an empty title, so a string resource is shown
                // instead.
                title = title.length() > 0 ? title : getResources().getString(R.string.regulation_top_dialog_icon_title);
                RegulationIconDialogFragment.newInstance(title, info.getTypes()).show(getActivity());
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * データをリストに表示.
     */
    private void addListView() {
        // Runs before the list update, so a code returned by the server can correct both the label
        // and mAddressCode.
        setPrefectureText();

        // Callers set mRegulationInfoResult first; an empty item list shows the no-result state
        // and leaves the adapter untouched.
        if (mRegulationInfoResult.getItems().size() == 0) {
            mLoadingView.changeState(LoadingLayout.State.NO_RESULT);
        } else {
            // ローディングを非表示に.
            mLoadingView.changeState(LoadingLayout.State.GONE);
            mAdapter.setInfo(mRegulationInfoResult.getItems());
        }
    }

    /*
     * 住所コードから取締情報を取得する
     */
    private void searchRegulation() {
        if (getActivity() == null) return;

        // 日付指定で情報取得.
        final RegulationInfoUrlBuilder urlBuilder = new RegulationInfoUrlBuilder(getActivity());
        // Query by mAddressCode: 0 re-reads the last location, a positive code is sent two digits
        // wide (5 becomes "05"), and a negative one uses the stored coordinates and display name.
        if (mAddressCode == 0) {
            final NTGeoLocation geolocation = MapFragmentHelper.find(getActivity()).getLastLocation();
            urlBuilder.setLatitude(geolocation.getLatitudeMillSec());
            urlBuilder.setLongitude(geolocation.getLongitudeMillSec());
            mPrefectureText.setText("現在地");
        } else if (mAddressCode > 0) {
            urlBuilder.setAddress(String.format("%02d", mAddressCode));
            mPrefectureText.setText(Prefecture.get(mAddressCode).getName(getResources()));
        } else {
            urlBuilder.setLatitude(mLat);
            urlBuilder.setLongitude(mLng);
            mPrefectureText.setText(getArguments().getString(BUNDLE_KEY_SHOW_NAME));
        }
        urlBuilder.setDate(mDate);

        // A request still pending is cancelled before a new one is built, so at most one is kept
        // in the field.
        if (mRegulationRequest != null) {
            cancelRegulationRequest();
        }

        final String url = urlBuilder.build();

        mRegulationRequest = GsonRequest.get(getActivity(), url, RegulationInfoList.class);
        mRegulationRequest.setListener(new GsonRequest.GsonListener<RegulationInfoList>() {

            @Override
            public void onStartRequest() {
                mLoadingView.changeState(LoadingLayout.State.LOADING);
            }

            @Override
            public void onContentsFail(ContentsErrorValue contentsErrorValue) {
                // Content and HTTP failures show distinct error states; the retry button of the
                // loading view then reruns searchRegulation.
                mLoadingView.changeState(LoadingLayout.State.CONTENTS_ERROR);
                mRegulationRequest = null;
            }

            @Override
            public void onHttpFail(HttpErrorStatus httpErrorStatus) {
                mLoadingView.changeState(LoadingLayout.State.CONNECTION_ERROR);
                mRegulationRequest = null;
            }

            @Override
            public void onComplete(RegulationInfoList result) {
                // Stored before rendering because addListView and setPrefectureText read the
                // result from the field.
                mRegulationInfoResult = result;
                addListView();
                mRegulationRequest = null;
            }

            @Override
            public void onCancel() {
                // Cancellation only hides the loading state; the field is cleared by
                // cancelRegulationRequest, not here.
                mLoadingView.changeState(LoadingLayout.State.GONE);
            }
        });
        mRegulationRequest.enqueue(getActivity());
    }

    /*
     * 通知設定のエリアがあればその住所コードで取締情報を取得する
     */
    private void searchRegulationFromSettingArea() {
        if (getActivity() == null) return;

        RegulationSettingRequestManager regulationSettingRequestManager = new RegulationSettingRequestManager(getActivity());

        // Every outcome ends in searchRegulation, so a failed or cancelled setting lookup still
        // loads the list with the current mAddressCode.
        regulationSettingRequestManager.requestConfirmNotificationSetting(new RegulationSettingRequestManager.RegulationSettingRequestListener() {
            @Override
            public void onStartRequest() {
                // nothing.
            }

            @Override
            public void onCompleteSettingResult(RegulationNotificationSetting information) {
                // 有効なMyAreaがあるか
                if (information.getSetting() != null && !information.getSetting().isEmpty()) {
                    // Only the first setting is checked; if it is enabled, its address code
                    // replaces mAddressCode. Integer.parseInt throws if that code is not numeric.
                    if (information.getSetting().get(0).isSettingState()) {
                        Setting currentSetting = information.getSetting().get(0);
                        mAddressCode = Integer.parseInt(currentSetting.getAddressCode());
                    }
                }
                searchRegulation();
            }

            @Override
            public void onCancel() {
                searchRegulation();
            }

            @Override
            public void onContentsFail(ContentsErrorValue contentsErrorValue) {
                searchRegulation();
            }

            @Override
            public void onHttpFail(HttpErrorStatus httpErrorStatus) {
                searchRegulation();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The picker is dismissed and cleared so showDateDialog can open a new one after the
        // configuration change.
        if (mDatePickerDialog != null) {
            mDatePickerDialog.dismiss();
            mDatePickerDialog = null;
        }

        // Header位置調整.
        mHeaderBaseView.setTranslationY(0);
    }

    @Override
    public void onDismissDialogFragment(BaseDialogFragment dialogFragment, int requestCode) {
        // nothing.
    }

    @Override
    public void onShowDialogFragment(BaseDialogFragment dialogFragment, int requestCode) {
        // nothing.
    }

    @Override
    public void onCancelDialogFragment(BaseDialogFragment dialogFragment, int requestCode) {
        // nothing.
    }
    @Override
    public void onClickDialogFragment(BaseDialogFragment dialogFragment, int requestCode, int result) {
        if (requestCode == DIALOG_PREFECTURE) {
            // The dialog result is the chosen address code, which drives the next query directly.
            mAddressCode = result;
            searchRegulation();
            AnalyticsHub.trackEvents(getContext(), new ReportEvent.ScreenEventBuilder("【完了】エリア設定").build());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A non-null field means a request is still pending, so it is cancelled when the views it
        // would update go away.
        if (mRegulationRequest != null) {
            cancelRegulationRequest();
        }
    }

    private void cancelRegulationRequest() {
        mRegulationRequest.cancel();
        mRegulationRequest = null;
    }

    /**
     * 都道府県名のテキストを設定.
     */
    private void setPrefectureText() {
        // The result's city code wins over mAddressCode unless it is -1. Example: with
        // mAddressCode 0 and a result code of 13, the label shows that prefecture and mAddressCode
        // becomes 13, so retries and date changes then query by prefecture. An unknown code leaves
        // the label unchanged.
        int addressCode = mAddressCode;

        // データ取得で帰ってきた住所コードがあれば、それを使用
        if (mRegulationInfoResult != null && mRegulationInfoResult.getCityCode() != -1) {
            addressCode = mRegulationInfoResult.getCityCode();
        }

        if (Prefecture.get(addressCode) == null) {
            return;
        }

        mPrefectureText.setText(Prefecture.get(addressCode).getName(getResources()));

        //データが住所コードと異なる場合（周辺のデータがない場合）
        if (addressCode != mAddressCode) {
            mAddressCode = addressCode;
        }
    }

    private void showDateDialog() {
        // Only one picker at a time; the dismiss listener below clears the field so the next tap
        // can open another.
        if (mDatePickerDialog != null) {
            return;
        }

        final Calendar init = Calendar.getInstance();
        init.setTimeInMillis(mDate);
        mDatePickerDialog = RegulationDatePickerDialog.newInstance(getActivity(), init);
        mDatePickerDialog.showDialog(new RegulationDatePickerDialog.RegulationDateSetListener() {
            @Override
            public void onDateSet(Calendar calendar) {
                // Picking the same day again skips the reload.
                if (isSameDate(calendar, init)) return;

                mDate = calendar.getTimeInMillis();
                // Writes the new date into the arguments so onCreate restores it if the fragment
                // is recreated.
                getArguments().putLong(BUNDLE_KEY_DATE, mDate);
                mDateText.setText(DateUtils.formatDate(calendar.getTime(), DateUtils.DateFormat.DATE_SPLIT_SLASH));

                searchRegulation();
            }
        });

        mDatePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mDatePickerDialog = null;
            }
        });
    }

    /**
     * Compares month and day of month only; the year is ignored, so the same month and day in
     * different years count as equal.
     */
    private boolean isSameDate(final Calendar lhs, Calendar rhs) {
        if (lhs.get(Calendar.MONTH) != rhs.get(Calendar.MONTH)) return false;
        if (lhs.get(Calendar.DAY_OF_MONTH) != rhs.get(Calendar.DAY_OF_MONTH)) return false;

        return true;
    }
}
