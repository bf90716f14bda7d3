package app.breadcrumbs;

import app.common.Logger2;

import androidx.annotation.Nullable;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler;

/**
 * ハンドラを登録できないことをログに出力するhandler
 */
public class LogBreadcrumbsHandler  implements BreadcrumbsHandler {
    /**
     * The handler, null or not, is ignored; only a fixed message is logged.
     */
    @Override
    public void onBreadcrumb(@Nullable BreadcrumbHandler breadcrumbHandler) {
        Logger2.getInstance().log("Could not register handler for breadcrumbs events.");
    }
}
