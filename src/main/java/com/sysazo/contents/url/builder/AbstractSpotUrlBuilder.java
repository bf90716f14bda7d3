/*
 * Builds the query parameters shared by spot search endpoints: a center coordinate with an
 * optional radius, a width, and a set of additional-info keys. A concrete subclass supplies the
 * base URI and appends its own parameters, then calls this class's onSetQueryParameters. That
 * method appends these shared values and passes control on to BaseUrlBuilder for limit and offset.
 * The setters only store values, and all filtering of zero or negative numbers happens when the
 * URL is built.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.sysazo.contents.url.AdditionalInfo;
import com.sysazo.util.StringUtils;

import java.util.Collection;
import java.util.HashSet;

public abstract class AbstractSpotUrlBuilder extends BaseUrlBuilder {

    /**
     * Zero is the unset value, and each of these is left out of the query unless it is positive;
     * they are protected so subclasses can read them while building.
     */
    protected int latitude = 0;
    protected int longitude = 0;
    protected int radius = 0;
    protected int width = 0;

    /**
     * Holds the param strings of the selected AdditionalInfo values; as a HashSet it drops
     * duplicates and keeps no insertion order.
     */
    private Collection<String> additionalInfos = new HashSet<>();

    protected AbstractSpotUrlBuilder(Context context) {
        super(context);
    }

    /**
     * Replaces rather than extends the stored keys: the set is cleared first, so a null or empty
     * array leaves no "add" parameter at all.
     */
    protected AbstractSpotUrlBuilder setAdditionalInfos(AdditionalInfo... additionalInfo) {
        additionalInfos.clear();
        if (additionalInfo == null || additionalInfo.length <= 0) {
            return this;
        }
        for (AdditionalInfo info : additionalInfo) {
            additionalInfos.add(info.param);
        }
        return this;
    }

    /**
     * 検索の中心座標を設定します。<br>
     *     latitude, longitudeの一方が0以下の場合は設定されません。
     *
     * @param latitude  緯度
     * @param longitude 経度
     */
    public AbstractSpotUrlBuilder setCoordinate(int latitude, int longitude) {
        // Values are stored as given, even zero or negative; the positivity check is made only at
        // build time.
        this.latitude = latitude;
        this.longitude = longitude;
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onSetQueryParameters(Uri.Builder builder) {
        // Both values must be positive, so for example (35000, 0) drops both coord and radius.
        if (longitude > 0 && latitude > 0) {
            builder.appendQueryParameter("coord", latitude + "," + longitude);
            // The radius is nested under the coordinate check because it is only sent together
            // with a center.
            if (radius > 0) {
                builder.appendQueryParameter("radius", String.valueOf(radius));
            }
        }
        if (width > 0) {
            builder.appendQueryParameter("width", String.valueOf(width));
        }
        // All keys are sent as one value joined with OR_DELIMITER.
        if (!additionalInfos.isEmpty()) {
            builder.appendQueryParameter("add", StringUtils.join(additionalInfos, OR_DELIMITER));
        }
        super.onSetQueryParameters(builder);
    }

    /**
     * 中心座標+半径で指定した領域の情報を抽出する場合に、半径を設定します。
     *
     * @param radius 距離(m)
     * @return 自身のインスタンス
     */
    public AbstractSpotUrlBuilder setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    /**
     * 幅を設定します。
     *
     * @param width 幅
     * @return 自身のインスタンス
     */
    public AbstractSpotUrlBuilder setWidth(int width) {
        this.width = width;
        return this;
    }
}
