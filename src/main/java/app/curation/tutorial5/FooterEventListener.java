/*
 * Callback a footer uses to report an event, named by a nullable fragment tag.
 */
package app.curation.tutorial5;

import androidx.annotation.Nullable;

public interface FooterEventListener {
    void onFooterEvent(@Nullable String fragmentTag);
}
