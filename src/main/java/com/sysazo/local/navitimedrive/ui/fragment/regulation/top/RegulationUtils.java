/*
 * Formats request parameters for regulation queries and builds a display title from a
 * RegulationInfo's addresses, note and road names.
 */
package com.sysazo.local.navitimedrive.ui.fragment.regulation.top;

import android.text.TextUtils;

import com.sysazo.contents.data.gson.regulation.RegulationAddress;
import com.sysazo.contents.data.gson.regulation.RegulationInfo;

import java.util.List;

/**
 * 取締り関連のUtils.
 */
public class RegulationUtils {

    public static String createAddressCodeParameter(final int addressCode) {
        // Negative codes give null, and 0 to 9 get a leading zero: 5 gives "05", while 13 stays
        // "13".
        if (addressCode < 0) {
            return null;
        } else if (addressCode < 10) {
            return "0" + String.valueOf(addressCode);
        }
        return String.valueOf(addressCode);
    }

    public static int createSendParameterTime(String date) {
        if (date == null) {
            return -1;
        }
        // Drops the last two digits of a numeric string: "1530" gives 15, and null gives -1.
        return Integer.parseInt(date) / 100;
    }

    public static String createSendTimeParameter(int time) {
        // Zero-pads the value to two digits and appends "00": 9 gives "0900".
        return String.format("%02d00", time);
    }

    /**
     * タイトルを作成.
     *
     * @param info データを表す取締り情報
     * @return タイトル
     */
    public static final String createTitle(RegulationInfo info) {
        // Example: addresses A and B, note N and roads R1 and R2 give "A / B (N R1 / R2)"; with no
        // note and no roads the result keeps a trailing space, "A / B ".
        final StringBuilder builder = new StringBuilder();
        List<RegulationAddress> addresses = info.getAddresses();
        boolean isApsent = addresses == null || addresses.size() <= 0;
        if (isApsent) {
            return builder.toString();
        }
        for (RegulationAddress address : addresses) {
            builder.append(address.getName());
            builder.append(" / ");
        }
        // Removes " /" from the last separator but keeps its space, which then separates the names
        // from the opening parenthesis.
        builder.delete(builder.length() - 3, builder.length() - 1);

        String note = info.getNote();
        List<String> roadnames = info.getRoadNames();
        boolean isEmptyNote = TextUtils.isEmpty(note);
        boolean isAbsentRoadnames = roadnames == null || roadnames.size() <= 0;
        if (isEmptyNote && isAbsentRoadnames) {
            return builder.toString();
        }
        builder.append("(");
        if (!isEmptyNote) {
            builder.append(note);
            builder.append(" ");
        }
        if (!isAbsentRoadnames) {
            for (String roadname : info.getRoadNames()) {
                builder.append(roadname);
                builder.append(" / ");
            }
            builder.delete(builder.length() - 3, builder.length());
        } else {
            // With a note and no road names, drops the space after the note, giving "A (N)".
            builder.deleteCharAt(builder.length() - 1);
        }
        builder.append(")");
        return builder.toString();
    }
}
