/*
 * Shows service-area info for a set of road directions inside a panel. It pairs each direction id
 * with the matching record in a JSON result, sorts the pairs and inflates one clickable row per
 * pair into a container. Three status views (loading, error, no data) are switched by the show and
 * clear methods. show() builds the rows and hides every status view, or shows the error view when
 * nothing pairs up. Each row carries its SapaViewItem as a tag, so one shared click listener can
 * pass that item's info and direction to the registered OnSapaClickListener. setup() only appends
 * rows, so clear() is needed before a second show() to drop the old ones.
 */
package com.sysazo.trafficmap.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sapa.icons.SapaIconMapper;

import com.sysazo.consts.traffic.SapaFacilities;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.trafficmap.data.SapaDirection;
import com.sysazo.trafficmap.data.SapaParking;
import com.sysazo.trafficmap.data.json.SapaInfoJson;
import com.sysazo.trafficmap.data.json.SapaInfoJson.SapaInfo;
import com.sysazo.trafficmap.ui.widget.HorizontalOrderLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Every view is looked up once in the constructor and never null-checked afterwards, so the layout
 * passed in must contain all five IDs.
 */
public class SapaInfoLayout {
    private final View mBaseContainer;
    private final LinearLayout mInfoContainer;
    private final View mLoading;
    private final TextView mError;
    private final View mNoneData;

    /**
     * Rows currently shown, or null after clear() or after a show() that paired nothing; setup()
     * reads this field, so it is assigned before setup() runs.
     */
    private ArrayList<SapaViewItem> mViewItems;
    /**
     * May stay null, in which case row clicks do nothing.
     */
    private OnSapaClickListener mOnSapaClickListener;

    SapaInfoLayout(View baseView) {
        mBaseContainer = baseView.findViewById(R.id.trafficmap_sapa_info_container);
        mInfoContainer = (LinearLayout) mBaseContainer.findViewById(R.id.trafficmap_sapa_updown_container);
        mLoading = mBaseContainer.findViewById(R.id.trafficmap_sapa_loading);
        mError = (TextView) mBaseContainer.findViewById(R.id.trafficmap_sapa_error);
        mNoneData = mBaseContainer.findViewById(R.id.trafficmap_sapa_no_data);
    }

    /**
     * Removes all rows, hides every status view and forgets the items, returning the panel to an
     * empty state.
     */
    void clear() {
        mInfoContainer.removeAllViews();
        mLoading.setVisibility(View.GONE);
        mError.setVisibility(View.GONE);
        mNoneData.setVisibility(View.GONE);
        mViewItems = null;
    }

    void setOnSapaClickListener(OnSapaClickListener listener) {
        mOnSapaClickListener = listener;
    }

    /**
     * Hides the other two status views but leaves any existing rows in the container.
     */
    void showLoading() {
        mLoading.setVisibility(View.VISIBLE);
        mError.setVisibility(View.GONE);
        mNoneData.setVisibility(View.GONE);
    }

    /**
     * show() calls this with null when no item could be built.
     */
    void showError(String drive) {
        mLoading.setVisibility(View.GONE);
        mError.setVisibility(View.VISIBLE);
        mNoneData.setVisibility(View.GONE);
        mError.setText(drive);
    }

    void showNoneData() {
        mLoading.setVisibility(View.GONE);
        mError.setVisibility(View.GONE);
        mNoneData.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the same list it stores in mViewItems, or null. For example, directions {"A": UP}
     * with no JSON record whose id is "A" give an item with null info; that item is dropped, so
     * the result is null and the error view is shown.
     */
    ArrayList<SapaViewItem> show(HashMap<String, SapaDirection> sapaDirections, SapaInfoJson result) {
        ArrayList<SapaViewItem> items = createSapaViewItems(sapaDirections, result);
        mViewItems = items;
        if (items == null || items.isEmpty()) {
            showError(null);
        } else {
            setup();
            mLoading.setVisibility(View.GONE);
            mError.setVisibility(View.GONE);
            mNoneData.setVisibility(View.GONE);
        }
        return mViewItems;
    }

    private void setup() {
        if (mViewItems == null || mViewItems.isEmpty()) {
            return;
        }

        // The listener reads mOnSapaClickListener at click time, so a listener set after show()
        // still receives clicks.
        View.OnClickListener sapaClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The instanceof test also rejects a null tag.
                if (!(view.getTag() instanceof SapaViewItem)) {
                    return;
                }
                SapaViewItem sapa = (SapaViewItem) view.getTag();
                if (mOnSapaClickListener != null) {
                    mOnSapaClickListener.onSapaClick(sapa.info, sapa.direction);
                }
            }
        };

        LayoutInflater inflater = LayoutInflater.from(mBaseContainer.getContext());
        for (SapaViewItem item : mViewItems) {
            createSapaUpDownView(item, inflater, mInfoContainer, sapaClickListener);
        }
    }

    /**
     * For each direction id, scans the JSON items in order and keeps the first one whose id
     * matches by TextUtils.equals. Ids with no match, or an empty id or null direction, are
     * dropped. Returns null rather than an empty list, both for empty input and when nothing
     * pairs.
     */
    private static ArrayList<SapaViewItem> createSapaViewItems(HashMap<String, SapaDirection> sapaDirections, SapaInfoJson json) {
        if (sapaDirections == null || sapaDirections.isEmpty() || json == null || json.isEmpty()) {
            return null;
        }

        ArrayList<SapaViewItem> items = new ArrayList<>();
        // HashMap iteration order is not defined, so the list is sorted below to give a stable row
        // order.
        for (String id : sapaDirections.keySet()) {
            SapaViewItem item = new SapaViewItem();
            item.id = id;
            item.direction = sapaDirections.get(id);
            for (SapaInfo info : json.getItems()) {
                if (TextUtils.equals(id, info.getId())) {
                    item.info = info;
                    break;
                }
            }
            if (!item.isEmpty()) {
                items.add(item);
            }
        }

        if (items.size() > 1) {
            // Both info and direction are non-null here because of the isEmpty() filter. Items are
            // ordered by name, then by direction tag; e.g. names "B" and "A" put "A" first, and
            // two rows for the same area are ordered by their tags.
            Collections.sort(items, new Comparator<SapaViewItem>() {
                @Override
                public int compare(SapaViewItem o1, SapaViewItem o2) {
                    int comp = o1.info.getName().compareTo(o2.info.getName());
                    if (comp != 0) {
                        return comp;
                    }
                    comp = o1.direction.tag.compareTo(o2.direction.tag);
                    return comp;
                }
            });
        }

        // An empty result collapses to null, the same as the early return above.
        if (items.isEmpty()) {
            return null;
        } else {
            return items;
        }
    }

    /**
     * Inflates one row without attaching it, tags it with the item, adds it to the container, then
     * fills in the name, parking badge and icons.
     */
    private void createSapaUpDownView(final SapaViewItem item, LayoutInflater inflater, ViewGroup container, View.OnClickListener clickListener) {
        View baseView = inflater.inflate(R.layout.trafficmap_widget_sapa_updown, container, false);
        baseView.setTag(item);
        baseView.setOnClickListener(clickListener);

        TextView name = (TextView) baseView.findViewById(R.id.trafficmap_sapa_updown_name);
        TextView parking = (TextView) baseView.findViewById(R.id.trafficmap_sapa_parking);
        HorizontalOrderLayout iconLayout = (HorizontalOrderLayout) baseView.findViewById(R.id.trafficmap_sapa_icons_container);
        // Converts 2dp to pixels (density 3.0 gives 6px) and passes the value as both spacing
        // arguments.
        int childSpace = (int) (2 * baseView.getResources().getDisplayMetrics().density);
        iconLayout.setChildSpace(childSpace, childSpace);
        iconLayout.setGravity(HorizontalOrderLayout.ChildGravity.LEFT);
        View nonDisplayIcons = baseView.findViewById(R.id.trafficmap_sapa_icons_none);
        container.addView(baseView);

        name.setText(createSapaUpDownName(container.getContext(), item));
        // The parking badge stays hidden unless a parking status exists and its code maps to a
        // known SapaParking.
        boolean nonParking = true;
        if (item.info.getParkingStatus() != null) {
            SapaParking sapaParking = SapaParking.findByStatus(item.info.getParkingStatus().getCode());
            if (sapaParking != null) {
                parking.setVisibility(View.VISIBLE);
                parking.setText(sapaParking.textResId);
                parking.setBackgroundResource(sapaParking.drawableResId);
                nonParking = false;
            }
        }
        if (nonParking) {
            parking.setVisibility(View.GONE);
        }

        // A result of -1 means the mapper has no icon, and nothing is added.
        int sapaIcon = SapaIconMapper.iconFor(item.info.getGasStation());
        if (sapaIcon != -1) {
            iconLayout.addView(createImageView(inflater, iconLayout, sapaIcon));
        }

        // Facility icons come after the gas-station icon, in the order getSorted returns them.
        ArrayList<SapaFacilities> facilitiesList = SapaFacilities.getSorted(item.info.getFacilities(),
                SapaFacilities.GS, SapaFacilities.OTHER);
        if (facilitiesList != null && !facilitiesList.isEmpty()) {
            for (SapaFacilities data : facilitiesList) {
                iconLayout.addView(createImageView(inflater, iconLayout, data.iconId));
            }
        }

        // The placeholder is shown only when neither step above added any icon.
        if (iconLayout.getChildCount() == 0) {
            nonDisplayIcons.setVisibility(View.VISIBLE);
        } else {
            nonDisplayIcons.setVisibility(View.GONE);
        }
    }

    private static ImageView createImageView(LayoutInflater inflater, ViewGroup parent, int iconRes) {
        ImageView imageView = (ImageView) inflater.inflate(R.layout.trafficmap_widget_sapa_icon, parent, false);
        imageView.setImageDrawable(imageView.getResources().getDrawable(iconRes));
        return imageView;
    }

    /**
     * Builds the info name, a space and a localized up/down label; any direction other than UP
     * gets the down label.
     */
    private static String createSapaUpDownName(Context context, SapaViewItem item) {
        int strId = item.direction == SapaDirection.UP ? R.string.trafficmap_sapa_up : R.string.trafficmap_sapa_down;
        String upDown = context.getString(strId);
        return item.info.getName() + " " + upDown;
    }

    public interface OnSapaClickListener {
        void onSapaClick(SapaInfo info, SapaDirection direction);
    }

    /**
     * Pairs a direction id with its direction and info record; also stored as each row's view tag.
     */
    public static class SapaViewItem {
        public String id;
        public SapaDirection direction;
        public SapaInfo info;

        /**
         * True when any of the three fields is missing or the id is empty.
         */
        boolean isEmpty() {
            return TextUtils.isEmpty(id) || direction == null || info == null;
        }
    }
}
