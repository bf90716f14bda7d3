/*
 * Supplies drawer rows to a RecyclerView from a list of DrawerItemData, choosing each row's holder
 * from the item's view holder type. Built-in types map to fixed layouts, and any other type is
 * delegated to the listener's onCreateViewHolder. Binding passes the item to the holder's
 * onUpdate, sends row clicks to onItemClick and clicks inside a holder to onClickHolderInnerView.
 * addAll appends with a range notification, while refreshItems replaces a group of items in place
 * and redraws everything; both change the list while holding mLock.
 */
package com.sysazo.local.navitimedrive.ui.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.drawer.data.DrawerItemData;
import com.sysazo.local.navitimedrive.ui.drawer.viewholder.DefaultDrawerViewType;
import com.sysazo.local.navitimedrive.ui.drawer.viewholder.DrawerViewHolder;
import com.sysazo.local.navitimedrive.ui.drawer.viewholder.GarvaToViewHolder;
import com.sysazo.local.navitimedrive.ui.drawer.viewholder.HeaderViewHolder;
import com.sysazo.local.navitimedrive.ui.drawer.viewholder.MainMenuViewHolder;
import com.sysazo.local.navitimedrive.ui.drawer.viewholder.MileageViewHolder;
import com.sysazo.local.navitimedrive.ui.drawer.viewholder.SectionViewHolder;
import com.sysazo.local.navitimedrive.ui.drawer.viewholder.SubMenuViewHolder;
import com.sysazo.local.navitimedrive.ui.drawer.viewholder.TitleViewHolder;
import com.sysazo.local.navitimedrive.ui.drawer.viewholder.TrafficInfoViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * ドロワーのRecyclerViewにセットするAdapter
 */
public class DrawerRecyclerViewAdapter extends RecyclerView.Adapter<DrawerViewHolder> {

    private LayoutInflater mInflater;
    private DrawerActionListener mListener;
    /**
     * Replaced by the constructor's list, held by reference, so changes the caller makes to that
     * list also change what the adapter shows.
     */
    private List<DrawerItemData> mItemList = new ArrayList<>();
    /**
     * Held only around the list changes in addAll and refreshItems.
     */
    private final Object mLock = new Object();

    public DrawerRecyclerViewAdapter(Context context, List<DrawerItemData> itemList, DrawerActionListener listener) {
        mInflater = LayoutInflater.from(context);
        mItemList = itemList;
        mListener = listener;
    }

    /**
     * Lets the owner build holders for view types the adapter does not know and receive both kinds
     * of click.
     */
    public interface DrawerActionListener {
        DrawerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

        void onClickHolderInnerView(View v);

        void onItemClick(DrawerItemData data);
    }

    public void addAll(@NonNull List<DrawerItemData> itemList) {
        // The start is taken before appending so the notified range begins at the old end: 5 items
        // plus 3 new ones gives notifyItemRangeInserted(5, 3), covering positions 5 to 7.
        int start = mItemList.size();
        int itemCount = itemList.size();
        synchronized (mLock) {
            mItemList.addAll(itemList);
        }
        notifyItemRangeInserted(start, itemCount);
    }

    public void refreshItems(List<DrawerItemData> removeDataList, List<DrawerItemData> addItem) {
        // The insert point is the current index of the first item to remove, so removeDataList
        // must be non-empty and its first item must be in the list. With [A,B,C,D], removing [B,C]
        // and adding [X] gives index 1, then [A,D], then [A,X,D]; the index stays right only if no
        // removed item lies before it.
        int insertPosition = indexOf(removeDataList.get(0));
        synchronized (mLock) {
            mItemList.removeAll(removeDataList);
            mItemList.addAll(insertPosition, addItem);
            // Item counts can differ after the swap, so the whole list is redrawn instead of
            // notifying ranges.
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public DrawerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case DefaultDrawerViewType.HEADER:
                return new HeaderViewHolder(mInflater.inflate(R.layout.drawer_header_item, parent, false));
            case DefaultDrawerViewType.MAIN_MENU:
                return new MainMenuViewHolder(mInflater.inflate(R.layout.drawer_main_menu_item, parent, false));
            case DefaultDrawerViewType.MILEAGE:
                return new MileageViewHolder(mInflater.inflate(R.layout.drawer_mileage_item, parent, false));
            case DefaultDrawerViewType.GROUP_DRIVE:
                return new GarvaToViewHolder(mInflater.inflate(R.layout.drawer_group_drive_item, parent, false));
            case DefaultDrawerViewType.SUBMENU:
                return new SubMenuViewHolder(mInflater.inflate(R.layout.drawer_sub_menu_item, parent, false));
            case DefaultDrawerViewType.SECTION:
                return new SectionViewHolder(mInflater.inflate(R.layout.drawer_section_item, parent, false));
            case DefaultDrawerViewType.TITLE:
                return new TitleViewHolder(mInflater.inflate(R.layout.drawer_title_item, parent, false));
            case DefaultDrawerViewType.TRAFFIC_INFO:
                // Traffic info reuses the main menu row layout but binds through its own holder.
                return new TrafficInfoViewHolder(mInflater.inflate(R.layout.drawer_main_menu_item, parent, false));
            default:
                // Any type not listed above is created by the listener, which must handle it.
                return mListener.onCreateViewHolder(mInflater, parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(final DrawerViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        holder.onUpdate(mItemList.get(position));
        // The click reads the holder's position at click time instead of the bound position, so a
        // row that has moved reports its current item; the check skips NO_POSITION (-1) and
        // positions past the end after removals.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.getAdapterPosition() >= 0 && mItemList.size() > holder.getAdapterPosition()) {
                    DrawerItemData data = mItemList.get(holder.getAdapterPosition());
                    mListener.onItemClick(data);
                }
            }
        });

        // Clicks on views inside a holder are passed to the listener unchanged.
        holder.setViewHolderActionListener(new DrawerViewHolder.DrawerViewHolderActionListener() {
            @Override
            public void onClick(View v) {
                mListener.onClickHolderInnerView(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the item itself, so it must match a case in onCreateViewHolder or
        // one the listener can build.
        return mItemList.get(position).getViewHolderType();
    }

    /**
     * Matches with the item's equals and returns -1 when the item is absent.
     */
    public int indexOf(@NonNull DrawerItemData itemData) {
        return mItemList.indexOf(itemData);
    }
}
