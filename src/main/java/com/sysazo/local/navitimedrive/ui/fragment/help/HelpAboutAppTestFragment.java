/*
 * Debug screen that shows build details: flavor, version code and name, build type, GPS sequence
 * and the current server base URL. It offers three actions: switching the server environment,
 * posting a test notice notification and opening a bundled device-tag page. Taps go through
 * onClick. The server and push actions open list dialogs, which report back through
 * onClickDialogFragment with their request code and the chosen index. That callback routes to
 * switchServer or sendNoticeNotification. mServerName is kept so the server label can be refreshed
 * after a switch.
 */
package com.sysazo.local.navitimedrive.ui.fragment.help;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.launch.AppUrls;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.general.ListDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.notification.DebugNotifier;
import com.sysazo.notification.NoticeNotification;
import com.sysazo.property.url.AppUrlDefinition;
import com.sysazo.util.AppInfoUtil;
import com.sysazo.util.CookieHelper;
import com.sysazo.util.member.MemberStateManager;

import java.net.URLEncoder;

public class HelpAboutAppTestFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "helpAboutAppFragment";
    /**
     * Assigned in onViewCreated so that switchServer can rewrite the label; it is null before the
     * view exists.
     */
    private TextView mServerName;

    // ダイアログリクエストコード
    private static final int SELECT_URL_DIALOG_REQUEST_CODE = 0x01;
    /**
     * Both list dialogs report through the same onClickDialogFragment callback, so these two codes
     * are what tell them apart and must stay distinct.
     */
    private static final int SELECT_PUSH_DIALOG_REQUEST_CODE = 0x02;

    /**
     * 空のBundleを設定したインスタンスを生成する.
     *
     * @return インスタンス
     */
    public static HelpAboutAppTestFragment newInstance() {
        Bundle args = new Bundle();
        HelpAboutAppTestFragment fragment = new HelpAboutAppTestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.help_about_app_test_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getMapActivity().getActionHandler().setMapButtonDefault();
        setToolbar(view).setTitle(R.string.help_about_app);

        // フレーバー名の設定
        ((TextView) view.findViewById(R.id.app_test_flavor)).setText("audrivegoogleplay");
        // バージョンコード
        ((TextView) view.findViewById(R.id.app_test_ver_code)).setText(String.valueOf(AppInfoUtil.getVersionCode(getContext())));
        // バージョン名
        ((TextView) view.findViewById(R.id.app_test_ver_name)).setText(AppInfoUtil.getVersionName(getContext()));
        // ビルドタイプ
        ((TextView) view.findViewById(R.id.app_test_build_type)).setText("market");
        // GPSシーケンス
        ((TextView) view.findViewById(R.id.app_test_gps_seq)).setText(MemberStateManager.getGpsSeq(getContext()));
        // サーバー環境
        mServerName = (TextView) view.findViewById(R.id.app_test_server);
        mServerName.setText(AppUrls.getBaseUrl(getContext()));
        view.findViewById(R.id.app_test_change_server).setOnClickListener(this);
        view.findViewById(R.id.app_test_push).setOnClickListener(this);
        // デバイスタグのテストページ
        view.findViewById(R.id.app_test_device_tag).setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        // Only the three views given this listener reach here; any other id matches no case and
        // does nothing.
        switch (v.getId()) {
            case R.id.app_test_change_server:
                showCangeServerDialog();
                break;
            case R.id.app_test_push:
                showPushDialog();
                break;
            case R.id.app_test_device_tag:
                showDeviceTagTestPage();
                break;
        }
    }

    @Override
    public void onClickDialogFragment(final BaseDialogFragment dialogFragment, final int requestCode, final int which) {
        // which is the position tapped in the list dialog; request codes other than the two known
        // ones are ignored.
        switch (requestCode) {
            // サーバー選択ダイアログ
            case SELECT_URL_DIALOG_REQUEST_CODE:
                switchServer(which);
                break;
            // プッシュタイプ選択ダイアログ
            case SELECT_PUSH_DIALOG_REQUEST_CODE:
                sendNoticeNotification(which);
                break;
        }
    }

    /**
     * お知らせ通知を送信する.
     *
     * @param iconTypeIndex 大アイコンタイプ
     */
    private void sendNoticeNotification(final int iconTypeIndex) {
        // Builds an in-app deep link that opens a web view on a page under the current base URL.
        // The page URL is percent-encoded as UTF-8 so it survives as a single query value. If
        // building the link throws, it falls back to the bare app scheme.
        Uri openUri;
        try {
            openUri = Uri.parse("auonenavi://navidrive/webview?url=" + URLEncoder.encode(AppUrls.getBaseUrl(getActivity()) + "dorastorage/ntj/android/html/news/update/20170316/drive_android_update20170316.html", "UTF-8"));
        } catch (Exception e) {
            openUri = Uri.parse("auonenavi://navidrive");
        }
        NoticeNotification noticeNotification = new NoticeNotification(getActivity());
        // iconTypeIndex indexes LargeIconType.values() directly, so the dialog list from
        // stringValues() must keep the same order; an index outside the array throws
        // ArrayIndexOutOfBoundsException. The same icon key is passed as both the second and
        // fourth arguments.
        noticeNotification.notifyWithIcon(
                "Notification Test",
                NoticeNotification.LargeIconType.values()[iconTypeIndex].getKey(),
                openUri,
                NoticeNotification.LargeIconType.values()[iconTypeIndex].getKey(),
                "http://blog.example/drive/thumbnail_rain.png",
                null);
    }

    /**
     * サーバーを変更するダイアログを表示する.
     */
    private void showCangeServerDialog() {
        // The list items come from AppUrlDefinition.stringValues(), and switchServer maps the
        // picked position through AppUrlDefinition.values(), so both must list the environments in
        // the same order.
        new ListDialogFragment.Builder(AppUrlDefinition.stringValues())
                .setCanceledOnTouchOutside(true)
                .create()
                .setCallbackFragment(this, SELECT_URL_DIALOG_REQUEST_CODE)
                .show(getActivity());
    }

    /**
     * 通知を表示するダイアログを表示する.
     */
    private void showPushDialog() {
        new ListDialogFragment.Builder(NoticeNotification.LargeIconType.stringValues())
                .setCanceledOnTouchOutside(true)
                .create()
                .setCallbackFragment(this, SELECT_PUSH_DIALOG_REQUEST_CODE)
                .show(getActivity());
    }

    /**
     * サーバーを切り替える.
     *
     * @param which 選択されたサーバーインデックス
     */
    private void switchServer(final int which) {
        // getContext() returns null once the fragment is detached, so a late dialog callback exits
        // without touching cookies or the environment.
        Context context = getContext();
        if (context == null) {
            return;
        }
        // The "info" cookie value is read before the switch and written back afterwards, so it
        // carries over to the new environment. Clearing it first means no such cookie is present
        // while the environment changes.
        String authCookieValue = CookieHelper.getCookie(context, "info");
        CookieHelper.clearCookie(context, "info");
        AppUrls.changeEnvironment(context, AppUrlDefinition.values()[which].getKey());
        mServerName.setText(AppUrls.getBaseUrl(context));
        // The debug notification and the member state are refreshed after the change so they
        // reflect the new base URL; the map is shown last.
        new DebugNotifier(context).updateNotification();
        CookieHelper.setCookie(context, "info", authCookieValue);
        MemberStateManager.refreshMemberState(context);
        getMapActivity().getActionHandler().showMap(true);
    }

    /**
     * デバイスタグのテストページを表示する.
     */
    private void showDeviceTagTestPage() {
        // Loads a page bundled in the app's assets through the in-app web view.
        getMapActivity().getActionHandler().showWebViewPage("file:///android_asset/devicetag.html");
    }

}
