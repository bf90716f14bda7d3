/*
 * Builds a request URL by parsing a base URL into a Uri.Builder and appending query parameters to
 * it. Every append method adds to the same builder, so parameters pile up in call order until
 * clearQuery removes the whole query, including any query the base URL carried.
 */
package com.sysazo.components.map3.options.access.loader.online.thunder.internal;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class NTThunderUriBuilder {

    private final Uri.Builder mBuilder;

    private static final String URL_PARAM_CELL_TYPE = "cell-type";
    private static final String URL_PARAM_VERSION = "version";
    private static final String URL_PARAM_MESH = "mesh";
    private static final String URL_PARAM_CONVERT_TIME = "convert-time";

    public NTThunderUriBuilder(@NonNull final String baseUrl) {
        mBuilder = Uri.parse(baseUrl).buildUpon();
    }

    /**
     * A null or empty time adds no parameter.
     */
    public void appendQueryConvertTime(@Nullable final String time) {
        if (TextUtils.isEmpty(time)) {
            return;
        }
        mBuilder.appendQueryParameter(URL_PARAM_CONVERT_TIME, time);
    }

    /**
     * Joins the meshes with '.' into one mesh value, so ["A","B"] gives mesh=A.B. The separator
     * left after the last mesh is removed. A null or empty list adds nothing.
     */
    public void appendQueryMeshList(final List<String> meshList) {
        if (meshList == null || meshList.isEmpty()) {
            return;
        }
        final StringBuilder builder = new StringBuilder();
        for (final String mesh : meshList) {
            builder.append(mesh).append('.');
        }
        builder.deleteCharAt(builder.length() - 1);
        mBuilder.appendQueryParameter(URL_PARAM_MESH, builder.toString());
    }

    public void appendQueryCellType(@NonNull final String type) {
        mBuilder.appendQueryParameter(URL_PARAM_CELL_TYPE, type);
    }

    public void appendQueryVersion(@NonNull final String version) {
        mBuilder.appendQueryParameter(URL_PARAM_VERSION, version);
    }

    public void clearQuery() {
        mBuilder.clearQuery();
    }

    /**
     * Building does not reset the query, so repeated calls return the same URL until the query is
     * cleared.
     */
    public String makeURL() {
        final Uri uri = mBuilder.build();
        return uri.toString();
    }

}
