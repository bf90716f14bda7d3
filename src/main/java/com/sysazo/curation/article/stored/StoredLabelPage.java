/*
 * Shows the user's stored labels as a list page: a tap either opens the articles related to that
 * label or, during an action mode, toggles the label's selection. The `items` list backs a
 * LabelListAdapter, and LabelViewHolder draws each row and routes its clicks back to the page
 * listener. The `actionMode` field, set and cleared by the action-mode callbacks, chooses between
 * those two tap behaviours. While a mode runs, the adapter draws selection icons, and an
 * indefinite snackbar's action walks the selected labels and then ends the mode.
 */
package com.sysazo.curation.article.stored;

import android.content.Context;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.sysazo.contents.data.gson.curation.curation.Label;
import com.sysazo.curation.article.label.StoredLabel;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.local.navitimedrive.ui.activity.MapActivityCurationActionHandler;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;
import com.sysazo.local.navitimedrive.ui.widget.pager.Page;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import icons.LabelIcons;

import com.google.gson.reflect.TypeToken;

/**
 * Receives the action-mode callbacks from onCreateActionMode through onDestroyActionMode and uses
 * them to drive selection on the label list.
 */
public class StoredLabelPage extends Page implements StoredListFragment.PageActionHandler {
    /**
     * This list is the adapter's backing list, so the position a row reports is also its index
     * here.
     */
    private final List<LabelItem> items = new LinkedList<>();
    /**
     * Rows report taps to this listener by position, and the listener either toggles selection or
     * shows the label's related articles.
     */
    private final LabelListAdapter.LabelItemClickListener itemClickListener = new LabelListAdapter.LabelItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // The activity casts further down need an IMapActivity, so under any other context a
            // tap is ignored.
            if (!(getContext() instanceof IMapActivity)) {
                return;
            }

            LabelItem item = items.get(position);
            // While an action mode is active, a tap only flips the selection and redraws the list.
            if (actionMode != null) {
                item.toggleSelected();
                if (getListAdapter() != null) {
                    getListAdapter().notifyDataSetChanged();
                }
                return;
            }

            // The handler is checked before building the Label, so no Label is created when there
            // is nothing to send it to.
            MapActivityCurationActionHandler actionHandler = ((IMapActivity) getContext()).getCurationActionHandler();
            if (actionHandler == null) {
                return;
            }
            // The id, name and type are copied, which is more than getSelectedLabels copies (it
            // copies only the id).
            Label label = new Label();
            label.setId(item.getId());
            label.setName(item.getName());
            label.setType(item.getType());
            actionHandler.showLabelRelatedArticleList(label);
        }
    };
    private TypeToken<List<StoredLabel>> itemsType = new TypeToken<List<StoredLabel>>() {
    };
    /**
     * Holds the indefinite snackbar so that onDestroyActionMode can dismiss it.
     */
    private Snackbar snackbar;
    /**
     * Non-null only during an action mode; the click listener reads it to pick the tap behaviour.
     */
    private ActionMode actionMode;
    private LoadingLayout loadingLayout;

    /**
     * The tag and title come from PageType.LABEL, and the title string is resolved from the
     * activity at construction.
     */
    StoredLabelPage(@NonNull FragmentActivity context) {
        super(context, StoredListFragment.PageType.LABEL.getTag(), context.getString(StoredListFragment.PageType.LABEL.getTitle()));
    }

    /**
     * Finds the ListView again on every call, so it must not run before the page view exists. It
     * returns null unless the adapter is a LabelListAdapter.
     */
    @Nullable
    private ArrayAdapter getListAdapter() {
        Object adapter = ((ListView) getView().findViewById(android.R.id.list)).getAdapter();
        if (!(adapter instanceof LabelListAdapter)) {
            return null;
        }
        return ((LabelListAdapter) adapter);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.page_stored_curation_list, container, false);
        ListView listView = (ListView) view.findViewById(android.R.id.list);
        View emptyView = view.findViewById(android.R.id.empty);
        FrameLayout emptyContainer = (FrameLayout) emptyView.findViewById(R.id.empty_container);
        // The shared page layout gets the label-specific empty message inside its
        // `empty_container`.
        emptyContainer.addView(inflater.inflate(R.layout.curation_stored_label_empty, null));
        // The ListView switches to this view whenever the adapter has no rows.
        listView.setEmptyView(emptyView);

        LabelListAdapter labelListAdapter = new LabelListAdapter(getContext(), items);
        listView.setAdapter(labelListAdapter);
        // Rows pick up the listener when they bind, so setting it right after setAdapter still
        // covers the first layout.
        labelListAdapter.setOnItemClickListener(itemClickListener);
        return view;
    }

    @Override
    public void onViewCreated() {
        // Setup needs the IMapActivity host; under any other host the loading layout stays
        // unconfigured.
        if (!(getContext() instanceof IMapActivity)) {
            return;
        }

        loadingLayout = (LoadingLayout) getView().findViewById(R.id.search_list_loading_layout);

        // The retry button repeats the same host call that is made once below when the view is
        // created.
        loadingLayout.setOnRetryButtonClickListener(new LoadingLayout.OnRetryButtonClickListener() {
            @Override
            public void onRetryButtonClick(View view) {
                ((IMapActivity) getContext()).getCurationHelper();
            }
        });

        ((IMapActivity) getContext()).getCurationHelper();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Stored before the host check; from here on, the click listener toggles selection instead
        // of navigating.
        this.actionMode = mode;

        if (!(getContext() instanceof IMapActivity)) {
            return false;
        }

        LabelListAdapter listAdapter = (LabelListAdapter) getListAdapter();
        if (listAdapter != null) {
            // Puts every row into selection mode, which swaps the label-type icon for a check
            // icon.
            listAdapter.setSelectionMode(true);
        }

        // The bar stays until onDestroyActionMode dismisses it, because its duration is
        // LENGTH_INDEFINITE.
        snackbar = Snackbar.make(getView(), R.string.curation_stored_list_snackbar_message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(R.string.curation_stored_list_snackbar_action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(getContext() instanceof IMapActivity)) {
                    return;
                }

                // The adapter is read again when the snackbar action is pressed, not captured when
                // the mode starts.
                LabelListAdapter listAdapter = (LabelListAdapter) getListAdapter();
                if (listAdapter == null) {
                    return;
                }

                // With no scheduler involved, the range-based observable runs to completion inside
                // subscribe. For example, with two selected labels the host is called twice from
                // onNext and once from onComplete before selection mode is turned off.
                listAdapter.getSelectedLabels()
                        .subscribe(new Observer<Label>() {
                            @Override
                            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

                            }

                            @Override
                            public void onNext(Label data) {
                                ((IMapActivity) getContext()).getCurationHelper();
                            }

                            @Override
                            public void onError(Throwable throwable) {

                            }

                            @Override
                            public void onComplete() {
                                ((IMapActivity) getContext()).getCurationHelper();
                            }
                        });

                // The adapter's flag is reset and the action mode is finished, so taps open labels
                // again.
                listAdapter.setSelectionMode(false);
                // Finishing the mode triggers onDestroyActionMode, which dismisses the snackbar
                // and clears `actionMode`.
                if (actionMode != null) {
                    actionMode.finish();
                }
            }
        });
        snackbar.show();

        // This space is visible only for the lifetime of the action mode.
        getView().findViewById(R.id.space_in_edit_mode).setVisibility(View.VISIBLE);

        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The menu never changes, so false is returned.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // No menu actions are handled; confirmation goes through the snackbar action instead.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Undoes what onCreateActionMode set up. The items' own `selected` flags are left
        // unchanged.
        LabelListAdapter listAdapter = (LabelListAdapter) getListAdapter();
        if (listAdapter != null) {
            listAdapter.setSelectionMode(false);
        }

        getView().findViewById(R.id.space_in_edit_mode).setVisibility(View.GONE);

        if (snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
        }

        // Clearing the mode makes taps open related-article lists again.
        actionMode = null;
    }

    private static class LabelListAdapter extends ArrayAdapter<LabelItem> {
        /**
         * Read by getView for each row, and each change through the setter redraws the list.
         */
        private boolean selectionMode;

        /**
         * Emits one Label for each selected row, in list order, carrying only the id. It maps
         * indices 0..count-1 to items and filters on isSelected; for example, with rows 0 and 3 of
         * four selected it emits two Labels and completes.
         */
        Observable<Label> getSelectedLabels() {
            return Observable.range(0, getCount())
                    .map(new Function<Integer, LabelItem>() {
                        @Override
                        @NonNull
                        public LabelItem apply(Integer value) {
                            LabelItem item = getItem(value);
                            // A null item ends the stream with IllegalArgumentException, which is
                            // delivered to onError.
                            if (item == null) {
                                throw new IllegalArgumentException();
                            }
                            return item;
                        }
                    })
                    .filter(new Predicate<LabelItem>() {
                        @Override
                        public boolean test(@NonNull LabelItem labelItem) {
                            return labelItem.isSelected();
                        }
                    })
                    .map(new Function<LabelItem, Label>() {
                        @Override
                        @NonNull
                        public Label apply(LabelItem value) {
                            Label label = new Label();

                            label.setId(value.getId());
                            return label;
                        }
                    });
        }

        void setSelectionMode(boolean selectionMode) {
            this.selectionMode = selectionMode;

            // The redraw lets every row switch its icon to match the new mode.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            Context context = getContext();
            // A new row gets a LabelViewHolder in its tag, and a recycled row reuses the holder
            // already stored there.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.curation_stored_label_list_item, null);
                convertView.setTag(new LabelViewHolder(convertView));
            }

            // Under a non-IMapActivity context the row is returned without being bound.
            if (!(context instanceof IMapActivity)) {
                return convertView;
            }

            LabelItem item = getItem(position);
            if (item == null) {
                return convertView;
            }

            LabelViewHolder holder = (LabelViewHolder) convertView.getTag();
            // The current mode and listener are handed to each bind call, so rows reflect them
            // whenever they are redrawn.
            holder.bind(context, item, position, selectionMode, clickListener);
            return convertView;
        }

        LabelListAdapter(@NonNull Context context, @NonNull List<LabelItem> objects) {
            // Resource 0 is never used by ArrayAdapter because getView supplies the rows itself.
            super(context, 0, objects);
        }

        /**
         * Stays null until setOnItemClickListener runs; the row click handler checks for this.
         */
        private LabelListAdapter.LabelItemClickListener clickListener;

        public void setOnItemClickListener(LabelListAdapter.LabelItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public interface LabelItemClickListener {
            void onItemClick(int position);
        }
    }

    /**
     * Caches a label row's child views and throws IllegalStateException if the row layout is
     * missing one or has one of the wrong type.
     */
    private static class LabelViewHolder {
        private final View container;
        private final ImageView imageLabelGroup;
        private final TextView textLabelName;
        private final ImageView imageLabel;

        public LabelViewHolder(@NonNull View itemView) {
            if (itemView.findViewById(R.id.container) == null) {
                throw new IllegalStateException();
            }
            this.container = itemView.findViewById(R.id.container);

            Object checkMark = itemView.findViewById(R.id.image_label_group);
            if (!(checkMark instanceof ImageView)) {
                throw new IllegalStateException();
            }
            this.imageLabelGroup = (ImageView) checkMark;

            Object title = itemView.findViewById(R.id.text_label_name);
            if (!(title instanceof TextView)) {
                throw new IllegalStateException();
            }
            this.textLabelName = (TextView) title;

            Object image = itemView.findViewById(R.id.image_label);
            if (!(image instanceof ImageView)) {
                throw new IllegalStateException();
            }
            this.imageLabel = (ImageView) image;
        }

        /**
         * Outside selection mode it returns the label type's icon from LabelIcons. Inside
         * selection mode it returns the filled select icon for a selected item and the circle icon
         * for an unselected one.
         */
        private int getIconResource(@NonNull Context context, @NonNull LabelItem item, boolean selectionMode) {
            if (!selectionMode) {
                return LabelIcons.getIconResId(context.getResources(), item.getType());
            }

            if (!item.isSelected()) {
                return R.drawable.curation_area_list_circle;
            } else {
                return R.drawable.curation_area_list_select;
            }
        }

        public void bind(@NonNull Context context, @NonNull final LabelItem item, final int position, boolean selectionMode, @Nullable final LabelListAdapter.LabelItemClickListener clickListener) {
            // Each bind replaces the row's click listener so that it reports this row's current
            // position.
            this.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener == null) {
                        return;
                    }

                    clickListener.onItemClick(position);
                }
            });

            int iconRes = getIconResource(context, item, selectionMode);
            // The same ImageView shows either the type icon or the selection state, depending on
            // the mode.
            imageLabelGroup.setImageResource(iconRes);

            textLabelName.setText(item.getName());

            // The old image is cleared before Picasso loads the new URL, so a recycled row does
            // not briefly show another label's image.
            imageLabel.setImageBitmap(null);
            Picasso
                    .get()
                    .load(item.getImageUrl())
                    .into(imageLabel);
        }
    }

    private static class LabelItem {
        /**
         * Flipped only by taps during an action mode; the selection filter and getIconResource
         * read it.
         */
        private boolean selected;

        @CheckResult
        private boolean isSelected() {
            return selected;
        }

        private void toggleSelected() {
            selected = !selected;
        }

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        String getImageUrl() {
            return imageUrl;
        }

        private String id;

        private String type;

        private String name;

        private String imageUrl;
    }
}
