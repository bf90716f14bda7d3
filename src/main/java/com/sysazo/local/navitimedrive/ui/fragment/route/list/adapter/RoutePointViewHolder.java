/*
 * Renders one route point row. The views are looked up once in the constructor. setItem then
 * chooses which sections show (top spacer, road info, guide point or through point, bottom spacer)
 * from the item and its position in the list. It also fills in the texts, colors and point icon.
 * setItem stores the item as mCurrentItem, which the adapter's click handler reads. Holders are
 * recycled, so setItem sets every visibility, color and text on each call instead of relying on
 * layout defaults.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.list.adapter;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.route.result.util.RouteResultUtils;
import com.sysazo.map.helper.type.RoutePointDetailData;
import com.sysazo.util.DateUtils;

/**
 * 各項目のViewHolder
 */
public class RoutePointViewHolder extends RecyclerView.ViewHolder {

    /**
     * Kept so setItem can reach resources and the context for the distance string.
     */
    final View mItemView;

    // リスト上部空間
    final View mListTopSpace;
    // 道路情報領域
    final View mRoadInfoLayout;
    final ImageView mRoadLine;
    final TextView mRoadName;
    // 案内ポイント領域
    final View mGuidePointLayout;
    final TextView mTime;
    final TextView mDistance;
    final ImageView mGuidePointPrevLine;
    final ImageView mGuidePointNextLine;
    final ImageView mIcon;
    final TextView mIntersectionName;
    // 経由点表示領域
    final View mThroughPointLayout;
    final ImageView mThroughPointPrevLine;
    final ImageView mThroughPointNextLine;
    // リスト下部空間
    final View mListBottomSpace;

    // 項目のルート案内用クラス
    RoutePointDetailData mCurrentItem;

    RoutePointViewHolder(View itemView) {
        super(itemView);
        mItemView = itemView;

        mListTopSpace = itemView.findViewById(R.id.route_point_list_item_list_top_space);
        // 道路情報表示項目初期化
        mRoadInfoLayout = itemView.findViewById(R.id.route_point_list_road_info_layout);
        mRoadLine = itemView.findViewById(R.id.route_point_list_road_info_road_line);
        mRoadName = itemView.findViewById(R.id.route_point_list_road_info_road_name);
        // 案内ポイント表示項目初期化
        mGuidePointLayout = itemView.findViewById(R.id.route_point_list_guide_point_layout);
        mTime = itemView.findViewById(R.id.route_point_list_guide_point_additional_time);
        mDistance = itemView.findViewById(R.id.route_point_list_guide_point_additional_distance);
        mGuidePointPrevLine = itemView.findViewById(R.id.route_point_list_guide_point_icon_prev_line);
        mGuidePointNextLine = itemView.findViewById(R.id.route_point_list_guide_point_icon_next_line);
        mIcon = itemView.findViewById(R.id.route_point_list_guide_point_icon_image);
        mIntersectionName = itemView.findViewById(R.id.route_point_list_guide_point_intersection_name);
        // 中間地点表示項目初期化
        mThroughPointLayout = itemView.findViewById(R.id.route_point_list_through_point_layout);
        mThroughPointPrevLine = itemView.findViewById(R.id.route_point_list_through_point_icon_prev_line);
        mThroughPointNextLine = itemView.findViewById(R.id.route_point_list_through_point_icon_next_line);
        mListBottomSpace = itemView.findViewById(R.id.route_point_list_item_list_bottom_space);
    }

    /**
     * Example: the first of three items, marked as a through point. The top spacer is visible,
     * road info is gone, the guide layout is gone, the through layout is visible and the bottom
     * spacer is gone. The first row never shows road info.
     */
    void setItem(RoutePointDetailData item, boolean isTop, boolean isBottom) {
        final Resources resources = mItemView.getResources();
        // ルート案内項目情報を設定する
        mCurrentItem = item;
        // リスト上部空間
        mListTopSpace.setVisibility(isTop ? View.VISIBLE : View.GONE);
        // 道路情報表示設定
        mRoadInfoLayout.setVisibility(isTop ? View.GONE : View.VISIBLE);
        // 案内地点表示設定
        mGuidePointLayout.setVisibility(item.isThroughPoint ? View.GONE : View.VISIBLE);
        // 中間地点表示設定
        mThroughPointLayout.setVisibility(item.isThroughPoint ? View.VISIBLE : View.GONE);
        // リスト下部空間
        mListBottomSpace.setVisibility(isBottom ? View.VISIBLE : View.GONE);

        // Start with the ordinary colors and switch to the express colors when isExpressInLink is
        // set. These two colors are applied only to the road line and the road name.
        @ColorInt int lineColor = resources.getColor(R.color.route_point_list_point_ordinary_line_color);
        @ColorInt int textColor = resources.getColor(R.color.route_point_list_ordinary_text_color);
        final boolean isExpressInLinkPoint = item.isExpressInLink;
        if (isExpressInLinkPoint) {
            lineColor = resources.getColor(R.color.route_point_list_point_express_line_color);
            textColor = resources.getColor(R.color.route_point_list_express_text_color);
        }
        // 道路情報表示設定
        mRoadLine.setColorFilter(lineColor);
        mRoadName.setText(item.roadName);
        mRoadName.setTextColor(textColor);

        // Time, distance and intersection name are filled in even when the guide layout is hidden
        // for a through point.
        mTime.setText(DateUtils.formatDate(item.passedTime, DateUtils.DateFormat.TIME_SPLIT_COLON));
        mDistance.setText(RouteResultUtils.createDistanceString(mItemView.getContext(), item.distanceFromFirstGp));
        mIntersectionName.setText(item.intersectionName);

        // 前後の線の色と表示制御を設定する
        mGuidePointPrevLine.setVisibility(isTop ? View.INVISIBLE : View.VISIBLE);
        mGuidePointPrevLine.setColorFilter(resources.getColor(R.color.route_point_list_point_common_line_color));
        mGuidePointNextLine.setVisibility(isBottom ? View.INVISIBLE : View.VISIBLE);
        mGuidePointNextLine.setColorFilter(resources.getColor(R.color.route_point_list_point_common_line_color));
        // 案内ポイントを決定する
        int targetPointResId;
        // Stays true only for the five point types matched below. Every other value falls through
        // to the else branch, which sets it to false.
        boolean isValidPoint = true;
        if (item.targetPointType == 38) { // スタート地点
            targetPointResId = R.drawable.contents_ic_route_start;
        } else if (item.targetPointType == 2) { // 経由地点
            targetPointResId = R.drawable.contents_ic_route_via;
        } else if (item.targetPointType == 1) { // 到着地点
            targetPointResId = R.drawable.contents_ic_route_goal;
        } else if (item.targetPointType == 3) { // 高速道路流入
            targetPointResId = R.drawable.route_point_list_icon_highway_in;
        } else if (item.targetPointType == 4) { // 高速道路流出
            targetPointResId = R.drawable.route_point_list_icon_highway_out;
        } else {
            // 流出リンクが高速道路/有料道路の場合は高速道路/有料道路表示になる
            boolean isExpressOutLinkPoint = item.isExpressOutLink;
            if (isExpressOutLinkPoint) { // 高速道路/有料道路
                targetPointResId = R.drawable.route_point_list_icon_express;
            } else { // 一般道
                targetPointResId = R.drawable.route_point_list_icon_ordinary;
            }
            isValidPoint = false;
        }
        mIcon.setImageResource(targetPointResId);
        // 経過地点表示どうかを設定する
        if (isValidPoint) {
            int textColorDefault = resources.getColor(R.color.text_color_default);
            mTime.setTextColor(textColorDefault);
            mDistance.setTextColor(textColorDefault);
            mDistance.setVisibility(View.VISIBLE);
        } else {
            int textColorDisable = resources.getColor(R.color.text_color_disable);
            mTime.setTextColor(textColorDisable);
            mDistance.setTextColor(textColorDisable);
            mDistance.setVisibility(View.GONE);
        }
        // 中間地点表示設定
        mThroughPointPrevLine.setColorFilter(resources.getColor(R.color.route_point_list_point_through_point_line_color));
        mThroughPointNextLine.setColorFilter(resources.getColor(R.color.route_point_list_point_through_point_line_color));
    }

    /**
     * Returns null until setItem has been called at least once.
     */
    RoutePointDetailData getCurrentItem() {
        return mCurrentItem;
    }
}
