/*
 * Provides an on-screen keypad for entering a phone number and starts the search for it.
 * initializeView pairs each key view found by getItemViewList with an entry of a string array, and
 * onClick appends the tapped key's tag through editNumber, which also deletes the last digit. The
 * text field itself is not focusable, so input comes only from the keypad and the delete button.
 * The typed number is saved into the arguments in onPause and restored in onViewCreated, and on a
 * configuration change the keypad is inflated again and rewired.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.tel.top;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.sysazo.app.theme.AppThemeUtils;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchOptionsUtils;

import java.util.ArrayList;

import analytics.AnalyticsHub;

import analytics.event.ActionEvent;
import analytics.event.ActionLogEvent;

import analytics.config.ActionBarItemListener;
import analytics.config.ActionModeListener;

public class TelSearchTopFragment extends BaseFragment implements View.OnClickListener, ActionBarItemListener, ActionModeListener {

    private static final String NUMBER_KEY = "NUMBER";
    public static final String TAG = TelSearchTopFragment.class.getSimpleName();
    /**
     * Appending stops once the text reaches 12 characters; text restored from the arguments is not
     * checked against this limit.
     */
    private final int MAX_NUMBER_LENGTH = 12;

    private EditText mTextTelNumber;
    /**
     * Container that holds the keypad layout; kept so onConfigurationChanged can rebuild the keys
     * inside it.
     */
    private ViewGroup mContentsView;

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }

    /**
     * When isBack is true, the last character is dropped and number is ignored; otherwise number
     * is appended. For example, "0901" becomes "090" on back, and appending "5" to a 12-character
     * text does nothing.
     */
    private void editNumber(boolean isBack, @Nullable String number) {
        String textNum = mTextTelNumber.getText().toString();
        String editingNum;
        if (isBack) {
            // Back on an empty field leaves it unchanged instead of taking a substring of length
            // -1.
            if (!TextUtils.isEmpty(textNum)) {
                editingNum = textNum.substring(0, textNum.length() - 1);
                mTextTelNumber.setText(editingNum);
            }
        } else {
            if (textNum.length() >= MAX_NUMBER_LENGTH) {
                return;
            }
            editingNum = textNum.concat(number);
            mTextTelNumber.setText(editingNum);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.spot_tel_search_top_fragment, container, false);
    }

    @Override
    public void onClick(View view) {
        // Only key views carry a tag; a LinearLayout whose tag is empty, such as a disabled key,
        // is ignored.
        if (view instanceof LinearLayout && !TextUtils.isEmpty((String) view.getTag())) {
            editNumber(false, (String) view.getTag());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mContentsView != null) {
            // The old keys are removed before the item layout is inflated again, so the container
            // holds a single set of keys, which initializeView then labels and rewires.
            mContentsView.removeAllViews();
            View.inflate(getActivity(), R.layout.spot_tel_search_top_item_layout , mContentsView);
            initializeView(mContentsView.findViewById(R.id.tel_search_top_item_container));
        }
    }

    /**
     * Walks the LinearLayout children of the given group and collects each of their children,
     * ordered by parent first and then by position inside it; children that are not LinearLayouts
     * are skipped.
     */
    private ArrayList<View> getItemViewList(ViewGroup spotMenuContainer) {
        final ArrayList<View> viewList = new ArrayList<>();
        int columnCount = spotMenuContainer.getChildCount();
        for (int index = 0; index < columnCount; index++) {
            View child = spotMenuContainer.getChildAt(index);
            if (child instanceof LinearLayout) {
                LinearLayout spotMenuContentsLayout = (LinearLayout) child;
                int rowCount = spotMenuContentsLayout.getChildCount();
                for (int contentsIndex = 0; contentsIndex < rowCount; contentsIndex++) {
                    viewList.add(spotMenuContentsLayout.getChildAt(contentsIndex));
                }
            }
        }
        return viewList;
    }

    /**
     * Copies the tel_number string array into a list whose order must match the key order from
     * getItemViewList.
     */
    private ArrayList<String> getNumberList() {
        String[] numberList = getResources().getStringArray(R.array.tel_number);
        ArrayList<String> arrayList = new ArrayList<>();
        for (String number : numberList) {
            arrayList.add(number);
        }
        return arrayList;
    }

    private void initializeView(View rootView) {
        final ArrayList<View> viewList = getItemViewList((ViewGroup) rootView);
        final ArrayList<String> numberList = getNumberList();

        // Key i gets the i-th array entry, so the array needs at least as many entries as there
        // are keys.
        for (int index = 0, size = viewList.size(); index < size; index++) {
            View view = viewList.get(index);
            String number = numberList.get(index);
            View telSearchTopNumberContents = view.findViewById(R.id.tel_search_top_item);
            // The tag is the text a tap appends, and it is set even for empty entries.
            telSearchTopNumberContents.setTag(number);
            // An empty entry gives a disabled key with a greyed card and no click listener or
            // label.
            if (TextUtils.isEmpty(number)) {
                telSearchTopNumberContents.setEnabled(false);
                CardView cardView = view.findViewById(R.id.tel_search_top_item_card);
                cardView.setCardBackgroundColor(getResources().getColor(R.color.btn_transparent_disabled));
            } else {
                telSearchTopNumberContents.setOnClickListener(this);
                TextView textNumber = view.findViewById(R.id.tel_search_top_item_number);
                textNumber.setText(number);
            }
        }
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle state) {
        super.onViewCreated(rootView, state);

        // The map button is shifted by the negative of the footer button height.
        float footerButtonHeight = getResources().getDimensionPixelSize(R.dimen.fragment_footer_area_button_height);
        getMapActivity().getActionHandler().setMapButtonPosition(true, -footerButtonHeight);

        setToolbar(rootView).setTitle(R.string.tel_search_top_title);

        mTextTelNumber = rootView.findViewById(R.id.tel_number_text);
        // Not focusable, so the soft keyboard is not used for this field and edits come only from
        // the keypad handlers.
        mTextTelNumber.setFocusable(false);

        // Restores the number that onPause stored; on first display newInstance has not set it, so
        // the field starts empty.
        String replaceText = getArguments().getString(NUMBER_KEY);
        if (replaceText != null && !TextUtils.isEmpty(replaceText)) {
            mTextTelNumber.setText(replaceText);
        }

        rootView.findViewById(R.id.tel_search_number_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editNumber(true, null);
            }
        });
        // A long press clears the whole number; returning true consumes the press so the
        // single-character delete does not also run.
        rootView.findViewById(R.id.tel_search_number_delete).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mTextTelNumber.setText("");
                return true;
            }
        });

        View searchButton = rootView.findViewById(R.id.tel_search_top_search_btn);
        searchButton.setBackground(AppThemeUtils.getFooterLayoutDrawable(getContext()));
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty number shows a caution toast instead of opening the result screen; the
                // click is logged in both cases.
                if (TextUtils.isEmpty(mTextTelNumber.getText().toString())) {
                    Toast.makeText(getActivity(), R.string.tel_search_top_search_caution, Toast.LENGTH_SHORT).show();
                } else {
                    // The typed number and this screen's search options are passed on to the
                    // result screen.
                    getMapActivity().getSpotActionHandler().showTelSearchResult(mTextTelNumber.getText().toString(), SpotSearchOptionsUtils.get(TelSearchTopFragment.this));
                }
                AnalyticsHub.trackEvents(
                        getContext(),
                        new ActionEvent.Builder(
                                "【click】電話番号検索")
                                .setAction("番号を検索")
                                .build(),
                        new ActionLogEvent.ActionLogEventBuilder(
                                "【click】電話番号検索")
                                .setAction("番号を検索")
                                .build());
            }
        });

        mContentsView = (ViewGroup) rootView.findViewById(R.id.tel_search_top_contents_view);

        // The first build labels keys directly inside the contents view, whereas a configuration
        // change uses the container found in the re-inflated layout.
        initializeView(mContentsView);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Writing into the arguments bundle keeps the typed number for the next onViewCreated of
        // this fragment instance.
        if (mTextTelNumber != null && mTextTelNumber.getText() != null) {
            getArguments().putString(NUMBER_KEY, mTextTelNumber.getText().toString());
        }
    }

    /**
     * No number is put in the arguments here, so the field starts empty until onPause saves one.
     */
    public static TelSearchTopFragment newInstance(SpotSearchOptions spotSearchOptions) {
        TelSearchTopFragment fragment = new TelSearchTopFragment();
        Bundle bundle = new Bundle();
        SpotSearchOptionsUtils.set(bundle, spotSearchOptions);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getKddiGAScreenName() {
        // Both screen-name methods return the same label.
        return "049_電話番号検索";
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        return "049_電話番号検索";
    }

}
