package app.breadcrumbs;

import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler;

/**
 * The receiver of breadcrumb events that a {@link BreadcrumbsHandler} is offered: Crashlytics'
 * breadcrumb handler.
 */
public interface BreadcrumbsEvent extends BreadcrumbHandler {
}
