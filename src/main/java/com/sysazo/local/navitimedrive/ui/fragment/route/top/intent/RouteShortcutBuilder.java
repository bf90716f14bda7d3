/*
 * Turns a searched route, or the saved home point, into a pinned launcher shortcut whose intent
 * opens a custom-scheme deep link. A public createShortcut first copies the destination, via and
 * origin values into the string fields and picks a title and icon. createShortcutOverOreo then
 * calls createRelativeLaunchUri, which builds a route-result path with those values as query
 * parameters and nests it, encoded, as the "url" parameter of the action URI from
 * getRelativeLaunchTag. The fields are shared state between these steps, so they must be set
 * before any URI is built. The route variant also sends an analytics event labelled with the
 * shortcut title.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.top.intent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.sysazo.contents.data.internal.route.RouteSearchParameter;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.userdata.MyHome;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.shortcut.RouteResultShortcut;

import java.util.ArrayList;
import java.util.List;

import analytics.AnalyticsHub;

import analytics.event.ActionLogEvent;

/**
 * スキーマ定義
 * scheme：auonenavi
 * authority：navidrive
 * relativePath：action
 * 例）URL：auonenavi://navidrive/action?url=xxxxxx
 */
public class RouteShortcutBuilder {
    //URLパス―アクションタグ
    private static final String LAUNCH_TAG_URL_PATH = "action";

    //URLパス―ルート結果
    private static final String ROUTE_RESULT_PATH = "/route/result";

    //createShortcutIntent関連
    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    //CONSTANT PARAM
    //目的地緯度
    private static final String PARAM_DESTINATION_LATITUDE = "dLat";
    //目的地経度
    private static final String PARAM_DESTINATION_LONGITUDE = "dLon";
    //目的地名
    private static final String PARAM_DESTINATION_NAME = "dNm";
    //経由点1緯度
    private static final String PARAM_VIA_LATITUDE = "vLat";
    //経由点1経度
    private static final String PARAM_VIA_LONGITUDE = "vLon";
    //経由点1点名
    private static final String PARAM_VIA_NAME = "vNm";
    //出発点緯度
    private static final String PARAM_OUTGO_LATITUDE = "oLat";
    //出発点経度
    private static final String PARAM_OUTGO_LONGITUDE = "oLon";
    //出発地名
    private static final String PARAM_OUTGO_NAME = "oNm";

    //データ
    private String dLat;
    private String dLon;
    private String dNm;
    /**
     * Origin values default to empty strings, so when the start is the current location the oLat,
     * oLon and oNm keys are still appended, just with empty values.
     */
    private String oLon = "";
    private String oLat = "";
    private String oNm = "";

    //経由地データリスト
    private ArrayList<viaParam> vParamList = new ArrayList<>();

    //経由地データ
    private class viaParam {
        String vLon = "";
        private String vLat = "";
        private String vNm = "";
    }

    private Context mContext;

    /**
     * The context is also cast to IMapActivity in createShortcutIntent and isRouteGoHome, so it
     * must be an activity implementing that interface.
     */
    public RouteShortcutBuilder(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 相対パス＋機能文字列
     * 相対パス設定：
     * 固定部分/route/result?dLat=xxx&dLon=xxx&dNm=xxx
     */
    private Uri createRelativeLaunchUri() {
        //リレレーティブウリ
        Uri.Builder relativeLaunchUri = new Uri.Builder();
        //URLパス
        relativeLaunchUri.path(ROUTE_RESULT_PATH);
        //目的地緯度
        relativeLaunchUri.appendQueryParameter(PARAM_DESTINATION_LATITUDE, dLat);
        //目的地経度
        relativeLaunchUri.appendQueryParameter(PARAM_DESTINATION_LONGITUDE, dLon);
        //目的地名
        relativeLaunchUri.appendQueryParameter(PARAM_DESTINATION_NAME, dNm);

        // 経由地がある場合
        if(vParamList != null && (!vParamList.isEmpty())) {
            // The list order of the vias becomes their key suffix. For example, three vias produce
            // vLon/vLat/vNm, then vLon2/vLat2/vNm2, then vLon3/vLat3/vNm3, with longitude appended
            // before latitude in each group.
            for (int i = 0; i < vParamList.size(); i++) {
                // Only the first via uses the unsuffixed keys; every later via gets its 1-based
                // position appended.
                if (i == 0) {
                    //vLon
                    relativeLaunchUri.appendQueryParameter(PARAM_VIA_LONGITUDE, vParamList.get(0).vLon);
                    //vLat
                    relativeLaunchUri.appendQueryParameter(PARAM_VIA_LATITUDE, vParamList.get(0).vLat);
                    //vNm
                    relativeLaunchUri.appendQueryParameter(PARAM_VIA_NAME, vParamList.get(0).vNm);
                } else {
                    //vLon2，vLon3ｘｘ
                    relativeLaunchUri.appendQueryParameter(PARAM_VIA_LONGITUDE + (i + 1), vParamList.get(i).vLon);
                    //vLat2，vLat3ｘｘ
                    relativeLaunchUri.appendQueryParameter(PARAM_VIA_LATITUDE + (i + 1), vParamList.get(i).vLat);
                    //vNm2，vNm3ｘｘ
                    relativeLaunchUri.appendQueryParameter(PARAM_VIA_NAME + (i + 1), vParamList.get(i).vNm);
                }
            }
        }

        //oLat=xxx
        relativeLaunchUri.appendQueryParameter(PARAM_OUTGO_LATITUDE, oLat);
        //oLon=xxx
        relativeLaunchUri.appendQueryParameter(PARAM_OUTGO_LONGITUDE, oLon);
        //oNm=xxx
        relativeLaunchUri.appendQueryParameter(PARAM_OUTGO_NAME, oNm);

        // 相対パス＋機能文字列
        //auonenavi://navidrive/action
        Uri.Builder uri = getRelativeLaunchTag();
        //相対パス
        uri.appendQueryParameter("url", relativeLaunchUri.toString());

        return uri.build();
    }

    /**
     * Builds a legacy INSTALL_SHORTCUT intent that carries a name, an icon resource and an
     * ACTION_VIEW intent for the same deep link. It only returns the intent and does not send it.
     */
    private Intent createShortcutIntent(String title, int iconId) {
        Intent intent = new Intent();
        //名称
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        //アイコン
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(mContext, iconId));
        //インテントアクション
        intent.setAction(ACTION_INSTALL_SHORTCUT);

        // 設定：起動inテント
        Intent shortcutIntent = new Intent(Intent.ACTION_VIEW, createRelativeLaunchUri());
        // ルートアクティビティのクラス名
        String layoutName = (((IMapActivity) mContext).getClassNameOfRootActivity());
        // When the root activity name is null, the view intent stays implicit and is resolved by
        // its URI alone.
        if (layoutName != null) {
            //起動対象クラス
            shortcutIntent.setClassName(mContext, layoutName);
        }
        //設定：ショートカットインテント
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

        return intent;
    }

    /**
     * Oreo(API>=26.0)機種対応
     *  @param title
     * @param icon
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createShortcutOverOreo(CharSequence title, Icon icon){
        //リレレーティブウリ
        Uri launchUri = createRelativeLaunchUri();
        //IntentActionView
        Intent shortcutIntent = new Intent(Intent.ACTION_VIEW);

        shortcutIntent.setData(launchUri);
        // NEW_TASK combined with CLEAR_TASK starts the target in a fresh task and clears any
        // existing task it had.
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The full launch URI is used as the shortcut ID, so an identical route yields the same
        // ID.
        ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(mContext,launchUri.toString())
                .setShortLabel(title)
                .setIcon(icon)
                .setIntent(shortcutIntent)
                .build();

        //システム
        ShortcutManager shortcutManager = mContext.getSystemService(ShortcutManager.class);
        if(shortcutManager != null) {
            // No callback intent is passed, so the outcome of the pin request is not observed
            // here.
            shortcutManager.requestPinShortcut(shortcutInfo,null);
        } else {
            // Reached only when the ShortcutManager service is unavailable; the user is told that
            // the shortcut could not be created.
            Toast.makeText(mContext,R.string.create_shortcut_false,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 起動タグ設定
     *
     * @return
     */
    private static Uri.Builder getRelativeLaunchTag() {
        // A new builder is returned on each call, so the url parameter a caller appends does not
        // carry over to other calls.
        Uri.Builder launchTag = new Uri.Builder();
        //スキーム：auonenavi
        launchTag.scheme("auonenavi");
        //authority：navidrive
        launchTag.authority("navidrive");
        //URLパス：アクション
        launchTag.path(LAUNCH_TAG_URL_PATH);
        return launchTag;
    }

    /**
     * Home shortcut. Only the destination fields are set here, the title is the fixed go-home
     * string, and no analytics event is sent.
     */
    public void createShortcut(MyHome myHome) {
        // 名称
        String title = mContext.getResources().getString(R.string.shortcut_go_home);
        // 設定：目的地緯度
        dLat = String.valueOf(myHome.areaLat);
        // 設定：目的地経度
        dLon = String.valueOf(myHome.areaLon);
        //目的地名
        dNm = myHome.areaName;
        //アイコン
        int iconId = RouteResultShortcut.MYHOME.getIconResId();
        //ショートカット作成処理
        createShortcutOverOreo(title, Icon.createWithResource(mContext, iconId));
    }

    /**
     * ショートカットを作成する
     */
    public void createShortcut(RouteSearchParameter parameter) {

        //目的地緯度
        dLat = String.valueOf(parameter.getGoalRoutePoint().getLatitude());
        //目的地経度
        dLon = String.valueOf(parameter.getGoalRoutePoint().getLongitude());
        //目的地名
        dNm = parameter.getGoalRoutePoint().getName();

        //経由点情報セット
        List<IRoutePoint> viaRoutePoints = parameter.getViaRoutePoints();
        if(viaRoutePoints != null && (!viaRoutePoints.isEmpty())) {
            // Each via point becomes a viaParam that is appended in route order, and that order
            // decides the key suffixes in createRelativeLaunchUri.
            for (IRoutePoint oneViaData : viaRoutePoints) {

                viaParam oneVia = new viaParam();
                //経由点緯度
                oneVia.vLat = String.valueOf(oneViaData.getLatitude());
                //経由点経度
                oneVia.vLon = String.valueOf(oneViaData.getLongitude());
                //名称
                oneVia.vNm = String.valueOf(oneViaData.getName());
                //追加
                vParamList.add(oneVia);
            }
        }
        //出発点情報セット
        if (!parameter.getStartRoutePoint().isMyLocation()) {
            //緯度
            oLat = String.valueOf(parameter.getStartRoutePoint().getLatitude());
            //経度
            oLon = String.valueOf(parameter.getStartRoutePoint().getLongitude());
            //名称
            oNm = parameter.getStartRoutePoint().getName();
        }

        // 名称
        String title;
        //アイコンId
        int iconId;
        // The home title and icon are chosen only when the goal's coordinates exactly equal the
        // saved home. Otherwise the destination name becomes the title, and that title is also the
        // analytics label.
        if(isRouteGoHome(parameter)) {
            title = mContext.getResources().getString(R.string.shortcut_go_home);
            iconId = RouteResultShortcut.MYHOME.getIconResId();

        } else {
            title = dNm;
            iconId = RouteResultShortcut.OTHER.getIconResId();
        }

        //ショートカット作成
        createShortcutOverOreo(title, Icon.createWithResource(mContext, iconId));

        //操作ログ送信
        AnalyticsHub.trackEvents(mContext,
                new ActionLogEvent.ActionLogEventBuilder("ショートカット")
                        .setAction("ショートカット作成ボタン押下")
                        .setLabel(title)
                        .setValue(0L)
                        .build());
    }

    private boolean isRouteGoHome(RouteSearchParameter parameter) {
        MyHome myhome = ((IMapActivity) mContext).getDataManager().getMyHome();
        IRoutePoint goal = parameter.getGoalRoutePoint();
        // Returns false when no home is saved. The comparison uses exact double equality, so a
        // goal that is only near home counts as a different destination.
        return myhome != null && goal.getLatitude() == myhome.areaLat && goal.getLongitude() == myhome.areaLon;
    }
}
