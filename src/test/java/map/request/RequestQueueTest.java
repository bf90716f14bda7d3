package map.request;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sysazo.components.common.internal.net.volley.BaseWebRequest;
import com.sysazo.components.map3.net.NTMapRequestFuncType;
import com.sysazo.components.map3.options.access.loader.online.common.NTByteRequest;

import com.android.volley.VolleyError;

import apiserver.ApiServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The map's loaders share one request queue, which sends at most four requests at a time to the
 * network and holds the rest back; a loader cancels only the requests that it tagged. Answers come
 * back on the main looper, which the test leaves paused, so the sent requests stay running.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestQueueTest {

    @Test
    public void cancellingOneLoadersRequestsKeepsTheOthersWithinFourRunning() {
        RequestQueue queue = new RequestQueue(RuntimeEnvironment.getApplication(), NTMapRequestFuncType.SUB);
        List<BaseWebRequest<?>> sent = new ArrayList<>();
        Object tiles = "tile loader";
        Object icons = "icon loader";
        for (int i = 0; i < 5; i++) {
            queue.enqueue(request(i < 4 ? tiles : icons, sent));
        }
        assertEquals(4, sent.size());

        // The icon loader's waiting request goes; the four tile requests still run, so new ones wait.
        queue.cancelByTag(icons);
        for (int i = 0; i < 4; i++) {
            queue.enqueue(request(tiles, sent));
        }
        assertEquals(4, sent.size());

        // Cancelling the tile loader's running requests frees their places.
        queue.cancelByTag(tiles);
        queue.enqueue(request(icons, sent));
        assertEquals(5, sent.size());
        queue.shutdown();
    }

    /** A map data request with the loader's tag that notes when the queue sends it. */
    private static NTByteRequest request(Object loader, List<BaseWebRequest<?>> sent) {
        NTByteRequest request = new NTByteRequest(ApiServer.base() + "map/tile", null,
                new BaseWebRequest.SuccessListener<byte[]>() {
                    @Override
                    public void onSuccess(byte[] response) {
                    }
                },
                new BaseWebRequest.ErrorListener() {
                    @Override
                    public void onError(VolleyError error) {
                    }
                }, null) {
            @Override
            public void setEndRequestListener(OnEndRequestListener listener) {
                sent.add(this);
                super.setEndRequestListener(listener);
            }
        };
        request.setTag(loader);
        return request;
    }
}
