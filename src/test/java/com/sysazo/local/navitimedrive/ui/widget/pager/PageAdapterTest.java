package com.sysazo.local.navitimedrive.ui.widget.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The app's pagers (traffic, spot detail, live camera ...) drop the views of far pages; a page's
 * list must come back where the user left it.
 */
@RunWith(RobolectricTestRunner.class)
public class PageAdapterTest {

    private Context context;
    private FrameLayout container;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        container = new FrameLayout(context);
    }

    @Test
    public void pageListComesBackAtItsPositionWhenTheViewIsRebuilt() {
        ListPage page = new ListPage(context, "list");
        PageAdapter adapter = new PageAdapter(context, Arrays.asList(page));

        Object item = adapter.instantiateItem(container, 0);
        assertTrue(adapter.isViewFromObject(page.getView(), item));
        page.scrollTo(30);
        adapter.destroyItem(container, 0, item);
        assertFalse(page.isViewCreated());
        assertEquals(0, container.getChildCount());

        adapter.instantiateItem(container, 0);
        assertEquals(30, page.firstVisible());
    }

    @Test
    public void pagerStateGoesToThePageOfTheSameTagAndClearDropsThePages() {
        ListPage first = new ListPage(context, "first");
        PageAdapter adapter = new PageAdapter(context, Arrays.asList(new ListPage(context, "second"), first));
        adapter.instantiateItem(container, 1);
        first.scrollTo(12);
        Parcelable state = adapter.saveState();

        ListPage recreated = new ListPage(context, "first");
        PageAdapter restored = new PageAdapter(context, Arrays.asList(recreated, new ListPage(context, "second")));
        restored.restoreState(state, getClass().getClassLoader());
        restored.instantiateItem(container, 0);
        assertEquals(12, recreated.firstVisible());

        restored.clear();
        assertEquals(0, restored.getCount());
        assertTrue(recreated.cleared);
        assertEquals(PagerAdapter.POSITION_NONE, restored.getItemPosition(recreated));
    }

    /** A page with a long list, saving its scroll position the way the app's list pages do. */
    static class ListPage extends Page {
        private RecyclerView list;
        boolean cleared;

        ListPage(Context context, String tag) {
            super(context, tag, tag);
        }

        void scrollTo(int position) {
            ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
            layout();
        }

        int firstVisible() {
            layout();
            return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        }

        private void layout() {
            int spec = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
            list.measure(spec, spec);
            list.layout(0, 0, 400, 400);
        }

        @Override
        protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
            list = new RecyclerView(getContext());
            list.setLayoutManager(new LinearLayoutManager(getContext()));
            list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    TextView row = new TextView(parent.getContext());
                    row.setHeight(40);
                    return new RecyclerView.ViewHolder(row) {
                    };
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    ((TextView) holder.itemView).setText("row " + position);
                }

                @Override
                public int getItemCount() {
                    return 100;
                }
            });
            return list;
        }

        @Override
        protected Bundle saveState() {
            return PageSaveStateUtils.saveState(list);
        }

        @Override
        protected void restoreState(Bundle state) {
            PageSaveStateUtils.restoreState(state, list);
        }

        @Override
        protected void onClear() {
            cleared = true;
        }
    }
}
