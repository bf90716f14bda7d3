/*
 * Request parameter naming the response format, which defaults to "json" when built with no
 * argument. equals and hashCode depend only on the format string and handle null explicitly. Two
 * instances with the same format, or both with a null format, therefore compare equal and hash
 * alike.
 */
package com.sysazo.components.map3.options.access.loader.common.value.config.request;

import androidx.annotation.Nullable;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;

public class NTMapMarsConfigMainRequestParam extends NTBaseRequestParams {

    public static final String DEFAULT_FORMAT = "json";

    private String mFormat;

    public NTMapMarsConfigMainRequestParam() {
        this(DEFAULT_FORMAT);
    }

    public NTMapMarsConfigMainRequestParam(@Nullable String format) {
        mFormat = format;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj instanceof NTMapMarsConfigMainRequestParam) {
            return equals((NTMapMarsConfigMainRequestParam) obj);
        }

        return false;
    }

    private boolean equals(NTMapMarsConfigMainRequestParam param) {
        // A null format equals only another null format, and this branch avoids calling a method
        // on the null field.
        if (mFormat == null) {
            return param.getFormat() == null;
        }
        return mFormat.equals(param.getFormat());
    }

    public String getFormat() {
        return mFormat;
    }

    @Override
    public int hashCode() {
        return mFormat == null ? 0 : mFormat.hashCode();
    }
}
