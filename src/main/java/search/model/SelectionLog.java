/*
 * Gson model of a log record for picking a search result. It holds the word and its count, rank,
 * tab, kind, the chosen POI with its candidates, the selection time, a coordinate string and a
 * uuid.
 */
package search.model;

import com.google.gson.annotations.SerializedName;

public class SelectionLog {

    @SerializedName("service")
    public String service = "drive_mdc";

    @SerializedName("os")
    public String os = "android";

    @SerializedName("word")
    public String word;

    @SerializedName("word_cnt")
    public int wordCount;

    @SerializedName("rank")
    public int rank;

    @SerializedName("tab")
    public String tab;

    @SerializedName("kind")
    public String kind;

    @SerializedName("poi")
    public PoiSelection poi;

    @SerializedName("select_datetime")
    public String selectDatetime;

    @SerializedName("coord")
    public String coord;

    @SerializedName("uuid")
    public String uuid;
}
