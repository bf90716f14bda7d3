/*
 * Decides which driving-diagnosis page to open and opens the help contact form, all through the
 * map activity's page controller. showDrivingDiagnosis first checks whether the introduction has
 * been shown. It then asks the activity's availability handler, whose callback picks either the
 * diagnosis list or a member induction page.
 */
package com.sysazo.local.navitimedrive.ui.activity;

import com.sysazo.consts.app.InductionType;
import com.sysazo.local.navitimedrive.ui.fragment.driveanalysis.DriveDiagnosisListFragment;
import com.sysazo.local.navitimedrive.ui.fragment.help.HelpQuestionContactFragment;
import com.sysazo.local.navitimedrive.ui.fragment.insurance.DrivingDiagnosisIntroductionFragment;
import com.sysazo.local.navitimedrive.ui.fragment.insurance.DrivingDiagnosisIntroductionFragmentKt;

/**
 * 商品違いのアクションを処理するクラス.
 */
public class ProductActionHandler {
    private final MapActivity mMapActivity;
    private final MapActivity.ContentsPageController mContentsPageController;

    ProductActionHandler(MapActivity mapActivity) {
        mMapActivity = mapActivity;
        mContentsPageController = mMapActivity.getContentsPageController();
    }

    /**
     * Opens the introduction on a fresh stack: it is skipped if already shown, otherwise the back
     * stack is cleared before the page is added.
     */
    private void showDiagnosisIntroduction() {
        if (!mContentsPageController.isShown(DrivingDiagnosisIntroductionFragment.class)) {
            mContentsPageController.clearBackStack();
            mContentsPageController.addPage(DrivingDiagnosisIntroductionFragment.newInstance());
        }
    }

    /**
     * Same guard and back-stack clearing as the introduction, applied to the diagnosis list.
     */
    private void showDriveDiagnosisListFragment() {
        if (!mContentsPageController.isShown(DriveDiagnosisListFragment.class)) {
            mContentsPageController.clearBackStack();
            mContentsPageController.addPage(DriveDiagnosisListFragment.newInstance());
        }
    }

    /**
     * 運転診断を表示します.
     * 導入画面が未表示なら導入画面を、利用可能なら運転診断一覧を、利用不可なら会員誘導画面を表示します.
     */
    void showDrivingDiagnosis() {
        if (!DrivingDiagnosisIntroductionFragmentKt.isShownDrivingDiagnosisIntro(mMapActivity)) {
            showDiagnosisIntroduction();
        } else {
            /** 運転診断の利用可否チェック **/
            if (mMapActivity.getContentsAvailabilityHandler() != null) {
                // The result arrives through this callback, so the chosen page opens whenever the
                // handler calls back, not necessarily before this method returns.
                mMapActivity.getContentsAvailabilityHandler().verifyAvailabilityDriveDiagnosis(new IContentsAvailability() {
                    @Override
                    public void available() {
                        showDriveDiagnosisListFragment();
                    }

                    @Override
                    public void unAvailable() {
                        // When unavailable, the drive-diagnosis induction page opens with the
                        // member-check flag true and no extra data.
                        mMapActivity.getActionHandler().showInductionPageWithMemberCheck(InductionType.DRIVE_DIAGNOSIS, true, null);
                    }
                });
            }
        }
    }

    /**
     * 問い合わせフォームを表示する.
     */
    public void showHelpQuestionContact() {
        // Unlike the diagnosis pages, this one keeps the back stack.
        if (!mContentsPageController.isShown(HelpQuestionContactFragment.class)) {
            mContentsPageController.addPage(HelpQuestionContactFragment.newInstance());
        }
    }
}
