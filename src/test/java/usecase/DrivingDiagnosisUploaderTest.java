package usecase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.util.CookieHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.launch.AppUrls;
import app.tracking.SelroRixRepository;
import recording.RecordCondition;

/**
 * The drive diagnosis log: the session header and each positioning fix are stored, and a send
 * hands them to the recorder and removes exactly the sent rows; without a session key nothing is
 * sent and the rows stay.
 */
@RunWith(RobolectricTestRunner.class)
public class DrivingDiagnosisUploaderTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @After
    public void dropServiceTypeCookie() {
        CookieHelper.getCookieManager(context).addCookie(AppUrls.getBaseUrl(context), "serviceType=; max-age=0");
    }

    @Test
    public void storedFixesAreSentAndRemovedOnlyWithASessionKey() throws Exception {
        // The service type, a cookie that the user status answer sets: the session header records it.
        CookieHelper.getCookieManager(context).addCookie(AppUrls.getBaseUrl(context), "serviceType=1");
        SelroRixRepository repository = new SelroRixRepository(context);
        DrivingDiagnosisUploader uploader = new DrivingDiagnosisUploader(context, repository);
        // The log database lives as long as the process: rows of earlier drives may be there.
        int headers = repository.observeHeaders(30).blockingGet().size();
        int results = repository.observeResults(1800).blockingGet().size();

        uploader.sendSession().blockingAwait();
        uploader.sendPositioning(new NTPositioningData()).blockingAwait();
        uploader.sendPositioning(new NTPositioningData()).blockingAwait();
        assertEquals(headers + 1, repository.observeHeaders(30).blockingGet().size());
        assertEquals(results + 2, repository.observeResults(1800).blockingGet().size());

        // No session key: nothing is read or sent.
        uploader.setCondition(new RecordCondition(""));
        uploader.sendIfDue(true);
        assertEquals(results + 2, repository.observeResults(1800).blockingGet().size());

        uploader.setCondition(new RecordCondition("drive-1"));
        uploader.sendIfDue(true);
        long end = System.currentTimeMillis() + 30000;
        while (!repository.observeResults(1800).blockingGet().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(repository.observeResults(1800).blockingGet().isEmpty());
        assertTrue(repository.observeHeaders(30).blockingGet().isEmpty());
    }

    @Test
    public void aSessionWithoutAKeyAfterOneWithAKeyKeepsTheFixes() throws Exception {
        SelroRixRepository repository = new SelroRixRepository(context);
        DrivingDiagnosisUploader uploader = new DrivingDiagnosisUploader(context, repository);
        uploader.sendPositioning(new NTPositioningData()).blockingAwait();
        int results = repository.observeResults(1800).blockingGet().size();

        // The key of the earlier session must not send, with no recorder, and drop the rows.
        uploader.setCondition(new RecordCondition("drive-1"));
        uploader.setCondition(new RecordCondition(""));
        uploader.sendIfDue(true);
        long end = System.currentTimeMillis() + 2000;
        while (repository.observeResults(1800).blockingGet().size() == results && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(results, repository.observeResults(1800).blockingGet().size());
    }
}
