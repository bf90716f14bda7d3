/*
 * Keeps this device's membership in a shared driving group. It connects through
 * GarvaToAwsConnection and sends create, join, update, leave and delete requests. Their successes
 * pass through applyGroupInfo, which keeps the held GroupInfo, the member markers and the member
 * routes on the map in step. Later snapshots come from the GarvaToSync session through
 * onGroupInfo, which compares them with the held group before replacing it, so join and leave
 * toasts, goal reroutes and route downloads are all decided from the old and new member lists.
 * State changes and snapshots go out as local broadcasts that registerReceiver subscribes to, and
 * reset tears down the session, saved credentials, expiry alarm and map overlays.
 */
package app.garvato;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import analytics.AnalyticsHub;

import com.sysazo.audio.TtsController;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.layer.route.LocationsRoute;
import com.sysazo.components.routesearch.route.NTRouteSpot;
import com.sysazo.components.routesearch.route.NTRouteSpotLocation;
import com.sysazo.consts.app.InductionType;
import com.sysazo.consts.route.RoutePointType;
import com.sysazo.contents.data.gson.garvato.GroupInfo;
import com.sysazo.contents.data.gson.garvato.MemberInfo;
import com.sysazo.contents.data.internal.route.RoutePointParameter;
import com.sysazo.contents.data.internal.route.RouteSearchParameter;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.RouteMyHomeData;
import com.sysazo.contents.data.internal.route.point.RouteMyLocationData;
import com.sysazo.contents.data.internal.route.point.RouteMyOfficeData;
import com.sysazo.contents.data.internal.route.point.RoutePointCreator;
import com.sysazo.contents.url.builder.GroupCreateUrl;
import com.sysazo.contents.url.builder.GroupDeleteUrlBuilder;
import com.sysazo.contents.url.builder.GroupJoinUrlBuilder;
import com.sysazo.contents.url.builder.GroupLeaveUrlBuilder;
import com.sysazo.contents.url.builder.GroupUpdateUrlBuilder;
import com.sysazo.garvato.GarvaToState;
import com.sysazo.garvato.GroupMemberStatus;
import com.sysazo.garvato.net.GarvaToAwsConnection;
import com.sysazo.garvato.net.GarvaToJson;
import com.sysazo.garvato.net.GarvaToRequest;
import com.sysazo.garvato.net.GarvaToRequest.GarvaToRequestError;
import com.sysazo.garvato.receiver.GarvaToLimitNoticeReceiver;
import com.sysazo.garvato.receiver.GarvaToReceiver;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.map.helper.MapFragmentMarkerHelper;
import com.sysazo.map.helper.MapFragmentRouteHelper;
import com.sysazo.map.helper.MapSettingsHelper;
import com.sysazo.map.helper.type.GarvaToMemberLocationData;
import com.sysazo.util.DateUtils;
import com.sysazo.util.member.MemberStateManager;
import com.sysazo.uuid.UuidManager;

import analytics.event.ActionLogEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements GarvaToSync.Listener so the sync session it builds can hand back group snapshots,
 * loaded member routes and errors. All other state lives in the fields below, which the request
 * callbacks update.
 */
public class GarvaToManager implements GarvaToSync.Listener {

    /**
     * Host activity, used as the Context for preferences, broadcasts and alarms, as the lookup key
     * for every map helper, and as the source of string resources.
     */
    private final MapActivity activity;
    /**
     * Latest group snapshot. Null means no group is held, and most queries then return false or
     * null instead of failing.
     */
    private GroupInfo group;
    private final GarvaToAwsConnection awsConnection;
    private GarvaToPreferences preferences;
    /**
     * Device UUID read once in the constructor. It is compared with member ids to split self from
     * others and with the leader id in isLeader.
     */
    private final String userId;
    /**
     * Goal picked while editing. getGoalPoint prefers it over the group's own goal until
     * clearCustomGoal runs, which happens on reset and whenever credentials are saved.
     */
    private IRoutePoint customGoal;
    private GarvaToSync session;
    /**
     * Receives the isAnonymous flag from onAccessGranted through setFlags. It is cleared by
     * resetFlags.
     */
    private boolean routeRequested;
    /**
     * Normally changed through setState, which also broadcasts it. reset assigns INIT directly, so
     * no state broadcast is sent then; only the finish broadcast is.
     */
    private GarvaToState state;
    private MemberStatusHolder memberStatusHolder;
    private List<GarvaToMemberLocationData> memberLocations;
    private List<LocationsRoute> memberRoutes;
    private GroupRouteStore notifier;
    /**
     * Holds the currentCount reported when access is granted; it is zero after reset.
     */
    private int remainingCount;
    /**
     * Keeps the last non-empty invite message. A snapshot with an empty message leaves the earlier
     * text in place.
     */
    private String inviteMessage = "";
    /**
     * Holds the maxCount reported when access is granted; it is zero after reset.
     */
    private int limitCount;
    private boolean openingHoursConfirmed;

    /**
     * Builds the connection, preferences, route store and sync session. The session gets this
     * manager both as a constructor argument and as its listener. No group is held until a create,
     * join or rejoin succeeds, so the group-based methods return early until then.
     */
    public GarvaToManager(MapActivity activity) {
        this.activity = activity;
        awsConnection = new GarvaToAwsConnection(activity);
        preferences = new GarvaToPreferences(activity);
        notifier = new GroupRouteStore(activity);
        session = new GarvaToSync(activity, this, awsConnection, notifier);
        session.setListener(this);
        userId = UuidManager.getUuid(activity.getBaseContext(), "DKS");
        state = GarvaToState.INIT;
        memberStatusHolder = new MemberStatusHolder();
    }

    /**
     * Incoming snapshots must be compared with the old group before applyGroupInfo replaces it.
     * That is why the goal check, the join and leave toasts and the route checks all run first. On
     * the first snapshot, group is null, so the goal check is skipped and both member helpers
     * return early.
     */
    @Override
    public void onGroupInfo(GroupInfo info) {
        if (info == null) return;
        if (group != null) {
            String beforeLatitude = group.getLatitude();
            String beforeLongitude = group.getLongitude();
            String afterLatitude = info.getLatitude();
            String afterLongitude = info.getLongitude();
            // Coordinates are compared as text. For example, a held latitude "128000000" and an
            // incoming "128000100" count as a moved goal and trigger a reroute.
            boolean isGoalChanged = !TextUtils.equals(beforeLatitude, afterLatitude) || !TextUtils.equals(beforeLongitude, afterLongitude);
            if (isGoalChanged) changeGoalRoute(info);
        }
        notifyMemberChanges(info.getMember());
        checkRouteUpdates(info.getMember());
        // Passing null as the storage argument leaves the saved id, the saved password and any
        // custom goal untouched for routine snapshots.
        applyGroupInfo(info, null);
        broadcastUpdate();
    }

    /**
     * Teardown used by delete, leave and five server error codes. The session is stopped and the
     * connection dropped before the finish broadcast goes out, and the member status returns to
     * BEFORE for the next group.
     */
    private void reset() {
        clearCustomGoal();
        stopSession();
        preferences.clearGroupInfo();
        group = null;
        memberLocations = null;
        state = GarvaToState.INIT;
        resetFlags();
        awsConnection.disconnect();
        cancelLimitAlarm();
        sendFinishBroadcast();
        removeMemberIcons();
        removeMemberRoutes();
        setMemberStatus(GroupMemberStatus.BEFORE);
    }

    /**
     * Shows up to two long toasts, one for members who joined and one for members who left. It
     * returns early when either list is empty, so a snapshot that empties the member list shows no
     * leave toast.
     */
    private void notifyMemberChanges(List<MemberInfo> updateList) {
        if (activity == null || group == null) return;
        if (updateList == null || updateList.isEmpty()) return;
        if (group.getMember() == null || group.getMember().isEmpty()) return;

        String joinMessage = buildJoinedMessage(group.getMember(), updateList);
        if (!TextUtils.isEmpty(joinMessage))
            Toast.makeText(activity, joinMessage, Toast.LENGTH_LONG).show();

        String leaveMessage = buildLeftMessage(group.getMember(), updateList);
        if (!TextUtils.isEmpty(leaveMessage))
            Toast.makeText(activity, leaveMessage, Toast.LENGTH_LONG).show();
    }

    private void stopSession() {
        if(session == null) return;
        session.stop();
    }

    /**
     * The second argument is the group password. When it is non-empty, the group id and password
     * are saved and the custom goal is dropped, because the saved group now defines the goal.
     * groupInfo must not be null, since its invite message is read straight away. The markers are
     * then rebuilt from the other members only.
     */
    private void applyGroupInfo(GroupInfo groupInfo, String groupIdStorage) {
        group = groupInfo;
        if (!TextUtils.isEmpty(groupIdStorage)) {
            preferences.setGroupId(group.getGroupId());
            preferences.setGroupPassword(groupIdStorage);
            clearCustomGoal();
        }
        String otherMessage = group.getInviteMessage();
        if (!TextUtils.isEmpty(otherMessage)) inviteMessage = otherMessage;
        List<MemberInfo> otherMember = getOtherMembers();
        updateMemberLocations(otherMember);
    }

    /**
     * Every state change except the one inside reset goes through here, so listeners registered by
     * registerReceiver see it.
     */
    private void setState(GarvaToState newState) {
        state = newState;
        broadcastState(state);
    }

    /**
     * The list handed to the map may be null when there are no other members or no marker helper
     * is found.
     */
    private void updateMemberLocations(List<MemberInfo> membersContainer) {
        memberLocations = buildMemberLocations(membersContainer);
        activity.getGarvaToActionHandler().updateMemberLocationIcon(memberLocations);
    }

    /**
     * Collects the names of members in after whose id is absent from previous, each followed by a
     * newline, and then appends the join text. For example, ids {a,b} before and {a,b,c} after
     * give "name of c\n" plus the resource text. It returns null when nobody joined.
     */
    private String buildJoinedMessage(List<MemberInfo> previous, List<MemberInfo> after) {
        List<String> newbieNames = new ArrayList<>();
        for (MemberInfo temp : after) {
            boolean found = false;
            for (MemberInfo compare : previous) {
                if (TextUtils.equals(temp.getMemberId(), compare.getMemberId())) {
                    found = true;
                    break;
                }
            }
            if (!found) newbieNames.add(temp.getName());
        }
        if (newbieNames.isEmpty()) return null;

        StringBuilder out = new StringBuilder();
        for (String temp : newbieNames) {
            out.append(temp).append("\n");
        }
        out.append(activity.getString(R.string.group_drive_join_member));
        return out.toString();
    }

    /**
     * Old route overlays are removed before the new list is stored; without that step the previous
     * routes would remain drawn.
     */
    private void updateMemberRoutes(List<LocationsRoute> memberRoutes) {
        removeMemberRoutes();
        this.memberRoutes = memberRoutes;
        activity.getGarvaToActionHandler().updateMemberRoute(this.memberRoutes);
    }

    /**
     * Mirror of buildJoinedMessage: it lists names whose id was in before but is absent from
     * after, then appends the leave text, or returns null when nobody left.
     */
    private String buildLeftMessage(List<MemberInfo> before, List<MemberInfo> after) {
        List<String> left = new ArrayList<>();
        for (MemberInfo temp : before)
        {
            boolean found = false;
            for (MemberInfo temp2 : after) {
                if (TextUtils.equals(temp2.getMemberId(), temp.getMemberId())) {
                    found = true;
                    break;
                }
            }
            if (found == false) left.add(temp.getName());
        }
        if (left.isEmpty()) return null;

        StringBuilder out = new StringBuilder();
        for (String s : left) {
            out.append(s).append("\n");
        }
        out.append(activity.getString(R.string.group_drive_leave_member));
        return out.toString();
    }

    /**
     * Only these five error codes tear the group down through reset. A null error and every other
     * code are ignored here.
     */
    private void handleRequestError(GarvaToRequest.GarvaToRequestError error) {
        if (error == null) return;

        switch (error) {
            case E012:
            case E014:
            case E015:
            case E018:
            case E019:
                reset();
        }
    }

    /**
     * Builds a search from the current location, through the via points already set, to the new
     * group goal. It is called before onGroupInfo swaps the snapshot, so isGoalSpot still tests
     * against the old goal, and the route changes only if the user is heading there. The
     * coordinates are parsed as integers, so non-numeric text throws NumberFormatException. The
     * spoken notice plays whether or not a reroute happened, but not when the route helper is
     * absent.
     */
    void changeGoalRoute(GroupInfo group) {
        RouteSearchParameter.Builder builder = new RouteSearchParameter.Builder(activity);
        builder.setStartRoutePoint(RoutePointCreator.createMyLocation(activity));
        RoutePointParameter parameter = activity.getDataManager().getRouteSearchParameter();
        builder.setViaRoutePoints(parameter.getRoutePoint(RoutePointType.VIA));
        IRoutePoint newGroupGoal = RoutePointCreator.createGroupGoal(group.getSpotName(),
                Integer.parseInt(group.getLatitude()), Integer.parseInt(group.getLongitude()));
        builder.setGoalRoutePoint(newGroupGoal);
        MapFragmentRouteHelper helper = MapFragmentRouteHelper.find(activity);
        if (helper == null) return;
        NTRouteSpot goal = helper.getGoalPoint();
        if (isGoalSpot(goal) == true) {
            helper.changeGroupReroute(builder.build(activity));
        }
        TtsController controller = TtsController.getInstance();
        controller.synthesizePlainText(activity, activity.getString(R.string.group_drive_speak_change_goal));
    }

    /**
     * Returns null when no map helper is attached to the activity.
     */
    NTGeoLocation getLastLocation() {
        MapFragmentHelper helper = MapFragmentHelper.find(activity);
        if(helper == null) return null;
        return helper.getLastLocation();
    }

    /**
     * A negative heading means none is known and gives null. Otherwise the heading is truncated,
     * so 123.9 becomes "123".
     */
    String getMyDirection() {
        MapFragmentHelper helper = MapFragmentHelper.find(activity);
        if (helper == null) return null;
        float dir = helper.getMyLocationDirection();
        if (dir < 0f) return null;
        return String.valueOf((int) dir);
    }

    /**
     * Finds the member whose id equals the device UUID. It returns null when there is no group or
     * no match, and it assumes the member list itself is not null.
     */
    public MemberInfo getSelfMember() {
        if(group == null) return null;
        for (MemberInfo temp : group.getMember()) {
            if (TextUtils.equals(userId, temp.getMemberId()))
                return temp;
        }
        return null;
    }

    /**
     * Returns null without a group and an empty list when there are no members. add(0, ...)
     * reverses the order: members [a, b, c] with self b give [c, a].
     */
    public ArrayList<MemberInfo> getOtherMembers() {
        if (group == null) return null;

        ArrayList<MemberInfo> out = new ArrayList<>();
        ArrayList<MemberInfo> members = group.getMember();
        if (members == null || members.isEmpty()) return out;

        for (MemberInfo s : members) {
            if (!TextUtils.equals(userId, s.getMemberId()))
                out.add(0, s);
        }
        return out;
    }

    /**
     * Serialises the active route as {"coordinates":[[lon,lat],...]}, with longitude first as in
     * GeoJSON. Two points give {"coordinates":[[x1,y1],[x2,y2]]}, with no trailing comma because
     * of the index check. It returns null when no route helper or route points exist.
     */
    String getRouteJson() {
        MapFragmentRouteHelper helper = MapFragmentRouteHelper.find(activity);
        if (helper == null) return null;
        List<NTGeoLocation> geoList = helper.getRouteLocationList();
        if (geoList == null || geoList.isEmpty()) return null;

        StringBuilder out = new StringBuilder();
        out.append("{");
        out.append("\"coordinates\":[");
        for (int i = 0; i < geoList.size(); i++) {
            out.append("[");
            out.append(geoList.get(i).getLongitude());
            out.append(",");
            out.append(geoList.get(i).getLatitude());
            out.append("]");
            if (i != geoList.size() - 1) out.append(",");
        }
        out.append("]");
        out.append("}");
        return out.toString();
    }

    /**
     * True only for a point flagged as a group goal whose integer coordinates, turned to text,
     * exactly match the group's stored latitude and longitude strings.
     */
    public boolean isGroupGoal(IRoutePoint input) {
        if (input == null) return false;
        if (!input.isGroupGoal()) return false;
        if (group == null) return false;
        if (!TextUtils.equals(group.getLatitude(), String.valueOf(input.getLatitude()))) return false;
        if (!TextUtils.equals(group.getLongitude(), String.valueOf(input.getLongitude()))) return false;
        return true;
    }

    /**
     * True only while navigation is running and the active goal spot contains the group's
     * coordinates.
     */
    boolean isNavigatingToGroupGoal() {
        MapFragmentRouteHelper helper = MapFragmentRouteHelper.find(activity);
        if (helper == null) return false;
        if (!helper.isDuringNavigation()) return false;
        NTRouteSpot goal = helper.getGoalPoint();
        if (!isGoalSpot(goal)) return false;
        return true;
    }

    /**
     * Both the id and the password must be non-empty. rejoinGroup relies on these saved values.
     */
    public boolean hasSavedCredentials() {
        String id = preferences.getGroupId();
        String passcode = preferences.getGroupPassword();
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(passcode);
    }

    /**
     * False without a group; otherwise it compares the device UUID with the group's leader id.
     */
    public boolean isLeader() {
        if (group == null) return false;
        String leaderId = group.getLeader();
        return TextUtils.equals(userId, leaderId);
    }

    /**
     * Same comparison as isLeader, but for any member id.
     */
    public boolean isLeaderId(String id) {
        if (group == null) return false;
        String leaderId = group.getLeader();
        return TextUtils.equals(id, leaderId);
    }

    /**
     * Matches when any location of the spot equals the group's latitude and longitude in
     * milliseconds of arc, compared as text. A null spot, a null group or an empty location list
     * gives false.
     */
    public boolean isGoalSpot(NTRouteSpot goal) {
        if (goal == null) return false;
        List<NTRouteSpotLocation> goals = goal.getLocationList();
        if (group == null) return false;
        if (goals == null || goals.isEmpty()) return false;
        for (NTRouteSpotLocation temp : goals) {
            if (!TextUtils.equals(group.getLatitude(), String.valueOf(temp.getLatitudeMillSec())))
                continue;
            if (!TextUtils.equals(group.getLongitude(), String.valueOf(temp.getLongitudeMillSec())))
                continue;
            return true;
        }
        return false;
    }

    /**
     * The three actions are exactly the ones sent by broadcastUpdate, sendFinishBroadcast and
     * broadcastState. Registration is local to the app and must be paired with unregisterReceiver.
     */
    public void registerReceiver(Context context, GarvaToReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("group_drive_update_info");
        filter.addAction("group_drive_finish");
        filter.addAction("group_drive_connection_state");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    /**
     * When not yet connected, it installs a listener on the connection, replacing any earlier one,
     * and requests create access. The grant records the counts and then creates the group. When
     * already connected it creates directly, and onStartRequest is then never called, because
     * createGroup's own start hook does nothing.
     */
    public void createGroupAndConnect(final String groupName, final String passcode,
                                      final String nickname, final String explain,
                                      final IRoutePoint destinationPoint, final GroupInfoCallback callback) {

        if (awsConnection.isConnected() == false) {
            GarvaToAwsConnection.GarvaToConnectionListener serverListener
                    = new GarvaToAwsConnection.GarvaToConnectionListener() {
                @Override
                public void onConnecting() {
                    if (callback != null) callback.onStartRequest();
                }

                @Override
                public void onAccessGranted(boolean isAnonymous, int currentCount, int maxCount) {
                    setFlags(isAnonymous, currentCount, maxCount);
                    createGroup(groupName, passcode, nickname, explain, destinationPoint, callback);
                }

                @Override
                public void onConnectionFailed(GarvaToRequest.GarvaToRequestError error, String message) {
                    if (callback != null)
                        callback.onErrorRequest(error, message);
                }
            };
            awsConnection.setListener(serverListener);
            awsConnection.requestCreateAccess();
        } else {
            createGroup(groupName, passcode, nickname, explain, destinationPoint, callback);
        }
    }

    /**
     * The connection is checked again because this also runs from the grant callback. A goal that
     * cannot be resolved is reported as REQUEST_FAIL_ERROR with the connection error text.
     */
    private void createGroup(String groupName, final String passcode,
                             final String nickname, String explain,
                             IRoutePoint destinationPoint, final GroupInfoCallback callback) {

        if (awsConnection.isConnected() == false) {
            if (callback != null) {
                String error = activity.getString(R.string.group_drive_connection_error);
                callback.onErrorRequest(GarvaToRequestError.REQUEST_FAIL_ERROR, error);
            }
            return;
        }

        IRoutePoint purpose = resolveGoalPoint(destinationPoint);
        if (purpose == null) {
            if (callback != null) {
                String error = activity.getString(R.string.group_drive_connection_error);
                callback.onErrorRequest(GarvaToRequestError.REQUEST_FAIL_ERROR, error);
            }
            return;
        }

        GroupCreateUrl url = new GroupCreateUrl(awsConnection.getGarvaToUrl());
        String success = url.buildUrl();
        String payload = GarvaToJson.buildCreateGroupJson(userId, groupName, passcode, nickname,
                explain, purpose, awsConnection.getBaseUrl());

        GarvaToRequest request = GarvaToRequest.createStreamRequest(activity, success, GroupInfo.class);
        GarvaToRequest.GarvaToRequestCallback general = new GarvaToRequest.GarvaToRequestCallback<GroupInfo>() {
            @Override
            public void onStartRequest() {}

            @Override
            public void onSuccess(GroupInfo response) {
                // Order matters: applyGroupInfo sets group and saves the id and password first,
                // because the member updates and scheduleLimitAlarm both read the new group, and
                // the JOINED broadcast should follow a held group.
                applyGroupInfo(response, passcode);
                storeGroupId(nickname);
                startMemberUpdates();
                scheduleLimitAlarm();
                setState(GarvaToState.JOINED);

                // グループ作成ログ
                AnalyticsHub.trackEvents(
                        activity,
                        new ActionLogEvent.ActionLogEventBuilder("グループドライブ")
                                .setAction("グループを作成").setValue(0L).build()
                );

                if (callback != null) callback.onCompleteRequest(group);
            }

            @Override
            public void onErrorRequest(GarvaToRequest.GarvaToRequestError error, String message) {
                if (callback != null) callback.onErrorRequest(error, message);
            }
        };
        request.setCallback(general);

        // getBytes uses the platform default charset, which is UTF-8 on Android.
        byte[] data = payload.getBytes();
        String type = "application/json";
        awsConnection.sendBytes(request, type, data);
    }

    /**
     * Each member is shown unless its id is in the marker helper's gone list. A null or empty gone
     * list shows all members. It returns null for no members or no helper.
     */
    private List<GarvaToMemberLocationData> buildMemberLocations(List<MemberInfo> members) {
        if (members == null || members.isEmpty()) return null;
        MapFragmentMarkerHelper helper = MapFragmentMarkerHelper.find(activity);
        if (helper == null) return null;

        List<GarvaToMemberLocationData> out = new ArrayList<>();
        List<String> goneMembers = helper.getGoneGarvaToMemberIdList();
        for (MemberInfo member : members) {
            if (goneMembers == null || goneMembers.isEmpty()) {
                out.add(new GarvaToMemberLocationData(member, true));
            } else {
                boolean displayable = !goneMembers.contains(member.getMemberId());
                out.add(new GarvaToMemberLocationData(member, displayable));
            }
        }
        return out;
    }

    /**
     * Same connect-then-request flow as createGroupAndConnect, but it asks for join access.
     */
    public void joinGroupAndConnect(final String groupId, final String password,
                                    final String nickname,
                                    final GroupInfoCallback callback) {

        if (awsConnection.isConnected() == false) {
            GarvaToAwsConnection.GarvaToConnectionListener serverListener =
                    new GarvaToAwsConnection.GarvaToConnectionListener() {
                @Override
                public void onConnecting() {
                    if (callback != null) callback.onStartRequest();
                }

                @Override
                public void onAccessGranted(boolean isAnonymous, int currentCount, int maxCount) {
                    setFlags(isAnonymous, currentCount, maxCount);
                    joinGroup(groupId, password, nickname, callback);
                }

                @Override
                public void onConnectionFailed(GarvaToRequest.GarvaToRequestError error, String message) {
                    if (callback != null)
                        callback.onErrorRequest(error, message);
                }
            };
            awsConnection.setListener(serverListener);
            awsConnection.requestJoinAccess();
        } else {
            joinGroup(groupId, password, nickname, callback);
        }
    }

    /**
     * Matches createGroup in order, except that it schedules no expiry alarm and logs no analytics
     * event.
     */
    private void joinGroup(final String groupId, final String passcode,
                           final String nickname,
                           final GroupInfoCallback callback) {

        if (awsConnection.isConnected() == false) {
            if (callback != null) {
                String error = activity.getString(R.string.group_drive_connection_error);
                callback.onErrorRequest(GarvaToRequestError.REQUEST_FAIL_ERROR, error);
            }
            return;
        }

        GroupJoinUrlBuilder url = new GroupJoinUrlBuilder(awsConnection.getGarvaToUrl());
        String success = url.buildUrl();
        String payload = GarvaToJson.buildJoinGroupJson(userId, groupId, passcode, nickname, awsConnection.getBaseUrl());

        GarvaToRequest request = GarvaToRequest.createStreamRequest(activity, success, GroupInfo.class);
        GarvaToRequest.GarvaToRequestCallback general =
                new GarvaToRequest.GarvaToRequestCallback<GroupInfo>() {
            @Override
            public void onStartRequest() {}

            @Override
            public void onSuccess(GroupInfo response) {
                applyGroupInfo(response, passcode);
                storeGroupId(nickname);
                startMemberUpdates();
                setState(GarvaToState.JOINED);
                if (callback != null) callback.onCompleteRequest(group);
            }

            @Override
            public void onErrorRequest(GarvaToRequest.GarvaToRequestError error, String message) {
                if (callback != null) callback.onErrorRequest(error, message);
            }
        };
        request.setCallback(general);

        byte[] data = payload.getBytes();
        String type = "application/json";
        awsConnection.sendBytes(request, type, data);
    }

    /**
     * Does nothing without a group, and the callback is then never called. The request carries no
     * body, and on success reset runs before the callback, so the callback sees the torn-down
     * state.
     */
    public void deleteGroup(final RequestCallback callback) {
        if (group == null) return;
        GroupDeleteUrlBuilder url = new GroupDeleteUrlBuilder(awsConnection.getGarvaToUrl());
        url.setGroupId(group.getGroupId());
        String success = url.buildUrl();

        GarvaToRequest request = GarvaToRequest.createRequest(activity, success, Object.class);
        GarvaToRequest.GarvaToRequestCallback general =
                new GarvaToRequest.GarvaToRequestCallback<Object>() {
            @Override
            public void onStartRequest() {
                if (callback != null) callback.onStartRequest();
            }

            @Override
            public void onSuccess(Object response) {
                reset();
                if (callback != null) callback.onCompleteRequest();
            }

            @Override
            public void onErrorRequest(GarvaToRequest.GarvaToRequestError code, String message) {
                if (callback != null) callback.onErrorRequest(message);
            }
        };
        request.setCallback(general);

        awsConnection.sendRequest(request, "application/json");
    }

    /**
     * Sends the leave request with the group id and the device UUID. After reset and the callback,
     * a prompt for non-members is shown.
     */
    public void disbandGroup(final RequestCallback callback) {
        if (group == null) return;
        GroupLeaveUrlBuilder url = new GroupLeaveUrlBuilder(awsConnection.getGarvaToUrl());
        url.setGroupId(group.getGroupId());
        url.setUuid(userId);
        String success = url.buildUrl();

        GarvaToRequest request = GarvaToRequest.createRequest(activity, success, Object.class);
        GarvaToRequest.GarvaToRequestCallback general =
                new GarvaToRequest.GarvaToRequestCallback<Object>() {
            @Override
            public void onStartRequest() {
                if (callback != null) callback.onStartRequest();
            }

            @Override
            public void onSuccess(Object response) {
                reset();
                if (callback != null) callback.onCompleteRequest();
                showInductionDialog();
            }

            @Override
            public void onErrorRequest(GarvaToRequest.GarvaToRequestError code, String message) {
                if (callback != null) callback.onErrorRequest(message);
            }
        };
        request.setCallback(general);

        awsConnection.sendRequest(request, "application/json");
    }

    /**
     * Turns any picked point into a group goal. The current-location case uses the last fix and
     * rejects zero or negative millisecond coordinates. Home and office use their address as the
     * name, and other points use their name, falling back to the generic spot text when it is
     * empty.
     */
    private IRoutePoint resolveGoalPoint(IRoutePoint input) {
        if(activity == null) return null;
        if (input == null) return null;

        if (input instanceof RouteMyLocationData) {
            NTGeoLocation location = getLastLocation();
            if (location == null) return null;
            if (location.getLatitudeMillSec() <= 0) return null;
            if (location.getLongitudeMillSec() <= 0) return null;

            String text = activity.getString(R.string.spot_detail_prepare_select_spot_name);
            return RoutePointCreator.createGroupGoal(text, location.getLatitudeMillSec(),
                    location.getLongitudeMillSec());
        } else {
            String spotText;
            if (input instanceof RouteMyHomeData || input instanceof RouteMyOfficeData) {
                spotText = input.getAddress();
            } else {
                if (!TextUtils.isEmpty(input.getName()))
                    spotText = input.getName();
                else spotText = activity.getString(R.string.spot_detail_prepare_select_spot_name);
            }

            return RoutePointCreator.createGroupGoal(spotText, input.getLatitude(), input.getLongitude());
        }
    }

    /**
     * Uses the same resolution as createGroup. It passes false as the induction flag, so a success
     * does not reschedule the expiry alarm.
     */
    public void updateGoal(final String groupName, final String explain, final IRoutePoint destinationPoint,
                           final GroupInfoCallback callback) {
        IRoutePoint purpose = resolveGoalPoint(destinationPoint);
        if (purpose == null) {
            if (callback != null) {
                String error = activity.getString(R.string.group_drive_connection_error);
                callback.onErrorRequest(GarvaToRequestError.REQUEST_FAIL_ERROR, error);
            }
            return;
        }
        updateGroup(groupName, explain, purpose, false, callback);
    }

    /**
     * Resends the group's current name, description and goal with the induction flag set. On
     * success that reschedules the expiry alarm from the period the server returns.
     */
    public void updateGroupInfo(final GroupInfoCallback callback) {
        if (group == null) return;
        String groupName = group.getGroupName();
        String groupDescription = group.getExplanation();
        IRoutePoint purpose = buildGroupGoalFromInfo();
        updateGroup(groupName, groupDescription, purpose, true, callback);
    }

    /**
     * Needs a non-null group with numeric coordinate text; otherwise it throws.
     */
    private IRoutePoint buildGroupGoalFromInfo() {
        String name = group.getSpotName();
        int latitudeMillSec = Integer.parseInt(group.getLatitude());
        int longitudeMillSec = Integer.parseInt(group.getLongitude());
        return RoutePointCreator.createGroupGoal(name, latitudeMillSec, longitudeMillSec);
    }

    /**
     * Uses the saved password and reads group.getGroupId, so a group must be held. On success
     * applyGroupInfo receives that password, so when it is non-empty the credentials are saved
     * again and the custom goal is cleared.
     */
    private void updateGroup(final String groupName, final String description,
                             final IRoutePoint purpose, final boolean isInduction,
                             final GroupInfoCallback callback) {

        final String passcode = preferences.getGroupPassword();
        GroupUpdateUrlBuilder url = new GroupUpdateUrlBuilder(awsConnection.getGarvaToUrl());
        String success = url.buildUrl();
        String payload = GarvaToJson.buildUpdateGroupJson(group.getGroupId(), passcode, groupName,
                description, purpose, isInduction, awsConnection.getBaseUrl());
        GarvaToRequest request = GarvaToRequest.createStreamRequest(activity, success, GroupInfo.class);
        GarvaToRequest.GarvaToRequestCallback general
                = new GarvaToRequest.GarvaToRequestCallback<GroupInfo>() {
            @Override
            public void onStartRequest() {
                if (callback != null) callback.onStartRequest();
            }

            @Override
            public void onSuccess(GroupInfo response) {
                applyGroupInfo(response, passcode);
                if (isInduction)
                    scheduleLimitAlarm();
                if (callback != null) callback.onCompleteRequest(response);
            }

            @Override
            public void onErrorRequest(GarvaToRequest.GarvaToRequestError errorCode, String message) {
                if (callback != null) callback.onErrorRequest(errorCode, message);
            }
        };
        request.setCallback(general);

        byte[] data = payload.getBytes();
        String type = "application/json";
        awsConnection.sendBytes(request, type, data);
    }

    /**
     * Reconnects from saved preferences, passing the saved nickname as the join nickname. WAITING
     * is set only on the connecting path, since onStartRequest fires only there.
     */
    public void rejoinGroup(final FinishCallback callback) {
        String groupId = preferences.getGroupId();
        String explain = preferences.getNickname();
        final String passcode = preferences.getGroupPassword();

        GroupInfoCallback joinCallback = new GroupInfoCallback() {
            @Override
            public void onStartRequest() {
                setState(GarvaToState.WAITING);
            }

            @Override
            public void onCompleteRequest(GroupInfo info) {
                // Saves the password again after the join. applyGroupInfo already saves it when it
                // is non-empty.
                preferences.setGroupPassword(passcode);
                if (callback != null) callback.onFinishRequest();
            }

            @Override
            public void onErrorRequest(GarvaToRequestError errorCode, String errorText) {
                // An error with empty text returns at once, so neither a state change nor the
                // finish callback happens for it.
                if (TextUtils.isEmpty(errorText)) return;
                Toast.makeText(activity, errorText, Toast.LENGTH_SHORT).show();
                // A plain request failure becomes JOIN_FAILED. Other codes go to
                // handleRequestError, which resets the group only for its five codes.
                if (errorCode == GarvaToRequestError.REQUEST_FAIL_ERROR)
                    setState(GarvaToState.JOIN_FAILED);
                else handleRequestError(errorCode);
                if (callback != null) callback.onFinishRequest();
            }
        };
        joinGroupAndConnect(groupId, passcode, explain, joinCallback);
    }

    /**
     * Tells receivers registered through registerReceiver that the group has ended.
     */
    private void sendFinishBroadcast() {
        Intent intent = new Intent("group_drive_finish");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    /**
     * Saves the visibility choice first, so isIconVisible reports it, and then applies it to the
     * map.
     */
    public void setGroupIconVisible(boolean visible) {
        preferences.setSharingLocation(visible);
        MapSettingsHelper mapHelper = MapSettingsHelper.find(activity);
        mapHelper.setGroupIconVisibility(visible);
    }

    /**
     * The PendingIntent must match the scheduled one, with the same receiver class and request
     * code, for the cancel to find it. FLAG_IMMUTABLE is required by newer Android versions.
     */
    private void cancelLimitAlarm() {
        if (activity == null) return;
        Intent intent = new Intent(activity, GarvaToLimitNoticeReceiver.class);
        int requestCode = GarvaToLimitNoticeReceiver.LIMIT_NOTICE_INTERVAL;
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent alarmIntent = PendingIntent.getBroadcast(activity, requestCode, intent, flags);
        AlarmManager manager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(alarmIntent);
    }

    /**
     * Sends the new state in the "GarvaToReceiver.STATE" extra.
     */
    private void broadcastState(GarvaToState state) {
        Intent intent = new Intent("group_drive_connection_state");
        intent.putExtra("GarvaToReceiver.STATE", state);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    /**
     * Skipped for members. For everyone else it logs a display event right after showing the
     * dialog and another event when the positive button opens the membership page.
     */
    private void showInductionDialog() {
        if (MemberStateManager.isMember(activity))
            return;

        new AlertDialog.Builder(activity)
                .setTitle(R.string.group_drove_induction_dialog_tittle)
                .setMessage(R.string.group_drive_induction_dialog_message)
                .setNegativeButton(R.string.group_drive_induction_dialog_negative_button, null)
                .setPositiveButton(R.string.group_drive_induction_dialog_positive_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.getActionHandler().showInductionPageWithMemberCheck(InductionType.GROUP_DRIVE, true, null);

                        // 会員誘導をクリック
                        AnalyticsHub.trackEvents(
                                activity,
                                new ActionLogEvent.ActionLogEventBuilder("グループドライブ")
                                        .setAction("会員誘導ダイアログ").setLabel("今すぐグループを作る").setValue(0L).build()
                        );
                    }
                })
                .show();

        // 会員誘導ダイアログ
        AnalyticsHub.trackEvents(
                activity,
                new ActionLogEvent.ActionLogEventBuilder("グループドライブ")
                        .setAction("会員誘導ダイアログ").setLabel("表示").setValue(0L).build()
        );
    }

    /**
     * Sends nothing without a group. Otherwise it bundles the snapshot, the self member (possibly
     * null) and the other members.
     */
    private void broadcastUpdate() {
        if (group == null) return;
        Intent intent = new Intent("group_drive_update_info");
        intent.putExtra("GarvaToReceiver.UPDATE_GROUP_INFO", group);
        intent.putExtra("GarvaToReceiver.UPDATE_MEMBER_INFO", getSelfMember());
        intent.putExtra("GarvaToReceiver.UPDATE_OTHER_MEMBER_INFO", getOtherMembers());
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    /**
     * Parses the group's expiry time and returns when it is empty or already past. Otherwise it
     * replaces any earlier alarm with one that fires through the limit-notice receiver.
     */
    private void scheduleLimitAlarm() {
        if (activity == null || group == null) return;

        String date = group.getPeriodTime();
        if (TextUtils.isEmpty(date)) return;

        Date expiryDate = DateUtils.parseDate(date, DateUtils.DateFormat.DATETIME_ISO8601);
        Calendar expiryCalendar = Calendar.getInstance();
        expiryCalendar.setTime(expiryDate);

        Calendar presentCalendar = Calendar.getInstance();
        long presentInMillis = presentCalendar.getTimeInMillis();
        if (presentInMillis > expiryCalendar.getTimeInMillis()) return;

        cancelLimitAlarm();

        Intent intent = new Intent(activity, GarvaToLimitNoticeReceiver.class);
        int requestCode = GarvaToLimitNoticeReceiver.LIMIT_NOTICE_INTERVAL;
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent alarmIntent = PendingIntent.getBroadcast(activity, requestCode, intent, flags);

        // 期限の1時間前に通知する
        Calendar calendar = Calendar.getInstance();
        // For example, an expiry at 18:00 gives 17:00. If less than an hour remains, the time is
        // already past and AlarmManager fires the alarm immediately.
        calendar.setTimeInMillis(expiryCalendar.getTimeInMillis() - TimeUnit.HOURS.toMillis(1));

        AlarmManager manager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device, while setAndAllowWhileIdle still lets the alarm run in
        // idle mode.
        manager.setAndAllowWhileIdle(AlarmManager.RTC, calendar.getTimeInMillis(), alarmIntent);
    }

    /**
     * Counterpart of registerReceiver; it must use the same receiver instance.
     */
    public void unregisterReceiver(Context context, GarvaToReceiver receiver) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        manager.unregisterReceiver(receiver);
    }

    /**
     * A custom goal always wins. Otherwise it rebuilds the group goal, but only when a spot name
     * is present, and returns null when there is neither.
     */
    public IRoutePoint getGoalPoint()
    {
        if (customGoal != null) return customGoal;
        if (group != null && group.getSpotName() != null)
            return buildGroupGoalFromInfo();
        return null;
    }

    /**
     * Stores an ISO 8601 arrival time on the self member only while its route status is MOVING,
     * and blanks it otherwise. It assumes the self member exists whenever a group is held.
     */
    public void updateArrivalTime(Date date) {
        if (group == null) return;
        if (TextUtils.equals(getSelfMember().getRouteStatus(), GroupMemberStatus.MOVING.getId())) {
            String arrivalTime = DateUtils.formatDate(date, DateUtils.DateFormat.DATETIME_ISO8601);
            getSelfMember().setArrivalTime(arrivalTime);
        } else {
            getSelfMember().setArrivalTime("");
        }
    }

    /**
     * For each incoming member, it finds the held member with the same id and compares their route
     * update times. An unparseable new time skips that member. A missing old time asks for an
     * immediate download, and a newer time asks for one on the next tick. Either request ends the
     * scan, so at most one download request is made per snapshot.
     */
    private void checkRouteUpdates(List<MemberInfo> updateList) {
        if (activity == null || group == null) return;
        if (updateList == null || updateList.isEmpty()) return;

        for (MemberInfo temp : updateList) {
            String searchId = temp.getMemberId();
            for (MemberInfo compare : group.getMember()) {
                if (searchId.equals(compare.getMemberId())) {
                    String aftertime = temp.getRouteUpdateTime();
                    String beforetime = compare.getRouteUpdateTime();
                    Date after = DateUtils.parseDate(aftertime, DateUtils.DateFormat.DATETIME_ISO8601);
                    Date before = DateUtils.parseDate(beforetime, DateUtils.DateFormat.DATETIME_ISO8601);

                    if (after == null) break;
                    if (before == null) {
                        session.requestDownload();
                        return;
                    }
                    if (after.after(before)) {
                        session.requestDownloadOnTick();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Asks the session to upload on its next tick rather than at once.
     */
    public void stopMemberUpdates() {
        session.requestUploadOnTick();
    }

    /**
     * Asks the session for an immediate upload.
     */
    public void resumeMemberUpdates() {
        session.requestUpload();
    }

    /**
     * Stored for getMemberStatus. reset sets it back to BEFORE.
     */
    public void setMemberStatus(GroupMemberStatus status) {
        memberStatusHolder.setStatus(status);
    }

    /**
     * Clears what setFlags recorded, so counts from an old group do not carry over.
     */
    private void resetFlags() {
        routeRequested = false;
        remainingCount = 0;
        limitCount = 0;
    }

    /**
     * Called with the values from onAccessGranted: isAnonymous, currentCount and maxCount, in that
     * order.
     */
    private void setFlags(boolean routeRequested, int remainingCount, int limitCount) {
        this.routeRequested = routeRequested;
        this.remainingCount = remainingCount;
        this.limitCount = limitCount;
    }

    /**
     * Called only after a successful create or join, once group is set.
     */
    private void startMemberUpdates() {
        session.start();
    }

    /**
     * May be null before any group is held, after reset, or when no other members are shown.
     */
    public List<GarvaToMemberLocationData> getMemberLocations() {
        return memberLocations;
    }

    public GarvaToState getState() {
        return state;
    }

    /**
     * Member coordinates arrive as millisecond text. Empty values are ignored, and non-numeric
     * text would throw when parsed.
     */
    public void moveMapToMember(MemberInfo member) {
        String inputLatitude = member.getLatitude();
        String inputLongitude = member.getLongitude();

        if (TextUtils.isEmpty(inputLatitude) ||
                TextUtils.isEmpty(inputLongitude)) return;
        int latitude = Integer.parseInt(inputLatitude);
        int longitude = Integer.parseInt(inputLongitude);
        NTGeoLocation geolocation = new NTGeoLocation(latitude, longitude);

        MapFragmentHelper helper = MapFragmentHelper.find(activity);
        helper.setMapCenterLocation(geolocation, false);
    }

    /**
     * Passes the stored list as it is, which is null before any route has loaded.
     */
    private void removeMemberRoutes()
    {
        activity.getGarvaToActionHandler().removeMemberRoute(memberRoutes);
    }

    public List<LocationsRoute> getMemberRoutes() { return memberRoutes; }

    /**
     * Clears every member marker from the map.
     */
    private void removeMemberIcons()
    {
        activity.getGarvaToActionHandler().removeMemberLocationIcon();
    }

    public GroupInfo getGroupInfo() {
        return group;
    }

    /**
     * Used by delete and leave; errors are reported as text only.
     */
    public interface RequestCallback {
        void onStartRequest();
        void onCompleteRequest();
        void onErrorRequest(String errorText);
    }

    /**
     * Used by create, join and update. onStartRequest fires only on the connecting paths or
     * through updateGroup.
     */
    public interface GroupInfoCallback {
        void onCompleteRequest(GroupInfo info);
        void onStartRequest();
        void onErrorRequest(GarvaToRequestError errorCode, String errorText);
    }

    /**
     * Called once a rejoin attempt ends, except for errors that carry no text.
     */
    public interface FinishCallback {
        void onFinishRequest();
    }

    /**
     * Errors from the sync session get the same handling as request errors, so the five codes
     * there end the group.
     */
    @Override
    public void onInfoError(GarvaToRequestError error, String errorText) {
        handleRequestError(error);
    }

    @Override
    public void onRequestError(final GarvaToRequestError error, String errorText) {
    }

    public int getRemainingCount() {
        return remainingCount;
    }

    /**
     * Overrides the group goal in getGoalPoint until cleared.
     */
    public void setCustomGoal(IRoutePoint textField) {
        customGoal = textField;
    }

    /**
     * Saves the given nickname to preferences.
     */
    public void storeGroupId(String nickname) {
        preferences.setNickname(nickname);
    }

    /**
     * Returns the saved group password.
     */
    public String getStoredGroupId() {
        return preferences.getGroupPassword();
    }

    public String getInviteMessage() {
        return inviteMessage;
    }

    /**
     * Returns the saved nickname.
     */
    public String getStoredPasscode() {
        return preferences.getNickname();
    }

    /**
     * Reads the status kept by setMemberStatus.
     */
    public GroupMemberStatus getMemberStatus() {
        return memberStatusHolder.getStatus();
    }

    public void clearCustomGoal() {
        customGoal = null;
    }

    /**
     * Member routes loaded by the session replace the drawn ones through updateMemberRoutes.
     */
    @Override
    public void onRouteLoaded(final ArrayList<LocationsRoute> routes) {
        updateMemberRoutes(routes);
    }

    public int getLimitCount() {
        return limitCount;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isIconVisible() {
        return preferences.isSharingLocation();
    }

    /** Whether the user has joined a group. */
    public boolean isJoined() {
        // The state alone is not enough: group must also be held. reset clears both.
        return state == GarvaToState.JOINED && group != null;
    }

    /**
     * Same answer as isJoined.
     */
    public boolean isInGroup() {
        return isJoined();
    }

    public GroupInfo getCurrentGroup() {
        return getGroupInfo();
    }

    /**
     * Delegates to isGoalSpot, so only a spot holding the group's exact coordinates matches.
     */
    public boolean isGroupDestination(NTRouteSpot spot) {
        return isGoalSpot(spot);
    }

    /** A search to the group goal is started at once. */
    public boolean isRouteSearchViaPoint(IRoutePoint point) {
        // Delegates to isGroupGoal, which requires the group-goal flag and exact coordinate text.
        return isGroupGoal(point);
    }

    /** The goal to search a route to from the group drive menu. */
    public IRoutePoint getRoutePoint() {
        // Returns the custom goal when set, and otherwise the group's goal.
        return getGoalPoint();
    }

    /** The goal picked while editing the group. */
    public void setGoalRoutePoint(IRoutePoint point) {
        // Sets the custom goal, which getGoalPoint then prefers.
        setCustomGoal(point);
    }

    public void setEditPoint(IRoutePoint point) {
        // Same effect as setGoalRoutePoint.
        setCustomGoal(point);
    }

    public void updateMemberStatus(GroupMemberStatus status) {
        // Same effect as setMemberStatus.
        setMemberStatus(status);
    }

    /** Navigation to the group goal began: the route is uploaded on the next tick. */
    public void onStartNavigation() {
        // Delegates to resumeMemberUpdates, which calls the session's requestUpload.
        resumeMemberUpdates();
    }

    /** The leader's exit: the group is deleted (members leave through disbandGroup). */
    public void leaveGroup(RequestCallback callback) {
        // Sends the delete request, which resets the group on success.
        deleteGroup(callback);
    }

    public void setOpeningHoursConfirmed(boolean confirmed) {
        // Stores the flag as given.
        openingHoursConfirmed = confirmed;
    }
}
