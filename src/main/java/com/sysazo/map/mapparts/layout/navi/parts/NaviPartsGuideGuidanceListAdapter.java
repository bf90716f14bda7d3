/*
 * Shows the guide points that pass the layout's GUIDE_LIST_FILTER as list rows, in reverse of the
 * filtered list's order, so row 0 holds the last filtered point. The filtered list is built once
 * in the constructor, so a different point list needs a new adapter. getView inflates one of two
 * row layouts, picked by the direction flag, and caches the row's child views in a ViewHolder tag.
 * It then passes the point to each INaviPartsView and sets the SAPA info view, the passed overlay,
 * the enabled state and the road-type colours. Taps on the SAPA info view are passed to the
 * listener given to setClickSapaInfoListener.
 */
package com.sysazo.map.mapparts.layout.navi.parts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sysazo.libra.helper.LibraBasicNavigationViewHelper;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.mapparts.widget.navi.INaviPartsView;

import java.util.List;

/**
 * 案内地点リストデータとリストビューのアダプタ
 */
public class NaviPartsGuideGuidanceListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Kept unfiltered so that getListInfo returns the same object the layout compares with equals.
     */
    private LibraBasicNavigationViewHelper.GuidePointList mListInfo;
    /**
     * Kept in the list's own order; every display position is mapped through getReversedPosition
     * before indexing.
     */
    private List<LibraBasicNavigationViewHelper.GuidePoint> mGuidePointViewInfoList;
    /**
     * Picks the row layout and is fixed for the adapter's lifetime, so recycled rows always come
     * from the same layout.
     */
    private boolean mIsShowDirection;
    /**
     * May be null; taps on the SAPA info view are then dropped.
     */
    private ClickSapaInfoListener mClickSapaInfoListener;

    /**
     * Stored as the row's tag so findViewById runs only once per inflated row; a field is null
     * when the row layout has no view with that id.
     */
    private class ViewHolder {
        INaviPartsView mDirectionImage;
        INaviPartsView mInterSectionName;
        INaviPartsView mTrafficInfo;
        INaviPartsView mLaneFacility;
        INaviPartsView mSapaFacility;
        INaviPartsView mTollgateInfo;
        INaviPartsView mDistrictName;
        INaviPartsView mTime;
        INaviPartsView mDistance;
        View mSapaInfo;
        View mPassedFilter;
    }

    public interface ClickSapaInfoListener {
        void onClick(LibraBasicNavigationViewHelper.GuidePoint pointInfo);
    }

    public NaviPartsGuideGuidanceListAdapter(Context context, LibraBasicNavigationViewHelper.GuidePointList listInfo, boolean isShowDirection) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mListInfo = listInfo;
        // getCount, getItem and getView all index this list as returned here.
        mGuidePointViewInfoList = mListInfo.filterGuidePoints(NaviPartsGuideGuidanceListLayout.GUIDE_LIST_FILTER);
        mIsShowDirection = isShowDirection;
    }

    /**
     * The layout sets this again after every update.
     */
    void setClickSapaInfoListener(ClickSapaInfoListener listener) {
        mClickSapaInfoListener = listener;
    }

    @Override
    public int getCount() {
        return mGuidePointViewInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Example with 4 items: position 0 reads index 3. An out-of-range position or any other
        // exception yields null, which the layout's item click handler checks.
        try {
            return mGuidePointViewInfoList.get(getReversedPosition(position));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the display position, not the index in the filtered list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            if (mIsShowDirection) {
                view = mInflater.inflate(R.layout.navi_parts_guide_guidance_list_item, parent, false);
            } else {
                view = mInflater.inflate(R.layout.navi_parts_gude_guidance_list_no_direction_item, parent, false);
            }
            holder = new ViewHolder();
            holder.mDirectionImage = (INaviPartsView) view.findViewById(R.id.navi_list_item_direction_image);
            holder.mInterSectionName = (INaviPartsView) view.findViewById(R.id.navi_intersection_name);
            holder.mTrafficInfo = (INaviPartsView) view.findViewById(R.id.navi_list_item_traffic_info);
            holder.mLaneFacility = (INaviPartsView) view.findViewById(R.id.navi_lane_direction);
            holder.mSapaFacility = (INaviPartsView) view.findViewById(R.id.navi_sapa_facility);
            holder.mTollgateInfo = (INaviPartsView) view.findViewById(R.id.navi_tollgate_info);
            holder.mDistrictName = (INaviPartsView) view.findViewById(R.id.navi_district_name);
            holder.mTime = (INaviPartsView) view.findViewById(R.id.navi_time_to_next_point);
            holder.mDistance = (INaviPartsView) view.findViewById(R.id.navi_distance_to_next_point);
            holder.mSapaInfo = view.findViewById(R.id.navi_sapa_info);
            holder.mPassedFilter = view.findViewById(R.id.navi_list_item_passed_filter);
            view.setTag(holder);
        } else {
            // A recycled row reuses the holder built when it was inflated.
            holder = (ViewHolder) view.getTag();
        }
        // If binding throws, the row keeps whatever it showed before and is returned as is.
        try {
            final LibraBasicNavigationViewHelper.GuidePoint info = mGuidePointViewInfoList.get(getReversedPosition(position));
            // updateGuide skips null views, so a row layout may leave out any of these ids.
            updateGuide(info, holder.mDirectionImage);
            updateGuide(info, holder.mInterSectionName);
            updateGuide(info, holder.mTrafficInfo);
            updateGuide(info, holder.mLaneFacility);
            updateGuide(info, holder.mSapaFacility);
            updateGuide(info, holder.mTollgateInfo);
            updateGuide(info, holder.mDistrictName);
            updateGuide(info, holder.mTime);
            updateGuide(info, holder.mDistance);
            updateSapaInfo(info, holder.mSapaInfo);
            setPassedFilter(info, holder.mPassedFilter);
            setTouchFilter(info, view);
            // Highway rows get the express colours on both the row and the direction image; every
            // other road type gets the ordinary colours.
            if(info.getRoadType() == LibraBasicNavigationViewHelper.RoadType.Highway) {
                view.setBackgroundColor(view.getResources().getColor(R.color.navi_parts_guide_guidance_list_item_express_background_color));
                holder.mDirectionImage.setBackgroundColor(view.getResources().getColor(R.color.navi_parts_guide_guidance_list_item_direction_background_express_color));
            }else
            {
                view.setBackgroundColor(view.getResources().getColor(R.color.navi_parts_guide_guidance_list_item_ordinary_background_color));
                holder.mDirectionImage.setBackgroundColor(view.getResources().getColor(R.color.navi_parts_guide_guidance_list_item_direction_background_ordinary_color));
            }
        } catch (Exception e) {
            // アイテムの取得に失敗した場合無視してそのまま返す.
        }
        return view;
    }

    /**
     * The overlay is visible only for a passed point; a null point or an exception from isPassed
     * hides it.
     */
    private void setPassedFilter(final LibraBasicNavigationViewHelper.GuidePoint point, View passedViewFilter) {
        if (passedViewFilter == null) {
            return;
        }
        if (point == null) {
            passedViewFilter.setVisibility(View.GONE);
            return;
        }
        try {
            if (point.isPassed()) {
                passedViewFilter.setVisibility(View.VISIBLE);
            } else {
                passedViewFilter.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            passedViewFilter.setVisibility(View.GONE);
        }
    }

    private void updateGuide(LibraBasicNavigationViewHelper.GuidePoint info, INaviPartsView view) {
        if (view == null) {
            return;
        }
        view.updateGuidePointView(info);
    }

    private void updateSapaInfo(final LibraBasicNavigationViewHelper.GuidePoint info, View sapaInfoView) {
        if (sapaInfoView == null) {
            return;
        }
        if (info == null) {
            sapaInfoView.setVisibility(View.GONE);
            return;
        }
        try {
            // The listener is attached before the visibility checks, so even a hidden view keeps a
            // listener bound to the current point.
            sapaInfoView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (mClickSapaInfoListener != null) {
                        mClickSapaInfoListener.onClick(info);
                    }
                }
            });
            if (info.getSapaInfo() == null) {
                sapaInfoView.setVisibility(View.GONE);
                return;
            }
            int id = info.getSapaInfo().getSAPAId();
            // Only -1 and 0 hide the view; any other id, including other negatives, shows it,
            // while the layout's click handler acts only on ids above 0.
            if (id == -1 || id == 0) {
                sapaInfoView.setVisibility(View.GONE);
            } else {
                sapaInfoView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            sapaInfoView.setVisibility(View.GONE);
        }
    }

    /**
     * Example with 5 items: position 0 gives 4 and position 4 gives 0. The mapping is its own
     * inverse. A null or empty list gives 0 for any position.
     */
    public int getReversedPosition(int position) {
        if (mGuidePointViewInfoList == null || mGuidePointViewInfoList.size() == 0) {
            return 0;
        }
        return mGuidePointViewInfoList.size() - 1 - position;
    }

    /**
     * A row with a null point is disabled; any other row is enabled again, which matters for
     * recycled rows.
     */
    private void setTouchFilter(final LibraBasicNavigationViewHelper.GuidePoint point, View view) {
        if (view == null) {
            return;
        }
        if (point == null) {
            view.setEnabled(false);
            return;
        }
        view.setEnabled(true);
    }

    /**
     * The layout compares this with each new list to decide whether to build a new adapter.
     */
    public LibraBasicNavigationViewHelper.GuidePointList getListInfo() {
        return mListInfo;
    }
}
