/*
 * Turns one pending lettering task into label data for a rendering pass. A caller registers a task
 * with addRendererTask, which refuses it while another task is held. createMapSpotLetteringTask
 * then pairs each map spot with its style and rasterizes each view-sourced label into a bitmap. It
 * wraps the result with the request id and mesh, and empties the slot so a new task can be
 * registered. All public methods synchronize on the renderer, so registering, querying and
 * consuming mRendererTask never interleave, while the measuring FrameLayout and Canvas are reused
 * across calls.
 */
package com.sysazo.components.map3.render.manager.mapspot.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.sysazo.components.map3.config.NTMapDataType.NTMapSpotLetteringLabelType;
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringLabelStyle;
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringLabelStyle.LabelSource;
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringStyleInfo;
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData;
import com.sysazo.components.map3.render.manager.mapspot.type.NTMapSpotLetteringObject;
import com.sysazo.components.map3.render.manager.mapspot.type.NTMapSpotLetteringObjectsData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NTMapSpotLetteringRenderer {

    /**
     * Reused host for measuring and drawing a view; it is replaced only when a view comes from a
     * different Context.
     */
    private FrameLayout mFrameLayout;
    private NTMapSpotLetteringRendererTask mRendererTask = null;
    private Canvas mCanvas = new Canvas();

    /**
     * Returns null for a null view or for one that measures to zero width or height, and otherwise
     * a bitmap of exactly the measured size. The view is detached again before returning in both
     * cases, so the host is empty for the next call; a view that already has a parent makes
     * addView throw.
     */
    private Bitmap createViewBitmap(View view) {
        if (view == null) {
            return null;
        }

        Bitmap viewBitmap = null;
        if (mFrameLayout == null || mFrameLayout.getContext() != view.getContext()) {
            mFrameLayout = new FrameLayout(view.getContext());
        }
        mFrameLayout.addView(view);

        // NOTE View to bitmap.
        // LayoutParamsの大きさはWRAP_CONTENTとする. MATCH_PARENTの場合、親から大きさを受ける必要があるので大きさ不定になる.
        mFrameLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        if (mFrameLayout.getMeasuredWidth() > 0 && mFrameLayout.getMeasuredHeight() > 0) {
            viewBitmap = Bitmap.createBitmap(mFrameLayout.getMeasuredWidth(), mFrameLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            mCanvas.setBitmap(viewBitmap);
            mFrameLayout.layout(0, 0, mFrameLayout.getMeasuredWidth(), mFrameLayout.getMeasuredHeight());
            mFrameLayout.draw(mCanvas);
        }
        mFrameLayout.removeView(view);

        return viewBitmap;
    }

    /**
     * レンダラー登録.
     */
    public synchronized boolean addRendererTask(final NTMapSpotLetteringRendererTask task) {
        if (mRendererTask != null) return false;
        mRendererTask = task;
        return true;
    }

    /**
     * ラベルデータ作成タスク作成.
     */
    public synchronized NTMapSpotLetteringObjectsData createMapSpotLetteringTask(final long requestId) {
        if (mRendererTask == null) return null;
        // getMapSpotList builds fresh spot objects on every call, so the style lookup below finds
        // an entry only through NTMapSpotData equality with the instances built when the task was
        // created.
        List<NTMapSpotLetteringObject> mapSpotLetteringObjectList = new ArrayList<>(mRendererTask.getMapSpotList().size());
        for (NTMapSpotData mapSpot : mRendererTask.getMapSpotList()) {
            NTMapSpotLetteringStyleInfo styleInfo = mRendererTask.getStyleInfoMap().get(mapSpot);
            if (styleInfo != null) {
                Map<NTMapSpotLetteringLabelType, Bitmap> letteringBitmapList = new HashMap<>();
                for (NTMapSpotLetteringLabelType labelType : NTMapSpotLetteringLabelType.values()) {
                    NTMapSpotLetteringLabelStyle labelStyle = styleInfo.getLabelStyle(labelType);
                    if (labelStyle == null) continue;
                    // Only view-sourced labels get a bitmap; a null result from createViewBitmap
                    // is stored as a null value under that label type.
                    if (labelStyle.getLabelSource() == LabelSource.VIEW) {
                        letteringBitmapList.put(labelType, createViewBitmap(labelStyle.getIconView()));
                    }
                }
                mapSpotLetteringObjectList.add(new NTMapSpotLetteringObject(mapSpot, styleInfo, letteringBitmapList));
            }
        }
        NTMapSpotLetteringObjectsData result = new NTMapSpotLetteringObjectsData(requestId, mRendererTask.getMesh(), mapSpotLetteringObjectList);
        // Clearing the slot after use makes hasRendererTask false and lets addRendererTask accept
        // the next task.
        mRendererTask = null;
        return result;
    }

    public synchronized boolean isWaitingRendererTask(final String mesh) {
        return mRendererTask != null && TextUtils.equals(mRendererTask.getMesh(), mesh);
    }

    public synchronized boolean hasRendererTask() {
        return mRendererTask != null;
    }

}
