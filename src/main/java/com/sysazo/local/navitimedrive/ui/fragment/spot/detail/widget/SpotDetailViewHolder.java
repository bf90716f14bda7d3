/*
 * Base holder for spot-detail list rows: it keeps the owning page, lets rows collapse or reappear,
 * and forwards actions to the page. Click and dialog callbacks are empty defaults for subclasses
 * to override.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;

public abstract class SpotDetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, SpotDetailBasePage.DialogFragmentListener {

    protected final SpotDetailBasePage mPage;

    public SpotDetailViewHolder(SpotDetailBasePage page, View itemView) {
        super(itemView);
        mPage = page;
    }

    @Override
    public void onClickDialogFragment(BaseDialogFragment dialog, int which, int code) {
    }

    protected void hideItem() {
        // Guarded so repeated calls leave the layout params alone; height 0 removes the row's
        // space in the list.
        if (itemView.getVisibility() == View.VISIBLE) {
            itemView.setVisibility(View.GONE);
            itemView.getLayoutParams().height = 0;
        }
    }

    protected void showItem() {
        if (itemView.getVisibility() != View.VISIBLE) {
            itemView.setVisibility(View.VISIBLE);
            itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    protected Context getContext() {
        return mPage.getContext();
    }

    @Override
    public void onClick(View view) {
    }

    protected void onActionToPage(int menuId) {
        // Passes menuId as the page method's second argument, which SpotDetailBasePage names
        // position.
        mPage.onActionViewHolder(this, menuId);
    }

    public abstract void onUpdate();

}
