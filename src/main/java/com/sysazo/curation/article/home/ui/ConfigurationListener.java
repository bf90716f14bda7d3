/*
 * Receives configuration changes that ArticleHomeFragment forwards to its pager pages.
 */
package com.sysazo.curation.article.home.ui;

import android.content.res.Configuration;

public interface ConfigurationListener {
    void onConfigurationChanged(Configuration newConfig);
}
