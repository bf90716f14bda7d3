/*
 * Builds the JSON text bodies used to create, join and update a group. Each method fills a new
 * org.json JSONObject and returns it as a string. A JSONException is printed, and whatever fields
 * were already put are still returned. Optional parts are left out rather than sent empty: the
 * explanation when it is null or empty, and all four destination fields when no destination is
 * given.
 */
package com.sysazo.garvato.net;

import android.text.TextUtils;

import com.sysazo.contents.data.internal.route.point.IRoutePoint;

import org.json.JSONException;
import org.json.JSONObject;

public class GarvaToJson {
    /**
     * The create body combines the group name, key and description with the sender's uuid,
     * nickname and icon.
     */
    public static String buildCreateGroupJson(final String uuid,
                                              final String groupName,
                                              final String groupKey,
                                              final String nickName,
                                              final String explanation,
                                              final IRoutePoint destination,
                                              final String iconUrl) {
        final JSONObject data = new JSONObject();
        try {
            data.put("groupName", groupName);
            data.put("groupKey", groupKey);
            data.put("uuid", uuid);
            data.put("name", nickName);
            // The service type is a fixed value that the join and update bodies don't carry.
            data.put("serviceType", "DRIVE");
            // JSONObject.put with a null value removes the key, so a null iconUrl, or any other
            // null string here, leaves that field out.
            data.put("contentUrl", iconUrl);
            if (!TextUtils.isEmpty(explanation)) {
                data.put("explanation", explanation);
            }
            if (destination != null) {
                data.put("spotName", destination.getName());
                data.put("spotCode", destination.getSpotCode());
                // Coordinates are sent as strings, not JSON numbers; a latitude of 35.5 becomes
                // "35.5".
                data.put("lat", String.valueOf(destination.getLatitude()));
                data.put("lon", String.valueOf(destination.getLongitude()));
            }
        } catch (JSONException e) {
            // On failure the partly filled object is still returned, so the caller gets no sign of
            // the error.
            e.printStackTrace();
        }
        return data.toString();
    }

    /**
     * Joining names the group by groupId instead of groupName and sends no explanation or
     * destination.
     */
    public static String buildJoinGroupJson(final String uuid,
                                            final String groupId,
                                            final String groupKey,
                                            final String nickName,
                                            final String iconUrl) {
        final JSONObject data = new JSONObject();
        try {
            data.put("groupId", groupId);
            data.put("groupKey", groupKey);
            data.put("uuid", uuid);
            data.put("name", nickName);
            data.put("contentUrl", iconUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    /**
     * Unlike create, the update body carries no uuid or nickname but adds the extend flag.
     */
    public static String buildUpdateGroupJson(final String groupId,
                                              final String groupKey,
                                              final String groupName,
                                              final String explanation,
                                              final IRoutePoint destination,
                                              final boolean extend,
                                              final String iconURL) {
        final JSONObject data = new JSONObject();
        try {
            data.put("groupId", groupId);
            data.put("groupKey", groupKey);
            data.put("groupName", groupName);
            if (!TextUtils.isEmpty(explanation)) {
                data.put("explanation", explanation);
            }
            if (destination != null) {
                data.put("spotName", destination.getName());
                data.put("spotCode", destination.getSpotCode());
                data.put("lat", String.valueOf(destination.getLatitude()));
                data.put("lon", String.valueOf(destination.getLongitude()));
            }
            // String.valueOf turns the flag into the text "true" or "false" rather than a JSON
            // boolean.
            data.put("extend", String.valueOf(extend));
            data.put("contentUrl", iconURL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }
}
