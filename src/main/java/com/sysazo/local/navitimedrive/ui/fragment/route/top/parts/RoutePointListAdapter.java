/*
 * Adapter that shows route points as rows of a draggable list. getView inflates each row and
 * setUpViaItem styles it by position: row 0 is the start, the last row is the goal, and the rows
 * between are vias with numbered icons. A delete tap is forwarded to RoutePointEventListener,
 * after which the id map is rebuilt and the list is redrawn. mIdMap gives each point object a
 * stable id so that DynamicListView can track rows while swap reorders the shared list.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.top.parts;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.consts.route.RoutePointType;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.widget.DynamicListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * ルートのポイントリスト向けのAdapterクラス
 */
public class RoutePointListAdapter extends ArrayAdapter<IRoutePoint> implements DynamicListView.SwappableListAdapter {

    /**
     * Keys use IRoutePoint's equals and hashCode, so points that compare equal share a single id
     * entry.
     */
    private final HashMap<IRoutePoint, Integer> mIdMap = new HashMap<>();
    private ArrayList<IRoutePoint> mSKGList;

    /**
     * Counter that supplies the id for each point added or inserted after construction.
     */
    private int mTotalCount = 0;

    /*
     * ViaPointの指定
     * リスト開始～終了までの順番と同じ数で登録すること
     */
    private static final int[] ROUTE_SPOT_ICON_LIST = new int[]{
            R.drawable.contents_ic_route_start, //出発地
            R.drawable.route_confirm_type_via1,//経由地1
            R.drawable.route_confirm_type_via2,//経由地2
            R.drawable.route_confirm_type_via3,//経由地3
            R.drawable.contents_ic_route_goal, //目的地
    };

    private RoutePointEventListener mListener;

    public RoutePointListAdapter(Context context, ArrayList<IRoutePoint> SKGList, RoutePointEventListener listener) {
        // The list is passed to ArrayAdapter and is also kept as mSKGList, so both refer to the
        // same list object. Each initial point's id is its starting index.
        super(context, 0, SKGList);

        mSKGList = SKGList;

        if (mSKGList != null) {
            for (int i = 0; i < SKGList.size(); i++) {
                mIdMap.put(SKGList.get(i), i);
                mTotalCount++;
            }
        }

        mListener = listener;
    }

    private void setUpViaItem(View widgetView, IRoutePoint item, int position) {

        TextView name = widgetView.findViewById(R.id.route_search_top_route_via_text);
        if (item != null) {
            name.setText(item.getName());
        }

        ImageView routeTypeIcon = widgetView.findViewById(R.id.route_search_top_point_via_icon);
        ImageView deleteIcon = widgetView.findViewById(R.id.route_search_top_delete_via);
        ImageView divider = widgetView.findViewById(R.id.route_search_top_list_divider);

        final RoutePointType routeType;
        if (position == 0) {
            //Start
            routeType = RoutePointType.START;
            routeTypeIcon.setImageResource(ROUTE_SPOT_ICON_LIST[0]);
            name.setHint(R.string.route_search_top_start_setting);
            // An empty start row hides its delete icon; a filled start row keeps the icon.
            if (RoutePointDisplayListHandler.isEmptyRoutePoint(item)) {
                deleteIcon.setVisibility(View.INVISIBLE);
            }
        } else if (position == getCount() - 1) {
            //Goal
            routeType = RoutePointType.GOAL;
            routeTypeIcon.setImageResource(ROUTE_SPOT_ICON_LIST[ROUTE_SPOT_ICON_LIST.length - 1]);
            name.setHint(R.string.route_search_top_goal_setting);
            divider.setVisibility(View.GONE);
            if (RoutePointDisplayListHandler.isEmptyRoutePoint(item)) {
                deleteIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            //Via
            routeType = RoutePointType.VIA;
            // The position is used directly as an index into the icon array, so via rows map to
            // entries 1 to 3. This matches the handler's limit of 5 points.
            routeTypeIcon.setImageResource(ROUTE_SPOT_ICON_LIST[position]);
            // A count below 4 means the list has only start, one via slot and goal, which is the
            // only case where the help text (formatted with 3) is shown.
            if (position == 1 && getCount() < 4) {
                //経由地がない場合のみ、推奨3設置の説明文を表示する
                name.setHint(Html.fromHtml(getContext().getString(R.string.route_search_top_via_setting_help, 3), Html.FROM_HTML_MODE_LEGACY));
            } else {
                //説明文は表示しない
                name.setHint(R.string.route_search_top_via_setting);
            }

            if (RoutePointDisplayListHandler.isEmptyRoutePoint(item)) {
                // Only the empty via just before the goal hides its delete icon; other empty vias
                // keep theirs.
                if (position == getCount() - 2) {
                    deleteIcon.setVisibility(View.INVISIBLE);
                }
            }
        }

        //削除ボタン押下
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the count and position from before any deletion. The id
                // map is rebuilt afterwards so it reflects whatever the listener changed in the
                // list.
                mListener.onClickRoutePointDelete(getCount(), position, routeType);
                updateMap(mSKGList);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * リストデータを更新する
     */
    private void updateMap(ArrayList<IRoutePoint> SKGList) {
        if (SKGList != null) {
            mIdMap.clear();
            for (int i = 0; i < SKGList.size(); i++) {
                mIdMap.put(SKGList.get(i), i);
                mTotalCount++;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Using true id
        if (position < 0 || position >= mIdMap.size()) {
            return -1;
        }
        IRoutePoint item = getItem(position);
        Integer value = mIdMap.get(item);
        return (value == null) ? -1 : value;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call instead of recycling convertView, so each row's
        // hint, visibility and click listener start from the layout defaults.
        View widgetView = LayoutInflater.from(getContext()).inflate(R.layout.route_search_top_widget_route_points_list_item_layout, null);
        setUpViaItem(widgetView, getItem(position), position);
        return widgetView;
    }

    @Override
    public void swap(int fromIndex, int toIndex) {
        //リストの移動
        Collections.swap(mSKGList, fromIndex, toIndex);

        notifyDataSetChanged();
    }

    @Override
    public void add(IRoutePoint object) {
        // Each new object receives the next counter value as its id.
        mIdMap.put(object, mTotalCount++);
        super.add(object);
    }

    @Override
    public void insert(IRoutePoint object, int index) {
        mIdMap.put(object, mTotalCount++);
        super.insert(object, index);
    }

    @Override
    public void remove(IRoutePoint object) {
        mIdMap.remove(object);
        super.remove(object);
    }

    @Override
    public int getCount() {
        // The count is read from mSKGList, so it reflects changes made directly to the shared
        // list.
        return mSKGList.size();
    }

    /**
     * EventListener
     */
    public interface RoutePointEventListener {

        //ポイント削除
        void onClickRoutePointDelete(int dataSize, int position, RoutePointType routeType);

        //スワップ終了時
        void onSwapEnd();
    }
}
