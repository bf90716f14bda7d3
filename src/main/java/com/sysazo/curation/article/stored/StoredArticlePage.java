/*
 * Shows the user's stored articles as a list page and lets them either open an article or pick
 * several and confirm them through a snackbar. The page's `items` list backs an
 * ArticleListAdapter, and every row is drawn by an ArticleViewHolder that sends taps back to the
 * page's click listener. The `actionMode` field decides what a tap does: when it is null the
 * tapped row opens the article's detail, and otherwise the tap toggles that row's `selected` flag.
 * Starting an action mode puts the adapter into selection mode and shows an indefinite snackbar.
 * Its action walks the selected rows and then finishes the mode, and onDestroyActionMode undoes
 * every visible change.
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
import com.sysazo.contents.data.gson.curation.curation.Article;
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

import com.google.gson.reflect.TypeToken;

/**
 * Receives the action-mode callbacks from onCreateActionMode through onDestroyActionMode, and
 * those callbacks drive the page's selection state.
 */
public class StoredArticlePage extends Page implements StoredListFragment.PageActionHandler {
    /**
     * The same list instance is passed to the adapter in onCreateView, so adapter positions index
     * straight into it; the click listener depends on this when it calls `items.get(position)`.
     */
    private final List<ArticleItem> items = new LinkedList<>();
    /**
     * Each row's click handler calls this listener with the row position, and the listener chooses
     * between toggling the selection and opening the article.
     */
    private final ArticleListAdapter.ArticleItemClickListener itemClickListener = new ArticleListAdapter.ArticleItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // The casts below need an IMapActivity host; under any other context a tap does
            // nothing.
            if (!(getContext() instanceof IMapActivity)) {
                return;
            }

            ArticleItem item = items.get(position);
            // `actionMode` is only non-null while an action mode is running, so this branch is the
            // multi-select behaviour and the method returns before any navigation.
            if (actionMode != null) {
                item.toggleSelected();
                if (getListAdapter() != null) {
                    // Redrawing makes each holder's bind run again, which repaints the background
                    // and check mark from the toggled flag.
                    getListAdapter().notifyDataSetChanged();
                }
                return;
            }

            // Only the id and title are copied into a fresh Article, so the detail screen receives
            // just those two fields.
            Article article = new Article();
            article.setId(item.getId());
            article.setTitle(item.getTitle());

            MapActivityCurationActionHandler actionHandler = ((IMapActivity) getContext()).getCurationActionHandler();
            // Without a curation action handler the tap is dropped silently.
            if (actionHandler == null) {
                return;
            }
            actionHandler.showArticleDetail(article);
        }
    };
    private TypeToken<List<Object>> itemsType = new TypeToken<List<Object>>() {
    };
    /**
     * Kept so that onDestroyActionMode can dismiss the indefinite snackbar and clear the
     * reference.
     */
    private Snackbar snackbar;
    /**
     * Set in onCreateActionMode and cleared in onDestroyActionMode; the click listener and the
     * snackbar action read it.
     */
    private ActionMode actionMode;
    private LoadingLayout loadingLayout;

    /**
     * The page tag and title both come from PageType.ARTICLE, and the title string is resolved
     * once here from the activity.
     */
    StoredArticlePage(@NonNull FragmentActivity context) {
        super(context, StoredListFragment.PageType.ARTICLE.getTag(), context.getString(StoredListFragment.PageType.ARTICLE.getTitle()));
    }

    /**
     * Looks up the ListView by `android.R.id.list` on every call, so it needs the page view to
     * exist. It returns null when the list has no ArticleListAdapter.
     */
    @Nullable
    private ArrayAdapter getListAdapter() {
        Object adapter = ((ListView) getView().findViewById(android.R.id.list)).getAdapter();
        if (!(adapter instanceof ArticleListAdapter)) {
            return null;
        }
        return ((ArticleListAdapter) adapter);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // With `attachToRoot` set to false the view comes back unattached and is returned to the
        // caller.
        View view = inflater.inflate(R.layout.page_stored_curation_list, container, false);
        ListView listView = (ListView) view.findViewById(android.R.id.list);
        View emptyView = view.findViewById(android.R.id.empty);
        FrameLayout emptyContainer = (FrameLayout) emptyView.findViewById(R.id.empty_container);
        // The page layout is shared with the label page, so each page inflates its own empty-state
        // content into `empty_container`.
        emptyContainer.addView(inflater.inflate(R.layout.curation_stored_article_empty, null));
        // When the adapter's count is 0, the ListView shows this empty view instead of rows.
        listView.setEmptyView(emptyView);

        ArticleListAdapter listAdapter = new ArticleListAdapter(getContext(), items);
        listView.setAdapter(listAdapter);
        // The listener is set after setAdapter; this still works because getView hands the
        // adapter's current `clickListener` to each bind call.
        listAdapter.setOnItemClickListener(itemClickListener);
        return view;
    }

    @Override
    public void onViewCreated() {
        // Without an IMapActivity host, no loading layout or retry handler is set up.
        if (!(getContext() instanceof IMapActivity)) {
            return;
        }
        loadingLayout = (LoadingLayout) getView().findViewById(R.id.search_list_loading_layout);

        // Retry makes the same activity call that the initial load below makes.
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
        // The mode is stored before the host check, so the click listener treats taps as selection
        // toggles from this point on.
        this.actionMode = mode;

        if (!(getContext() instanceof IMapActivity)) {
            return false;
        }

        // Switching the adapter redraws every row with check marks and selection backgrounds.
        if (getListAdapter() != null) {
            ((ArticleListAdapter) getListAdapter()).setSelectionMode(true);
        }

        // LENGTH_INDEFINITE keeps the bar visible until onDestroyActionMode dismisses it.
        snackbar = Snackbar.make(getView(), R.string.curation_stored_list_snackbar_message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(R.string.curation_stored_list_snackbar_action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(getContext() instanceof IMapActivity)) {
                    return;
                }

                // The adapter is fetched again at click time because the page view may have
                // changed since the mode started.
                ArticleListAdapter listAdapter = (ArticleListAdapter) getListAdapter();
                if (listAdapter == null) {
                    return;
                }

                // The observable is built from Observable.range with no scheduler, so all
                // emissions finish before subscribe returns. For example, with rows 0 and 2 of
                // three selected, onNext runs twice, then onComplete runs, and only then is the
                // selection mode reset.
                listAdapter.getSelectedArticles()
                        .subscribe(new Observer<Article>() {
                            @Override
                            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

                            }

                            @Override
                            public void onNext(Article data) {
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

                // The adapter's flag is reset and the action mode is finished, so taps open
                // articles again.
                listAdapter.setSelectionMode(false);
                // Finishing the mode makes the framework call onDestroyActionMode, which dismisses
                // the snackbar and nulls `actionMode`.
                if (actionMode != null) {
                    actionMode.finish();
                }
            }
        });
        snackbar.show();

        // This space is shown only while an action mode runs and is hidden again in
        // onDestroyActionMode.
        getView().findViewById(R.id.space_in_edit_mode).setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The menu is never changed after creation, so false is returned.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // No menu items are handled here; the snackbar action is the only way to act on the
        // selection.
        return false;
    }

    /**
     * Reverses what onCreateActionMode did. Only the adapter's flag is reset, and each item keeps
     * its own `selected` value.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        ArticleListAdapter listAdapter = (ArticleListAdapter) getListAdapter();
        if (listAdapter != null) {
            listAdapter.setSelectionMode(false);
        }

        getView().findViewById(R.id.space_in_edit_mode).setVisibility(View.GONE);

        if (snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
        }
        // With the mode cleared, taps go back to opening article details.
        actionMode = null;
    }

    private static class ArticleItem {
        String getDescription() {
            throw null;
        }

        String getImageUrl() {
            throw null;
        }

        public String getTitle() {
            throw null;
        }

        @CheckResult
        private boolean isSelected() {
            return selected;
        }

        /**
         * This is called only by the click listener while an action mode runs.
         */
        private void toggleSelected() {
            selected = !selected;
        }

        public String getId() {
            throw null;
        }

        /**
         * Starts as false. It is read by the selection filter in getSelectedArticles and by the
         * holder's bind.
         */
        private boolean selected;
    }

    private static class ArticleListAdapter extends ArrayAdapter<ArticleItem> {
        /**
         * Decides whether rows show check marks and selection backgrounds, and every setter call
         * redraws the list.
         */
        private boolean selectionMode;

        /**
         * Emits one Article for each selected row, in list order. It maps each index 0..count-1 to
         * its item, keeps the selected ones and builds an Article with only the id. For example,
         * with three rows and only row 1 selected, one Article is emitted and then the stream
         * completes.
         */
        Observable<Article> getSelectedArticles() {
            return Observable.range(0, getCount())
                    .map(new Function<Integer, ArticleItem>() {
                        @Override
                        @NonNull
                        public ArticleItem apply(Integer value) {
                            ArticleItem item = getItem(value);
                            // A missing item at a valid index ends the stream with
                            // IllegalArgumentException, which reaches the subscriber's onError.
                            if (item == null) {
                                throw new IllegalArgumentException();
                            }
                            return item;
                        }
                    })
                    .filter(new Predicate<ArticleItem>() {
                        @Override
                        public boolean test(@NonNull ArticleItem articleItem) {
                            return articleItem.isSelected();
                        }
                    })
                    .map(new Function<ArticleItem, Article>() {
                        @Override
                        @NonNull
                        public Article apply(ArticleItem value) {
                            Article article = new Article();

                            article.setId(value.getId());
                            return article;
                        }
                    });
        }

        void setSelectionMode(boolean selectionMode) {
            this.selectionMode = selectionMode;

            // Changing the mode changes how every row looks, so the whole list is redrawn.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            Context context = getContext();
            // A fresh row gets its holder stored in the tag, and a recycled row reuses the holder
            // already stored there.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.curation_stored_article_list_item, null);
                convertView.setTag(new ArticleViewHolder(convertView));
            }

            // Rows under a host that is not an IMapActivity are returned unbound, with whatever a
            // recycled view last showed.
            if (!(context instanceof IMapActivity)) {
                return convertView;
            }

            ArticleItem item = getItem(position);
            if (item == null) {
                return convertView;
            }

            ArticleViewHolder holder = (ArticleViewHolder) convertView.getTag();
            // The adapter's current mode and listener are passed on each bind, so later changes
            // reach rows when they are redrawn.
            holder.bind(context, item, position, selectionMode, clickListener);
            return convertView;
        }

        ArticleListAdapter(@NonNull Context context, @NonNull List<ArticleItem> objects) {
            // Resource 0 is never inflated by ArrayAdapter because getView is overridden.
            super(context, 0, objects);
        }

        public void setOnItemClickListener(ArticleItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * May be null until setOnItemClickListener runs; bind checks for this when a row is
         * clicked.
         */
        private ArticleItemClickListener clickListener;

        public interface ArticleItemClickListener {
            void onItemClick(int position);
        }
    }

    /**
     * Caches a row's child views once, and the constructor throws IllegalStateException if the row
     * layout is missing any view or has a view of the wrong type.
     */
    private static class ArticleViewHolder {
        private final View container;
        private final ImageView checkMark;
        private final TextView titleView;
        private final TextView deliveryTimeView;
        private final ImageView imageView;

        public ArticleViewHolder(@NonNull View itemView) {
            if (itemView.findViewById(R.id.container_tap) == null) {
                throw new IllegalStateException();
            }
            this.container = itemView.findViewById(R.id.container_tap);

            Object checkMark = itemView.findViewById(R.id.check_mark);
            if (!(checkMark instanceof ImageView)) {
                throw new IllegalStateException();
            }
            this.checkMark = (ImageView) checkMark;

            Object title = itemView.findViewById(R.id.article_title);
            if (!(title instanceof TextView)) {
                throw new IllegalStateException();
            }
            this.titleView = (TextView) title;

            Object deliveryTime = itemView.findViewById(R.id.delivery_time);
            if (!(deliveryTime instanceof TextView)) {
                throw new IllegalStateException();
            }
            this.deliveryTimeView = (TextView) deliveryTime;

            Object image = itemView.findViewById(R.id.article_image);
            if (!(image instanceof ImageView)) {
                throw new IllegalStateException();
            }
            this.imageView = (ImageView) image;
        }

        public void bind(@NonNull Context context, @NonNull ArticleItem item, final int position, boolean selectionMode, @Nullable final ArticleListAdapter.ArticleItemClickListener clickListener) {
            // Only a selected row in selection mode gets the plain `app_bg` colour; every other
            // row gets the white selector background.
            if (selectionMode && item.isSelected()) {
                this.container.setBackgroundColor(this.container.getResources().getColor(R.color.app_bg));
            } else {
                this.container.setBackgroundResource(R.drawable.selector_white_bg);
            }

            this.checkMark.setVisibility(selectionMode ? View.VISIBLE : View.GONE);

            if (selectionMode) {
                // The filled icon marks a selected row and the circle marks an unselected one.
                this.checkMark.setImageResource(item.isSelected() ? R.drawable.curation_area_list_select : R.drawable.curation_area_list_circle);
            }

            // A new listener is set on each bind, capturing this position and replacing the one
            // from the row's earlier binding.
            this.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener == null) {
                        return;
                    }

                    clickListener.onItemClick(position);
                }
            });

            // The old bitmap is cleared first so that a recycled row does not show the previous
            // article's image while Picasso loads the new one.
            imageView.setImageBitmap(null);
            Picasso
                    .get()
                    .load(item.getImageUrl())
                    .into(imageView);

            titleView.setText(item.getTitle());
            deliveryTimeView.setText(item.getDescription());
        }
    }
}
