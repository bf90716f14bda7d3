/*
 * Builds the help menu: createItem gives each of the ten rows in the layout its label and click
 * handler, keyed by the row's string resource id. A tap goes to clickItem, which opens the target
 * and then records an analytics click event named after the item. Targets are an in-app web view
 * page, a news article, another help screen via the option handler, the bundled license file or an
 * external browser. Every row shows a divider except the last one, "about this app". The page is
 * flagged as limited while driving.
 */
package com.sysazo.local.navitimedrive.ui.fragment.help;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import analytics.AnalyticsHub;

import com.sysazo.contents.url.ProductUrl;
import com.sysazo.contents.url.builder.NewsArticlesUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;

import analytics.event.ActionEvent;
import analytics.event.ActionLogEvent;

import analytics.config.ActionBarItemListener;

public class HelpTopFragment extends BaseFragment implements ActionBarItemListener {

    private static final String TAG = "HelpTopFragment";

    /**
     * Asset URL of the bundled license page; it is shown with a title through the two-argument
     * showWebViewPage.
     */
    private static final String LICENSE_PAGE_FILE_PATH =
            "file:///android_asset/licenses.html";

    /**
     * 空のBundleを設定したインスタンスを生成する.
     *
     * @return インスタンス
     */
    public static HelpTopFragment newInstance() {
        Bundle args = new Bundle();
        HelpTopFragment fragment = new HelpTopFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    public String getKddiGAScreenName() {
        return "028_ヘルプ";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.help_top_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getMapActivity().getActionHandler().setMapButtonDefault();
        setToolbar(view).setTitle(R.string.help_top_title);
        View howToApp = view.findViewById(R.id.help_how_to_app_layout);
        createItem(howToApp, R.string.help_how_to_app, true);

        View faqAndContact = view.findViewById(R.id.help_question_and_contact_layout);
        createItem(faqAndContact, R.string.help_question_contact, true);

        View opinion = view.findViewById(R.id.help_opinion_layout);
        createItem(opinion, R.string.help_opinion, true);

        View terms = view.findViewById(R.id.help_terms_layout);
        createItem(terms, R.string.help_terms, true);

        View provideInformation = view.findViewById(R.id.help_provide_information_layout);
        createItem(provideInformation, R.string.help_provide_information, true);

        View privacyPolicy = view.findViewById(R.id.help_privacy_policy_layout);
        createItem(privacyPolicy, R.string.help_privacy_policy, true);

        View specifiedCommercial = view.findViewById(R.id.help_specified_commercial_transactions_law_layout);
        createItem(specifiedCommercial, R.string.help_specified_commercial_transactions_law, true);

        View disclaimer = view.findViewById(R.id.help_disclaimer_layout);
        createItem(disclaimer, R.string.help_disclaimer, true);

        View openSourceLicense = view.findViewById(R.id.help_open_source_license_layout);
        createItem(openSourceLicense, R.string.help_open_source_license, true);

        View aboutApp = view.findViewById(R.id.help_about_app_layout);
        // Rows are wired in layout order; only this final row passes false, so the list has no
        // trailing divider.
        createItem(aboutApp, R.string.help_about_app, false);
    }

    /**
     * A null item, meaning a row absent from the layout, is skipped. itemId is both the label and
     * the key that clickItem switches on, so each label and its action stay paired. A row whose id
     * has no case in clickItem does nothing when tapped.
     */
    private void createItem(View item, final int itemId, boolean includeDivider) {
        if (item == null) {
            return;
        }
        TextView nameText = (TextView) item.findViewById(R.id.recycler_list_item_name);
        nameText.setText(getResources().getString(itemId));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickItem(itemId);
            }
        });
        View divider = item.findViewById(R.id.recycler_list_item_divider);
        divider.setVisibility(includeDivider ? View.VISIBLE : View.GONE);
    }

    /**
     * Each case navigates first and logs afterwards, always under the same "【click】ヘルプ" category
     * with the item's name as the action. Only the how-to case also sends an ActionLogEvent
     * alongside its ActionEvent.
     */
    private void clickItem(int itemId) {
        switch (itemId) {
            case R.string.help_how_to_app:
                getMapActivity().getActionHandler().showWebViewPage(ProductUrl.HOWTO.getUrl(getActivity()));
                AnalyticsHub.trackEvents(getContext(),
                        new ActionEvent.Builder("【click】ヘルプ")
                                .setAction("アプリの使い方")
                                .build(),
                        new ActionLogEvent.ActionLogEventBuilder("【click】ヘルプ")
                                .setAction("アプリの使い方")
                                .build());
                break;
            case R.string.help_question_contact:
                getMapActivity().getOptionActionHandler().showHelpQuestionContact();
                AnalyticsHub.trackEvents(getContext(),
                        new ActionEvent.Builder("【click】ヘルプ")
                                .setAction("よくある質問・お問い合わせ")
                                .build());
                break;
            case R.string.help_opinion:
                getMapActivity().getOptionActionHandler().showHelpOpinion();
                AnalyticsHub.trackEvents(getContext(),
                        new ActionEvent.Builder("【click】ヘルプ")
                                .setAction("ご意見箱")
                                .build());
                break;
            case R.string.help_terms:
                // The terms, provided-information, commercial-transactions and disclaimer rows
                // each open a news article page by a fixed article id through showArticlePage.
                showArticlePage("79");
                AnalyticsHub.trackEvents(getContext(),
                        new ActionEvent.Builder("【click】ヘルプ")
                                .setAction("利用規約")
                                .build());
                break;
            case R.string.help_provide_information:
                showArticlePage("78");
                AnalyticsHub.trackEvents(getContext(),
                        new ActionEvent.Builder("【click】ヘルプ")
                                .setAction("本サービスの提供情報")
                                .build());
                break;
            case R.string.help_privacy_policy:
                // The privacy policy is the only item that leaves the app: it fires an ACTION_VIEW
                // intent, so the system chooses which app opens the URL.
                showBrowser(ProductUrl.getKddiPrivacyPoricyUrl());
                AnalyticsHub.trackEvents(getContext(),
                        new ActionEvent.Builder("【click】ヘルプ")
                                .setAction("プライバシーポリシー")
                                .build());
                break;
            case R.string.help_specified_commercial_transactions_law:
                showArticlePage("81");
                AnalyticsHub.trackEvents(getContext(),
                        new ActionEvent.Builder("【click】ヘルプ")
                                .setAction("特定商取引法に基づく表記")
                                .build());
                break;
            case R.string.help_disclaimer:
                showArticlePage("82");
                AnalyticsHub.trackEvents(getContext(),
                        new ActionEvent.Builder("【click】ヘルプ")
                                .setAction("免責事項")
                                .build());
                break;
            case R.string.help_open_source_license:
                showWebViewPage(itemId, LICENSE_PAGE_FILE_PATH);
                AnalyticsHub.trackEvents(getContext(),
                        new ActionEvent.Builder("【click】ヘルプ")
                                .setAction("オープンソースライセンス")
                                .build());
                break;
            case R.string.help_about_app:
                // The FAQ/contact, opinion and about rows open other help screens through the
                // option action handler rather than through a URL.
                getMapActivity().getOptionActionHandler().showAboutApp();
                AnalyticsHub.trackEvents(getContext(),
                        new ActionEvent.Builder("【click】ヘルプ")
                                .setAction("このアプリについて")
                                .build());
                break;
            default:
                break;
        }
    }

    /**
     * Unlike showArticlePage, this passes a resolved title string along with the URL; only the
     * license row uses it.
     */
    private void showWebViewPage(int titleId, String url) {
        getMapActivity().getActionHandler().showWebViewPage(getResources().getString(titleId), url);
    }

    private void showArticlePage(final String articleId) {
        String url = new NewsArticlesUrlBuilder().setArticleId(articleId).getNewsArticlesUrl(getActivity());
        getMapActivity().getActionHandler().showWebViewPage(url);
    }

    /**
     * Parses the URL into an ACTION_VIEW intent and starts it from this fragment; startActivity
     * throws ActivityNotFoundException if no installed app can handle the URL.
     */
    private void showBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }
}
