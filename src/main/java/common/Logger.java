package common;

import app.common.Logger2;

/**
 * The tagged log of the GPS log component: the same static calls as {@link Logger2}.
 */
public class Logger extends Logger2 {
}
