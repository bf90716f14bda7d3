/*
 * Backs a two-level area list in which each AreaGroup holds AreaItem children, and maps
 * ExpandableListView positions onto that nested list. Out-of-range positions give null, -1 or 0
 * instead of failing. Each row view is inflated once and then recycled, with a holder stored in
 * its tag that binds the name, the selection icon and the click handlers. Clicks change no data
 * here; they only report group or child positions to the registered AreaSelectionListener.
 * Selection and expansion change only through the public toggleAll, toggleSelected,
 * refreshAllSelected and setExpanded.
 */
package app.curation.area;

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

/**
 * エリアのAdapter.
 */
public class CurationAreaAdapter extends BaseExpandableListAdapter {

    /**
     * Used for every row inflation; new views are created only when the list passes no recycled
     * view.
     */
    @NonNull
    private final LayoutInflater inflater;

    /**
     * May be null; every accessor treats null as zero groups.
     */
    private List<AreaGroup> groups;
    /**
     * Receives click reports from the row holders; while null, clicks are ignored.
     */
    private AreaSelectionListener listener;

    /**
     * アイテム選択時のイベント.
     */
    public interface AreaSelectionListener {
        /**
         * Reported when a child row is clicked, with the positions captured at that row's last
         * bind.
         */
        void onChildChecked(int groupPosition, int childPosition);

        /**
         * Reported when the area around a group's name is clicked; the adapter itself does not
         * change the group's expanded flag.
         */
        void onGroupToggled(int groupPosition);

        /**
         * Reported when a group's check icon is clicked.
         */
        void onGroupChecked(int groupPosition);
    }

    /**
     * コンストラクタ.
     *
     * @param inflater 利用するInflater
     */
    public CurationAreaAdapter(@NonNull final LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /**
     * 選択数を取得する.
     *
     * @return 個数
     */
    public int countAllChildren() {
        // With no groups there is nothing selected.
        if (groups == null) {
            return 0;
        }

        // Sums each group's selected count, not its item count: groups with 2 of 5 and 3 of 3
        // selected give 5. The stream is built from an in-memory list, so blockingGet completes at
        // once.
        return Observable.fromIterable(groups)
                .reduce(0, new BiFunction<Integer, AreaGroup, Integer>() {

                    @Override
                    public Integer apply(Integer count, AreaGroup group) {
                        // getSelectedCount returns a long, so the running total is cast back to
                        // int.
                        return (int) (count + group.getSelectedCount());
                    }
                }).blockingGet();
    }

    @Nullable
    private List<AreaItem> getChildren(final int groupPosition) {
        // Precondition: groupPosition must be in range, because getGroup returns null otherwise;
        // each caller checks the position before calling.
        return ((AreaGroup) getGroup(groupPosition)).getItems();
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
        // Guards getChildren, which casts and dereferences the group.
        if (getGroup(groupPosition) == null) {
            return null;
        }

        final List<AreaItem> children = getChildren(groupPosition);
        if (children == null) {
            return null;
        }

        if (!isValidIndex(children, childPosition)) {
            return null;
        }

        return children.get(childPosition);
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        if (!isValidIndex(groups, groupPosition)) {
            return -1;
        }

        final List<AreaItem> children = getChildren(groupPosition);
        if (children == null) {
            return -1;
        }

        if (!isValidIndex(children, childPosition)) {
            return -1;
        }

        // The position doubles as the id, which is why hasStableIds reports false: ids shift
        // whenever items move.
        return childPosition;
    }

    @Override
    public View getChildView(
            final int groupPosition, final int childPosition, final boolean isLastChild,
            final View convertView, final ViewGroup parent) {
        // A recycled row is reused as is; a new row gets its holder attached once, so findViewById
        // runs only at inflation.
        final View resultView;
        if (convertView == null) {
            resultView = inflater.inflate(R.layout.curation_area_child_list_item, parent, false);
            resultView.setTag(new ChildViewHolder(resultView));
        } else {
            resultView = convertView;
        }

        final ChildViewHolder viewHolder = (ChildViewHolder) resultView.getTag();
        // Data and handlers are rebound on every call, so a recycled row reports the positions it
        // currently shows.
        viewHolder.bind(
                groupPosition,
                childPosition,
                (AreaItem) getChild(groupPosition, childPosition)
        );
        return resultView;
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        if (!isValidIndex(groups, groupPosition)) {
            return 0;
        }

        final List<AreaItem> areas = getChildren(groupPosition);
        // A group with a null item list shows no children.
        return areas != null ? areas.size() : 0;
    }

    @Override
    public Object getGroup(final int groupPosition) {
        if (!isValidIndex(groups, groupPosition)) {
            return null;
        }
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(final int groupPosition) {
        return isValidIndex(groups, groupPosition) ? groupPosition : -1;
    }

    @Override
    public View getGroupView(
            final int groupPosition, final boolean isExpanded,
            final View convertView, final ViewGroup parent) {
        final View resultView;
        if (convertView == null) {
            resultView = inflater.inflate(R.layout.curation_area_group_list_item, parent, false);
            resultView.setTag(new GroupViewHolder(resultView));
        } else {
            resultView = convertView;
        }

        final GroupViewHolder viewHolder = (GroupViewHolder) resultView.getTag();
        final AreaGroup group = (AreaGroup) getGroup(groupPosition);
        // The row's own context supplies the resources used to format the count text.
        viewHolder.bind(groupPosition, group, resultView.getContext().getResources());

        return resultView;
    }

    @CheckResult
    private boolean isValidIndex(@Nullable final List list, final int position) {
        if (list == null) {
            return false;
        }
        return position <= list.size() - 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        return true;
    }

    /**
     * エリアのGroupをViewと共に保持するクラス.
     */
    private class GroupViewHolder {

        /**
         * All four views are looked up once in the constructor and reused across binds.
         */
        private final TextView countView;

        private final ImageView checkBox;

        private final TextView nameView;

        private final ImageView expandView;

        private GroupViewHolder(final View convertView) {
            // Each lookup is type-checked first, so a layout that lacks the view or holds one of
            // another type fails with IllegalStateException at inflation, not at bind time.
            if (!(convertView.findViewById(androidx.appcompat.R.id.checkbox) instanceof ImageView)) {
                throw new IllegalStateException();
            }
            checkBox = (ImageView) convertView.findViewById(androidx.appcompat.R.id.checkbox);

            if (!(convertView.findViewById(R.id.name) instanceof TextView)) {
                throw new IllegalStateException();
            }
            nameView = (TextView) convertView.findViewById(R.id.name);

            if (!(convertView.findViewById(R.id.count) instanceof TextView)) {
                throw new IllegalStateException();
            }
            countView = (TextView) convertView.findViewById(R.id.count);

            if (!(convertView.findViewById(R.id.expandable) instanceof ImageView)) {
                throw new IllegalStateException();
            }
            expandView = (ImageView) convertView.findViewById(R.id.expandable);
        }

        private void bind(final int groupPosition, final AreaGroup group, final Resources resources) {
            // An empty or null name skips binding entirely, leaving the row's previous text, icons
            // and handlers in place.
            if (TextUtils.isEmpty(group.getName())) {
                return;
            }

            nameView.setText(group.getName());

            // 0個の場合は0と表示しない
            final String countStr = group.getSelectedCount() > 0
                    ? resources.getString(R.string.curation_tutorial_area_group_count_text, group.getSelectedCount()) : "";
            countView.setText(countStr);

            // The filled icon follows the stored allSelected flag. The flag is not recomputed
            // here; only setAllSelected and refreshAllSelected update it.
            checkBox.setImageResource(group.allSelected
                    ? R.drawable.curation_area_list_select
                    : R.drawable.curation_area_list_circle);
            // Each bind installs a new handler that captures this groupPosition and reads the
            // listener at click time, so a listener set later still gets the click.
            checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View view) {
                    if (listener == null) {
                        return;
                    }
                    listener.onGroupChecked(groupPosition);
                }
            });

            // The arrow follows the group's own expanded flag, not the isExpanded argument passed
            // by the list view.
            expandView.setImageResource(group.expanded
                    ? R.drawable.curation_expand_parent_right_up_view
                    : R.drawable.curation_expand_parent_right_down_view);

            ((View) nameView.getParent()).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View view) {
                    if (listener == null) {
                        return;
                    }
                    // The click target is the name's parent view rather than the name text alone.
                    listener.onGroupToggled(groupPosition);
                }
            });
        }
    }

    /**
     * エリアデータのchildとViewと共に保持するクラス.
     */
    private class ChildViewHolder {

        /**
         * Like the group holder's views, these are looked up once per inflated row.
         */
        private final ImageView checkBox;

        private final TextView nameView;

        private ChildViewHolder(final View convertView) {
            // Same type check as the group holder: a mismatched layout fails at inflation.
            if (!(convertView.findViewById(androidx.appcompat.R.id.checkbox) instanceof ImageView)) {
                throw new IllegalStateException();
            }
            checkBox = (ImageView) convertView.findViewById(androidx.appcompat.R.id.checkbox);

            if (!(convertView.findViewById(R.id.name) instanceof TextView)) {
                throw new IllegalStateException();
            }
            nameView = (TextView) convertView.findViewById(R.id.name);
        }

        /**
         * Viewにデータをバインドする.
         *
         * @param groupPosition Adapterに登録されているGroup上のPosition
         * @param childPosition Adapterに登録されているChildのPosition
         * @param item          Childを設定するItem
         */
        public void bind(final int groupPosition, final int childPosition, final AreaItem item) {
            // As with groups, an empty name leaves a recycled row showing its previous item.
            if (TextUtils.isEmpty(item.getName())) {
                return;
            }

            nameView.setText(item.getName());
            checkBox.setImageResource(item.selected
                    ? R.drawable.curation_area_list_select
                    : R.drawable.curation_area_list_circle);
            ((View) checkBox.getParent()).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View view) {
                    if (listener == null) {
                        return;
                    }
                    // The click target is the check icon's parent, so a tap anywhere in that
                    // container reports the child.
                    listener.onChildChecked(groupPosition, childPosition);
                }
            });
        }
    }

    /**
     * Adapterにセットするデータ Group.
     */
    public class AreaGroup {

        private String name;

        /**
         * Cached "every item selected" flag that drives the group icon; item toggles do not update
         * it automatically.
         */
        private boolean allSelected;

        /**
         * Drives only the arrow icon and is kept apart from the list view's own expansion state.
         */
        private boolean expanded;

        private List<AreaItem> items;

        /**
         * Filters lazily, so each subscription reads the item list as it is at that moment and
         * counts reflect later toggles.
         */
        private Observable<AreaItem> getSelectedItems() {
            return Observable.fromIterable(items)
                    .filter(new Predicate<AreaItem>() {

                        @Override
                        public boolean test(final AreaItem item) {
                            return item.selected;
                        }
                    });

        }

        /**
         * 展開状態を設定する.
         */
        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        /**
         * Writes every item and the cached flag together so that they agree afterwards.
         */
        private void setAllSelected(final boolean flag) {
            for (final AreaItem item : items) {
                item.setSelected(flag);
            }
            allSelected = flag;
        }

        /**
         * Walks all items on each call; the group view, countAllChildren and refreshAllSelected
         * all depend on it.
         */
        private long getSelectedCount() {
            return getSelectedItems().count().blockingGet();
        }

        private List<AreaItem> getItems() {
            return items;
        }

        private String getName() {
            return name;
        }

        public void toggleAll() {
            // Flips the cached flag rather than inspecting items: if every item is selected but
            // allSelected is still false, this selects all again instead of clearing.
            setAllSelected(!allSelected);
        }

        public void refreshAllSelected() {
            // Call after single-item toggles to keep the group icon in step. With 4 items and 4
            // selected it becomes true, and an empty list also counts as all selected because 0
            // equals 0.
            allSelected = items.size() == getSelectedCount();
        }
    }

    /**
     * Adapterにセットするデータ Item.
     */
    public class AreaItem {

        private String name;

        private boolean selected;

        private void setSelected(final boolean flag) {
            selected = flag;
        }

        public String getName() {
            return name;
        }

        public void toggleSelected() {
            // Leaves the owning group's allSelected flag untouched, so refreshAllSelected must
            // follow.
            selected = !selected;
        }
    }

    /**
     * Passing null clears the listener, after which clicks are ignored.
     */
    public void setListener(final AreaSelectionListener listener) {
        this.listener = listener;
    }
}
