/*
 * Sets up the curation keyword input: onCreateView inflates the layout, and onViewCreated titles
 * the toolbar, adds back navigation and listens for editor actions on the input field. Only the
 * search action is handled. It reads the field, trims it, and passes a non-empty keyword to the
 * map activity's curation action handler, which opens the result page.
 */
package app.freeword;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.ToolbarHelper;

/**
 * Free-word search of curation articles: the keyword input. Searching opens the result page
 * for the trimmed keyword; an empty keyword does nothing.
 */
public class FreeWordSearchFragment extends BaseFragment {

    public static FreeWordSearchFragment newInstance() {
        return new FreeWordSearchFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_curation_freeword_search, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ToolbarHelper toolbarHelper = new ToolbarHelper(this, view);
        toolbarHelper.setTitle(R.string.curation_freeword_search_title);
        toolbarHelper.addBackNavigation();

        final EditText input = view.findViewById(R.id.curation_freeword_search_input);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false for any other IME action leaves that action unconsumed, so the
                // editor's normal handling still applies.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                String keyword = input.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    getMapActivity().getCurationActionHandler().showFreeWordSearchResult(keyword);
                }
                // The search action is consumed even when nothing is searched. Example: input of
                // two spaces trims to an empty string, is skipped, and still returns true.
                return true;
            }
        });
    }

    @Override
    protected String getScreenName() {
        return "CurationFreeWordSearchFragment";
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }
}
