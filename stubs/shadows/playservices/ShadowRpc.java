package playservices;

import android.os.Bundle;
import android.util.Base64;

import com.google.android.gms.cloudmessaging.Rpc;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the instance-ID service of Google Play services, which Firebase Messaging asks for its push token
 * (com.google.android.gms.cloudmessaging.Rpc, which sends the request to that service and waits for its answer).
 * No such service and no network are here, so the token is made on the device: the installation's id ("appid")
 * with a digest of the sender, subtype and id, the same for each request of one installation. A request to
 * delete answers "unregistered"; one without an installation id answers SERVICE_NOT_AVAILABLE.
 */
@Implements(value = Rpc.class, isInAndroidSdk = false)
public class ShadowRpc {

    @Implementation
    protected Task<Bundle> send(Bundle request) {
        Bundle answer = new Bundle();
        String installation = request.getString("appid");
        if (installation == null || installation.isEmpty()) {
            answer.putString("error", "SERVICE_NOT_AVAILABLE");
        } else if ("1".equals(request.getString("delete"))) {
            answer.putString("unregistered", installation);
        } else {
            answer.putString("registration_id", installation + ":" + digest(request.getString("sender") + "|"
                    + request.getString("subtype") + "|" + installation));
        }
        return Tasks.forResult(answer);
    }

    private static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(hash, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
