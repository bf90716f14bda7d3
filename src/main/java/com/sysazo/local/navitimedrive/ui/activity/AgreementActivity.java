/*
 * Shows the terms-of-use screen in portrait. The screen's message contains two titles, terms and
 * privacy policy, which become bold, tappable links that open the matching article in a web view
 * fragment. Tapping OK stores several consents, sends analytics, then opens either
 * InitializeActivity or MapActivity and finishes. The static helpers read the stored flags. The
 * terms check also copies a true flag found in the COMMON_INFO file into app_info.
 */
package com.sysazo.local.navitimedrive.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.sysazo.contents.url.builder.NewsArticlesUrlBuilder;
import com.sysazo.firebase.common.analytics.AnalyticsLogger;
import com.sysazo.initialize.InitializeActivity;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.webview.AgreementWebViewFragment;
import com.sysazo.setting.AppSettingStore;
import com.sysazo.util.SharedPrefsHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import analytics.AnalyticsHub;
import analytics.event.ActionLogEvent;

/**
 * 利用規約画面用Activity.
 */
public class AgreementActivity extends FragmentActivity {

    /**
     * A second preferences file that is checked for the terms flag; a true value there is copied
     * into app_info.
     */
    private static final String COMMON_INFO = "COMMON_INFO";
    private static final String PREF_KEY = "app_terms_agreed";
    private static final String PREF_KEY_CHATGUIDE_AGREEMENT = "app_chat_guide_agreement";

    /**
     * Both titles serve twice: as format arguments to agreement_message and as regex patterns that
     * locate the link ranges. They contain no regex metacharacters, so they match literally.
     */
    private static final String PRIVACY_POLICY_PAGE_TITLE = "プライバシーポリシー";
    private static final String AGREEMENT_PAGE_TITLE = "利用規約";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_agreement);
        setAgreementButton();
        setAgreementTermText();
        AnalyticsHub.trackEvents(getApplicationContext(), new ActionLogEvent.ActionLogEventBuilder("利用規約画面").setFrom("利用規約画面表示").build());
    }

    private void setAgreementButton() {
        final Button agreementButton = (Button) findViewById(R.id.agreement_ok_button);
        agreementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Context context = v.getContext();
                // ログ送信への同意
                new AppSettingStore(context).setPermittedALogLogging(true);
                AnalyticsHub.trackEvents(getApplicationContext(), new ActionLogEvent.ActionLogEventBuilder("通信品質").setFrom("利用規約同意").setInductionType("承認").build());
                AnalyticsHub.trackEvents(getApplicationContext(), new ActionLogEvent.ActionLogEventBuilder("利用規約画面").setFrom("利用規約に同意").build());
                // 利用規約同意タップ時のFirebaseログ
                AnalyticsLogger.logEventBundle("nt_tap_terms_agree", null);
                // ガイド起動同意済みとしてshared_prefに保存
                SharedPrefsHelper.setBooleanPreference(context, "app_info", PREF_KEY_CHATGUIDE_AGREEMENT, true);
                SharedPrefsHelper.setBooleanPreference(context, "app_info", PREF_KEY, true);
                // Runs after the flags are written, so the next activity already sees the user as
                // agreed.
                startNextActivity();
            }
        });
    }

    private void setAgreementTermText() {
        final TextView agreementTextView = (TextView) findViewById(R.id.agreement_message_text);
        agreementTextView.setText(createLinkedSpannableString(getString(R.string.agreement_message, AGREEMENT_PAGE_TITLE, PRIVACY_POLICY_PAGE_TITLE), createUrlMap()));
        // Without LinkMovementMethod, the ClickableSpans would not receive taps.
        agreementTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private SpannableString createLinkedSpannableString(String text, Map<String, String> urlMap) {
        SpannableString spannableText = new SpannableString(text);
        for (Map.Entry<String, String> entry : urlMap.entrySet()) {
            // Each map key is compiled as a regex. Only the first match gets the link, and keys
            // that do not occur in the text are skipped.
            Matcher matcher = Pattern.compile(entry.getKey()).matcher(text);
            if (matcher.find()) {
                setLinkedText(spannableText, matcher, entry);
            }
        }
        return spannableText;
    }

    private Map<String, String> createUrlMap() {
        // Keys are the link titles; values are article URLs built from fixed article IDs.
        Map<String, String> urlMap = new HashMap<>();
        urlMap.put(AGREEMENT_PAGE_TITLE, new NewsArticlesUrlBuilder().setArticleId("79").getNewsArticlesUrl(this));
        urlMap.put(PRIVACY_POLICY_PAGE_TITLE, new NewsArticlesUrlBuilder().setArticleId("80").getNewsArticlesUrl(this));
        return urlMap;
    }

    private void setLinkedText(final SpannableString spannableText, final Matcher matcher, final Map.Entry<String, String> entry) {
        int start = matcher.start();
        int end = matcher.end();
        spannableText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AgreementWebViewFragment explanationFragment = AgreementWebViewFragment.newInstance(entry.getValue());
                addFragment(explanationFragment);
            }
        }, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        setBoldSpannableString(spannableText, start, end);
    }

    private void setBoldSpannableString(final SpannableString spannableText, final int start, final int end) {
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        spannableText.setSpan(boldSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void addFragment(final Fragment fragment) {
        // Guarantees the fragment has an arguments bundle, even an empty one, before it is added.
        if (fragment.getArguments() == null) {
            fragment.setArguments(new Bundle());
        }
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Adding to the back stack means Back removes the web view and returns to the agreement
        // text.
        transaction.addToBackStack(fragment.getClass().getName());
        transaction.add(R.id.agreement_contents_frame, fragment);
        transaction.commit();
    }

    /**
     * 次のActivityを起動する.
     */
    private void startNextActivity() {
        // When isInitializeHidden is true, InitializeActivity opens next; otherwise MapActivity
        // does. Both paths turn off the transition animation and finish, so Back cannot return
        // here.
        if (InitializeActivity.isInitializeHidden(getApplicationContext())) {
            startActivity(new Intent(this, InitializeActivity.class));
            overridePendingTransition(0, 0);
            finish();
        } else {
            // トップページへ遷移
            startActivity(new Intent(this, MapActivity.class));
            overridePendingTransition(0, 0);

            finish();
        }
    }

    /**
     * 利用規約同意済みかを取得する.
     * @param context context
     * @return true:利用規約同意済み, false: 利用規約未同意
     */
    @CheckResult
    public static boolean hasAlreadyAgreedAgreement(final Context context) {
        // For example, if COMMON_INFO holds true and app_info has no value, true is written to
        // app_info and true is returned. If COMMON_INFO is false or missing, app_info alone
        // decides. Nothing here ever sets a flag to false.
        boolean isTermsAgreed = SharedPrefsHelper.getBooleanPreference(context, COMMON_INFO, PREF_KEY, false);
        if (isTermsAgreed) {
            SharedPrefsHelper.setBooleanPreference(context, "app_info", PREF_KEY, true);
        }
        return SharedPrefsHelper.getBooleanPreference(context, "app_info", PREF_KEY, false);
    }

    /**
     * ChatGuide利用への同意済みかを返す（true:あり/false:なし）
     *
     * @param context context
     */
    @CheckResult
    public static boolean hasAlreadyAgreedChatGuidePermission(@NonNull final Context context) {
        // Defaults to false until the OK button on this screen stores true.
        return SharedPrefsHelper.getBooleanPreference(context, "app_info", PREF_KEY_CHATGUIDE_AGREEMENT, false);
    }
}
