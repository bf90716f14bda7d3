/*
 * Callback through which a pager page reports an action code and optional data to its host.
 */
package com.sysazo.local.navitimedrive.ui.fragment.traffic.road.page;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.local.navitimedrive.ui.widget.pager.Page;

public interface RoadPageListener {
    void onPageAction(@NonNull Page page, int action, @Nullable Object data);
}
