/*
 * Lazily created process-wide singleton that remembers the latest accepted location position and
 * when it was accepted. The first position is always accepted. After that, a position is accepted
 * only if its latitude or longitude differs from the last one and at least MIN_INTERVAL_MS, 12
 * seconds, has passed. Each acceptance calls initialize on the provider, a NullProvider here,
 * which also answers the version, priority, availability and activity queries. isAvailable turns
 * any exception into false.
 */
package app.location;

import android.content.Context;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.sysazo.contents.data.internal.spot.LocationPositionData;

import java.util.Calendar;

public class LocationThrottle {
  @NonNull
  private LocationProvider provider;
  private Calendar lastUpdateTime = null;
  private LocationPositionData lastLocation = null;
  private static int MIN_INTERVAL_MS = 12000;
  private static LocationThrottle instance;

  private LocationThrottle() {
    this.provider = new NullProvider();
  }

  @NonNull
  public static synchronized LocationThrottle getInstance() {
    if (instance == null) {
      instance = new LocationThrottle();
    }

    return instance;
  }

  /**
   * Needs both last values set, which update checks first. For example, a moved position 11999 ms
   * after the last acceptance is dropped, while one at 12000 ms is accepted.
   */
  private boolean shouldUpdate(LocationPositionData location) {
    boolean isDiffLatLng = this.lastLocation.getLatitude() != location.getLatitude() ||
       this.lastLocation.getLongitude() != location.getLongitude();
    if(!isDiffLatLng)
      return false;
    Calendar currentTime = Calendar.getInstance();
    long diff = currentTime.getTimeInMillis() - this.lastUpdateTime.getTimeInMillis();
    return diff >= MIN_INTERVAL_MS;
  }

  private synchronized void store(@NonNull Context appCtx, @NonNull LocationPositionData location) {
    this.provider.initialize(appCtx);
    this.lastLocation = location;
    this.lastUpdateTime = Calendar.getInstance();
  }

  public synchronized int getPriority(@NonNull Context ctx) {
    return this.provider.getPriority(ctx);
  }

  public synchronized int getVersion(@NonNull Context ctx) {
    return this.provider.getVersion(ctx);
  }

  @CheckResult
  public synchronized boolean isAvailable(@NonNull Context appCtx) {
    try {
      return this.provider.isAvailable(appCtx);
    } catch (Exception e) {
      return false;
    }
  }

  public synchronized void update(@NonNull Context appCtx, @NonNull LocationPositionData location) {
    if (this.lastLocation == null || this.lastUpdateTime == null) {
      this.store(appCtx, location);
      return;
    }

    if (this.shouldUpdate(location)) {
      this.store(appCtx, location);
    }
  }

  @CheckResult
  public boolean isActive() {
    return this.provider.isActive();
  }
}
