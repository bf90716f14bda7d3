/*
 * Gson model of an area's special content, read from the coupon and event keys into two lists.
 * Coupon, Event and EventInfo are non-static inner classes, so every entry keeps a reference to
 * the SapaSpecial that encloses it, and Java serialization writes that object along with the
 * entry. All leaf values are Strings taken as they arrive.
 */
package com.sysazo.contents.data.gson.sapa;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Special content of SapaDetail. Coupon holds Coupon entries with a link and a name; event holds
 * Event entries, each with a nested EventInfo.
 */
public class SapaSpecial implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Either list stays null when its key is absent from the JSON.
     */
    @SerializedName("coupon")
    ArrayList<Coupon> coupon;

    @SerializedName("event")
    ArrayList<Event> event;

    public class Coupon implements Serializable {
        private static final long serialVersionUID = 1L;
        @SerializedName("link")
        String link;
        @SerializedName("name")
        String name;

        public String getLink() {
            return link;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * eventPeriod and eventSaPa are plain strings; the period text is not parsed into dates here.
     */
    public class Event implements Serializable {
        private static final long serialVersionUID = 1L;
        @SerializedName("eventInfo")
        EventInfo eventInfo;
        @SerializedName("eventLink")
        String eventLink;
        @SerializedName("eventPeriod")
        String eventPeriod;
        @SerializedName("eventSaPa")
        String eventSaPa;

        public EventInfo getEventInfo() {
            return eventInfo;
        }

        public String getEventLink() {
            return eventLink;
        }

        public String getEventPeriod() {
            return eventPeriod;
        }

        public String getEventSaPa() {
            return eventSaPa;
        }
    }

    /**
     * Same four keys as SapaRecommend.RecommendItem, but a separate type, so a change to one does
     * not carry over to the other.
     */
    public class EventInfo implements Serializable {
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
