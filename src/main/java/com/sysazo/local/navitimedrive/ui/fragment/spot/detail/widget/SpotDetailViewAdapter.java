/*
 * Turns an ordered list of ViewHolderType entries into a RecyclerView adapter for one spot-detail
 * page. Each position's entry gives an int view type, which onCreateViewHolder maps back to the
 * enum and then to the matching holder's factory, always passing the owning page. Binding does not
 * use the position: each holder refreshes itself through onUpdate from data it reaches via the
 * page. Subclasses supply the type list through the constructor.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.widget;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.vh.AroundAdViewHolder;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.vh.AroundGourmetViewHolder;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.vh.AroundLiveCameraViewHolder;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.vh.DetailInfoViewHolder;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.vh.EventDetailInfoViewHolder;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.vh.FooterViewHolder;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.vh.HeaderViewHolder;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.vh.MainContentsViewHolder;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.vh.MySpotInfoViewHolder;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.vh.NaviAdInfoViewHolder;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.vh.SpotMileageViewHolder;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.vh.TicketInfoViewHolder;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.vh.UpSellViewHolder;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.vh.ViewHolderType;

import java.util.ArrayList;

/**
 * D is bound to the raw SpotDetailBasePage type, so getPage returns the concrete page subclass
 * without casts.
 */
public abstract class SpotDetailViewAdapter<D extends SpotDetailBasePage> extends RecyclerView.Adapter<SpotDetailViewHolder> {

    final D mPage;
    final LayoutInflater mInflater;
    /**
     * Held by reference, not copied: edits made to the caller's list change the item count and
     * types the next time the adapter is queried, e.g. after
     * SpotDetailBasePage.notifyDataSetChanged.
     */
    final ArrayList<ViewHolderType> mViewTypes;

    public SpotDetailViewAdapter(D page, ArrayList<ViewHolderType> viewTypes) {
        mPage = page;
        mViewTypes = viewTypes;
        // Built from the page's context, so holders inflate with that context's theme and
        // resources.
        mInflater = LayoutInflater.from(mPage.getContext());
    }

    @Override
    public void onBindViewHolder(SpotDetailViewHolder vh, int position) {
        // The cast is a no-op check; position is ignored because each holder reads its own content
        // when updated.
        SpotDetailViewHolder.class.cast(vh).onUpdate();
    }

    @Override
    public SpotDetailViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Reverses getItemViewType: the int stored for a position is mapped back to its enum value
        // before the switch.
        final ViewHolderType viewType = ViewHolderType.get(type);
        switch (viewType) {
            case HEADER:
                return HeaderViewHolder.create(mPage, mInflater, parent);
            case FOOTER:
                return FooterViewHolder.create(mPage, mInflater, parent);
            case MAIN_CONTENTS:
                return MainContentsViewHolder.create(mPage, mInflater, parent);
            case DETAIL_INFO:
                return DetailInfoViewHolder.create(mPage, mInflater, parent);
            case EVENT_DETAIL_INFO:
                return EventDetailInfoViewHolder.create(mPage, mInflater, parent);
            case TICKET_INFO:
                return TicketInfoViewHolder.create(mPage, mInflater, parent);
            case NAVIAD_INFO:
                return NaviAdInfoViewHolder.create(mPage, mInflater, parent);
            case MY_SPOT_INFO:
                return MySpotInfoViewHolder.create(mPage, mInflater, parent);
            case AROUND_LIVECAMERA:
                return AroundLiveCameraViewHolder.create(mPage, mInflater, parent);
            case AROUND_AD:
                return AroundAdViewHolder.create(mPage, mInflater, parent);
            case AROUND_GOURMET:
                return AroundGourmetViewHolder.create(mPage, mInflater, parent);
            case SPOT_MILEAGE:
                return SpotMileageViewHolder.create(mPage, mInflater, parent);
            case UP_SELL:
                return UpSellViewHolder.create(mPage, mInflater, parent);
            default:
                break;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mViewTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // E.g. a list of HEADER, MAIN_CONTENTS, FOOTER gives three items whose types are those
        // entries' view type ints, in that order.
        return mViewTypes.get(position).getViewType();
    }

    public D getPage() {
        return mPage;
    }

}
