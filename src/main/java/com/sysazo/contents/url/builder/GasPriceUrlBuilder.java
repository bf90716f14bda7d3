/*
 * Builds the gas-price contents URL through the AbstractSpotUrlBuilder hooks. It adds a date range
 * fixed at construction and any number of address codes.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.ContentsUrl;
import com.sysazo.util.DateUtils;
import com.sysazo.util.StringUtils;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;

/**
 * ガソリン価格コンテンツ.
 */
public class GasPriceUrlBuilder extends AbstractSpotUrlBuilder {

    private String dateFrom;
    private String dateTo;
    private Collection<String> addresses = new HashSet<>();

    /**
     * Dates are formatted once here with the hyphen-separated date format. A null date leaves its
     * field null, which later drops that parameter.
     */
    public GasPriceUrlBuilder(Context context, Date dateFrom, Date dateTo) {
        super(context);

        if (dateFrom != null) {
            this.dateFrom = DateUtils.formatDate(dateFrom, DateUtils.DateFormat.DATE_SPLIT_HYPHEN);
        }

        if (dateTo != null) {
            this.dateTo = DateUtils.formatDate(dateTo, DateUtils.DateFormat.DATE_SPLIT_HYPHEN);
        }
    }

    /**
     * 親子階層を指定したアドレスを追加する.
     *
     * @param address 親子階層を表す地名コード
     */
    public GasPriceUrlBuilder addAddress(String address) {
        // Codes are held in a HashSet, so a repeated code is kept once, and the join order is not
        // the order of the calls.
        addresses.add(address);
        return this;
    }

    @Override
    protected Uri.Builder onCreateUriBuilder(Context context) {
        return ContentsUrl.GAS_PRICE.getUriBuilder(context);
    }

    @Override
    protected void onSetQueryParameters(Uri.Builder builder) {
        if (!addresses.isEmpty()) {
            // Codes are joined with dots; for example, two codes "a" and "b" give "a.b" or "b.a".
            builder.appendQueryParameter("address", StringUtils.join(addresses, "."));
        }

        if (!TextUtils.isEmpty(dateFrom)) {
            builder.appendQueryParameter("date-from", dateFrom);
        }
        if (!TextUtils.isEmpty(dateTo)) {
            builder.appendQueryParameter("date-to", dateTo);
        }

        super.onSetQueryParameters(builder);
    }
}
