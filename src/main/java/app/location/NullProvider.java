/*
 * Do-nothing LocationProvider: it reports unavailable and inactive, returns Integer.MIN_VALUE, the
 * lowest int, as version and priority, and its initialize has no effect.
 */
package app.location;

import android.content.Context;

import androidx.annotation.NonNull;

class NullProvider implements LocationProvider {
    @Override
    public boolean isAvailable(@NonNull Context context) {
        return false;
    }

    @Override
    public int getVersion(@NonNull Context context) {
        return Integer.MIN_VALUE;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void initialize(@NonNull Context context) {
    }

    @Override
    public int getPriority(@NonNull Context context) {
        return Integer.MIN_VALUE;
    }
}
