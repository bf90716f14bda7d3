/*
 * Adds a keyword input to the address result screen. Each edit is normalized by getKeyword. A
 * usable keyword triggers autocomplete under the current address's code; a blank one calls
 * switchToAutoCompleteList(false). Pressing Enter opens the word-and-address search result through
 * the map activity's handler, or shows a toast when the keyword is blank. Losing focus hides the
 * soft keyboard. Subclasses supply autoComplete and switchToAutoCompleteList.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.address.result;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivitySpotActionHandler;
import com.sysazo.local.navitimedrive.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.util.AppInfoUtil;

/**
 * 住所検索キーワード検索画面.
 */
public abstract class AbstractAddressSearchResultKeywordFragment extends AbstractAddressSearchResultFragment {

    protected View mSearchInputLayout;
    protected EditText mSearchInput;

    /**
     * キーワードを取得する.
     */
    private String getKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return null;
        }
        String result = keyword.trim();
        if (TextUtils.isEmpty(result) || result.replaceAll("\u3000", "").length() == 0) {
            return null;
        }
        return result;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both views must exist in the layout passed to this fragment.
        mSearchInputLayout = view.findViewById(R.id.address_search_input_layout);
        mSearchInput = (EditText) view.findViewById(R.id.address_search_input);
        mSearchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    // Hides the soft keyboard once the field loses focus.
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    AppInfoUtil.setSoftKeyboardVisible(view, inputMethodManager, false);
                }
            }
        });
        mSearchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Acting only on ACTION_UP makes one Enter press search once. The matching
                // ACTION_DOWN falls through to return false and default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    EditText editText = (EditText) view;
                    String keyword = getKeyword(editText.getText().toString());
                    if (TextUtils.isEmpty(keyword)) {
                        Toast.makeText(getActivity(), R.string.spot_freeword_search_empty_word_error, Toast.LENGTH_SHORT).show();
                    } else {
                        MapActivitySpotActionHandler handler = getMapActivity().getSpotActionHandler();
                        // Search options come from SpotSearchOptionsUtils for this fragment and
                        // are passed on with the keyword and current address.
                        handler.showWordAddressSearchRresult(keyword, mCurrentAddress, SpotSearchOptionsUtils.get(AbstractAddressSearchResultKeywordFragment.this));
                    }
                    // Only the Enter key-up is consumed, including when the toast is shown.
                    return true;
                }
                return false;
            }
        });
        mSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // NOP
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // NOP
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit, so each change in a non-blank keyword calls autoComplete
                // again.
                String keyword = getKeyword(editable.toString());
                if (TextUtils.isEmpty(keyword)) {
                    switchToAutoCompleteList(false);
                } else {
                    // mCurrentAddress must already be set before the user types.
                    autoComplete(keyword, mCurrentAddress.getCode());
                }
            }
        });
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }

    protected abstract void switchToAutoCompleteList(boolean isList);

    protected abstract void autoComplete(String keyword, String code);
}
