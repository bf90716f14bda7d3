/*
 * Tracks a checked flag for each item in the list given to the constructor, keyed by an id that
 * subclasses derive from each item, and binds those flags to ImageCheckListItem rows.
 * setupListItemView copies the stored flag into a row and writes the row's later toggles back into
 * the array. The bulk methods change only the array, so rows show the new flags the next time
 * setupListItemView runs on them. Subclasses can block checking at chosen positions by overriding
 * isCheckedEnabled.
 */
package com.sysazo.local.navitimedrive.ui.widget;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class ImageCheckListAdapter<T> extends ArrayAdapter<T> {

    public static class CheckedItemInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String id;
        public boolean isChecked;
    }

    /**
     * Sized once from the constructor's list, so index i matches adapter position i only for that
     * list as given.
     */
    private CheckedItemInfo[] mCheckedItemInfoArray;

    public ImageCheckListAdapter(Context context, ArrayList<T> objects) {
        super(context, 0, objects);
        // getItemUniqueId runs here, inside the superclass constructor call chain, before any
        // subclass field initializers or constructor body have run, so it must not depend on
        // subclass fields.
        mCheckedItemInfoArray = new CheckedItemInfo[objects.size()];
        for (int i = 0; i < objects.size(); ++i) {
            mCheckedItemInfoArray[i] = new CheckedItemInfo();
            mCheckedItemInfoArray[i].id = getItemUniqueId(objects.get(i));
            mCheckedItemInfoArray[i].isChecked = false;
        }
    }

    protected abstract String getItemUniqueId(T item);

    /**
     * Unlike the other bulk setters, this clears every position, including ones isCheckedEnabled
     * rejects.
     */
    public void clearChecked() {
        for (int i = 0; i < mCheckedItemInfoArray.length; ++i) {
            mCheckedItemInfoArray[i].isChecked = false;
        }
    }

    public int getCheckedCount() {
        int result = 0;
        for (CheckedItemInfo info : mCheckedItemInfoArray) {
            if (info.isChecked) result += 1;
        }
        return result;
    }

    public void setCheckedAll() {
        for (int i = 0; i < mCheckedItemInfoArray.length; ++i) {
            // Disabled positions keep whatever flag they had.
            if (!isCheckedEnabled(i)) continue;
            mCheckedItemInfoArray[i].isChecked = true;
        }
    }

    /**
     * Ids are matched with List.contains, so by equals; enabled entries not in the list are
     * cleared. Example: ids ["a"], entries a and b both enabled, gives a checked and b unchecked.
     */
    public void setCheckedbyIds(List<String> ids) {
        for (int i = 0; i < mCheckedItemInfoArray.length; ++i) {
            if (!isCheckedEnabled(i)) continue;
            if (ids.contains(mCheckedItemInfoArray[i].id)) {
                mCheckedItemInfoArray[i].isChecked = true;
            } else {
                mCheckedItemInfoArray[i].isChecked = false;
            }
        }
    }

    protected boolean isCheckedEnabled(int position) {
        return true;
    }

    protected void setupListItemView(final int position, final ImageCheckListItem listItem) {
        listItem.setCheckable(isCheckedEnabled(position));
        // The old listener is removed first because setChecked notifies it; on a recycled row it
        // would otherwise write this position's flag into the previous position's slot and fire a
        // spurious item click.
        listItem.setOnCheckedListener(null);
        // For a non-checkable position, setChecked shows the unchecked look whatever the stored
        // flag is.
        listItem.setChecked(mCheckedItemInfoArray[position].isChecked, false);
        listItem.setOnCheckedListener(new ImageCheckListItem.OnCheckedListener() {
            @Override
            public void onChecked(boolean checked) {
                mCheckedItemInfoArray[position].isChecked = checked;
                // The item-click id is the row's check-button id, so an OnItemClickListener can
                // tell a toggle apart from an ordinary row click.
                if (listItem.getParent() instanceof ListView) {
                    ((ListView) listItem.getParent()).performItemClick(listItem, position,
                            listItem.getCheckButtonId());
                }
            }
        });
    }

    /**
     * Returns the live array, so writes through it change the adapter's state directly.
     */
    public CheckedItemInfo[] getCheckedArray() {
        return mCheckedItemInfoArray;
    }
}
