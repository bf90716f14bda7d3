/*
 * Callback contract that receives an optional breadcrumb handler when breadcrumb registration
 * happens.
 */
package app.breadcrumbs;

import androidx.annotation.Nullable;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler;

public interface BreadcrumbsHandler {
    void onBreadcrumb(@Nullable BreadcrumbHandler breadcrumbHandler);
}
