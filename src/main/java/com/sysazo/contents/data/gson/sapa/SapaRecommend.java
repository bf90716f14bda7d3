/*
 * Sorts recommended content into four categories, blog, concierge, gourmet and shopping, each a
 * list of the same RecommendItem shape holding title, exposition, picture URL and tenant name. A
 * category missing from the JSON is left null rather than empty.
 */
package com.sysazo.contents.data.gson.sapa;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SapaRecommend implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("blog")
    ArrayList<RecommendItem> blog;

    @SerializedName("concierge")
    ArrayList<RecommendItem> concierge;

    @SerializedName("gourmet")
    ArrayList<RecommendItem> gourmet;

    @SerializedName("shopping")
    ArrayList<RecommendItem> shopping;

    public ArrayList<RecommendItem> getBlog() {
        return blog;
    }

    public ArrayList<RecommendItem> getConcierge() {
        return concierge;
    }

    public ArrayList<RecommendItem> getGourmet() {
        return gourmet;
    }

    public ArrayList<RecommendItem> getShopping() {
        return shopping;
    }

    /**
     * Non-static inner class: each item keeps a reference to its enclosing SapaRecommend, which
     * Java serialization writes along with the item. Its fields match SapaSpecial.EventInfo, but
     * the two are separate types.
     */
    public class RecommendItem implements Serializable {
        private static final long serialVersionUID = 1L;
        @SerializedName("exposition")
        String exposition;
        @SerializedName("pictureUrl")
        String pictureUrl;
        @SerializedName("tenantName")
        String tenantName;
        @SerializedName("title")
        String title;

        public String getExposition() {
            return exposition;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        public String getTenantName() {
            return tenantName;
        }

        public String getTitle() {
            return title;
        }
    }
}
