/*
 * Shared base for the traffic map screen's behaviour. createStrategy picks the download strategy
 * when no usable map data is stored, and the normal one otherwise. onCreateView and
 * onRestructureCreate both go through constructBaseLayout. It binds the toolbar, map view and
 * progress overlay, fills the parts area through PartViews, and then calls the subclass hooks
 * onUpdatePartsLayout and onEndConstructLayout in that order. The progress and toast helpers post
 * their work to the UI thread, so subclasses may call them from background callbacks.
 * setMapParameter saves the area code of each map it shows to preferences, and
 * getMapParameterPrevious reads it back.
 */
package com.sysazo.trafficmap.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;
import com.sysazo.local.navitimedrive.ui.dialog.DialogFragmentCallback;
import com.sysazo.trafficmap.TrafficMapProperty;
import com.sysazo.trafficmap.data.shape.ShapeCircle;
import com.sysazo.trafficmap.param.TrafficMapParamManager;
import com.sysazo.trafficmap.param.TrafficMapParameter;
import com.sysazo.trafficmap.ui.widget.TrafficMapGageView;
import com.sysazo.trafficmap.util.StorageUtils;
import com.sysazo.trafficmap.util.TrafficMapPreferencesUtils;

import java.util.HashMap;

abstract class TrafficMapFragmentStrategy implements TrafficMapSurfaceView.TrafficMapViewListener,
        DialogFragmentCallback, Toolbar.OnMenuItemClickListener {

    /**
     * Request codes passed to the fragment's showDialog and handed back to the dialog callbacks;
     * the negative values mark error dialogs, which subclasses match in their switch statements.
     */
    public static final int REQCODE_ERROR = -1;
    public static final int REQCODE_ERROR_DL_CONNECT = -2;
    public static final int REQCODE_ERROR_DL_CONTENTS = -3;
    public static final int REQCODE_ERROR_INITIALIZING = -4;

    /**
     * Code of the download progress dialog; in the download strategy, cancelling this dialog
     * cancels the transfer.
     */
    public static final int REQCODE_DOWNLOADING = 100;

    /**
     * Codes for area and date selection dialogs; this class does not handle either of them.
     */
    public static final int REQCODE_AREA_SELECT = 1000;
    public static final int REQCODE_DATE_SELECT = 2000;

    /**
     * Preference key under which setMapParameter stores the last shown area code, read back by
     * getMapParameterPrevious.
     */
    private static final String PREF_PREVIOUS_MAP_AREA_CODE = "previous_map_area_code";

    protected final TrafficMapFragment mFragment;
    /**
     * Created once and kept for the life of the strategy, so a rebuild of the parts area can copy
     * state from the views it held before.
     */
    protected final PartViews mPartViews = new PartViews();
    protected TrafficMapSurfaceView mMapView;

    protected final Context mApplicationContext;
    protected TrafficMapParamManager mMapParamManager;

    protected Toolbar mToolbar;
    private View mMessageProgress;

    /**
     * The application context is taken once here so the helpers do not need the activity later;
     * the fragment must already be attached, because getActivity is dereferenced.
     */
    protected TrafficMapFragmentStrategy(TrafficMapFragment fragment, TrafficMapParamManager mapManager) {
        mFragment = fragment;
        mMapParamManager = mapManager;
        mApplicationContext = fragment.getActivity().getApplicationContext();
    }

    /**
     * Must run after the fragment's view is inflated, since every view is looked up in
     * containerView; onEndConstructLayout runs last, when the toolbar, map view and parts are all
     * bound.
     */
    private void constructBaseLayout(LayoutInflater inflater, View containerView) {
        mToolbar = containerView.findViewById(R.id.toolbar);
        mToolbar.getMenu().clear();
        mToolbar.setTitle(R.string.trafficmap_title);
        mToolbar.setOnMenuItemClickListener(this);
        mToolbar.setNavigationIcon(R.drawable.toolbar_ic_close);
        // The close icon finishes the fragment's root activity.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragment.getRootActivity().finish();
            }
        });

        mMapView = containerView.findViewById(R.id.trafficmap_view);
        mMapView.setTrafficMapViewListener(this);
        mMessageProgress = containerView.findViewById(R.id.trafficmap_initializing_views);
        mPartViews.mLayout = containerView.findViewById(R.id.trafficmap_parts_views);
        // false marks a first build, as opposed to the rebuild done on a configuration change.
        updatePartsLayout(inflater, mPartViews, false);
        onEndConstructLayout();
    }

    /**
     * Each call makes a new param manager rooted at the map data base path; if StorageUtils
     * reports no enabled data for it, the download strategy is returned, otherwise the normal one.
     */
    static TrafficMapFragmentStrategy createStrategy(TrafficMapFragment fragment) {
        final Context context = fragment.getActivity().getApplicationContext();
        final TrafficMapParamManager paramManager = new TrafficMapParamManager(context, TrafficMapProperty.MAP_DATA_PATH_BASE);
        final boolean hasData = StorageUtils.hasEnableData(context, paramManager);
        if(!hasData) {
            return new TrafficMapFragmentStrategyDownload(fragment, paramManager);
        } else {
            return new TrafficMapFragmentStrategyNormal(fragment, paramManager);
        }
    }

    /**
     * PartViews re-binds its fields first, so the subclass hook sees the current views of the
     * parts area.
     */
    private void updatePartsLayout(LayoutInflater inflater, PartViews previewParts, boolean isRestructure) {
        previewParts.initialize(inflater);
        onUpdatePartsLayout(inflater, previewParts, isRestructure);
    }

    /**
     * Prefers the area code held by the fragment; when the manager has no parameter for it, the
     * parameter for the code shutokosoku is used instead.
     */
    protected TrafficMapParameter getMapParameterDefault() {
        TrafficMapParameter parameter = mMapParamManager.getParameter(mFragment.getAreaCode());
        if (parameter == null) {
            parameter = mMapParamManager.getParameter("shutokosoku");
        }
        return parameter;
    }

    /**
     * Reads the code saved by setMapParameter; when nothing was saved, null is passed on to
     * getParameter as the key.
     */
    protected TrafficMapParameter getMapParameterPrevious() {
        // 前回表示していた地域コードがあれば利用
        String prevAreaCode = TrafficMapPreferencesUtils.get(mApplicationContext, PREF_PREVIOUS_MAP_AREA_CODE, null);
        return mMapParamManager.getParameter(prevAreaCode);
    }

    void onConfigurationChanged(Configuration newConfig) {
        // Does nothing when the fragment reports itself invalid.
        if(mFragment.isInvalidityFragment()) return;

        if(mPartViews.mLayout != null) {
            // パーツ再構成
            final int currentGageIndex = mPartViews.mTrafficMapGage.getGageIndex();
            // Emptying the layout makes PartViews.initialize inflate a fresh parts layout for the
            // new configuration, since it only inflates into an empty container.
            mPartViews.mLayout.removeAllViews();

            final LayoutInflater inflater = LayoutInflater.from(mFragment.getActivity());
            updatePartsLayout(inflater, mPartViews, true);

            mPartViews.mTrafficMapGage.setGageIndex(currentGageIndex);
        }

        if(mToolbar != null) {
            Context context = mFragment.getActivity();
            // Resolves the theme's action bar size attribute to a dimension resource and applies
            // it as the toolbar height and minimum height, so the toolbar follows the size for the
            // new configuration.
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(com.lanretix.android.ast.R.attr.actionBarSize, typedValue, true);
            int height = context.getResources().getDimensionPixelSize(typedValue.resourceId);

            ViewGroup.LayoutParams params = mToolbar.getLayoutParams();
            params.height = height;
            mToolbar.setMinimumHeight(height);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View containerView = inflater.inflate(R.layout.trafficmap_fragment_map, container, false);

        // ベースビュー構築
        constructBaseLayout(inflater, containerView);

        return containerView;
    }

    /**
     * A null parameter is ignored and nothing is saved; otherwise the map view gets the parameter
     * with the given point, and its area code is persisted for getMapParameterPrevious.
     */
    protected void setMapParameter(TrafficMapParameter mapParameter, Point point) {
        if(mapParameter == null) return;
        mMapView.setParameter(mapParameter, point);

        // 表示していた地域コードを保存
        TrafficMapPreferencesUtils.set(mApplicationContext, PREF_PREVIOUS_MAP_AREA_CODE, mapParameter.getAreaConfig().getAreaCode());
    }

    /**
     * The one-argument overloads show or hide the overlay with a null message.
     */
    protected void setMapProgress(boolean enable) {
        setMapProgress(enable, null);
    }

    protected void setMessageProgress(boolean enable) {
        setMessageProgress(enable, null);
    }

    protected void showToast(int msgId) {
        String message = mApplicationContext.getString(msgId);
        showToast(message);
    }

    /**
     * Posts through the fragment so a toast can be requested from any thread; the application
     * context means the toast does not need the activity.
     */
    private void showToast(final String message) {
        mFragment.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mApplicationContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected void setMapProgress(boolean enable, int targetMsgId) {
        setMapProgress(enable, mApplicationContext.getString(targetMsgId));
    }

    protected void setMessageProgress(boolean enable, int targetMgsId) {
        setMessageProgress(enable, mApplicationContext.getString(targetMgsId));
    }

    /**
     * Each part view is null-checked because findViewById may not have found it; visibility and
     * text are set together on the UI thread.
     */
    private void setMapProgress(final boolean enable, final String progressMsg) {
        mFragment.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mPartViews.mMapProgress != null) {
                    mPartViews.mMapProgress.setVisibility(enable ? View.VISIBLE : View.GONE);
                }
                if(mPartViews.mMapProgressText != null) {
                    mPartViews.mMapProgressText.setText(progressMsg);
                }
            }
        });
    }

    /**
     * Relies on constructBaseLayout having bound mMessageProgress; the text view inside it is
     * looked up on each call and skipped when absent.
     */
    private void setMessageProgress(final boolean enable, final String progressMsg) {
        mFragment.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMessageProgress.setVisibility(enable ? View.VISIBLE : View.GONE);
                TextView textView = mMessageProgress.findViewById(R.id.trafficmap_initializing_textview);
                if(textView != null) {
                    textView.setText(progressMsg);
                }
            }
        });
    }

    protected TrafficMapParameter getMapParameter() {
        return mMapView.getParameter();
    }


    /**
     * The dialog callbacks do nothing here; subclasses override the ones whose request codes they
     * own.
     */
    @Override
    public void onClickDialogFragment(BaseDialogFragment dialog, int requestCode, int which) {}
    @Override
    public void onCancelDialogFragment(BaseDialogFragment dialog, int requestCode) {}
    @Override
    public void onDismissDialogFragment(BaseDialogFragment dialog, int requestCode) {}
    @Override
    public void onShowDialogFragment(BaseDialogFragment dialog, int requestCode) {}

    /**
     * Returns false so the click is reported as not consumed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        return false;
    }

    @Override
    public void onChangedTrafficMap(TrafficMapParameter parameter) {}

    @Override
    public void onMovedTrafficMap() {}

    @Override
    public void onTappedSapaInfo(ShapeCircle sapa) {}

    void onPause() {
        mMapView.pause();
    }

    void onResume() {
        mMapView.resume();
    }

    void onDestroyView() {
        mMapView.destroy();
    }

    /**
     * Rebuilds the base layout inside the fragment's existing view; mPartViews keeps the views it
     * held, and initialize uses them as the source of state for the views it finds now.
     */
    void onRestructureCreate() {
        constructBaseLayout(mFragment.getActivity().getLayoutInflater(), mFragment.getView());
    }

    void onRestructureDestroy() {
    }

    protected abstract void onEndConstructLayout();

    protected abstract void onUpdatePartsLayout(LayoutInflater inflater, PartViews previewParts, boolean isRestructure);

    void onDetach() {}

    /**
     * Holds the widgets of the parts area and records the listeners set through it, because a View
     * has no getter for its click listener and the listeners must be moved when widgets are
     * replaced.
     */
    class PartViews {

        ViewGroup mLayout;

        ImageView mVicsTimeMarkReal;
        TextView mVicsTimeMarkForecast;
        TextView mVicsText;
        ImageView mVicsDateChangeButton;
        View mMapProgress;
        TextView mMapProgressText;
        View mChangeAreaBtn;
        TrafficMapGageView mTrafficMapGage;
        private final HashMap<View, View.OnClickListener> mClickListenerMap
                = new HashMap<View, View.OnClickListener>();
        private final HashMap<TrafficMapGageView, TrafficMapGageView.OnTrafficMapTimeGageChangeListener> mTrafficMapGageChangeListenerMap
                = new HashMap<TrafficMapGageView, TrafficMapGageView.OnTrafficMapTimeGageChangeListener>();

        /**
         * Inflates the parts layout only into an empty container, then looks up each widget and
         * copies state from the one bound before; on the first call every previous field is null,
         * so the new views are taken as they are.
         */
        private void initialize(LayoutInflater inflater) {
            if (mLayout.getChildCount() == 0) {
                inflater.inflate(R.layout.trafficmap_widget_parts, mLayout);
            }

            mVicsText = loadLastPartsTextView(mLayout.<TextView>findViewById(
                    R.id.trafficmap_vicstime_textview), mVicsText);
            mVicsTimeMarkReal = (ImageView) loadLastPartsView(mLayout.findViewById(
                    R.id.trafficmap_vicstime_mark_real), mVicsTimeMarkReal);
            mVicsTimeMarkForecast = (TextView) loadLastPartsTextView(mLayout.<TextView>findViewById(
                    R.id.trafficmap_vicstime_mark_forecast), mVicsTimeMarkForecast);
            mVicsDateChangeButton = (ImageView) loadLastPartsView(mLayout.findViewById(
                    R.id.trafficmap_vics_date_change_button), mVicsDateChangeButton);
            mMapProgress = loadLastPartsView(mLayout.findViewById(R.id.trafficmap_loading_views), mMapProgress);
            mMapProgressText = loadLastPartsTextView(mLayout.<TextView>findViewById(
                    R.id.trafficmap_loading_textview), mMapProgressText);
            mChangeAreaBtn = loadLastPartsView(mLayout.findViewById(R.id.trafficmap_change_area_btn), mChangeAreaBtn);
            mTrafficMapGage = (TrafficMapGageView) loadLastPartsView(mLayout.findViewById(R.id.trafficmap_time_change_seek_bar), mTrafficMapGage);
        }

        /**
         * Copies the text first, then the visibility, enabled state and click listener through
         * loadLastPartsView; with no previous view nothing is copied.
         */
        private TextView loadLastPartsTextView(TextView userView, TextView lastView) {
            if(lastView != null) {
                userView.setText(lastView.getText());
                loadLastPartsView(userView, lastView);
            }
            return userView;
        }

        /**
         * A click listener is moved only if it was set through setOnClickListener, since only
         * those are in the map; clearing it on the old view also drops that view from the map. If
         * old and new are the same view, the listener is removed and set again, ending where it
         * started.
         */
        private View loadLastPartsView(View userView, View lastView) {
            if(lastView != null) {
                userView.setVisibility(lastView.getVisibility());
                userView.setEnabled(lastView.isEnabled());

                View.OnClickListener listener = getOnClickListener(lastView);
                if (listener != null) {
                    setOnClickListener(lastView, null);
                    setOnClickListener(userView, listener);
                }
            }
            return userView;
        }

        /**
         * A null listener removes the view from the map, so the map holds only views with a live
         * listener.
         */
        void setOnClickListener(View view, View.OnClickListener listener) {
            view.setOnClickListener(listener);
            if (listener != null) {
                mClickListenerMap.put(view, listener);
            } else {
                mClickListenerMap.remove(view);
            }
        }

        /**
         * Same bookkeeping for gauge listeners; loadLastPartsView does not move these, so they
         * stay on the gauge they were set on.
         */
        void setOnTrafficMapGageChangeListener(TrafficMapGageView trafficMapGageView, TrafficMapGageView.OnTrafficMapTimeGageChangeListener listener) {
            trafficMapGageView.setOnTrafficMapTimeGageChangeListener(listener);
            if (listener != null) {
                mTrafficMapGageChangeListenerMap.put(trafficMapGageView, listener);
            } else {
                mTrafficMapGageChangeListenerMap.remove(trafficMapGageView);
            }
        }

        private View.OnClickListener getOnClickListener(View view) {
            return mClickListenerMap.get(view);
        }

    }
}
