/*
 * Declares a source that opens an InputStream each time one is asked for.
 */
package app.io;

import java.io.InputStream;

public interface InputStreamSource {
    InputStream openStream();
}
