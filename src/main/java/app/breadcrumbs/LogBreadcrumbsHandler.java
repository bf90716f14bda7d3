package app.breadcrumbs;

import app.common.Logger2;

import androidx.annotation.Nullable;

/**
 * ハンドラを登録できないことをログに出力するhandler
 */
public class LogBreadcrumbsHandler  implements BreadcrumbsHandler {
    /**
     * The event, null or not, is ignored; only a fixed message is logged.
     */
    @Override
    public void onBreadcrumb(@Nullable BreadcrumbsEvent breadcrumbsEvent) {
        Logger2.getInstance().log("Could not register handler for breadcrumbs events.");
    }
}
