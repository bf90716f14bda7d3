/*
 * Declares the two asynchronous Firebase Installations calls: fetching an auth token, optionally
 * forced fresh, and reading the installation ID.
 */
package app.installation;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.InstallationTokenResult;

public interface InstallationTokenSource {
    @NonNull Task<InstallationTokenResult> fetchToken(boolean forceRefresh);
    @NonNull Task<String> getId();
}
