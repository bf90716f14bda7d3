/*
 * Builds the opinion-box screen: a support-contact panel, a news panel and a message box whose
 * send button is enabled only while the box holds text. Setting up the message box also starts a
 * single fetch of an NG-word list, kept in a field for the fragment's lifetime. A send tap checks
 * the text for emptiness, then for the 200-character limit, then for any listed word as a
 * substring. Clean text is posted at once; a match opens HelpOpinionHasNgWordDialogFragment, whose
 * replies come back through onClickDialogFragment to send anyway or open support contact. Both
 * requests are held in fields so they can be replaced or cancelled in onDestroy, and every
 * listener callback resets its field to null.
 */
package com.sysazo.local.navitimedrive.ui.fragment.help.opinion;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.contents.data.gson.help.OpinionNgWord;
import com.sysazo.contents.url.builder.BaseUrlBuilder;
import com.sysazo.contents.url.builder.NewsArticlesUrlBuilder;
import com.sysazo.contents.url.builder.SendOpinionUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.util.AppInfoUtil;

import app.net.request.GsonRequest;
import app.net.request.JsonRequest;

import analytics.AnalyticsHub;

import analytics.event.ActionLogEvent.ActionLogEventBuilder;

import analytics.config.ActionBarItemListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ご意見箱画面.
 */
public class HelpOpinionFragment extends BaseFragment implements ActionBarItemListener {

    private final String TAG = "HelpOpinionFragment";

    /**
     * ダイアログ表示に使う識別キー.
     */
    private final int DIALOG_HAS_NG_MESSAGE = 200;

    private Button mSendButton;
    /**
     * Overlay kept visible exactly while the send button is disabled; it takes the taps and shows
     * the empty-message toast instead.
     */
    private View mSendButtonFilter;
    private EditText mMessageEditText;
    private LoadingLayout mLoadingLayout;
    /**
     * Limit on String.length, checked only at send time: 200 characters pass, 201 are rejected
     * with a toast.
     */
    private static final int MAX_EDITTETT_LENGTH = 200;

    /**
     * NGワード検索用.
     */
    private GsonRequest<OpinionNgWord> mNgWordSearcher;

    /**
     * NGワード検索結果.
     */
    private OpinionNgWord mNgWordSearchResult = null;

    /**
     * 送信検索用.
     */
    private JsonRequest mSendOpinionSearcher;

    /**
     * An empty argument bundle is set so getArguments is non-null from the start.
     */
    public static HelpOpinionFragment newInstance() {
        Bundle args = new Bundle();

        HelpOpinionFragment fragment = new HelpOpinionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.help_opinion_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getMapActivity().getActionHandler().setMapButtonPosition(true, -getResources().getDimensionPixelSize(R.dimen.fragment_footer_area_button_height));

        setToolbar(view).setTitle(R.string.help_opinion);
        // Assigned before createLayoutOpinion runs, because that method starts the NG-word fetch
        // whose callbacks toggle this layout.
        mLoadingLayout = (LoadingLayout) view.findViewById(R.id.help_opinion_loading_layout);

        createLayoutContactSupport(view);
        createLayoutCheckNotify(view);
        createLayoutOpinion(view);
        final TextView announceTxt = (TextView) view.findViewById(R.id.help_opinion_text_announce);
        // Html.fromHtml turns the markup in the string resource into styled text.
        announceTxt.setText(Html.fromHtml(getResources().getString(R.string.help_opinion_text_announce)));
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Nullable
    @Override
    public String getKddiGAScreenName() {

        return "061_ご意見箱";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged in onCreate, so one page-view event per fragment instance even if its view is
        // rebuilt.
        AnalyticsHub.trackEvents(getActivity(), new ActionLogEventBuilder("ご意見").setAction("ページビュー").setLabel("ページビュー").setValue(0L).build());
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A listener nulls its field when its request ends, so a non-null field here means that
        // request may still be pending.
        if (mNgWordSearcher != null) {
            mNgWordSearcher.cancel();
        }
        if (mSendOpinionSearcher != null) {
            mSendOpinionSearcher.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard whenever the screen pauses.
        AppInfoUtil.setSoftKeyboardVisible(getView(), imm, false);
    }

    /**
     * サポートとの連絡欄の作成.
     *
     * @param rootView 配置先のLayoutオブジェクト
     */
    private void createLayoutContactSupport(final View rootView) {
        final View exView = rootView.findViewById(R.id.help_opinion_contact_support);
        // If the panel is absent from the layout, nothing is wired.
        if (exView == null) {
            return;
        }
        final Resources resources = getResources();
        ((TextView) exView.findViewById(R.id.help_opinion_widget_parts_text)).setText(Html.fromHtml(resources.getString(R.string.help_opinion_text_contact_support_text)));
        exView.findViewById(R.id.help_opinion_text_contact_support_button_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                getMapActivity().getOptionActionHandler().showHelpQuestionContact();
                AnalyticsHub.trackEvents(getActivity(), new ActionLogEventBuilder("ご意見").setAction("アクション").setLabel("サポート問い合わせ").setValue(0L).build());
            }
        });
    }

    /**
     * お知らせ確認欄の作成.
     *
     * @param rootView 配置先のLayoutオブジェクト
     */
    private void createLayoutCheckNotify(final View rootView) {
        final View exView = rootView.findViewById(R.id.help_opinion_check_support);
        if (exView == null) {
            return;
        }
        final Resources resources = getResources();
        ((TextView) exView.findViewById(R.id.help_opinion_widget_parts_title)).setText(resources.getString(R.string.help_opinion_text_check_notify));
        ((TextView) exView.findViewById(R.id.help_opinion_widget_parts_text)).setText(resources.getString(R.string.help_opinion_text_check_notify_text));
        ((TextView) exView.findViewById(R.id.help_opinion_widget_parts_button)).setText(resources.getText(R.string.help_opinion_text_check_notify_button));
        exView.findViewById(R.id.help_opinion_text_check_notify_button_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                getMapActivity().getOptionActionHandler().showNewsArticlePage();
                AnalyticsHub.trackEvents(getActivity(), new ActionLogEventBuilder("ご意見").setAction("アクション").setLabel("お知らせを確認").setValue(0L).build());
            }
        });
    }

    /**
     * 「あなたのご意見」欄の動作を設定する.
     *
     * @param rootView 元になるView
     */
    private void createLayoutOpinion(final View rootView) {

        final EditText editText = (EditText) rootView.findViewById(R.id.help_opinion_send_message);

        // Only afterTextChanged is used; it re-evaluates the send button after every edit,
        // including programmatic setText.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                changeEditTextState();
            }
        });

        mMessageEditText = editText;

        mSendButton = (Button) rootView.findViewById(R.id.help_opinion_send_button);
        mSendButton.setText(getString(R.string.help_opinion_send_button_text));
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Empty text shows a toast and sends nothing.
                if (mMessageEditText.getText() == null || TextUtils.isEmpty(mMessageEditText.getText().toString())) {
                    showToastMessage(getString(R.string.help_opinion_text_empty_message));
                    return;
                }
                final String msg = mMessageEditText.getText().toString();

                // The length check comes before the word scan, so oversized text never reaches
                // checkNgword or the network.
                if (MAX_EDITTETT_LENGTH < msg.length()) {
                    showToastMessage(getString(R.string.help_opinion_text_max_message));
                    return;
                }

                // On a match, sending is left to the dialog; its positive reply re-reads the
                // EditText instead of using msg.
                if (checkNgword(msg)) {
                    showHasNgWordDialog(msg);
                } else {
                    sendOpinion(msg);
                    // Only the direct path logs this label; the dialog path logs its own.
                    AnalyticsHub.trackEvents(getActivity(), new ActionLogEventBuilder("ご意見").setAction("アクション").setLabel("ワードチェックOK").setValue(0L).build());
                }
            }
        });

        mSendButtonFilter = rootView.findViewById(R.id.help_opinion_send_button_filter);
        mSendButtonFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToastMessage(getString(R.string.help_opinion_text_empty_message));
            }
        });

        // Sets the initial button state from any text already present, then starts the NG-word
        // fetch.
        changeEditTextState();
        searchNgWord();
    }

    /**
     * 送信ボタンの有効・無効を切り替える.
     *
     * @param isEnable 送信ボタンを有効にする場合はtrue.
     */
    private void changeEditText(final boolean isEnable) {
        // Views may be touched only on the main thread, so an off-thread call is posted to the
        // main looper. Button enabled and filter GONE always change together.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mSendButton.setEnabled(isEnable);
            mSendButtonFilter.setVisibility(isEnable ? View.GONE : View.VISIBLE);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mSendButton.setEnabled(isEnable);
                    mSendButtonFilter.setVisibility(isEnable ? View.GONE : View.VISIBLE);
                }
            });
        }
    }

    /**
     * ボタンの状態を変動させる.
     */
    private void changeEditTextState() {
        // The current enabled state is read so changeEditText runs only on a real transition; for
        // example, typing a second character while enabled does nothing.
        final boolean isEnableButton = mSendButton.isEnabled();
        // A missing EditText counts as empty and disables sending.
        if (mMessageEditText == null || mMessageEditText.getText() == null || mMessageEditText.getText().toString().isEmpty()) {

            if (isEnableButton) {
                changeEditText(false);
            }

        } else {

            if (isEnableButton == false) {
                changeEditText(true);
            }

        }
    }

    /**
     * メッセージをトーストで表示する.
     *
     * @param message 表示するメッセージ文字列.
     */
    public void showToastMessage(final String message) {
        // Null or empty messages are dropped. The toast is always posted to the main looper, even
        // from the main thread, so it appears after the current work finishes.
        if (message != null && !message.isEmpty()) {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 送信するワードにNGワードが含まれていないかを判定する.
     *
     * @param checkWord 送信予定のワード
     * @return 判定したワードにNGワードが含まれていた場合はtrue, 含まれていなければfalse.
     */
    private boolean checkNgword(final String checkWord) {
        // While the list is pending or after a failed fetch, every message counts as clean.
        if (mNgWordSearchResult == null) {
            return false;
        }
        final ArrayList<HashMap<String, ArrayList<String>>> ngWordList = mNgWordSearchResult.getNGWordList();
        // Scans every word in every map of the list with case-sensitive String.contains and
        // returns on the first hit; for example, the word "abc" matches "xabcx".
        for (int i = 0; i < ngWordList.size(); i++) {
            final HashMap<String, ArrayList<String>> ngWordMap = ngWordList.get(i);
            for (String key1 : ngWordMap.keySet()) {
                final ArrayList<String> ngWordList1 = ngWordMap.get(key1);
                for (String ngword : ngWordList1) {
                    if (checkWord.contains(ngword)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 不適切と思われる単語が含まれた場合のダイアログを表示する.
     *
     * @param badWord 不適切な単語を含んでいる可能性がある文字列
     */
    public void showHasNgWordDialog(final String badWord) {
        // The request code routes the dialog's reply back to onClickDialogFragment here.
        showDialogFragment(HelpOpinionHasNgWordDialogFragment.newInstance(badWord), DIALOG_HAS_NG_MESSAGE);
    }

    @Override
    public void onClickDialogFragment(final BaseDialogFragment dialogFragment, final int requestCode, final int resultCode) {
        super.onClickDialogFragment(dialogFragment, requestCode, resultCode);
        switch (requestCode) {
            case DIALOG_HAS_NG_MESSAGE:
                switch (resultCode) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Sends whatever the EditText holds at the moment of the tap.
                        final String text = mMessageEditText.getText().toString();
                        sendOpinion(text);
                        AnalyticsHub.trackEvents(getActivity(), new ActionLogEventBuilder("ご意見").setAction("アクション").setLabel("ワードチェックNGから送信").setValue(0L).build());
                        break;
                    // Custom result from the dialog's contact area. Any other result, such as the
                    // negative button, does nothing here.
                    case HelpOpinionHasNgWordDialogFragment.BUTTON_SELECT_CONTACT:
                        getMapActivity().getOptionActionHandler().showHelpQuestionContact();
                        AnalyticsHub.trackEvents(getActivity(), new ActionLogEventBuilder("ご意見").setAction("アクション").setLabel("ワードチェックNGからお問い合わせ").setValue(0L).build());
                        break;
                }
                break;
        }
    }

    @Override
    public void onCancelDialogFragment(final BaseDialogFragment dialogFragment, final int requestCode) {
        super.onCancelDialogFragment(dialogFragment, requestCode);
        switch (requestCode) {
            case DIALOG_HAS_NG_MESSAGE:
                // Cancelling the NG-word dialog only logs an event; the text stays in the box.
                AnalyticsHub.trackEvents(getActivity(), new ActionLogEventBuilder("ご意見").setAction("アクション").setLabel("ワードチェックNGからキャンセル").setValue(0L).build());
                break;
        }
    }

    /**
     * 不適切と思われる単語が含まれていないかを検索する.
     */
    private void searchNgWord() {
        // A list fetched earlier is reused without a new request, for example when the view is
        // rebuilt while the fragment instance lives on; only the loading indicator is cleared.
        if (mNgWordSearchResult != null) {
            changeLoadingLayoutVisibility(false);
            return;
        }

        final NewsArticlesUrlBuilder builder = new NewsArticlesUrlBuilder();
        // The URL comes from the news-articles builder with a fixed article id, and the response
        // is parsed as OpinionNgWord.
        builder.setArticleId("93");
        mNgWordSearcher = GsonRequest.get(getActivity(), builder.getNewsArticlesUrl(getActivity()), OpinionNgWord.class);
        mNgWordSearcher.setListener(new GsonRequest.GsonListener<OpinionNgWord>() {
            @Override
            public void onCancel() {
                // Every failure path leaves the result null, so checkNgword lets all messages
                // through.
                mNgWordSearcher = null;
                mNgWordSearchResult = null;
                changeLoadingLayoutVisibility(false);
            }

            @Override
            public void onContentsFail(final ContentsErrorValue error) {
                mNgWordSearcher = null;
                mNgWordSearchResult = null;
                changeLoadingLayoutVisibility(false);
            }

            @Override
            public void onHttpFail(final HttpErrorStatus error) {
                mNgWordSearcher = null;
                mNgWordSearchResult = null;
                changeLoadingLayoutVisibility(false);
            }

            @Override
            public void onComplete(final OpinionNgWord result) {
                mNgWordSearcher = null;
                mNgWordSearchResult = result;
                changeLoadingLayoutVisibility(false);
            }

            @Override
            public void onStartRequest() {
                // The loading indicator stays visible from request start until one of the end
                // callbacks hides it.
                changeLoadingLayoutVisibility(true);
            }
        });
        mNgWordSearcher.enqueue(getActivity());
    }

    /**
     * ローディングアイコンの表示.
     *
     * @param visible 表示する場合はtrue、非表示にする場合はfalse、
     */
    private void changeLoadingLayoutVisibility(final boolean visible) {
        // Skipped while the view has not been set up.
        if (mLoadingLayout != null) {
            mLoadingLayout.changeState(visible ? LoadingLayout.State.LOADING : LoadingLayout.State.GONE);
        }
    }

    /**
     * メッセージを送信する.
     *
     * @param message メッセージの文字列.
     */
    protected void sendOpinion(final String message) {

        // Any earlier send is cancelled, so at most one send request is tracked; the field then
        // points at the new request.
        if (mSendOpinionSearcher != null) {
            mSendOpinionSearcher.cancel();
        }

        final BaseUrlBuilder builder = new SendOpinionUrlBuilder(getActivity());
        mSendOpinionSearcher = JsonRequest.post(getActivity(), builder.build());

        final Map<String, String> params = new HashMap<>();
        // The message is posted as the single form parameter "opinion".
        params.put("opinion", message);

        mSendOpinionSearcher.setParams(params);

        mSendOpinionSearcher.setListener(new JsonRequest.JsonListener() {
            @Override
            public void onComplete(final JSONObject result) {
                mSendOpinionSearcher = null;

                try {
                    // Success requires the "success" value to be the String "1"; a numeric 1, any
                    // other value, or a missing key (which makes get throw JSONException) falls
                    // through to the error toast.
                    final Object successValue = result.get("success");
                    final String isSuccess = successValue instanceof String ? (String) successValue : null;
                    if (isSuccess != null && isSuccess.equals("1")) {
                        showToastMessage(getString(R.string.help_opinion_thanks_message));
                        // Clearing the text fires afterTextChanged; the button is then forced off
                        // so the empty box cannot be sent.
                        mMessageEditText.setText("");
                        changeEditText(false);
                        return;
                    }

                } catch (final JSONException e) {
                    // NO OPERATION.
                }

                showToastMessage(getString(R.string.help_opinion_error_network_message));
                // Restores the button disabled by onStartRequest, based on whether text remains.
                changeEditTextState();
            }

            @Override
            public void onContentsFail(final ContentsErrorValue error) {
                mSendOpinionSearcher = null;
                showToastMessage(getString(R.string.help_opinion_error_network_message));
                changeEditTextState();
            }

            @Override
            public void onHttpFail(final HttpErrorStatus error) {
                mSendOpinionSearcher = null;
                showToastMessage(getString(R.string.help_opinion_error_network_message));
                changeEditTextState();
            }

            @Override
            public void onCancel() {
                // On cancel only the field is cleared; no toast is shown and the button state is
                // left unchanged.
                mSendOpinionSearcher = null;
            }

            @Override
            public void onStartRequest() {
                // The button stays disabled while the request runs; the end callbacks set it
                // again.
                mSendButton.setEnabled(false);
            }
        });

        mSendOpinionSearcher.enqueue(getActivity());
    }
}
