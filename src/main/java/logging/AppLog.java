package logging;

import app.common.Logger2;

/**
 * The app's tagged log (debug, info, warn, error, log): the same static calls as
 * {@link Logger2}, under the name the navigation and route code use.
 */
public class AppLog extends Logger2 {
}
