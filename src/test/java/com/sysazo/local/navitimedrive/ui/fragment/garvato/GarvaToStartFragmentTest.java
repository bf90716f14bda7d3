/*
 * Drives the group-drive pages of the map screen under Robolectric against the local ApiServer,
 * which is started before and stopped after each test. Some tests go through the pages' own
 * buttons, which post to the group service. Others act as another phone by posting straight to
 * that service with postToGroupService, then check what the app shows. Taps are followed by
 * RouteTrip.settle or MapPages.waitFor, because page changes and server answers arrive later on
 * the main looper. Each test ends by reading GarvaToManager's group info or the detail page's
 * member name lists.
 */
package com.sysazo.local.navitimedrive.ui.fragment.garvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sysazo.contents.data.gson.garvato.GroupInfo;
import com.sysazo.contents.data.gson.garvato.MemberInfo;
import com.sysazo.garvato.GarvaToState;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.audrivegoogleplay.NTMainAuGooglePlayDrive;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;
import com.sysazo.local.navitimedrive.ui.fragment.PageViews;
import com.sysazo.local.navitimedrive.ui.fragment.route.RouteTrip;
import com.sysazo.util.GsonFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import apiserver.ApiServer;

/**
 * Group drive from the map screen against the web API stand-in: anyone may join a group while creating one is
 * for members only; a member creates a group to a goal, sees it with its members and invite, and deletes it; another
 * phone's invite link opens the join page filled in, joining (after another's leave) shows the members, each in a
 * colour of its own, and the member leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class GarvaToStartFragmentTest {

    @Before
    public void startServer() throws Exception {
        ApiServer.start();
    }

    @After
    public void stopServer() {
        ApiServer.stop();
        // Runs after the server stops, for every test, because two tests start the map as a member
        // and one starts it as a guest.
        MapPages.dropMember();
    }

    @Test
    public void aGuestMayJoinButNotCreateAGroup() {
        MapActivity map = MapPages.startMap();
        map.getGarvaToActionHandler().showGarvaToStartPage(false);
        Fragment start = MapPages.currentPage(map);
        assertTrue(start instanceof GarvaToStartFragment);

        start.requireView().findViewById(R.id.group_drive_start_create_button).performClick();
        // A guest's tap on create must not open the edit page.
        assertFalse(MapPages.currentPage(map) instanceof GroupEditFragment);

        // Goes back to the start page by its class name, past whatever the refused create tap
        // opened over it, so the join button can be reached.
        map.getActionHandler().backPage(GarvaToStartFragment.class.getName());
        start = MapPages.currentPage(map);
        assertTrue(start instanceof GarvaToStartFragment);
        start.requireView().findViewById(R.id.group_drive_start_join_button).performClick();
        assertTrue(MapPages.currentPage(map) instanceof GroupEditFragment);
    }

    @Test
    public void aMemberCreatesAGroupToTheChosenGoalAndSeesItsMembersAndInvite() throws Exception {
        MapActivity map = RouteTrip.startMapAsMember();
        // Sets the position through RouteTrip before any page opens, because the goal is later
        // taken from the current position.
        RouteTrip.fix(RouteTrip.START, RouteTrip.START, 0);
        map.getGarvaToActionHandler().showGarvaToStartPage(true);
        MapPages.currentPage(map).requireView().findViewById(R.id.group_drive_start_create_button).performClick();
        // Settling after each tap lets the page change finish before MapPages.currentPage reads
        // the top page.
        RouteTrip.settle();

        // The goal is picked on the point page: here the current position.
        MapPages.currentPage(map).requireView().findViewById(R.id.group_drive_edit_goal_search_button).performClick();
        RouteTrip.settle();
        MapPages.currentPage(map).requireView().findViewById(R.id.route_point_search_menu_current).performClick();
        RouteTrip.settle();
        View edit = MapPages.currentPage(map).requireView();
        type(edit, R.id.group_drive_edit_group_name_edit_text, "Baydrive");
        type(edit, R.id.group_drive_edit_password_edit_text, "bayside8");
        type(edit, R.id.group_drive_edit_nickname_edit_text, "Taro");
        edit.findViewById(R.id.group_drive_decide_button).performClick();
        // The decide tap posts to the group service, and the detail page replaces the edit page
        // only after the answer arrives.
        MapPages.waitFor(() -> MapPages.currentPage(map) instanceof GarvaToDetailFragment);

        View detail = MapPages.currentPage(map).requireView();
        assertEquals("Taro", RouteTrip.texts(detail, R.id.group_drive_detail_my_info_item_name_text).get(0));
        // The group id is read from the detail page, so the invite check below ties the message to
        // the id the server issued and to the password typed.
        String groupId = RouteTrip.texts(detail, R.id.group_drive_detail_group_id_text).get(0);
        // The whole invite message is the failure message, so a mismatch shows what was built.
        assertTrue(map.getGarvaToManager().getInviteMessage(),
                map.getGarvaToManager().getInviteMessage().contains("joingroup?groupid=" + groupId + "&groupkey=bayside8"));
        // The creator sees delete but not leave.
        assertTrue(detail.findViewById(R.id.group_drive_detail_button_delete).isShown());
        assertFalse(detail.findViewById(R.id.group_drive_detail_button_leave).isShown());

        // Deleting the group ends it here too, its sync with it.
        detail.findViewById(R.id.group_drive_detail_button_delete).performClick();
        // Confirms the delete dialog. Once the request settles, the manager holds no group.
        RouteTrip.clickDialog(DialogInterface.BUTTON_POSITIVE);
        RouteTrip.settle();
        assertNull(map.getGarvaToManager().getGroupInfo());
    }

    @Test
    public void anInviteLinkJoinsTheGroupAndItsMembersShow() throws Exception {
        // Another phone created the group and shared its invite.
        JsonObject created = postToGroupService("group/create", "{\"groupName\":\"Baydrive\",\"groupKey\":\"bayside8\","
                + "\"uuid\":\"DKSotherphone\",\"name\":\"Hanako\",\"serviceType\":\"DRIVE\",\"spotName\":\"Tokyo Tower\","
                + "\"lat\":\"128412000\",\"lon\":\"503190000\"}");
        // Takes the first run of non-space characters that starts with the app's link scheme in
        // the invite message, which is the link another phone would share.
        Matcher link = Pattern.compile("auonenavi://\\S+").matcher(created.get("invite_message").getAsString());
        assertTrue(link.find());
        String id = created.get("group_id").getAsString();
        // Two more members join and one of them leaves below, so the group holds its creator and
        // one remaining joiner when this phone opens the link.
        for (String name : List.of("Saburo", "Jiro")) {
            postToGroupService("group/join", "{\"groupId\":\"" + id + "\",\"groupKey\":\"bayside8\",\"uuid\":\"DKS" + name
                    + "\",\"name\":\"" + name + "\",\"serviceType\":\"DRIVE\"}");
        }
        // The leave call carries the group and member in the query string, with an empty JSON
        // body.
        postToGroupService("group/leave?groupId=" + id + "&uuid=DKSSaburo", "{}");

        // Only create() is run on the launcher activity with the view intent. The map started next
        // is expected to show the join page holding the link's group id, as asserted below.
        Robolectric.buildActivity(NTMainAuGooglePlayDrive.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link.group()))).create();
        MapActivity map = RouteTrip.startMap();
        View join = MapPages.currentPage(map).requireView();
        assertEquals(created.get("group_id").getAsString(),
                ((EditText) join.findViewById(R.id.group_drive_edit_group_id_edit_text)).getText().toString());
        type(join, R.id.group_drive_edit_nickname_edit_text, "Taro");
        join.findViewById(R.id.group_drive_decide_button).performClick();
        MapPages.waitFor(() -> MapPages.currentPage(map) instanceof GarvaToDetailFragment);

        View detail = MapPages.currentPage(map).requireView();
        assertEquals("Taro", RouteTrip.texts(detail, R.id.group_drive_detail_my_info_item_name_text).get(0));
        // The other members are listed as the remaining joiner, then the creator; the member who
        // left is absent.
        assertEquals(List.of("Jiro", "Hanako"), RouteTrip.texts(detail, R.id.group_drive_detail_other_member_info_item_name_text));
        // Three members, this phone, the creator and the remaining joiner, each with a different
        // icon colour: a shared colour would give fewer than 3 distinct values.
        assertEquals(3, map.getGarvaToManager().getGroupInfo().getMember().stream().map(MemberInfo::getIconColor).distinct().count());
        // A member who joined sees leave, the opposite of the creator above.
        assertTrue(detail.findViewById(R.id.group_drive_detail_button_leave).isShown());

        // Leaving ends the group here, its sync with it.
        detail.findViewById(R.id.group_drive_detail_button_leave).performClick();
        RouteTrip.clickDialog(DialogInterface.BUTTON_POSITIVE);
        RouteTrip.settle();
        assertNull(map.getGarvaToManager().getGroupInfo());
    }

    /** The group page, shown again after a page opened over it, still takes the group's updates. */
    @Test
    public void aGroupPageShownAgainStillTakesTheGroupsUpdates() throws Exception {
        String id = postToGroupService("group/create", "{\"groupName\":\"Baydrive\",\"groupKey\":\"bayside8\","
                + "\"uuid\":\"DKSotherphone\",\"name\":\"Hanako\",\"serviceType\":\"DRIVE\",\"spotName\":\"Tokyo Tower\","
                + "\"lat\":\"128412000\",\"lon\":\"503190000\"}").get("group_id").getAsString();
        MapActivity map = RouteTrip.startMap();
        // Joins through the manager directly, without the pages. The last argument is passed as
        // null.
        map.getGarvaToManager().joinGroupAndConnect(id, "bayside8", "Taro", null);
        // The detail page is shown only after the join has reached JOINED, so it opens on a live
        // group.
        MapPages.waitFor(() -> map.getGarvaToManager().getState() == GarvaToState.JOINED);
        map.getGarvaToActionHandler().showGroupDetailPage(false);
        // Opens the help page over the detail page, and backPage then shows the detail page again:
        // the case under test.
        PageViews.find(MapPages.currentPage(map).requireView(), Toolbar.class).getMenu()
                .performIdentifierAction(R.id.group_drive_detail_help, 0);
        RouteTrip.settle();
        map.getActionHandler().backPage();
        RouteTrip.settle();

        // Another member joins, and the group's next status poll hands the group on.
        JsonObject joined = postToGroupService("group/join", "{\"groupId\":\"" + id + "\",\"groupKey\":\"bayside8\","
                + "\"uuid\":\"DKSJiro\",\"name\":\"Jiro\",\"serviceType\":\"DRIVE\"}");
        // Hands the join answer to onGroupInfo as the status poll would, parsed with the app's own
        // Gson setup.
        map.getGarvaToManager().onGroupInfo(GsonFactory.createGson().fromJson(joined, GroupInfo.class));
        RouteTrip.settle();
        assertTrue(RouteTrip.texts(MapPages.currentPage(map).requireView(), R.id.group_drive_detail_other_member_info_item_name_text)
                .contains("Jiro"));
    }

    /**
     * Sets the text directly, with no key events, which is enough for the pages to read the field.
     */
    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** A post of another phone to the group service, as the app posts it. */
    private static JsonObject postToGroupService(String action, String json) throws Exception {
        // The action may carry its own query string, as the leave call does, since it is appended
        // to the service path as is.
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiServer.base() + "garvato/service/" + action).openConnection();
        connection.setRequestMethod("POST");
        // Needed for getOutputStream to be allowed on the connection.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        // Closing the stream ends the body before the answer is read.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Reads the whole answer as UTF-8 and parses it as a JSON object; getInputStream throws on
        // an error status, which fails the calling test.
        return JsonParser.parseString(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
