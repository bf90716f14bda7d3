/*
 * Base for an autocomplete row holder. Subclass constructors fill the protected view fields. After
 * that, set writes the label and switches the divider and shadow.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.widget;

import android.view.View;
import android.widget.TextView;

public abstract class AbstractAutoCompleteItemViewHolder {

    protected View mItemView;

    protected View mNameLayout;

    protected TextView mName;

    protected View mInputAssistButton;

    protected View mDivider;

    protected View mShadow;

    /**
     * The top item shows its shadow and hides its divider. Every other row hides the shadow and
     * shows the divider.
     */
    public void set(String name, boolean isTopItem) {
        mName.setText(name);
        mDivider.setVisibility(isTopItem ? View.GONE : View.VISIBLE);
        mShadow.setVisibility(isTopItem ? View.VISIBLE : View.GONE);
    }

    public View getInputAssistButton() {
        return mInputAssistButton;
    }

    public TextView getName() {
        return mName;
    }

}
