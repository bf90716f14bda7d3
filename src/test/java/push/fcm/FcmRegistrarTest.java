package push.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.view.View;

import apiserver.ApiServer;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.fragment.JobPages;
import com.sysazo.local.navitimedrive.ui.fragment.MapPages;
import com.sysazo.local.navitimedrive.ui.fragment.regulation.setting.RegulationSettingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The push token: Firebase makes it on the device, the map start registers it with the web API, and the regulation
 * push settings page asks the server with it instead of waiting for one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FcmRegistrarTest {

    @Before
    public void startServer() throws Exception {
        ApiServer.start();
    }

    @After
    public void stopServerAndDropTheMemberCookie() {
        ApiServer.stop();
        MapPages.dropMember();
    }

    @Test
    public void theMapStartRegistersTheTokenAndTheRegulationPushSettingsPageUsesIt() throws Exception {
        MapActivity map = MapPages.startMap();
        FcmRegistrar registrar = new FcmRegistrar(map);
        MapPages.waitFor(() -> !registrar.getStoredToken().isEmpty());
        Task<String> token = FirebaseMessaging.getInstance().getToken();
        MapPages.waitFor(token::isComplete);
        assertEquals(token.getResult(), registrar.getStoredToken());

        // The page is for members: membership is set here, behind the purchase gate.
        JobPages.member(map);
        map.getTrafficActionHandler().showRegulationNotificationSetting();
        View progress = MapPages.currentPage(map).getView().findViewById(R.id.widget_loading_layout_progress);
        assertEquals(RegulationSettingFragment.class, MapPages.currentPage(map).getClass());
        MapPages.waitFor(() -> !progress.isShown());
        assertFalse(progress.isShown());
        assertNotEquals(map.getString(R.string.regulation_setting_connection_error_retry_message),
                ShadowToast.getTextOfLatestToast());
    }
}
