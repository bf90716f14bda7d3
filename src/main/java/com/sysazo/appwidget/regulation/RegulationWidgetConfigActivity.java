/*
 * Lets the user pick a prefecture for one regulation widget. It opens with a widget ID extra, for
 * example from the placeholder tap set up in RegulationWidgetReceiver, and keeps that ID in
 * widgetId for the later save. A tap on a prefecture stores its code, returns the ID to the host
 * and requests an immediate update through RegulationWidgetService. The stored code is what
 * RegulationWidgetProvider.onUpdate and RegulationWidgetReceiver.updateWidgetView later read back
 * through getAreaName.
 */
package com.sysazo.appwidget.regulation;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.launch.MemberFlow;

import com.sysazo.consts.Prefecture;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.BaseActivity;
import com.sysazo.local.navitimedrive.ui.widget.recycler.SectionRecyclerAdapter;
import com.sysazo.local.navitimedrive.ui.widget.recycler.SectionRecyclerItem;

public class RegulationWidgetConfigActivity extends BaseActivity {

    private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any exit path, so backing out or the early finish below reports a cancelled
        // configuration. Only saveAreaAndFinish replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);
        final Bundle bundle = getIntent().getExtras();
        // Bundle.getInt returns 0 for a missing key, and 0 equals INVALID_APPWIDGET_ID, so an
        // intent without the extra ends the activity below.
        widgetId = bundle != null
                   ? bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID)
                   : AppWidgetManager.INVALID_APPWIDGET_ID;

        // IDが無い場合は設定できないので終了する
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        setContentView(R.layout.appwidget_ragulation_config);
        setupAreaList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MemberFlow.onAuIdActivityStart(this);
    }

    private void setupAreaList() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.appwidget_regulation_config_title));

        final SectionRecyclerAdapter adapter = new SectionRecyclerAdapter();
        // Clicks on any other item type are ignored. A prefecture click saves its code and closes
        // the screen.
        adapter.setOnItemClickListener((itemData) -> {
            if (!(itemData instanceof PrefectureItem)) {
                return;
            }

            final PrefectureItem item = (PrefectureItem) itemData;
            saveAreaAndFinish(item.getPrefectureCode());
        });

        final Prefecture[] prefectures = Prefecture.values();
        // Items appear in the declaration order of Prefecture. Each holds a non-null constant, so
        // getPrefectureCode never meets a null here.
        for (int i = 0; i < prefectures.length; i++) {
            adapter.addItem(new PrefectureItem(prefectures[i], getResources()));
        }

        RecyclerView areaListView = findViewById(R.id.appwidget_regulation_config_area_list);
        areaListView.setHasFixedSize(true);
        areaListView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        areaListView.setAdapter(adapter);
    }

    /**
     * Stores the prefecture code through saveAreaName; updateWidgetView later turns that code into
     * a display name.
     */
    private void saveAreaAndFinish(final String areaCode) {
        // エリア情報の保存
        RegulationWidgetPrefs.saveAreaName(getApplicationContext(), widgetId, areaCode);

        final Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // RESULT_OK with the widget ID echoed back marks the configuration as complete.
        setResult(RESULT_OK, resultValue);

        // finish only schedules the close, so the update request below still runs in this call.
        // The request covers just this one widget ID.
        finish();

        // ウィジェットの即時更新
        final int[] widgetIds = {widgetId};
        final Intent updateIntent = new Intent(getApplicationContext(), RegulationWidgetService.class);
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
        RegulationWidgetService.startUpdate(getApplicationContext(), updateIntent);
    }

    private class PrefectureItem extends SectionRecyclerItem {

        Prefecture prefecture;
        private Resources resources;

        public PrefectureItem(final Prefecture prefecture, final Resources resources) {
            // Every entry is a plain item row with no section name.
            super(SectionRecyclerAdapter.ViewType.ITEM);
            this.prefecture = prefecture;
            this.resources = resources;
        }

        @Override
        public String getItemName() {
            return prefecture != null ? prefecture.getName(resources) : null;
        }

        @Override
        public String getSectionName() {
            return null;
        }

        @Override
        public boolean isClickable() {
            return prefecture != null;
        }

        public String getPrefectureCode() {
            return prefecture.getCodeString();
        }
    }
}
