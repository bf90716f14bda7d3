/*
 * Builds one list row per group member: a coloured round badge, a nickname, a leader label, an
 * arrival time and a status text. Rows are recycled through a ViewHolder kept in the row tag. The
 * leader label appears on the row whose member id matches the leader id given at construction. The
 * arrival time appears only for members whose route status is moving and whose arrival time
 * parses.
 */
package com.sysazo.map.dialog.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.contents.data.gson.garvato.MemberInfo;
import com.sysazo.garvato.GroupMemberStatus;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;

public class GroupMemberInfoListAdapter extends ArrayAdapter<MemberInfo> {

    private final LayoutInflater mInflater;
    private Context mContext;
    /**
     * Compared with each member id in getView to decide whether the leader label is shown.
     */
    private String mLeaderId;

    /**
     * Caches the row's child views in the row tag, so recycled rows skip repeated findViewById
     * lookups.
     */
    private static class ViewHolder {
        ImageView memberIconImage;
        TextView nickNameText;
        TextView leaderText;
        TextView arrivalTimeText;
        TextView memberStatusText;
    }

    public GroupMemberInfoListAdapter(final Context context, final ArrayList<MemberInfo> memberInfoList, String leaderId) {
        // No row layout resource is passed, because getView inflates its own rows.
        super(context, -1, memberInfoList);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mLeaderId = leaderId;
    }

    /**
     * With a corner radius of at least half the 100-pixel size, the rounded rectangle draws as a
     * circle with a white outline. colorString must be in a form Color.parseColor accepts, such as
     * "#RRGGBB", or it throws.
     */
    private static void createMemberIcon(ImageView memberIcon, String colorString) {
        GradientDrawable base = new GradientDrawable();
        base.mutate();
        base.setShape(GradientDrawable.RECTANGLE);
        base.setCornerRadius(100f);
        base.setSize(100, 100);
        base.setStroke(1, Color.WHITE);

        base.setColor(Color.parseColor(colorString));
        memberIcon.setBackground(base);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means a new row must be inflated; otherwise the recycled row's holder
        // is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.map_dialog_group_member_list, null);

            viewHolder = new ViewHolder();

            viewHolder.memberIconImage = (ImageView) convertView.findViewById(R.id.group_setting_member_icon_image);
            viewHolder.nickNameText = (TextView) convertView.findViewById(R.id.group_setting_member_nickname_text);
            viewHolder.leaderText = (TextView) convertView.findViewById(R.id.group_setting_leader_text);
            viewHolder.arrivalTimeText = (TextView) convertView.findViewById(R.id.group_setting_member_arrival_time_text);
            viewHolder.memberStatusText = (TextView) convertView.findViewById(R.id.group_setting_member_status_text);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MemberInfo memberInfo = getItem(position);
        createMemberIcon(viewHolder.memberIconImage, memberInfo.getIconColor());
        viewHolder.nickNameText.setText(memberInfo.getName());

        // TextUtils.equals treats two nulls as equal, so a member with a null id matches a null
        // leader id.
        if (TextUtils.equals(memberInfo.getMemberId(), mLeaderId)) {
            viewHolder.leaderText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.leaderText.setVisibility(View.GONE);
        }

        // getHours and getMinutes read the time in the device's default time zone. INVISIBLE
        // rather than GONE keeps the row's layout the same whether or not the time is shown.
        Date arrivalTime = DateUtils.parseDate(memberInfo.getArrivalTime(), DateUtils.DateFormat.DATETIME_ISO8601);
        if (arrivalTime != null && TextUtils.equals(memberInfo.getRouteStatus(), GroupMemberStatus.MOVING.getId())) {
            viewHolder.arrivalTimeText.setText(mContext.getString(R.string.group_drive_arrival_time_text, arrivalTime.getHours(), arrivalTime.getMinutes()));
            viewHolder.arrivalTimeText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.arrivalTimeText.setVisibility(View.INVISIBLE);
        }

        GroupMemberStatus.getStatusById(memberInfo.getRouteStatus());
        // The status label is looked up from the member's route status id.
        viewHolder.memberStatusText.setText(GroupMemberStatus.getStringIdByStatusId(memberInfo.getRouteStatus()));

        return convertView;
    }
}
