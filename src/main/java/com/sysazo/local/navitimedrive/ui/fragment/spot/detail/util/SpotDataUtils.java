/*
 * Derives detail-screen models from a spot: partnership code lists for tenants and parking,
 * realtime wait status with an optional reservation link, and a parking reservation link. It can
 * also remove a spot from a result list by code. Each getter returns null when nothing displayable
 * exists. Partnership data is built entirely by the DetailViewPartnershipInfo constructor, which
 * fills the tenant and parking models from the spot's partnerships.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail.util;

import android.text.TextUtils;

import com.sysazo.consts.CategoryResource;
import com.sysazo.consts.spot.ReserveParkingProvider;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.SpotInfo;
import com.sysazo.contents.data.gson.spot.item.Affiliate;
import com.sysazo.contents.data.gson.spot.item.LinkBack;
import com.sysazo.contents.data.gson.spot.item.ParkingPartnership;
import com.sysazo.contents.data.gson.spot.item.Provider;
import com.sysazo.contents.data.gson.spot.item.RealtimeStatus;
import com.sysazo.contents.data.gson.spot.item.SpotDetail;
import com.sysazo.contents.data.gson.spot.item.TenantPartnership;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import spotdetail.SpotDetailUtils;

public class SpotDataUtils {

    /**
     * Removes, in place, every spot whose code equals code. The loop uses the iterator so that
     * removal does not throw ConcurrentModificationException. TextUtils.equals treats two nulls as
     * equal, so a null code removes spots whose code is null.
     */
    public static void exclusionSpot(SpotInfo spotInfo, String code) {
        if (spotInfo.isEmpty()) {
            return;
        }
        Iterator<Spot> iterator = spotInfo.getItems().iterator();
        while (iterator.hasNext()) {
            if (TextUtils.equals(iterator.next().getCode(), code)) {
                iterator.remove();
            }
        }
    }

    public static DetailViewPartnershipInfo getPartnershipInfo(Spot spotData) {
        // The constructor leaves both parts null only when the spot or its partnerships are
        // missing. Otherwise both objects exist, possibly empty, and their hasInfo methods tell
        // whether codes were found.
        DetailViewPartnershipInfo partnershipInfo = new DetailViewPartnershipInfo(spotData);
        if (partnershipInfo.tenantInfo == null && partnershipInfo.parkingInfo == null) {
            return null;
        }
        return partnershipInfo;
    }

    public static RealtimeStatusData getRealtimeStatus(Spot spot) {
        RealtimeStatus status = spot.getRealtimeStatus();
        if (status == null) {
            return null;
        }
        RealtimeStatusData data = new RealtimeStatusData();
        data.waitGroup = status.getWaitGroup();
        data.waitTime = status.getWaitTime();
        ArrayList<Affiliate> affiliates = spot.getAffiliates();
        // A reservation link is considered only when the status reports reserve and at least one
        // affiliate exists; only the first affiliate is examined.
        if (status.isReserve() && affiliates != null && !affiliates.isEmpty()) {
            Affiliate affiliate = affiliates.get(0);
            LinkBack linkBack = affiliate.getLinkback();
            Provider provider = affiliate.getProvider();
            // The link is taken only when that affiliate has a non-empty smartphone linkback and
            // its provider is named exactly "EPARK".
            if (linkBack != null && !TextUtils.isEmpty(linkBack.getSmartphone())
                    && provider != null && TextUtils.equals("EPARK", provider.getName())) {
                data.url = linkBack.getSmartphone();
            }
        }
        // Null only when both wait fields are empty and there is no link. For example, waitTime
        // "10" with no link still returns data.
        if (!data.hasWaitData() && TextUtils.isEmpty(data.url)) {
            return null;
        }
        return data;
    }

    public static ReserveParkingData getReserveParkingData(Spot spot) {
        SpotDetail detail = SpotDetailUtils.getMainDetail(spot.getDetails());
        ArrayList<Affiliate> affiliates = spot.getAffiliates();
        // Requires a main detail whose provider id ReserveParkingProvider accepts, plus a non-null
        // affiliate list. An empty list falls through the loop to null.
        if (detail == null || detail.getProvider() == null
                || affiliates == null || !ReserveParkingProvider.isReserveParking(detail.getProvider().getId())) {
            return null;
        }
        for (Affiliate affiliate : affiliates) {
            // An affiliate without a linkback is skipped, so a later one with a link can still be
            // used.
            if (affiliate.getLinkback() == null) {
                continue;
            }
            // The first affiliate with a non-empty smartphone link supplies the URL.
            if (!TextUtils.isEmpty(affiliate.getLinkback().getSmartphone())) {
                ReserveParkingData data = new ReserveParkingData();
                data.url = affiliate.getLinkback().getSmartphone();
                return data;
            }
        }
        return null;
    }

    /**
     * Holds the tenant and parking models together.
     */
    public static class DetailViewPartnershipInfo implements Serializable {

        private static final long serialVersionUID = -1L;
        private DetailViewTenantInfo tenantInfo;
        private DetailViewParkingInfo parkingInfo;

        /**
         * Both models are built from the same partnerships object. Their constructors accept null
         * or empty lists and then keep empty code lists.
         */
        DetailViewPartnershipInfo(Spot spotData) {
            if (spotData == null || spotData.getPartnerships() == null) {
                return;
            }
            tenantInfo = new DetailViewTenantInfo(spotData.getPartnerships().getTenant());
            parkingInfo = new DetailViewParkingInfo(spotData.getPartnerships().getParking(), SpotDetailUtils.getCategoryResource(spotData));
        }

        public DetailViewParkingInfo getParkingInfo() {
            return parkingInfo;
        }

        public DetailViewTenantInfo getTenantInfo() {
            return tenantInfo;
        }
    }

    /**
     * 詳細画面で取り扱う商業施設のモデルデータ
     */
    public static class DetailViewTenantInfo implements Serializable {

        /**
         * Defaults to false with an empty list when the tenant list is null, empty, or starts with
         * null.
         */
        private boolean isParent = false;
        private ArrayList<String> tenantCodeList = new ArrayList<>();

        DetailViewTenantInfo(List<TenantPartnership> tenants) {
            if (tenants == null || tenants.isEmpty() || tenants.get(0) == null) {
                return;
            }
            // Only the first tenant's relation is read: isParent is true when that relation is
            // anything other than "parent", including null.
            isParent = !TextUtils.equals("parent", tenants.get(0).getRelation());
            tenantCodeList = new ArrayList<>(tenants.size());
            // Stores one code per tenant, in list order.
            for (TenantPartnership tenant : tenants) {
                tenantCodeList.add(tenant.getCode());
            }
        }

        public ArrayList<String> getTenantCodeList() {
            return tenantCodeList;
        }

        public boolean isParent() {
            return isParent;
        }

        /**
         * True when at least one tenant code was collected.
         */
        public boolean hasInfo() {
            return !tenantCodeList.isEmpty();
        }
    }

    /**
     * 詳細画面で取り扱う駐車場のモデルデータ
     */
    public static class DetailViewParkingInfo implements Serializable {

        private boolean isParking = false;
        private ArrayList<String> parkingCodeList = new ArrayList<>();

        DetailViewParkingInfo(ArrayList<ParkingPartnership> parkingPartnershipList, CategoryResource category) {
            if (parkingPartnershipList == null || parkingPartnershipList.isEmpty()) {
                return;
            }
            // True only when the spot's own category is PARKING and at least one parking
            // partnership exists.
            isParking = (category == CategoryResource.PARKING);
            parkingCodeList = new ArrayList<>(parkingPartnershipList.size());
            for (ParkingPartnership parking : parkingPartnershipList) {
                parkingCodeList.add(parking.getCode());
            }
        }

        public ArrayList<String> getParkingCodeList() {
            return parkingCodeList;
        }

        public boolean isParking() {
            return isParking;
        }

        public boolean hasInfo() {
            return !parkingCodeList.isEmpty();
        }
    }

    public static class ReserveParkingData implements Serializable {
        private static final long serialVersionUID = -1L;
        public String url;
    }

    /**
     * Wait group and wait time come straight from the realtime status; url holds the EPARK link
     * when one was found.
     */
    public static class RealtimeStatusData implements Serializable {
        private static final long serialVersionUID = -1L;
        public String waitGroup;
        public String waitTime;
        public String url;

        /**
         * True when either wait field is non-empty.
         */
        public boolean hasWaitData() {
            return !TextUtils.isEmpty(waitGroup) || !TextUtils.isEmpty(waitTime);
        }
    }
}
