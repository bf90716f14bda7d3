/*
 * Builds the URL for a list of transport nodes such as stations, airports and bus stops. It sends
 * an optional word and address, then all selected transport types joined into one "type" value. It
 * forces the limit to 20 and lets AbstractSpotUrlBuilder append the spot parameters and
 * BaseUrlBuilder the limit and offset.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.ContentsUrl;
import com.sysazo.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class TransportNodeListUrlBuilder extends AbstractSpotUrlBuilder {

    private String word = null;
    private String address = null;
    /**
     * A HashSet, so adding a type twice sends it once, and the order in the joined value is not
     * fixed.
     */
    private Collection<TransportType> transportTypes = new HashSet<>();

    /**
     * Each constant carries the exact string sent as one element of the "type" parameter.
     */
    public enum TransportType {
        STATION("station"),
        AIRPORT("airport"),
        PORT("port"),
        SHUTTLE_BUSSTOP("shuttle_busstop"),
        BUSSTOP("busstop"),
        HIGHWAY_BUSSTOP("highway_busstop");

        private final String mParameter;

        TransportType(String parameter) {
            mParameter = parameter;
        }

        public String getParameter() {
            return mParameter;
        }
    }

    public TransportNodeListUrlBuilder(Context context) {
        super(context);
    }

    public TransportNodeListUrlBuilder addTransportType(TransportType transportType) {
        transportTypes.add(transportType);
        return this;
    }

    public TransportNodeListUrlBuilder setWord(String word) {
        this.word = word;
        return this;
    }

    @Override
    protected Uri.Builder onCreateUriBuilder(Context context) {
        return ContentsUrl.TRANSPORT_LIST.getUriBuilder(context);
    }

    @Override
    protected void onSetQueryParameters(Uri.Builder builder) {
        if (!TextUtils.isEmpty(word)) {
            builder.appendQueryParameter("word", word);
        }
        if (!TextUtils.isEmpty(address)) {
            builder.appendQueryParameter("address", address);
        }
        // Converts the selected types to their parameter strings for joining.
        List<String> params = new ArrayList<>();
        for (TransportType type : transportTypes) {
            params.add(type.getParameter());
        }
        // Appended even when no type was added; the joined value then comes from an empty list.
        builder.appendQueryParameter("type", StringUtils.join(params, OR_DELIMITER));
        // Must run before super.onSetQueryParameters so the base class sends 20; it also overrides
        // any setLimit call made before build().
        setLimit(20);
        super.onSetQueryParameters(builder);
    }
}
