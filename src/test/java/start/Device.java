package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Size;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.sysazo.service.navi.BackgroundNaviService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import dashcam.DeviceMediaStore;

/**
 * What the start's device has besides the app, as a phone has it: Google Play services and the Play Store,
 * installed as system packages, up to date and signed with Google's certificate (the one that the Play services
 * library itself checks them against); a back camera that records 720p and 1080p video, 4 GB of memory, 64 GB of
 * storage (half of it free) with the system's media store, and NFC.
 * The start and the tests that start the map set it up before the app starts. The device's system also runs the
 * services that the app starts, and binds its background navigation service.
 */
public final class Device {

    private static final String[] PLAY_PACKAGES = {"com.google.android.gms", "com.android.vending"};

    private Device() {
    }

    public static void setUp(Application app) {
        Signature google = new Signature(googleCertificate());
        for (String name : PLAY_PACKAGES) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionCode = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            info.signatures = new Signature[] {google};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
            info.applicationInfo.enabled = true;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        camera(app);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // One storage volume holds every path: 64 GB in blocks of ShadowStatFs.BLOCK_SIZE, half of it free.
        int blocks = (int) ((64L << 30) / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats("/", blocks, blocks / 2, blocks / 2);
        Robolectric.buildContentProvider(DeviceMediaStore.class).create(MediaStore.AUTHORITY);
        // The app's background navigation service, created for the app's bind as the system does (Robolectric
        // alone hands a bind no binder); once no bind of the app holds it any more, the service is told (onUnbind).
        Intent navi = new Intent(app, BackgroundNaviService.class);
        ServiceController<BackgroundNaviService> service = Robolectric.buildService(BackgroundNaviService.class, navi).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(navi, navi.getComponent(), service.get().onBind(navi));
        Object handed = binds("serviceConnectionDataForIntent").get(new Intent.FilterComparison(navi));
        Map<?, ?> connected = binds("serviceConnectionDataForServiceConnection");
        boolean[] held = {false};
        Looper.getMainLooper().getQueue().addIdleHandler(() -> {
            boolean holds = shadowOf(app).getBoundServiceConnections().stream()
                    .anyMatch(connection -> connected.get(connection) == handed);
            if (held[0] && !holds) {
                service.unbind();
            }
            held[0] = holds;
            return true;
        });
    }

    /** What Robolectric hands a bind, by the bind's intent or by the connection that it was handed to. */
    private static Map<?, ?> binds(String name) {
        try {
            Field field = ShadowInstrumentation.class.getDeclaredField(name);
            field.setAccessible(true);
            return (Map<?, ?>) field.get(Shadow.extract(ShadowInstrumentation.getInstrumentation()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The back camera, as the old and the new camera services and the recorder's profiles tell it. */
    private static void camera(Application app) {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 2L << 30;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);

        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        int[][] sizes = {{CamcorderProfile.QUALITY_720P, 1280, 720}, {CamcorderProfile.QUALITY_1080P, 1920, 1080}};
        StreamConfigurationMapBuilder outputs = StreamConfigurationMapBuilder.newBuilder();
        for (int[] size : sizes) {
            ShadowCamcorderProfile.addProfile(0, size[0], ShadowCamcorderProfile.createProfile(0, size[0],
                    MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 8_000_000, 30, size[1], size[2],
                    MediaRecorder.AudioEncoder.AAC, 96_000, 44_100, 1));
            outputs.addOutputSize(new Size(size[1], size[2]));
        }
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics camera2 = Shadow.extract(characteristics);
        camera2.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        camera2.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        camera2.set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, new int[] {CameraCharacteristics.CONTROL_AF_MODE_OFF,
                CameraCharacteristics.CONTROL_AF_MODE_AUTO, CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_VIDEO});
        camera2.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        camera2.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, outputs.build());
        CameraManager cameras = app.getSystemService(CameraManager.class);
        try {
            if (cameras.getCameraIdList().length == 0) {
                shadowOf(cameras).addCamera("0", characteristics);
            }
        } catch (CameraAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the services of this app that it has started since the last call, as the device's system runs them
     * (Robolectric itself only records a started service).
     *
     * @return the number of services run
     */
    public static int runStartedServices(Application app) {
        int run = 0;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
                continue;
            }
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(type, intent).create().startCommand(0, ++run);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return run;
    }

    /** Google's release certificate, as the Play services library holds it (the first of its known certificates). */
    private static byte[] googleCertificate() {
        try {
            Field known = Class.forName("com.google.android.gms.common.zzm").getDeclaredField("zza");
            known.setAccessible(true);
            Object certificate = ((Object[]) known.get(null))[0];
            Method bytes = Class.forName("com.google.android.gms.common.zzj").getDeclaredMethod("zzd");
            bytes.setAccessible(true);
            return (byte[]) ObjectWrapper.unwrap((IObjectWrapper) bytes.invoke(certificate));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the Play services library holds no known certificate here", e);
        }
    }
}
