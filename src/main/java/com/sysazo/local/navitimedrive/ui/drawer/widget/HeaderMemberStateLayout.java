/*
 * Drives the drawer header's member-dependent areas: a free-registration promotion text, an
 * app-state area with free, normal and version-up layouts, and a mileage area with free,
 * unregistered and registered layouts. updateState reads membership once, hands it to the three
 * update methods, then hides the whole app-state area in landscape. View references are filled in
 * onFinishInflate, so no update may run before inflation finishes. Texts come from
 * PromotionMessages and mileage data from MileageInformationHelper; an empty text hides its view.
 * Clicks on the app-state and mileage layouts go to one optional listener.
 */
package com.sysazo.local.navitimedrive.ui.drawer.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.contents.action.mileage.MileageInformationHelper;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.navi.setting.NaviSetting;
import com.sysazo.util.member.MemberStateManager;

import app.promotion.PromotionMessages;

/**
 * Drawerヘッダメッセージ用レイアウト。
 */
public class HeaderMemberStateLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Both helpers are singletons fetched once when the layout is constructed.
     */
    private final PromotionMessages mPromotionInfoHelper = PromotionMessages.getInstance();
    private final MileageInformationHelper mMileageInfoHelper = MileageInformationHelper.getInstance();

    /**
     * Container of the three app-state layouts; updateState hides it in landscape.
     */
    private View mAppStateLayout;
    private View mAppStateFreeLayout;
    private View mAppStateNormalLayout;
    private View mAppStateUpdateLayout;

    private View mMileageFreeLayout;
    private View mMileageUnregisteredLayout;
    private View mMileageRegisterLayout;

    /**
     * Promotion text shown only to non-members when its message is not empty.
     */
    private TextView mRegisterPromotion;

    /**
     * May be null; onClick then does nothing.
     */
    private OnOnClickMemberStateLayoutListener mLayoutClickListener;

    public HeaderMemberStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The callback gets the clicked layout itself, so the receiver tells the app-state and mileage
     * areas apart by that view.
     */
    public interface OnOnClickMemberStateLayoutListener {
        void onClickLayout(View view);
    }

    /**
     * マイレージ情報の更新。
     *
     * @param isMember 課金ユーザの場合 true
     */
    private void updateMileage(boolean isMember) {
        // All three values are read before branching, even on paths that use none of them.
        boolean isMileageMember = mMileageInfoHelper.isMember();
        String mileageRegisteredMessage = mPromotionInfoHelper.getMileageRegisteredMessage();
        String mileageNoneMessage = mPromotionInfoHelper.getMileageUnregisteredMessage();

        // 無料ユーザーの場合にはマイレージを非表示
        if (isMember) {
            // Each call ends with exactly one of the three mileage layouts visible.
            mMileageFreeLayout.setVisibility(GONE);
            if (isMileageMember) {
                // マイレージ登録済メッセージの表示
                mMileageUnregisteredLayout.setVisibility(GONE);
                mMileageRegisterLayout.setVisibility(VISIBLE);
                ((TextView) mMileageRegisterLayout.findViewById(R.id.drawer_item_mileage_registered_point)).setText(String.valueOf(mMileageInfoHelper.getMileagePoint()));
                ImageView alertImage = (ImageView) mMileageRegisterLayout.findViewById(R.id.drawer_item_mileage_registered_alert);
                TextView registeredMessage = (TextView) mMileageRegisterLayout.findViewById(R.id.drawer_item_mileage_registered_message);
                // The navilog setting decides between the promotion message with no alert icon and
                // a fixed alert text with the icon.
                if (NaviSetting.getInstance(getContext()).isNaviNavilogEnabled()) {
                    // ナビ設定のナビログが ON の場合
                    alertImage.setVisibility(GONE);
                    if (TextUtils.isEmpty(mileageRegisteredMessage)) {
                        // マイレージ登録時メッセージが空の場合には非表示
                        registeredMessage.setText("");
                        registeredMessage.setVisibility(GONE);
                    } else {
                        registeredMessage.setText(mileageRegisteredMessage);
                        registeredMessage.setVisibility(VISIBLE);
                    }
                } else {
                    // ナビ設定のナビログが OFF の場合
                    alertImage.setVisibility(VISIBLE);
                    registeredMessage.setText(R.string.drawer_item_mileage_alert);
                    registeredMessage.setVisibility(VISIBLE);
                }
            } else {
                // マイレージ未登録メッセージの表示
                mMileageRegisterLayout.setVisibility(GONE);
                mMileageUnregisteredLayout.setVisibility(VISIBLE);
                TextView unregisteredMessage = (TextView) mMileageUnregisteredLayout
                        .findViewById(R.id.drawer_item_mileage_unregistered_message);
                ImageView mileageIcon = (ImageView) mMileageUnregisteredLayout
                        .findViewById(R.id.drawer_item_mileage_unregistered_icon);

                // An empty or null message hides both the text and its icon, leaving the
                // unregistered layout visible but empty.
                if (TextUtils.isEmpty(mileageNoneMessage)) {
                    unregisteredMessage.setText("");
                    unregisteredMessage.setVisibility(GONE);
                    mileageIcon.setVisibility(GONE);
                } else {
                    unregisteredMessage.setText(mileageNoneMessage);
                    unregisteredMessage.setVisibility(VISIBLE);
                    mileageIcon.setVisibility(VISIBLE);
                }
            }
        } else {
            // Non-members see only the free layout.
            mMileageUnregisteredLayout.setVisibility(GONE);
            mMileageRegisterLayout.setVisibility(GONE);
            mMileageFreeLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks on the header layouts are ignored.
        if (mLayoutClickListener != null) {
            mLayoutClickListener.onClickLayout(v);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Every lookup here assumes the id exists in the inflated layout; a missing clickable
        // layout makes setOnClickListener throw a NullPointerException.
        mRegisterPromotion = (TextView) findViewById(R.id.drawer_item_promotion_register);

        mAppStateLayout = findViewById(R.id.drawer_item_app_state_layout);

        // 無料登録を促すレイアウト
        mAppStateFreeLayout = findViewById(R.id.drawer_item_app_state_free_layout);
        // All four clickable layouts share this view as their listener and are told apart only by
        // the view passed on.
        mAppStateFreeLayout.setOnClickListener(this);

        // アプリバージョンアップの確認レイアウト
        mAppStateNormalLayout = findViewById(R.id.drawer_item_app_state_normal_layout);
        mAppStateNormalLayout.setOnClickListener(this);

        // アプリバージョンアップを促すレイアウト
        mAppStateUpdateLayout = findViewById(R.id.drawer_item_app_state_update_layout);
        mAppStateUpdateLayout.setOnClickListener(this);

        // マイレージレイアウト
        View mileageLayout = findViewById(R.id.drawer_item_mileage);
        // The listener goes on the mileage container; its three sub-layouts below only have their
        // visibility switched.
        mileageLayout.setOnClickListener(this);
        mMileageFreeLayout = findViewById(R.id.drawer_item_mileage_free_layout);
        mMileageUnregisteredLayout = findViewById(R.id.drawer_item_mileage_unregistered_layout);
        mMileageRegisterLayout = findViewById(R.id.drawer_item_mileage_registered_layout);
    }

    /**
     * アプリ最新情報の更新確認。
     *
     * @param isMember 課金ユーザーの場合 true
     */
    public void updateAppStatus(boolean isMember) {
        // アプリバージョンアップメッセージ取得
        String versionUpMessage = mPromotionInfoHelper.getVersionUpMessage();
        // Members see either the version-up or the normal layout, never the free layout.
        if (isMember) {
            // 無料登録を促すレイアウトの非表示
            mAppStateFreeLayout.setVisibility(GONE);

            TextView versionUpMessageView = (TextView) mAppStateUpdateLayout.findViewById(R.id.drawer_item_app_state_update_text);

            // No version-up message means the normal layout shows instead of an empty update
            // layout.
            if (TextUtils.isEmpty(versionUpMessage)) {
                versionUpMessageView.setText("");
                mAppStateUpdateLayout.setVisibility(GONE);
                mAppStateNormalLayout.setVisibility(VISIBLE);
            } else {
                versionUpMessageView.setText(versionUpMessage);
                mAppStateNormalLayout.setVisibility(GONE);
                mAppStateUpdateLayout.setVisibility(VISIBLE);
            }
        } else {
            mAppStateNormalLayout.setVisibility(GONE);
            mAppStateUpdateLayout.setVisibility(GONE);
            mAppStateFreeLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * 無料登録を促すメッセージの表示更新。
     *
     * @param isMember 課金ユーザーの場合 true
     */
    public void updatePromotionRegister(boolean isMember) {
        String memberFreeMessage = mPromotionInfoHelper.getMemberFreeMessage();
        // Members and non-members with an empty message both get the text hidden and cleared.
        if (isMember || TextUtils.isEmpty(memberFreeMessage)) {
            mRegisterPromotion.setText("");
            mRegisterPromotion.setVisibility(GONE);
        } else {
            mRegisterPromotion.setText(memberFreeMessage);
            mRegisterPromotion.setVisibility(VISIBLE);
        }
    }

    /**
     * 表示更新。
     */
    public void updateState() {
        // Membership is read once so all three updates work from the same state.
        boolean isMember = MemberStateManager.isMember(getContext());

        updatePromotionRegister(isMember);
        updateAppStatus(isMember);
        updateMileage(isMember);

        // 横向きの時はアプリエリアを非表示にする
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mAppStateLayout.setVisibility(GONE);
        } else {
            mAppStateLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding clicks.
     */
    public void setOnOnClickMemberStateLayoutListener(OnOnClickMemberStateLayoutListener listener) {
        mLayoutClickListener = listener;
    }
}
