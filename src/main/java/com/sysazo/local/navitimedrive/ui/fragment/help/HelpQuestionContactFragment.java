/*
 * Shows the FAQ and contact help screen with two rows. createLayout fills each row from a title
 * and a shared subtext resource and gives it a click listener keyed on the title resource. Tapping
 * the FAQ row opens a news article page built from an article id. Tapping the contact row opens
 * the contact URL in the in-app web view.
 */
package com.sysazo.local.navitimedrive.ui.fragment.help;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysazo.contents.url.ProductUrl;
import com.sysazo.contents.url.builder.NewsArticlesUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;

import analytics.config.ActionBarItemListener;

public class HelpQuestionContactFragment extends BaseFragment implements ActionBarItemListener {

    private static final String TAG = "HelpQuestionContactFragment";

    /**
     * 空のBundleを設定したインスタンスを生成する.
     *
     * @return インスタンス
     */
    public static HelpQuestionContactFragment newInstance() {
        Bundle args = new Bundle();
        HelpQuestionContactFragment fragment = new HelpQuestionContactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        // Returning true flags this screen as restricted while driving; the base class decides
        // what that restriction does.
        return true;
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    public String getKddiGAScreenName() {
        return "060_よくある質問・お問い合わせ";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.help_question_contact_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getMapActivity().getActionHandler().setMapButtonDefault();
        setToolbar(view).setTitle(R.string.help_question_contact);
        View faqItem = view.findViewById(R.id.help_question_layout);
        createLayout(faqItem, R.string.help_question, R.string.help_question_and_contact_sub_text, true);

        View contactItem = view.findViewById(R.id.help_contact_layout);
        createLayout(contactItem, R.string.help_contact, R.string.help_question_and_contact_sub_text, true);
    }

    /**
     * A null item, such as a row absent from the layout, is skipped entirely. Passing -1 for
     * titleId leaves the title unset, and -1 for subText hides the subtext view with GONE. titleId
     * also selects the click action, so a row with titleId -1 gets a listener that does nothing.
     */
    private void createLayout(View item, int titleId, int subText, boolean includeDivider) {
        if (item == null) {
            return;
        }
        Resources resources = getResources();
        if (titleId != -1) {
            TextView titleText = (TextView) item.findViewById(R.id.help_question_contact_item_title);
            titleText.setText(resources.getString(titleId));
        }

        TextView subTextText = (TextView) item.findViewById(R.id.help_question_contact_item_sub_text);
        if (subTextText != null) {
            if (subText != -1) {
                subTextText.setText(resources.getString(subText));
                subTextText.setVisibility(View.VISIBLE);
            } else {
                subTextText.setVisibility(View.GONE);
            }
        }
        View divider = item.findViewById(R.id.spot_search_item_divider);
        divider.setVisibility(includeDivider ? View.VISIBLE : View.GONE);

        item.setOnClickListener(createItemClickListener(titleId));
    }

    private View.OnClickListener createItemClickListener(final int id) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The switch is on string resource ids, which ties each row's behaviour to its
                // title; a new row needs a matching case here or its taps are ignored.
                switch (id) {
                    case R.string.help_question:
                        showArticlePage("83");
                        break;
                    case R.string.help_contact:
                        getMapActivity().getActionHandler().showWebViewPage(ProductUrl.HELP_CONTACT.getUrl(getActivity()));
                        break;
                }
            }
        };
    }

    /**
     * The article id is handed to NewsArticlesUrlBuilder, which builds the page URL using the
     * current activity, and that URL is opened in the in-app web view.
     */
    private void showArticlePage(final String articleId) {
        String url = new NewsArticlesUrlBuilder().setArticleId(articleId).getNewsArticlesUrl(getActivity());
        getMapActivity().getActionHandler().showWebViewPage(url);
    }

}
