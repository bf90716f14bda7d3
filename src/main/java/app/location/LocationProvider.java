/*
 * Declares what a location source offers: availability and activity checks, version and priority
 * queries, and initialization, all Context-based except isActive.
 */
package app.location;

import android.content.Context;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

interface LocationProvider {
    @CheckResult
    boolean isAvailable(@NonNull Context context);

    int getVersion(@NonNull Context context);

    @CheckResult
    boolean isActive();

    void initialize(@NonNull Context context);

    int getPriority(@NonNull Context context);
}
