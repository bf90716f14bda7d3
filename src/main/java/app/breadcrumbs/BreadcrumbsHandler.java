package app.breadcrumbs;

import androidx.annotation.Nullable;

/**
 * Implementations must accept a null event, as the parameter is nullable.
 */
public interface BreadcrumbsHandler {
    void onBreadcrumb(@Nullable BreadcrumbsEvent breadcrumbsEvent);
}
