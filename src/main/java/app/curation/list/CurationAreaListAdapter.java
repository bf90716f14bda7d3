/*
 * Backs an expandable list of area groups, each holding area items that can be selected one by one
 * or all at once. The list view asks the adapter for counts, items and ids by position. Each of
 * these lookups passes a bounds check, so a null list or a position past the end gives null, zero
 * or -1 instead of throwing. Row views are inflated once and then reused, with a holder kept in
 * the view tag that rebinds text, icons and click listeners on every call. Clicks are not applied
 * here; they are forwarded by position to the registered SelectionListener.
 */
package app.curation.list;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.local.audrive.gl.R;

import java.util.List;

import io.reactivex.Observable;

import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Predicate;

public class CurationAreaListAdapter extends BaseExpandableListAdapter {

    /**
     * Receives row clicks. It may stay null, and each click handler reads it at click time and
     * returns without effect while it is null.
     */
    private SelectionListener listener;
    @NonNull
    private final LayoutInflater inflater;
    /**
     * Source of every group and child lookup; while it is null the adapter reports zero groups and
     * zero children.
     */
    @Nullable
    private List<AreaGroup> groups;

    public CurationAreaListAdapter(@NonNull LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /**
     * Casts without a null check, so callers first confirm that groupPosition is in range:
     * getChild checks getGroup, and the other callers use isValidIndex.
     */
    @Nullable
    private List<AreaItem> getGroupChildren(int groupPosition) {
        return ((AreaGroup) getGroup(groupPosition)).getChildren();
    }

    /**
     * Sums the selected items across groups rather than all items: groups with 3 of 5 and 1 of 2
     * selected give 4. Both the per-group counts and the outer reduce block, so this runs
     * synchronously on the calling thread.
     */
    public int getTotalChildCount() {
        if (groups == null) return 0;
        return Observable.fromIterable(groups)
                .reduce(0, new BiFunction<Integer, AreaGroup, Integer>() {
                    @Override
                    public Integer apply(Integer total, AreaGroup group) {
                        return (int) (total + group.getSelectedCount());
                    }
                }).blockingGet();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (getGroup(groupPosition) == null) return null;

        final List<AreaItem> children = getGroupChildren(groupPosition);
        if (children == null) {
            return null;
        }

        // A child position past the end of its group returns null here instead of throwing
        // IndexOutOfBoundsException.
        if (!isValidIndex(children, childPosition)) {
            return null;
        }

        return children.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        if (!isValidIndex(groups, groupPosition)) {
            return -1;
        }

        final List<AreaItem> children = getGroupChildren(groupPosition);
        if (children == null) {
            return -1;
        }

        if (!isValidIndex(children, childPosition)) {
            return -1;
        }

        // The id is the position within its group, so children at the same position in different
        // groups share an id, and hasStableIds reports false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {

        // A null view means no recycled row is available. Inflating with attachToRoot false leaves
        // attaching to the list, and caching the holder in the tag lets reused rows skip the
        // findViewById lookups.
        if (view == null) {
            view = inflater.inflate(R.layout.curation_area_child_list_item, parent, false);
            view.setTag(new ChildHolder(view));
        }
        ChildHolder holder = (ChildHolder) view.getTag();
        // Binding runs on every call, not only after inflation, so a recycled row has the data
        // from its previous position overwritten.
        holder.bind(groupPosition, childPosition, (AreaItem) getChild(groupPosition, childPosition));
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (!isValidIndex(groups, groupPosition)) {
            return 0;
        }

        final List<AreaItem> children = getGroupChildren(groupPosition);
        return children != null ? children.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (!isValidIndex(groups, groupPosition)) {
            return null;
        }
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        if (groups == null) return 0;
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group id is the position itself, or -1 when groups is null or the position is past
        // the end.
        return isValidIndex(groups, groupPosition) ? groupPosition : -1;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup parent) {

        if (view == null) {
            view = inflater.inflate(R.layout.curation_area_group_list_item, parent, false);
            view.setTag(new GroupHolder(view));
        }
        GroupHolder holder = (GroupHolder) view.getTag();
        holder.bind(groupPosition, (AreaGroup) getGroup(groupPosition), view.getContext().getResources());
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * A null list fails. Otherwise the index must be less than the size, so index 3 in a
     * three-item list fails and index 2 passes.
     */
    @CheckResult
    private boolean isValidIndex(@Nullable List list, int index) {
        if (list == null) return false;
        return list.size() > index;
    }

    /**
     * Callbacks carry positions only, so the implementer looks up the group or item through the
     * adapter.
     */
    public interface SelectionListener {
        void onChildSelect(int groupPosition, int childPosition);

        void onGroupExpand(int groupPosition);

        void onGroupSelect(int groupPosition);
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * The selected flag is set for all items at once by toggleSelected and recomputed by
     * updateSelectedState. The expanded flag only picks the arrow icon.
     */
    public class AreaGroup {
        private String name;
        private List<AreaItem> children;
        private boolean selected;
        private boolean expanded;

        /**
         * Emits only the children whose selected flag is set, in list order.
         */
        private Observable<AreaItem> getSelectableChildren() {
            return Observable.fromIterable(children).filter(new Predicate<AreaItem>() {
                @Override
                public boolean test(AreaItem item) {
                    return item.selected;
                }
            });
        }

        /**
         * Sets the group flag together with every child, so the group and its items agree without
         * a separate updateSelectedState call.
         */
        private void setAllChildrenSelected(boolean selected) {
            for (AreaItem item : children) {
                item.setSelected(selected);
            }
            this.selected = selected;
        }

        private long getSelectedCount() {
            return getSelectableChildren().count().blockingGet();
        }

        private List<AreaItem> getChildren() {
            return children;
        }

        private String getName() {
            return name;
        }

        public void toggleSelected() {
            // Toggles from the group flag, not from the children: if the group is unselected while
            // 4 of 5 items are selected, all 5 become selected.
            setAllChildrenSelected(!selected);
        }

        public void updateSelectedState() {
            // Call this after an item changes: 3 of 3 selected makes the flag true, and 2 of 3
            // makes it false. An empty group counts 0 of 0 and becomes selected.
            selected = children.size() == getSelectedCount();
        }

        /**
         * Only stored; getGroupView reads it to choose the up or down arrow.
         */
        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }
    }

    public class AreaItem {
        private String name;
        private boolean selected;

        private void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getName() {
            return name;
        }

        /**
         * Flips only this item; the owning group's flag keeps its old value until
         * updateSelectedState is called on that group.
         */
        public void toggleSelected() {
            this.selected = !this.selected;
        }
    }

    private class GroupHolder {

        private final TextView name;
        private final TextView count;
        private final ImageView checkBox;
        private final ImageView expandIcon;

        private void bind(final int groupPosition, AreaGroup group, Resources resources) {
            // An empty name shows blank text; the rest of the row is still bound, so a recycled
            // view never keeps the icons and click listeners of its previous binding.
            name.setText(TextUtils.isEmpty(group.getName()) ? "" : group.getName());
            // Count text appears only when at least one item is selected; otherwise it is cleared,
            // so a recycled row drops its old number.
            String countValue = group.getSelectedCount() > 0
                    ? resources.getString(R.string.curation_tutorial_area_group_count_text, group.getSelectedCount())
                    : "";
            count.setText(countValue);
            checkBox.setImageResource(group.selected
                    ? R.drawable.curation_area_list_select
                    : R.drawable.curation_area_list_circle);
            // A new listener is attached on each bind so the captured groupPosition matches the
            // row's current position.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener == null) return;
                    listener.onGroupSelect(groupPosition);
                }
            });
            // The expand click is attached to the name's parent view, separately from the
            // checkbox's select click.
            expandIcon.setImageResource(group.expanded
                    ? R.drawable.curation_expand_parent_right_up_view
                    : R.drawable.curation_expand_parent_right_down_view);
            ((View) name.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener == null) return;
                    listener.onGroupExpand(groupPosition);
                }
            });
        }

        private GroupHolder(View view) {
            // Each required view is checked before the cast. instanceof is false for null, so a
            // missing id or a different widget type fails here with IllegalStateException.
            if (!(view.findViewById(androidx.appcompat.R.id.checkbox) instanceof ImageView)) {
                throw new IllegalStateException();
            }
            checkBox = (ImageView) view.findViewById(androidx.appcompat.R.id.checkbox);
            if (!(view.findViewById(R.id.name) instanceof TextView)) {
                throw new IllegalStateException();
            }
            name = (TextView) view.findViewById(R.id.name);
            if (!(view.findViewById(R.id.count) instanceof TextView)) {
                throw new IllegalStateException();
            }
            count = (TextView) view.findViewById(R.id.count);
            if (!(view.findViewById(R.id.expandable) instanceof ImageView)) {
                throw new IllegalStateException();
            }
            expandIcon = (ImageView) view.findViewById(R.id.expandable);
        }
    }

    private class ChildHolder {
        private final TextView name;
        private final ImageView checkBox;

        public void bind(final int groupPosition, final int childPosition, AreaItem item) {
            // An empty name shows blank text; the icon and click listener are still bound, so a
            // recycled row never keeps its previous ones.
            name.setText(TextUtils.isEmpty(item.getName()) ? "" : item.getName());
            // In child rows the select click goes to the checkbox's parent view rather than to the
            // icon alone.
            checkBox.setImageResource(item.selected
                    ? R.drawable.curation_area_list_select
                    : R.drawable.curation_area_list_circle);
            ((View) checkBox.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener == null) return;
                    listener.onChildSelect(groupPosition, childPosition);
                }
            });
        }

        private ChildHolder(View view) {
            // Same checks as in GroupHolder, for the two views a child row needs.
            if (!(view.findViewById(androidx.appcompat.R.id.checkbox) instanceof ImageView)) {
                throw new IllegalStateException();
            }
            checkBox = (ImageView) view.findViewById(androidx.appcompat.R.id.checkbox);
            if (!(view.findViewById(R.id.name) instanceof TextView)) {
                throw new IllegalStateException();
            }
            name = (TextView) view.findViewById(R.id.name);
        }
    }
}
