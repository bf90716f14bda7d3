/*
 * Gson model of one search candidate: its id and name.
 */
package search.model;

import com.google.gson.annotations.SerializedName;

public class SearchCandidate {

    @SerializedName("id")
    public String candidateId;

    @SerializedName("name")
    public String candidateName;
}
