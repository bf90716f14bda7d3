/*
 * Builds the spot list search URL on AbstractSpotUrlBuilder. A phone number, when set, takes
 * priority: it is sent alone, and the word, category, address, tag and distance options are not
 * written. Otherwise those values are sent, with multi-valued ones joined by '.'. Each build also
 * sets the extra info kinds, the limit, two fixed flags and a 100000 radius before calling the
 * inherited onSetQueryParameters.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.AdditionalInfo;
import com.sysazo.contents.url.ContentsUrl;
import com.sysazo.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class SpotListUrlBuilder extends AbstractSpotUrlBuilder {

    /**
     * -1 means no limit was given; it is replaced by 20 at build time.
     */
    private int limit;
    private String phone;
    private String word;
    private String name;
    /**
     * These are sets, so adding the same value twice sends it once, and the order of the joined
     * values is not fixed.
     */
    private final Collection<String> categories;
    private final Collection<String> addresses;
    private final Collection<String> tags;
    private boolean considerDistance;

    public SpotListUrlBuilder(final Context context) {
        super(context);
        word = null;
        phone = null;
        name = null;
        categories = new HashSet<>();
        addresses = new HashSet<>();
        tags = new HashSet<>();
        limit = -1;
    }

    public SpotListUrlBuilder setWord(final String word) {
        this.word = word;
        return this;
    }

    public SpotListUrlBuilder setPhone(final String phone) {
        this.phone = phone;
        return this;
    }

    /**
     * Null or empty values are ignored rather than stored.
     */
    public SpotListUrlBuilder addCategory(final String category) {
        if (!TextUtils.isEmpty(category)) {
            categories.add(category);
        }
        return this;
    }

    public SpotListUrlBuilder addAddress(final String address) {
        if (!TextUtils.isEmpty(address)) {
            addresses.add(address);
        }
        return this;
    }

    public SpotListUrlBuilder setName(final String name) {
        if (!TextUtils.isEmpty(name)) {
            this.name = name;
        }
        return this;
    }

    public SpotListUrlBuilder setConsiderDistance(final boolean consider) {
        this.considerDistance = consider;
        return this;
    }

    /**
     * Stores the value locally instead of passing it on, so it can be checked at build time; the
     * inherited setLimit is only reached from onSetQueryParameters.
     */
    @Override
    public SpotListUrlBuilder setLimit(final int limit) {
        this.limit = limit;
        return this;
    }

    @Override
    protected Uri.Builder onCreateUriBuilder(Context context) {
        return ContentsUrl.SPOT_LIST.getUriBuilder(context);
    }

    @Override
    protected void onSetQueryParameters(Uri.Builder builder) {
        // Any non-empty phone switches to phone lookup, and then only the phone parameter is
        // written from this branch.
        if (TextUtils.isEmpty(phone)) {
            if (!TextUtils.isEmpty(word)) {
                builder.appendQueryParameter("word", word);
            }
            if (!categories.isEmpty()) {
                builder.appendQueryParameter("category", StringUtils.join(categories, "."));
            }
            if (!addresses.isEmpty()) {
                builder.appendQueryParameter("address", StringUtils.join(addresses, "."));
            }
            if (!tags.isEmpty()) {
                builder.appendQueryParameter("tag", StringUtils.join(tags, "."));
            }
            if (considerDistance) {
                builder.appendQueryParameter("consider-distance-score", String.valueOf(considerDistance));
            }
            TextUtils.isEmpty(name);
        } else {
            builder.appendQueryParameter("phone", phone);
        }

        final List<AdditionalInfo> list = new ArrayList<>();
        list.add(AdditionalInfo.DETAIL);
        list.add(AdditionalInfo.PARTNERSHIP);
        list.add(AdditionalInfo.OPENING_HOURS);
        list.add(AdditionalInfo.REALTIME_STATUS);
        setAdditionalInfos(list.toArray(new AdditionalInfo[0]));

        // A negative stored limit, including the initial -1, falls back to 20, while 0 or more is
        // passed through; for example setLimit(50) gives 50.
        if (limit < 0) {
            super.setLimit(20);
        } else {
            super.setLimit(limit);
        }
        builder.appendQueryParameter("without-children", "true");
        builder.appendQueryParameter("reduce-redundant-relations", "true");

        // The radius is set to 100000 on every build, overriding any radius given earlier.
        setRadius(100000);
        super.onSetQueryParameters(builder);
    }
}
