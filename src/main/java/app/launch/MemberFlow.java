/*
 * Drives member and AuIdManager login steps around map start-up. It decides what to run on resume,
 * fetches tokens on a worker thread, notifies the server on logout, and chains the campaign,
 * introduction, review and mileage prompts. Token retrieval runs AuIdTokenTask on a new thread,
 * and its callbacks come back through a Handler to TokenSuccessRunnable or
 * TokenErrorDialogRunnable. Two static fields are shared: TokenErrorDialogRunnable writes
 * currentDialog and DialogDismissListener clears it, while setupMapActivityResume sets
 * showIntroduction and showFirstStartupInduction consumes it, reached later through the
 * asynchronous campaign load.
 */
package app.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import analytics.AnalyticsHub;
import analytics.event.ActionLogEvent;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.campaign2.CampaignLauncher;
import app.net.request.JsonRequest;
import app.notice.NoticeBadgeChecker;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import com.sysazo.consts.app.InductionType;
import com.sysazo.contents.action.mileage.MileageInformationHelper;
import com.sysazo.contents.data.gson.campaign.CampaignValue;
import com.sysazo.contents.url.builder.AuIdLogoutUrlBuilder;
import com.sysazo.contents.url.builder.FirstInstallUrlBuilder;
import com.sysazo.firebase.DriveMessagingService;
import com.sysazo.intent.IntentHelper;
import com.sysazo.intent.Product;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.audrivegoogleplay.AuIdCertificationActivity;
import com.sysazo.local.audrivegoogleplay.auth.AuIdManager;
import com.sysazo.local.audrivegoogleplay.auth.CertificationFragment;
import com.sysazo.local.navitimedrive.ui.activity.BaseMapActivity;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.dialog.review.PromoteReviewDialogFragment;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.util.AppInfoUtil;
import com.sysazo.util.PromotionUtil;
import com.sysazo.util.member.MemberStateManager;

import org.json.JSONObject;
import version.VersionChecker;

public class MemberFlow {

    /** 各種ダイアログ用 */
    static AppCompatDialog currentDialog;
    /**
     * Set only in setupMapActivityResume and reset to false once showFirstStartupInduction has
     * shown the guide, so the first-startup guide appears at most once per setting.
     */
    public static boolean showIntroduction;

    /**
     * Shows the review prompt only for a member whose boot count is exactly 1; a non-member, or a
     * count of 0 or 2, skips it.
     */
    private static void promoteReviewIfEligible(MapActivity mapActivity) {
        int bootCount = AppInfoUtil.getBootCount(mapActivity);
        boolean isMember = MemberStateManager.isMember(mapActivity);

        if (isMember && bootCount == 1) {
            showPromoteReviewDialog(mapActivity);
        }
    }

    /**
     * The Handler is tied to the calling thread's Looper, so this must run on a thread that has
     * one, normally the main thread. The token request runs on the new thread, and its callbacks
     * are posted back here.
     */
    public static void startIdCertification(FragmentActivity activity) {
        if (activity == null) {
            /* nullの場合は何もせず終了 */
            return;
        }
        Handler uiHandler = new Handler();

        AuIdManager auIdManager = AuIdManager.obtainInstance(activity);
        new Thread(new AuIdTokenTask(auIdManager, activity, uiHandler)).start();
    }

    /**
     * Each run emits the badge count once and completes, or signals an error when the helper
     * reports the count as an error. share() lets concurrent subscribers use one run, and both
     * subscription and delivery happen on the main thread.
     */
    public static Observable<Integer> observeAppNoticeCount(MapActivity activity) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {

            @Override
            public void subscribe(ObservableEmitter<Integer> e) {
                NoticeBadgeChecker noticeBadgeHelper = activity.getAppNoticeHelper();
                if (noticeBadgeHelper.isError(noticeBadgeHelper.getNoticeBadge())) {
                    e.onError(new Throwable());
                } else {
                    e.onNext(noticeBadgeHelper.getNoticeBadge());
                    e.onComplete();
                }
            }
        })
                .share()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static void openIdCertification(Activity activity) {
        activity.startActivity(new Intent(activity, AuIdCertificationActivity.class));
    }

    public static boolean isIdCertified(Context context) {
        AuIdManager auIdManager = AuIdManager.obtainInstance(context);
        return auIdManager.isLoggedIn(context);
    }

    /**
     * Starts logout at once. A successful or failed server notification refreshes member state;
     * a cancel leaves it as it was.
     */
    public static void registerLogoutHandler(final Context context) {
        AuIdManager auIdManager = AuIdManager.obtainInstance(context);
        // Only onLogout is acted on; the token and failure callbacks of the logout call are
        // ignored.
        auIdManager.logout(context, new AuIdManager.AuthListener() {
            @Override
            public void onGetToken() {

            }

            @Override
            public void onFailure(String errorTitle, String errorMessage) {

            }

            @Override
            public void onLogout() {
                //  ログアウトをアプリサーバー通知
                String url = new AuIdLogoutUrlBuilder().getAuIdLogoutUrl(context);
                // Sent from inside onLogout, so the server notice goes out only after AuIdManager
                // reports the logout.
                JsonRequest request = JsonRequest.get(context, url);
                request.setListener(new JsonRequest.JsonListener() {
                    @Override
                    public void onStartRequest() {

                    }

                    @Override
                    public void onComplete(JSONObject object) {
                        //  ログアウト処理後IDを取得し直す
                        MemberStateManager.refreshMemberState(context);
                    }

                    @Override
                    public void onHttpFail(HttpErrorStatus errorStatus) {
                        MemberStateManager.refreshMemberState(context);
                    }

                    @Override
                    public void onContentsFail(ContentsErrorValue contentsError) {
                        MemberStateManager.refreshMemberState(context);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                request.enqueue(context);
            }
        });
    }

    /**
     * Adds the CertificationFragment without a container view under a fixed tag; commit() only
     * schedules the transaction, so the fragment is attached after this call returns.
     */
    public static void addAuIdHelperFragment(FragmentActivity activity) {
        CertificationFragment auIdHelperFragment = new CertificationFragment();
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(auIdHelperFragment, "AuIdCertificationHelper");
        transaction.commit();
    }

    public static void openAuDriveGooglePlay(Context context) {
        context.startActivity(IntentHelper.createMarketIntent(Product.AU_DRIVE_GOOGLE_PLAY));
    }

    public static void onMapActivityStart(MapActivity mapActivity) {
    }

    public static void onActivityPrepared(FragmentActivity fragmentActivity) {
    }

    /**
     * Exactly one of the two blocks runs, because the second condition is the negation of the
     * first. With both flags true, a member gets the state-change and finished notices, and a
     * first install triggers the member info request. Otherwise member state is refreshed and,
     * when already logged in, a new token is fetched. Example: isAfterCreated true with
     * isAlreadyInitialize false takes the second block.
     */
    public static void onResumeSetup(BaseMapActivity.ResumeSetupBundle bundle) {
        if (bundle.isAfterCreated && bundle.isAlreadyInitialize) {

            if (bundle.isMember) {
                // 変更を通知する
                bundle.activity.onMemberStateBecome();
                // 処理が終了したことを通知する。
                bundle.activity.onMemberStateFinished();
            }
            if (AppInfoUtil.isFirstInstall(bundle.activity)) {
                requestMemberInfo(bundle.activity);
            }
        }
        if (!bundle.isAfterCreated || !bundle.isAlreadyInitialize) {
            // メンバー状態を更新し、ログイン済みならトークンを取得する
            MemberStateManager.refreshMemberState(bundle.activity);
            if (AuIdManager.obtainInstance(bundle.activity).isLoggedIn(bundle.activity)) {
                startIdCertification(bundle.activity);
            }
        }

    }

    public static void onAuIdResume(FragmentActivity fragmentActivity) {
    }

    public static void onAuIdActivityStart(final Activity activity) {
    }

    public static void onMessageService(DriveMessagingService driveMessagingService) {

    }

    public static void setupMapActivityResume(MapActivity.ResumeSetupBundle bundle) {
        // Runs only when the first map activity has been created; showIntroduction must be set
        // here before the campaign load finishes, because its callback may call
        // showFirstStartupInduction.
        if (bundle.isAfterCreated && bundle.isFirstCreatedMapActivity) {

            // True only for a non-member with no intent action who is either already initialized
            // or just had a major update; a non-member with no action, not initialized and no
            // major update gets false.
            showIntroduction = !bundle.isMember
                    && !bundle.hasIntentAction
                    && (bundle.isAlreadyInitialize || VersionChecker.isMajorUpdated());


            // チュートリアル表示中でなく、起動中の初回のみスライドメニューを開く
            if (bundle.isAlreadyInitialize || bundle.hasIntentAction || bundle.isRestoredActivity
                    || showIntroduction
                    || bundle.isShowTutorial) {
                // Any of these flags shows the map tooltips instead; the drawer opens and the
                // review prompt is checked only when all of them are false, which also means
                // showIntroduction is false.
                bundle.activity.getActionHandler().showMapToolTipBalloons();
            } else {
                /* スライドドロワーを遅延してから開く */
                bundle.drawer.openDelayed();
                promoteReviewIfEligible(bundle.activity);
            }

            /* レビューダイアログポップアップ */
            if (PromotionUtil.hasNavigatedForReview(bundle.activity)) {
                PromotionUtil.showPromoteReviewDialog(bundle.activity);
            }

            // キャンペーン情報表示
            showCampaignInfo(bundle.activity);
        }
    }

    private static void showCampaignInfo(MapActivity activity) {
        // The load reports back asynchronously through the callback, which routes the value into
        // showCampaignIfNeeded.
        activity.getCampaignInfoHelper().load(campaignValue -> onCampaignValue(activity, campaignValue));
    }

    private static void onCampaignValue(MapActivity mapActivity, CampaignValue campaignValue) {
        MemberFlow.showCampaignIfNeeded(mapActivity, campaignValue);
    }

    /**
     * Reports true to the listener whenever both arguments are non-null; otherwise the listener is
     * not called.
     */
    public static void finishMemberCheck(MapActivity activity, MemberStateManager.ProductMemberCheckListener productMemberCheckListener) {
        if (activity != null && productMemberCheckListener != null) {
            productMemberCheckListener.finishProductMemberCheck(true);
        }
    }

    /**
     * A null activity or value ends here without the first-startup guide. When CampaignLauncher
     * shows a campaign the guide is skipped too, so the guide appears only when no campaign is
     * shown.
     */
    public static void showCampaignIfNeeded(MapActivity activity, CampaignValue value) {
        if (activity == null || value == null) {
            return;
        }

        if (CampaignLauncher.show(activity, value)) {
            return;
        }
        showFirstStartupInduction(activity);
    }

    /*
     * マイレージプロモーションの表示
     */
    public static void showMileagePromotion(MapActivity activity) {
        if (activity == null) {
            return;
        }

        // マイレージはログインしている場合は表示しない
        MileageInformationHelper mileageHelper = MileageInformationHelper.getInstance();
        // A mileage member never sees the promotion; for others, PromotionUtil decides whether to
        // show it.
        if (mileageHelper.isMember()) {
            return;
        }

        /* マイレージログインの表示 */
        PromotionUtil.showMileagePromotionIfNeeded(activity);
    }

    /**
     * The first-install flag is cleared only on a successful response. HTTP errors, contents
     * errors and cancels leave it set, so the request goes out again on a later resume that meets
     * the conditions in onResumeSetup.
     */
    private static void requestMemberInfo(final Context context) {
        String url = new FirstInstallUrlBuilder(context).build();
        JsonRequest firstRequest = JsonRequest.get(context, url);
        firstRequest.setListener(new JsonRequest.JsonListener() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onComplete(JSONObject object) {
                if (context == null) {
                    return;
                }
                // 初回アップのみこの処理とする
                AppInfoUtil.setFirstInstall(context, false);
            }

            @Override
            public void onHttpFail(HttpErrorStatus error) {

            }

            @Override
            public void onContentsFail(ContentsErrorValue contentsError) {

            }

            @Override
            public void onCancel() {

            }
        });
        firstRequest.enqueue(context);
    }

    /* 初回起動時案内ダイアログ表示 */
    public static void showFirstStartupInduction(MapActivity activity) {
        if (activity == null) {
            return;
        }
        /*
        非メンバ初回起動時の案内ダイアログ表示
         */
        if (showIntroduction) {
            activity.getActionHandler().showInductionDialogWithMemberCheck(InductionType.FIRST_STARTUP, true, null);
            // Resetting after the call keeps a later campaign callback from showing the guide a
            // second time.
            showIntroduction = false;
        }
    }

    private static void showPromoteReviewDialog(MapActivity activity) {
        // Shows the dialog and then dispatches a page-view action log event with value 0 through
        // AnalyticsHub.
        PromoteReviewDialogFragment fragment = PromoteReviewDialogFragment.newInstance();
        fragment.show(activity);

        AnalyticsHub.dispatchAll(
                activity,
                new ActionLogEvent.ActionLogEventBuilder("レビュー促進")
                        .setCategory("ページビュー").setAction("ページビュー").setValue(0L)
                        .build()
        );
    }

    public static void onContentsError(Context context, ContentsErrorValue errorValue, boolean isForeground) {
    }

    /**
     * Returns a new array on each call, holding the five introduction page layouts in the order
     * listed.
     */
    public static int[] getIntroductionPageLayouts() {
        return new int[]{
                R.layout.introduction_page1,
                R.layout.introduction_page2,
                R.layout.introduction_page3,
                R.layout.introduction_page4,
                R.layout.introduction_page5,

        };
    }

    public static void onIdCertificationDone(Context applicationContext) {
    }
}
