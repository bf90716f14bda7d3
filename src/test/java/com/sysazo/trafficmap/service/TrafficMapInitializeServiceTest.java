/*
 * Runs TrafficMapInitializeService's intent handling directly under Robolectric and watches the
 * outcome through a registered TrafficMapInitializeReceiver that records each reported code. setUp
 * attaches the provider under the package name plus ".trafficmap", registers the receiver, and
 * stores one circle shape, so that keeping or clearing old data can be seen. One test writes an
 * encrypted archive holding only a VERSION entry and expects a data failure, while the old shapes
 * and the download are kept. The other test writes no archive but asks for deletion on error. It
 * expects a zip inflate failure with every shape gone. In both tests the status stays
 * INITIALIZING.
 */
package com.sysazo.trafficmap.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sysazo.provider.TrafficMapProvider;
import com.sysazo.trafficmap.TrafficMapProperty;
import com.sysazo.trafficmap.data.TrafficMapShape;
import com.sysazo.trafficmap.data.shape.ShapeCircle;
import com.sysazo.trafficmap.database.DatabaseAccessor;
import com.sysazo.trafficmap.util.StorageUtils;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The traffic map takes in a downloaded data archive: it unpacks it, registers the map shapes and
 * reports the result by broadcast. Data that can't be used is never marked as initialized.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrafficMapInitializeServiceTest {

    private Context context;
    /**
     * Codes are kept in the order the receiver got them. Success is recorded as ERROR_CODE_NONE,
     * so both outcomes share one list and can be compared with a single equals.
     */
    private final List<Integer> results = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(TrafficMapProvider.class, context.getPackageName() + ".trafficmap");
        // The receiver is registered before the service runs, so the result broadcast is caught
        // once the main looper is idled.
        TrafficMapInitializeReceiver.registerReceiver(context, new TrafficMapInitializeReceiver() {
            @Override
            protected void onProcessSucceeded() {
                results.add(TrafficMapInitializeService.ERROR_CODE_NONE);
            }

            @Override
            protected void onProcessFailed(int errorCode) {
                results.add(errorCode);
            }
        });
        ShapeCircle circle = new ShapeCircle();
        circle.setId("1");
        circle.setStroke("#ff0000");
        TrafficMapShape shape = new TrafficMapShape();
        shape.setAreaTag("shutokosoku");
        shape.setShape(circle);
        ArrayList<TrafficMapShape> shapes = new ArrayList<>();
        shapes.add(shape);
        // One existing shape lets the tests tell whether a failed run keeps the table or clears
        // it.
        DatabaseAccessor.insert(context, shapes);
    }

    private void runService(Intent intent) {
        // The service is created through Robolectric, but onHandleIntent is called on the test
        // thread, so its work finishes before runService continues.
        TrafficMapInitializeService service = Robolectric.buildService(TrafficMapInitializeService.class, intent).create().get();
        service.onHandleIntent(intent);
        // Broadcasts reach the receiver only when the main looper runs its queue, so results is
        // filled only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anArchiveWithoutMapDataIsUnpackedButNotTakenIn() throws Exception {
        ZipParameters parameters = new ZipParameters();
        // The entry is encrypted with ZIP standard encryption under the password given to ZipFile
        // below. Unpacking it relies on the service using that same password.
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
        parameters.setFileNameInZip("VERSION");
        // The archive is written to the download path that the service reads from, and it holds
        // only the VERSION entry, with no map data.
        String archive = TrafficMapProperty.DATA_PATH_DL.buildPath(context, TrafficMapProperty.FILE_ARCHIVE);
        try (ZipFile zip = new ZipFile(archive, "ntjno1atw".toCharArray())) {
            zip.addStream(new ByteArrayInputStream("20240401".getBytes(StandardCharsets.UTF_8)), parameters);
        }

        runService(new Intent(context, TrafficMapInitializeService.class));

        // The version text landed in the config path, so unpacking succeeded and the failure came
        // afterwards, from the missing map data.
        assertEquals("20240401", StorageUtils.readFileText(context, TrafficMapProperty.FILE_VERSION,
                TrafficMapProperty.MAP_DATA_PATH_BASE.getConfigPathBuilder()).trim());
        assertEquals(Collections.singletonList(TrafficMapInitializeService.ERROR_CODE_DATA_FAILURE), results);
        assertEquals(InitializeStateManager.DataCompositionStatus.INITIALIZING, InitializeStateManager.getStatus(context));
        // isLoading is false again, so a failed run releases its loading flag.
        assertFalse(TrafficMapInitializeService.isLoading());
        // Without the delete flag the old shapes and the download stay for the next try.
        assertEquals(1, DatabaseAccessor.getShapeCount(context));
        assertTrue(StorageUtils.hasDownloadedData(context));
    }

    @Test
    public void aFailedUpdateAskedToCleanUpRemovesAllData() {
        // No archive is written in this test, so unpacking fails. The extra asks the service to
        // delete all data when that error happens.
        Intent intent = new Intent(context, TrafficMapInitializeService.class)
                .putExtra(TrafficMapInitializeService.INTENT_EXTRA_BOOLEAN_ALL_DELETE_WHEN_ERROR, true);

        runService(intent);

        // The code is ERROR_CODE_ZIP_INFLATE rather than the data failure, because there is no
        // archive to unpack.
        assertEquals(Collections.singletonList(TrafficMapInitializeService.ERROR_CODE_ZIP_INFLATE), results);
        // The circle stored in setUp is gone, whereas without the flag the first test's failure
        // left it in place.
        assertEquals(0, DatabaseAccessor.getShapeCount(context));
        assertEquals(InitializeStateManager.DataCompositionStatus.INITIALIZING, InitializeStateManager.getStatus(context));
    }
}
