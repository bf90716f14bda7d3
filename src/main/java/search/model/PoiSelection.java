/*
 * Gson model that pairs the chosen search candidate with the candidates it came from.
 */
package search.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PoiSelection {

    @SerializedName("selected")
    public SearchCandidate selected;

    @SerializedName("candidates")
    public List<SearchCandidate> candidates;
}
