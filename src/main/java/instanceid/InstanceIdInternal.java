/*
 * Declares the token operations exposed to SDK code: reading a possibly null token, fetching one
 * as a Task, deleting by target and scope, and registering a listener.
 */
package instanceid;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.tasks.Task;

@KeepForSdk
public interface InstanceIdInternal {
    @KeepForSdk
    @Nullable
    String getToken();

    @KeepForSdk
    @NonNull
    Task<String> getTokenTask();

    @KeepForSdk
    void deleteToken(@NonNull String target, @NonNull String scope);

    @KeepForSdk
    void addTokenListener(TokenListener tokenListener);

    @KeepForSdk
    public interface TokenListener {
    }
}
