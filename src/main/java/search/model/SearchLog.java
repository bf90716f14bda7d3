/*
 * Gson model of a search log record. It holds the query word, result counts overall and per
 * category, the search time, an around-search flag and a uuid. The service and os fields have
 * preset values.
 */
package search.model;

import com.google.gson.annotations.SerializedName;

public class SearchLog {

    @SerializedName("service")
    public String service = "drive_mdc";

    @SerializedName("os")
    public String os = "android";

    @SerializedName("word")
    public String word;

    @SerializedName("count_all")
    public int countAll;

    @SerializedName("count_spot")
    public int countSpot;

    @SerializedName("count_station")
    public int countStation;

    @SerializedName("count_address")
    public int countAddress;

    @SerializedName("search_datetime")
    public String searchDatetime;

    @SerializedName("is_around_search")
    public boolean aroundSearch;

    @SerializedName("uuid")
    public String uuid;
}
